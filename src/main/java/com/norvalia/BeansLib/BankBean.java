/*
 * Holds one bank entry as three strings (bank id, bank name and account number), each with a plain
 * getter and setter, all null until set.
 */
package com.norvalia.BeansLib;

public class BankBean {

    private String bankId;
    private String bankName;
    private String accountNo;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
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
}
