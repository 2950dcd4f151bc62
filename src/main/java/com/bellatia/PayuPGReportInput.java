/*
 * Collects a date range and a status filter, requests a transaction report from a SOAP service,
 * parses the rows into the static transactions list and opens PayUPGStatusReport to show them.
 * onCreate builds a status name-to-ID map from two parallel string arrays, sets both dates to
 * today and wires the date pickers. The submit button copies the spinner choice and the date texts
 * into fields, then calls fetchTransactions. The response handler clears and refills transactions
 * before starting the report screen, because that screen reads the list when it is created.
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
import com.androidnetworking.common.ANRequest;
import com.bellatia.Activity.HomePage;
import com.bellatia.adapter.StatusSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class PayuPGReportInput extends BaseActivity {


    /**
     * Maps each status name shown in the spinner to the ID sent to the server; if two names are
     * the same, the later ID wins.
     */
    HashMap<String, String> StatusIDMap;
    RecyclerView reportList;
    Button submitButton;
    Calendar calendar;
    /**
     * Static, so PayUPGStatusReport can read the rows; every onCreate here replaces it with a new
     * empty list.
     */
    public static ArrayList<TransactionItem> transactions;
    TextView fromDateView, toDateView;
    Spinner statusSpinner;
    String selectedStatusId;

    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * Dates as d/M/yyyy text without zero padding; today is built once in onCreate.
     */
    String fromDate, toDate, today;
    /**
     * Static date parts with 1-based months, kept across instances, so each picker reopens at the
     * last date chosen.
     */
    static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;


    /**
     * Empty date strings fall back to today before the request is built.
     */
    public void fetchTransactions() {

        if (toDate.equals("")) {
            toDate = today;
        }

        if (fromDate.equals("")) {
            fromDate = today;
        }

        try {
            if (!BasePage.isNetworkConnected(PayuPGReportInput.this)) {
                BasePage.showErrorDialog(PayuPGReportInput.this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            BasePage.showProgressDialog(PayuPGReportInput.this);
            // The XML sends the to-date (TDT) before the from-date (FDT), plus the status ID in
            // ST.
            String data = "<MRREQ><REQTYPE>PGTR</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword() + "</SMSPWD><TDT>" + toDate + "</TDT><FDT>" + fromDate + "</FDT><ST>" + selectedStatusId + "</ST></MRREQ>";

            // Wraps the XML in a SOAP envelope for the PG_TransactionReport operation.
            String request = BasePage.buildSoapEnvelope(data, "PG_TransactionReport");


            final ANRequest.PostRequestBuilder builder = com.androidnetworking.AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/Service.asmx");
            builder.setContentType("application/soap+xml");
            builder.addByteBody(request.getBytes());
            builder.setPriority(com.androidnetworking.common.Priority.HIGH);
            builder.setTag("PG_TransactionReport");
            builder.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // The dialog is closed as soon as any reply arrives, before parsing starts.
                    BasePage.dismissProgressDialog();


                    org.json.JSONObject jRoot = null;
                    try {
                        // Takes the JSON between the first "{" and the last "}"; if there is no
                        // brace, substring throws, jRoot stays null and the "Data Parsing Error"
                        // dialog is shown.
                        int startIndex = response.indexOf("{");
                        int lastIndex = response.lastIndexOf("}");
                        String jsonRoot = response.substring(startIndex, lastIndex + 1);


                        jRoot = new org.json.JSONObject(jsonRoot);
                    } catch (org.json.JSONException | StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }


                    if (jRoot != null) {
                        org.json.JSONObject jsonArray;

                        try {
                            jsonArray = jRoot.getJSONObject("MRRESP");

                            int stcode = jsonArray.getInt("STCODE");


                            if (stcode == 0) {
                                // Old rows are cleared only after a success code, so an error
                                // reply leaves the previous list as it was.
                                if (transactions.size() > 0) {
                                    transactions.clear();
                                }


                                // STMSG is an array for several rows, a single object for one row
                                if (jsonArray.get("STMSG") instanceof org.json.JSONArray) {
                                    org.json.JSONArray jb = jsonArray.getJSONArray("STMSG");

                                    // Every row must have all eight keys; a missing key makes
                                    // getString throw, and the catch below clears the rows parsed
                                    // so far.
                                    for (int i = 0; i < jb.length(); i++) {


                                        org.json.JSONObject jobj = jb.getJSONObject(i);
                                        TransactionItem payuTransaction = new TransactionItem();
                                        payuTransaction.setTrnId(jobj.getString("TRNID"));
                                        payuTransaction.setTrnDate(jobj.getString("TRNDT"));
                                        payuTransaction.setBankRef(jobj.getString("BRRN"));
                                        payuTransaction.setAmount(jobj.getString("AMT"));
                                        payuTransaction.setTrnStatus(jobj.getString("TST"));
                                        payuTransaction.setRemarks(jobj.getString("REMARKS"));
                                        payuTransaction.setFee(jobj.getString("FEE"));
                                        payuTransaction.setStatus(jobj.getString("ST"));
                                        transactions.add(payuTransaction);
                                    }

                                } else {

                                    org.json.JSONObject jobj = jsonArray.getJSONObject("STMSG");

                                    TransactionItem payuTransaction = new TransactionItem();
                                    payuTransaction.setTrnId(jobj.getString("TRNID"));
                                    payuTransaction.setTrnDate(jobj.getString("TRNDT"));
                                    payuTransaction.setBankRef(jobj.getString("BRRN"));
                                    payuTransaction.setAmount(jobj.getString("AMT"));
                                    payuTransaction.setTrnStatus(jobj.getString("TST"));
                                    payuTransaction.setRemarks(jobj.getString("REMARKS"));
                                    payuTransaction.setFee(jobj.getString("FEE"));
                                    payuTransaction.setStatus(jobj.getString("ST"));

                                    transactions.add(payuTransaction);
                                }

                                // The report screen opens only when at least one row was parsed;
                                // an empty STMSG array hides reportList instead.
                                if (transactions.size() > 0) {
                                    Intent backIntent = new Intent(PayuPGReportInput.this, PayUPGStatusReport.class);
                                    startActivity(backIntent);
                                } else {
                                    reportList.setVisibility(View.GONE);
                                }


                            } else {
                                // A non-zero STCODE shows the STMSG text as the error.
                                BasePage.showErrorDialog(PayuPGReportInput.this, jsonArray.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Clearing here keeps a partly filled list from reaching the report
                            // screen.
                            transactions.clear();
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(PayuPGReportInput.this, "Data Parsing Error", R.drawable.error);
                        }
                    } else
                        BasePage.showErrorDialog(PayuPGReportInput.this, "Data Parsing Error", R.drawable.error);
                    BasePage.dismissProgressDialog();

                }

                @Override
                public void onError(com.androidnetworking.error.ANError anError) {
                    // A network error closes the progress dialog and shows a message.
                    anError.printStackTrace();
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(PayuPGReportInput.this, PayuPGReportInput.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            });


        } catch (Exception e) {
            // Only failures while building or sending the request reach this catch; they close the
            // dialog and are printed.
            BasePage.dismissProgressDialog();
            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        // Goes to HomePage with backpage "report" without calling finish; CLEAR_TOP finishes this
        // screen only if a HomePage instance lies below it in the task.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_reportinput);
        setTitleOnly(getResources().getString(R.string.payupgreport));
        // A new list each time, so rows from an earlier visit never carry over.
        transactions = new ArrayList<TransactionItem>();

        submitButton = findViewById(R.id.btn_trnreport);
        StatusIDMap = new HashMap<String, String>();
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        statusSpinner = findViewById(R.id.trn_status);
        reportList = findViewById(R.id.listTrnReport);

        String[] StatusNameArray = getResources().getStringArray(R.array.statusOption);
        String[] StatusIDArray = getResources().getStringArray(R.array.statusID);
        ArrayList<String> StatusArray = new ArrayList<String>(Arrays.asList(StatusNameArray));
        // The two arrays are paired by index, so statusID must have at least as many entries as
        // statusOption, or this loop throws.
        for (int i = 0; i < StatusNameArray.length; i++) {
            StatusIDMap.put(StatusNameArray[i], StatusIDArray[i]);
        }

        StatusSpinnerAdapter adaptr = new StatusSpinnerAdapter(PayuPGReportInput.this, R.layout.listview_raw, R.id.desc, StatusArray);
        statusSpinner.setAdapter(adaptr);
        new ArrayList<>();

        loadAllOperators(this);

        calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; day 5 of month index 2 becomes "5/3/" followed
        // by the year.
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        today = fromDay + "/" + fromMonth + "/" + fromYear;

        fromDateView.setText(today);
        toDateView.setText(today);


        fromDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens at the stored date; the picker uses 0-based months, so the
                // stored month is passed as month - 1 and stored back as monthOfYear + 1.
                fromDatePicker = new DatePickerDialog(PayuPGReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDay = dayOfMonth;
                        fromMonth = monthOfYear + 1;
                        fromYear = year;
                        fromDateView.setText(new StringBuilder().append(fromDay).append("/").append(fromMonth).append("/").append(fromYear));
                    }
                }, fromYear, fromMonth - 1, fromDay);

                fromDatePicker.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toDatePicker = new DatePickerDialog(PayuPGReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDay = dayOfMonth;
                        toMonth = monthOfYear + 1;
                        toYear = year;
                        toDateView.setText(new StringBuilder().append(toDay).append("/").append(toMonth).append("/").append(toYear));
                    }
                }, toYear, toMonth - 1, toDay);

                toDatePicker.show();
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View w) {
                // A negative position means nothing is selected, which is the spinner's invalid
                // position.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(PayuPGReportInput.this, PayuPGReportInput.this.getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;
                } else {
                    String selectItem = statusSpinner.getSelectedItem().toString();
                    // The ID is looked up by the displayed name, so every spinner entry must
                    // appear as a key in StatusIDMap.
                    selectedStatusId = StatusIDMap.get(selectItem);

                    // A status ID of "0" is sent to the server as "-1".
                    if (selectedStatusId.equals("0")) {
                        selectedStatusId = "-1";
                    }

                    // The dates sent are read from the text views, not from the static date
                    // fields.
                    fromDate = fromDateView.getText().toString();
                    toDate = toDateView.getText().toString();

                    fetchTransactions();
                }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes a progress dialog left open when the screen goes to the background, for example
        // after the report screen starts.
        BasePage.dismissProgressDialog();
    }
}
