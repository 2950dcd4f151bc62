/*
 * Lets the user search money-transfer transactions by date range and by optional sender or
 * recipient mobile numbers, then shows the results as swipeable cards. onCreate wires the views,
 * seeds both dates with today and keeps each picked day, month and year in int fields. The search
 * button reads those fields, checks the inputs, posts a SOAP request and parses the JSON inside
 * the response into TransactionReportBean objects. Those beans become CardItem entries in a new
 * TransactionPagerAdapter on the ViewPager. The filter inputs then collapse behind a filter label
 * that can reopen the mobile fields.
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
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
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

public class EKOMTRefund extends BasePage {

    Spinner statusSpinner;
    String[] statusOptions = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    private TransactionPagerAdapter resultAdapter;
    private CardPageTransformer pageTransformer;
    private ViewPager resultPager;
    Button searchButton;
    TextView titleText, fromDateView, toDateView, filterText;
    private EditText recipientMobileEdit, senderMobileEdit;
    LinearLayout statusLayout;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            startActivity(new Intent(this, Class.forName("com.bellatia.Activity.HomePage")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    Calendar calendar;
    DatePickerDialog fromDatePicker, toDatePicker;
    String todayDateText;
    /**
     * Months are kept 1-based for display and for the request. For example, Calendar.MONTH 2
     * (March) is stored as 3. They are converted back to 0-based only when handed to a
     * DatePickerDialog.
     */
    int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    /**
     * These are static, so they are shared by every instance of this screen and outlive it. Each
     * holds the label text as it was when its picker was opened.
     */
    static String savedFromDate, savedToDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.eko_mtreportinput);
        setupHeader();
        ImageView arrow = findViewById(IdResources.img_backarrow);
        titleText = findViewById(IdResources.title);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(getResources().getString(StringResources.dmr_refund));
        fromDateView = findViewById(IdResources.fromDate);
        toDateView = findViewById(IdResources.toDate);
        statusSpinner = findViewById(IdResources.mtStatus);
        recipientMobileEdit = findViewById(IdResources.recepientMob);
        senderMobileEdit = findViewById(IdResources.senderMob);
        resultPager = findViewById(IdResources.viewPager);
        searchButton = findViewById(IdResources.btn_trnreport);
        statusLayout = findViewById(IdResources.llstatus);
        filterText = findViewById(IdResources.tvfilter);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTransactionReport();
            }
        });

        // Both dates start at today, so a search that never touches the pickers sends the same day
        // as both from and to.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        todayDateText = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(todayDateText);
        toDateView.setText(todayDateText);

        ArrayAdapter status = new ArrayAdapter<String>(
                EKOMTRefund.this, LayoutResources.eko_report_status_row, statusOptions);
        statusSpinner.setAdapter(status);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on the stored from date. Its callback updates the int fields
                // that the request reads as well as the label.
                fromDatePicker = new DatePickerDialog(EKOMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        fromDay = day;
                        fromMonth = month + 1;
                        fromYear = year;
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();

                // show() does not wait for a choice, so this reads the label before the user picks
                // a date.
                savedFromDate = fromDateView.getText().toString();

            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirrors the from picker: it starts on the stored to date and writes the choice
                // back into the to fields and the label.
                toDatePicker = new DatePickerDialog(EKOMTRefund.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        toDay = day;
                        toMonth = month + 1;
                        toYear = year;
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();

                savedToDate = toDateView.getText().toString();
            }
        });

        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the mobile number filters after a search has collapsed them. The status
                // row stays hidden.
                statusLayout.setVisibility(View.GONE);
                recipientMobileEdit.setVisibility(View.VISIBLE);
                senderMobileEdit.setVisibility(View.VISIBLE);
                filterText.setVisibility(View.GONE);
            }
        });
    }

    private void requestTransactionReport() {
        // The request dates come from the int fields, not from the labels, in d/M/yyyy form
        // without zero padding. For example, day 5 of March becomes 5/3/ followed by the year.
        String fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        String toDate = toDay + "/" + toMonth + "/" + toYear;
        statusSpinner.getSelectedItemPosition();
        String senderMobile = senderMobileEdit.getText().toString();
        String recipientMobile = recipientMobileEdit.getText().toString();

        // Mobile numbers are optional. When one is given, only its length is checked: a
        // 5-character entry stops the search with an error dialog, while any 10 characters pass.
        if (!senderMobile.isEmpty()) {
            if (senderMobile.length() != 10) {
                showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No", DrawableResources.error);
                return;
            }
        }

        if (!recipientMobile.isEmpty()) {
            if (recipientMobile.length() != 10) {
                showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No", DrawableResources.error);
                return;
            }
        }

        // validateDateRange is called on a new BasePage with a literal mode string. When it
        // returns false, this method does nothing further.
        boolean isvalid = new BasePage().validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate");

        if (isvalid) {
            try {
                // The offline check runs before the progress dialog appears, so this early return
                // leaves nothing to dismiss.
                if (!isNetworkConnected(this)) {
                    new EKOBasePage().showDmrErrorDialog(this, getResources().getString(StringResources.checkinternet));
                    return;
                }
                // The list is final so the response callback can fill it. A new list per search
                // keeps earlier results out.
                final ArrayList<TransactionReportBean> reportList = new ArrayList<TransactionReportBean>();

                // The endpoint is the configured base URL plus Service.asmx. The opcode is used
                // only as the AndroidNetworking request tag.
                String request = AppConfig.getBaseUrl() + "Service.asmx";
                String opcode = "EKO_TransactionReport";
                String methodName = "EKO_TransactionReport";

                // -2 is sent as the status filter
                String soapString = MrRequestBuilder.buildFundTransferRequest("ETRP", fromDate, toDate, -2, recipientMobile, senderMobile, "");
                String soapRequest = new BasePage().buildSoapEnvelope(soapString, methodName);
                // The progress dialog is dismissed as soon as the request completes or fails.
                showProgressDialog(this);

                // The envelope is posted as raw bytes with the SOAP 1.2 content type at high
                // priority.
                AndroidNetworking.post(request)
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag(opcode)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                dismissProgressDialog();
                                // An empty body only dismisses the progress dialog and shows
                                // nothing else.
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON is cut out of the SOAP envelope, from the first
                                        // { to the last } inclusive. If the body has no brace,
                                        // substring throws and the catch below shows the common
                                        // error.
                                        String jsonResult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(jsonResult);
                                        // A missing MRRESP, STCODE or card field makes
                                        // getJSONObject, getInt or getString throw, which also
                                        // ends in the common error dialog.
                                        JSONObject mrResps = jsonObject.getJSONObject("MRRESP");

                                        int stcode = mrResps.getInt("STCODE");

                                        Log.d("Orlen", mrResps.toString());

                                        // STCODE 0 is treated as success. Any other code shows the
                                        // server's STMSG text as the error message.
                                        if (stcode == 0) {

                                            // STMSG is an array for several rows and an object for one
                                            Object stmsgObj = mrResps.get("STMSG");
                                            // If STMSG is neither an array nor an object, the list
                                            // stays empty and the pager is shown with no cards.
                                            if (stmsgObj instanceof JSONArray) {
                                                JSONArray stmsgList = mrResps.getJSONArray("STMSG");
                                                for (int i = 0; i < stmsgList.length(); i++) {
                                                    JSONObject jsonObj = stmsgList.getJSONObject(i);
                                                    TransactionReportBean reportBean = new TransactionReportBean();
                                                    reportBean.setTransactionId(jsonObj.getString("TID"));
                                                    reportBean.setTransactionDate(jsonObj.getString("TD"));
                                                    reportBean.setCustomerName(jsonObj.getString("CN"));
                                                    reportBean.setCustomerMobile(jsonObj.getString("CM"));
                                                    reportBean.setRecipientName(jsonObj.getString("RN"));
                                                    reportBean.setRecipientMobile(jsonObj.getString("RM"));
                                                    reportBean.setBankName(jsonObj.getString("BN"));
                                                    reportBean.setAccountNo(jsonObj.getString("AC"));
                                                    reportBean.setAmount(jsonObj.getString("AMT"));
                                                    reportBean.setUtr(jsonObj.getString("UTR"));
                                                    reportBean.setFee(jsonObj.getString("FEE"));
                                                    reportBean.setCharge(jsonObj.getString("CH"));
                                                    reportBean.setStatus(jsonObj.getString("ST"));
                                                    reportBean.setRemarks(jsonObj.getString("REM"));

                                                    reportList.add(reportBean);
                                                }
                                            } else if (stmsgObj instanceof JSONObject) {
                                                JSONObject jsonObj = mrResps.getJSONObject("STMSG");
                                                TransactionReportBean reportBean = new TransactionReportBean();
                                                reportBean.setTransactionId(jsonObj.getString("TID"));
                                                reportBean.setTransactionDate(jsonObj.getString("TD"));
                                                reportBean.setCustomerName(jsonObj.getString("CN"));
                                                reportBean.setCustomerMobile(jsonObj.getString("CM"));
                                                reportBean.setRecipientName(jsonObj.getString("RN"));
                                                reportBean.setRecipientMobile(jsonObj.getString("RM"));
                                                reportBean.setBankName(jsonObj.getString("BN"));
                                                reportBean.setAccountNo(jsonObj.getString("AC"));
                                                reportBean.setAmount(jsonObj.getString("AMT"));
                                                reportBean.setUtr(jsonObj.getString("UTR"));
                                                reportBean.setFee(jsonObj.getString("FEE"));
                                                reportBean.setCharge(jsonObj.getString("CH"));
                                                reportBean.setStatus(jsonObj.getString("ST"));
                                                reportBean.setRemarks(jsonObj.getString("REM"));
                                                reportList.add(reportBean);
                                            }

                                            // Each successful search builds a new adapter to
                                            // replace the previous one, so cards never build up
                                            // across searches.
                                            resultPager.setVisibility(View.VISIBLE);
                                            resultAdapter = new TransactionPagerAdapter(EKOMTRefund.this);
                                            for (int i = 0; i < reportList.size(); i++) {
                                                resultAdapter.addCardItem(new CardItem(reportList.get(i).getTransactionId(),
                                                        reportList.get(i).getTransactionDate(), reportList.get(i).getCustomerName(),
                                                        reportList.get(i).getRecipientName(), reportList.get(i).getBankName(),
                                                        reportList.get(i).getAccountNo(), reportList.get(i).getFee(),
                                                        reportList.get(i).getCharge(), reportList.get(i).getTotalAmount(),
                                                        reportList.get(i).getStatus(), reportList.get(i).getAmount(),
                                                        reportList.get(i).getUtr(), reportList.get(i).getCustomerMobile(),
                                                        reportList.get(i).getRecipientMobile(), reportList.get(i).getRemarks()));
                                            }
                                            // The transformer gets both the pager and the adapter.
                                            // An offscreen limit of 3 keeps up to three pages on
                                            // each side of the current card created while the user
                                            // swipes.
                                            pageTransformer = new CardPageTransformer(resultPager, resultAdapter);
                                            resultPager.setAdapter(resultAdapter);
                                            resultPager.setPageTransformer(false, pageTransformer);
                                            resultPager.setOffscreenPageLimit(3);

                                            // Collapses the filter inputs once results arrive.
                                            // Tapping the filter label reopens the mobile fields.
                                            statusLayout.setVisibility(View.GONE);
                                            recipientMobileEdit.setVisibility(View.GONE);
                                            senderMobileEdit.setVisibility(View.GONE);
                                            filterText.setVisibility(View.VISIBLE);

                                        } else {
                                            new EKOBasePage().showDmrErrorDialog(EKOMTRefund.this, mrResps.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new EKOBasePage().showDmrErrorDialog(EKOMTRefund.this, getResources().getString(StringResources.common_error));
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                dismissProgressDialog();
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("Orlen", "onError errorCode : " + error.getErrorCode());
                                    Log.d("Orlen", "onError errorBody : " + error.getErrorBody());
                                    Log.d("Orlen", "onError errorDetail : " + error.getErrorDetail());

                                } else {
                                    // connection error
                                    Log.d("Orlen", "onError errorDetail : " + error.getErrorDetail());
                                }
                                // Server errors and connection errors end in the same generic
                                // message. Their details go only to the log.
                                new EKOBasePage().showDmrErrorDialog(EKOMTRefund.this, getResources().getString(StringResources.common_error));
                            }
                        });
            } catch (Exception e) {
                // Exceptions raised while building or sending the request are only printed. No
                // dialog is shown for them.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
