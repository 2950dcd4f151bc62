/*
 * Fetches the user's credit card refund transactions from a SOAP web service and lists them in a
 * RecyclerView. onCreate calls loadRefunds, which builds an XML request from the mobile number and
 * SMS password in AppPrefs, wraps it with buildSoapEnvelope and posts it with AndroidNetworking.
 * The response handler cuts out the JSON it carries and checks STCODE. It then turns each STMSG
 * entry into a RefundTransaction, stores them in the static transactionList and attaches a
 * RefundAdapter. Failure paths close the progress dialog and show the server message, the
 * trnnotfound string or the checkinternet string.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.Activity.HomePage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CreditCardRefund extends BaseActivity {


    /**
     * Sent as the SERTYP element of every request from this screen.
     */
    String serviceType = "97";
    RecyclerView recyclerView;
    /**
     * Static, so the last parsed list outlives this activity instance. It is replaced with a new
     * list each time a response arrives with STCODE 0.
     */
    public static ArrayList<RefundTransaction> transactionList;

    @Override
    public void onBackPressed() {
        // Unlike the other pages, "backpage" is set to "report" here, and no transition animation
        // is applied.
        finish();
        Intent intent = new Intent(CreditCardRefund.this, HomePage.class);
        intent.putExtra("backpage", "report");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditcard_refund);

        setupHeader();
        String txt_cc_refund = getResources().getString(R.string.lbl_creditcard);
        setTitleOnly("Credit Card Refund");

        recyclerView = findViewById(R.id.recyclerview);

        // Loading starts as soon as the views are set up, and the list shows nothing until the
        // response arrives.
        loadRefunds();

    }


    /**
     * Sends the request asynchronously: the method returns once the call is queued, and the list
     * is filled later in the listener's onResponse.
     */
    public void loadRefunds() {


        try {
            if (!isNetworkConnected(this)) {
                showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                // The progress dialog opened here has to be closed on every outcome, which is why
                // both onResponse and onError call dismissProgressDialog.
                showProgressDialog(CreditCardRefund.this);
                // Both AppPrefs values are trimmed before they go into the XML, so leading or
                // trailing spaces do not reach the server.
                String request = "<MRREQ><REQTYPE>PSCTRP</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><SERTYP>" + serviceType + "</SERTYP></MRREQ>";
                // The request XML and the operation name PSCC_TrnRefundReport go to
                // buildSoapEnvelope, and the string it returns is the whole POST body.
                String requestEnvelope = buildSoapEnvelope(request, "PSCC_TrnRefundReport");

                ANRequest.PostRequestBuilder service_call = AndroidNetworking.post("https://www.payments.example/mRechargeWSA/Otherservice.asmx");
                service_call.setContentType("application/soap+xml");
                // String.getBytes() with no argument uses the platform default charset, which on
                // Android is UTF-8.
                service_call.addByteBody(requestEnvelope.getBytes());
                service_call.setPriority(Priority.HIGH);
                // The tag equals the operation name, so AndroidNetworking can identify this
                // request by it.
                service_call.setTag("PSCC_TrnRefundReport");
                service_call.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject responseJson = null;
                        try {
                            // The JSON payload is embedded inside the SOAP response
                            String strResp;
                            // For a body such as <r>{"MRRESP":{"STCODE":0}}</r>, the substring
                            // runs from the first "{" to the last "}" and gives
                            // {"MRRESP":{"STCODE":0}}. If there is no "{", fIndex is -1, substring
                            // throws StringIndexOutOfBoundsException and responseJson stays null.
                            int fIndex = response.indexOf("{");
                            int lIndex = response.lastIndexOf("}");
                            strResp = response.substring(fIndex, lIndex + 1);

                            responseJson = new JSONObject(strResp);
                        } catch (JSONException | StringIndexOutOfBoundsException e1) {
                            e1.printStackTrace();
                        }

                        if (responseJson != null) {
                            try {

                                JSONObject MRRESPObject = responseJson.getJSONObject("MRRESP");
                                // getInt throws when STCODE is absent or not numeric, which sends
                                // control to the catch below.
                                int stcode = MRRESPObject.getInt("STCODE");

                                if (stcode == 0) {
                                    // A new list is created for each successful response, so
                                    // entries from an earlier load never carry over.
                                    transactionList = new ArrayList<RefundTransaction>();
                                    JSONArray jsonArrChild;

                                    // STMSG is an array for several transactions and an object for a single one
                                    if (MRRESPObject.get("STMSG") instanceof JSONArray) {
                                        jsonArrChild = MRRESPObject.getJSONArray("STMSG");


                                        // Every entry must contain all thirteen keys read below. A
                                        // single absent key throws and stops the whole list, not
                                        // just that entry.
                                        for (int j = 0; j < jsonArrChild.length(); j++) {
                                            JSONObject jsonObjInner = jsonArrChild.getJSONObject(j);

                                            RefundTransaction tn = new RefundTransaction();
                                            tn.setTrnNo(jsonObjInner.getString("TRNNO"));
                                            tn.setDate(jsonObjInner.getString("TRNDATE"));
                                            tn.setRrn(jsonObjInner.getString("RRN"));
                                            tn.setRemarks(jsonObjInner.getString("REM"));
                                            // The UDF fields map as follows: UDF1 to Aadhar, UDF2
                                            // to bank name, UDF3 to card type and UDF4 to
                                            // available balance, the same in both branches.
                                            tn.setBankName(jsonObjInner.getString("UDF2"));
                                            tn.setAadhar(jsonObjInner.getString("UDF1"));
                                            tn.setCardType(jsonObjInner.getString("UDF3"));
                                            tn.setAmount(jsonObjInner.getString("AMT"));
                                            tn.setAvailableBalance(jsonObjInner.getString("UDF4"));

                                            tn.setDiscountPercent(jsonObjInner.getString("DP"));
                                            tn.setDiscountAmount(jsonObjInner.getString("DR"));
                                            tn.setStatus(jsonObjInner.getString("STATUSTEXT"));
                                            // CHARGE is passed to setCharge, and the field
                                            // mapping here must match the single-object branch
                                            // below.
                                            tn.setCharge(jsonObjInner.getString("CHARGE"));
                                            transactionList.add(tn);

                                        }

                                    } else {
                                        // A single transaction arrives as an object and is stored
                                        // as a list of one.
                                        JSONObject jsonInner = MRRESPObject.getJSONObject("STMSG");
                                        RefundTransaction tn = new RefundTransaction();
                                        tn.setTrnNo(jsonInner.getString("TRNNO"));
                                        tn.setDate(jsonInner.getString("TRNDATE"));
                                        tn.setRrn(jsonInner.getString("RRN"));
                                        tn.setRemarks(jsonInner.getString("REM"));
                                        tn.setBankName(jsonInner.getString("UDF2"));
                                        tn.setAadhar(jsonInner.getString("UDF1"));
                                        tn.setCardType(jsonInner.getString("UDF3"));
                                        tn.setAmount(jsonInner.getString("AMT"));
                                        tn.setAvailableBalance(jsonInner.getString("UDF4"));

                                        tn.setDiscountPercent(jsonInner.getString("DP"));
                                        tn.setDiscountAmount(jsonInner.getString("DR"));
                                        tn.setStatus(jsonInner.getString("STATUSTEXT"));
                                        tn.setCharge(jsonInner.getString("CHARGE"));
                                        transactionList.add(tn);


                                    }

                                    // An empty STMSG array leaves the size at 0, so no adapter or
                                    // layout manager is set and the RecyclerView keeps whatever it
                                    // showed before.
                                    if (transactionList.size() > 0) {
                                        RefundAdapter mAdapter = new RefundAdapter(transactionList, CreditCardRefund.this);
                                        LinearLayoutManager layoutManager2 = new LinearLayoutManager(CreditCardRefund.this);
                                        recyclerView.setLayoutManager(layoutManager2);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(mAdapter);

                                    }


                                } else {
                                    // For a non-zero STCODE, STMSG holds the text shown to the
                                    // user instead of transaction data.
                                    dismissProgressDialog();
                                    String errorMessage = MRRESPObject.getString("STMSG");
                                    showErrorDialog(CreditCardRefund.this, errorMessage, R.drawable.error);

                                }
                            } catch (Exception e) {
                                // A missing key makes getString or getInt throw. The dialog is
                                // then dismissed and the "trnnotfound" message is shown.
                                e.printStackTrace();
                                dismissProgressDialog();
                                showErrorDialog(CreditCardRefund.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                            }
                        } else {
                            dismissProgressDialog();
                            showErrorDialog(CreditCardRefund.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                        }

                        // Closes the dialog on the success path, where the branches above do not;
                        // on the other paths it runs a second time after their own call.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Every network or HTTP failure shows the checkinternet message, whatever
                        // its actual cause.
                        anError.printStackTrace();
                        dismissProgressDialog();
                        showErrorDialog(CreditCardRefund.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                });
            }
        } catch (Exception ex) {
            // Only exceptions thrown while building or queuing the request reach this catch. They
            // are printed, and nothing is shown to the user.
            ex.printStackTrace();

        }


    }

}
