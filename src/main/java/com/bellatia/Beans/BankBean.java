package com.bellatia.Beans;

import com.norvalia.BeansLib.BankItem;

/**
 * One AEPS bank: its IIN (kept as the bank id) and name.
 */
public class BankBean extends BankItem {

    public String getBankIin() {return getBankId();}

    public void setBankIin(String bankIin) {setBankId(bankIin);}
}
