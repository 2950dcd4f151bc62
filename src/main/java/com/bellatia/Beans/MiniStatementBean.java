/*
 * Holds one mini statement line as four strings (date, type, amount, narration), set and read
 * through plain accessors.
 */
package com.bellatia.Beans;

/**
 * One mini statement entry (DATE, TXNTYP, AMT, NAR).
 */
public class MiniStatementBean {
    /**
     * All four stay null until set, and amount is text rather than a number.
     */
    String date, transactionType, amount, narration;

    public String getDate() {return date;}
    public String getTransactionType() {return transactionType;}
    public String getAmount() {return amount;}
    public String getNarration() {return narration;}

    public void setDate(String date) {this.date = date;}
    public void setTransactionType(String transactionType) {this.transactionType = transactionType;}
    public void setAmount(String amount) {this.amount = amount;}
    public void setNarration(String narration) {this.narration = narration;}
}
