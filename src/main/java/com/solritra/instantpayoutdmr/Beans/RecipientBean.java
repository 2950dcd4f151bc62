/*
 * Holds one beneficiary as RecipientAdapter.readRecipients fills it, one field per reply key from
 * RNO to ASTATUS. Every field is a string except the integer status. The adapter binds name,
 * mobile, bank, account number and IFSC to a row, and sends recipientNo when that row's delete
 * icon is tapped.
 */
package com.solritra.instantpayoutdmr.Beans;

/**
 * A beneficiary of the sender, as listed in RECP or STMSG of the payout replies.
 */
public class RecipientBean {
    /**
     * The value from RNO; it identifies the beneficiary in the delete request.
     */
    private String recipientNo;
    private String recipientId;
    private String name;
    private String mobile;
    private String bankName;
    private String ifsc;
    private String accountNo;
    /**
     * Comes from ASTATUS via getInt, so a non-numeric value fails the whole reply parse rather
     * than reaching here.
     */
    private int status;

    public String getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(String recipientNo) {
        this.recipientNo = recipientNo;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public void setStatus(int status) {
        this.status = status;
    }
}
