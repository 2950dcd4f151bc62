/*
 * Runs a money-transfer screen. The user picks a bank, types or loads beneficiary account details,
 * can verify the account, and submits a transfer after a confirmation dialog. Banks are read from
 * a local table at start-up and refreshed from a SOAP service, which also rewrites that table; the
 * in-memory bankList feeds the bank picker and is searched when a saved beneficiary is chosen.
 * Every server call wraps an MRREQ XML string in a SOAP envelope, posts it with AndroidNetworking,
 * cuts the JSON between the first "{" and the last "}" out of the reply and reads MRRESP, where
 * STCODE 0 marks success and STMSG holds either data or an error text. The chosen bank id is kept
 * in bankId and changes only through the two selection callbacks, so verify and submit stop with a
 * message until one of them has fired.
 */
package com.solritra.easebuzzdmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.SpinnerListAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.solritra.easebuzzdmr.Beans.BankBean;
import com.solritra.easebuzzdmr.Beans.BeneficiaryBean;
import com.solritra.easebuzzdmr.DBHelper.BankDbHelper;
import com.solritra.easebuzzdmr.Interface.BankSelectListener;
import com.solritra.easebuzzdmr.Interface.BeneficiarySelectListener;
import com.solritra.easebuzzdmr.adapter.BankListAdapter;
import com.solritra.easebuzzdmr.adapter.BeneficiaryAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Passed as the listener to both BankListAdapter and BeneficiaryAdapter; the two callbacks near
 * the end of the class fill the form and dismiss whichever picker dialog was last opened.
 */
public class EBDMTSend extends EBDBasePage implements BeneficiarySelectListener, BankSelectListener
{

