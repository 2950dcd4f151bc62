/*
 * Plain data holder for one wallet transfer report row, with extra fields for payment gateway
 * report rows. Setters store into package-private string fields, and getters return them, or null
 * if never set. setMobile, setCategory, setBankRef and setTxnId take a value but store nothing,
 * and no getter exists for them.
 */
package com.bellatia;

public class WalletTransferBean {

    /**
     * Plain report columns, all kept as text exactly as received.
     */
    String date;
    String amount;
    String orderId;
    String fee;
    String name;
    String status;
    String remarks;
    // Easebuzz PG report fields (EaseBuzzReportInput, EaseBuzzReport).
    String trnDate, trnNo, paymentMode, pTrnId, bTrnId, tcp, tcr, acr, acp;

    /**
     * Gateway report getters; each returns null until its setter has been called.
     */
    public String getTrnDate() {return trnDate;}
    public String getTrnNo() {return trnNo;}
    public String getPaymentMode() {return paymentMode;}
    public String getPTrnId() {return pTrnId;}
    public String getBTrnId() {return bTrnId;}
    public String getTcp() {return tcp;}
    public String getTcr() {return tcr;}
    public String getAcr() {return acr;}
    public String getAcp() {return acp;}

    public void setTrnDate(String trnDate) {this.trnDate = trnDate;}
    public void setTrnNo(String trnNo) {this.trnNo = trnNo;}
    public void setPaymentMode(String paymentMode) {this.paymentMode = paymentMode;}
    public void setPTrnId(String pTrnId) {this.pTrnId = pTrnId;}
    public void setBTrnId(String bTrnId) {this.bTrnId = bTrnId;}
    public void setTcp(String tcp) {this.tcp = tcp;}
    public void setTcr(String tcr) {this.tcr = tcr;}
    public void setAcr(String acr) {this.acr = acr;}
    public void setAcp(String acp) {this.acp = acp;}

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDate() {
        return date;
    }

    public String getFee() {
        return fee;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Accepts the value and keeps nothing, so callers can set it without the bean holding it.
     */
    public void setMobile(String mobile) {

    }

    public void setCategory(String cat) {

    }


    public void setBankRef(String bankRef) {

    }

    public void setTxnId(String txnId) {

    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Stores the value under orderId, which getOrderId returns.
     */
    public void setOrderId(String orderID) {
        this.orderId = orderID;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
