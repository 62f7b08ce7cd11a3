/*
 * Holds one claim-bill line as strings, fixed at construction: fee id, alias, fee head, month name
 * and credit amount.
 */
package com.example.adminschool.billing.receipt_bill.claimbill;

public class ModelClaimbill {
    /**
     * The credit amount is kept as text, so TableHelper shows it as given, with no number
     * formatting.
     */
    private String feeId, aliasName, feeHead, monthName, credit;

    public ModelClaimbill(String feeId, String aliasName, String feeHead, String monthName, String credit) {
        this.feeId = feeId;
        this.aliasName = aliasName;
        this.feeHead = feeHead;
        this.monthName = monthName;
        this.credit = credit;
    }

    public String getFeeId() {
        return feeId;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getFeeHead() {
        return feeHead;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getCredit() {
        return credit;
    }
}
