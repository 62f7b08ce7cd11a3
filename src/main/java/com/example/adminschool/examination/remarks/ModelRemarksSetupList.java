/*
 * Read-only record of one remark row: id, remark text and status, all strings set once in the
 * constructor.
 */
package com.example.adminschool.examination.remarks;

public class ModelRemarksSetupList {
    private String id, remarks, status;

    public ModelRemarksSetupList(String id, String remarks, String status) {
        this.id = id;
        this.remarks = remarks;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }
}
