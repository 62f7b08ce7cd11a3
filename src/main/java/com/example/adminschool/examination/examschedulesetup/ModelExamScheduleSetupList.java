/*
 * Record of one subject in an exam schedule. Subject id and name are fixed at construction, while
 * date, credit hour, full mark and pass mark change as the row's fields are edited.
 */
package com.example.adminschool.examination.examschedulesetup;

public class ModelExamScheduleSetupList {
    private String subjectId, subjectName, examDateBs, creditHour, fullMark, passMark;

    /**
     * All six parameters are strings, so the compiler does not check the order subjectId,
     * subjectName, examDateBs, creditHour, fullMark, passMark.
     */
    public ModelExamScheduleSetupList(String subjectId, String subjectName, String examDateBs, String creditHour, String fullMark, String passMark) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.examDateBs = examDateBs;
        this.creditHour = creditHour;
        this.fullMark = fullMark;
        this.passMark = passMark;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getExamDateBs() {
        return examDateBs;
    }

    public String getCreditHour() {
        return creditHour;
    }

    public String getFullMark() {
        return fullMark;
    }

    public String getPassMark() {
        return passMark;
    }

    /**
     * ExamScheduleSetupListAdapter calls this setter and the three below from its text watchers on
     * each edit, passing the text as typed.
     */
    public void setExamDateBs(String examDateBs) {
        this.examDateBs = examDateBs;
    }

    public void setCreditHour(String creditHour) {
        this.creditHour = creditHour;
    }

    public void setFullMark(String fullMark) {
        this.fullMark = fullMark;
    }

    public void setPassMark(String passMark) {
        this.passMark = passMark;
    }
}
