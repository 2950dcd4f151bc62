/*
 * Holds one pending top-up request as twelve strings: firm, member code, order id, date and
 * amount, top-up amount, bank, payment mode, discPer, discRs, and wallet type and name. Each
 * setter stores its value unchanged and each getter returns it. Nothing here relates the top-up
 * amount to the order amount, discPer or discRs; all are stored as given, and every field is null
 * until set.
 */
package com.norvalia.BeansLib;

/**
 * A pending top-up request (GetTopupRequestList row).
 */
public class TopupRequestBean {

    private String firmName;
    private String orderId;
    private String orderAmount;
    private String memberCode;
    private String topupAmount;
    private String bankName;
    private String paymentMode;
    /**
     * discPer and discRs are separate strings; setting one does not update the other.
     */
    private String discPer;
    private String discRs;
    private String orderDate;
    /**
     * walletType and walletName are set independently, so a row may carry a type with no name.
     */
    private String walletType;
    private String walletName;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(String topupAmount) {
        this.topupAmount = topupAmount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getDiscPer() {
        return discPer;
    }

    public void setDiscPer(String discPer) {
        this.discPer = discPer;
    }

    public String getDiscRs() {
        return discRs;
    }

    public void setDiscRs(String discRs) {
        this.discRs = discRs;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getWalletType() {
        return walletType;
    }

    public void setWalletType(String walletType) {
        this.walletType = walletType;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }
}
