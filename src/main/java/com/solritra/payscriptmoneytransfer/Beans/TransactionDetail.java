/*
 * Carries one transaction report row as plain fields with getters and setters and no logic. A
 * report card is built from these values: CardItem joins them into its text and prints the batch
 * lines only when the batch number is above zero.
 */
package com.solritra.payscriptmoneytransfer.Beans;

/**
 * One row of the PS_TransactionReport reply. The batch fields (B...) stay unset when the row has no BNO.
 */
public class TransactionDetail {
    /**
     * Text fields keep the reply's values unparsed, so formatting such as leading zeros in account
     * numbers survives.
     */
    private String transactionId;
    private String transactionDate;
    private String customerName;
    private String customerMobile;
    private String recipientName;
    private String recipientMobile;
    private String bankName;
    private String accountNo;
    /**
     * Amount, fee and charge are strings, so no arithmetic happens here; anything that sums or
     * compares them has to parse them first.
     */
    private String amount;
    private String utr;
    private String fee;
    private String charge;
    private String status;
    private String remarks;
    /**
     * Numeric, unlike the beneficiary's text recipientNo, so a value with leading zeros would lose
     * them when read into this field.
     */
    private long recipientNo;
    /**
     * Stays 0, the int default, when never set. CardItem treats 0 and any negative value as "no
     * batch" and leaves out every batch line, so a real batch number must be at least 1 to show.
     */
    private int bNo;
    /**
     * The remaining batch fields are only shown when bNo is above zero. For example, a row with
     * bNo 0 keeps bUtr unset, and the card never prints it.
     */
    private String bAmount;
    private String bTid;
    private String bUtr;
    private String bFee;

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

    public long getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(long recipientNo) {
        this.recipientNo = recipientNo;
    }

    public int getBNo() {
        return bNo;
    }

    public void setBNo(int bNo) {
        this.bNo = bNo;
    }

    public String getBAmount() {
        return bAmount;
    }

    public void setBAmount(String bAmount) {
        this.bAmount = bAmount;
    }

    public String getBTid() {
        return bTid;
    }

    public void setBTid(String bTid) {
        this.bTid = bTid;
    }

    public String getBUtr() {
        return bUtr;
    }

    public void setBUtr(String bUtr) {
        this.bUtr = bUtr;
    }

    public String getBFee() {
        return bFee;
    }

    public void setBFee(String bFee) {
        this.bFee = bFee;
    }
}
