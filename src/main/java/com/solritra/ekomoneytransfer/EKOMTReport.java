/*
 * Runs a transaction report screen: the user picks a from and to date, can open extra filters for
 * status and sender or recipient mobile, and taps the report button to post a SOAP request whose
 * reply holds JSON rows shown as swipeable cards. onCreate wires the views, sets both dates to
 * today and installs the click handlers. fetchTransactionReport validates the inputs, builds the
 * request through MrRequestBuilder and buildSoapEnvelope, and posts it with AndroidNetworking. Its
 * callbacks dismiss the progress dialog and either show an error dialog or rebuild the card
 * adapter and hide the filters. The day, month and year fields are shared by the date pickers and
 * the range check, and they always hold 1-based months.
 */
package com.solritra.ekomoneytransfer;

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
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.ekomoneytransfer.Beans.TransactionReportBean;
import com.solritra.ekomoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.ekomoneytransfer.NPPMTCardsClass.CardPageTransformer;
import com.solritra.ekomoneytransfer.adapter.TransactionPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public class EKOMTReport extends BasePage {
    Calendar calendar;
    int fromDay;
    int fromMonth;
    int fromYear;
    DatePickerDialog fromDatePicker;
    DatePickerDialog toDatePicker;
    TextView fromDateView;
    String dateText;
    TextView toDateView;
    Spinner statusSpinner;
    int toDay;
    int toMonth;
    int toYear;
    private EditText recipientMobileInput;
    private EditText senderMobileInput;
    Button reportButton;
    TextView filterView;
    LinearLayout statusLayout;
    private ViewPager cardPager;
    private TransactionPagerAdapter cardAdapter;
    private CardPageTransformer cardTransformer;
    /**
     * The spinner position maps to the status sent in the request, shifted down by one. Index 0
     * ("All Status") becomes -1, Pending becomes 0, and so on to Hold at 4. Reordering this array
     * changes the values sent to the server.
     */
    String[] statusOptions = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    /**
     * These two fields are static, so every instance of this screen shares them. They are written
     * only in the date label click handlers, right after the picker is shown.
     */
    static String savedFromDate;
    static String savedToDate;



    /**
     * Resolves the home screen class by its name at run time and starts it. super is not called,
     * so pressing back does not finish this activity by itself. If the class cannot be found, the
     * stack trace is printed and the screen stays put.
     */
    @Override
    public void onBackPressed() {
        try {
            Class<?> cls = Class.forName("com.bellatia.Activity.HomePage");
            Intent i = new Intent(this, cls);
            startActivity(i);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every IdResources id looked up below. findViewById returns null
        // for any missing id, and the first listener set on that view would then throw.
        setContentView(LayoutResources.eko_mtreportinput);
        setupHeader();
        // The on-screen back arrow takes the same path as the hardware back key.
        ImageView backarrow=findViewById(IdResources.img_backarrow);
        backarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fromDateView = findViewById(IdResources.fromDate);
        toDateView = findViewById(IdResources.toDate);
        statusSpinner = findViewById(IdResources.mtStatus);
        recipientMobileInput = findViewById(IdResources.recepientMob);
        senderMobileInput = findViewById(IdResources.senderMob);
        cardPager = findViewById(IdResources.viewPager);
        reportButton = findViewById(IdResources.btn_trnreport);
        statusLayout = findViewById(IdResources.llstatus);
        filterView = findViewById(IdResources.tvfilter);
        // All report logic, including validation, runs from this single button.
        reportButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                fetchTransactionReport();
        }
    });
        // Each spinner entry uses its own row layout, and the entries are the statusOptions
        // strings in array order.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, LayoutResources.eko_report_status_row, statusOptions);
        statusSpinner.setAdapter(statusAdapter);

        // Calendar.MONTH counts from 0, so 1 is added to store a 1-based month. A calendar reading
        // of 2 is stored as 3.
        calendar= Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The to-date starts equal to the from-date, so a report requested without touching the
        // pickers covers only the current day.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // The label is day/month/year with no zero padding. For example, day 5 of month 3 gives
        // "5/3/" followed by the year. These label strings are later sent as-is in the request, so
        // their format is the request's date format.
        dateText=fromDay+"/"+fromMonth+"/"+fromYear;
        fromDateView.setText(dateText);
        toDateView.setText(dateText);


        fromDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // DatePickerDialog takes a 0-based month, so the stored 1-based month is passed
                // minus one. The listener adds one back when the user confirms a date.
                fromDatePicker = new DatePickerDialog(EKOMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDay = dayOfMonth;
                        fromMonth = monthOfYear + 1;
                        fromYear = year;

                        // Only the label and the int fields change here. The request reads the
                        // label text, and the range check reads the ints, so both must stay in
                        // step.
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                    }
                }, fromYear, fromMonth - 1, fromDay);

                fromDatePicker.show();
               // show() returns at once without waiting for the user, so this stores the label
               // text as it is when the dialog opens.
               savedFromDate = fromDateView.getText().toString();

            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This mirrors the from-date handler, with the same 0-based month conversion into
                // the dialog and back out of it.
                toDatePicker = new DatePickerDialog(EKOMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDay = dayOfMonth;
                        toMonth = monthOfYear + 1;
                        toYear = year;

                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);
                    }
                }, toYear, toMonth - 1, toDay);

                toDatePicker.show();
                savedToDate = toDateView.getText().toString();
            }
        });

        // After a successful report the filter inputs are hidden and only this label shows.
        // Tapping it brings the status spinner and both mobile fields back and hides the label
        // itself.
        filterView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                statusLayout.setVisibility(View.VISIBLE);
                recipientMobileInput.setVisibility(View.VISIBLE);
                senderMobileInput.setVisibility(View.VISIBLE);
                filterView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Sends the report request and fills the card pager from the reply. All checks run before any
     * network call, and each failed check returns early with no request sent. The response is
     * handled asynchronously in the listener below, on the callback thread that AndroidNetworking
     * uses for string responses.
     */
    private void fetchTransactionReport() {
        String fromDate = fromDateView.getText().toString();
        String toDate = toDateView.getText().toString();
        // This gives -1 for "All Status" and 0 to 4 for the other entries.
        int statusPosition = statusSpinner.getSelectedItemPosition() - 1;
        String senderMobile = senderMobileInput.getText().toString();
        String recipientMobile = recipientMobileInput.getText().toString();

        // An empty field means that mobile is not filtered. Any other value must be exactly 10
        // characters long. Only the length is checked, so "12345abcde" passes.
        int textlength = senderMobile.length();
        if ((!senderMobile.isEmpty()) && textlength != 10) {
            BasePage.showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No", DrawableResources.error);
            return;
        }
        int textlength1 = recipientMobile.length();
        if ((!recipientMobile.isEmpty()) && textlength1 != 10) {
            BasePage.showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No", DrawableResources.error);
            return;
        }
        // The arguments are passed in month, year, day order for each end of the range. A false
        // result stops the request here.
        BasePage obj = new BasePage();
        if (!obj.validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate"))
            return;
        try {
                // The network check comes before the progress dialog is shown, so there is no
                // dialog to dismiss on this early return.
                if (!BasePage.isNetworkConnected(this)) {
                    new EKOBasePage().showDmrErrorDialog(this, getResources().getString(StringResources.checkinternet));
                    return;
                }

            // A fresh list is made per request, and the listener callbacks fill it through the
            // closure.
            ArrayList<TransactionReportBean> eTrnReportArr = new ArrayList<>();
            // "ETRP", the status offset and the trailing empty argument are passed to the builder
            // unchanged. The builder's output then goes into the envelope for the
            // EKO_TransactionReport operation.
            String outputxml = MrRequestBuilder.buildFundTransferRequest("ETRP", fromDate, toDate, statusPosition, recipientMobile, senderMobile, "");
            BasePage bpcls = new BasePage();
            String soapEnvelope = bpcls.buildSoapEnvelope(outputxml, "EKO_TransactionReport");
            // Every listener path dismisses this dialog: onError, the empty-body branch, the catch
            // block, and the line just after the status code is read.
            BasePage.showProgressDialog(this);
            // The envelope is posted as a raw byte body to the configured base URL plus
            // "Service.asmx", with the SOAP 1.2 content type. getBytes() uses the platform default
            // charset.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(soapEnvelope.getBytes());
            // The tag names this request inside AndroidNetworking, so it can be found or cancelled
            // by that tag.
            request.setTag("EKO_TransactionReport");
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // A non-zero error code means a server reply arrived, so its body is logged as
                    // well. With code 0 only the error detail is available. Either way, the user
                    // sees the generic error text.
                    if (anError.getErrorCode() != 0) {
                        Log.d("Jordan", "onError errorCode : " + anError.getErrorCode());
                        Log.d("Jordan", "onError errorBody : " + anError.getErrorBody());
                        Log.d("Jordan", "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d("Jordan", "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    new EKOBasePage().showDmrErrorDialog(EKOMTReport.this, getResources().getString(StringResources.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // This strips the SOAP wrapper by taking everything from the first "{"
                            // to the last "}". For example, "<r>{\"MRRESP\":{...}}</r>" yields
                            // just the JSON object. If the body has no braces, indexOf returns -1,
                            // substring throws, and the catch block shows the generic error.
                            String jsonText =
                                    response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject responseJson = new JSONObject(jsonText);
                            // MRRESP and a numeric STCODE are required. If either is missing,
                            // JSONObject throws and control goes to the catch block.
                            JSONObject mrResp = responseJson.getJSONObject("MRRESP");
                            int Code = mrResp.getInt("STCODE");
                            BasePage.dismissProgressDialog();
                            String Msg = "";

                            Log.d("Jordan", mrResp.toString());

                            // Code 0 is the only branch that builds cards. Any other code shows
                            // STMSG as plain text.
                            if (Code == 0) {
                                // STMSG comes back as an array for several rows or as a single
                                // object for one row, and both branches read the same keys. A
                                // missing key makes getString throw, so the whole reply falls to
                                // the generic error and any rows already parsed are dropped.
                                if ((mrResp.get("STMSG")) instanceof JSONArray) {
                                    JSONArray jsonArray = mrResp.getJSONArray("STMSG");
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        JSONObject obj = jsonArray.getJSONObject(k);
                                        TransactionReportBean reportRow = new TransactionReportBean();
                                        reportRow.setTransactionId(obj.getString("TID"));
                                        reportRow.setTransactionDate(obj.getString("TD"));
                                        reportRow.setCustomerName(obj.getString("CN"));
                                        reportRow.setCustomerMobile(obj.getString("CM"));
                                        reportRow.setRecipientName(obj.getString("RN"));
                                        reportRow.setRecipientMobile(obj.getString("RM"));
                                        reportRow.setBankName(obj.getString("BN"));
                                        reportRow.setAccountNo(obj.getString("AC"));
                                        reportRow.setAmount(obj.getString("AMT"));
                                        reportRow.setUtr(obj.getString("UTR"));
                                        reportRow.setFee(obj.getString("FEE"));
                                        reportRow.setCharge(obj.getString("CH"));
                                        reportRow.setStatus(obj.getString("ST"));
                                        reportRow.setRemarks(obj.getString("REM"));
                                        eTrnReportArr.add(reportRow);
                                    }

                                    // A new adapter is built on each successful reply, so the
                                    // cards replace earlier results rather than adding to them.
                                    cardPager.setVisibility(View.VISIBLE);
                                    cardAdapter = new TransactionPagerAdapter(EKOMTReport.this);
                                    for (int i = 0; i < eTrnReportArr.size(); i++) {
                                        cardAdapter.addCardItem(new CardItem(
                                                eTrnReportArr.get(i).getTransactionId(),
                                                eTrnReportArr.get(i).getTransactionDate(),
                                                eTrnReportArr.get(i).getCustomerName(),
                                                eTrnReportArr.get(i).getRecipientName(),
                                                eTrnReportArr.get(i).getBankName(),
                                                eTrnReportArr.get(i).getAccountNo(),
                                                eTrnReportArr.get(i).getFee(),
                                                eTrnReportArr.get(i).getCharge(),
                                                eTrnReportArr.get(i).getTotalAmount(),
                                                eTrnReportArr.get(i).getStatus(),
                                                eTrnReportArr.get(i).getAmount(),
                                                eTrnReportArr.get(i).getUtr(),
                                                eTrnReportArr.get(i).getCustomerMobile(),
                                                eTrnReportArr.get(i).getRecipientMobile(),
                                                eTrnReportArr.get(i).getRemarks()));
                                    }

                                    // The transformer is given the same pager and adapter that are
                                    // installed just below. It is created again for every new
                                    // adapter.
                                    cardTransformer = new CardPageTransformer(cardPager, cardAdapter);
                                    cardPager.setAdapter(cardAdapter);
                                    cardPager.setPageTransformer(false, cardTransformer);
                                    // This keeps up to three pages on each side of the current
                                    // card alive, so nearby cards are not rebuilt while swiping.
                                    cardPager.setOffscreenPageLimit(3);
                                    // Once results are shown, the filter inputs are hidden and the
                                    // filter label becomes the way to bring them back.
                                    statusLayout.setVisibility(View.GONE);
                                    recipientMobileInput.setVisibility(View.GONE);
                                    senderMobileInput.setVisibility(View.GONE);
                                    filterView.setVisibility(View.VISIBLE);

                                } else if ((mrResp.get("STMSG")) instanceof JSONObject) {
                                    // A single matching row arrives as an object, not as a
                                    // one-element array, and it is wrapped into a list of one.
                                    JSONObject obj = mrResp.getJSONObject("STMSG");
                                    TransactionReportBean reportRow = new TransactionReportBean();
                                    reportRow.setTransactionId(obj.getString("TID"));
                                    reportRow.setTransactionDate(obj.getString("TD"));
                                    reportRow.setCustomerName(obj.getString("CN"));
                                    reportRow.setCustomerMobile(obj.getString("CM"));
                                    reportRow.setRecipientName(obj.getString("RN"));
                                    reportRow.setRecipientMobile(obj.getString("RM"));
                                    reportRow.setBankName(obj.getString("BN"));
                                    reportRow.setAccountNo(obj.getString("AC"));
                                    reportRow.setAmount(obj.getString("AMT"));
                                    reportRow.setUtr(obj.getString("UTR"));
                                    reportRow.setFee(obj.getString("FEE"));
                                    reportRow.setCharge(obj.getString("CH"));
                                    reportRow.setStatus(obj.getString("ST"));
                                    reportRow.setRemarks(obj.getString("REM"));
                                    eTrnReportArr.add(reportRow);

                                    cardPager.setVisibility(View.VISIBLE);
                                    cardAdapter = new TransactionPagerAdapter(EKOMTReport.this);
                                    for (int i = 0; i < eTrnReportArr.size(); i++) {
                                        cardAdapter.addCardItem(new CardItem(
                                                eTrnReportArr.get(i).getTransactionId(),
                                                eTrnReportArr.get(i).getTransactionDate(),
                                                eTrnReportArr.get(i).getCustomerName(),
                                                eTrnReportArr.get(i).getRecipientName(),
                                                eTrnReportArr.get(i).getBankName(),
                                                eTrnReportArr.get(i).getAccountNo(),
                                                eTrnReportArr.get(i).getFee(),
                                                eTrnReportArr.get(i).getCharge(),
                                                eTrnReportArr.get(i).getTotalAmount(),
                                                eTrnReportArr.get(i).getStatus(),
                                                eTrnReportArr.get(i).getAmount(),
                                                eTrnReportArr.get(i).getUtr(),
                                                eTrnReportArr.get(i).getCustomerMobile(),
                                                eTrnReportArr.get(i).getRecipientMobile(),
                                                eTrnReportArr.get(i).getRemarks()));
                                    }

                                    cardTransformer = new CardPageTransformer(cardPager, cardAdapter);
                                    cardPager.setAdapter(cardAdapter);
                                    cardPager.setPageTransformer(false, cardTransformer);
                                    cardPager.setOffscreenPageLimit(3);
                                    statusLayout.setVisibility(View.GONE);
                                    recipientMobileInput.setVisibility(View.GONE);
                                    senderMobileInput.setVisibility(View.GONE);
                                    filterView.setVisibility(View.VISIBLE);
                                } else {
                                    // STMSG is neither an array nor an object: show an empty card list
                                    cardPager.setVisibility(View.VISIBLE);
                                    // This adapter gets no items, so any cards from an earlier
                                    // search are cleared from the pager.
                                    cardAdapter = new TransactionPagerAdapter(EKOMTReport.this);
                                    cardTransformer = new CardPageTransformer(cardPager, cardAdapter);
                                    cardPager.setAdapter(cardAdapter);
                                    cardPager.setPageTransformer(false, cardTransformer);
                                    cardPager.setOffscreenPageLimit(3);
                                    statusLayout.setVisibility(View.GONE);
                                    recipientMobileInput.setVisibility(View.GONE);
                                    senderMobileInput.setVisibility(View.GONE);
                                    filterView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // For a non-zero code, STMSG is read as a string and shown to the
                                // user verbatim. If it is not a string value, getString throws
                                // into the catch block.
                                Msg = mrResp.getString("STMSG");
                                new EKOBasePage().showDmrErrorDialog(EKOMTReport.this, Msg);
                            }
                        } catch (Exception e) {
                            // Any parse or JSON failure is caught here. The dialog is dismissed
                            // again, which covers failures that happen before the status code
                            // line, and the generic error is shown.
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                            new EKOBasePage().showDmrErrorDialog(EKOMTReport.this, getResources().getString(StringResources.common_error));
                        }
                    } else {
                        // An empty body skips parsing entirely and shows the generic error.
                        BasePage.dismissProgressDialog();
                        new EKOBasePage().showDmrErrorDialog(EKOMTReport.this, getResources().getString(StringResources.common_error));
                    }
                }
            });
        } catch (Exception e) {
            // This catches exceptions thrown while building or sending the request. They are only
            // printed, and the user is shown no message.
            e.printStackTrace();
        }
    }

    /**
     * Only the superclass behaviour runs here. The screen state is set up once, in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
