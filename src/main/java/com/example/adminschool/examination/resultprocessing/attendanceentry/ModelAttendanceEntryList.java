/*
 * Holds one student's attendance entry row as strings. Roll number, admission id and name are
 * fixed when the row is built, and the attendance value can be replaced later through its setter.
 */
package com.example.adminschool.examination.resultprocessing.attendanceentry;

public class ModelAttendanceEntryList {
    private String rollNo, admId, studentName, attendence;

    public ModelAttendanceEntryList(String rollNo, String admId, String studentName, String attendence) {
        this.rollNo = rollNo;
        this.admId = admId;
        this.studentName = studentName;
        this.attendence = attendence;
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

    public String getAttendence() {
        return attendence;
    }

    /**
     * This is the only mutable field, and the value is stored without any check.
     */
    public void setAttendence(String attendence) {
        this.attendence = attendence;
    }
}
