/*
 * Immutable row of the subject setup list: serial number, id, code, full and short subject name,
 * and a primary flag, all as strings.
 */
package com.example.adminschool.examination.subjectsetup;

public class ModelSubjectSetupList {
    /**
     * SubjectSetupListAdapter reads isPrimary as "1" meaning yes, and it must not be null there.
     */
    private String sn, id, code, subjectName, shortName, isPrimary;

    public ModelSubjectSetupList(String sn, String id, String code, String subjectName, String shortName, String isPrimary) {
        this.sn = sn;
        this.id = id;
        this.code = code;
        this.subjectName = subjectName;
        this.shortName = shortName;
        this.isPrimary = isPrimary;
    }

    public String getSn() {
        return sn;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getIsPrimary() {
        return isPrimary;
    }
}
