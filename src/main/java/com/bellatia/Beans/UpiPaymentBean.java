package com.bellatia.Beans;

/**
 * The UPI order being paid: set by MRoboticActivity, read by UPIActivity.
 */
public class UpiPaymentBean {
    static String orderId = "", paymentUrl = "";

    public static String getOrderId() {return orderId;}
    public static String getPaymentUrl() {return paymentUrl;}

    public static void setOrderId(String id) {orderId = id;}
    public static void setPaymentUrl(String url) {paymentUrl = url;}
}
