/*
 * Immutable row for the exam schedule popup: subject id, subject name, full mark and pass mark,
 * kept as the strings they were given, with getters and no setters.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

public class ModelExamScheduleList {
    private String subjectId, subjectName, fullMark, passMark;

    public ModelExamScheduleList(String subjectId, String subjectName, String fullMark, String passMark) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.fullMark = fullMark;
        this.passMark = passMark;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getFullMark() {
        return fullMark;
    }

    public String getPassMark() {
        return passMark;
    }
}
