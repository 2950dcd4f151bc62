/*
 * Builds a filter screen for an offline-service transaction report and loads a report for today's
 * date as soon as it opens. onCreate fills the status spinner from two string arrays paired by
 * index and the operator spinner from loadAllOperators. It then sets both date views to today,
 * copies their text into fromDate and toDate, and calls fetchTransactionReport. That method wraps
 * an XML request in a SOAP envelope and posts it. It cuts the JSON out of the reply into the
 * shared transactions list that backs the RecyclerView. A progress dialog opens before the post
 * and is dismissed at the end of onResponse, in onError and in onPause.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.ServiceSpinnerAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineTransaction;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.BeansLib.AppPrefs;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.StatusSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class OSerRptInput extends BaseActivity {

    /**
     * Today's year, 1-based month and day, set in onCreate; being static, they are shared by every
     * instance of this activity.
     */
    static int currentYear;
    static int currentMonth;
    static int currentDay;
    /**
     * fromDate and toDate are the texts sent as FDT and TDT; onCreate copies them from the date
     * views just before the first fetch.
     */
    String fromDate = "";
    String toDate = "";
    Calendar calendar;
    /**
     * These refer to this instance's date views.
     */
    TextView fromDateView;
    TextView toDateView;
    String todayDate;
    Spinner statusSpinner;
    Spinner operatorSpinner;
    ArrayList<ServiceBean> operatorList;
    /**
     * Maps each status label to the id at the same position in the statusID array.
     */
    HashMap<String, String> statusIdMap;
    private TextView noDataText;
    /**
     * Rows from the last successful reply; created in onCreate and reused, so
     * fetchTransactionReport must run only after onCreate.
     */
    private ArrayList<OfflineTransaction> transactions;
    /**
     * serviceCode and status fill SERSMSCODE and STATUS; both start empty, so the first request
     * carries empty values for them.
     */
    private String serviceCode = "";
    private String status = "";
    RecyclerView reportRecycler;

    /**
     * When offline it shows the no-internet dialog and sends nothing; otherwise it shows the
     * progress dialog and posts the request, and the listener below fills or hides the list.
     */
    public void fetchTransactionReport() {
        try {
            if (!BasePage.isNetworkConnected(OSerRptInput.this)) {
                BasePage.showErrorDialog(OSerRptInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                BasePage.showProgressDialog(OSerRptInput.this);
                // Values are joined into the XML as they are, with no escaping; only the mobile
                // number and the SMS password are trimmed.
                final String reqText = "<MRREQ><REQTYPE>OFFTRNREP</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><SERSMSCODE>" + serviceCode + "</SERSMSCODE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><STATUS>" + status + "</STATUS></MRREQ>";
                // The request text is wrapped in a SOAP envelope for the
                // GetOfflineTransactionReport operation, matching the tag set on the post.
                final String envelope = BasePage.buildSoapEnvelope(reqText, "GetOfflineTransactionReport");
                // The post is asynchronous, so this method returns at once and the results arrive
                // through the listener.
                com.androidnetworking.AndroidNetworking.post("https://api.recharge.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setPriority(com.androidnetworking.common.Priority.HIGH)
                        .setTag("GetOfflineTransactionReport")
                        .build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
                            @Override
                            public void onResponse(String s) {

                                org.json.JSONObject jObjt = null;
                                try {
                                    // The JSON sits inside the SOAP markup, so the text from the
                                    // first '{' to the last '}' is kept; with no '{' or no '}', an
                                    // index is -1, substring throws a RuntimeException that is
                                    // caught here, and jObjt stays null.
                                    int first = s.indexOf("{");
                                    int last = s.lastIndexOf("}");
                                    s = s.substring(first, last + 1);
                                    jObjt = new org.json.JSONObject(s);
                                } catch (org.json.JSONException | RuntimeException jsonException) {
                                    jsonException.printStackTrace();
                                }
                                // A null object means extraction or parsing failed, and that is
                                // reported as "Data Parsing Error".
                                if (jObjt != null) {

                                    try {
                                        org.json.JSONObject jObjP = jObjt.getJSONObject("MRRESP");
                                        // STCODE 0 means success; any other code shows the
                                        // server's STMSG text as the error.
                                        if (jObjP.getInt("STCODE") == 0) {

                                            // Clearing first keeps rows from an earlier fetch from
                                            // being added twice.
                                            if (transactions.size() > 0) {
                                                transactions.clear();
                                            }
                                            // STMSG is an array for several rows and a single object for one row
                                            if (jObjP.get("STMSG") instanceof org.json.JSONArray) {
                                                org.json.JSONArray ja = jObjP.getJSONArray("STMSG");
                                                for (int i = 0; i < ja.length(); i++) {
                                                    // Each row needs all seven keys; a missing key makes
                                                    // getString throw, which ends in the catch below,
                                                    // and rows already added stay in transactions.
                                                    org.json.JSONObject jObj = ja.getJSONObject(i);
                                                    OfflineTransaction transactionObj = new OfflineTransaction();
                                                    transactionObj.setTransactionId(jObj.getString("TRNID"));
                                                    transactionObj.setTransactionDate(jObj.getString("TRNDATE"));
                                                    transactionObj.setCustomerMobile(jObj.getString("CSTMOB"));
                                                    transactionObj.setAmount(jObj.getString("AMT"));
                                                    transactionObj.setStatusText(jObj.getString("STTEXT"));
                                                    transactionObj.setServiceName(jObj.getString("SERNAME"));
                                                    transactionObj.setServiceId(jObj.getString("SERID"));
                                                    transactions.add(transactionObj);
                                                }
                                            } else {
                                                // A single row is read into the same seven fields as
                                                // the loop does.
                                                org.json.JSONObject jObj = jObjP.getJSONObject("STMSG");
                                                OfflineTransaction transactionObj = new OfflineTransaction();
                                                transactionObj.setTransactionId(jObj.getString("TRNID"));
                                                transactionObj.setTransactionDate(jObj.getString("TRNDATE"));
                                                transactionObj.setServiceId(jObj.getString("SERID"));
                                                transactionObj.setCustomerMobile(jObj.getString("CSTMOB"));
                                                transactionObj.setAmount(jObj.getString("AMT"));
                                                transactionObj.setStatusText(jObj.getString("STTEXT"));
                                                transactionObj.setServiceName(jObj.getString("SERNAME"));
                                                transactions.add(transactionObj);
                                            }
                                            // Each successful fetch sets a new adapter and layout
                                            // manager; zero rows, as from an empty STMSG array,
                                            // show the no-data text instead of the list.
                                            if (transactions.size() > 0) {
                                                OfflineReportAdapter adapter = new OfflineReportAdapter(OSerRptInput.this, transactions, R.layout.offline_report_row);
                                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(OSerRptInput.this);
                                                reportRecycler.setLayoutManager(mLayoutManager);
                                                reportRecycler.setItemAnimator(new DefaultItemAnimator());
                                                reportRecycler.setAdapter(adapter);
                                                noDataText.setVisibility(View.GONE);
                                                reportRecycler.setVisibility(View.VISIBLE);
                                            } else {
                                                reportRecycler.setVisibility(View.GONE);
                                                noDataText.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            BasePage.showErrorDialog(OSerRptInput.this, jObjP.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception exception) {
                                        // Any parsing failure after the status check hides the
                                        // list and shows the no-data text along with the error
                                        // dialog.
                                        exception.printStackTrace();
                                        BasePage.dismissProgressDialog();
                                        reportRecycler.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.VISIBLE);
                                        BasePage.showErrorDialog(OSerRptInput.this, "Data Parsing Error", R.drawable.error);
                                    }
                                } else {
                                    BasePage.showErrorDialog(OSerRptInput.this, "Data Parsing Error", R.drawable.error);
                                }
                                // Every branch above reaches this line, so the dialog closes
                                // whether parsing worked or not.
                                BasePage.dismissProgressDialog();
                            }

                            @Override
                            public void onError(com.androidnetworking.error.ANError anError) {
                                // This path closes the progress dialog and shows an error message.
                                // The list keeps its earlier rows.
                                BasePage.dismissProgressDialog();
                                // The dialog is dismissed before the error is shown so the two do
                                // not stack.
                                BasePage.showErrorDialog(OSerRptInput.this, "Unable to fetch the report. Please try again.", R.drawable.error);
                            }
                        });
            }
        } catch (Exception ex) {
            // Exceptions raised while building or posting the request are only printed; no message
            // is shown to the user.
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: opens HomePage with "report" under "backpage", and
        // CLEAR_TOP removes the activities above HomePage if it is already in the task.
        Intent i = new Intent(OSerRptInput.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        // The handler is installed only when the current default is not already a
        // CrashReportHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(OSerRptInput.this));
        }

        setupHeader();
        String title = getResources().getString(R.string.offlineservices);
        setTitleOnly(title);

        reportRecycler = findViewById(R.id.listTrnReport);
        noDataText = findViewById(R.id.txtNodata);
        transactions = new ArrayList<>();
        statusIdMap = new HashMap<>();
        operatorList = new ArrayList<>();
        new androidx.collection.ArrayMap<>();

        operatorList = loadUbServices(OSerRptInput.this, true);


        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        statusSpinner = findViewById(R.id.trn_status);
        operatorSpinner = findViewById(R.id.trn_operator);
        // The two arrays are paired by index; statusID must be at least as long as statusOption,
        // or the loop throws ArrayIndexOutOfBoundsException.
        String[] statusOptions = getResources().getStringArray(R.array.statusOption);
        String[] statusOptionsID = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusOptionsList = new ArrayList<>(Arrays.asList(statusOptions));
        for (int i = 0; i < statusOptions.length; i++) {
            statusIdMap.put(statusOptions[i], statusOptionsID[i]);
        }
        final StatusSpinnerAdapter adapterstatus = new StatusSpinnerAdapter(OSerRptInput.this, R.layout.listview_raw, R.id.desc, statusOptionsList);
        statusSpinner.setAdapter(adapterstatus);

        operatorList = new ArrayList<>();
        // The operator spinner shows the list returned by loadAllOperators through a
        // ServiceSpinnerAdapter.
        operatorList = loadAllOperators(OSerRptInput.this);
        ServiceSpinnerAdapter serviceAdapter = new ServiceSpinnerAdapter(OSerRptInput.this, R.layout.listview_raw, operatorList);
        operatorSpinner.setAdapter(serviceAdapter);

        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; with MONTH 2 and day 5 the text starts
        // "5/3/", with no zero padding.
        currentMonth = (calendar.get(Calendar.MONTH)) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        todayDate = currentDay + "/" + currentMonth + "/" + currentYear;
        fromDateView.setText(todayDate);
        toDateView.setText(todayDate);

        Calendar now = Calendar.getInstance();
        now.get(Calendar.YEAR);
        now.get(Calendar.MONTH);
        now.get(Calendar.DAY_OF_MONTH);

        // The filter values are read back from the views, so the first request sends the same text
        // the screen shows.
        fromDate = fromDateView.getText().toString();
        toDate = toDateView.getText().toString();
        fetchTransactionReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog here stops it from outliving the screen when the user leaves while a
        // request is running.
        BasePage.dismissProgressDialog();
    }

}
