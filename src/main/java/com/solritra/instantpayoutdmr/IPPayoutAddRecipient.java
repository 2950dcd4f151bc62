/*
 * Collects a beneficiary's name, mobile, account number and IFSC, checks them, and sends them in
 * one add request for the sender whose mobile is stored in SenderPrefStore. The request is MRREQ
 * XML of type IPBPAB, wrapped in a SOAP envelope and posted to DMRService.asmx. The reply text
 * carries JSON whose MRRESP object decides the outcome. A progress dialog covers the call and is
 * dismissed before any reply or error is handled.
 */
package com.solritra.instantpayoutdmr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;

import org.json.JSONObject;

/**
 * Adds a beneficiary for the current sender. On success the screen closes with RESULT_OK, and the
 * send screen reloads the sender with the new beneficiary list.
 */
public class IPPayoutAddRecipient extends IPPayoutBasePage {

    /**
     * Bound in onCreate, so addRecipient, reached only through the submit button, can read them.
     */
    private EditText nameInput, mobileInput, accountInput, ifscInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ippayoutaddrecipient);
        nameInput = findViewById(R.id.add_name);
        mobileInput = findViewById(R.id.add_mobile);
        accountInput = findViewById(R.id.add_acno);
        ifscInput = findViewById(R.id.add_ifsc);
        findViewById(R.id.add_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRecipient();
            }
        });
    }

    /**
     * Checks run in form order and stop at the first failure, so one message shows at a time and
     * nothing is sent. Only the mobile is checked for length: exactly 10 characters after
     * trimming, so 10 passes while 9 or 11 fail.
     */
    private void addRecipient() {
        String name = nameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String accountNo = accountInput.getText().toString().trim();
        String ifsc = ifscInput.getText().toString().trim();
        if (name.isEmpty()) {
            showErrorDialog(this, "Kindly Provide Beneficiary Name");
            return;
        }
        if (mobile.length() != 10) {
            showErrorDialog(this, "Kindly Provide 10 Digit Beneficiary Mobile No.");
            return;
        }
        if (accountNo.isEmpty()) {
            showErrorDialog(this, "Kindly Provide Account No.");
            return;
        }
        if (ifsc.isEmpty()) {
            showErrorDialog(this, "Kindly Provide IFSC Code");
            return;
        }
        // User text and the stored sender mobile go through htmlEncode, so characters such as < or
        // & arrive as entities instead of breaking the XML. The AppPrefs values are only trimmed.
        // With no sender stored, CM is empty.
        String request = "<MRREQ><REQTYPE>IPBPAB</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                + AppPrefs.getSmsPwd().trim() + "</SMSPWD><CM>"
                + TextUtils.htmlEncode(new SenderPrefStore(this).readString(SenderPrefStore.keySenderMobNo, "")) + "</CM><RNM>"
                + TextUtils.htmlEncode(name) + "</RNM><RMNO>" + TextUtils.htmlEncode(mobile) + "</RMNO><ACNO>"
                + TextUtils.htmlEncode(accountNo) + "</ACNO><IFSC>" + TextUtils.htmlEncode(ifsc) + "</IFSC></MRREQ>";
        String envelope = BasePage.buildSoapEnvelope(request, "IPBP_AddBeneficiary");
        BasePage.showProgressDialog(this);
        // getBytes() encodes the envelope with the platform default charset.
        AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes())
                .setTag("IPBP_AddBeneficiary")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        try {
                            // The reply is text with JSON inside; the part from the first { to the
                            // last } is parsed, e.g. <r>{"MRRESP":{"STCODE":0}}</r> gives
                            // {"MRRESP":{"STCODE":0}}. With no brace, indexOf yields -1, substring
                            // throws, and the catch below shows the common error.
                            JSONObject respObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // STCODE 0 is success; any other code shows STMSG and keeps the form
                            // open for another try.
                            if (respObj.getInt("STCODE") == 0) {
                                Toast.makeText(IPPayoutAddRecipient.this, respObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                // setResult must come before finish so the calling screen receives
                                // RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showErrorDialog(IPPayoutAddRecipient.this, respObj.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            // Covers a bad reply shape, a missing MRRESP, STCODE or STMSG key, or
                            // a non-numeric STCODE.
                            e.printStackTrace();
                            showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        showErrorDialog(IPPayoutAddRecipient.this, getResources().getString(R.string.common_error));
                    }
                });
    }
}
