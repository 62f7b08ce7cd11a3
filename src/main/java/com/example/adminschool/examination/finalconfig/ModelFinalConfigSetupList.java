/*
 * Read-only record of one final configuration row, with six strings set once in the constructor.
 */
package com.example.adminschool.examination.finalconfig;

public class ModelFinalConfigSetupList {
    /**
     * per holds the value that FinalConfigSetupListAdapter shows in its percentage view; like the
     * other fields it is kept as text.
     */
    private String id, classId, className, examId, examName, per;

    public ModelFinalConfigSetupList(String id, String classId, String className, String examId, String examName, String per) {
        this.id = id;
        this.classId = classId;
        this.className = className;
        this.examId = examId;
        this.examName = examName;
        this.per = per;
    }

    public String getId() {
        return id;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamName() {
        return examName;
    }

    public String getPer() {
        return per;
    }
}
