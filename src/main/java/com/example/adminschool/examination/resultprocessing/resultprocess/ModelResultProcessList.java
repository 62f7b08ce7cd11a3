/*
 * Immutable row of a processed result list: student id, name, percentage, rank and status, all as
 * strings. ResultProcessListAdapter places studentId in the roll number column.
 */
package com.example.adminschool.examination.resultprocessing.resultprocess;

public class ModelResultProcessList {
    private String studentId, studentName, per, ranked, status;

    public ModelResultProcessList(String studentId, String studentName, String per, String ranked, String status) {
        this.studentId = studentId;
        this.studentName = studentName;
        this.per = per;
        this.ranked = ranked;
        this.status = status;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getPer() {
        return per;
    }

    public String getRanked() {
        return ranked;
    }

    public String getStatus() {
        return status;
    }
}
