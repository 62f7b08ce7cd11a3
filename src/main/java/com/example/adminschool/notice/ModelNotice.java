/*
 * Holds one notice record as strings, set only through the constructor and read through getters.
 * notice_to and noticeto are separate values and must not be mixed up.
 */
package com.example.adminschool.notice;

public class ModelNotice {
    private String id, acad_year, notice_no, notice_to, noticeto, subject, description, notice_date_bs, status, image_path;

    /**
     * The ten String parameters follow field order. Since all share one type, a swapped argument
     * still compiles, so the order must be kept.
     */
    public ModelNotice(String id, String acad_year, String notice_no, String notice_to, String noticeto, String subject, String description, String notice_date_bs, String status, String image_path) {
        this.id = id;
        this.acad_year = acad_year;
        this.notice_no = notice_no;
        this.notice_to = notice_to;
        this.noticeto = noticeto;
        this.subject = subject;
        this.description = description;
        this.notice_date_bs = notice_date_bs;
        this.status = status;
        this.image_path = image_path;
    }

    public String getId() {
        return id;
    }

    public String getAcad_year() {
        return acad_year;
    }

    public String getNotice_no() {
        return notice_no;
    }

    public String getNotice_to() {
        return notice_to;
    }

    public String getNoticeto() {
        return noticeto;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getNotice_date_bs() {
        return notice_date_bs;
    }

    public String getStatus() {
        return status;
    }

    public String getImage_path() {
        return image_path;
    }
}
