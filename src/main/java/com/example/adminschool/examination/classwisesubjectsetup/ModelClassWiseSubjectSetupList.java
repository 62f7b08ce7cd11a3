/*
 * Read-only record of one class-wise subject row, holding nine strings that are set once in the
 * constructor and read by ClassWiseSubjectSetupListAdapter.
 */
package com.example.adminschool.examination.classwisesubjectsetup;

public class ModelClassWiseSubjectSetupList {
    private String sn, id, subjectId, subjectName, subjectGroupId, subjectGroup, classId, className, facultyId;

    /**
     * All nine parameters are strings, so passing them in the wrong order still compiles. Callers
     * must follow the order sn, id, subjectId, subjectName, subjectGroupId, subjectGroup, classId,
     * className, facultyId.
     */
    public ModelClassWiseSubjectSetupList(String sn, String id, String subjectId, String subjectName, String subjectGroupId, String subjectGroup, String classId, String className, String facultyId) {
        this.sn = sn;
        this.id = id;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.subjectGroupId = subjectGroupId;
        this.subjectGroup = subjectGroup;
        this.classId = classId;
        this.className = className;
        this.facultyId = facultyId;
    }

    public String getSn() {
        return sn;
    }

    public String getId() {
        return id;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectGroupId() {
        return subjectGroupId;
    }

    public String getSubjectGroup() {
        return subjectGroup;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getFacultyId() {
        return facultyId;
    }
}
