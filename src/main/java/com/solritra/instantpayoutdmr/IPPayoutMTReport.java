/*
 * Runs a transaction report screen where the user picks a date range, an optional status and
 * optional sender and recipient mobile numbers, then presses submit. onCreate binds the views and
 * listeners and seeds both dates with today. The date pickers write the chosen dates into static
 * fields and into the two date labels, and fetchTransactionReport later reads both back.
 * fetchTransactionReport validates the input and posts a SOAP request; its response callback
 * parses the embedded JSON into TransactionReportBean objects, copies each into a CardItem and
 * shows them in a ViewPager. Back navigation leaves through a home screen that is started by class
 * name.
 */
package com.solritra.instantpayoutdmr;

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
import com.solritra.instantpayoutdmr.Beans.TransactionReportBean;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardItem;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardsPageTransformer;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardsPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IPPayoutMTReport extends IPPayoutBasePage {

    /**
     * Recreated on every tap of the matching date label, and each one opens at the date currently
     * held in the static fields.
     */
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * Static, so the chosen range is shared by every instance of this screen and outlives any one
     * of them. Months are kept one-based (1 to 12), while Calendar and DatePickerDialog use
     * zero-based months, hence the +1 and -1 wherever they meet.
     */
    private static int fromYear, fromMonth, fromDay;
    private static int toYear, toMonth, toDay;
    TextView notFoundView;
    Calendar calendar;
    String dateText;
    Spinner statusSpinner;
    private EditText recipientMobileInput;
    private EditText senderMobileInput;
    private ViewPager viewPager;
    private CardsPagerAdapter reportAdapter;
    private CardsPageTransformer cardPageTransformer;
    Button submitButton;
    /**
     * Static so the picker callbacks and fetchTransactionReport reach the same labels; onDestroy
     * clears them when they belong to the activity being destroyed.
     */
    static TextView fromDateView, toDateView;
    LinearLayout reportLayout;
    ImageView filterImage;
    /**
     * Order matters: fetchTransactionReport sends the selected position minus one, so All Status
     * becomes -1, Pending 0, Success 1, Failed 2, Refund 3 and Hold 4.
     */
    String[] statusOptions = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};


    /**
     * Validates the form, then sends the report request asynchronously. The method returns before
     * any result arrives, and all view updates happen in the callback. The dates are sent as the
     * label text, in day/month/year form without zero padding.
     */
    private void fetchTransactionReport() {
        String fromDateStr = fromDateView.getText().toString();
        String toDateStr = toDateView.getText().toString();
        // For example, with Success selected, position 2 gives status 1; with the first row, All
        // Status, it gives -1.
        int selectedStatus = statusSpinner.getSelectedItemPosition() - 1;
        String senderMob = senderMobileInput.getText().toString();
        String recepientMob = recipientMobileInput.getText().toString();

        // An empty mobile field means no filter, while a non-empty one must be exactly 10
        // characters: 98765 is rejected and an empty field passes. Only the length is checked. The
        // sender is tested first, so when both are wrong only the sender message appears.
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            showErrorDialog(IPPayoutMTReport.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        } else if (!recepientMob.isEmpty() && recepientMob.length() != 10) {
            showErrorDialog(IPPayoutMTReport.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }
        // The report continues only if the range check returns true. The check gets the one-based
        // months, in month, year, day order for each end of the range.
        BasePage basePage = new BasePage();
        if (basePage.validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
            try {
                // With no network the request is skipped and a check-internet message is shown
                // instead.
                if (BasePage.isNetworkConnected(IPPayoutMTReport.this)) {

                    // Created per submit and filled inside the response callback, so each reply
                    // starts from an empty list.
                    List<TransactionReportBean> transactionReportBeanList = new ArrayList<>();
                    // The request parameters are wrapped in a SOAP envelope for the
                    // IPBP_TransactionReport operation before posting.
                    String requestParams = MrRequestBuilder.buildFundTransferRequest("IPBPTRP", fromDateStr, toDateStr, selectedStatus, recepientMob, senderMob, "");
                    String finalRequestXML = new BasePage().buildSoapEnvelope(requestParams, "IPBP_TransactionReport");

                    // The progress dialog opened here must be closed on every callback path, so
                    // each branch below calls dismissProgressDialog before showing results or an
                    // error.
                    BasePage.showProgressDialog(IPPayoutMTReport.this);
                    ANRequest.PostRequestBuilder androidRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                    // The envelope is sent as raw bytes with the SOAP 1.2 content type; getBytes
                    // encodes with the platform default charset.
                    androidRequest.setContentType("application/soap+xml");
                    androidRequest.addByteBody(finalRequestXML.getBytes());
                    // The tag names this request within AndroidNetworking, which can cancel
                    // requests by tag.
                    androidRequest.setTag("IPBP_TransactionReport");
                    androidRequest.setPriority(Priority.HIGH);
                    androidRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            // The two branches differ only in what they log. In both, the dialog
                            // is closed and the same generic error is shown.
                            String errorBody = "";
                            if (anError.getErrorCode() != 0) {
                                Log.d("DevTag", "onError errorCode : " + anError.getErrorCode());
                                Log.d("DevTag", "onError errorBody : " + anError.getErrorBody());
                                Log.d("DevTag", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                errorBody = anError.getErrorDetail();
                                Log.d("DevTag", "onError errorDetail : " + errorBody);
                            }
                            BasePage.dismissProgressDialog();

                            new IPPayoutBasePage().showErrorDialog(IPPayoutMTReport.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {

                            // An empty body is handled like a failure and gets the generic error.
                            if (!response.isEmpty()) {
                                try {
                                    // The reply is a SOAP document with JSON inside, so the text
                                    // from the first { to the last } is cut out and parsed. If
                                    // there is no brace, indexOf returns -1 and substring throws,
                                    // and the catch below turns that into the generic error.
                                    String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject mainRespObject = new JSONObject(jsonText);
                                    JSONObject mrRespObj = mainRespObject.getJSONObject("MRRESP");
                                    // STCODE 0 leads to the card list; any other code shows the
                                    // not-found view and hides the pager. A missing MRRESP or
                                    // STCODE throws and lands in the catch.
                                    int result = mrRespObj.getInt("STCODE");
                                    BasePage.dismissProgressDialog();
                                    Log.d("DevTag", mrRespObj.toString());
                                    if (result == 0) {

                                        // STMSG holds either a list of transactions or a single one
                                        if (mrRespObj.get("STMSG") instanceof JSONArray) {
                                            // Every entry must carry all fifteen base keys, or
                                            // getString/getLong throws and the whole reply falls
                                            // into the catch. One malformed row therefore drops
                                            // the entire list.
                                            JSONArray jsonArray = mrRespObj.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                TransactionReportBean requestBean = new TransactionReportBean();
                                                requestBean.setTransactionId(jsonObject.getString("TID"));
                                                requestBean.setTransactionDate(jsonObject.getString("TD"));
                                                requestBean.setCustomerName(jsonObject.getString("CN"));
                                                requestBean.setCustomerMobile(jsonObject.getString("CM"));
                                                requestBean.setRecipientName(jsonObject.getString("RN"));
                                                requestBean.setRecipientMobile(jsonObject.getString("RM"));
                                                requestBean.setBankName(jsonObject.getString("BN"));
                                                requestBean.setAccountNo(jsonObject.getString("AC"));
                                                requestBean.setAmount(jsonObject.getString("AMT"));
                                                requestBean.setUtr(jsonObject.getString("UTR"));
                                                requestBean.setFee(jsonObject.getString("FEE"));
                                                requestBean.setCharge(jsonObject.getString("CH"));
                                                requestBean.setStatus(jsonObject.getString("ST"));
                                                requestBean.setRemarks(jsonObject.getString("REM"));
                                                // RNO is read as a long; a value that is neither a
                                                // number nor a numeric string throws JSONException.
                                                requestBean.setReferenceNo(jsonObject.getLong("RNO"));

                                                // Batch fields are optional and read together: when
                                                // BNO is present, BAMT, BTID and BUTR must be
                                                // present too.
                                                if (jsonObject.has("BNO")) {
                                                    requestBean.setBatchNo(jsonObject.getInt("BNO"));
                                                    requestBean.setBatchAmount(jsonObject.getString("BAMT"));
                                                    requestBean.setBatchTransactionId(jsonObject.getString("BTID"));
                                                    requestBean.setBatchUtr(jsonObject.getString("BUTR"));
                                                }

                                                transactionReportBeanList.add(requestBean);
                                            }
                                        } else if (mrRespObj.get("STMSG") instanceof JSONObject) {

                                            // Same field mapping as for one array entry, applied
                                            // to a reply holding a single transaction.
                                            JSONObject jsonObject = mrRespObj.getJSONObject("STMSG");
                                            TransactionReportBean requestBean = new TransactionReportBean();

                                            requestBean.setTransactionId(jsonObject.getString("TID"));
                                            requestBean.setTransactionDate(jsonObject.getString("TD"));
                                            requestBean.setCustomerName(jsonObject.getString("CN"));
                                            requestBean.setCustomerMobile(jsonObject.getString("CM"));
                                            requestBean.setRecipientName(jsonObject.getString("RN"));
                                            requestBean.setRecipientMobile(jsonObject.getString("RM"));
                                            requestBean.setBankName(jsonObject.getString("BN"));
                                            requestBean.setAccountNo(jsonObject.getString("AC"));
                                            requestBean.setAmount(jsonObject.getString("AMT"));
                                            requestBean.setUtr(jsonObject.getString("UTR"));
                                            requestBean.setFee(jsonObject.getString("FEE"));
                                            requestBean.setCharge(jsonObject.getString("CH"));
                                            requestBean.setStatus(jsonObject.getString("ST"));
                                            requestBean.setRemarks(jsonObject.getString("REM"));
                                            requestBean.setReferenceNo(jsonObject.getLong("RNO"));

                                            if (jsonObject.has("BNO")) {
                                                requestBean.setBatchNo(jsonObject.getInt("BNO"));
                                                requestBean.setBatchAmount(jsonObject.getString("BAMT"));
                                                requestBean.setBatchTransactionId(jsonObject.getString("BTID"));
                                                requestBean.setBatchUtr(jsonObject.getString("BUTR"));
                                            }

                                            transactionReportBeanList.add(requestBean);
                                        }

                                        // Reached for any STCODE 0 reply. If STMSG was neither an
                                        // array nor an object, the list is empty and the pager is
                                        // shown with no cards. The filter form stays hidden until
                                        // the filter icon is tapped.
                                        reportLayout.setVisibility(View.GONE);
                                        viewPager.setVisibility(View.VISIBLE);
                                        notFoundView.setVisibility(View.GONE);

                                        // A new adapter for each reply replaces the previous
                                        // results rather than adding to them. Each bean is copied
                                        // field by field into a CardItem, in the order the
                                        // constructor takes them.
                                        reportAdapter = new CardsPagerAdapter(IPPayoutMTReport.this);
                                        for (int i = 0; i < transactionReportBeanList.size(); i++) {
                                            CardItem item = new CardItem(transactionReportBeanList.get(i).getTransactionId(), transactionReportBeanList.get(i).getTransactionDate(), transactionReportBeanList.get(i).getCustomerName(),
                                                    transactionReportBeanList.get(i).getRecipientName(), transactionReportBeanList.get(i).getBankName(), transactionReportBeanList.get(i).getAccountNo(),
                                                    transactionReportBeanList.get(i).getFee(), transactionReportBeanList.get(i).getCharge(), transactionReportBeanList.get(i).getStatus(),
                                                    transactionReportBeanList.get(i).getRemarks(), transactionReportBeanList.get(i).getAmount(), transactionReportBeanList.get(i).getUtr(),
                                                    transactionReportBeanList.get(i).getCustomerMobile(), transactionReportBeanList.get(i).getRecipientMobile(), transactionReportBeanList.get(i).getReferenceNo(),
                                                    transactionReportBeanList.get(i).getBatchAmount(), transactionReportBeanList.get(i).getBatchTransactionId(), transactionReportBeanList.get(i).getBatchNo(),
                                                    transactionReportBeanList.get(i).getBatchUtr(), transactionReportBeanList.get(i).getBatchFee());
                                            reportAdapter.addCardItem(item);
                                        }

                                        cardPageTransformer = new CardsPageTransformer(viewPager, reportAdapter);

                                        viewPager.setAdapter(reportAdapter);
                                        // false keeps the normal drawing order of pages. Keeping
                                        // three pages on each side of the current one saves
                                        // rebuilding nearby cards while swiping.
                                        viewPager.setPageTransformer(false, cardPageTransformer);
                                        viewPager.setOffscreenPageLimit(3);
                                    } else {
                                        // Any cards from an earlier reply stay in their adapter,
                                        // but the pager holding them is hidden.
                                        notFoundView.setVisibility(View.VISIBLE);
                                        viewPager.setVisibility(View.GONE);

                                    }
                                } catch (Exception e) {
                                    // Any parsing error, including missing keys or no braces in
                                    // the reply, closes the dialog and shows the generic error.
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                    new IPPayoutBasePage().showErrorDialog(IPPayoutMTReport.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                new IPPayoutBasePage().showErrorDialog(IPPayoutMTReport.this, getResources().getString(R.string.common_error));
                            }
                        }
                    });

                } else {
                    new IPPayoutBasePage().showErrorDialog(IPPayoutMTReport.this, getResources().getString(R.string.checkinternet));
                }
            } catch (Exception ex) {
                // Only exceptions raised while building and posting the request reach here; they
                // are printed, and nothing further is shown on screen.
                ex.printStackTrace();
            }
        }

    }

    /**
     * super.onBackPressed runs first, then the home screen is started by class name with a
     * backpage extra of report. CLEAR_TOP brings an existing home activity forward and removes the
     * activities above it. If the class cannot be found, the ClassNotFoundException is rethrown as
     * a RuntimeException, which ends the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            Intent homeIntent = new Intent(IPPayoutMTReport.this, Class.forName("com.bellatia.Activity.HomePage"));
            homeIntent.putExtra("backpage", "report");
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the input layout, binds views and listeners, and seeds both dates with today. No
     * request is sent until submit is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ippayout_mtreportinput);

        ImageView backBtn = findViewById(R.id.img_backarrow);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow takes the same route as the system back key.
                onBackPressed();
            }
        });

        Intent in = getIntent();
        if (in.hasExtra("home")) {
            String name = in.getStringExtra("home");
        }

        statusSpinner = findViewById(R.id.mtStatus);
        recipientMobileInput = findViewById(R.id.recepientMob);
        senderMobileInput = findViewById(R.id.senderMob);
        viewPager = findViewById(R.id.viewPager);
        notFoundView = findViewById(R.id.trnnotfound);
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        submitButton = findViewById(R.id.btn_psdmrreport);
        reportLayout = findViewById(R.id.layout_trnreport);
        filterImage = findViewById(R.id.imagefiltter);

        // Brings the filter form back after a successful report has hidden it.
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportLayout.setVisibility(View.VISIBLE);
            }
        });

        // Calendar.MONTH is zero-based, so MONTH 2 with DAY_OF_MONTH 5 gives fromMonth 3 and label
        // text 5/3/ followed by the year.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The range starts as a single day, with the to-date copied from the from-date.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        dateText = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(dateText);
        toDateView.setText(dateText);

        // The picker opens at the stored from-date, with the month turned back to zero-based.
        fromDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fromDatePicker = new DatePickerDialog(IPPayoutMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The chosen date updates the static fields used by the range
                                // check and the label whose text is sent. After a pick, the label
                                // text ends with a trailing space, unlike the initial text.
                                fromDay = dayOfMonth;
                                fromMonth = monthOfYear + 1;
                                fromYear = year;
                                fromDateView.setText(new StringBuilder().append(fromDay)
                                        .append("/").append(fromMonth).append("/")
                                        .append(fromYear).append(" "));
                            }

                        }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toDatePicker = new DatePickerDialog(IPPayoutMTReport.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Handled like the from-date: the month is shifted to one-based
                                // and the label text gets a trailing space.
                                toDay = dayOfMonth;
                                toMonth = monthOfYear + 1;
                                toYear = year;
                                toDateView.setText(new StringBuilder().append(toDay)
                                        .append("/").append(toMonth).append("/")
                                        .append(toYear).append(" "));

                            }
                        }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchTransactionReport();
            }
        });

        // The spinner rows follow statusOptions order, which fixes the status number sent.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.ippayout_report_status_row, statusOptions);
        statusSpinner.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The static labels would otherwise keep this activity reachable after it is gone. Each is
     * cleared only if its context is this activity, so labels already bound by a newer instance of
     * the screen are left alone.
     */
    @Override
    protected void onDestroy() {
        if (fromDateView != null && fromDateView.getContext() == this) {
            fromDateView = null;
        }
        if (toDateView != null && toDateView.getContext() == this) {
            toDateView = null;
        }
        super.onDestroy();
    }
}
