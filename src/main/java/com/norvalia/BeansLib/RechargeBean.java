/*
 * Holds one recent recharge as ten strings, each with a plain getter and setter that store and
 * return the value unchanged. Ids, amounts, status and dates all stay as text. Status checks are
 * therefore string comparisons, and any amount arithmetic needs parsing first.
 */
package com.norvalia.BeansLib;

/**
 * One of the last recharges (GetLastRecharge row).
 */
public class RechargeBean {

    private String trnNo;
    private String serviceName;
    private String customerNo;
    private String amount;
    /**
     * Kept separate from statusMessage; setting one leaves the other as it was.
     */
    private String status;
    private String trnDate;
    private String operatorId;
    private String statusMessage;
    private String serviceId;
    /**
     * Kept as text, so it can be passed straight to DatabaseHelper.getRowsByServiceType, which
     * compares it with the ServiceType column as a string.
     */
    private String serviceType;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
