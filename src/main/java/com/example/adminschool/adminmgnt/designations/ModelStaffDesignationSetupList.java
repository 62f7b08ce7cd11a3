/*
 * Holds one designation row as four strings, sn, id, designation and status, fixed in the
 * constructor and read through getters; StaffDesignationSetupListAdapter shows each of them in its
 * row.
 */
package com.example.adminschool.adminmgnt.designations;

public class ModelStaffDesignationSetupList {
    private String sn, id, designation, status;

    public ModelStaffDesignationSetupList(String sn, String id, String designation, String status) {
        this.sn = sn;
        this.id = id;
        this.designation = designation;
        this.status = status;
    }

    public String getSn() {
        return sn;
    }

    public String getId() {
        return id;
    }

    public String getDesignation() {
        return designation;
    }

    public String getStatus() {
        return status;
    }
}
