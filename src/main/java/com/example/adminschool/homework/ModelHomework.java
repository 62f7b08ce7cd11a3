/*
 * Holds one homework record as strings, set only through the constructor. There are no setters, so
 * a record never changes once built.
 */
package com.example.adminschool.homework;

public class ModelHomework {
    private String id, acad_year, date_bs, date_ad, class_id, class_name, section, subject_id, subject_name, teacher_id, teacher_name, chapter_name, sub_title_name, question, image_path, status;

    /**
     * All sixteen parameters are Strings in field order, ids and dates included. A swapped pair
     * still compiles, so callers must keep this exact order. Ids stay text, and any numeric use
     * needs parsing.
     */
    public ModelHomework(String id, String acad_year, String date_bs, String date_ad, String class_id, String class_name, String section, String subject_id, String subject_name, String teacher_id, String teacher_name, String chapter_name, String sub_title_name, String question, String image_path, String status) {
        this.id = id;
        this.acad_year = acad_year;
        this.date_bs = date_bs;
        this.date_ad = date_ad;
        this.class_id = class_id;
        this.class_name = class_name;
        this.section = section;
        this.subject_id = subject_id;
        this.subject_name = subject_name;
        this.teacher_id = teacher_id;
        this.teacher_name = teacher_name;
        this.chapter_name = chapter_name;
        this.sub_title_name = sub_title_name;
        this.question = question;
        this.image_path = image_path;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getAcad_year() {
        return acad_year;
    }

    public String getDate_bs() {
        return date_bs;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSection() {
        return section;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getQuestion() {
        return question;
    }

    public String getImage_path() {
        return image_path;
    }
}