    /**
     * Tapping this downloads the bank list again and rewrites the local bank table.
     */
    TextView updateBankText;
    /**
     * Instance used only by the verify handler to build its SOAP envelope; every other call goes
     * through BasePage statically.
     */
    BasePage basePage;
    /**
     * Shows the chosen bank's name; verify and submit treat empty text as "no bank chosen", in
     * addition to checking bankId.
     */
    TextView selectBankText ;
    Spinner beneficiarySpinner ,paymentModeSpinner;
    /**
     * Tapping it looks up saved beneficiaries for the number typed in recipientMobileField.
     */
    TextView getDetailsText;
    /**
     * recipientMobileField's text is sent as SMOBNO in the lookup and as SNDR in the transfer; its
     * empty check shows the sender-mobile prompt.
     */
    private EditText accountNoField,ifscField ,recipientNameField,
            recipientMobileField, amountField;
    private Button verifyButton,submitButton;
    /**
     * Assigned twice in onCreate, so after start-up it holds the payment-mode adapter.
     */
    SpinnerListAdapter spinnerAdapter;
    /**
     * "0" is the unselected value; verify and submit reject both "0" and "", and every request
     * that carries a bank id reads it from here.
     */
    private String bankId = "0";
    /**
     * Created in onCreate, filled from the cache or the network, and on each successful fetch
     * cleared and refilled in place. BankListAdapter and BeneficiaryAdapter receive this same list
     * object.
     */
    private ArrayList<BankBean> bankList;
    /**
     * Replaced by a new list on each successful lookup, so an adapter built earlier keeps the old
     * entries.
     */
    private ArrayList<BeneficiaryBean> beneficiaryList;
    /**
     * Maps each beneficiaryType label to its array position as a string.
     */
    private HashMap<String, String> beneficiaryTypeMap = new HashMap<String, String>();
    ArrayList<String> beneficiaryTypes = new ArrayList<String>();
    /**
     * Maps each payment-mode label to its position as a string. Transfer sends this index, not the
     * label, as CHNL; for example, the label at position 2 maps to "2".
     */
    private HashMap<String, String> paymentModeMap = new HashMap<String, String>();
    ArrayList<String> paymentModes = new ArrayList<String>();
    /**
     * Recreated for every search of three or more characters and closed in that search's finally
     * block.
     */
    DatabaseHelper bankDbHelper;
    /**
     * Both dialogs are rebuilt each time they open; the selection callbacks dismiss whichever
     * instance was assigned last.
     */
    Dialog bankListDialog;
    Dialog beneficiaryDialog;
    /**
     * Looks up saved beneficiaries for a mobile number (request type EBGBD) and opens a picker
     * when at least one comes back. Nothing is sent when no network is detected. The BankDbHelper
     * opened here is closed in the finally block after a non-empty reply has been handled.
     */
    private void fetchBeneficiaries(String customerMobileNumber) {
        BankDbHelper db = new BankDbHelper(this);

        if (BasePage.isNetworkConnected(this)) {
            BasePage.showProgressDialog(this);
            // The stored login mobile and SMS password are only trimmed. The typed customer number
            // is also passed through TextUtils.htmlEncode, so a stray &, < or > cannot break the
            // XML.
            String strRes = "<MRREQ><REQTYPE>EBGBD</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPwd().trim() +
                    "</SMSPWD><SMOBNO>" + TextUtils.htmlEncode(customerMobileNumber.trim()) + "</SMOBNO></MRREQ>";
            // The second argument names the SOAP operation; the same name is used as the request
            // tag below.
            String soapRequest = BasePage.buildSoapEnvelope(strRes, "EB_GetBeneficieryDtl");

            // No custom OkHttpClient is set here, so this lookup runs with the library's default
            // timeouts, unlike the transfer and verify calls.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getServiceBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(soapRequest.getBytes());
            request.setTag("EB_GetBeneficieryDtl");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    BasePage.dismissProgressDialog();
                    showErrorDialog(EBDMTSend.this,getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {

                    // Only a non-empty body is parsed.
                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissProgressDialog();
                            // the JSON payload is wrapped inside the SOAP response
                            String soapJson = response.substring(response.indexOf("{"),response.lastIndexOf("}")+1);
                            JSONObject jsnOutput = new JSONObject(soapJson);
                            jsnOutput = jsnOutput.getJSONObject("MRRESP");
                            // STCODE 0 is the only success value checked for; any other value
                            // means STMSG carries the error text shown to the user.
                            if (jsnOutput.getInt("STCODE")==0) {

                                beneficiaryList = new ArrayList<>();
                                // STMSG is a JSONArray when several beneficiaries come back and a
                                // single JSONObject when there is one. Both shapes fill the same
                                // bean fields from ACNM, ACNO, IFSC and BID, and a missing key
                                // throws into the catch.
                                Object obj = jsnOutput.get("STMSG");
                                if (obj instanceof JSONArray) {
                                    JSONArray jsnArr = jsnOutput.getJSONArray("STMSG");
                                    for(int k = 0; k < jsnArr.length(); k++) {
                                        JSONObject jsonObject1 = jsnArr.getJSONObject(k);
                                        BeneficiaryBean beneficiaryBean = new BeneficiaryBean();
                                        beneficiaryBean.setAccountName(jsonObject1.getString("ACNM"));
                                        beneficiaryBean.setAccountNumber(jsonObject1.getString("ACNO"));
                                        beneficiaryBean.setIfsc(jsonObject1.getString("IFSC"));
                                        beneficiaryBean.setBankId(jsonObject1.getString("BID"));
                                        beneficiaryList.add(beneficiaryBean);
                                    }
                                } else if (obj instanceof JSONObject) {
                                    JSONObject jsonObject1 = jsnOutput.getJSONObject("STMSG");
                                    BeneficiaryBean beneficiaryBean = new BeneficiaryBean();
                                    beneficiaryBean.setAccountName(jsonObject1.getString("ACNM"));
                                    beneficiaryBean.setAccountNumber(jsonObject1.getString("ACNO"));
                                    beneficiaryBean.setIfsc(jsonObject1.getString("IFSC"));
                                    beneficiaryBean.setBankId(jsonObject1.getString("BID"));
                                    beneficiaryList.add(beneficiaryBean);
                                }
                                // An empty result opens no dialog and shows no message.
                                if (beneficiaryList.size()>0){
                                    showBeneficiaryDialog();
                                }

                            } else {
                                showErrorDialog(EBDMTSend.this, jsnOutput.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(EBDMTSend.this,getResources().getString(R.string.common_error));
                        }finally {
                            db.close();
                        }

                    }
                }
            });
        }
    }

    /**
     * Builds a fresh slide-in dialog over the current beneficiaryList. BeneficiaryAdapter also
     * gets bankList and this activity as its listener, whose onBeneficiarySelected closes this
     * dialog.
     */
    private void showBeneficiaryDialog() {
        beneficiaryDialog = new Dialog(this, R.style.DialogSlideAnim);
        beneficiaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        beneficiaryDialog.setContentView(R.layout.beneficiarydetails);
        beneficiaryDialog.setCancelable(true);
        RecyclerView beneficiaryRecyclerView = beneficiaryDialog.findViewById(R.id.rv_beneficiary);
        BeneficiaryAdapter beneficiaryAdapter;
        beneficiaryAdapter = new BeneficiaryAdapter(this, beneficiaryList, R.layout.ebd_mt_card_fragment_adapter,this,bankList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        beneficiaryRecyclerView.setLayoutManager(mLayoutManager);
        beneficiaryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        beneficiaryRecyclerView.setAdapter(beneficiaryAdapter);
        beneficiaryDialog.show();
    }
    /**
     * Sends the transfer (request type EBTRN) with the form values and the current bankId. Here
     * paymentMode is the index string from paymentModeMap, not the label. It is called only from
     * the confirmation dialog's Yes button. With no network detected, nothing is sent and no
     * message appears, and the outer catch only prints errors raised while building the request.
     */
    private void transferMoney(String accountNumber, String ifscCode, String paymentMode,
                               String beneficiaryName, String transferAmount, String customerMobileNumber) {
        try {
            if (BasePage.isNetworkConnected(this)) {
                BasePage.showProgressDialog(this);

                // BTYPE is fixed to bank_account. Each passed-in value and bankId is trimmed and
                // HTML-encoded before it goes into the XML.
                String strRes = "<MRREQ><REQTYPE>EBTRN</REQTYPE><MOBILENO>"
                        + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                        + AppPrefs.getSmsPwd().trim() + "</SMSPWD><BTYPE>bank_account</BTYPE><ACNO>"
                        + TextUtils.htmlEncode(accountNumber.trim()) + "</ACNO><IFSC>"
                        + TextUtils.htmlEncode(ifscCode.trim()) + "</IFSC><BNM>"
                        + TextUtils.htmlEncode(beneficiaryName.trim()) + "</BNM><CHNL>"
                        + TextUtils.htmlEncode(paymentMode.trim()) + "</CHNL><AMT>"
                        + TextUtils.htmlEncode(transferAmount.trim()) + "</AMT><SNDR>"
                        + TextUtils.htmlEncode(customerMobileNumber.trim()) + "</SNDR><BID>"
                        + TextUtils.htmlEncode(bankId.trim()) + "</BID></MRREQ>";

                String soapRequest = BasePage.buildSoapEnvelope(strRes, "EB_TransferMoney");

                // Gives this call its own client with three-minute connect, read and write
                // timeouts instead of the defaults used by the lookup and bank-list calls.
                OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                clientBuilder.connectTimeout(3, TimeUnit.MINUTES);
                clientBuilder.readTimeout(3, TimeUnit.MINUTES);
                clientBuilder.writeTimeout(3, TimeUnit.MINUTES);
                OkHttpClient okHttpClient = clientBuilder.build();

                ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getServiceBaseUrl() + "DMRService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(soapRequest.getBytes());
                request.setTag("EB_TransferMoney");
                request.setOkHttpClient(okHttpClient);
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                BasePage.dismissProgressDialog();
                                // The JSON is cut from the SOAP text the same way as in the
                                // lookup; a reply with no braces throws into the catch.
                                String soapJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsnOutput = new JSONObject(soapJson);
                                jsnOutput = jsnOutput.getJSONObject("MRRESP");

                                // Success opens the non-cancellable dialog whose OK button
                                // finishes this activity. Any other STCODE shows STMSG and leaves
                                // the form filled in.
                                if (jsnOutput.getInt("STCODE")==0) {
                                    showSuccessDialog2(EBDMTSend.this, jsnOutput.getString("STMSG"));
                                } else {
                                    showErrorDialog(EBDMTSend.this, jsnOutput.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                                showErrorDialog(EBDMTSend.this, getResources().getString(R.string.common_error));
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
     * Downloads the full bank list (request type EGBL, built by MrRequestBuilder's header-only
     * request) from Service.asmx rather than DMRService.asmx. It refills bankList in place and
     * rewrites the cached bank table. It runs at start-up when the cache is empty and whenever
     * updateBankText is tapped.
     */
    private void fetchBankList()
    {
        BankDbHelper db = new BankDbHelper(this);
        if (BasePage.isNetworkConnected(this)) {

            BasePage.showProgressDialog(this);
            String strRes = MrRequestBuilder.buildHeaderOnlyRequest("EGBL");
            String soapRequest = BasePage.buildSoapEnvelope(strRes, "EKO_GetBankList");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getServiceBaseUrl() + "Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(soapRequest.getBytes());
            request.setTag("EKO_GetBankList");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    BasePage.dismissProgressDialog();
                    showErrorDialog(EBDMTSend.this,getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {

                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissProgressDialog();
                            String soapJson = response.substring(response.indexOf("{"),response.lastIndexOf("}")+1);
                            JSONObject jsnOutput = new JSONObject(soapJson);
                            // A reply without an MRRESP object throws here and ends in the common
                            // error dialog.
                            jsnOutput = jsnOutput.getJSONObject("MRRESP");
                            if (jsnOutput.getInt("STCODE")==0) {
                                // The list is cleared only after STCODE 0, so a failed refresh
                                // keeps the old entries. Clearing in place means any adapter
                                // holding this list object sees the new contents.
                                bankList.clear();
                                Object obj = jsnOutput.get("STMSG");
                                if (obj instanceof JSONArray) {
                                    JSONArray jsnArr = jsnOutput.getJSONArray("STMSG");
                                    for(int k = 0; k < jsnArr.length(); k++) {
                                        JSONObject bankJson = jsnArr.getJSONObject(k);

                                        BankBean _banklist = new BankBean();
                                        _banklist.setBankId( bankJson.getString("BKID"));
                                        _banklist.setBankCode( bankJson.getString("BKCODE"));
                                        _banklist.setBankName( bankJson.getString("BKNM"));
                                        // IFSCSTATUS and CHANNELS arrive as strings and are parsed
                                        // to int; a non-numeric value throws NumberFormatException
                                        // into the catch. VERIFICATION is read as an int where 1
                                        // becomes true and any other value false.
                                        _banklist.setIfscStatus(Integer.parseInt( bankJson.getString("IFSCSTATUS")));
                                        _banklist.setChannels((Integer.parseInt( bankJson.getString("CHANNELS"))));
                                        _banklist.setAccountVerification( bankJson.getInt("VERIFICATION") ==1);
                                        // MIFSC goes into the bean's ifsc field, separate from the
                                        // parsed IFSC status.
                                        _banklist.setIfsc( bankJson.getString("MIFSC"));
                                        bankList.add(_banklist);
                                    }
                                } else if (obj instanceof JSONObject) {
                                    JSONObject bankJson = jsnOutput.getJSONObject("STMSG");
                                    BankBean _banklist = new BankBean();

                                    _banklist.setBankId( bankJson.getString("BKID"));
                                    _banklist.setBankCode( bankJson.getString("BKCODE"));
                                    _banklist.setBankName( bankJson.getString("BKNM"));
                                    _banklist.setIfscStatus(Integer.parseInt( bankJson.getString("IFSCSTATUS")));
                                    _banklist.setChannels((Integer.parseInt( bankJson.getString("CHANNELS"))));
                                    _banklist.setAccountVerification( bankJson.getInt("VERIFICATION") ==1);
                                    _banklist.setIfsc( bankJson.getString("MIFSC"));
                                    bankList.add(_banklist);

                                }

                                // replace the cached bank list with the fresh one
                                db.clearTable(DatabaseHelper.EB_BANK_TABLE);
                                // Runs only after the whole reply parsed, so an exception during
                                // parsing leaves the old table rows untouched.
                                db.insertBankList(DatabaseHelper.EB_BANK_TABLE,bankList);
                            } else {
                                showErrorDialog(EBDMTSend.this, jsnOutput.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(EBDMTSend.this,getResources().getString(R.string.common_error));
                        } finally {
                            db.close();
                        }
                    }
                }
            });


        }
    }

    /**
     * Wires the form and loads banks from the local table, fetching them from the network when the
     * table is empty. It fills both spinners from string arrays and attaches the lookup, verify,
     * submit and refresh handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etd_mt_sendmoney);

        getIntent().getStringExtra("backpage");
        ImageView backarrow = findViewById(R.id.img_backarrow);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        selectBankText = findViewById(R.id.selectbank);
        accountNoField = findViewById(R.id.acno);
        ifscField = findViewById(R.id.ifsc);
        recipientNameField = findViewById(R.id.rec_name);
        recipientMobileField = findViewById(R.id.rec_mobno);
        amountField = findViewById(R.id.send_amount);
        beneficiarySpinner = findViewById(R.id.beneficiaryOption);
        paymentModeSpinner = findViewById(R.id.paymentOption);
        getDetailsText = findViewById(R.id.getdetails);
        TextView lbl_paymentmode = findViewById(R.id.lbl_paymentmode);
        verifyButton = findViewById(R.id.btnVerify);
        submitButton = findViewById(R.id.btnSubmit);
        updateBankText =findViewById(R.id.tv_updatebank);
        basePage = new BasePage();
        bankList = new ArrayList<>();
        // Reads the cached bank rows in BankID order. Only the id, the name and the IFSCStatus
        // column are copied, and IFSCStatus is stored through setIfsc. A list built from the cache
        // therefore lacks the code, channels and verification flag that a network fetch sets.
        BankDbHelper db = new BankDbHelper(this);
        try {
            String[] columes = {"BankID", "BankName", "IFSCStatus",
                    "ACC_VER"};

            Cursor cursor = db.query(DatabaseHelper.EB_BANK_TABLE, columes, null, null, "BankID ASC");
            // An empty table starts fetchBankList, which fills bankList asynchronously. If the
            // picker is opened before that reply arrives, it shows its no-bank view.
            if (cursor == null || cursor.getCount() == 0) {
                fetchBankList();

            } else {

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            BankBean _banklist = new BankBean();

                            _banklist.setBankId( cursor.getString(cursor.getColumnIndex("BankID")));
                            _banklist.setBankName( cursor.getString(cursor.getColumnIndex("BankName")));
                            _banklist.setIfsc(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                            bankList.add(_banklist);

                        } while (cursor.moveToNext());
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing here does not affect a fetch just started, since fetchBankList opens its own
            // BankDbHelper.
            db.close();
        }



        selectBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showBankListDialog();
            }
        });

        // Each label is keyed to its position; for example, the first label maps to "0".
        String[] beneficiaryType = getResources().getStringArray(R.array.beneficiaryType);
        for (int i = 0; i < beneficiaryType.length; i++) {
            String beneficiaryType1 = beneficiaryType[i];
            beneficiaryTypeMap.put(beneficiaryType1, String.valueOf(i));
            beneficiaryTypes.add(beneficiaryType1);
        }
        spinnerAdapter = new SpinnerListAdapter(this, R.layout.listview_raw, R.id.desc, beneficiaryTypes);
        beneficiarySpinner.setAdapter(spinnerAdapter);
        beneficiarySpinner.setClickable(true);

        // Submit rejects a selected label equal to "Select" (ignoring case), so an entry with that
        // text acts as a placeholder that blocks the transfer.
        String[] paymentType = getResources().getStringArray(R.array.paymentmode);
        for (int i = 0; i < paymentType.length; i++) {
            String paymentMode = paymentType[i];
            paymentModeMap.put(paymentMode, String.valueOf(i));
            paymentModes.add(paymentMode);
        }
        spinnerAdapter = new SpinnerListAdapter(this, R.layout.listview_raw, R.id.desc, paymentModes);
        paymentModeSpinner.setAdapter(spinnerAdapter);
        paymentModeSpinner.setClickable(true);
        // Checks only that the mobile field is non-empty before the lookup; no length or format
        // check is applied.
        getDetailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String customerMobileNumber = recipientMobileField.getText().toString();
                if (customerMobileNumber.length() <= 0) {
                    showErrorDialog(EBDMTSend.this,getResources().getString(R.string.plsenter_sender_mobno));
                    recipientMobileField.requestFocus();
                    return;
                }else {
                    fetchBeneficiaries(customerMobileNumber);
                }

            }
        });
        // Verifies the typed account (request type EBAV) against the chosen bank. The checks run
        // in order: bank text, bankId, account number, mobile number, IFSC. The first failure
        // shows a message, focuses the field where there is one, and stops.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String accountNumber = accountNoField.getText().toString();
                String ifscCode = ifscField.getText().toString();
                String customerMobileNumber = recipientMobileField.getText().toString();


                if (selectBankText.getText().toString().length() == 0) {
                    showErrorDialog(EBDMTSend.this,getResources().getString(R.string.plsselectbank));
                    return;
                }else {

                    if (bankId.equals("0") || bankId.equals("")) {

                        showErrorDialog(EBDMTSend.this,getResources().getString(R.string.plsselectbank));
                        return;

                    } else if (accountNumber.length() <= 0) {
                        showErrorDialog(EBDMTSend.this,"Please Enter Account No");
                        accountNoField.requestFocus();
                        return;
                    } else if (customerMobileNumber.length() <= 0) {
                        showErrorDialog(EBDMTSend.this,getResources().getString(R.string.plsenter_sender_mobno));
                        recipientMobileField.requestFocus();
                        return;
                    } else if (ifscCode.length() <= 0) {
                        showErrorDialog(EBDMTSend.this,"Please Enter IFSC Code");
                        ifscField.requestFocus();
                        return;
                    }
                    try {
                        if (BasePage.isNetworkConnected(EBDMTSend.this)) {
                            BasePage.showProgressDialog(EBDMTSend.this);
                            // The mobile number is checked above but is not part of this request;
                            // only the account number, IFSC and bank id are sent with the login
                            // values.
                            String strRes = "<MRREQ><REQTYPE>EBAV</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" +
                                    AppPrefs.getSmsPwd().trim() + "</SMSPWD><ACNO>" +  TextUtils.htmlEncode(accountNumber.trim())+
                                    "</ACNO><IFSC>" +
                                    TextUtils.htmlEncode(ifscCode.trim()) + "</IFSC><BKID>"+ TextUtils.htmlEncode(bankId.trim()) +"</BKID></MRREQ>";

                            String soapRequest = basePage.buildSoapEnvelope(strRes, "EB_AccountVerify");
                            // Uses the same three-minute timeouts as the transfer call.
                            OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                            clientBuilder.connectTimeout(3, TimeUnit.MINUTES);
                            clientBuilder.readTimeout(3, TimeUnit.MINUTES);
                            clientBuilder.writeTimeout(3, TimeUnit.MINUTES);
                            OkHttpClient okHttpClient = clientBuilder.build();
                            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getServiceBaseUrl() + "DMRService.asmx");
                            request.setContentType("application/soap+xml");
                            request.addByteBody(soapRequest.getBytes());
                            request.setTag("EB_AccountVerify");
                            request.setOkHttpClient(okHttpClient);
                            request.setPriority(Priority.HIGH);
                            request.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    BasePage.dismissProgressDialog();
                                    showErrorDialog(EBDMTSend.this,getResources().getString(R.string.common_error));
                                }

                                @Override
                                public void onResponse(String response) {

                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.dismissProgressDialog();
                                            String soapJson = response.substring(response.indexOf("{"),response.lastIndexOf("}")+1);
                                            JSONObject jsnOutput = new JSONObject(soapJson);
                                            jsnOutput = jsnOutput.getJSONObject("MRRESP");
                                            // On success STMSG must be an object holding ACNM and
                                            // IFSC. The returned name and IFSC overwrite the form,
                                            // so a later submit sends the values the server
                                            // confirmed. The message shows the account number as
                                            // typed, trimmed.
                                            if (jsnOutput.getInt("STCODE")==0) {
                                                JSONObject jSonObject = jsnOutput.getJSONObject("STMSG");
                                                String verifiedMessage = "Account Verification Done Successfully \n Acc Name: " +  jSonObject.getString("ACNM") + "\n Acc No: " + accountNumber.trim() + "\n IFSC: " +  jSonObject.getString("IFSC");
                                                showSuccessDialog(EBDMTSend.this, verifiedMessage);
                                                recipientNameField.setText(jSonObject.getString("ACNM"));
                                                ifscField.setText(jSonObject.getString("IFSC"));

                                            } else {
                                                showErrorDialog(EBDMTSend.this, jsnOutput.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.dismissProgressDialog();
                                            showErrorDialog(EBDMTSend.this,getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                            });


                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });
        // Submit checks fields in a different order from verify: mobile number first, then bank
        // text, bankId, account, IFSC, beneficiary name, amount and payment mode. The amount is
        // only checked for being non-empty. Nothing is sent until the user confirms.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String amount = amountField.getText().toString();
                final String accountNumber = accountNoField.getText().toString();
                final String ifscCode = ifscField.getText().toString();
                final String beneficiaryName = recipientNameField.getText().toString();
                final String customerMobileNumber = recipientMobileField.getText().toString();

                if (customerMobileNumber.isEmpty()){
                    showErrorDialog(EBDMTSend.this,getResources().getString(R.string.plsenter_sender_mobno));
                    recipientMobileField.requestFocus();
                    return;
                }
                if (selectBankText.getText().toString().length() == 0) {
                    showErrorDialog(EBDMTSend.this,getResources().getString(R.string.plsselectbank));
                    return;
                }else {

                    if (bankId.equals("0") || bankId.equals("")) {

                        showErrorDialog(EBDMTSend.this,getResources().getString(R.string.plsselectbank));
                        return;
                    } else if (accountNumber.length() <= 0) {
                        showErrorDialog(EBDMTSend.this,"Please Enter Account No");
                        accountNoField.requestFocus();
                        return;
                    } else if (ifscCode.length() <= 0) {
                        showErrorDialog(EBDMTSend.this,"Please Enter IFSC Code");
                        ifscField.requestFocus();
                        return;
                    } else if (beneficiaryName.isEmpty()) {
                        showErrorDialog(EBDMTSend.this,"Please Enter" + getResources().getString(R.string.lbl_beneficiaryname));
                        recipientNameField.requestFocus();
                        return;
                    }
                    else if (amount.length() <= 0) {
                        showErrorDialog(EBDMTSend.this,"Please Enter Amount");
                        return;
                    } else if (paymentModeSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                        showErrorDialog(EBDMTSend.this,getResources().getString(R.string.plsslctpaymentmode));
                        paymentModeSpinner.requestFocus(0);
                        return;
                    }
                    final String paymentMode = paymentModeSpinner.getSelectedItem().toString();
                    // paymentModeCode is the index string of the chosen label; for example, the
                    // label at position 1 gives "1". transferMoney sends this as CHNL.
                    final String paymentModeCode =  paymentModeMap.get(paymentMode);

                    // The confirmation shows the mode label, while the transfer itself carries the
                    // index code.
                    String msg = "Accno: " + accountNumber + "\nIFSC: " + ifscCode + "\nAmount: " + amount + "\nMode: " + paymentMode;

                    AwesomeDialogBuilder<AwesomeInfoDialog> confirmBuilder =
                            new AwesomeInfoDialog(EBDMTSend.this);
                    confirmBuilder.setTitle(AppConfig.getAppName());
                    confirmBuilder.setMessage(msg);
                    confirmBuilder.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    confirmBuilder.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    confirmBuilder.setCancelable(true);
                    AwesomeInfoDialog confirmDialog =
                            (AwesomeInfoDialog) confirmBuilder;
                    confirmDialog.setPositiveButtonText(getString(R.string.dialog_yes_button));
                    confirmDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    confirmDialog.setPositiveButtonTextColor(R.color.white);
                    confirmDialog.setNegativeButtonText(getString(R.string.dialog_no_button));
                    confirmDialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    confirmDialog.setNegativeButtonTextColor(R.color.white);
                    // Only Yes starts the transfer. It uses the values captured when Submit was
                    // tapped, so edits made while the dialog is open do not reach this request.
                    confirmDialog.setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            transferMoney(accountNumber ,ifscCode , paymentModeCode ,beneficiaryName,amount,customerMobileNumber);
                        }
                    });
                    // No does no work here; the form stays as it was.
                    confirmDialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                        }
                    });
                    confirmDialog.show();

                }
            }
        });
        // A manual refresh re-downloads the list even when the cache is already filled.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchBankList();
            }
        });
    }
    /**
     * Back always goes to the home activity, found by class name at runtime, with the "backpage"
     * extra set to "home" and CLEAR_TOP so activities above an existing instance are removed; this
     * one then finishes. If the class cannot be found, the ClassNotFoundException is rethrown as a
     * RuntimeException.
     */
    @Override
    public void onBackPressed() {
        Intent intent = null;
        try {
            intent = new Intent(EBDMTSend.this, Class.forName("com.bellatia.Activity.HomePage"));
            intent.putExtra("backpage", "home");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills account, IFSC and name from the chosen beneficiary and takes over its bank id. The
     * bank name comes from scanning bankList for a matching id: with several matches the last one
     * wins, and with none the old bank text stays while bankId still changes. An empty id clears
     * the bank text, which verify and submit then reject.
     */
    @Override
    public void onBeneficiarySelected(String beneficiaryBankId, String accountNumber, String ifscCode, String beneficiaryName) {
        accountNoField.setText(accountNumber);
        ifscField.setText(ifscCode);
        if (beneficiaryBankId.equals("")){
            selectBankText.setText("");
        }else {
            for (int i = 0; i<bankList.size(); i++){
                if (bankList.get(i).getBankId().equals(beneficiaryBankId)){
                    selectBankText.setText(bankList.get(i).getBankName());
                }
            }
        }
        bankId = beneficiaryBankId;
        recipientNameField.setText(beneficiaryName);
        // Relies on beneficiaryDialog having been built by showBeneficiaryDialog before any
        // selection arrives.
        beneficiaryDialog.dismiss();
    }
    /**
     * Success dialog used after a transfer. It cannot be cancelled, and its OK button finishes the
     * activity instead of returning to the form.
     */
    public void showSuccessDialog2(Context context, String message)
    {
        AwesomeDialogBuilder<AwesomeSuccessDialog> alert =
                new AwesomeSuccessDialog(context);
        alert.setTitle(AppConfig.getAppName());
        alert.setMessage(message);
        alert.setColoredCircle(R.color.dialogSuccessBackgroundColor);
        alert.setDialogIconAndColor(R.drawable.ic_success,R.color.white);
        alert.setCancelable(false);
        AwesomeSuccessDialog successDialog =
                (AwesomeSuccessDialog) alert;
        successDialog.setPositiveButtonText(context.getString(R.string.dialog_ok_button));
        successDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
        successDialog.setPositiveButtonTextColor(R.color.white);
        successDialog.setPositiveButtonClick(new Closure() {
            @Override
            public void exec() {
                finish();

            }
        });
        successDialog.show();
    }

    /**
     * Builds a fresh bank picker over bankList each time it opens. Its search box queries the
     * local bank table by name prefix once at least three characters are typed.
     */
    public void showBankListDialog() {
        bankListDialog = new Dialog(this, R.style.DialogSlideAnim);
        // Both branches set a transparent window background; Objects.requireNonNull needs API 19,
        // which is why the version check is there.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT)
        {
            Objects.requireNonNull(bankListDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            bankListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        bankListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bankListDialog.setContentView(R.layout.select_banklist);
        bankListDialog.setCancelable(true);
        final EditText searchField = bankListDialog.findViewById(R.id.dialog_et_operator);
        final RecyclerView bankrecyclerview = bankListDialog.findViewById(R.id.dialog_banklist);
        TextView nobanklist = bankListDialog.findViewById(R.id.dialog_et_nooperator);
        // The keyboard starts hidden when the dialog opens.
        bankListDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                BankListAdapter adapter ;
                Log.d("text", "" + str);
                // Fewer than three characters does nothing here and leaves the last shown list;
                // emptying the field restores the full list in afterTextChanged.
                int textlength = str.length();
                if (bankList == null) {
                    return;
                } else if (textlength >= 3) {
                    Cursor cursor = null;
                    try {
                        bankDbHelper = new DatabaseHelper(EBDMTSend.this);

                        // search the cached bank list by name prefix
                        String query = "Select * From " + DatabaseHelper.EB_BANK_TABLE
                                + " Where BankName like '" + str.replace("'", "''") + "%'";

                        // Single quotes are doubled before the text is joined into the SQL, so
                        // typing st' searches for names starting with st' instead of ending the
                        // literal. For the input "sta" the clause becomes BankName like 'sta%'.
                        cursor = bankDbHelper.runQuery(query, DatabaseHelper.EB_BANK_TABLE);
                        // Search rows copy the IFSCStatus column into the bean's ifsc field, the
                        // same way onCreate loads the cache.
                        ArrayList<BankBean> filterbankList = new ArrayList<BankBean>();

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            do {

                                String bankName = cursor.getString(cursor
                                        .getColumnIndex("BankName"));
                                String bankID = cursor.getString(cursor
                                        .getColumnIndex("BankID"));
                                String ifscStatus = cursor.getString(cursor
                                        .getColumnIndex("IFSCStatus"));
                                BankBean _banklist = new BankBean();
                                _banklist.setBankName( bankName);
                                _banklist.setBankId(bankID);
                                _banklist.setIfsc( ifscStatus);
                                filterbankList.add(_banklist);
                            } while (cursor.moveToNext());
                        // A new adapter and layout manager are set on every keystroke once the
                        // text has three or more characters.
                        adapter = new BankListAdapter(EBDMTSend.this, R.layout.listview_raw, filterbankList,EBDMTSend.this);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EBDMTSend.this);
                            bankrecyclerview.setLayoutManager(mLayoutManager);
                            bankrecyclerview.setItemAnimator(new DefaultItemAnimator());
                            bankrecyclerview.setAdapter(adapter);

                        } else {
                            // No match shows an error dialog on each such keystroke and leaves the
                            // previous list on screen.
                            showErrorDialog(EBDMTSend.this,"Banklist Not Found,Please try after sometime or Invalid Operator Character");


                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The per-search helper is closed even when reading the cursor threw.
                        bankDbHelper.close();
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                searchField.setFocusable(true);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field switches back to an adapter over the full bankList; failures are
                // printed and also reported to Crashlytics.
                if (searchField.getText().toString().equals("")) {
                    try {
                        BankListAdapter adapter = new BankListAdapter(EBDMTSend.this, R.layout.listview_raw, bankList,EBDMTSend.this);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EBDMTSend.this);
                        bankrecyclerview.setLayoutManager(mLayoutManager);
                        bankrecyclerview.setItemAnimator(new DefaultItemAnimator());
                        bankrecyclerview.setAdapter(adapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        });
        // With an empty bankList, the list and the search box are hidden and the no-bank message
        // shows. Because the dialog is rebuilt on each open, opening it again after a fetch shows
        // the list.
        if (bankList.size() >0) {
            BankListAdapter adapter = new BankListAdapter(this, R.layout.listview_raw, bankList,this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            bankrecyclerview.setLayoutManager(mLayoutManager);
            bankrecyclerview.setItemAnimator(new DefaultItemAnimator());
            bankrecyclerview.setAdapter(adapter);
        } else {
            bankrecyclerview.setVisibility(View.GONE);
            searchField.setVisibility(View.GONE);
            nobanklist.setVisibility(View.VISIBLE);
        }
        bankListDialog.show();
    }

    /**
     * Stores the chosen bank's id and name and writes the received ifscStatus argument into the
     * IFSC field, overwriting anything typed there. It then dismisses the last opened bank dialog.
     */
    @Override
    public void onBankSelected(String _bankID, String ifscStatus, String bankName) {
        bankId = _bankID;
        ifscField.setText(ifscStatus);
        selectBankText.setText(bankName);
        bankListDialog.dismiss();
    }
}
