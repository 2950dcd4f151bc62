/*
 * Holds one top-up report row as seven strings: firm, member code, order date and amount, payment
 * mode, and top-up date and amount. Order and top-up values are separate fields, so a row can
 * carry an order amount that differs from the amount topped up, and neither is derived from the
 * other here. Every accessor stores and returns its value unchanged.
 */
package com.norvalia.BeansLib;

/**
 * A top-up row (FIRMNAME, MEMBERCODE, ORDERDATE, ORDERAMT, PAYMENTMODE, TOPUPDATE, TOPUPAMT).
 */
public class ReportBean {

    private String firmName;
    private String memberCode;
    private String orderDate;
    private String orderAmount;
    private String paymentMode;
    private String topupDate;
    private String topupAmount;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getTopupDate() {
        return topupDate;
    }

    public void setTopupDate(String topupDate) {
        this.topupDate = topupDate;
    }

    public String getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(String topupAmount) {
        this.topupAmount = topupAmount;
    }
}
