/*
 * Collects a date range and a status filter, asks a remote SOAP service for the matching
 * transactions of the service type passed in the launching intent, and hands the results to
 * AepsReportList. onCreate fills both date views with today's date and wires two date pickers that
 * write the shared static date fields. It also maps status labels to codes through statusIdMap.
 * The search button checks the inputs, copies them into fromDate, toDate and statusCode4, then
 * calls fetchTransactionReport. Its callback parses the reply into the static transactionList
 * before starting AepsReportList to display it.
 */
package com.bellatia;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.common.ANRequest;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.StatusSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * AepsReportList extends this class and calls this onCreate first, so everything set up here also
 * runs when the list screen is created.
 */
public class AepsReport extends BaseActivity
{

    Spinner statusSpinner;
    Button searchButton;
    /**
     * Maps each visible status label to the code sent in the STATUS element; filled from two
     * parallel string arrays in onCreate.
     */
    HashMap<String, String> statusIdMap;
    TextView fromDateView, toDateView;
    private DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Static, so these dates are shared by every instance of this class and its subclass, and each
     * onCreate resets them to today. Months are held 1-based, while Calendar and DatePickerDialog
     * use 0-based months.
     */
    static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    Calendar calendar;
    String currentDateText, fromDate, toDate;
    /**
     * statusCode4 starts at "-1", the same code the switch in onCreate gives "All Status" and any
     * unmatched label.
     */
    String statusCode4 = "-1", serviceType, pageName;
    /**
     * Replaced with a new list on each successful reply and read directly by AepsReportList, so it
     * must be filled before that screen is created.
     */
    public static ArrayList<CustomerDetails> transactionList;

    @Override
    public void onBackPressed()
    {
        finish();
        Intent intent = new Intent(AepsReport.this, HomePage.class);
        intent.putExtra("backpage", "report");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_report);

        // Installs CrashReportHandler only when it isn't already the default handler, so reopening
        // the screen doesn't replace it with a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        Intent intent = getIntent();
        // sertype is sent as SERTYP in the request and passed on to AepsReportList; pagenm becomes
        // the title here and on the list screen.
        serviceType = intent.getStringExtra("sertype");
        pageName = intent.getStringExtra("pagenm");
        setupHeader();

        getResources().getString(R.string.lbl_aepsreport);
        setTitleOnly(pageName);

        searchButton = findViewById(R.id.btn_trnreport);
        statusIdMap = new HashMap<String, String>();
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        statusSpinner = findViewById(R.id.trn_status);
        RecyclerView reportRecyclerView = findViewById(R.id.recyclerview);
        LinearLayout lnr = findViewById(R.id.report_layout);

        String[] arrStatusOpt = getResources().getStringArray(R.array.statusOption);
        String[] arrStatusID = getResources().getStringArray(R.array.statusID);

        // Spinner items keep the resource order. The loop pairs label i with ID i, so statusID
        // needs at least as many entries as statusOption, or the loop throws
        // ArrayIndexOutOfBoundsException. A repeated label keeps the ID of its last occurrence.
        ArrayList<String> statusOption = new ArrayList<String>(Arrays.asList(arrStatusOpt));
        for (int i = 0; i < arrStatusOpt.length; i++)
        {
            statusIdMap.put(arrStatusOpt[i], arrStatusID[i]);
        }

        StatusSpinnerAdapter adapter = new StatusSpinnerAdapter(AepsReport.this, R.layout.listview_raw, R.id.desc, statusOption);
        statusSpinner.setAdapter(adapter);
        calendar = Calendar.getInstance();

        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January (0) is stored as 1.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Today's date is shown as day/month/year without zero padding; for example, day 5 with
        // month index 2 gives "5/3/" followed by the year. If the user never opens a picker, this
        // text is sent unchanged as FDT and TDT.
        currentDateText = new StringBuilder().append(fromDay).append("/").append(fromMonth).append("/").append(fromYear).toString();
        fromDateView.setText(currentDateText);
        toDateView.setText(currentDateText);

        fromDateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens at the stored from date; fromMonth is turned back into the 0-based month
                // the dialog expects.
                fromDatePicker = new DatePickerDialog(AepsReport.this, new DatePickerDialog.OnDateSetListener()
                {
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        fromDay = dayOfMonth;
                        fromMonth = monthOfYear + 1;
                        fromYear = year;
                        // The picked date replaces both the static fields and the shown text. This
                        // text ends with a space, which the search click copies into fromDate
                        // along with the date.
                        fromDateView.setText(new StringBuilder().append(fromDay).append("/").append(fromMonth).append("/").append(fromYear).append(" "));
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Works like the from picker, but on the to fields and toDateView.
                toDatePicker = new DatePickerDialog(AepsReport.this, new DatePickerDialog.OnDateSetListener()
                {
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        toDay = dayOfMonth;
                        toMonth = monthOfYear + 1;
                        toYear = year;
                        toDateView.setText(new StringBuilder().append(toDay).append("/").append(toMonth).append("/").append(toYear).append(" "));
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });

        // map the status label to the code the service expects
        switch (statusCode4)
        {
            case "All Status":
                statusCode4 = "-1";
                break;
            case "Accepted":
                statusCode4 = "1";
                break;
            case "Rejected":
                statusCode4 = "9";
                break;
            case "Pending":
                statusCode4 = "4";
                break;
            default:
                statusCode4 = "-1";
        }

        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Each check stops the search and focuses the offending view when a date view
                // shows no text.
                if (fromDateView.getText().toString().length() == 0)
                {
                    BasePage.showErrorDialog(AepsReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    fromDateView.requestFocus();
                    return;
                }
                if (toDateView.getText().toString().length() == 0)
                {
                    BasePage.showErrorDialog(AepsReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    toDateView.requestFocus();
                    return;
                }
                // getSelectedItemPosition returns -1 (Spinner.INVALID_POSITION) when nothing is
                // selected, for example when the adapter is empty.
                if (statusSpinner.getSelectedItemPosition() < 0)
                {
                    BasePage.showErrorDialog(AepsReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;
                }

                String status = statusSpinner.getSelectedItem().toString();
                // The label becomes its service code here; a label absent from statusIdMap gives
                // null.
                statusCode4 = statusIdMap.get(status);
                // Both dates come from the view text, not from the static int fields, so the
                // request carries exactly what is displayed.
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();

                fetchTransactionReport();
            }
        });
    }

    /**
     * Sends the CTR report request asynchronously and returns at once; the outcome arrives in
     * onResponse or onError. Without a network connection it shows an error and sends nothing. The
     * progress dialog shown before sending is closed by those callbacks.
     */
    public void fetchTransactionReport()
    {
        try
        {
            if (!BasePage.isNetworkConnected(this))
            {
                BasePage.showErrorDialog(AepsReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            BasePage.showProgressDialog(this);

            // Builds the request XML by string concatenation: the mobile number and SMS password
            // come from AppPrefs (trimmed), and the dates and status come from the search click.
            // SERSMSCODE and CN are left empty. buildSoapEnvelope wraps the XML for the
            // CommonTrnReport operation.
            String envelope = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>CTR</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><STATUS>" + statusCode4 + "</STATUS><CN></CN><SERTYP>" + serviceType + "</SERTYP></MRREQ>", "CommonTrnReport");

            // The envelope is posted as the raw request body with the SOAP 1.2 content type; the
            // tag identifies this request within the networking library.
            ANRequest.PostRequestBuilder getResponse = com.androidnetworking.AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/Otherservice.asmx");
            getResponse.setContentType("application/soap+xml");
            getResponse.addByteBody(envelope.getBytes());
            getResponse.setPriority(com.androidnetworking.common.Priority.HIGH);
            getResponse.setTag("CommonTrnReport");
            getResponse.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // the JSON payload is wrapped inside the SOAP response
                    int startIndex = response.indexOf("{");
                    // Worked example: for a reply such as <r>{"MRRESP":{...}}</r>, the substring
                    // runs from the first "{" to the last "}" inclusive, dropping the XML around
                    // the JSON.
                    int endIndex = response.lastIndexOf("}");
                    // If the response has no "{", an empty string is used instead, which leads to
                    // the "transaction not found" dialog below. This callback runs outside the
                    // surrounding try block.
                    response = (startIndex >= 0 && endIndex > startIndex) ? response.substring(startIndex, endIndex + 1) : "";

                    org.json.JSONObject jsonResponse = null;
                    try {
                        // A body that isn't valid JSON leaves jsonResponse null, which takes the
                        // "transaction not found" branch below.
                        jsonResponse = new org.json.JSONObject(response);
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonResponse != null) {
                        try {
                            org.json.JSONObject mainObject = jsonResponse.getJSONObject("MRRESP");
                            // STCODE 0 means report data is present; any other code shows STMSG as
                            // the error text.
                            int status = mainObject.getInt("STCODE");

                            if (status == 0) {
                                // A new list for each successful reply, so entries from an earlier
                                // search don't carry over.
                                transactionList = new ArrayList<>();
                                // STMSG holds either a list of records or a single record
                                boolean isJsonArray = mainObject.get("STMSG") instanceof org.json.JSONArray;
                                if (isJsonArray) {
                                    org.json.JSONArray jsonArray = mainObject.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        org.json.JSONObject jsonChild = jsonArray.getJSONObject(i);

                                        // Each record goes into CustomerDetails through setters
                                        // whose names don't match the keys (TRNNO via setMobile,
                                        // AMT via setDob, STATUSTEXT via setPanNo and so on), so
                                        // any reader must use the getter paired with the setter
                                        // used here. A missing key throws JSONException, which the
                                        // catch below handles.
                                        CustomerDetails details = new CustomerDetails();
                                        details.setMobile(jsonChild.getString("TRNNO"));
                                        details.setEmail(jsonChild.getString("TRNDATE"));
                                        details.setAddress(jsonChild.getString("CMN"));
                                        details.setCity(jsonChild.getString("RRN"));
                                        details.setState(jsonChild.getString("BKNM"));
                                        details.setPincode(jsonChild.getString("UDF2"));
                                        details.setStatus(jsonChild.getString("UDF1"));
                                        details.setUnused(jsonChild.getString("UDF3"));
                                        details.setDob(jsonChild.getString("AMT"));
                                        details.setGender(jsonChild.getString("UDF4"));
                                        details.setAadhar(jsonChild.getString("DP"));
                                        details.setBankName(jsonChild.getString("DR"));
                                        details.setPanNo(jsonChild.getString("STATUSTEXT"));
                                        transactionList.add(details);
                                    }
                                } else {
                                    // A single record arrives as an object rather than a
                                    // one-element array, and is stored the same way.
                                    org.json.JSONObject jsonChild = mainObject.getJSONObject("STMSG");

                                    CustomerDetails details = new CustomerDetails();
                                    details.setMobile(jsonChild.getString("TRNNO"));
                                    details.setEmail(jsonChild.getString("TRNDATE"));
                                    details.setAddress(jsonChild.getString("CMN"));
                                    details.setCity(jsonChild.getString("RRN"));
                                    details.setState(jsonChild.getString("BKNM"));
                                    details.setPincode(jsonChild.getString("UDF2"));
                                    details.setStatus(jsonChild.getString("UDF1"));
                                    details.setUnused(jsonChild.getString("UDF3"));
                                    details.setDob(jsonChild.getString("AMT"));
                                    details.setGender(jsonChild.getString("UDF4"));
                                    details.setAadhar(jsonChild.getString("DP"));
                                    details.setBankName(jsonChild.getString("DR"));
                                    details.setPanNo(jsonChild.getString("STATUSTEXT"));
                                    transactionList.add(details);
                                }

                                // An empty STMSG array starts nothing. The dialog is dismissed
                                // and the "transaction not found" message is shown instead.
                                if (transactionList.size() > 0) {
                                    Intent intent = new Intent(AepsReport.this, AepsReportList.class);
                                    intent.putExtra("sertype", serviceType);
                                    intent.putExtra("pagenm", pageName);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    startActivity(intent);
                                    // This screen finishes, so going back from the list lands on a
                                    // new AepsReport started by AepsReportList.onBackPressed.
                                    finish();
                                } else {
                                    BasePage.dismissProgressDialog();
                                    BasePage.showErrorDialog(AepsReport.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                // On a non-zero code, STMSG holds the service's message text
                                // rather than records.
                                BasePage.showErrorDialog(AepsReport.this, mainObject.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            // Any failure inside MRRESP, such as a missing key, is only logged and
                            // the dialog closed. No message is shown, and transactionList keeps
                            // whatever was added before the failure.
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(AepsReport.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                    }

                    // Runs after every branch above, which is what closes the dialog on the
                    // success path that starts AepsReportList.
                    BasePage.dismissProgressDialog();
                }

                @Override
                public void onError(com.androidnetworking.error.ANError anError) {
                    // Every request failure, whatever its cause, is reported as a connectivity
                    // problem.
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(AepsReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            });
        }
        catch (Exception e)
        {
            // Catches only errors raised while building and sending the request, such as from
            // AppPrefs or buildSoapEnvelope.
            e.printStackTrace();
        }

    }
}
