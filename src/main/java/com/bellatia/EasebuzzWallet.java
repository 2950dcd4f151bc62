/*
 * Runs a wallet top-up through the Easebuzz payment kit in two server round trips around one
 * checkout screen. A valid submit calls fetchTransactionCharge, which posts an EBPGCHG SOAP
 * request and gets back an access key plus the amount and charge, shown in a confirm dialog.
 * Choosing OK launches PWECouponsActivity with that key, and onActivityResult turns whatever comes
 * back into a string and a status code. updateTransactionStatus then posts these as EBPGTRN and,
 * on success, stores the new balance figures and clears the form. The fields transferMode,
 * accessKey, amount, remarks and selectedModeId carry state between these steps.
 */
package com.bellatia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.bellatia.Activity.HomePage;
import com.bellatia.Fragment.HomeFragment;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.adapter.SpinnerListAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

/**
 * As a ValueChangeListener, any reported value change asks the server for a fresh charge quote
 * using the current form contents.
 */
public class EasebuzzWallet extends BaseActivity implements ValueChangeListener {
    RadioButton rbTPlusOne, rbInstant;
    /**
     * Maps each spinner label to its mode id, so the request can send the id while the user sees
     * the label.
     */
    HashMap<String,String> modeIdMap;
    TextInputEditText etAmount,etRemarks;
    Spinner spMode;
    Button btnSubmit;
    String selectedModeId;
    String paymentTypeName,paymentType,amount,remarks,accessKey;
    // "0" = instant settlement, "1" = T+1 settlement
    String transferMode = "0";
    /**
     * Holds the extras bundle of the last checkout result that had no payment_response extra.
     */
    Bundle responseExtras;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easebuzz_wallet);
        setupHeader();
        ImageView imgBack = findViewById(R.id.img_backarrow);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so it also returns to HomePage
                // instead of just popping this screen.
                onBackPressed();
            }
        });

        rbInstant = findViewById(R.id.rb_instance);
        rbTPlusOne = findViewById(R.id.rb_tplusone);
        etAmount = findViewById(R.id.et_amount);
        etRemarks = findViewById(R.id.et_remarks);
        spMode = findViewById(R.id.sp_mode);
        btnSubmit = findViewById(R.id.btn_topupsubmit);

        modeIdMap = new HashMap<>();
        String[] arrSpinner = getResources().getStringArray(R.array.modeOption);
        String[] arrSpinnerid = getResources().getStringArray(R.array.modeID);

        // The spinner shows labels in resource order, so position i matches arrSpinnerid[i].
        ArrayList<String> Modewallet = new ArrayList<>(Arrays.asList(arrSpinner));
        // modeID must have at least as many entries as modeOption, or this loop throws; if two
        // labels repeat, the later id wins.
        for (int i = 0; i < arrSpinner.length; i++) {
            modeIdMap.put(arrSpinner[i], arrSpinnerid[i]);
        }

        SpinnerListAdapter dmrAdapter = new SpinnerListAdapter(EasebuzzWallet.this, R.layout.listview_raw, R.id.desc, Modewallet);
        spMode.setAdapter(dmrAdapter);

        String[] ServiceSet = AppPrefs.getServices();
        // Which settlement options appear depends on these two service codes; with both present,
        // instant is preselected.
        boolean tplusone = HomeFragment.containsService(ServiceSet,"435");
        boolean instance = HomeFragment.containsService(ServiceSet,"496");
        if (instance && tplusone){
            rbTPlusOne.setVisibility(View.VISIBLE);
            rbInstant.setVisibility(View.VISIBLE);
            rbTPlusOne.setChecked(false);
            rbInstant.setChecked(true);
            transferMode = "0";
        }else if (instance){
            rbInstant.setVisibility(View.VISIBLE);
            rbTPlusOne.setVisibility(View.GONE);
            rbInstant.setChecked(true);
            rbTPlusOne.setChecked(false);
            transferMode = "0";
        }else if(tplusone){
            rbTPlusOne.setVisibility(View.VISIBLE);
            rbInstant.setVisibility(View.GONE);
            rbTPlusOne.setChecked(true);
            rbInstant.setChecked(false);
            transferMode = "1";
        }

        rbInstant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click sets both buttons explicitly, so exactly one stays checked and
                // transferMode always matches it.
                rbInstant.setChecked(true);
                rbTPlusOne.setChecked(false);
                transferMode = "0";
            }
        });

        rbTPlusOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbTPlusOne.setChecked(true);
                rbInstant.setChecked(false);
                transferMode = "1";
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double loadAmount;
                try {
                    // Empty text gives 0.0, and text such as "12a" throws NumberFormatException
                    // and also gives 0.0; "250" parses to 250.0 and passes, while "-5" is rejected
                    // below.
                    loadAmount = Objects.requireNonNull(etAmount.getText()).toString().length() != 0 ? Double.parseDouble(etAmount.getText().toString()) : 0.0;
                } catch (NumberFormatException e) {
                    loadAmount = 0.0;
                }
                if (loadAmount <= 0) {
                    BasePage.showErrorDialog(EasebuzzWallet.this, "Enter Amount", R.drawable.error);
                    return;
                }
                // getSelectedItemPosition is negative only when nothing is selected, for example
                // when the adapter is empty.
                if (spMode.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(EasebuzzWallet.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spMode.requestFocus();
                } else {
                    paymentType = "1";
                    paymentTypeName = "Reguler";
                    // Only the numeric check happens here; the raw amount text, not the parsed
                    // double, is what fetchTransactionCharge sends.
                    fetchTransactionCharge();
                }
            }
        });
    }
    /**
     * Reads the amount, remarks, mode and transfer mode at call time, so a call from
     * onValueChanged quotes whatever the form holds at that moment.
     */
    private    void fetchTransactionCharge() {
        amount = etAmount.getText().toString();
        remarks = etRemarks.getText().toString();
        String selectedModeName = spMode.getSelectedItem().toString();
        selectedModeId = modeIdMap.get(selectedModeName);
        try {
            if (BasePage.isNetworkConnected(this)) {
                BasePage.showProgressDialog(this);
                // Amount and remarks pass through htmlEncode so characters such as & or < cannot
                // break the XML (remarks "A&B" becomes "A&amp;B"). Mode id, wallet and transfer
                // mode are inserted as they are.
                String MRREQ = "<MRREQ><REQTYPE>EBPGCHG</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPwd() + "</SMSPWD><TOPUPAMT>" + TextUtils.htmlEncode(amount) + "</TOPUPAMT><PMODE>" + selectedModeId + "</PMODE><WTYPE>" + selectedWallet + "</WTYPE><REM>" + TextUtils.htmlEncode(remarks) + "</REM><SMODE>" + transferMode + "</SMODE></MRREQ>";
                // The operation name given to the envelope must match the service method; the same
                // endpoint also takes the status update.
                String input = BasePage.buildSoapEnvelope(MRREQ, "EaseBuzzPG_GetTrnCharge");
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/DMRService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(input.getBytes());
                requestBuilder.setTag("EaseBuzzPG_GetTrnCharge");
                requestBuilder.setPriority(Priority.HIGH);
                requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        // A non-zero error code means a response came back, so code and body are
                        // logged as well; otherwise only the detail is logged.
                        if (anError.getErrorCode() != 0) {
                            Log.d("Orlen", "onError errorCode : " + anError.getErrorCode());
                            Log.d("Orlen", "onError errorBody : " + anError.getErrorBody());
                            Log.d("Orlen", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("Orlen", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.showErrorDialog(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips all handling, including dismissing the progress
                        // dialog.
                        if (!response.isEmpty()) {
                            try {
                                String resStr = response;
                                // Keeps the text from the first { to the last } to strip the SOAP
                                // wrapper, e.g. "<r>{"MRRESP":{...}}</r>" becomes
                                // "{"MRRESP":{...}}". With no braces, indexOf gives -1, substring
                                // throws, and the catch below shows the generic error.
                                resStr = resStr.substring(resStr.indexOf("{"), resStr.lastIndexOf("}") + 1);
                                JSONObject json = new JSONObject(resStr);
                                json = json.getJSONObject("MRRESP");
                                // STCODE 0 means success. STMSG is then an object with ACCKEY,
                                // TRNAMT and TRNCHG; on any other code it is a plain message
                                // string.
                                int status = json.getInt("STCODE");
                                // The progress dialog closes here only once parsing has got this
                                // far; earlier parse failures close it in the catch.
                                BasePage.dismissProgressDialog();
                                Log.d("Orlen", json.toString());
                                if (status == 0) {
                                    JSONObject js_res;
                                    js_res = json.getJSONObject("STMSG");
                                    // The access key is kept in a field because the confirm
                                    // dialog's OK handler reads it later to start checkout.
                                    accessKey = js_res.getString("ACCKEY");
                                    try {
                                        pendingText = "Please confirm Transaction \n" + "Amount : " + js_res.getString("TRNAMT") + "\nCharge : " + js_res.getString("TRNCHG");
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                        BasePage.showErrorDialog(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                    showConfirmDialog(EasebuzzWallet.this, pendingText, R.drawable.confirmation);
                                } else {
                                    BasePage.showErrorDialog(EasebuzzWallet.this, json.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                BasePage.dismissProgressDialog();
                                e.printStackTrace();
                                BasePage.showErrorDialog(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });
            } else {
                BasePage.dismissProgressDialog();
                BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            BasePage.dismissProgressDialog();
            ex.printStackTrace();
        }
    }
    /**
     * Builds a modal dialog on the success-message layout with OK and Cancel. It is not
     * cancelable, so the user must press one of the two buttons.
     */
    private void showConfirmDialog(Context context, String msg, int successIcon) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView error_msg = dialog.findViewById(R.id.txt_errormsg);
            Button ok = dialog.findViewById(R.id.btn_ok);
            Button cancel = dialog.findViewById(R.id.btn_cancel);
            ImageView icon = dialog.findViewById(R.id.error_icon);
            icon.setBackgroundResource(successIcon);
            error_msg.setText(msg);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent PWECouponsActivityIntent = new Intent(EasebuzzWallet.this,
                            PWECouponsActivity.class);
                    // REORDER_TO_FRONT brings an existing checkout activity forward instead of
                    // stacking a second copy.
                    PWECouponsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    PWECouponsActivityIntent.putExtra("access_key", accessKey);
                    PWECouponsActivityIntent.putExtra("pay_mode", "production");
                    // 987 is the request code that onActivityResult checks before it reads the
                    // kit's result.
                    startActivityForResult(PWECouponsActivityIntent, 987);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; accessKey keeps its value until the next
                    // charge response replaces it.
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
    @Override
    public void onValueChanged(int value) {
            // The passed value is ignored; the call just repeats the charge request with the
            // current form values.
            fetchTransactionCharge();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String response = null;
        int status = 1;
        JSONObject responseObj = new JSONObject();
        try {
            if (data != null) {
                if (requestCode == 987) {
                    // Example: an intent whose payment_response extra is a JSON string sends that
                    // string unchanged with status 0.
                    if (data.hasExtra("payment_response")) {
                        response = data.getStringExtra("payment_response");
                        status = 0;
                    } else if (data.getExtras() == null) {
                        responseObj.put("Error", "Invalid Data Value");
                        response = responseObj.toString();
                    } else {
                        responseExtras = data.getExtras();
                        if (responseExtras == null) {
                            responseObj.put("Error", "Invalid Data Extra");
                            response = responseObj.toString();
                        } else {
                            // Copies every extra into the JSON object under its own key, so the
                            // server receives the whole result bundle.
                            for (String s : responseExtras.keySet()) {
                                responseObj.put(s, responseExtras.get(s));
                            }
                            response = responseObj.toString();
                            status = 0;
                        }
                    }

                } else {
                    responseObj.put("Error", "Invalid Request Code");
                    response = responseObj.toString();
                }
            } else {
                responseObj.put("Error", "Invalid Data");
                response = responseObj.toString();
            }
            // Only a null payment_response value can leave response null here; it is turned into
            // an empty string before encoding.
            response = (response == null ? "" : response);
            // Runs even when the checkout returned nothing, so the server is told about abandoned
            // or failed payments as well.
            updateTransactionStatus(response, status);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports the checkout outcome to the server and, on success, updates the stored balance data
     * and resets the form for another top-up.
     */
    private void updateTransactionStatus(String response, int status) {
        try {
            if (BasePage.isNetworkConnected(this)) {
                BasePage.showProgressDialog(this);
                // The response text is htmlEncoded so its JSON quotes and braces survive inside
                // RESPARA; for example " becomes &quot;. RC carries the 0/1 status worked out in
                // onActivityResult.
                String MRREQ = "<MRREQ><REQTYPE>EBPGTRN</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPwd() + "</SMSPWD><RESPARA>" + TextUtils.htmlEncode(response) + "</RESPARA><RC>" + status + "</RC></MRREQ>";
                String input = BasePage.buildSoapEnvelope(MRREQ, "EaseBuzzPG_TransactionStatusUpdate");
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/DMRService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(input.getBytes());
                requestBuilder.setTag("EaseBuzzPG_TransactionStatusUpdate");
                requestBuilder.setPriority(Priority.HIGH);
                requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        if (anError.getErrorCode() != 0) {
                            Log.d("Orlen", "onError errorCode : " + anError.getErrorCode());
                            Log.d("Orlen", "onError errorBody : " + anError.getErrorBody());
                            Log.d("Orlen", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("Orlen", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.showErrorDialog(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String resStr = response;
                                resStr = resStr.substring(resStr.indexOf("{"), resStr.lastIndexOf("}") + 1);
                                JSONObject json = new JSONObject(resStr);
                                json = json.getJSONObject("MRRESP");
                                // This local status is the server's STCODE and hides the method's
                                // status parameter inside the callback.
                                int status = json.getInt("STCODE");
                                BasePage.dismissProgressDialog();
                                Log.d("Orlen", json.toString());
                                if (status == 0) {
                                    // The shared error-dialog helper also shows the success
                                    // message, with the success icon instead of the error one.
                                    BasePage.showErrorDialog(EasebuzzWallet.this, json.getString("STMSG"), R.drawable.success);
                                    // BALANCE, DISCOUNT and OS are saved to AppPrefs before
                                    // refreshBalance, so the refresh can show the new values.
                                    AppPrefs.setBalance(json.getString("BALANCE"));
                                    AppPrefs.setDiscount(json.getString("DISCOUNT"));
                                    AppPrefs.setOs(json.getString("OS"));
                                    BasePage.refreshBalance(EasebuzzWallet.this);
                                    // The form is cleared and the spinner reset to the first mode,
                                    // ready for the next top-up.
                                    etAmount.setText("");
                                    etRemarks.setText("");
                                    spMode.setSelection(0);
                                } else {
                                    BasePage.showErrorDialog(EasebuzzWallet.this, json.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                BasePage.dismissProgressDialog();
                                e.printStackTrace();
                                BasePage.showErrorDialog(EasebuzzWallet.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            } } } });
            } else {
                // No progress dialog was opened on this path, so there is nothing to dismiss
                // before the message.
                BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to an existing HomePage instance, removing the activities above it,
        // and the backpage extra tells it the user came back to home.
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // finish() removes this screen, so going back from HomePage does not return to the top-up
        // form.
        finish();
    }
}
