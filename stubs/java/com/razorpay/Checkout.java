// Stand-in for Razorpay Checkout (not the SDK itself). Payments are answered UNPAID.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Opens CheckoutActivity with the options; its answer goes to the opening activity when that activity
 * implements PaymentResultWithDataListener.
 */
public class Checkout {

    public static final int PAYMENT_CANCELED = 0;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_OPTIONS = 3;
    static final String EXTRA_KEY_ID = "key_id";
    static final String EXTRA_OPTIONS = "options";

    static WeakReference<Activity> host = new WeakReference<>(null);
    static boolean testPaid;

    private String keyId;

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    /** Only tests call this: makes the next checkouts answer paid. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** The SDK fetches its checkout page ahead here; the stand-in has no page to fetch. */
    public static void preload(Context context) {
    }

    /** The SDK forgets the saved customer details here; the stand-in keeps none. */
    public static void clearUserData(Context context) {
    }

    public void open(Activity activity, JSONObject options) {
        host = new WeakReference<>(activity);
        Intent intent = new Intent(activity, CheckoutActivity.class);
        intent.putExtra(EXTRA_KEY_ID, keyId);
        intent.putExtra(EXTRA_OPTIONS, options.toString());
        activity.startActivity(intent);
    }
}
