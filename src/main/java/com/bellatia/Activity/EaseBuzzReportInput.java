/*
 * Fetches and lists transactions for a chosen date range and status. onCreate wires the views and
 * fills the status spinner and a label-to-ID map from two string arrays. It then sets both dates
 * to today and runs one fetch at once; the submit button later re-reads the spinner and date texts
 * and calls fetchReport again. fetchReport posts the filters as an XML request wrapped by
 * BasePage.buildSoapEnvelope, pulls the JSON out of the reply into the static transactionList, and
 * binds that list to the RecyclerView or shows the not-found text instead.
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
import com.bellatia.R;
import com.bellatia.adapter.EaseBuzzReportAdapter;
import com.bellatia.adapter.StatusSpinnerAdapter;
import com.bellatia.WalletTransferBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class EaseBuzzReportInput extends BaseActivity {
    /**
     * Both picker dialogs are rebuilt on every tap of their date text, so each one opens at the
     * date most recently chosen.
     */
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    Calendar c;
    Button submitButton;
    ImageView imageFilter;
    LinearLayout layoutTranRepo;
    /**
     * Keyed by the spinner label, with the matching entry of the ID array as the value. If two
     * labels repeat, the later index wins.
     */
    HashMap<String, String> statusMap;
    /**
     * The date fields and their TextViews are static. The date fields outlive a single instance of
     * this screen, and the TextViews are released in onDestroy. onCreate resets them all to today
     * each time.
     */
    static TextView setFromDateTxt;
    static TextView setTodateTxt;
    /**
     * Months are stored 1-based for display and are converted back to 0-based only when a
     * DatePickerDialog is built.
     */
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    static int toYear;
    static int toMonth;
    static int toDay;
    String todayDate;
    Spinner trn_status;
    /**
     * An empty value sends an empty STATUS tag. The submit handler turns the ID "0" into this
     * empty value.
     */
    String statusID = "";
    RecyclerView transactionRecycler;
    /**
     * Recreated in each onCreate and cleared in place before a successful result is loaded. The
     * adapter is handed this same object.
     */
    public static ArrayList<WalletTransferBean> transactionList;
    /**
     * Snapshots of the two date texts, taken when the screen opens and on each submit. These, not
     * the int date fields, are what the request sends.
     */
    String fdate, tdate;
    TextView notFoundText;
    @Override
    public void onBackPressed() {
        Intent i = new Intent(EaseBuzzReportInput.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easebuzzinput);

        ImageView backimg = findViewById(R.id.img_backarrow);
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow takes the same route as the system back key.
                onBackPressed();
            }
        });
        // A fresh list here means a later instance does not show rows loaded by an earlier one.
        transactionList = new ArrayList<>();
        submitButton = findViewById(R.id.btn_trnreport);
        imageFilter =  findViewById(R.id.imagefiltter);
        layoutTranRepo = findViewById(R.id.layout_trnreport);
        statusMap = new HashMap<>();
        setFromDateTxt = findViewById(R.id.setTrnFromdate);
        setTodateTxt = findViewById(R.id.setTrnTodate);
        trn_status = findViewById(R.id.trn_status);
        transactionRecycler = findViewById(R.id.listTrnReport);

        notFoundText = findViewById(R.id.trnnotfound);
        imageFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter icon only makes the filter layout visible; nothing in this class
                // hides it again.
                layoutTranRepo.setVisibility(View.VISIBLE);
            }
        });

        String[] strStatus = getResources().getStringArray(R.array.statusOption);
        String[] strStatusId = getResources().getStringArray(R.array.statusID);
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(strStatus));
        // The ID array must have at least as many entries as the label array, or this loop throws.
        // Labels and IDs are paired by index.
        for(int i = 0; i < strStatus.length; i++){
            statusMap.put(strStatus[i], strStatusId[i]);
        }
        StatusSpinnerAdapter Statusadapter = new StatusSpinnerAdapter(
                this,
                R.layout.listview_raw,
                R.id.desc,
                arrayList
        );
        trn_status.setAdapter(Statusadapter);
        c = Calendar.getInstance();
        fromYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so a month value of 2 is stored as 3, and the pickers
        // subtract the 1 again.
        fromMonth = c.get(Calendar.MONTH) + 1;
        fromDay = c.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Format is day/month/year with no zero padding. For example, day 5 of month 3 gives
        // "5/3/" followed by the year.
        todayDate = fromDay + "/" + fromMonth + "/" + fromYear;
        setFromDateTxt.setText(todayDate);
        setTodateTxt.setText(todayDate);

        setFromDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports a 0-based month in arg2, so the +1 below keeps fromMonth in
                // the same 1-based form as onCreate.
                fromDatePicker = new DatePickerDialog(EaseBuzzReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                        fromDay = arg3;
                        fromMonth = arg2 + 1;
                        fromYear = arg1;
                        // A chosen date is written with a trailing space, and that text is what
                        // the submit handler later reads and sends.
                        setFromDateTxt.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                    }
                }, fromYear, fromMonth - 1, fromDay);

                fromDatePicker.show();
            }
        });

        setTodateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the from-date picker, but it updates only the to-date fields
                // and text.
                toDatePicker = new DatePickerDialog(EaseBuzzReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                        toDay = arg3;
                        toMonth = arg2 + 1;
                        toYear = arg1;
                        setTodateTxt.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                    }
                }, toYear, toMonth - 1, toDay);

                toDatePicker.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItemPosition is negative only when nothing is selected, for example
                // when the adapter is empty.
                if (trn_status.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(EaseBuzzReportInput.this, getResources().getString(R.string.plsselectstatusoption),
                            R.drawable.error);
                    trn_status.requestFocus();
                } else {
                    String statusV = trn_status.getSelectedItem().toString();
                    // The map lookup relies on the spinner label matching a key that was put in
                    // from the label array.
                    statusID = statusMap.get(statusV);
                    // The ID "0" is treated as no status filter and sent as an empty string.
                    if(statusID.equals("0")){
                        statusID = "";
                    }
                    // The dates come from the TextViews, so a date only reaches the request if the
                    // picker has written it there.
                    fdate = setFromDateTxt.getText().toString();
                    tdate = setTodateTxt.getText().toString();
                    fetchReport();
                }
            }
        });

        // The first fetch runs as soon as the screen opens, using today for both dates and an
        // empty status.
        fdate = setFromDateTxt.getText().toString();
        tdate = setTodateTxt.getText().toString();
        fetchReport();
    }

    /**
     * Needs fdate and tdate to be non-null, since equals is called on them. An empty value falls
     * back to today's date from onCreate.
     */
    public void fetchReport() {
        if (tdate.equals(""))
            tdate = todayDate;
        if (fdate.equals(""))
            fdate = todayDate;

        try {
            // Without a network, the method shows a dialog and returns without sending anything or
            // touching the list.
            if (!BasePage.isNetworkConnected(EaseBuzzReportInput.this)) {
                BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet),
                        R.drawable.error);
            } else {
                BasePage.showProgressDialog(EaseBuzzReportInput.this);
                // The request carries the stored mobile number and SMS password from AppPrefs,
                // then the to date before the from date, then the status ID.
                String StrInput = "<MRREQ>" +
                        "<REQTYPE>EPGR</REQTYPE>" +
                        "<MOBILENO>" + AppPrefs.getMobileNo()  + "</MOBILENO>" +
                        "<SMSPWD>" + AppPrefs.getSmsPassword() + "</SMSPWD>" +
                        "<TDT>" + tdate + "</TDT>" +
                        "<FDT>" + fdate + "</FDT>" +
                        "<STATUS>" + statusID +  "</STATUS>" +
                        "</MRREQ>";


                String StrOutput = "GetEzbuzz_PGReport";
                // The XML and the operation name both go to BasePage.buildSoapEnvelope. Its result
                // is posted as a raw byte body with the SOAP 1.2 content type.
                String soapString = BasePage.buildSoapEnvelope(StrInput, StrOutput);
                ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.example/mRechargeWSA/OtherService.asmx");
                builder.setContentType("application/soap+xml");
                builder.addByteBody(soapString.getBytes());
                builder.setPriority(Priority.HIGH);
                // The tag repeats the operation name, and AndroidNetworking can use it to find or
                // cancel this request.
                builder.setTag("GetEzbuzz_PGReport");

                builder.build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String onResponse) {
                                // The progress dialog is closed before parsing, so no parse
                                // outcome leaves it on screen.
                                BasePage.dismissProgressDialog();

                                // Parse Output
                                JSONObject json;
                                try {
                                    // Keeps the text from the first "{" to the last "}", removing
                                    // any wrapper around the JSON. If there is no brace, indexOf
                                    // returns -1, substring throws an IndexOutOfBoundsException,
                                    // and json ends up null.
                                    onResponse = onResponse.substring(onResponse.indexOf("{"), onResponse.lastIndexOf("}") + 1);
                                    json = new JSONObject(onResponse);
                                } catch (JSONException | IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    json = null;
                                }
                                if (json != null) {
                                    try {
                                        JSONObject jsonObj= json.getJSONObject("MRRESP");
                                        // Only STCODE 0 loads rows; any other code goes to the
                                        // empty-record branch.
                                        int resCode = jsonObj.getInt("STCODE");
                                        if (resCode == 0) {
                                            // The list is cleared in place instead of replaced, so
                                            // the object held by the static field stays the same.
                                            if(transactionList.size() > 0){
                                                transactionList.clear();
                                            }

                                            // STMSG may arrive as an array of records or as one
                                            // object. Both shapes map the same eleven keys, and a
                                            // missing key makes getString throw into the catch
                                            // below.
                                            if(jsonObj.get("STMSG")  instanceof JSONArray){
                                                JSONArray ary = jsonObj.getJSONArray("STMSG");
                                                for (int j = 0; j < ary.length(); j++) {
                                                    JSONObject childObj = ary.getJSONObject(j);

                                                    WalletTransferBean item = new WalletTransferBean();
                                                    item.setTrnDate(childObj.getString("TRNDATE"));
                                                    item.setTrnNo(childObj.getString("TRNNO"));
                                                    item.setPaymentMode(childObj.getString("PMODE"));
                                                    item.setPTrnId(childObj.getString("PTRNID"));
                                                    item.setBTrnId(childObj.getString("BTRNID"));
                                                    item.setTcp(childObj.getString("TCP"));
                                                    item.setTcr(childObj.getString("TCR"));
                                                    item.setAcr(childObj.getString("ACR"));
                                                    item.setAcp(childObj.getString("ACP"));
                                                    item.setAmount(childObj.getString("AMT"));
                                                    item.setStatus(childObj.getString("STATUS"));
                                                    EaseBuzzReportInput.transactionList.add(item);
                                                }
                                            }else {
                                                JSONObject childObj = jsonObj.getJSONObject("STMSG");
                                                WalletTransferBean item = new WalletTransferBean();
                                                item.setTrnDate(childObj.getString("TRNDATE"));
                                                item.setTrnNo(childObj.getString("TRNNO"));
                                                item.setPaymentMode(childObj.getString("PMODE"));
                                                item.setPTrnId(childObj.getString("PTRNID"));
                                                item.setBTrnId(childObj.getString("BTRNID"));
                                                item.setTcp(childObj.getString("TCP"));
                                                item.setTcr(childObj.getString("TCR"));
                                                item.setAcr(childObj.getString("ACR"));
                                                item.setAcp(childObj.getString("ACP"));
                                                item.setAmount(childObj.getString("AMT"));
                                                item.setStatus(childObj.getString("STATUS"));
                                                EaseBuzzReportInput.transactionList.add(item);
                                            }

                                            // On each success a new adapter and layout manager are
                                            // attached, instead of notifying the old adapter.
                                            if (EaseBuzzReportInput.transactionList.size() > 0) {
                                                notFoundText.setVisibility(View.GONE);
                                                transactionRecycler.setVisibility(View.VISIBLE);
                                                EaseBuzzReportAdapter adapter = new EaseBuzzReportAdapter(EaseBuzzReportInput.this, EaseBuzzReportInput.transactionList, R.layout.easebuzz_cus_row);
                                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EaseBuzzReportInput.this);
                                                transactionRecycler.setLayoutManager(mLayoutManager);
                                                transactionRecycler.setItemAnimator(new DefaultItemAnimator());
                                                transactionRecycler.setAdapter(adapter);
                                            } else {
                                                // Reached when STCODE is 0 but STMSG was an empty
                                                // array.
                                                transactionRecycler.setVisibility(View.GONE);
                                                notFoundText.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            //Empty Record
                                            transactionRecycler.setVisibility(View.GONE);
                                            // On a non-zero code the list is not cleared; only the
                                            // views switch to the not-found state.
                                            notFoundText.setVisibility(View.VISIBLE);
                                        }

                                        } catch(Exception ex){
                                            // Catches any failure while mapping, such as a missing
                                            // MRRESP, STCODE or record key. It hides the list and
                                            // shows the parsing error dialog.
                                            ex.printStackTrace();
                                            BasePage.dismissProgressDialog();
                                            // The adapter is told to refresh because the list may
                                            // already have been cleared or partly filled before
                                            // the failure.
                                            if (transactionRecycler.getAdapter() != null) {
                                                transactionRecycler.getAdapter().notifyDataSetChanged();
                                            }
                                            transactionRecycler.setVisibility(View.GONE);
                                            notFoundText.setVisibility(View.VISIBLE);
                                            BasePage.showErrorDialog(EaseBuzzReportInput.this, "Data Parsing Error", R.drawable.error);
                                        }
                                    } else{
                                        // A parse failure leaves json null and ends here. Other
                                        // failures in the mapping go to the catch above, which
                                        // shows the same dialog.
                                        BasePage.showErrorDialog(EaseBuzzReportInput.this, "Data Parsing Error", R.drawable.error);
                                    }
                                    // Runs on every path through onResponse, after whichever
                                    // branch was taken.
                                    BasePage.dismissProgressDialog();
                                }

                            @Override
                            public void onError(ANError anError) {

                                // On a network error the progress dialog closes and an error is
                                // shown. The list and views keep their previous state.
                                BasePage.dismissProgressDialog();
                                BasePage.showErrorDialog(EaseBuzzReportInput.this, "Unable to fetch report, please try again", R.drawable.error);
                            }
                        });


            }
        } catch (Exception ex) {
            // Covers only failures while building or sending the request. These are logged with no
            // dialog, and the list is left as it was.
            BasePage.dismissProgressDialog();
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from staying open over another screen. The request
        // itself is not cancelled, so onResponse can still run later.
        BasePage.dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static TextViews are cleared only if they still point at this instance's views. A
        // newer instance that has already replaced them keeps its own references.
        if (setFromDateTxt == findViewById(R.id.setTrnFromdate)) {
            setFromDateTxt = null;
        }
        if (setTodateTxt == findViewById(R.id.setTrnTodate)) {
            setTodateTxt = null;
        }
    }
}
