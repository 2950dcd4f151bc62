/*
 * Runs a two-step settlement of the available balance, either to the wallet (STYPE 1) or to a bank
 * account, through SOAP posts whose replies carry JSON. onCreate fills both amount fields from the
 * stored balance, loads banks into bankSpinner with loadBankList(11), and fills the payment mode
 * spinner. Submit validates the input and calls requestSettlement, whose reply is shown by
 * showConfirmDialog; its OK button calls confirmSettlement, which resets the form and calls
 * fetchBalance on success. The callbacks share bankList, selectedBankId and PaymentMode with the
 * spinner listeners, so bank positions must stay in line with bankList.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.BalanceTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.BankBean;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.SelfBankMaster;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.DescriptionArrayAdapter;
import com.bellatia.adapter.StatusSpinnerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Views and selection state are fields because the network callbacks and the view listeners run
 * after onCreate has returned, and they must read and reset the same widgets.
 */
public class AEPSSettlement extends BaseActivity {

    private Button submitButton;
    private EditText availableAmountField;
    private EditText settlementAmountField;
    private EditText accountNoField;
    private EditText remarksField;
    private RadioButton walletRadio;
    private Spinner bankSpinner;
    private Spinner paymentModeSpinner;
    private LinearLayout bankLayout;

    /**
     * Filled only by loadBankList, in server order. Spinner position i maps to bankList.get(i),
     * because the adapter is built from this same list. Position 0 (the first entry the server
     * returns) is treated as "no bank selected" by both the spinner listener and the submit
     * checks.
     */
    private ArrayList<BankBean> bankList;
    /**
     * Sent as BID in both requests. It is set only when a bank at position above 0 is picked.
     * Selecting position 0 later does not change it, because the listener skips that position.
     */
    private int selectedBankId = 0;
    /**
     * Maps each name in R.array.paymentmod to its index as a string, for example the third entry
     * maps to "2". Filled once in onCreate.
     */
    private HashMap<String, String> paymentModeCodes = new HashMap<>();
    StatusSpinnerAdapter paymentModeAdapter;
    /**
     * Backing list of paymentModeAdapter, in array order, so spinner position equals array index.
     */
    ArrayList<String> paymentModeNames = new ArrayList<>();
    TextView selfBankText;

    /**
     * Code sent as PAYMODE by confirmSettlement. It is set from the selected spinner text there
     * (IMPS 5, NEFT 4, RTGS 13) and reset to 0 after a confirmed settlement. Text matching none of
     * the three leaves the previous value in place.
     */
    int PaymentMode = 0;

