/*
 * Holds one fee head's id, name, fee type and taxable value as strings, fixed at construction.
 */
package com.example.adminschool.billing.billgenerate;

public class ModelFeeHead {
    private String feeId, feeHead, feeType, isTaxable;

    public ModelFeeHead(String feeId, String feeHead, String feeType, String isTaxable) {
        this.feeId = feeId;
        this.feeHead = feeHead;
        this.feeType = feeType;
        this.isTaxable = isTaxable;
    }

    public String getFeeId() {
        return feeId;
    }

    public String getFeeHead() {
        return feeHead;
    }

    public String getFeeType() {
        return feeType;
    }

    /**
     * IndBillGenerateActivity passes the server's raw is_taxable string here, not a Yes or No
     * label.
     */
    public String getIsTaxable() {
        return isTaxable;
    }
}
