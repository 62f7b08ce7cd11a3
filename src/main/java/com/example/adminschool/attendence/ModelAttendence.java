/*
 * Holds the header of one attendance record: its id, the class id and name, the section and two
 * date strings, all set by the constructor and exposed through getters and setters with no
 * validation or conversion.
 */
package com.example.adminschool.attendence;

public class ModelAttendence {
    /**
     * date_bs and date_ad are stored independently; nothing here keeps them naming the same day,
     * so a caller changing one must change the other itself.
     */
    private String id,class_id,class_name,section,date_bs,date_ad;

    /**
     * Arguments are assigned in order with no null check, so any field may hold null.
     */
    public ModelAttendence(String id, String class_id, String class_name, String section, String date_bs, String date_ad) {
        this.id = id;
        this.class_id = class_id;
        this.class_name = class_name;
        this.section = section;
        this.date_bs = date_bs;
        this.date_ad = date_ad;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getDate_ad() {
        return date_ad;
    }

    public String getDate_bs() {
        return date_bs;
    }

    public String getId() {
        return id;
    }

    public String getSection() {
        return section;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setDate_ad(String date_ad) {
        this.date_ad = date_ad;
    }

    public void setDate_bs(String date_bs) {
        this.date_bs = date_bs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
