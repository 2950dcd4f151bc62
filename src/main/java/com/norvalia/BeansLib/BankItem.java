/*
 * Stores every field as a string with a plain getter and setter, and each field stays null until
 * set.
 */
package com.norvalia.BeansLib;

/**
 * A bank of a bank list (id, name, Base64 logo) or a member's own bank account.
 */
public class BankItem {

    /**
     * Kept as a string even when set from a number.
     */
    private String bankId;
    private String bankName;
    /**
     * Stored exactly as given; no Base64 decoding happens here.
     */
    private String bankLogo;
    private String branchName;
    private String accountNo;
    private String accountName;
    private String ifsc;
    private String accountType;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    /**
     * Converts with String.valueOf, so setBankId(42L) stores "42" and getBankId returns text
     * either way. This overload and the String one write the same field.
     */
    public void setBankId(long bankId) {
        this.bankId = String.valueOf(bankId);
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
