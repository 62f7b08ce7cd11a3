/*
 * Read-only record of one exam row: serial number, id and exam name, set once in the constructor.
 */
package com.example.adminschool.examination.examsetup;

public class ModelExamSetupList {
    private String sn, id, examName;

    public ModelExamSetupList(String sn, String id, String examName) {
        this.sn = sn;
        this.id = id;
        this.examName = examName;
    }

    public String getSn() {
        return sn;
    }

    public String getId() {
        return id;
    }

    public String getExamName() {
        return examName;
    }
}
