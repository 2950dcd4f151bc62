/*
 * Shows a settlement report in which the user picks a status and a from and to date, then posts a
 * SOAP request and lists the records that come back. onCreate fills the status spinner from a
 * label-to-id map, sets both dates to today and calls loadReport once right away. The search
 * button calls loadReport again with the id of the chosen label and the text of the two date
 * views. In its callback, loadReport turns the MRRESP JSON into SettlementBean items and shows
 * them through a TransactionAdapter, or shows the not-found text instead. The date parts are
 * static fields, so all instances share them, and onCreate resets them.
 */
package com.bellatia.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.SettlementBean;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Adapter.TransactionAdapter;
import com.bellatia.BaseActivity;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.R;
import com.bellatia.adapter.StatusSpinnerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class AEPSSettlementReport extends BaseActivity {

    /**
     * Tapping this icon shows the filter panel again. A non-empty result hides the panel.
     */
    ImageView filterImage;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * Today's date as day/month/year with no zero padding. It is built once in onCreate and used
     * for both date texts and for the first load.
     */
    String dateString;
    /**
     * These show the picked dates on this screen. onCreate resets them to today each time the
     * screen is built.
     */
    TextView fromDateText, toDateText;
    Calendar calendar;
    /**
     * Months here are 1-based (January is 1), while Calendar and DatePickerDialog count from 0.
     * Each read adds one and each picker call subtracts one to convert between them.
     */
    static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    Spinner statusSpinner, operatorSpinner;
    /**
     * These are copied from the two date texts when search is pressed, so they hold exactly what
     * the screen shows.
     */
    String fromDate, toDate;
    RecyclerView recyclerView;
    TextView notFoundText;
    Button searchButton;
    /**
     * Replaced with a new list on each response whose STCODE is 0. It holds the records last
     * handed to the adapter.
     */
    public static ArrayList<SettlementBean> transactionList;
    LinearLayout layout;
    /**
     * Maps each spinner label to the id string sent as ST in the request, for example "Failed" to
     * "3".
     */
    HashMap<String, String> statusCodes;
    /**
     * The status id looked up at the last search. It is null if the selected text is not a key in
     * statusCodes.
     */
    String statusCode3;

    /**
     * Goes to HomePage with CLEAR_TOP and the extra backpage=report. If HomePage is already in the
     * task, the activities above it, this one included, are removed.
     */
    @Override
    public void onBackPressed() {
        Intent i;
        i = new Intent(AEPSSettlementReport.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_settelmentreport);
        // The handler is installed only when the current default is not already a
        // CrashReportHandler. This way, rebuilding the screen does not replace one that is in
        // place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        ImageView imgv_backarrow = findViewById(R.id.img_backarrow);
        imgv_backarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        statusCodes = new HashMap<>();
        fromDateText = findViewById(R.id.setTrnFromdate);
        toDateText = findViewById(R.id.setTrnTodate);
        statusSpinner = findViewById(R.id.trn_status);
        operatorSpinner = findViewById(R.id.trn_operator);
        // This report filters by status only, so the operator spinner stays hidden.
        operatorSpinner.setVisibility(View.GONE);
        searchButton = findViewById(R.id.btn_trnreport);
        recyclerView = findViewById(R.id.listTrnReport);
        notFoundText = findViewById(R.id.trnnotfound);
        filterImage = findViewById(R.id.imagefiltter);
        layout = findViewById(R.id.layout_aepssettelmentreport);
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setVisibility(View.VISIBLE);
            }
        });
        // The two arrays pair up by index. A status added to one must be added to the other,
        // because a shorter statusIds makes the loop below throw ArrayIndexOutOfBoundsException.
        String statuses[] = {"All Status", "Pending", "Success", "Reversed", "Failed", "Hold"};
        String statusIds[] = {"-1", "0", "1", "2", "3", "4"};

        ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(statuses));
        for (int i = 0; i < statuses.length; i++) {
            statusCodes.put(statuses[i], statusIds[i]);
        }
        // The spinner is given only the labels. At search time the selected item's text is mapped
        // back through statusCodes, so these labels must match the map keys exactly.
        StatusSpinnerAdapter statusAdapter = new StatusSpinnerAdapter(AEPSSettlementReport.this,
                R.layout.listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(statusAdapter);
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding one gives the calendar month, for example 2
        // becomes 3 for March.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // No zero padding is applied, so a single-digit day or month stays one digit.
        dateString = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateText.setText(dateString);
        toDateText.setText(dateString);
        // The first load asks for status -1 ("All Status") from today to today, before the user
        // has chosen anything.
        loadReport(statusCodes.get("All Status"), dateString, dateString);

        // Show date picker dialog when you click on the date text view
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the method onDateSet() will be called
                // when you select a date and click on "Done" button
                fromDatePicker = new DatePickerDialog(AEPSSettlementReport.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {

                                fromDay = day;
                                fromMonth = month + 1;
                                fromYear = year;
                                // The search button reads this text, not the int fields, so the
                                // format written here is what is sent as FDT.
                                fromDateText.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                            }
                        }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });

        // Show date picker dialog when you click on the date text view
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the method onDateSet() will be called
                // when you select a date and click on "Done" button
                toDatePicker = new DatePickerDialog(AEPSSettlementReport.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {

                                toDay = day;
                                toMonth = month + 1;
                                toYear = year;
                                // This text is what the search button later sends as TDT.
                                toDateText.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                            }
                        }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner reports position -1 when nothing is selected, such as when its
                // adapter is empty. In that case the error dialog is shown and no request is made.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(AEPSSettlementReport.this,
                            getResources().getString(R.string.plsselectstatusoption),
                            R.drawable.error);
                    statusSpinner.requestFocus();
                } else {
                    String status = statusSpinner.getSelectedItem().toString();
                    // A label with no key gives null. loadReport then throws at status.trim(), and
                    // its outer catch logs the exception.
                    statusCode3 = statusCodes.get(status);
                    fromDate = fromDateText.getText().toString();
                    toDate = toDateText.getText().toString();
                    loadReport(statusCode3, fromDate, toDate);
                }
            }
        });
    }

    /**
     * status is an id from statusCodes, and fD and tD are the date texts. The method returns once
     * the request is queued, and the results are handled later in the callbacks.
     */
    private void loadReport(String status, String fD, String tD) {

        try {
            if (BasePage.isNetworkConnected(AEPSSettlementReport.this)) {
                BasePage.showProgressDialog(AEPSSettlementReport.this);

                // REQTYPE ASRR selects this report. The mobile number and SMS password come from
                // AppPrefs, and ST carries the trimmed status id.
                String req = "<MRREQ>"
                        + "<REQTYPE>" + "ASRR" + "</REQTYPE>"
                        + "<MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO>"
                        + "<SMSPWD>" + AppPrefs.getSmsPassword() + "</SMSPWD>"
                        + "<FDT>" + fD + "</FDT>"
                        + "<TDT>" + tD + "</TDT>"
                        + "<ST>" + status.trim() + "</ST>"
                        + "</MRREQ>";

                // The MRREQ string is wrapped in a SOAP envelope for the AEPSSettlementReport
                // action.
                String soapRequest = BasePage.buildSoapEnvelope(req, "AEPSSettlementReport");

                ANRequest.PostRequestBuilder req1 = AndroidNetworking.post(AppConfig.getBaseUrl() + "OtherService.asmx");
                req1.setContentType("application/soap+xml");
                // The envelope is sent as the raw body with the SOAP 1.2 content type. getBytes
                // uses the platform charset, which is UTF-8 on Android.
                req1.addByteBody(soapRequest.getBytes());
                // The tag lets AndroidNetworking cancel this request by name.
                req1.setTag("AEPSSettlementReport");
                req1.setPriority(Priority.HIGH);
                ANRequest request = req1.build();
                request.getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError errorMessage) {
                        // A non-zero code means the server answered with an error status, so its
                        // body is logged too. A code of 0 means no response arrived, such as on a
                        // connection failure.
                        if (errorMessage.getErrorCode() != 0) {

                            Log.d("DevTester", "onError errorCode : " + errorMessage.getErrorCode());
                            Log.d("DevTester", "onError errorBody : " + errorMessage.getErrorBody());
                            Log.d("DevTester", "onError errorDetail : " + errorMessage.getErrorDetail());

                        } else {
                            Log.d("DevTester", "onError errorDetail : " + errorMessage.getErrorDetail());
                        }
                        // Both kinds of error end the same way: the progress dialog is closed and
                        // a generic error dialog is shown.
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(AEPSSettlementReport.this,
                                getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        String jsonresult, jsonText;
                        Integer code = -1;
                        jsonresult = "";

                        // An empty response shows nothing new. The list and not-found text stay as
                        // they were.
                        if (!response.isEmpty()) {
                            try {
                                jsonresult = response;
                                // The JSON sits inside the SOAP XML, so it is cut from the first
                                // '{' to the last '}'. If there is no brace, substring throws and
                                // the catch below shows the error dialog.
                                jsonText = jsonresult.substring(jsonresult.indexOf("{"), jsonresult.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(jsonText);
                                JSONObject mrResp = jsonObject.getJSONObject("MRRESP");
                                code = Integer.valueOf(mrResp.getInt("STCODE"));
                                BasePage.dismissProgressDialog();
                                Log.d("", mrResp.toString());
                                // Any STCODE other than 0 hides the list and shows the not-found
                                // text, leaving transactionList as it was.
                                if (code != 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    notFoundText.setVisibility(View.VISIBLE);
                                    return;
                                }
                                transactionList = new ArrayList<SettlementBean>();
                                // STMSG is an array when there are several records and a single
                                // object when there is one. Both branches map the same keys, and
                                // any other type leaves the list empty.
                                Object json = mrResp.get("STMSG");
                                if (json instanceof JSONArray) {
                                    JSONArray jsonArray = mrResp.getJSONArray("STMSG");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonRecord = jsonArray.getJSONObject(j);
                                        SettlementBean ScannerBean = new SettlementBean();
                                        // getString throws if a key is missing, so one incomplete
                                        // record aborts the whole response and shows the error
                                        // dialog.
                                        ScannerBean.setTransactionId(jsonRecord.getString("TID"));
                                        ScannerBean.setTransactionDate(jsonRecord.getString("TD"));
                                        ScannerBean.setTransactionType(jsonRecord.getString("TT"));
                                        ScannerBean.setBankName(jsonRecord.getString("BN"));
                                        ScannerBean.setAccountNo(jsonRecord.getString("ACNO"));
                                        ScannerBean.setRemarks(jsonRecord.getString("REM"));
                                        ScannerBean.setAcd(jsonRecord.getString("ACD"));
                                        ScannerBean.setAcr(jsonRecord.getString("ACR"));
                                        ScannerBean.setDper(jsonRecord.getString("DPER"));
                                        ScannerBean.setDrs(jsonRecord.getString("DRS"));
                                        ScannerBean.setTotalAmount(jsonRecord.getString("TAMT"));
                                        ScannerBean.setStatusText(jsonRecord.getString("STT"));
                                        ScannerBean.setStatusCode(jsonRecord.getString("STC"));
                                        ScannerBean.setUtr(jsonRecord.getString("UTR"));
                                        transactionList.add(ScannerBean);
                                    }
                                } else if (json instanceof JSONObject) {
                                    JSONObject jsonRecord = mrResp.getJSONObject("STMSG");
                                    SettlementBean ScannerBean = new SettlementBean();
                                    ScannerBean.setTransactionId(jsonRecord.getString("TID"));
                                    ScannerBean.setTransactionDate(jsonRecord.getString("TD"));
                                    ScannerBean.setTransactionType(jsonRecord.getString("TT"));
                                    ScannerBean.setBankName(jsonRecord.getString("BN"));
                                    ScannerBean.setAccountNo(jsonRecord.getString("ACNO"));
                                    ScannerBean.setRemarks(jsonRecord.getString("REM"));
                                    ScannerBean.setAcd(jsonRecord.getString("ACD"));
                                    ScannerBean.setAcr(jsonRecord.getString("ACR"));
                                    ScannerBean.setDper(jsonRecord.getString("DPER"));
                                    ScannerBean.setDrs(jsonRecord.getString("DRS"));
                                    ScannerBean.setTotalAmount(jsonRecord.getString("TAMT"));
                                    ScannerBean.setStatusText(jsonRecord.getString("STT"));
                                    ScannerBean.setStatusCode(jsonRecord.getString("STC"));
                                    ScannerBean.setUtr(jsonRecord.getString("UTR"));
                                    transactionList.add(ScannerBean);
                                }

                                int count = transactionList.size();
                                // Results hide the filter panel. A new adapter and layout manager
                                // are set on each successful search.
                                if (count > 0) {
                                    layout.setVisibility(View.GONE);
                                    notFoundText.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    TransactionAdapter adapter = new TransactionAdapter(AEPSSettlementReport.this,
                                            transactionList, R.layout.aepssettlment_listview_row);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(AEPSSettlementReport.this);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    notFoundText.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showErrorDialog(AEPSSettlementReport.this,
                                        getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });
            } else {
                // With no network, only the dialog is shown and no request is built.
                BasePage.showErrorDialog(AEPSSettlementReport.this,
                        getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            // This catches only failures while building or queuing the request, and logs them to
            // Crashlytics.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen leaves the foreground, for example after
        // going back to HomePage.
        BasePage.dismissProgressDialog();
    }
}
