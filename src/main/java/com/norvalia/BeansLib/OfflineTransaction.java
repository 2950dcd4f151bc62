/*
 * Holds one report row as seven strings, one per report column, each with its own getter and
 * setter and no parsing or validation. The amount and date stay as text, so sorting or summing
 * needs parsing by the caller. An empty subclass reuses these fields for another reply's rows, so
 * a field added here appears there too.
 */
package com.norvalia.BeansLib;

/**
 * A row of the offline (utility) transaction report (TRNID, TRNDATE, SERID, SERNAME, CSTMOB, AMT,
 * STTEXT).
 */
public class OfflineTransaction {

    private String transactionId;
    private String transactionDate;
    private String serviceId;
    private String serviceName;
    private String customerMobile;
    /**
     * Kept as received text; a value such as "10.50" is not rounded or reformatted here.
     */
    private String amount;
    private String statusText;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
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
}
