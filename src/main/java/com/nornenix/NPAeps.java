/*
 * Collects the Aadhaar number, device type, mobile number, bank and, where needed, an amount, then
 * runs a two-step exchange with the chosen fingerprint service app. An INFO intent checks the
 * device first. A CAPTURE intent, with PID options built from the device's DEVICE_INFO, then
 * returns PID_DATA, and a confirmation dialog calls send(). send() posts the request and
 * showResult() turns the reply into a message dialog. method() and takesAmount() are the points a
 * subclass overrides to fix the transaction type, and the package-private trnTypeSpinner and
 * amountInput fields let it hide or use those views.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.nornenix.BeansLib.AppSession;
import com.nornenix.adpter.StateSpinnerAdapter;
import com.nornenix.interface_.ServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * AEPS page of the module, opened after a successful 2FA authentication (extra pagenm "Home"):
 * cash withdrawal, balance enquiry or mini statement on the customer's Aadhaar. The fingerprint is
 * captured through the RD-service INFO and CAPTURE intents as on NPAepsFAAuthentication, and the
 * request goes to AEPS1Service.ashx as the CData request that page builds; Method is the
 * transaction's place in AepsTrnOption (1 withdrawal, 2 balance, 3 statement).
 */
public class NPAeps extends MainActivity {

    /**
     * The two request codes tell the onActivityResult paths apart and choose the failure message.
     */
    private static final int captureRequestCode = 7000;
    private static final int serviceDiscoveryRequestCode = 7006;

