/*
 * Holds one transaction row as ten plain String fields, each with a getter and a setter. Nothing
 * is parsed, checked or converted, so amounts and dates stay as text, and a field never set reads
 * as null.
 */
package com.bellatia;

/**
 * One Razorpay PG report row (RazrPayReportInput), kept as the text received.
 */
public class RazrPayTransaction {
    /**
     * The fields are package-private, so code in com.bellatia can read or write them without going
     * through the accessors.
     */
    String trnId, trnDate, serviceType, amount, trnMode, status, tchgp, tchgr, achgp, achgr;

    public String getTrnId() {return trnId;}
    public String getTrnDate() {return trnDate;}
    public String getServiceType() {return serviceType;}
    public String getAmount() {return amount;}
    public String getTrnMode() {return trnMode;}
    public String getStatus() {return status;}
    public String getTchgp() {return tchgp;}
    public String getTchgr() {return tchgr;}
    public String getAchgp() {return achgp;}
    public String getAchgr() {return achgr;}

    public void setTrnId(String trnId) {this.trnId = trnId;}
    public void setTrnDate(String trnDate) {this.trnDate = trnDate;}
    public void setServiceType(String serviceType) {this.serviceType = serviceType;}
    public void setAmount(String amount) {this.amount = amount;}
    public void setTrnMode(String trnMode) {this.trnMode = trnMode;}
    public void setStatus(String status) {this.status = status;}
    public void setTchgp(String tchgp) {this.tchgp = tchgp;}
    public void setTchgr(String tchgr) {this.tchgr = tchgr;}
    public void setAchgp(String achgp) {this.achgp = achgp;}
    public void setAchgr(String achgr) {this.achgr = achgr;}
}
