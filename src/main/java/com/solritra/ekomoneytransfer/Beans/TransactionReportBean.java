/*
 * Carries one report row as plain strings, with a getter and setter for each field except
 * totalAmount, which has only a getter. Values are stored exactly as given, with no parsing or
 * checks, so amounts, fee and charge stay text and a null stays null.
 */
package com.solritra.ekomoneytransfer.Beans;

/**
 * One row of the EKO_TransactionReport reply. No reply field fills the total amount.
 */
public class TransactionReportBean {
    private String transactionId;
    private String transactionDate;
    private String customerName;
    private String customerMobile;
    private String recipientName;
    private String recipientMobile;
    private String bankName;
    private String accountNo;
    /**
     * Kept as the reply's text, so no rounding, currency format or number check is applied here.
     */
    private String amount;
    private String utr;
    /**
     * Fee and charge are separate strings; nothing in this class adds them to the amount.
     */
    private String fee;
    private String charge;
    /**
     * Status text as received; nothing here maps it to a code.
     */
    private String status;
    private String remarks;
    /**
     * Nothing in this class assigns it, so getTotalAmount returns null on every instance; the
     * CardItem in this package leaves out its Total line for a null total.
     */
    private String totalAmount;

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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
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

    public String getUtr() {
        return utr;
    }

    public void setUtr(String utr) {
        this.utr = utr;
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

    public String getTotalAmount() {
        return totalAmount;
    }
}
