/*
 * Collects a date range and a status filter, sends a SOAP report request, and parses the JSON
 * inside the reply into the static transactions list before opening HdfcStatusReport to show it.
 * onCreate fills the status spinner and a label-to-id map from two parallel string arrays. It sets
 * both dates to today and wires date pickers that store their choice in static day, month and year
 * fields. Submit turns the chosen label into an id and reads both date texts, then calls
 * fetchTransactionReport. The display activity reads the static list directly, so that list must
 * be filled before it is started.
 */
package com.bellatia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.Activity.HomePage;
import com.bellatia.adapter.StatusSpinnerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class HDFCReportInput extends BaseActivity {
    /**
     * Set from the two date text views in the submit handler, right before fetchTransactionReport
     * runs.
     */
    String todate, fromdt;
    TextView toDate;
    TextView fromDate;
    Button btnsubmit;
    RecyclerView listTrn;
    Spinner trn_status;
    /**
     * Maps each spinner label to the status id sent to the server. With duplicate labels, the
     * later id wins.
     */
    HashMap<String, String> StatusHM;
    String selectedStatusValue;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    /**
     * Shared with HdfcStatusReport, which reads this list directly. Each onCreate replaces it, and
     * each successful response clears it and refills it.
     */
    public static ArrayList<TransactionItem> transactions;

    /**
     * Months here are 1 to 12. DatePickerDialog uses 0 to 11, so 1 is subtracted when a dialog
     * opens and added back when a date is set; picking March arrives as monthOfYear 2 and is
     * stored as 3.
     */
    static int toYear;
    static int toMonth;
    static int toDay;
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    Calendar c;
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hdfc_reportinput);

        setTitleOnly(getResources().getString(R.string.hdfcreport));

        transactions = new ArrayList<>();

        btnsubmit = findViewById(R.id.btn_trnreport);
        StatusHM = new HashMap<String, String>();

        fromDate = findViewById(R.id.setTrnFromdate);
        toDate = findViewById(R.id.setTrnTodate);


        trn_status = findViewById(R.id.trn_status);

        listTrn = findViewById(R.id.listTrnReport);

        String[] statusoption = getResources().getStringArray(R.array.statusOption);
        String[] statusid = getResources().getStringArray(R.array.statusID);

        ArrayList<String> statuslist = new ArrayList<>(Arrays.asList(statusoption));

        // Requires the id array to have at least as many entries as the label array; otherwise the
        // loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < statusoption.length; i++) {
            StatusHM.put(statusoption[i], statusid[i]);
        }

        final StatusSpinnerAdapter statadapter = new StatusSpinnerAdapter(this, R.layout.listview_raw, R.id.desc, statuslist);
        trn_status.setAdapter(statadapter);

        new ArrayList<>();

        loadAllOperators(this);

        c = Calendar.getInstance();
        fromYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the stored 1 to 12 form.
        fromMonth = c.get(Calendar.MONTH) + 1;
        fromDay = c.get(Calendar.DAY_OF_MONTH);
        toYear = c.get(Calendar.YEAR);
        toMonth = c.get(Calendar.MONTH) + 1;
        toDay = c.get(Calendar.DAY_OF_MONTH);

        // Day, month and year are not zero-padded, so day 5 of month 3 shows as 5/3/ followed by
        // the year. This string is also the fallback used in fetchTransactionReport.
        date = fromDay + "/" + fromMonth + "/" + fromYear;

        fromDate.setText(date);
        toDate.setText(date);
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last stored date, so reopening it shows the previous
                // choice rather than today.
                fromDatePickerDialog = new DatePickerDialog(HDFCReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDay = dayOfMonth;

                        fromMonth = monthOfYear + 1;
                        fromYear = year;
                        fromDate.setText(new StringBuilder().append(fromDay).append("/")
                                .append(fromMonth).append("/").append(fromYear));


                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePickerDialog.show();
            }
        });


        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toDatePickerDialog = new DatePickerDialog(HDFCReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        toDay = dayOfMonth;
                        toMonth = monthOfYear + 1;
                        toYear = year;

                        toDate.setText(new StringBuilder().append(toDay).append("/")
                                .append(toMonth).append("/").append(toYear));


                    }

                }, toYear, toMonth - 1, toDay);
                toDatePickerDialog.show();

            }

        });


        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Spinner returns -1 (INVALID_POSITION) when nothing is selected.
                if (trn_status.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(HDFCReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    trn_status.requestFocus();
                    return;
                }
                String selecedstatus = (trn_status.getSelectedItem().toString());
                selectedStatusValue = StatusHM.get(selecedstatus);

                // A status id of "0" is sent to the server as "-1".
                if (selectedStatusValue.equals("0")) {
                    selectedStatusValue = "-1";
                }
                // The request uses the text currently shown in the views, in the d/m/yyyy form
                // written above.
                fromdt = fromDate.getText().toString();
                todate = toDate.getText().toString();

                fetchTransactionReport();
            }
        });

    }

    public void fetchTransactionReport() {

        // An empty date text falls back to today's date from onCreate.
        if (todate.equals("")) {
            todate = date;

        }
        if (fromdt.equals("")) {

            fromdt = date;
        }

        try {

            // Checked before the progress dialog appears, so returning here leaves no dialog open.
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);

                return;
            }
            BasePage.showProgressDialog(this);

            // The request carries the stored mobile number and SMS password, the to-date, the
            // from-date and the status id. BasePage.buildSoapEnvelope then wraps it together with
            // soapNS.
            String strBldr = "<MRREQ><REQTYPE>HDFCPGTR</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword() + "</SMSPWD><TDT>" +
                    todate + "</TDT><FDT>" + fromdt + "</FDT><ST>" + selectedStatusValue + "</ST></MRREQ>";
            String soapNS = "HDFCPG_TransactionReport";

            String newXML = BasePage.buildSoapEnvelope(strBldr,soapNS);
            ANRequest.PostRequestBuilder JOApi = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/OtherService.asmx");
            JOApi.setContentType("application/soap+xml");
            JOApi.addByteBody(newXML.getBytes());
            JOApi.setPriority(Priority.HIGH);
            // The tag lets AndroidNetworking requests be cancelled by name.
            JOApi.setTag(soapNS);
            JOApi.build().getAsString(new StringRequestListener() {

                @Override
                public void onError(ANError anError) {
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(HDFCReportInput.this, anError.getErrorDetail(), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    BasePage.dismissProgressDialog();
                    JSONObject object = null;
                    String jsonText = null;
                    try {
                        // The reply is SOAP XML with JSON inside it, so this takes the text from
                        // the first '{' to the last '}' inclusive; for example, <r>{"a":1}</r>
                        // yields {"a":1}. With no brace, substring throws, object stays null, and
                        // the "Data Parsing Error" dialog is shown.
                        jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        object = new JSONObject(jsonText);

                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }


                    if (object != null) {
                        try {
                            JSONObject jObj = null;
                            jObj = object.getJSONObject("MRRESP");
                            // A non-zero STCODE is a failure, and STMSG then holds the message
                            // text to show.
                            if (jObj.getInt("STCODE") != 0) {
                                BasePage.showErrorDialog(HDFCReportInput.this, jObj.getString("STMSG"), R.drawable.error);
                                BasePage.dismissProgressDialog();
                                return;
                            }
                            // Cleared so results from an earlier submit do not pile up in the
                            // shared list.
                            if (transactions.size() > 0) {
                                transactions.clear();
                            }
                            // STMSG is an array when several rows come back and a single object
                            // for one row. Both branches map the same nine fields. A missing field
                            // makes getString throw, which is caught below; items already added
                            // stay in the list.
                            if (jObj.get("STMSG") instanceof JSONArray) {
                                JSONArray jsonArray = jObj.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsnObj = jsonArray.getJSONObject(i);
                                    TransactionItem latdetailItem = new TransactionItem();
                                    latdetailItem.setTrnId(jsnObj.getString("TRNID"));
                                    latdetailItem.setTrnDate(jsnObj.getString("TRNDT"));
                                    latdetailItem.setBankRef(jsnObj.getString("BRRN"));
                                    latdetailItem.setAmount(jsnObj.getString("AMT"));
                                    latdetailItem.setTrnStatus(jsnObj.getString("TST"));
                                    latdetailItem.setOrderId(jsnObj.getString("OID"));
                                    latdetailItem.setRemarks(jsnObj.getString("REMARKS"));
                                    latdetailItem.setFee(jsnObj.getString("FEE"));
                                    latdetailItem.setStatus(jsnObj.getString("ST"));

                                    transactions.add(latdetailItem);
                                }

                            } else {
                                JSONObject jsonObject = jObj.getJSONObject("STMSG");
                                TransactionItem reportItem = new TransactionItem();
                                reportItem.setTrnId(jsonObject.getString("TRNID"));
                                reportItem.setTrnDate(jsonObject.getString("TRNDT"));
                                reportItem.setBankRef(jsonObject.getString("BRRN"));
                                reportItem.setAmount(jsonObject.getString("AMT"));
                                reportItem.setTrnStatus(jsonObject.getString("TST"));
                                reportItem.setOrderId(jsonObject.getString("OID"));
                                reportItem.setRemarks(jsonObject.getString("REMARKS"));
                                reportItem.setFee(jsonObject.getString("FEE"));
                                reportItem.setStatus(jsonObject.getString("ST"));

                                transactions.add(reportItem);

                            }
                            // The single-object branch always adds one item, so the else branch
                            // runs only for an empty array. In that case this screen hides its own
                            // list instead of opening the report.
                            if (transactions.size() > 0) {
                                Intent intent = new Intent(HDFCReportInput.this, HdfcStatusReport.class);
                                startActivity(intent);
                            }
                            else
                            {
                                listTrn.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                        }
                    } else {
                        BasePage.showErrorDialog(HDFCReportInput.this, "Data Parsing Error", R.drawable.error);
                    }
                    // Dismissed again on every path that reaches here, including after the early
                    // error branch above.
                    BasePage.dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            BasePage.dismissProgressDialog();
            e.printStackTrace();

        }

    }

    /**
     * Returns to HomePage with the "report" extra and a slide-out animation.
     */
    public void onBackPressed() {
        Intent startintent = new Intent(HDFCReportInput.this, HomePage.class);
        startintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startintent.putExtra("backpage", "report");
        startActivity(startintent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still open when the screen leaves the foreground, for example
        // when the report activity starts.
        BasePage.dismissProgressDialog();
    }
}
