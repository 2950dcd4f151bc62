/*
 * Holds one report row as text. Every field is a String, so values are kept exactly as received
 * and never parsed. Each field has a getter and a setter except additionalInfo, which nothing in
 * this class sets, so a new bean returns null for it.
 */
package com.solritra.easebuzzdmr.Beans;

/**
 * One row of the EB_TrnReport reply.
 */
public class TransactionBean {
    private String transactionId;
    /**
     * Kept as a string, so sorting or comparing dates here goes by text, not by time.
     */
    private String transactionDate;
    private String utr;
    private String customerName;
    /**
     * ReportCardItem prints this in brackets after customerName, and recipientNo likewise after
     * beneficiaryName.
     */
    private String senderNo;
    private String beneficiaryName;
    private String recipientNo;
    private String bankName;
    private String accountNo;
    /**
     * Amount, fee and charge stay strings, so any arithmetic must parse them first. A null one
     * shows as the text null on a report card.
     */
    private String amount;
    private String fee;
    private String charge;
    /**
     * Shown at the head of a report card, next to the id and date.
     */
    private String status;
    private String remarks;
    /**
     * A null here makes ReportCardItem leave out its Info line.
     */
    private String additionalInfo;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getUtr() {
        return utr;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getSenderNo() {
        return senderNo;
    }

    public void setSenderNo(String senderNo) {
        this.senderNo = senderNo;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(String recipientNo) {
        this.recipientNo = recipientNo;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }
}
