// Stand-in for the Easebuzz payment kit (not the kit itself). Payments are answered UNPAID.
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The kit's payment pages live on Easebuzz's servers, which this build cannot use: the activity answers
 * at once with "result" = "payment_failed" and a JSON "payment_response". Only a test may set
 * {@link #testPaid} to have it answer "payment_successfull".
 */
public class PWECouponsActivity extends Activity {

    public static boolean testPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String accessKey = getIntent().getStringExtra("access_key");
        boolean paid = testPaid && !TextUtils.isEmpty(accessKey);
        JSONObject response = new JSONObject();
        try {
            response.put("access_key", accessKey == null ? "" : accessKey);
            response.put("status", paid ? "success" : "failure");
            if (!paid) {
                response.put("error_Message", TextUtils.isEmpty(accessKey) ? "Invalid access key" : "Payment gateway is not available");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent result = new Intent();
        result.putExtra("result", paid ? "payment_successfull" : "payment_failed");
        result.putExtra("payment_response", response.toString());
        setResult(paid ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