    Spinner trnTypeSpinner;
    private Spinner serviceSpinner;
    private Spinner bankSpinner;
    private EditText aadhaarInput;
    private EditText mobileInput;
    EditText amountInput;
    /**
     * Indexed by the serviceSpinner position, so its entries must line up with NPRDserviceType;
     * position 0 is the placeholder that onConfirmClick refuses.
     */
    private String[] packages;
    /**
     * Indexed by the bankSpinner position in line with NPBankName; send() parses each entry as a
     * long.
     */
    private String[] bankIins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_aeps);
        // The colour comes from the host's session string, e.g. "#1565C0"; Color.parseColor throws
        // for a string it cannot parse.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.themeColor())));
        setTitle(getString(R.string.aeps));
        trnTypeSpinner = findViewById(R.id.np_trntype);
        serviceSpinner = findViewById(R.id.npserviceOption);
        bankSpinner = findViewById(R.id.np_bank);
        aadhaarInput = findViewById(R.id.npet_uid);
        mobileInput = findViewById(R.id.npet_mobile);
        amountInput = findViewById(R.id.npet_amount);
        packages = getResources().getStringArray(R.array.NPRDservicePackage);
        bankIins = getResources().getStringArray(R.array.NPBankIIN);
        List<String> types = Arrays.asList(getResources().getStringArray(R.array.AepsTrnOption));
        // "All Type" is left out, so position + 1 is the transaction's Method.
        trnTypeSpinner.setAdapter(new StateSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, types.subList(1, types.size())));
        serviceSpinner.setAdapter(new StateSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc,
                Arrays.asList(getResources().getStringArray(R.array.NPRDserviceType))));
        bankSpinner.setAdapter(new StateSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc,
                Arrays.asList(getResources().getStringArray(R.array.NPBankName))));
        trnTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recomputed on every selection. Picking the first entry (Method 1) shows the
                // amount field, and the other entries hide it; a subclass that overrides
                // takesAmount fixes this instead.
                amountInput.setVisibility(takesAmount() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
    }

    String method() {
        // Position 0 maps to "1", 1 to "2" and 2 to "3".
        return String.valueOf(trnTypeSpinner.getSelectedItemPosition() + 1);
    }

    boolean takesAmount() {
        return method().equals("1");
    }

    private int amount() {
        // 0 for types without an amount. onConfirmClick only calls this after the emptiness check,
        // so parseInt never sees an empty field from there.
        return takesAmount() ? Integer.parseInt(amountInput.getText().toString()) : 0;
    }

    private void onConfirmClick() {
        // Checks run in PSAeps_Activity's order: Aadhaar, device type, mobile, amount, bank.
        if (aadhaarInput.getText().toString().isEmpty()) {
            showMessage(this, getString(R.string.plsenteraaharno), R.drawable.nperror);
            aadhaarInput.requestFocus();
        } else if (serviceSpinner.getSelectedItemPosition() == 0) {
            showMessage(this, "Please Select Device Type", R.drawable.nperror);
        } else if (mobileInput.getText().length() != 10) {
            showMessage(this, getString(R.string.plsentermobileno), R.drawable.nperror);
            mobileInput.requestFocus();
        } else if (takesAmount() && amountInput.getText().toString().isEmpty()) {
            showMessage(this, getString(R.string.plsenteramnt), R.drawable.nperror);
            amountInput.requestFocus();
        } else if (takesAmount() && amount() <= 0) {
            showMessage(this, getString(R.string.plsentercrectamnt), R.drawable.nperror);
            amountInput.requestFocus();
        } else if (bankSpinner.getSelectedItemPosition() == 0) {
            showMessage(this, "Please Select Bank", R.drawable.nperror);
        } else {
            // Step one asks the chosen RD-service package for device status; its reply comes back
            // to onActivityResult under serviceDiscoveryRequestCode.
            Intent info = new Intent("in.gov.uidai.rdservice.fp.INFO");
            info.setPackage(packages[serviceSpinner.getSelectedItemPosition()]);
            startActivityForResult(Intent.createChooser(info, "Select app for fingerprint capture"), serviceDiscoveryRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from either step ends the flow with a message that depends
        // on the step.
        if (resultCode != RESULT_OK) {
            showMessage(this, requestCode == captureRequestCode ? "Fingerprint capture failed! , please try again"
                    : "Service Discovery Failed! , please try again", R.drawable.nperror);
        } else if (data == null || data.getExtras() == null) {
            // An OK result without extras is dropped without any message.
            return;
        } else if (requestCode == serviceDiscoveryRequestCode) {
            String status = data.getExtras().getString("RD_SERVICE_INFO", "");
            // NOTREADY anywhere in RD_SERVICE_INFO stops the flow here; an empty value gets its
            // own message.
            if (status.contains("NOTREADY")) {
                showMessage(this, getString(R.string.nprdservicestatus), R.drawable.nperror);
            } else if (status.isEmpty()) {
                showMessage(this, getString(R.string.nprdservicestatusother), R.drawable.nperror);
            } else {
                // Device options inside DEVICE_INFO's additional_info go into CustOpts.
                String deviceInfo = data.getExtras().getString("DEVICE_INFO", "");
                String additionalInfo = "";
                if (deviceInfo.contains("<additional_info>")) {
                    // For example, "...<additional_info><Param name="x"/></additional_info>..."
                    // gives "<Param name="x"/>". Without a closing tag, everything after the
                    // opening tag is used; without the opening tag, CustOpts stays empty.
                    additionalInfo = deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + "<additional_info>".length());
                    if (additionalInfo.contains("</additional_info>")) {
                        additionalInfo = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"));
                    }
                }
                Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                capture.setPackage(packages[serviceSpinner.getSelectedItemPosition()]);
                // Asks for one finger (fCount 1) with no iris or face, PID version 2.0 and a 20000
                // ms timeout.
                capture.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\">"
                        + "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" "
                        + "pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>"
                        + "<CustOpts>" + additionalInfo + "</CustOpts></PidOptions>");
                // Step two: the capture result comes back under captureRequestCode, using the same
                // package as step one.
                startActivityForResult(Intent.createChooser(capture, "Select app for fingerprint capture"), captureRequestCode);
            }
        } else if (requestCode == captureRequestCode) {
            final String pidData = data.getExtras().getString("PID_DATA", "");
            if (pidData.isEmpty()) {
                showMessage(this, "Empty data capture , please try again", R.drawable.nperror);
                return;
            }
            // The dialog repeats the Aadhaar and mobile numbers, plus the amount when one is
            // taken; only its OK button sends the request.
            new AwesomeInfoDialog(this).setTitle(AppSession.dialogTitle())
                    .setMessage("Please Confirm Transaction\nAadhaarNo : " + aadhaarInput.getText() + "\nMobileNo : "
                            + mobileInput.getText() + (takesAmount() ? "\nAmount : " + amount() : ""))
                    .setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true).setPositiveButtonText(getString(R.string.dialog_ok_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // The PID XML is HTML-escaped before it is placed in the JSON.
                            send(TextUtils.htmlEncode(pidData));
                        }
                    }).show();
        }
    }

    /** Posts the transaction as Base64 JSON in CData, as NPAepsFAAuthentication posts the 2FA. */
    private void send(String pidData) {
        JSONObject request = new JSONObject();
        try {
            int bank = bankSpinner.getSelectedItemPosition();
            // BIN is the IIN at the bank's position, sent as a number. AMT is 0 for types without
            // an amount. TMD is fixed at "31", and RDCI holds the trimmed PID data.
            request.put("SSNID", AppSession.sessionId()).put("ASKEY", AppSession.accessKey()).put("Method", method())
                    .put("UID", aadhaarInput.getText().toString()).put("CNO", mobileInput.getText().toString())
                    .put("BIN", Long.parseLong(bankIins[bank])).put("BNM", bankSpinner.getSelectedItem().toString())
                    .put("AMT", amount()).put("TMD", "31").put("LAT", AppSession.latitude()).put("LNG", AppSession.longitude())
                    .put("RDCI", pidData.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgress(this);
        // Method is sent both in the query string and inside the JSON.
        AndroidNetworking.post("https://api.recharge-gateway.example/NPWAPIWH/AEPS1Service.ashx?&Method=" + method())
                .setPriority(Priority.MEDIUM)
                .addBodyParameter("CData", Base64.encodeToString(request.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT))
                .setContentType("application/text")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String result) {
                        hideProgress();
                        showResult(result);
                    }

                    @Override
                    public void onError(ANError anError) {
                        hideProgress();
                        // The network error detail is shown after the word "Anerror".
                        showMessage(NPAeps.this, "Anerror" + anError.getErrorDetail(), R.drawable.nperror);
                    }
                });
    }

    /** Shows Success's transaction as PSAeps_Activity does, with the statement's rows under it, or Error. */
    private void showResult(String result) {
        try {
            // A reply that is not JSON falls into the catch and shows the generic error.
            JSONObject reply = new JSONObject(result);
            JSONObject done = reply.optJSONObject("Success");
            if (done == null) {
                // With no Success object, shows Error's text, or the raw reply when Error is
                // absent too.
                showMessage(this, reply.optString("Error", result), R.drawable.nperror);
                return;
            }
            // getString throws if any of these six keys is missing, which also ends in the generic
            // error.
            StringBuilder output = new StringBuilder("Message :" + done.getString("MSG") + "\nTrn ID :" + done.getString("TRID")
                    + "\nTrn Date : " + done.getString("TRDATE") + "\nRRN : " + done.getString("RRN") + "\nAmount : "
                    + done.getString("AMT") + "\nAccount Bal : " + done.getString("AAB"));
            JSONArray mini = done.optJSONArray("MINI");
            // MINI is optional. Each row adds one line, e.g.
            // {"DATE":"d1","TXNTYP":"CR","AMT":"500","NAR":"CASH"} adds "d1  CR  500  CASH".
            for (int i = 0; mini != null && i < mini.length(); i++) {
                JSONObject row = mini.getJSONObject(i);
                output.append("\n").append(row.getString("DATE")).append("  ").append(row.getString("TXNTYP")).append("  ")
                        .append(row.getString("AMT")).append("  ").append(row.getString("NAR"));
            }
            showMessage(this, output.toString(), R.drawable.ic_success);
            // The inputs are cleared only after a reply with Success; the spinners keep their
            // choices.
            aadhaarInput.setText("");
            mobileInput.setText("");
            amountInput.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(this, getString(R.string.nperror_occured), R.drawable.nperror);
        }
    }

    @Override
    public void onBackPressed() {
        // As on the other module pages: close the session and return msg and Sertype to the
        // caller, or go to the module's home page when no service session is open.
        if (AppSession.isSessionOpen() && !AppSession.serviceType().isEmpty()) {
            // The result is set only when the close call's reply parses; on failure the error
            // dialog shows and the page stays open. msg carries the STMSG that callWebService
            // stored.
            callWebService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this, new ServiceCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    Intent result = new Intent();
                    result.putExtra("msg", getResultMessage());
                    result.putExtra("Sertype", AppSession.serviceType());
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        } else {
            // Without a service session, back opens the module's home page and closes this one.
            startActivity(new Intent(this, NPHomePage.class));
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
    }
}
