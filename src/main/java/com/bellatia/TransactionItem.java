/*
 * Mutable holder of one transaction's nine text fields, filled through setters and read by
 * TransactionAdapter when binding a row. The fields are package-private, so code in this package
 * can also use them directly.
 */
package com.bellatia;

public class TransactionItem {
    /**
     * All fields start as null until set; TransactionAdapter needs status set before binding,
     * because it calls equalsIgnoreCase on it.
     */
    String trnId, trnDate, amount, status, bankRef, orderId, trnStatus, remarks, fee;

    public String getAmount() {
        return amount;
    }

    public String getBankRef() {
        return bankRef;
    }

    public String getFee() {
        return fee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getTrnId() {
        return trnId;
    }

    public String getTrnStatus() {
        return trnStatus;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankRef(String bankRef) {
        this.bankRef = bankRef;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }

    public void setTrnStatus(String trnStatus) {
        this.trnStatus = trnStatus;
    }
}