    /**
     * First step: asks the server what the settlement would cost, and sends nothing about remarks
     * or payment mode. The amount is concatenated as a Java double, so 250 is sent as "250.0". The
     * account number is HTML-encoded so characters such as '<' or '&' cannot break the XML.
     */
    private void requestSettlement(double amount, String accno) {
        try {
            if (BasePage.isNetworkConnected(AEPSSettlement.this)) {
                // STYPE: 1 = wallet, 2 = bank
                String strRequest = "<MRREQ><REQTYPE>ASR</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD><STYPE>" + (walletRadio.isChecked() ? 1 : 2) + "</STYPE><SAMOUNT>" + amount + "</SAMOUNT><BID>" + selectedBankId + "</BID><ACNO>" + TextUtils.htmlEncode(accno) + "</ACNO></MRREQ>";
                // The second argument names the SOAP operation. The same text is used as the
                // networking tag below.
                String finalRequest = BasePage.buildSoapEnvelope(strRequest, "AEPSSettlementRequest");
                BasePage.showProgressDialog(AEPSSettlement.this);
                // The envelope is posted as raw bytes with a SOAP content type. getBytes uses the
                // platform default charset, which is UTF-8 on Android.
                ANRequest.PostRequestBuilder JsonPostRequest = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/OtherService.asmx");
                JsonPostRequest.setContentType("application/soap+xml");
                JsonPostRequest.addByteBody(finalRequest.getBytes());
                JsonPostRequest.setTag("AEPSSettlementRequest");
                JsonPostRequest.setPriority(Priority.HIGH);
                JsonPostRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();

                        // A nonzero ANError code is the HTTP status of a response that came back,
                        // so its body is worth logging. Code 0 means no response arrived, so only
                        // the detail is logged. Either way the user sees the same generic error.
                        if (anError.getErrorCode() != 0) {
                            Log.d("Tester", "onError errorCode : " + anError.getErrorCode());
                            Log.d("Tester", "onError errorBody : " + anError.getErrorBody());
                            Log.d("Tester", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("Tester", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.showErrorDialog(AEPSSettlement.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String Response) {
                        BasePage.dismissProgressDialog();
                        // An empty reply dismisses the progress dialog and shows nothing else.
                        if (!Response.isEmpty()) {
                            try {
                                String st = Response;
                                // The JSON sits inside the SOAP XML, so the text from the first
                                // '{' to the last '}' inclusive is cut out. If there is no '{',
                                // indexOf gives -1 and substring throws, which ends in the generic
                                // error dialog below.
                                st = st.substring(st.indexOf("{"), st.lastIndexOf("}") + 1);
                                JSONObject jsonObj = new JSONObject(st);
                                JSONObject jsonMRRESPObj = jsonObj.getJSONObject("MRRESP");
                                // STCODE 0 means success. With any other code, STMSG is a plain
                                // message shown as the error.
                                int STCode = jsonMRRESPObj.getInt("STCODE");
                                BasePage.dismissProgressDialog();
                                Log.d("Tester", jsonMRRESPObj.toString());
                                String Message;
                                if (STCode == 0) {
                                    // On success STMSG is an object. Its charge, discount and
                                    // transfer fields are joined into the summary text, while the
                                    // amount shown is the one sent, not one read back.
                                    JSONObject jsonSTMSGObj = jsonMRRESPObj.getJSONObject("STMSG");

                                    Message = "Type : " + jsonSTMSGObj.getString("STYPE") + "\n";
                                    Message += "Amount : " + amount + "\n";
                                    Message += "Charge : " + jsonSTMSGObj.getString("CHG") + "\n";
                                    Message += "Disc(%) : " + jsonSTMSGObj.getString("DPER") + "\n";
                                    Message += "Disc(Rs) : " + jsonSTMSGObj.getString("DRS") + "\n";
                                    Message += "Transfer Amount : " + jsonSTMSGObj.getString("TAMT") + "\n";
                                    // The bank name is read through the spinner's current
                                    // position, which relies on bankList and the adapter sharing
                                    // the same order.
                                    if (!walletRadio.isChecked()) {
                                        Message += "Bank Name : " + bankList.get(bankSpinner.getSelectedItemPosition()).getBankName() + "\n" +
                                                "Account No : " + accno;
                                    } else {
                                        Message += "Bank Name : " + "N/A " + "\n" +
                                                "Account No : " + "N/A";
                                    }
                                    // amount and accno are carried into the dialog, so the
                                    // confirming request sends exactly the values that were
                                    // previewed.
                                    showConfirmDialog(AEPSSettlement.this, amount, accno, Message, R.drawable.confirmation);
                                } else {
                                    Message = jsonMRRESPObj.getString("STMSG");
                                    BasePage.showErrorDialog(AEPSSettlement.this, Message, R.drawable.error);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showErrorDialog(AEPSSettlement.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }
                });
            } else {
                BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            // Exceptions thrown while building or queuing the request are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Second step: sends the confirmed settlement. Remarks are read here, at confirm time, and the
     * payment mode code is taken from the spinner text.
     */
    private void confirmSettlement(double amount, String accno) {

        String method = paymentModeSpinner.getSelectedItem().toString();
        // Used as STYPE only when the wallet radio is unchecked. The value 2 matches the bank
        // STYPE sent by requestSettlement.
        int paymentmode = 2;
        // Matches the exact entry text. The strings in R.array.paymentmod must read "IMPS", "NEFT"
        // or "RTGS" for a code to be set.
        switch (method) {
            case "IMPS":
                PaymentMode = 5;
                break;
            case "NEFT":
                PaymentMode = 4;
                break;
            case "RTGS":
                PaymentMode = 13;
                break;
        }
        try {
            if (BasePage.isNetworkConnected(AEPSSettlement.this)) {
                // Same fields as the preview request, plus HTML-encoded REMARKS and the PAYMODE
                // code.
                String strRequest = "<MRREQ><REQTYPE>ASCR</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD><STYPE>" + (walletRadio.isChecked() ? 1 : paymentmode) + "</STYPE><SAMOUNT>" + amount + "</SAMOUNT><BID>" + selectedBankId + "</BID><ACNO>" + TextUtils.htmlEncode(accno) + "</ACNO><REMARKS>"+ TextUtils.htmlEncode(remarksField.getText().toString())+"</REMARKS><PAYMODE>"+PaymentMode+"</PAYMODE></MRREQ>";
                String finalRequest = BasePage.buildSoapEnvelope(strRequest, "AEPSSettlementConfirmRequest");
                BasePage.showProgressDialog(AEPSSettlement.this);
                ANRequest.PostRequestBuilder JsonPostRequest = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/OtherService.asmx");
                JsonPostRequest.setContentType("application/soap+xml");
                JsonPostRequest.addByteBody(finalRequest.getBytes());
                JsonPostRequest.setTag("AEPSSettlementConfirmRequest");
                JsonPostRequest.setPriority(Priority.HIGH);
                JsonPostRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();

                        if (anError.getErrorCode() != 0) {
                            Log.d("Tester", "onError errorCode : " + anError.getErrorCode());
                            Log.d("Tester", "onError errorBody : " + anError.getErrorBody());
                            Log.d("Tester", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("Tester", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.showErrorDialog(AEPSSettlement.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String Response) {
                        BasePage.dismissProgressDialog();
                        if (!Response.isEmpty()) {
                            try {
                                String st = Response;
                                st = st.substring(st.indexOf("{"), st.lastIndexOf("}") + 1);
                                JSONObject jsonObj = new JSONObject(st);
                                JSONObject jsonMRRESPObj = jsonObj.getJSONObject("MRRESP");
                                int STCode = jsonMRRESPObj.getInt("STCODE");
                                BasePage.dismissProgressDialog();
                                Log.d("Tester", jsonMRRESPObj.toString());
                                String Message;
                                // Success resets the form to wallet mode. Both amount fields take
                                // the returned BAL, the bank, account, remarks and payment mode
                                // are cleared, and the stored balance is then refreshed.
                                if (STCode == 0) {

                                    Message = jsonMRRESPObj.getString("STMSG");
                                    BasePage.showErrorDialog(AEPSSettlement.this, Message, R.drawable.success);
                                    // Checking the wallet radio fires its listener only if it was
                                    // unchecked; the listener then hides the bank section and
                                    // selects bank position 0.
                                    walletRadio.setChecked(true);
                                    availableAmountField.setText(jsonMRRESPObj.getString("BAL"));
                                    settlementAmountField.setText(jsonMRRESPObj.getString("BAL"));
                                    bankSpinner.setSelection(0);
                                    accountNoField.setText("");
                                    remarksField.setText("");
                                    paymentModeSpinner.setSelection(0);
                                    PaymentMode = 0;
                                    // Runs after the fields are set from BAL, so the app-wide
                                    // balance is refreshed separately from this screen's fields.
                                    fetchBalance();
                                } else {
                                    Message = jsonMRRESPObj.getString("STMSG");
                                    BasePage.showErrorDialog(AEPSSettlement.this, Message, R.drawable.error);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showErrorDialog(AEPSSettlement.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }
                });
            } else {
                BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the balance with a "GetBalance" request. The callback ignores the result and lets
     * BasePage.refreshBalance update the shown balance. Failures while building the task are only
     * printed.
     */
    private void fetchBalance() {
        try {
            BalanceTask otpasynclib = new BalanceTask(this, result -> {
                BasePage.refreshBalance(AEPSSettlement.this);
            }, "", 0.00, 0, "", "", "BALANCE", "DISCOUNT", "FALSE");
            otpasynclib.sendRequest("GetBalance");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads banks of the given type with a Volley POST to the bank-list service. Parsed banks are
     * appended to bankList, which is never cleared here, so each call adds to the existing entries
     * before the spinner adapter is rebuilt.
     */
    private void loadBankList(int bankType) {
        try {

            BasePage.showProgressDialog(AEPSSettlement.this);

            String strRequest = MrRequestBuilder.buildTypedRequest("GBL", bankType);
            String finalRequest = BasePage.buildSoapEnvelope(strRequest, "GetBankList");

            String url = "https://www.rechargeservice.example/mRechargeWSA/service.asmx";
            Request<String> stringRequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("AEPSSettlement", response);
                    // Any other queued request with the same tag is cancelled once a reply
                    // arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
                    try {
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                        JSONObject jsonObject = new JSONObject(response);
                        Log.d("jsonObject", "" + jsonObject);

                        JSONObject jsonObj1 = jsonObject.getJSONObject("MRRESP");

                        // The status code is stored in AppPrefs as text and read back for the
                        // check, so success is the string "0".
                        AppPrefs.setStatusCode(jsonObj1.getString("STCODE"));

                        if (AppPrefs.getStatusCode().equals("0")) {

                            // STMSG is an array for several banks, an object for one
                            Object obj = jsonObj1.get("STMSG");
                            JSONArray jsonArr;
                            JSONObject jsonObject1;
                            BankBean objItem;
                            // Both shapes become BankBean entries built from BANKID, BANKNAME and
                            // ACNO. An array with three items adds three banks; a single object
                            // adds one.
                            if (obj instanceof JSONArray) {
                                jsonArr = jsonObj1.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    jsonObject1 = jsonArr.getJSONObject(i);
                                    objItem = new BankBean();
                                    objItem.setBankId(jsonObject1.getString("BANKID"));
                                    objItem.setBankName(jsonObject1.getString("BANKNAME"));
                                    objItem.setAccountNo(jsonObject1.getString("ACNO"));
                                    bankList.add(objItem);
                                }
                            } else if (obj instanceof JSONObject) {
                                jsonObject1 = jsonObj1.getJSONObject("STMSG");
                                objItem = new BankBean();
                                objItem.setBankId(jsonObject1.getString("BANKID"));
                                objItem.setBankName(jsonObject1.getString("BANKNAME"));
                                objItem.setAccountNo(jsonObject1.getString("ACNO"));
                                bankList.add(objItem);
                            } else {
                                String msg = jsonObj1.getString("STMSG");
                                AppPrefs.setStatusMessage(msg);
                            }
                            // The adapter is rebuilt from the whole list on each successful reply.
                            // bankList is created in onCreate before this request is sent.
                            if (bankList != null) {
                                DescriptionArrayAdapter da = new DescriptionArrayAdapter(AEPSSettlement.this,
                                        R.layout.listview_raw, bankList);
                                bankSpinner.setAdapter(da);
                            }

                            // The progress dialog is dismissed only after the adapter is set, so
                            // the spinner is ready when the screen becomes usable.
                            BasePage.dismissProgressDialog();
                        } else {
                            String msg = jsonObj1.getString("STMSG");
                            AppPrefs.setStatusMessage(msg);

                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(AEPSSettlement.this, AppPrefs.getStatusMessage(), R.drawable.error);
                        }


                    } catch (JSONException e) {

                        BasePage.dismissProgressDialog();
                        e.printStackTrace();
                        BasePage.showErrorDialog(AEPSSettlement.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        BasePage.dismissProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showErrorDialog(AEPSSettlement.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures are turned into a user message by
                    // BasePage.getErrorMessage.
                    VolleyLog.d("AEPSSettlement", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(AEPSSettlement.this, BasePage.getErrorMessage(AEPSSettlement.this, "AEPSSettlement", error), R.drawable.error);
                }
            }) {
                // Overriding the content type and body makes Volley post the SOAP envelope as-is
                // instead of form-encoded parameters.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";

                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return finalRequest.getBytes();
                }

            };

            // One retry with backoff multiplier 1, so the second attempt waits the same
            // BasePage.timeoutMillis as the first.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis, 1, 1f));
            // The tag lets the response handler cancel duplicates through
            // cancelAll("BankList_Req").
            AppController.getInstance().addToRequestQueue(stringRequest, "BankList_Req");


        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so only OK (which runs
     * confirmSettlement) or Cancel (which only closes it) ends it. A ClassCastException from
     * mismatched view types shows a generic error instead.
     */
    public void showConfirmDialog(final Context context, final double amount, final String accno, String msg, int iconid) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView mesmgtxtvw = dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            ImageView img_icon = dialog.findViewById(R.id.error_icon);
            img_icon.setBackgroundResource(iconid);
            mesmgtxtvw.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    confirmSettlement(amount,accno);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent(AEPSSettlement.this, HomePage.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("backpage", "home");
        startActivity(mIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_settlement);

        // set the custom exception handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        ImageView backArrow = findViewById(R.id.img_backarrow);
        backArrow.setOnClickListener(view -> {
            onBackPressed();
        });

        selfBankText = findViewById(R.id.tv_selfbank);
        availableAmountField = findViewById(R.id.avamount);
        settlementAmountField = findViewById(R.id.samount);
        remarksField = findViewById(R.id.remarks);
        accountNoField = findViewById(R.id.acno);
        walletRadio = findViewById(R.id.rd_wallet);
        bankSpinner = findViewById(R.id.bankOption);
        bankLayout = findViewById(R.id.bankLayout);
        paymentModeSpinner = findViewById(R.id.paymentmode);
        submitButton = findViewById(R.id.buttonSubmit);


        // The bank section stays hidden until walletRadio becomes unchecked.
        bankLayout.setVisibility(View.GONE);
        bankList = new ArrayList<BankBean>();

        // the amount is the part after '|'
        availableAmountField.setText(AppPrefs.getBalance().substring(AppPrefs.getBalance().indexOf("|") + 1));
        // The available amount cannot be edited, but submit still parses it for the balance check.
        availableAmountField.setEnabled(false);
        // The settlement amount starts as the whole available amount. For a stored balance of
        // "X|1500.00" both fields show "1500.00"; with no '|', indexOf gives -1 and substring(0)
        // keeps the whole string.
        settlementAmountField.setText(AppPrefs.getBalance().substring(AppPrefs.getBalance().indexOf("|") + 1));

        walletRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The radio becomes unchecked when another option in its group is chosen.
                // Rechecking it hides the bank section and selects bank position 0.
                if (!b) {
                    bankLayout.setVisibility(View.VISIBLE);
                } else {
                    bankLayout.setVisibility(View.GONE);
                    bankSpinner.setSelection(0);
                }
            }
        });

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped. Once a real bank is picked, its id becomes BID and the
                // account field holds its stored number and can no longer be edited, so the
                // account sent matches the chosen bank.
                if (i > 0) {
                    BankBean bankObj = bankList.get(i);
                    selectedBankId = Integer.parseInt(bankObj.getBankId());
                    accountNoField.setText(bankObj.getAccountNo());
                    accountNoField.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The list arrives asynchronously, so the bank spinner has no adapter until the reply has
        // been parsed.
        loadBankList(11);


        String[] paymentModes = getResources().getStringArray(R.array.paymentmod);

        // Names and codes keep array order, so position 0 of the payment mode spinner is the first
        // array entry, which submit treats as "not chosen".
        for (int i = 0; i < paymentModes.length; i++) {
            paymentModeCodes.put(paymentModes[i], String.valueOf(i));
            paymentModeNames.add(paymentModes[i]);
        }
        paymentModeAdapter = new StatusSpinnerAdapter(AEPSSettlement.this, R.layout.listview_raw, R.id.desc, paymentModeNames);
        paymentModeSpinner.setAdapter(paymentModeAdapter);

        // Opens the bank master screen without finishing this one. Banks are loaded only in
        // onCreate, so new ones appear here only after this activity is recreated.
        selfBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(AEPSSettlement.this, SelfBankMaster.class);
                mIntent.putExtra("pagetype", "aepssettlement");
                startActivity(mIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });


        // Checks run in order and the first failure stops submission. For example, with 1500
        // available, entering 2000 gives "Insufficient", 0.5 gives "Valid Settlement Amount", and
        // 1500 passes. In wallet mode the bank, account and payment mode checks are skipped.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String aamt = availableAmountField.getText().toString();
                String samt = settlementAmountField.getText().toString();
                String acno = accountNoField.getText().toString();
                String remkar = remarksField.getText().toString();

                if (aamt.isEmpty()) {
                    availableAmountField.setError("Current Available Amount Not Found");
                    availableAmountField.requestFocus();
                } else if (samt.isEmpty()) {
                    settlementAmountField.setError("Please Enter Settlement Amount");
                    settlementAmountField.requestFocus();
                } else {
                    double amt;
                    try {
                        // A non-numeric entry such as "12a" is caught here, marked on the field,
                        // and the click handler returns.
                        amt = Double.parseDouble(samt);
                    } catch (NumberFormatException e) {
                        settlementAmountField.setError("Please Enter Valid Settlement Amount");
                        settlementAmountField.requestFocus();
                        return;
                    }
                    double aamtd = Double.parseDouble(aamt);

                    // Amounts below 1, including zero and negative values, are refused.
                    if (amt < 1) {
                        settlementAmountField.setError("Please Enter Valid Settlement Amount");
                        settlementAmountField.requestFocus();
                    } else if (aamtd < amt) {
                        settlementAmountField.setError("Insufficient Available Amount for Settlement");
                        settlementAmountField.requestFocus();
                    } else if (!walletRadio.isChecked() && bankSpinner.getSelectedItemPosition() == 0) {
                        BasePage.showErrorDialog(AEPSSettlement.this, "Please Select Bank", R.drawable.error);
                        bankSpinner.requestFocus();
                    } else if (!walletRadio.isChecked() && bankSpinner.getSelectedItemPosition() == 0) {
                        BasePage.showErrorDialog(AEPSSettlement.this, "Please Select Bank", R.drawable.error);
                        bankSpinner.requestFocus();
                    } else if (!walletRadio.isChecked() && acno.isEmpty()) {
                        BasePage.showErrorDialog(AEPSSettlement.this, "Please Enter Account No", R.drawable.error);
                        bankSpinner.requestFocus();
                    } else if (!walletRadio.isChecked() && paymentModeSpinner.getSelectedItemPosition() == 0) {
                        BasePage.showErrorDialog(AEPSSettlement.this, "Please Payment Mode", R.drawable.error);
                        paymentModeSpinner.requestFocus();
                    } else {
                        // Only the preview request is sent here. The confirming request waits for
                        // OK in the dialog that requestSettlement opens.
                        requestSettlement(amt, acno);
                    }
                }
            }
        });
    }
}
