/*
 * Holds one billing month's id and name as strings, fixed at construction, for the month list
 * rows.
 */
package com.example.adminschool.billing.billgenerate;

public class ModelMahina {
    private String mahinaId, mahina;

    public ModelMahina(String mahinaId, String mahina) {
        this.mahinaId = mahinaId;
        this.mahina = mahina;
    }

    public String getMahinaId() {
        return mahinaId;
    }

    public String getMahina() {
        return mahina;
    }
}
