/*
 * Holds one service's totals for the earning report, with the count as a long and the amounts as
 * doubles. Values are stored as given; nothing is derived here.
 */
package com.norvalia.BeansLib;

/**
 * One service row of the earning report (SID, SNAME, TTRN, TAMT, DISC, CHG).
 */
public class EarningItem {

    private long serviceId;
    private String serviceName;
    /**
     * A long, so counts past the int range still fit.
     */
    private long totalTransactions;
    /**
     * Amounts are doubles, so sums over many rows can gather binary rounding error; for example,
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double totalAmount;
    private double discount;
    private double charge;

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public long getTotalTransactions() {
        return totalTransactions;
    }

    public void setTotalTransactions(long totalTransactions) {
        this.totalTransactions = totalTransactions;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }
}
