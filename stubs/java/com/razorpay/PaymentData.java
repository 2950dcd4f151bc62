// Stand-in for Razorpay Checkout (not the SDK itself).
package com.razorpay;

import org.json.JSONObject;

public class PaymentData {

    private final JSONObject data;

    PaymentData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
