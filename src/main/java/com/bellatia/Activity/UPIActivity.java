/*
 * Shows a payment page in a WebView with JavaScript enabled and an object named "Interface" that
 * the page's script can call. When the page calls paymentResponse or errorResponse, the bridge
 * moves to the UI thread, shows a toast and calls submitTransactionUpdate. That method posts a
 * SOAP request carrying the payment URL, the order id, the transaction id and status "1" or "2".
 * The server's STMSG is then shown in a dialog that cannot be cancelled, and its Ok button opens
 * HomePage. Pressing back goes to MRoboticActivity and finishes this screen.
 */
package com.bellatia.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.BaseActivity;
import com.bellatia.Beans.UpiPaymentBean;
import com.bellatia.R;

public class UPIActivity extends BaseActivity {
    WebView paymentWebView;
    /**
     * Set to this activity in onCreate; the bridge's toasts use it.
     */
    Context context;

    /**
     * Reports the page's payment outcome to the server and shows the server's message. It reads
     * the payment URL and order id from UpiPaymentBean, the same values the page was loaded with.
     */
    private void submitTransactionUpdate(String transactionId, String paymentStatus) {
        try {
            if (BasePage.isNetworkConnected(UPIActivity.this)) {

                // Only the transaction id, which comes from the page's script, is HTML-escaped
                // before it goes into the XML; the other values are inserted as they are.
                String mrparameter = "<MRREQ>" +
                        "<REQTYPE>UPIPGTRNU</REQTYPE>" +
                        "<MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + AppPrefs.getSmsPassword() + "</SMSPWD>" +
                        "<REQ>" + UpiPaymentBean.getPaymentUrl() + "</REQ>" +
                        "<TXNID>" + TextUtils.htmlEncode(transactionId) + "</TXNID>" +
                        "<ORDID>" + UpiPaymentBean.getOrderId() + "</ORDID>" +
                        "<APST>" + paymentStatus + "</APST>" +
                        "</MRREQ>";

                String envelope = BasePage.buildSoapEnvelope(mrparameter, "UPIPG_TransactionUpdate");
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://api.service-host.example/mRechargeWSA/OtherService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(envelope.getBytes());
                requestBuilder.setTag("UPIPG_TransactionUpdate");
                requestBuilder.setPriority(Priority.HIGH);
                requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(UPIActivity.this, anError.toString(), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response shows nothing, so the user stays on the payment page
                        // with no dialog.
                        if (!response.isEmpty()) {
                            org.json.JSONObject mainObject;
                            try {
                                // Takes the JSON from the first '{' through the last '}' of the
                                // SOAP response; a response without braces throws and reaches the
                                // generic error dialog.
                                mainObject = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                org.json.JSONObject jObject = mainObject.getJSONObject("MRRESP");
                                int stcode = jObject.getInt("STCODE");
                                String stmsg = jObject.getString("STMSG");
                                // STCODE 0 gets the success icon and any other code gets the error
                                // icon. In both cases STMSG is shown and Ok leads to HomePage.
                                if (stcode == 0) {
                                    showAlert(UPIActivity.this, stmsg, R.drawable.success);
                                } else {
                                    showAlert(UPIActivity.this, stmsg, R.drawable.error);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showErrorDialog(UPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                BasePage.dismissProgressDialog();
                            }

                        }
                    }
                });
            } else {
                BasePage.showErrorDialog(UPIActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);

            }
        } catch (Exception e) {
            BasePage.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Enabling Javascript
        paymentWebView.getSettings().setJavaScriptEnabled(true);

        paymentWebView.setWebChromeClient(new WebChromeClient());

        // Exposes the bridge's @JavascriptInterface methods to the page's script as the global
        // "Interface".
        paymentWebView.addJavascriptInterface(new JsPaymentBridge(), "Interface");
    }


    // Called by the payment page's JavaScript through the "Interface" object
    public class JsPaymentBridge {

        // The WebView calls these on its own thread; the toast and the request run on the UI thread.
        @JavascriptInterface
        public void paymentResponse(String requestID, final String responseID) {
            // A null responseID is ignored, so the server is not updated and no toast is shown.
            if (responseID != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Payment has been Done.", Toast.LENGTH_SHORT).show();
                        submitTransactionUpdate(responseID, "1");
                    }
                });
            }
        }

        @JavascriptInterface
        public void errorResponse() {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, "Transaction Error.", Toast.LENGTH_SHORT).show();
                    // An error carries no transaction id, so it is sent as an empty TXNID with
                    // status "2".
                    submitTransactionUpdate("", "2");
                }
            });
        }
    }

    /**
     * Static so it can take any context. Ok dismisses the dialog and starts HomePage with
     * "backpage" set to "home". A NullPointerException or IllegalStateException is logged and then
     * rethrown as a new exception with no message, while any other exception is only logged.
     */
    public static void showAlert(final Context context, String msg, int icon) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg)
                    .setTitle(AppConfig.getAppTitle())
                    .setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, HomePage.class);
                            intent.putExtra("backpage", "home");
                            context.startActivity(intent);

                        }
                    });
            builder.setCancelable(false);
            builder.show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Goes to MRoboticActivity and finishes this screen, skipping the default back behaviour;
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MRoboticActivity and drops the activities
        // above it.
        Intent intent = new Intent(UPIActivity.this, MRoboticActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_activity);
        setupHeader();

        // Remote debugging of the WebView's content is turned on only when the app is built as
        // debuggable.
        if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        context = this;

        paymentWebView = findViewById(R.id.payment_webview);
        setupWebView();
        // Loaded after setupWebView, so JavaScript and the "Interface" object are in place before
        // the page's scripts run.
        paymentWebView.loadUrl(UpiPaymentBean.getPaymentUrl());
    }

}
