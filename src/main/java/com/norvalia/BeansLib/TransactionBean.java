/*
 * Holds one transaction report row as thirteen strings, each with a getter and setter that store
 * and return the value unchanged. Ids, amounts, dates and status all remain text, so callers
 * compare or parse them themselves. An empty subclass reuses all of these fields for the
 * transaction status reply's rows, so any field added here appears there too.
 */
package com.norvalia.BeansLib;

/**
 * A recharge/transaction report row (TRNNO, TRNDATE, SERVICENAME, CUSTOMERMOBILE, AMOUNT,
 * STATUSTEXT, SERVICETYPE, OPRID, OPRI, SERVICEID, RTDP, RTDR, STATUSMSG).
 */
public class TransactionBean {

    private String transactionNo;
    private String transactionDate;
    private String serviceName;
    private String customerMobile;
    private String amount;
    /**
     * statusText and statusMessage are independent fields; a row can have either, both or neither.
     */
    private String statusText;
    /**
     * Kept as a string, matching the TEXT ServiceType column that
     * DatabaseHelper.getRowsByServiceType filters on.
     */
    private String serviceType;
    /**
     * operatorId and opri are separate fields with separate accessors; neither is derived from the
     * other.
     */
    private String operatorId;
    private String opri;
    private String serviceId;
    /**
     * rtdp and rtdr are kept as text exactly as received, with no conversion or check.
     */
    private String rtdp;
    private String rtdr;
    private String statusMessage;

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOpri() {
        return opri;
    }

    public void setOpri(String opri) {
        this.opri = opri;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRtdp() {
        return rtdp;
    }

    public void setRtdp(String rtdp) {
        this.rtdp = rtdp;
    }

    public String getRtdr() {
        return rtdr;
    }

    public void setRtdr(String rtdr) {
        this.rtdr = rtdr;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
