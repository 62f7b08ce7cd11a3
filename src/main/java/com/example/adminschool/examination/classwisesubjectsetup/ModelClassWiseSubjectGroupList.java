/*
 * Read-only record of one subject group row: serial number, id and group name, all set once in the
 * constructor and only read through getters.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

public class ModelClassWiseSubjectGroupList {
    private String sn, id, subjectGroup;

    public ModelClassWiseSubjectGroupList(String sn, String id, String subjectGroup) {
        this.sn = sn;
        this.id = id;
        this.subjectGroup = subjectGroup;
    }

    public String getSn() {
        return sn;
    }

    public String getId() {
        return id;
    }

    public String getSubjectGroup() {
        return subjectGroup;
    }
}
