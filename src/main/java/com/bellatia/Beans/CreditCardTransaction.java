/*
 * Carries one credit card bill payment row as fourteen plain strings: the ids and date, the
 * customer and receiver names and mobiles, the bank, UTR and account, the money fields, and the
 * status and remarks. Each setter stores its value as given and each getter returns it unchanged.
 */
package com.bellatia.Beans;

/**
 * One credit card bill payment row of IPBP_TransactionReport.
 */
public class CreditCardTransaction {
    /**
     * Package-private and null until set, so code in the same package can read or write these
     * without the accessors.
     */
    String transactionId, transactionDate, customerName, customerMobile, receiverName, receiverMobile;
    /**
     * Amount, fee and charge are kept as text, so a caller that needs arithmetic must parse them
     * and handle a blank or non-numeric value itself.
     */
    String bankName, utr, accountNo, amount, transactionFee, charge, status, remarks;

    public String getTransactionId() {return transactionId;}
    public String getTransactionDate() {return transactionDate;}
    public String getCustomerName() {return customerName;}
    public String getCustomerMobile() {return customerMobile;}
    public String getReceiverName() {return receiverName;}
    public String getReceiverMobile() {return receiverMobile;}
    public String getBankName() {return bankName;}
    public String getUtr() {return utr;}
    public String getAccountNo() {return accountNo;}
    public String getAmount() {return amount;}
    public String getTransactionFee() {return transactionFee;}
    public String getCharge() {return charge;}
    public String getStatus() {return status;}
    public String getRemarks() {return remarks;}

    public void setTransactionId(String transactionId) {this.transactionId = transactionId;}
    public void setTransactionDate(String transactionDate) {this.transactionDate = transactionDate;}
    public void setCustomerName(String customerName) {this.customerName = customerName;}
    public void setCustomerMobile(String customerMobile) {this.customerMobile = customerMobile;}
    public void setReceiverName(String receiverName) {this.receiverName = receiverName;}
    public void setReceiverMobile(String receiverMobile) {this.receiverMobile = receiverMobile;}
    public void setBankName(String bankName) {this.bankName = bankName;}
    public void setUtr(String utr) {this.utr = utr;}
    public void setAccountNo(String accountNo) {this.accountNo = accountNo;}
    public void setAmount(String amount) {this.amount = amount;}
    public void setTransactionFee(String transactionFee) {this.transactionFee = transactionFee;}
    public void setCharge(String charge) {this.charge = charge;}
    public void setStatus(String status) {this.status = status;}
    public void setRemarks(String remarks) {this.remarks = remarks;}
}
