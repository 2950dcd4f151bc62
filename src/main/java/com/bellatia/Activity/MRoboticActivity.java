/*
 * Lets the user enter an amount and collect it through a UPI payment page. The pay button checks
 * the amount, then createOrder posts a SOAP request and parses the JSON inside the reply. On
 * success the order id and page URL are stored in UpiPaymentBean before UPIActivity starts. On a
 * failure status, a parse error or a network error, the user sees an error dialog.
 */
package com.bellatia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.bellatia.BaseActivity;
import com.bellatia.Beans.UpiPaymentBean;
import com.bellatia.R;

import org.json.JSONObject;

/**
 * QR collection: the amount goes out as UPIPGTRN; the order id and payment page URL of the reply
 * are kept in UpiPaymentBean and the page opens in UPIActivity, which reports the outcome.
 */
public class MRoboticActivity extends BaseActivity {
    /**
     * Holds the amount as typed; it is read only when the pay button is pressed.
     */
    EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mroboticactivity);

        ImageView back = findViewById(R.id.img_backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        amountInput = findViewById(R.id.edt_amt);
        Button payButton = findViewById(R.id.btn_payment);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountInput.getText().toString();
                // Checks run in order and stop at the first failure, so an empty field never
                // reaches Integer.parseInt.
                if (amount.length() == 0) {
                    amountInput.setError(getResources().getString(R.string.plsenteramnt));
                    amountInput.requestFocus();
                } else if (Integer.parseInt(amount) <= 0) {
                    amountInput.setError(getResources().getString(R.string.plsentercrectamnt));
                    amountInput.requestFocus();
                } else {
                    createOrder(amount);
                }
            }
        });
    }

    private void createOrder(String amount) {
        // Connectivity is checked before the progress dialog opens, so an offline attempt leaves
        // no dialog to dismiss.
        if (!BasePage.isNetworkConnected(this)) {
            BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        BasePage.showProgressDialog(this);
        // Mobile number and SMS password are trimmed before they go into the XML; the amount is
        // inserted exactly as typed.
        String xml = "<MRREQ><REQTYPE>UPIPGTRN</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                + AppPrefs.getSmsPassword().trim() + "</SMSPWD><AMT>" + amount + "</AMT><WT>1</WT></MRREQ>";
        // The XML is wrapped in a SOAP envelope named after the same web method that tags the
        // request.
        String envelope = BasePage.buildSoapEnvelope(xml, "UPIPG_Transaction");
        AndroidNetworking.post("https://api.service-host.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes())
                .setTag("UPIPG_Transaction")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        try {
                            // The JSON is cut from the first "{" to the last "}" of the reply, so
                            // SOAP markup around it is dropped. A reply with no braces makes
                            // substring throw, and the catch below handles it.
                            JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // A STCODE of 0 means STMSG is an object with the order; any other
                            // code means STMSG is a text message shown to the user.
                            if (resp.getInt("STCODE") == 0) {
                                JSONObject order = resp.getJSONObject("STMSG");
                                // Both values are stored before startActivity, so the next screen
                                // can read them as soon as it opens.
                                UpiPaymentBean.setOrderId(order.getString("ORDID"));
                                UpiPaymentBean.setPaymentUrl(order.getString("URL"));
                                startActivity(new Intent(MRoboticActivity.this, UPIActivity.class));
                            } else {
                                BasePage.showErrorDialog(MRoboticActivity.this, resp.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any missing key, wrong type or bad JSON ends here with the generic
                            // error text.
                            BasePage.showErrorDialog(MRoboticActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(MRoboticActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomePage, and CLEAR_TOP removes screens stacked above it, not just
        // the previous screen.
        Intent intent = new Intent(this, HomePage.class);
        intent.putExtra("backpage", "home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground, so it does not
        // stay up over another screen.
        BasePage.dismissProgressDialog();
    }
}
