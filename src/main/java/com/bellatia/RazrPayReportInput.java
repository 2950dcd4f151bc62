/*
 * Collects a date range and a status, sends them to a web service as an XML request wrapped in a
 * SOAP envelope, and parses the JSON inside the reply into RazrPayTransaction objects. onCreate
 * sets up the status spinner and map, sets both dates to today, and wires the pickers and the
 * submit button. The submit handler sets statusId, fromDate and toDate, then calls fetchReport.
 * Parsed rows go into the static transactions list, which RazrpayStatusReport reads once this
 * activity opens it.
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
import java.util.List;

public class RazrPayReportInput extends BaseActivity {

    // variable declaration
    HashMap<String, String> statusIdMap;
    Button submitButton;
    Spinner statusSpinner;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    TextView fromDateView;
    TextView toDateView;
    /**
     * fromDate and toDate are copied from the date views on submit. todayDate has no zero padding,
     * so the fourth day of month eleven gives "4/11/" followed by the year.
     */
    String fromDate, toDate, todayDate, statusId;
    Calendar calendar;
    /**
     * Months are kept 1-based: pickers are opened with month - 1 and store their result + 1.
     * onCreate resets all six values to today's date.
     */
    static int fromYear, fromMonth, fromDay;
    static int toYear, toMonth, toDay;
    RecyclerView transactionList;
    /**
     * RazrpayStatusReport hands this same field to its adapter; each onCreate here replaces it
     * with a new empty list.
     */
    public static ArrayList<RazrPayTransaction> transactions;

    /**
     * Precondition: statusId, fromDate and toDate are set by the submit handler; a null date would
     * throw at the first equals call, outside the try. The request runs asynchronously, and rows
     * are handled in the listener.
     */
    public void fetchReport() {

        if (toDate.equals("")) {
            toDate = todayDate;
        }
        if (fromDate.equals("")) {
            fromDate = todayDate;
        }
        try {
            // With no connection, only a message is shown and nothing is sent.
            if (BasePage.isNetworkConnected(this)) {

                BasePage.showProgressDialog(this);

                String Tag = "RZPG_TransactionReport";
                String reqType = "RZPGTR";

                // Same request shape as the other report screen, with its own request type: type,
                // mobile number and SMS password from AppPrefs, to- and from-date, and status ID.
                StringBuilder requestString = new StringBuilder();
                requestString.append("<MRREQ>");
                requestString.append("<REQTYPE>" + reqType + "</REQTYPE>");
                requestString.append("<MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO>");
                requestString.append("<SMSPWD>" + AppPrefs.getSmsPwd() + "</SMSPWD>");
                requestString.append("<TDT>" + toDate + "</TDT>");
                requestString.append("<FDT>" + fromDate + "</FDT>");
                requestString.append("<ST>" + statusId + "</ST>");
                requestString.append("</MRREQ>");

                String soapcall = BasePage.buildSoapEnvelope(requestString.toString(), Tag);
                ANRequest.PostRequestBuilder jpost = AndroidNetworking.post("https://www.paymentportal.example/mRechargeWSA/DMRService.asmx");
                jpost.setContentType("application/soap+xml");
                // getBytes uses the platform default charset, UTF-8 on Android.
                jpost.addByteBody(soapcall.getBytes());
                jpost.setPriority(Priority.HIGH);
                // The tag names both the envelope and the request, which lets the networking
                // library find or cancel the request by tag.
                jpost.setTag(Tag);

                jpost.build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                // A network error only closes the progress dialog; no message is
                                // shown.
                                BasePage.dismissProgressDialog();

                            }

                            @Override
                            public void onResponse(String response) {

                                BasePage.dismissProgressDialog();
                                JSONObject jobj;
                                try {
                                    // The JSON is cut out of the SOAP text from the first '{'
                                    // through the last '}'. If no '{' is found, indexOf gives -1
                                    // and substring throws StringIndexOutOfBoundsException, caught
                                    // here, which leads to "Data Parsing Error".
                                    jobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                } catch (JSONException | StringIndexOutOfBoundsException e1) {
                                    e1.printStackTrace();
                                    jobj = null;
                                }
                                if (jobj != null) {
                                    try {
                                        JSONObject jObject = jobj.getJSONObject("MRRESP");
                                        // STCODE 0 means success; any other code shows STMSG as
                                        // the error text.
                                        int status = jObject.getInt("STCODE");

                                        if (status == 0) {
                                            // Cleared first, so the result holds only this
                                            // search's rows.
                                            if (transactions.size() > 0)
                                                transactions.clear();

                                            // STMSG holds either a list of transactions or a single one
                                            if (jObject.get("STMSG") instanceof JSONArray) {
                                                JSONArray jsonArray = jObject.getJSONArray("STMSG");
                                                // An empty array adds no rows, which leads to the
                                                // hidden-list branch below.
                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    JSONObject c = jsonArray.getJSONObject(i);

                                                    RazrPayTransaction tran = new RazrPayTransaction();

                                                    tran.setTrnId(c.getString("TRNID"));
                                                    tran.setTrnDate(c.getString("TRNDT"));

                                                    tran.setServiceType(c.getString("SERTYPE"));
                                                    tran.setAmount(c.getString("AMT"));
                                                    tran.setTrnMode(c.getString("TMODE"));
                                                    tran.setStatus(c.getString("ST"));
                                                    tran.setTchgp(c.getString("TCHGP"));
                                                    tran.setTchgr(c.getString("TCHGR"));
                                                    tran.setAchgp(c.getString("ACHGP"));
                                                    tran.setAchgr(c.getString("ACHGR"));
                                                    transactions.add(tran);
                                                }
                                            } else {

                                                // A non-object, non-array STMSG makes this throw;
                                                // the catch below handles it.
                                                JSONObject statusResult = jObject.getJSONObject("STMSG");

                                                RazrPayTransaction tran = new RazrPayTransaction();

                                                tran.setTrnId(statusResult.getString("TRNID"));
                                                tran.setTrnDate(statusResult.getString("TRNDT"));

                                                tran.setServiceType(statusResult.getString("SERTYPE"));
                                                tran.setAmount(statusResult.getString("AMT"));
                                                tran.setTrnMode(statusResult.getString("TMODE"));
                                                tran.setStatus(statusResult.getString("ST"));
                                                tran.setTchgp(statusResult.getString("TCHGP"));
                                                tran.setTchgr(statusResult.getString("TCHGR"));
                                                tran.setAchgp(statusResult.getString("ACHGP"));
                                                tran.setAchgr(statusResult.getString("ACHGR"));

                                                transactions.add(tran);
                                            }

                                            // The status report reads the static list, so it opens
                                            // only when at least one row was parsed.
                                            if (transactions.size() > 0) {
                                                Intent intent = new Intent(RazrPayReportInput.this, RazrpayStatusReport.class);
                                                startActivity(intent);
                                            } else {
                                                // Hiding the list is the only feedback when the
                                                // result is empty.
                                                transactionList.setVisibility(View.GONE);
                                            }

                                        } else {

                                            // The server's message is shown unchanged.
                                            BasePage.showErrorDialog(RazrPayReportInput.this, jObject.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A parsing failure is logged and only closes the dialog:
                                        // rows added before the failing field stay in the list,
                                        // and no message is shown.
                                        BasePage.dismissProgressDialog();
                                    }

                                } else
                                    BasePage.showErrorDialog(RazrPayReportInput.this, "Data Parsing Error", R.drawable.error);

                                // Runs after every branch of onResponse.
                                BasePage.dismissProgressDialog();
                            }
                        });

            } else {
                BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);

            }
        } catch (Exception ex) {

            // A failure while building or sending the request closes the dialog and is logged,
            // with no message to the user.
            BasePage.dismissProgressDialog();
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; back always goes to HomePage with CLEAR_TOP and a
        // backpage=report extra.
        Intent intent = new Intent(RazrPayReportInput.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razrpay_reportinput);

        setTitleOnly(getResources().getString(R.string.razorpayreport));

        // A new list replaces the one any earlier report screen received.
        transactions = new ArrayList<RazrPayTransaction>();

        submitButton = findViewById(R.id.btn_trnreport);
        statusIdMap = new HashMap<String, String>();
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        statusSpinner = findViewById(R.id.trn_status);
        transactionList = findViewById(R.id.listTrnReport);

        String[] arrStatusOption = getResources().getStringArray(R.array.statusOption);
        // statusID needs at least as many entries as statusOption, or the loop throws
        // ArrayIndexOutOfBoundsException; for a repeated label, the last ID wins.
        String[] arrStatusID = getResources().getStringArray(R.array.statusID);

        List<String> trnStatus = new ArrayList<String>(Arrays.asList(arrStatusOption));

        for (int i = 0; i < arrStatusOption.length; i++) {
            statusIdMap.put(arrStatusOption[i], arrStatusID[i]);
        }

        // Set adapter to spinner
        StatusSpinnerAdapter adapter = new StatusSpinnerAdapter(this, R.layout.listview_raw, R.id.desc, trnStatus);
        statusSpinner.setAdapter(adapter);

        new ArrayList<>();
        loadAllOperators(RazrPayReportInput.this);

        // get current date from calender
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so + 1 gives months 1 to 12.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;


        todayDate = fromDay + "/" + fromMonth + "/" + fromYear;

        fromDateView.setText(todayDate);
        toDateView.setText(todayDate);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the last chosen from-date; the listener updates the static fields and
                // the view text that submit reads.
                fromDatePicker = new DatePickerDialog(RazrPayReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDay = dayOfMonth;
                        fromMonth = monthOfYear + 1;
                        fromYear = year;
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }

        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the from-date picker, but for the to-date fields and view.
                toDatePicker = new DatePickerDialog(RazrPayReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDay = dayOfMonth;
                        toMonth = monthOfYear + 1;
                        toYear = year;
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check status selected or not
                if (statusSpinner.getSelectedItemPosition() >= 0) {
                    // The position is -1 when nothing is selected, which goes to the error branch
                    // instead.
                    String status = statusSpinner.getSelectedItem().toString();
                    statusId = statusIdMap.get(status);
                    // An ID of "0" is sent as "-1" in the ST tag.
                    if (statusId.equals("0"))
                        statusId = "-1";

                } else {
                    BasePage.showErrorDialog(RazrPayReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;
                }

                // The request carries the view texts as shown, in day/month/year form.
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();
                fetchReport();
            }

        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open when the screen is left before a reply arrives.
        BasePage.dismissProgressDialog();
    }
}
