// Stand-in for Razorpay Checkout (not the SDK itself). Payments are answered UNPAID.
package com.razorpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Razorpay's checkout page cannot be reached from this build, so the payment fails with NETWORK_ERROR
 * (INVALID_OPTIONS when the key or amount is missing). Only after a test's Checkout.setTestPaid(true)
 * does it report success.
 */
public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = Checkout.host.get();
        PaymentResultWithDataListener listener = activity instanceof PaymentResultWithDataListener ? (PaymentResultWithDataListener) activity : null;
        try {
            JSONObject options = new JSONObject(getIntent().getStringExtra(Checkout.EXTRA_OPTIONS));
            JSONObject data = new JSONObject();
            if (TextUtils.isEmpty(getIntent().getStringExtra(Checkout.EXTRA_KEY_ID)) || !options.has("amount")) {
                fail(listener, Checkout.INVALID_OPTIONS, "Missing key or amount", data);
            } else if (Checkout.testPaid) {
                String paymentId = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
                // No razorpay_signature is put into the success data, which Razorpay includes when
                // the payment is tied to an order, so signature checks get nothing from this stub.
                data.put("razorpay_payment_id", paymentId);
                data.put("razorpay_order_id", options.optString("order_id"));
                if (listener != null) {
                    listener.onPaymentSuccess(paymentId, new PaymentData(data));
                }
            } else {
                fail(listener, Checkout.NETWORK_ERROR, "Payment could not be completed: checkout is not reachable", data);
            }
        } catch (JSONException e) {
            fail(listener, Checkout.INVALID_OPTIONS, e.getMessage(), new JSONObject());
        }
        finish();
    }

    private static void fail(PaymentResultWithDataListener listener, int code, String description, JSONObject data) {
        if (listener == null) {
            return;
        }
        String response;
        try {
            response = new JSONObject().put("error", new JSONObject().put("code", "BAD_REQUEST_ERROR").put("description", description)).toString();
        } catch (JSONException e) {
            response = description;
        }
        listener.onPaymentError(code, response, new PaymentData(data));
    }
}
