/*
 * Holds one student's row within an attendance record: several string identifiers, the student
 * name, the roll and a boolean status, all set by the constructor and read or replaced through
 * plain getters and setters.
 */
package com.example.adminschool.attendence;

public class ModelAttend {
   /**
    * Identifiers and the roll are kept as strings, so nothing here parses or range-checks them.
    */
   private String id, attend_id,adm_id, stud_name, roll;
   private boolean status;

    /**
     * status arrives as a boxed Boolean and is unboxed into the primitive field, so passing null
     * throws NullPointerException.
     */
    public ModelAttend(String id, String attend_id, String adm_id, String stud_name, String roll, Boolean status) {
        this.id = id;
        this.attend_id = attend_id;
        this.adm_id = adm_id;
        this.stud_name = stud_name;
        this.roll = roll;
        this.status = status;
    }

    public String getAdm_id() {
        return adm_id;
    }

    public String getAttend_id() {
        return attend_id;
    }

    public String getId() {
        return id;
    }

    public String getRoll() {
        return roll;
    }

    public boolean getStatus() {
        return status;
    }

    public String getStud_name() {
        return stud_name;
    }

    public void setAdm_id(String adm_id) {
        this.adm_id = adm_id;
    }

    public void setAttend_id(String attend_id) {
        this.attend_id = attend_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoll(String roll) {
        this.roll = roll;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setStud_name(String stud_name) {
        this.stud_name = stud_name;
    }
}
