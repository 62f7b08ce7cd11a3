/*
 * Holds one bill line's account description and credit amount as strings, fixed at construction.
 */
package com.example.adminschool.billing.receipt_bill.billprint;

public class ModelBillDetails {
    private String acDesc, credit;

    public ModelBillDetails(String acDesc, String credit) {
        this.acDesc = acDesc;
        this.credit = credit;
    }

    public String getAcDesc() {
        return acDesc;
    }

    public String getCredit() {
        return credit;
    }
}
