/*
 * Shows a transaction report screen whose status spinner and two date fields are turned into a
 * request when the search button is tapped. onCreate fills the status map and sets both dates to
 * today. The click handlers store the picked dates in static fields and copy the spinner and date
 * texts into statusId, fromDate and toDate. fetchReport then posts those values in a SOAP body and
 * parses the JSON in the reply into the shared static transactionList. The rows are shown in the
 * RecyclerView, or one of three error dialogs appears.
 */
package com.bellatia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.common.ANRequest;
import com.bellatia.Activity.HomePage;
import com.bellatia.adapter.EaseBuzzReportAdapter;
import com.bellatia.adapter.StatusSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Report screen: the user picks a status and a date range, the search posts a SOAP request and
 * reads the JSON inside the reply, fills transactionList and lists it when at least one row came
 * back.
 */
public class EaseBuzzReport extends BaseActivity {
    Button searchButton;
    EditText mobileNumberInput;
    Spinner statusSpinner;
    /**
     * The date parts are static, so they hold the last chosen range across instances; months are
     * kept 1-based.
     */
    TextView fromDateView;
    TextView toDateView;
    /**
     * Maps each spinner label to the status id at the same index of the two string arrays, so a
     * lookup by the selected label yields the id to send.
     */
    HashMap<String, String> statusIdMap;
    /**
     * These three are written by the search click handler just before fetchReport runs, which
     * needs toDate and fromDate to be non-null.
     */
    String statusId, fromDate, toDate;
    Calendar calendar;
    String today;
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    static int toYear;
    static int toMonth;
    static int toDay;
    RecyclerView reportList;
    /**
     * This one list instance is cleared and refilled by each successful reply and handed to the
     * adapter, so the adapter reads the same rows the parser writes.
     */
    public static ArrayList<WalletTransferBean> transactionList;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdfc_reportinput);
        setTitleOnly(getResources().getString(R.string.easebuzzreport));
        transactionList = new ArrayList<>();
        searchButton = findViewById(R.id.btn_trnreport);
        statusIdMap = new HashMap<>();
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        mobileNumberInput = findViewById(R.id.mobileno);
        statusSpinner = findViewById(R.id.trn_status);
        reportList = findViewById(R.id.listTrnReport);
        mobileNumberInput.setVisibility(View.GONE);

        // The two arrays are paired by index: statusID needs at least as many entries as
        // statusOption, or the loop throws. If two labels are the same, the later id wins.
        String[] statusOption = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusList = new ArrayList<>(Arrays.asList(statusOption));

        for (int i = 0; i < statusOption.length; i++) {
            statusIdMap.put(statusOption[i], statusID[i]);
        }

        StatusSpinnerAdapter statusAdapter = new StatusSpinnerAdapter(this, R.layout.listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(statusAdapter);

        new ArrayList<>();

        loadAllOperators(EaseBuzzReport.this);
        calendar = Calendar.getInstance();
        // Each onCreate resets both ranges to the current date. Calendar.MONTH is 0-based, so
        // January (0) is stored as 1.
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Day, month and year are joined with "/" and no zero padding. Day 5 of month 3 therefore
        // starts "5/3/". The same form is built by both pickers and sent to the server.
        today = fromDay + "/" + fromMonth + "/"
                + fromYear;
        fromDateView.setText(today);
        toDateView.setText(today);
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePickerDialog takes a 0-based month, so the stored month is passed as
                // fromMonth - 1 and the listener adds 1 back. The dialog opens on the last chosen
                // from-date.
                fromDatePicker = new DatePickerDialog(EaseBuzzReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromDay = dayOfMonth;
                        fromMonth = monthOfYear + 1;
                        fromYear = year;
                        fromDateView.setText(new StringBuilder().append(fromDay)
                                .append("/").append(fromMonth).append("/")
                                .append(fromYear));
                    }
                }, fromYear, fromMonth - 1, fromDay);

                fromDatePicker.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same 1-based to 0-based month round trip as the from-date picker, applied to the
                // to-date fields.
                toDatePicker = new DatePickerDialog(EaseBuzzReport.this, new android.app.DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        toDay = dayOfMonth;
                        toMonth = monthOfYear + 1;
                        toYear = year;
                        toDateView.setText(new StringBuilder().append(toDay)
                                .append("/").append(toMonth).append("/")
                                .append(toYear));
                    }
                }, toYear, toMonth - 1, toDay);

                toDatePicker.show();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItemPosition returns -1 when nothing is selected, for example when
                // the adapter has no items.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(EaseBuzzReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                } else {
                    String selectedStatus = statusSpinner.getSelectedItem().toString();
                    // The lookup uses the selected item's toString, so that text must match a
                    // label key in statusIdMap.
                    statusId = statusIdMap.get(selectedStatus);
                    // An id of "0" is sent as "-1". Any other id goes to the server unchanged.
                    if (statusId.equals("0")) {
                        statusId = "-1";
                    }
                    // The dates are sent exactly as the text views show them, in the
                    // day/month/year form built above.
                    fromDate = fromDateView.getText().toString();
                    toDate = toDateView.getText().toString();
                    fetchReport();
                }
            }
        });
    }

    /**
     * A new dialog is built and assigned on every tap of a date field, so each field only holds
     * the most recently opened one.
     */
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    public void fetchReport() {
        // The date views start out holding today, so these fallbacks only apply when a text is
        // empty.
        if (toDate.equals("")) {
            toDate = today;
        }
        if (fromDate.equals("")) {
            fromDate = today;
        }
        try {
            if (BasePage.isNetworkConnected(EaseBuzzReport.this)) {
                BasePage.showProgressDialog(EaseBuzzReport.this);

                // The request's REQTYPE is EPGR. The stored mobile number and SMS password come
                // from AppPrefs, and the to-date, from-date and status id are concatenated in as
                // plain text.
                String request = "<MRREQ>" +
                        "<REQTYPE>EPGR</REQTYPE>" +
                        "<MOBILENO>" + AppPrefs.getMobileNumber() + "</MOBILENO>" +
                        "<SMSPWD>" + AppPrefs.getSmsPassword() + "</SMSPWD>" +
                        "<TDT>" + toDate + "</TDT>" +
                        "<FDT>" + fromDate + "</FDT>" +
                        "<ST>" + statusId + "</ST>" +
                        "</MRREQ>";

                // The operation name passed here is the same string used below as the request tag.
                String soapRequest = BasePage.buildSoapEnvelope(request, "GetEzbuzz_PGReport");
                ANRequest.PostRequestBuilder volleyRequest = com.androidnetworking.AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx");
                volleyRequest.setContentType("application/soap+xml");
                // The envelope is sent as raw bytes from String.getBytes, which uses the platform
                // default charset.
                volleyRequest.addByteBody(soapRequest.getBytes());
                volleyRequest.setPriority(com.androidnetworking.common.Priority.HIGH);
                volleyRequest.setTag("GetEzbuzz_PGReport");
                volleyRequest.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        org.json.JSONObject jsonResponse = null;
                        try {
                            // The JSON payload is embedded in the SOAP response body
                            jsonResponse = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        } catch (org.json.JSONException | StringIndexOutOfBoundsException e) {
                            // If the reply has no "{" or "}", indexOf returns -1 and substring
                            // throws. That exception is caught here, so jsonResponse stays null
                            // and the generic parsing error is shown.
                            e.printStackTrace();
                        }
                        if (jsonResponse != null) {
                            try {
                                org.json.JSONObject mrRespObj = jsonResponse.getJSONObject("MRRESP");
                                // An STCODE of 0 means rows follow in STMSG. Any other code shows
                                // STMSG itself as the error text.
                                if (mrRespObj.getInt("STCODE") == 0) {
                                    // Emptying the list first keeps rows from an earlier search
                                    // from mixing with the new ones.
                                    if (transactionList.size() > 0) {
                                        transactionList.clear();
                                    }
                                    // STMSG comes either as an array (several rows) or as a single
                                    // object (one row). Both branches read the same eleven keys
                                    // into a WalletTransferBean.
                                    Object msgObj = mrRespObj.get("STMSG");

                                    if (msgObj instanceof org.json.JSONArray) {
                                        org.json.JSONArray msgArray = mrRespObj.getJSONArray("STMSG");
                                        for (int j = 0; j < msgArray.length(); j++) {
                                            org.json.JSONObject msgItem = msgArray.getJSONObject(j);

                                            WalletTransferBean bean = new WalletTransferBean();
                                            // getString throws if any of these keys is missing.
                                            // The catch below then discards every row and shows
                                            // the parsing error.
                                            bean.setTrnDate(msgItem.getString("TRNDATE"));
                                            bean.setTrnNo(msgItem.getString("TRNNO"));
                                            bean.setPaymentMode(msgItem.getString("PMODE"));
                                            bean.setPTrnId(msgItem.getString("PTRNID"));
                                            bean.setBTrnId(msgItem.getString("BTRNID"));
                                            bean.setTcp(msgItem.getString("TCP"));
                                            bean.setTcr(msgItem.getString("TCR"));
                                            bean.setAcr(msgItem.getString("ACR"));
                                            bean.setAcp(msgItem.getString("ACP"));
                                            bean.setAmount(msgItem.getString("AMT"));
                                            bean.setStatus(msgItem.getString("STATUS"));
                                            transactionList.add(bean);


                                        }
                                    } else {
                                        // With a single object the list ends up with exactly one
                                        // bean.
                                        org.json.JSONObject msgObjSingle = mrRespObj.getJSONObject("STMSG");
                                        WalletTransferBean bean = new WalletTransferBean();
                                        bean.setTrnDate(msgObjSingle.getString("TRNDATE"));
                                        bean.setTrnNo(msgObjSingle.getString("TRNNO"));
                                        bean.setPaymentMode(msgObjSingle.getString("PMODE"));
                                        bean.setPTrnId(msgObjSingle.getString("PTRNID"));
                                        bean.setBTrnId(msgObjSingle.getString("BTRNID"));
                                        bean.setTcp(msgObjSingle.getString("TCP"));
                                        bean.setTcr(msgObjSingle.getString("TCR"));
                                        bean.setAcr(msgObjSingle.getString("ACR"));
                                        bean.setAcp(msgObjSingle.getString("ACP"));
                                        bean.setAmount(msgObjSingle.getString("AMT"));
                                        bean.setStatus(msgObjSingle.getString("STATUS"));
                                        transactionList.add(bean);
                                    }

                                    // The rows are Easebuzz beans, so they are listed here with the
                                    // Easebuzz row adapter when at least one row was added.
                                    if (transactionList.size() > 0) {
                                        reportList.setVisibility(View.VISIBLE);
                                        // A fresh layout manager and adapter are attached on every
                                        // successful search rather than reusing the earlier ones.
                                        reportList.setLayoutManager(new LinearLayoutManager(EaseBuzzReport.this));
                                        reportList.setAdapter(new EaseBuzzReportAdapter(EaseBuzzReport.this, transactionList, R.layout.easebuzz_cus_row));
                                    } else {
                                        reportList.setVisibility(View.GONE);
                                    }

                                } else {
                                    BasePage.showErrorDialog(EaseBuzzReport.this, mrRespObj.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                // Any failure while reading MRRESP or a row ends here. The shared
                                // list is emptied and an adapter attached by an earlier search is
                                // notified, so it stops showing rows from the cleared list. The
                                // list view is then hidden.
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                                transactionList.clear();
                                if (reportList.getAdapter() != null) {
                                    reportList.getAdapter().notifyDataSetChanged();
                                }
                                reportList.setVisibility(View.GONE);
                                BasePage.showErrorDialog(EaseBuzzReport.this, "Data Parsing Error", R.drawable.error);
                            }
                        } else {
                            BasePage.showErrorDialog(EaseBuzzReport.this, "Data Parsing Error", R.drawable.error);
                        }
                        // Runs after every branch of onResponse, including the error dialogs, so
                        // the progress dialog is closed whichever path was taken.
                        BasePage.dismissProgressDialog();
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        // Network or HTTP failures arrive here instead of onResponse, and the
                        // earlier list contents are left as they were.
                        BasePage.dismissProgressDialog();
                        error.printStackTrace();
                        BasePage.showErrorDialog(EaseBuzzReport.this, "Unable to fetch report, please try again", R.drawable.error);
                    }
                });
            } else {
                // No request is built when offline, so no progress dialog is opened on this path.
                BasePage.showErrorDialog(EaseBuzzReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch(Exception e){
            // Covers exceptions thrown while building or sending the request, such as a null date
            // or status id.
            BasePage.dismissProgressDialog();
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still open when the screen leaves the foreground.
        BasePage.dismissProgressDialog();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Instead HomePage is started with the extra "backpage"
        // set to "report". FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
        // HomePage in the task, including this one.
        Intent launchMain = new Intent(this, HomePage.class);
        launchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchMain.putExtra("backpage", "report");
        startActivity(launchMain);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
