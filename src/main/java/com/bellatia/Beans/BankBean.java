package com.bellatia.Beans;

/**
 * One AEPS bank: its IIN and name.
 */
public class BankBean {
    String bankIin, bankName;

    public String getBankIin() {return bankIin;}
    public String getBankName() {return bankName;}

    public void setBankIin(String bankIin) {this.bankIin = bankIin;}
    public void setBankName(String bankName) {this.bankName = bankName;}
}
