/*
 * Holds one class row as it is listed: sn, id, name, level id and name, marksheet type id and
 * name, orgId and the two flags, all as strings. Values are set once in the constructor, in that
 * order, and only read back through getters, so a changed row needs a new object.
 */
package com.example.adminschool.adminmgnt.classes;

public class ModelClassSetupList {
    private String sn, id, className, levelId, levelName, marksheetTypeId, marksheetTypeName, orgId, semesterSystem, maintainFaculty;

    public ModelClassSetupList(String sn, String id, String className, String levelId, String levelName, String marksheetTypeId, String marksheetTypeName, String orgId, String semesterSystem, String maintainFaculty) {
        this.sn = sn;
        this.id = id;
        this.className = className;
        this.levelId = levelId;
        this.levelName = levelName;
        this.marksheetTypeId = marksheetTypeId;
        this.marksheetTypeName = marksheetTypeName;
        this.orgId = orgId;
        this.semesterSystem = semesterSystem;
        this.maintainFaculty = maintainFaculty;
    }

    public String getSn() {
        return sn;
    }

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getMarksheetTypeId() {
        return marksheetTypeId;
    }

    public String getMarksheetTypeName() {
        return marksheetTypeName;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getSemesterSystem() {
        return semesterSystem;
    }

    public String getMaintainFaculty() {
        return maintainFaculty;
    }
}
