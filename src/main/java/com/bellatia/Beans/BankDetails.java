/*
 * Holds one company bank account's name, holder, number, branch, IFSC and type as plain strings,
 * filled through the setters and read back through the getters.
 */
package com.bellatia.Beans;

/**
 * One company bank account from the login reply's BDETAILS.
 */
public class BankDetails {
    /**
     * Every field is package-private and unset until its setter runs, so a getter returns null for
     * any value the reply did not carry.
     */
    String bankName, accountName, accountNo, branchName, ifsc, accountType;

    public String getBankName() {return bankName;}
    public String getAccountName() {return accountName;}
    public String getAccountNo() {return accountNo;}
    public String getBranchName() {return branchName;}
    public String getIfsc() {return ifsc;}
    public String getAccountType() {return accountType;}

    public void setBankName(String bankName) {this.bankName = bankName;}
    public void setAccountName(String accountName) {this.accountName = accountName;}
    public void setAccountNo(String accountNo) {this.accountNo = accountNo;}
    public void setBranchName(String branchName) {this.branchName = branchName;}
    public void setIfsc(String ifsc) {this.ifsc = ifsc;}
    public void setAccountType(String accountType) {this.accountType = accountType;}
}
