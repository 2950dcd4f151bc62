/*
 * Fetches a credit-card transaction report for a date range and status from a SOAP service and
 * lists the rows in a RecyclerView. onCreate wires the views, fills the status spinner from two
 * parallel string arrays, sets both date fields to today and calls loadReport once; the search
 * button sets statusId and calls loadReport again. loadReport reads the dates from the two static
 * TextViews, posts an XML request wrapped in a SOAP envelope, pulls the JSON out of the reply,
 * refills the static transactionList and shows either the list or the not-found text. The date
 * views, date parts and transaction list are static, so all instances of this activity share them.
 */
package com.bellatia.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.BaseActivity;
import com.bellatia.Beans.CreditCardTransaction;
import com.bellatia.R;
import com.bellatia.adapter.CreditCardReportAdapter;
import com.bellatia.adapter.StatusSpinnerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class IPCreditCardReport extends BaseActivity {
    /**
     * Static, so they hold the views from the most recent onCreate; loadReport and the date
     * listeners read the dates through these references.
     */
    static TextView fromDateView;
    static TextView toDateView;
    /**
     * Months here are 1-based (1 to 12); each picker subtracts 1 when it opens and adds 1 back
     * when a date is set.
     */
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    static int toYear;
    static int toMonth;
    static int toDay;
    /**
     * Replaced by a new list in each onCreate, then cleared and refilled on each successful
     * response and handed to the adapter.
     */
    public static ArrayList<CreditCardTransaction> transactionList;
    ImageView filterImage;
    LinearLayout trnReportLayout;
    Calendar calendar;
    String todayDate;
    Spinner statusSpinner;
    /**
     * Maps each spinner label to the id at the same index in the statusID array.
     */
    HashMap<String, String> statusIdMap;
    /**
     * Null until the search button is pressed, so the first load from onCreate sends "-1".
     */
    String statusId;
    String fromDate;
    String toDate;
    RecyclerView reportList;
    TextView notFoundText;
    Button searchButton;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    /**
     * Empty date fields fall back to todayDate, so the request always carries both dates; a date
     * picked in a dialog keeps the trailing space its listener appends, and that space is sent
     * as-is.
     */
    public void loadReport() {
        this.fromDate = fromDateView.getText().toString();
        this.toDate = toDateView.getText().toString();
        // "-1" is also the value the search button uses for the id "0".
        if (this.statusId == null) {
            this.statusId = "-1";
        }
        if (this.toDate.equals("")) {
            this.toDate = this.todayDate;
        }
        if (this.fromDate.equals("")) {
            this.fromDate = this.todayDate;
        }
        try {
            // With no connection nothing is sent and only the check-internet dialog appears; the
            // return after queuing the request skips that dialog.
            if (BasePage.isNetworkConnected(this)) {
                BasePage.showProgressDialog(this);
                // Credentials come from AppPrefs and are trimmed; TYPE is fixed at 4, and SMN, RMN
                // and TRNID are sent empty.
                String Soap_Input = "<MRREQ><REQTYPE>IPBPTRP</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><SMN></SMN><RMN></RMN><FDT>" + this.fromDate + "</FDT><TDT>" + this.toDate + "</TDT><ST>" + this.statusId + "</ST><TYPE>4</TYPE><TRNID></TRNID></MRREQ>";
                // The operation name passed here is also used as the request tag.
                String soapEnvelope = BasePage.buildSoapEnvelope(Soap_Input, "IPBP_TransactionReport");
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://www.payments.example/mRechargeWSA/DMRService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                // String.getBytes() encodes the envelope in the platform default charset.
                requestBuilder.addByteBody(soapEnvelope.getBytes());
                requestBuilder.setPriority(Priority.HIGH);
                requestBuilder.setTag("IPBP_TransactionReport");
                requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        JSONObject json = null;
                        try {
                            // The reply wraps JSON text inside XML, so everything from the first
                            // '{' through the last '}' is parsed. If there is no brace, indexOf
                            // gives -1 and substring throws StringIndexOutOfBoundsException; that
                            // is caught, json stays null and the "Data Parsing Error" dialog is
                            // shown.
                            json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        if (json != null) {
                            try {
                                JSONObject mrResp = json.getJSONObject("MRRESP");
                                // STCODE 0 means success; any other code hides the list and shows
                                // the not-found text.
                                if (mrResp.getInt("STCODE") == 0) {
                                    // Clearing first makes each search replace the earlier rows
                                    // instead of adding to them.
                                    if (IPCreditCardReport.transactionList.size() > 0) {
                                        IPCreditCardReport.transactionList.clear();
                                    }
                                    // STMSG is an array for several rows and a single object for one row
                                    if (mrResp.get("STMSG") instanceof JSONArray) {
                                        // Only UTR is optional. Every other key is read with
                                        // getString, which throws JSONException when the key is
                                        // missing; the catch below then leaves the list partly
                                        // filled and the views unchanged.
                                        JSONArray stmsgRows = mrResp.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsgRows.length(); i++) {
                                            JSONObject js = stmsgRows.getJSONObject(i);
                                            CreditCardTransaction dbObj = new CreditCardTransaction();
                                            dbObj.setTransactionId(js.getString("TID"));
                                            dbObj.setTransactionDate(js.getString("TD"));
                                            dbObj.setCustomerName(js.getString("CN"));
                                            dbObj.setCustomerMobile(js.getString("CM"));
                                            dbObj.setReceiverName(js.getString("RN"));
                                            dbObj.setReceiverMobile(js.getString("RM"));
                                            dbObj.setBankName(js.getString("BN"));
                                            if (js.has("UTR")) {
                                                dbObj.setUtr(js.getString("UTR"));
                                            }
                                            dbObj.setAccountNo(js.getString("AC"));
                                            dbObj.setAmount(js.getString("AMT"));
                                            dbObj.setTransactionFee(js.getString("FEE"));
                                            dbObj.setCharge(js.getString("CH"));
                                            dbObj.setStatus(js.getString("ST"));
                                            dbObj.setRemarks(js.getString("REM"));
                                            IPCreditCardReport.transactionList.add(dbObj);
                                        }
                                    } else {
                                        // Maps one row with the same keys as the array branch.
                                        JSONObject js2 = mrResp.getJSONObject("STMSG");
                                        CreditCardTransaction dbObj2 = new CreditCardTransaction();
                                        dbObj2.setTransactionId(js2.getString("TID"));
                                        dbObj2.setTransactionDate(js2.getString("TD"));
                                        dbObj2.setCustomerName(js2.getString("CN"));
                                        dbObj2.setCustomerMobile(js2.getString("CM"));
                                        dbObj2.setReceiverName(js2.getString("RN"));
                                        dbObj2.setReceiverMobile(js2.getString("RM"));
                                        dbObj2.setBankName(js2.getString("BN"));
                                        if (js2.has("UTR")) {
                                            dbObj2.setUtr(js2.getString("UTR"));
                                        }
                                        dbObj2.setAccountNo(js2.getString("AC"));
                                        dbObj2.setAmount(js2.getString("AMT"));
                                        dbObj2.setTransactionFee(js2.getString("FEE"));
                                        dbObj2.setCharge(js2.getString("CH"));
                                        dbObj2.setStatus(js2.getString("ST"));
                                        dbObj2.setRemarks(js2.getString("REM"));
                                        IPCreditCardReport.transactionList.add(dbObj2);
                                    }
                                    // A successful reply with an empty STMSG array leaves the list
                                    // empty and shows the not-found text.
                                    if (IPCreditCardReport.transactionList.size() > 0) {
                                        IPCreditCardReport.this.notFoundText.setVisibility(View.GONE);
                                        IPCreditCardReport.this.reportList.setVisibility(View.VISIBLE);
                                        // A new adapter and layout manager are attached on every
                                        // successful load, so the adapter always holds the freshly
                                        // filled list.
                                        CreditCardReportAdapter reportAdapter = new CreditCardReportAdapter(IPCreditCardReport.this, IPCreditCardReport.transactionList, R.layout.ipcc_report_row);
                                        LinearLayoutManager llm = new LinearLayoutManager(IPCreditCardReport.this);
                                        IPCreditCardReport.this.reportList.setLayoutManager(llm);
                                        IPCreditCardReport.this.reportList.setItemAnimator(new DefaultItemAnimator());
                                        IPCreditCardReport.this.reportList.setAdapter(reportAdapter);
                                    } else {
                                        IPCreditCardReport.this.reportList.setVisibility(View.GONE);
                                        IPCreditCardReport.this.notFoundText.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    IPCreditCardReport.this.reportList.setVisibility(View.GONE);
                                    IPCreditCardReport.this.notFoundText.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                            }
                        } else {
                            // Reached when the brace extraction or JSON parse failed.
                            BasePage.showErrorDialog(IPCreditCardReport.this, "Data Parsing Error", R.drawable.error);
                        }
                        // Runs after every path through onResponse, including the caught exception
                        // and the parse-error dialog.
                        BasePage.dismissProgressDialog();
                    }

                    @Override
                    public void onError(ANError error) {
                        // Called for network or HTTP failures; only a generic message is shown and
                        // the earlier rows stay on screen.
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(IPCreditCardReport.this, "Unable to load report", R.drawable.error);
                    }
                });
                return;
            }
            // Reached only when there is no connection; any exception while building or queuing
            // the request is caught below and only logged.
            BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Neither super.onBackPressed() nor finish() is called; going back means starting HomePage
        // with the "backpage" extra and a slide animation.
        Intent homeIntent = new Intent(this, HomePage.class);
        // It clears the activities above an existing HomePage instead of stacking a new one on
        // top of this screen.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra("backpage", "report");
        startActivity(homeIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcreditcardreport);
        // The toolbar arrow takes the same route as the system back button.
        findViewById(R.id.img_backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCreditCardReport.this.onBackPressed();
            }
        });
        // Created before loadReport runs, because the response handler clears and fills this list.
        transactionList = new ArrayList<>();
        this.searchButton = findViewById(R.id.btn_trnreport);
        this.filterImage = findViewById(R.id.imagefiltter);
        this.trnReportLayout = findViewById(R.id.layout_trnreport);
        this.statusIdMap = new HashMap<>();
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        this.statusSpinner = findViewById(R.id.trn_status);
        this.reportList = findViewById(R.id.listTrnReport);
        this.notFoundText = findViewById(R.id.trnnotfound);
        // The filter icon only shows the filter layout; nothing in this class hides it again.
        this.filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCreditCardReport.this.trnReportLayout.setVisibility(View.VISIBLE);
            }
        });
        // The two arrays are paired by index, so label i maps to id i; a shorter statusID array
        // throws ArrayIndexOutOfBoundsException in the loop, and a repeated label keeps the id of
        // its last occurrence.
        String[] status_option = getResources().getStringArray(R.array.statusOption);
        String[] statusID_option = getResources().getStringArray(R.array.statusID);
        ArrayList<String> status_list = new ArrayList<>(Arrays.asList(status_option));
        for (int i = 0; i < status_option.length; i++) {
            this.statusIdMap.put(status_option[i], statusID_option[i]);
        }
        this.statusSpinner.setAdapter(new StatusSpinnerAdapter(this, R.layout.listview_raw, R.id.desc, status_list));
        this.calendar = Calendar.getInstance();
        // MONTH is 0-based, so 1 is added to it.
        fromYear = this.calendar.get(Calendar.YEAR);
        int month = this.calendar.get(Calendar.MONTH) + 1;
        fromMonth = month;
        int day = this.calendar.get(Calendar.DAY_OF_MONTH);
        fromDay = day;
        toYear = fromYear;
        toMonth = month;
        toDay = day;
        // Day and month are not zero-padded, so the 7th day of month 3 begins "7/3/", and the year
        // follows; this is the fallback for empty date fields.
        this.todayDate = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(this.todayDate);
        toDateView.setText(this.todayDate);
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, opened at the stored date with the month
                // turned back to 0-based as DatePickerDialog expects.
                IPCreditCardReport.this.fromDatePicker = new DatePickerDialog(IPCreditCardReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        IPCreditCardReport.fromDay = dayOfMonth;
                        // The month is turned back to 1-based, and the field text gets a trailing
                        // space that todayDate does not have.
                        IPCreditCardReport.fromMonth = monthOfYear + 1;
                        IPCreditCardReport.fromYear = year;
                        IPCreditCardReport.fromDateView.setText(IPCreditCardReport.fromDay + "/" + IPCreditCardReport.fromMonth + "/" + IPCreditCardReport.fromYear + " ");
                    }
                }, fromYear, fromMonth - 1, fromDay);
                IPCreditCardReport.this.fromDatePicker.show();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the from-date picker, but for the to-date fields.
                IPCreditCardReport.this.toDatePicker = new DatePickerDialog(IPCreditCardReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        IPCreditCardReport.toDay = dayOfMonth;
                        IPCreditCardReport.toMonth = monthOfYear + 1;
                        IPCreditCardReport.toYear = year;
                        IPCreditCardReport.toDateView.setText(IPCreditCardReport.toDay + "/" + IPCreditCardReport.toMonth + "/" + IPCreditCardReport.toYear + " ");
                    }
                }, toYear, toMonth - 1, toDay);
                IPCreditCardReport.this.toDatePicker.show();
            }
        });
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner returns -1 (INVALID_POSITION) when nothing is selected.
                if (IPCreditCardReport.this.statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(IPCreditCardReport.this, IPCreditCardReport.this.getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    IPCreditCardReport.this.statusSpinner.requestFocus();
                    return;
                }
                String statusstring = IPCreditCardReport.this.statusSpinner.getSelectedItem().toString();
                // The lookup relies on the selected item's toString() matching a label from
                // statusOption exactly.
                IPCreditCardReport.this.statusId = IPCreditCardReport.this.statusIdMap.get(statusstring);
                // Id "0" is sent as "-1", the same value loadReport uses when no status has been
                // chosen.
                if (IPCreditCardReport.this.statusId.equals("0")) {
                    IPCreditCardReport.this.statusId = "-1";
                }
                IPCreditCardReport.this.fromDate = IPCreditCardReport.fromDateView.getText().toString();
                IPCreditCardReport.this.toDate = IPCreditCardReport.toDateView.getText().toString();
                IPCreditCardReport.this.loadReport();
            }
        });
        // The first load uses today's dates and status "-1" because statusId is still null.
        loadReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the progress dialog from staying up while the screen is paused; a reply that
        // arrives later still runs onResponse and dismisses it again.
        BasePage.dismissProgressDialog();
    }
}
