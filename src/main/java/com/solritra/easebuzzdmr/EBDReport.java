/*
 * Lets the user filter transaction reports by date range, status and sender or recipient mobile
 * number, then shows the matches as swipeable cards. onCreate wires up the form, sets both dates
 * to today and attaches the date pickers, which write the chosen values into static fields that
 * searchTransactions later reads. searchTransactions validates the input, wraps a report request
 * string in a SOAP envelope and posts it asynchronously. In the listener, it extracts the JSON
 * from the reply and turns each record into a TransactionBean and then a ReportCardItem for the
 * ViewPager adapter. Results replace the form, the filter icon brings the form back, and back
 * navigation reopens the home screen.
 */
package com.solritra.easebuzzdmr;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.easebuzzdmr.Beans.TransactionBean;
import com.solritra.easebuzzdmr.EBDMTCardsClass.CardPageTransformer;
import com.solritra.easebuzzdmr.EBDMTCardsClass.ReportCardItem;
import com.solritra.easebuzzdmr.adapter.ReportCardAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public class EBDReport extends EBDBasePage {
    /**
     * Read only in onCreate, to set the starting dates.
     */
    Calendar calendar;
    private DatePickerDialog fromDatePicker;
    Spinner statusSpinner;
    /**
     * Order matters: searchTransactions derives the status code from the position, so inserting or
     * reordering entries changes what the server receives.
     */
    String[] statusOptions = {"All Status", "Pending", "Success","Failed", "Refund","Hold"};
    private EditText recipientMobileInput, senderMobileInput;
    private ViewPager viewPager;
    TextView notFoundText;
    private CardPageTransformer pageChangeListener;
    /**
     * A new adapter replaces this one on every successful search, so earlier results are dropped.
     */
    private ReportCardAdapter reportAdapter;
    TextView fromDateView, toDateView;
    /**
     * Today's date as day/month/year with no zero padding. It is set once in onCreate as the
     * starting text of both date views.
     */
    String fromDateText;
    Button searchButton;
    LinearLayout reportLayout;
    ImageView filterImage;
    /**
     * Static, so every instance of this screen shares these values. Months are stored 1-based
     * here, while Calendar and DatePickerDialog use 0-based months. onCreate resets all six to
     * today.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    private DatePickerDialog toDatePicker;

    /**
     * Reads the form, validates it and sends the report request. Results arrive later in the
     * listener, which updates either the pager or the not-found text. Any failed check returns
     * early without sending a request.
     */
    private void searchTransactions() {
        // The dates go to the server as the displayed text, so the view text and the static fields
        // must stay in step. Each picker updates both together.
        String firstDate = fromDateView.getText().toString();
        String lastDate = toDateView.getText().toString();

        // Position 0 is All Status, so subtracting one gives All Status -1, Pending 0, Success 1,
        // Failed 2, Refund 3 and Hold 4.
        int selectedStatus = statusSpinner.getSelectedItemPosition()-1;
        String senderMobNo = senderMobileInput.getText().toString();
        String recepientMobNo = recipientMobileInput.getText().toString();

        // An empty number means no filter; otherwise exactly ten characters are required. Only the
        // length is checked, so non-digit characters pass this test.
        if (!senderMobNo.isEmpty() && senderMobNo.length() != 10) {
            showErrorDialog(this,"Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recepientMobNo.isEmpty() && recepientMobNo.length() != 10) {
            showErrorDialog(this,"Please Enter 10 Digit Recepient Mobile No");
            return;
        }
        // The date rules live in BasePage. This call checks the static fields, not the view text,
        // and a false result stops the search.
        if (!new BasePage().validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate"))
            return;

        try {

            // Checked before the progress dialog opens, so a tap while offline leaves no spinner
            // behind.
            boolean bInternet = BasePage.isNetworkConnected(this);
            if (bInternet == false) {
                new EBDBasePage().showErrorDialog(EBDReport.this,getResources().getString(R.string.checkinternet));
                return;
            }

            // The listener fills this list. It is created here so the callback can capture it, and
            // each search gets a fresh one.
            ArrayList<TransactionBean> transactionList = new ArrayList<TransactionBean>();
            // Empty mobile numbers pass through unchanged, and the last argument is always an
            // empty string.
            String mrRequest =  MrRequestBuilder.buildReportRequest("PSTRP",firstDate,lastDate,selectedStatus,recepientMobNo,senderMobNo,"");

            // Wraps the request string in a SOAP envelope for the EB_TrnReport operation. The
            // reply comes back as SOAP text with JSON embedded in it.
            String ebd_trnreq = new BasePage().buildSoapEnvelope(mrRequest, "EB_TrnReport");

            // Shown before posting. Both onError and onResponse dismiss it first, so every path
            // that reaches the network closes it.
            BasePage.showProgressDialog(this);

            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(AppConfig.getBaseUrl() +"DMRService.asmx");
            // SOAP 1.2 content type. The body is the envelope encoded with the platform default
            // charset.
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(ebd_trnreq.getBytes());
            // The tag lets AndroidNetworking identify or cancel this request by name.
            requestBuilder.setTag("EB_TrnReport");
            requestBuilder.setPriority(Priority.HIGH);
            requestBuilder.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    // A non-zero code means the server sent an HTTP error response, so the code
                    // and body are logged. Code 0 means no response arrived, which leaves only the
                    // detail to log.
                    if (error.getErrorCode() != 0) {
                        Log.d("EBDReport", "onError errorCode : " + error.getErrorCode());
                        Log.d("EBDReport", "onError errorBody : " + error.getErrorBody());
                        Log.d("EBDReport", "onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d("EBDReport", "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    new EBDBasePage().showErrorDialog(EBDReport.this,getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String result) {
                    BasePage.dismissProgressDialog();
                    // An empty body counts as a failure and shows the common error dialog.
                    if (!result.isEmpty()) {
                        JSONObject trn_response = null;
                        try {
                            // Extracts the JSON from the SOAP wrapper by taking everything from
                            // the first '{' to the last '}' inclusive; for example,
                            // <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}. If there is no
                            // brace, indexOf returns -1, substring throws, and the catch shows the
                            // common error.
                            String sResult = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
                            trn_response = new JSONObject(sResult);
                            trn_response=trn_response.getJSONObject("MRRESP");
                            // STCODE 0 leads to the result cards; any other value shows the
                            // not-found text. A missing MRRESP or STCODE throws into the catch
                            // below.
                            int strStatusCode = trn_response.getInt("STCODE");
                            Log.d("EBDReport", trn_response.toString());
                            if (strStatusCode == 0) {

                                // STMSG may arrive as an array of records or as a single record
                                // object, and both map to the same fields. Any other type leaves
                                // the list empty, so an empty pager is shown.
                                Object json = trn_response.get("STMSG");
                                if (json instanceof JSONArray) {

                                    JSONArray strStatusMsg = trn_response.getJSONArray("STMSG");
                                    for (int i = 0; i < strStatusMsg.length(); i++) {
                                        // Each short key is copied into its setter. getString
                                        // throws if any key is absent, which abandons the whole
                                        // parse and shows the common error instead of a partial
                                        // list.
                                        JSONObject explrObject = strStatusMsg.getJSONObject(i);
                                        TransactionBean transactionDetails = new TransactionBean();
                                        transactionDetails.setTransactionId(explrObject.getString("TID"));
                                        transactionDetails.setTransactionDate(explrObject.getString("TD"));
                                        transactionDetails.setUtr(explrObject.getString("UTR"));
                                        transactionDetails.setCustomerName(explrObject.getString("CN"));
                                        transactionDetails.setSenderNo(explrObject.getString("SNO"));
                                        transactionDetails.setBeneficiaryName(explrObject.getString("BNM"));
                                        transactionDetails.setRecipientNo(explrObject.getString("RNO"));

                                        transactionDetails.setBankName(explrObject.getString("BKNM"));
                                        transactionDetails.setAccountNo(explrObject.getString("AC"));
                                        transactionDetails.setAmount(explrObject.getString("AMT"));
                                        transactionDetails.setFee(explrObject.getString("FEE"));
                                        transactionDetails.setCharge(explrObject.getString("CH"));
                                        transactionDetails.setStatus(explrObject.getString("STC"));
                                        transactionDetails.setRemarks(explrObject.getString("REM"));

                                        transactionList.add(transactionDetails);



                                    }

                                } else if (json instanceof JSONObject) {
                                    // Single-record case. It uses the same key mapping as the
                                    // array branch, so any key change must be made in both places.
                                    JSONObject explrObject = trn_response.getJSONObject("STMSG");

                                    TransactionBean transactionDetails = new TransactionBean();
                                    transactionDetails.setTransactionId(explrObject.getString("TID"));
                                    transactionDetails.setTransactionDate(explrObject.getString("TD"));
                                    transactionDetails.setUtr(explrObject.getString("UTR"));
                                    transactionDetails.setCustomerName(explrObject.getString("CN"));
                                    transactionDetails.setSenderNo(explrObject.getString("SNO"));
                                    transactionDetails.setBeneficiaryName(explrObject.getString("BNM"));
                                    transactionDetails.setRecipientNo(explrObject.getString("RNO"));

                                    transactionDetails.setBankName(explrObject.getString("BKNM"));
                                    transactionDetails.setAccountNo(explrObject.getString("AC"));
                                    transactionDetails.setAmount(explrObject.getString("AMT"));
                                    transactionDetails.setFee(explrObject.getString("FEE"));
                                    transactionDetails.setCharge(explrObject.getString("CH"));
                                    transactionDetails.setStatus(explrObject.getString("STC"));
                                    transactionDetails.setRemarks(explrObject.getString("REM"));

                                    transactionList.add(transactionDetails);



                                }

                                // Results replace the form: the input layout is hidden, and the
                                // filter icon is the way back to it.
                                reportLayout.setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                                notFoundText.setVisibility(View.GONE);

                                // A new adapter for each search, filled in list order, so the
                                // first card is the first record the server sent.
                                reportAdapter = new ReportCardAdapter(EBDReport.this);
                                for (int i = 0; i < transactionList.size(); i++) {
                                    // Argument order must match the ReportCardItem constructor
                                    // parameters.
                                    reportAdapter.addCardItem(new ReportCardItem(
                                            transactionList.get(i).getTransactionId(),
                                            transactionList.get(i).getTransactionDate(),
                                            transactionList.get(i).getSenderNo(),
                                            transactionList.get(i).getRecipientNo(),

                                            transactionList.get(i).getAmount(),
                                            transactionList.get(i).getAdditionalInfo(),
                                            transactionList.get(i).getFee(),
                                            transactionList.get(i).getUtr(),
                                            transactionList.get(i).getStatus(),
                                            transactionList.get(i).getRemarks(),
                                            transactionList.get(i).getAccountNo(),
                                            transactionList.get(i).getBankName(),
                                            transactionList.get(i).getCharge(),
                                            transactionList.get(i).getCustomerName(),
                                            transactionList.get(i).getBeneficiaryName()
                                    ));
                                }
                                // CardPageTransformer receives both the pager and the adapter, and
                                // the lines below install it as the pager's page transformer.
                                pageChangeListener = new CardPageTransformer(viewPager, reportAdapter);

                                // Set adapter and page transformer
                                viewPager.setAdapter(reportAdapter);
                                // Passing false keeps the normal drawing order.
                                viewPager.setPageTransformer(false, pageChangeListener);
                                // Keeps up to three pages on each side of the current one built
                                // while swiping.
                                viewPager.setOffscreenPageLimit(3);

                            } else {
                                // Only the not-found text and the pager change here; the input
                                // layout keeps its current visibility.
                                notFoundText.setVisibility(View.VISIBLE);
                                viewPager.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Any parse error or missing key lands here, after the progress dialog
                            // has already been dismissed.
                            e.printStackTrace();
                            new EBDBasePage().showErrorDialog(EBDReport.this,getResources().getString(R.string.common_error));
                        }
                    } else {
                        new EBDBasePage().showErrorDialog(EBDReport.this,getResources().getString(R.string.common_error));
                    }
                }
            });

        } catch (Exception e) {
            // Catches failures while building or posting the request. It only logs them, so the
            // user sees no message.
            e.printStackTrace();
        }
    }
    /**
     * super finishes this screen first. The home activity is then resolved by name at runtime and
     * started with backpage set to report. FLAG_ACTIVITY_CLEAR_TOP brings an existing home
     * instance forward and clears any activities above it. If the class is absent, the app crashes
     * with a RuntimeException.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            Intent intent = new Intent(EBDReport.this, Class.forName("com.bellatia.Activity.HomePage"));
            intent.putExtra("backpage","report");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Wires up the form, sets both dates to today and attaches the listeners. A search only starts
     * from the button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebd_mtreportinput);

        // The on-screen back arrow takes the same path as the system back button.
        findViewById(R.id.img_backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getIntent();
        statusSpinner = findViewById(R.id.mtStatus);
        recipientMobileInput = findViewById(R.id.recepientMob);
        senderMobileInput = findViewById(R.id.senderMob);
        viewPager = findViewById(R.id.viewPager);
        notFoundText = findViewById(R.id.trnnotfound);
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        searchButton = findViewById(R.id.btn_psdmrreport);
        reportLayout = findViewById(R.id.layout_trnreport);
        filterImage = findViewById(R.id.imagefiltter);
        // Shows again the input form that a successful search hides.
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportLayout.setVisibility(View.VISIBLE);
            }
        });

        // set current date into textview
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the +1 to keep the stored month 1-based.
        fromMonth =calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The end date starts equal to the start date, so an untouched form sends the same date
        // twice.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        fromDateText = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(fromDateText);
        toDateView.setText(fromDateText);

        // Set a click listener on the from date view
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create and set up a DatePickerDialog
                fromDatePicker = new DatePickerDialog(EBDReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromYear = year;
                        fromMonth = monthOfYear + 1;
                        fromDay = dayOfMonth;
                        fromDateView.setText(new StringBuilder().append(fromDay).append("/").append(fromMonth).append("/").append(fromYear).append(" "));
                    }
                }, fromYear, fromMonth - 1, fromDay);


                fromDatePicker.show();
            }
        });

        // Set a click listener on the to date view
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create and set up a DatePickerDialog for the "to" date
                toDatePicker = new DatePickerDialog(EBDReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toYear = year;
                        toMonth = monthOfYear + 1;
                        toDay = dayOfMonth;
                        toDateView.setText(new StringBuilder().append(toDay).append("/").append(toMonth).append("/").append(toYear).append(" "));
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });
        // Searching happens only on this click; changing a date or the status does not trigger it.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTransactions();
            }
        });
        // Each spinner row uses ebd_report_status_row. The spinner starts at position 0, All
        // Status, which sends -1.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.ebd_report_status_row, statusOptions);
        statusSpinner.setAdapter(adapter);
    }

    /**
     * Adds nothing to the superclass, so the dates and any shown results persist across pause and
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
