/*
 * Holds one settlement report row as fourteen strings, one per report column, stored and returned
 * unchanged. Several getters are named differently from their setters, so the name a value is read
 * under does not always match the name it was written under.
 */
package com.norvalia.BeansLib;

/**
 * A row of the AEPS settlement report (TID, TD, TT, BN, ACNO, REM, ACD, ACR, DPER, DRS, TAMT,
 * STT, STC, UTR).
 */
public class SettlementBean {

    private String transactionId;
    private String transactionDate;
    private String transactionType;
    private String bankName;
    private String accountNo;
    private String remarks;
    private String acd;
    private String acr;
    private String dper;
    private String drs;
    private String totalAmount;
    private String statusText;
    private String statusCode;
    /**
     * Kept as received text with no format check.
     */
    private String utr;

    /**
     * Reads the value written by setTransactionId; getTrnDate and getTrnType follow the same
     * pattern for setTransactionDate and setTransactionType.
     */
    public String getTrnId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTrnDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTrnType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * ACD, the date of the settlement action.
     */
    public String getActionDate() {
        return acd;
    }

    public void setAcd(String acd) {
        this.acd = acd;
    }

    /**
     * ACR, the remarks of the settlement action.
     */
    public String getActionRemarks() {
        return acr;
    }

    public void setAcr(String acr) {
        this.acr = acr;
    }

    /**
     * Returns the field written by setDper; getDiscRs likewise returns what setDrs stored.
     */
    public String getDiscPer() {
        return dper;
    }

    public void setDper(String dper) {
        this.dper = dper;
    }

    public String getDiscRs() {
        return drs;
    }

    public void setDrs(String drs) {
        this.drs = drs;
    }

    /**
     * Returns the field written by setTotalAmount, so this amount is the total amount column and
     * not a separate value.
     */
    public String getAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the text written by setStatusText; the value from setStatusCode is read separately
     * through getStatusCode.
     */
    public String getStatus() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getUtr() {
        return utr;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }
}
