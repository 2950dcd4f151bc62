/*
 * Holds one beneficiary row of a sender. The beneficiary adapter fills every field from one JSON
 * row and later reads the name, mobile, bank, IFSC and account number for display.
 */
package com.solritra.payscriptmoneytransfer.Beans;

/**
 * A beneficiary of the sender, as listed in RECP or STMSG of the PayScript replies.
 */
public class Beneficiary {
    /**
     * Kept as text. It is the value sent back as RNO when this beneficiary is deleted, so it must
     * stay exactly as the server sent it.
     */
    private String recipientNo;
    private String recipientId;
    private String recipientName;
    private String recipientMobile;
    private String bankName;
    private String ifsc;
    private String accountNo;
    /**
     * Filled from the integer ASTATUS key; a row whose ASTATUS is not a number makes the whole
     * list read fail.
     */
    private int accountStatus;

    public String getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(String recipientNo) {
        this.recipientNo = recipientNo;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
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

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }
}
