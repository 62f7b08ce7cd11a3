/*
 * One student's mark entry row. Roll number, admission id and name are fixed, while the obtained
 * mark is a string that MarkEntryListAdapter replaces as the user types.
 */
package com.example.adminschool.examination.resultprocessing.markentry;

public class ModelMarkEntryList {
    private String rollNo, admId, studentName, obtMark;

    public ModelMarkEntryList(String rollNo, String admId, String studentName, String obtMark) {
        this.rollNo = rollNo;
        this.admId = admId;
        this.studentName = studentName;
        this.obtMark = obtMark;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getAdmId() {
        return admId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getObtMark() {
        return obtMark;
    }

    /**
     * Receives "-1" for A, "-2" for E, "" for a cleared field, or the typed number as text.
     */
    public void setObtMark(String obtMark) {
        this.obtMark = obtMark;
    }
}
