/*
 * Shared behaviour for the app's activities: calls to the SOAP web service, payment routing,
 * logout, loading the news ticker, and common dialogs. Requests are built as MRREQ XML strings and
 * wrapped by BasePage.buildSoapEnvelope. Replies are read as JSON under MRRESP, where STCODE 0
 * means success and STMSG carries the message or the data. Static fields such as newsText,
 * newsList, selectedWallet and paymentDialog hold state shared by every activity instance, so each
 * call overwrites what the previous one left. A local receiver for "token_send" is registered in
 * onCreate and onResume and removed in onPause; when it fires, it maps the device id.
 */
package com.bellatia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AsyncLib.WalletPaymentTask;
import com.norvalia.AsyncLib.WebServiceTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.MrRequestBuilder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.LoginActivity;
import com.bellatia.Interfaces.ValueChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BaseActivity extends BasePage {
    /**
     * Joined news string built by loadNews; reset to empty when the news reply has a nonzero
     * STCODE.
     */
    public static String newsText = "";
    /**
     * One-based index of the wallet chosen in showWalletSelection; the dialog's zero-based list
     * position is this value minus one, and Cancel resets it to 1.
     */
    public static int selectedWallet=1;
    /**
     * The chained initializers first assign true to defaultFlag and then copy it into
     * isEnabledByDefault, so both start as true and offFlag starts as false.
     */
    public static Boolean defaultFlag, isEnabledByDefault = defaultFlag = true, offFlag = false;
    /**
     * STCODE string from the most recent news reply; loadNews also copies it into AppPrefs.
     */
    public static String statusCode2;
    public static String lastMessage;
    /**
     * Replaced with a fresh empty list at the start of every loadNews call, then filled with one
     * entry per NEWS item received.
     */
    public static ArrayList<String> newsList;
    public static String appName = "RechargePortal";
    /**
     * Absolute path to the databases folder under the app's package data directory.
     */
    public static String databasePath = "/data/data/com.bellatia/databases/";

    /**
     * Static so the item-click listener created in showPaymentOptions can dismiss the dialog after
     * it is built; each new call replaces the reference.
     */
    static AlertDialog paymentDialog;
    public static String baseUrl = "https://www.rechargeportal.example/";


    String newsId, newsItem;
    Object stmsgValue;
    SessionManage session;
    String pendingText;
    StringBuilder newsBuilder;
    /**
     * On a "token_send" broadcast, saves the current Firebase token into a new SessionManage and
     * maps the device id. Any exception is logged to Crashlytics and shown as an error dialog on
     * this activity.
     */
    BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            session = new SessionManage(context);
            session.setFirebaseToken(FirebaseInstanceId.getInstance().getToken());
            try {

                // Both extras default to false when the broadcast does not carry them.
                mapDeviceId(BaseActivity.this,
                        session,
                        intent.getBooleanExtra("success_dialog", false),
                        intent.getBooleanExtra("progressNeed", false)
                );
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                showErrorDialog(BaseActivity.this, getResources().getString(R.string.error_occured),R.drawable.error);

            }
        }

    };

    // Turns off the manifest-declared network state receiver
    public static void disableNetworkReceiver(final Context context) {
        ComponentName receiver;

        PackageManager pm = context.getPackageManager();

        receiver = new ComponentName(context, NetworkStateReceiver.class);
        // DONT_KILL_APP keeps the process alive while the state changes; the component setting
        // persists until it is changed again, so the receiver stays off after restarts.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    // Turns on the manifest-declared network state receiver
    public static void enableNetworkReceiver(final Context context) {
        ComponentName receiver;

        PackageManager pm = context.getPackageManager();

        receiver = new ComponentName(context, NetworkStateReceiver.class);
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Two-step click-to-call flow. GetClickToCallCounter runs first. On STCODE "0" its message is
     * shown in a Yes/No dialog, and Yes sends ClickToCallRequest, whose message is shown with a
     * success or error icon. Each outcome is read from AppPrefs rather than from the result
     * string. Exceptions here are only logged.
     */
    public static void checkClickToCallCounter(final Context context) {
        try {

            if (BasePage.isNetworkConnected(context)) {
                WebServiceTask getData = new WebServiceTask(context, new ResultCallback() {
                    @Override
                    public void onResult(String result) {

                        if (AppPrefs.getStatusCode().equals("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(AppPrefs.getStatusMessage())
                                    .setCancelable(false)
                                    .setTitle(AppConfig.getAppTitle())
                                    .setIcon(R.drawable.confirmation)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Connectivity is checked again at click time because
                                            // the dialog may have stayed open while the network
                                            // dropped.
                                            if (BasePage.isNetworkConnected(context)) {
                                                WebServiceTask gData = new WebServiceTask(context, new ResultCallback() {
                                                    @Override
                                                    public void onResult(String result) {

                                                        BasePage.dismissProgressDialog();
                                                        if (AppPrefs.getStatusCode().equals("0")) {
                                                            showErrorDialog(context, AppPrefs.getStatusMessage(),  R.drawable.success);
                                                        } else {
                                                            showErrorDialog(context, AppPrefs.getStatusMessage(), R.drawable.error);
                                                        }

                                                    }
                                                }, "", "");
                                                gData.callMethod("ClickToCallRequest");
                                            } else {
                                                showErrorDialog(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                                            }

                                        }
                                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog do_yes_no_dialog = builder.create();
                            do_yes_no_dialog.show();
                        } else {
                            // Status other than "0" on the first call: closes the progress dialog
                            // and shows the server message as an error, so the Yes/No dialog never
                            // appears.
                            BasePage.dismissProgressDialog();
                            showErrorDialog(context, AppPrefs.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "", "");
                getData.callMethod("GetClickToCallCounter");
            } else {
                showErrorDialog(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }


    /**
     * Posts one MRREQ as the SOAP method to the configured base URL's Service.asmx and shows STMSG.
     * onSuccess (may be null) runs after STCODE 0. Used by the enquiry, forgot-password, KYC,
     * voucher-entry, member-debit and top-up request screens.
     */
    public static void postRequest(final Context context, String mrreq, String method, final Runnable onSuccess) {
        // Returns before showing the progress dialog, so no spinner is left open when offline.
        if (!BasePage.isNetworkConnected(context)) {
            showErrorDialog(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        BasePage.showProgressDialog(context);
        // Posts the envelope as raw bytes with the soap+xml content type to the AppConfig base URL
        // plus "Service.asmx". The SOAP method name doubles as the request tag.
        AndroidNetworking.post(AppConfig.getBaseUrl() + "Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapEnvelope(mrreq, method).getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog is closed first in both callbacks, so it goes away
                        // whatever the outcome.
                        BasePage.dismissProgressDialog();
                        try {
                            // getInt throws when STCODE is missing or not numeric. That exception,
                            // like a missing MRRESP, lands in the catch and shows the generic
                            // common_error dialog.
                            org.json.JSONObject json = BasePage.parseJsonObject(response).getJSONObject("MRRESP");
                            if (json.getInt("STCODE") == 0) {
                                showErrorDialog(context, json.getString("STMSG"), R.drawable.success);
                                // onSuccess runs right after the success dialog is shown, not
                                // after the user dismisses it.
                                if (onSuccess != null) {
                                    onSuccess.run();
                                }
                            } else {
                                showErrorDialog(context, json.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        showErrorDialog(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                    }
                });
    }

    /** Goes back to the home page, which opens on backPage ("home", "report" or "service"). */
    protected void backToHome(String backPage) {
        // CLEAR_TOP reuses an existing HomePage and finishes the activities above it. The extra
        // tells HomePage which page to open, and finish() closes this screen.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", backPage);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * The cached AppConstants lists are cleared before the request is sent, so they are emptied
     * even if the server call fails. The request posts to DoLogout and sends the logout request as
     * the form field sRequest. Both the success and error callbacks clear sessionUser, disable the
     * network receiver, cancel queued "Logout" requests and open LoginActivity.
     */
    public static void logout(final Context context) {

        AppConstants.operatorList = new ArrayList<>();
        AppConstants.serviceList = new ArrayList<>();
        AppConstants.walletList = new ArrayList<>();
        AppConstants.bankList = new ArrayList<>();
        AppConstants.stateList = new ArrayList<>();
        AppConstants.memberList = new ArrayList<>();
        AppConstants.commissionList = new ArrayList<>();
        AppConstants.reportList = new ArrayList<>();

        String LogoutRequest = MrRequestBuilder.buildLogoutRequest();
        // Method code 1 is Volley's POST.
        Request<String> strReq = new StringRequest(1, "https://www.rechargeportal.example/mRechargeWSA/service.asmx/DoLogout", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();
                // Only the success path shows the toast and resets BasePage.statusCode to 0.
                BasePage.statusCode = 0;
                Log.d("PayUMoneySDK Sample", response);
                AppConstants.sessionUser = null;
                disableNetworkReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll("Logout");
                Intent in = new Intent(context, LoginActivity.class);
                // NEW_TASK is needed because the context passed in may not be an Activity;
                // CLEAR_TOP drops screens above an existing LoginActivity.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(in);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                com.android.volley.VolleyLog.d("PayUMoneySDK Sample", "Error: " + error.getMessage());
                AppConstants.sessionUser = null;
                disableNetworkReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll("Logout");
                Intent in = new Intent(context, LoginActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(in);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("sRequest", LogoutRequest);
                return params;
            }

        };
        int socketTimeout = BasePage.timeoutMillis;
        // One retry with multiplier 1.0. Volley adds the current timeout times the multiplier
        // before retrying, so a 10000 ms timeoutMillis gives a first attempt of 10000 ms and a
        // retry of 20000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        strReq.setRetryPolicy(policy);
        // The "Logout" tag lets the callbacks cancel any other logout still queued.
        AppController.getInstance().addToRequestQueue(strReq, "Logout");

    }

    /**
     * Starts a fresh builder and list, then sends a GNL request with the trimmed saved mobile
     * number and SMS password to the fixed service URL. On STCODE "0" every NEWS item is appended
     * to the builder followed by "..", added to newsList, and the joined text is written to the
     * HomePage footer. For items "Sale" and "Offer" the text is "Sale..Offer..". A nonzero code
     * hides the footer and clears newsText. Offline, nothing is sent and no message is shown.
     */
    public void loadNews(final Context context) {

        newsBuilder = new StringBuilder();
        newsList = new ArrayList<String>();
        try {

            if (BasePage.isNetworkConnected(context)) {
                String stringReq = "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
                String soapEnvelope = BasePage.buildSoapEnvelope(stringReq, "GetNewsList");
                ANRequest.PostRequestBuilder androidNetworking = AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/service.asmx");
                androidNetworking.setContentType("application/soap+xml");
                androidNetworking.addByteBody(soapEnvelope.getBytes());
                androidNetworking.setTag("GetNewsList");
                androidNetworking.setPriority(Priority.HIGH);

                androidNetworking.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // The code and body are logged only for a nonzero error code; otherwise
                        // only the detail is logged. In both cases the generic error dialog
                        // follows.
                        if (anError.getErrorCode() != 0) {
                            Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                            Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                            Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        showErrorDialog(BaseActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply is ignored with no dialog and no footer change.
                        if (!response.isEmpty()) {
                            try {
                                // Cuts the JSON out of the SOAP wrapper, from the first "{" to the
                                // last "}": "<r>{\"A\":1}</r>" gives "{\"A\":1}". With no brace,
                                // indexOf returns -1, substring throws, and the catch below shows
                                // an error.
                                String xmlData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                org.json.JSONObject json = new org.json.JSONObject(xmlData);
                                json = json.getJSONObject("MRRESP");
                                statusCode2 = json.getString("STCODE");
                                AppPrefs.setStatusCode(statusCode2);
                                if (statusCode2.equals("0")) {
                                    // STMSG is either a list of news items or a single one
                                    stmsgValue = json.get("STMSG");

                                    // STMSG arrives as an array for several items or as a single
                                    // object for one. Any other type appends nothing, so the
                                    // footer is set to empty text.
                                    if (stmsgValue instanceof org.json.JSONArray) {

                                        org.json.JSONArray mJsonArray = json.getJSONArray("STMSG");
                                        for (int i = 0; i < mJsonArray.length(); i++) {
                                            org.json.JSONObject mJsonObject1 = mJsonArray.getJSONObject(i);
                                            newsId = mJsonObject1.getString("NEWSID");
                                            newsItem = mJsonObject1.getString("NEWS");

                                            newsBuilder.append(newsItem);
                                            newsBuilder.append("..");

                                            BaseActivity.newsList.add(newsItem);

                                        }
                                    } else if (stmsgValue instanceof org.json.JSONObject) {

                                        if (statusCode2.equals("0")) {
                                            org.json.JSONObject mJsonObject1 = json.getJSONObject("STMSG");
                                            newsId = mJsonObject1.getString("NEWSID");
                                            newsItem = mJsonObject1.getString("NEWS");

                                            newsBuilder.append(newsItem);
                                            newsBuilder.append("..");

                                            BaseActivity.newsList.add(newsItem);
                                        } else {
                                            AppPrefs.setStatusMessage(json.getString("STMSG"));

                                        }
                                    }


                                    newsText = newsBuilder.toString();
                                    // Writes into the static HomePage.footerText view, so HomePage
                                    // must have set it before the reply arrives. A null view
                                    // throws a NullPointerException, which is handled by the catch
                                    // below.
                                    HomePage.footerText.setText(newsText);
                                } else {
                                    HomePage.footerText.setVisibility(View.GONE);
                                    newsText = "";

                                }
                            } catch (Exception je) {
                                je.printStackTrace();
                                // Any parse or view failure in the reply ends in this error
                                // dialog.
                                showErrorDialog(BaseActivity.this, "PayUMoneySDK Sample  " + getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks connectivity and shows a short checkinternet toast when offline. Exceptions are
     * logged to Crashlytics rather than shown.
     */
    public void startOnlinePayment(Context context, final String orderId, final double amount, String remarks,
                                         String tag, String mode) {
        try {
            if (!BasePage.isNetworkConnected(context)) {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds a WalletPaymentTask from the order id, amount, remarks, mode and fixed flags;
     * callMethod(tag) selects the web method. On status "0" the balance is refreshed and
     * showResultDialog offers a return to home. Otherwise the context is cast to
     * ValueChangeListener and told 0, then the server message is shown. That cast runs later in
     * the callback, outside this try, so the context must implement ValueChangeListener.
     */
    public void payFromWallet(final Context context, String orderId, double amount, String remarks,
                                         String tag, String mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            if (BasePage.isNetworkConnected(context)) {
                WalletPaymentTask gCustPg = new WalletPaymentTask(context, new ResultCallback() {
                    @Override
                    public void onResult(String result) {

                        if (AppPrefs.getStatusCode().equals("0")) {
                            BasePage.refreshBalance(context);
                            // Uses this activity rather than the passed context, so the result
                            // dialog's OK button finishes this activity.
                            showResultDialog(BaseActivity.this, AppPrefs.getStatusMessage(), R.drawable.success);

                        } else {
                            ((ValueChangeListener) context).onValueChanged(0);
                            showErrorDialog(context, AppPrefs.getStatusMessage(), R.drawable.error);
                        }

                    }
                }, orderId, amount, 0, remarks, mode, "BALANCE", "DISCOUNT", "TRUE");
                gCustPg.callMethod(tag);
            } else {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    // The regular paths of Postpaid (doTransaction) and DTH (processOnlinePayment) pay from the
    // wallet through the tag's web method; the alternate path offers the payment options.
    public void doTransaction(Context context, String orderId, double amount, String remarks, String tag, String mode) {
        payFromWallet(context, orderId, amount, remarks, tag, mode);
    }

    public void processOnlinePayment(Context context, String orderId, double amount, String remarks, String tag, String mode) {
        payFromWallet(context, orderId, amount, remarks, tag, mode);
    }

    public void doAlternateTransaction(Context context, String orderId, double amount, String remarks, String tag, String mode) {
        showPaymentOptions(context, orderId, amount, remarks, tag, mode);
    }

    /**
     * Does nothing when no view in the given activity has focus. The InputMethodManager comes from
     * this activity, while the window token comes from the focused view.
     */
    public void hideKeyboard(Activity activity) {

        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A CrashReportHandler is installed only when the default handler is not already one. The
        // handler set by the first activity created is kept instead of being replaced on every
        // onCreate.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (!(currentHandler instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(BaseActivity.this, "BaseActivity"));
        }

        // Listens for the "token_send" local broadcast that triggers sessionReceiver.
        BasePage.registerLocalReceiver(this, sessionReceiver, "token_send");

    }

    @Override
    protected void onResume() {
        // Registers again after each onPause removes the receiver.
        BasePage.registerLocalReceiver(this, sessionReceiver, "token_send");
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Removing the receiver here stops token broadcasts from reaching a paused activity.
        BasePage.unregisterLocalReceiver(this, sessionReceiver);
        super.onPause();

    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Menu handling is left entirely to the parent class.
        return super.onOptionsItemSelected(item);
    }



    /**
     * Item 0 pays from the wallet with the caller's tag, and its label shows the current AppPrefs
     * balance. Item 1 starts online payment with the fixed tag "PGPaymentProcess". The -1 means
     * nothing is preselected, and the dialog is dismissed after either choice.
     */
    public void showPaymentOptions(final Context context, final String orderId, final double amount,
                                                final String remarks, final String tag, final String mode) {
        CharSequence options[] = new CharSequence[]{"Wallet Rs " + AppPrefs.getBalance(), "Online Payment"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Payment Option");
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        payFromWallet(context, orderId, amount, remarks, tag, mode);
                        break;
                    }
                    case 1: {
                        startOnlinePayment(context, orderId, amount, remarks, "PGPaymentProcess", mode);
                        break;
                    }

                }
                // Dismisses through the static field, because the dialog object does not exist yet
                // when this listener is created.
                paymentDialog.dismiss();

            }
        });
        paymentDialog = builder.create();
        paymentDialog.show();
    }

    /**
     * Shows the server message with the given icon in the toast_error_dialog layout. OK returns to
     * HomePage on the "home" page and finishes this activity; Cancel only closes the dialog. The
     * dialog is not cancelable, so back or outside taps cannot close it. A ClassCastException
     * while building it is replaced by the generic error dialog.
     */
    public void showResultDialog(final Context context, String errorMsg, int errorImage) {
        try {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_error_dialog);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtError = dialog.findViewById(R.id.txt_errormsg);
            Button ok = dialog.findViewById(R.id.btn_ok);
            Button cancel = dialog.findViewById(R.id.btn_cancel);

            //Set Error Icon
            ImageView img = dialog.findViewById(R.id.error_icon);
            img.setBackgroundResource(errorImage);

            txtError.setText(errorMsg);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent in = new Intent(BaseActivity.this, HomePage.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("backpage", "home");
                    startActivity(in);
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    finish();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * The list opens on selectedWallet minus one, and every tap stores the tapped index plus one
     * immediately. OK passes the stored value to the context, which must implement
     * ValueChangeListener. Cancel resets to 1 rather than to the earlier value: a user on wallet 3
     * who taps wallet 2 and then cancels ends on wallet 1.
     */
    public void showWalletSelection(final Context context, CharSequence[] walletNames) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Wallet Selection");
        alert.setCancelable(false);
        alert.setPositiveButton(

                "OK",

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        ((ValueChangeListener) context).onValueChanged(BaseActivity.selectedWallet);
                    }
                });

        alert.setNegativeButton(

                "Cancel",

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    	selectedWallet = 1;
                        dialog.dismiss();
                    }
                });

        alert.setSingleChoiceItems(

                walletNames, selectedWallet - 1,

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    	// Zero-based list position to one-based wallet number: position 0 becomes
                    	// wallet 1.
                    	selectedWallet = item + 1;

                    }
                });

        AlertDialog alertDialog = alert.create();

        alertDialog.show();
    }


}
