/*
 * Shows a money transfer transaction report: the user picks a date range, an optional status and
 * optional sender and recipient mobiles, then a SOAP request is posted and the JSON inside the
 * reply becomes a swipeable pager of cards. onCreate wires the views and date pickers, which store
 * picked dates both in static fields and in the date TextViews. loadTransactions reads both,
 * validates the input and sends the request. Its asynchronous listener parses the reply into
 * TransactionDetail beans, turns each into a CardItem and installs a fresh adapter on the
 * ViewPager. A successful load hides the input panel, and the filter icon shows it again.
 */
package com.solritra.payscriptmoneytransfer;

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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public class  PSMTReport extends PSBasePage
{
    Spinner statusSpinner;
    /**
     * Position 0 is the catch-all entry: loadTransactions subtracts 1 from the selected position,
     * so "All Status" is sent as -1, "Pending" as 0 and "Hold" as 4. Reordering this array changes
     * the codes sent.
     */
    String[] statusOptions = {"All Status", "Pending", "Success", "Failed","Refund","Hold"};
    private EditText senderMobileEdit, recipientMobileEdit;
    private ViewPager viewPager;
    Button reportButton;
    /**
     * These hold this instance's date views. The date listeners and loadTransactions read them
     * through these fields.
     */
    TextView fromDateText, toDateText;
    String dateText;
    LinearLayout reportLayout;
    TextView notFoundText;
    Calendar calendar;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * Months here are 1-based, unlike Calendar and DatePickerDialog, which use 0-based months.
     * Being static, these fields are shared by every instance of the class, and each onCreate
     * resets them to today.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    ImageView filterIcon;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            Intent i = new Intent(PSMTReport.this, Class.forName("com.bellatia.Activity.HomePage"));
            i.putExtra("backpage", "report");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private com.solritra.payscriptmoneytransfer.adapter.CardPagerAdapter cardAdapter;

    private com.solritra.payscriptmoneytransfer.PSMTCardsClass.CardPageTransformer pageTransformer;








    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_mtreportinput);
        ImageView imgbackpprs = findViewById(R.id.img_backarrow);
        // The on-screen back arrow goes through onBackPressed, so it navigates exactly like the
        // system back button.
        imgbackpprs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent=getIntent();
        if(intent.hasExtra("home"))
        {
            intent.getStringExtra("home");
        }
        statusSpinner = findViewById(R.id.mtStatus);
        recipientMobileEdit = findViewById(R.id.recepientMob);
        senderMobileEdit = findViewById(R.id.senderMob);
        viewPager=findViewById(R.id.viewPager);
        notFoundText = findViewById(R.id.trnnotfound);
        fromDateText = findViewById(R.id.setTrnFromdate);
        toDateText = findViewById(R.id.setTrnTodate);
        reportButton = findViewById(R.id.btn_psdmrreport);
        reportLayout = findViewById(R.id.layout_trnreport);

        filterIcon = findViewById(R.id.imagefiltter);
        // The input panel is hidden after a successful load, and this listener is the only code
        // here that shows it again.
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportLayout.setVisibility(View.VISIBLE);
            }
        });

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so month index 2 is stored as 3. Day 5 of that month then
        // shows as "5/3/" followed by the year.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        dateText = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateText.setText(dateText);
        toDateText.setText(dateText);
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, seeded from the static fields, with the
                // month turned back to 0-based by subtracting 1. The picked date is written to the
                // static fields and the label; the label gains a trailing space that the initial
                // text lacks, and loadTransactions sends that label text as-is.
                fromDatePicker = new DatePickerDialog(PSMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        PSMTReport.fromDay = dayOfMonth;
                        PSMTReport.fromMonth = monthOfYear+1;
                        PSMTReport.fromYear = year;
                        fromDateText.setText(new StringBuilder().append(fromDay).append("/").append(fromMonth).append("/").append(fromYear).append(" "));
                    }
                }, fromYear, fromMonth-1, fromDay);
                fromDatePicker.show();
            }
        });
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the from-date picker, but for the to-date fields and
                // label.
                toDatePicker = new DatePickerDialog(PSMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        PSMTReport.toDay = dayOfMonth;
                        PSMTReport.toMonth = monthOfYear+1;
                        PSMTReport.toYear = year;
                        toDateText.setText(new StringBuilder().append(toDay).append("/").append(toMonth).append("/").append(toYear).append(" "));
                    }
                }, toYear, toMonth-1, toDay);
                toDatePicker.show();
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTransactions();
            }
        });

        // Each row uses ps_report_status_row, and the spinner's position indexes statusOptions
        // directly.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.ps_report_status_row, statusOptions);
        statusSpinner.setAdapter(statusAdapter);


    }
    /**
     * Validates the input, then posts the report request asynchronously. The views are updated
     * later in the listener, not when this method returns. Empty mobile fields mean no filter; a
     * filled field must be exactly 10 characters. Only the length is checked, not whether the
     * characters are digits.
     */
    private void loadTransactions() {
        String fromDate = fromDateText.getText().toString();
        String toDate = toDateText.getText().toString();
        int selectedStatusIndex = statusSpinner.getSelectedItemPosition() - 1;
        String senderMobile = senderMobileEdit.getText().toString();
        String recipientMobile = recipientMobileEdit.getText().toString();

        if (!senderMobile.isEmpty() && senderMobile.length() != 10) {
            showErrorMessage( this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }

        if (!recipientMobile.isEmpty() && recipientMobile.length() != 10) {
            showErrorMessage( this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        BasePage basePage = new BasePage();
        // The date check passes the static 1-based fields, not the label text. The request goes
        // out only when validateDateRange returns true.
        if (basePage.validateDateRange(PSMTReport.this,fromMonth,fromYear,fromDay,toMonth,toYear,toDay,"validatebothFromToDate")) {

            try {
                // Check internet connection
                if (BasePage.isNetworkConnected(this)) {
                    // The list is created per call and captured by the listener, so results from
                    // an earlier load never mix into this one.
                    ArrayList<com.solritra.payscriptmoneytransfer.Beans.TransactionDetail> TransactionReportArray = new ArrayList<>();
                    // Build transaction report request
                    String transactionRequest = com.norvalia.MrRequestBuilder.buildFundTransferRequest("PSTRP",fromDate, toDate,selectedStatusIndex,recipientMobile,senderMobile,"");
                    // Build SOAP envelope
                    new BasePage();
                    String soapEnvelope = BasePage.buildSoapEnvelope(transactionRequest, "PS_TransactionReport");

                    // Show progress dialog
                    BasePage.showProgressDialog(PSMTReport.this);

                    // Perform network call using AndroidNetworking
                    AndroidNetworking.post(AppConfig.getBaseUrl()+"DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapEnvelope.getBytes())
                            .setTag("PS_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body has no JSON to extract, so the dialog is
                                    // closed and a generic error is shown.
                                    if (response.isEmpty()) {
                                        BasePage.dismissProgressDialog();
                                        new PSBasePage().showErrorMessage( PSMTReport.this, getResources().getString(R.string.common_error));
                                        return;
                                    }

                                    try {
                                        // Extract JSON part from SOAP response
                                        String strJSONString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(strJSONString);
                                        JSONObject mrObject = jsonObject.getJSONObject("MRRESP");

                                        int statusCode = mrObject.getInt("STCODE");
                                        // The dialog is dismissed only once STCODE has parsed. If
                                        // MRRESP or STCODE is missing, the exception reaches the
                                        // catch, which dismisses it there.
                                        BasePage.dismissProgressDialog();
                                        Log.d("Rowan",mrObject.toString());
                                        // STCODE 0 means results to show. Any other code shows the
                                        // not-found text, hides the pager and leaves the input
                                        // panel visible.
                                        if (statusCode == 0) {

                                            // STMSG may be an array of transactions or a single
                                            // object, and both are mapped the same way. Any other
                                            // type leaves the list empty, yet the empty pager is
                                            // still shown.
                                            Object txnList = mrObject.get("STMSG");

                                            if (txnList instanceof  JSONArray){
                                                JSONArray jsonArray =  mrObject.getJSONArray("STMSG");
                                                for (int i=0; i<jsonArray.length(); i++) {
                                                    JSONObject txnObject = jsonArray.getJSONObject(i);
                                                    com.solritra.payscriptmoneytransfer.Beans.TransactionDetail detail = new com.solritra.payscriptmoneytransfer.Beans.TransactionDetail();

                                                    // Every key read with getString or getLong is
                                                    // required: a missing key throws, so one bad item
                                                    // discards the whole reply through the catch.
                                                    detail.setTransactionId(txnObject.getString("TID"));
                                                    detail.setTransactionDate(txnObject.getString("TD"));
                                                    detail.setCustomerName(txnObject.getString("CN"));
                                                    detail.setCustomerMobile(txnObject.getString("CM"));
                                                    detail.setRecipientName(txnObject.getString("RN"));
                                                    // Recipient mobile is always set to an empty string;
                                                    // it is not read from the item.
                                                    detail.setRecipientMobile("");
                                                    detail.setBankName(txnObject.getString("BN"));
                                                    detail.setAccountNo(txnObject.getString("AC"));
                                                    detail.setAmount(txnObject.getString("AMT"));
                                                    detail.setUtr(txnObject.getString("UTR"));
                                                    detail.setFee(txnObject.getString("FEE"));
                                                    detail.setCharge(txnObject.getString("CH"));
                                                    detail.setStatus(txnObject.getString("ST"));
                                                    detail.setRemarks(txnObject.getString("REM"));
                                                    detail.setRecipientNo(txnObject.getLong("RNO"));

                                                    // The B-prefixed fields are read only when BNO is
                                                    // present. Otherwise they keep whatever the bean
                                                    // holds by default.
                                                    if (txnObject.has("BNO")) {
                                                        detail.setBNo(txnObject.getInt("BNO"));
                                                        detail.setBAmount(txnObject.getString("BAMT"));
                                                        detail.setBTid(txnObject.getString("BTID"));
                                                        detail.setBUtr(txnObject.getString("BUTR"));
                                                        detail.setBFee(txnObject.getString("BFEE"));
                                                    }

                                                    TransactionReportArray.add(detail);
                                                }
                                            } else if (txnList instanceof JSONObject){
                                                // The same mapping as the array loop, applied to a
                                                // single transaction object.
                                                JSONObject txnObject = mrObject.getJSONObject("STMSG");
                                                com.solritra.payscriptmoneytransfer.Beans.TransactionDetail detail = new com.solritra.payscriptmoneytransfer.Beans.TransactionDetail();

                                                detail.setTransactionId(txnObject.getString("TID"));
                                                detail.setTransactionDate(txnObject.getString("TD"));
                                                detail.setCustomerName(txnObject.getString("CN"));
                                                detail.setCustomerMobile(txnObject.getString("CM"));
                                                detail.setRecipientName(txnObject.getString("RN"));
                                                detail.setRecipientMobile("");
                                                detail.setBankName(txnObject.getString("BN"));
                                                detail.setAccountNo(txnObject.getString("AC"));
                                                detail.setAmount(txnObject.getString("AMT"));
                                                detail.setUtr(txnObject.getString("UTR"));
                                                detail.setFee(txnObject.getString("FEE"));
                                                detail.setCharge(txnObject.getString("CH"));
                                                detail.setStatus(txnObject.getString("ST"));
                                                detail.setRemarks(txnObject.getString("REM"));
                                                detail.setRecipientNo(txnObject.getLong("RNO"));

                                                if (txnObject.has("BNO")) {
                                                    detail.setBNo(txnObject.getInt("BNO"));
                                                    detail.setBAmount(txnObject.getString("BAMT"));
                                                    detail.setBTid(txnObject.getString("BTID"));
                                                    detail.setBUtr(txnObject.getString("BUTR"));
                                                    detail.setBFee(txnObject.getString("BFEE"));
                                                }

                                                TransactionReportArray.add(detail);
                                            }

                                            reportLayout.setVisibility(View.GONE);
                                            viewPager.setVisibility(View.VISIBLE);
                                            notFoundText.setVisibility(View.GONE);

                                            // A new adapter is built on every successful load,
                                            // replacing any earlier adapter and its cards.
                                            cardAdapter = new com.solritra.payscriptmoneytransfer.adapter.CardPagerAdapter(PSMTReport.this);
                                            for (int i = 0; i < TransactionReportArray.size(); i++) {
                                                // The CardItem constructor takes its arguments by
                                                // position, so this order must match its parameter
                                                // list exactly.
                                                com.solritra.payscriptmoneytransfer.PSMTCardsClass.CardItem item = new com.solritra.payscriptmoneytransfer.PSMTCardsClass.CardItem(TransactionReportArray.get(i).getTransactionId(), TransactionReportArray.get(i).getTransactionDate(), TransactionReportArray.get(i).getCustomerName(), TransactionReportArray.get(i).getRecipientName(), TransactionReportArray.get(i).getBankName(), TransactionReportArray.get(i).getAccountNo(), TransactionReportArray.get(i).getFee(), TransactionReportArray.get(i).getCharge(), TransactionReportArray.get(i).getStatus(), TransactionReportArray.get(i).getRemarks(), TransactionReportArray.get(i).getAmount(), TransactionReportArray.get(i).getUtr(), TransactionReportArray.get(i).getCustomerMobile(), TransactionReportArray.get(i).getRecipientMobile(), TransactionReportArray.get(i).getRecipientNo(), TransactionReportArray.get(i).getBAmount(), TransactionReportArray.get(i).getBTid(), TransactionReportArray.get(i).getBNo(), TransactionReportArray.get(i).getBUtr(), TransactionReportArray.get(i).getBFee());
                                                cardAdapter.addCardItem(item);
                                            }

                                            // The transformer is given the pager and adapter
                                            // before both are attached.
                                            pageTransformer = new com.solritra.payscriptmoneytransfer.PSMTCardsClass.CardPageTransformer(viewPager,cardAdapter);
                                            viewPager.setAdapter(cardAdapter);
                                            viewPager.setPageTransformer(false, pageTransformer);
                                            // Keeps up to three pages on each side of the current
                                            // card alive while swiping.
                                            viewPager.setOffscreenPageLimit(3);

                                        } else {
                                            // Show no transaction layout
                                            notFoundText.setVisibility(View.VISIBLE);
                                            viewPager.setVisibility(View.GONE);
                                        }

                                    } catch (Exception e) {
                                        // Any parsing or UI failure ends here, closing the dialog
                                        // and showing the generic error instead of crashing.
                                        e.printStackTrace();
                                        BasePage.dismissProgressDialog();
                                        new PSBasePage().showErrorMessage( PSMTReport.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A non-zero code comes with a server response, so its body is
                                    // logged too. With code zero only the detail is logged.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d("Rowan", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("Rowan", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("Rowan", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d("Rowan", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.dismissProgressDialog();
                                    new PSBasePage().showErrorMessage( PSMTReport.this, getResources().getString(R.string.common_error));
                                }
                            });

                } else {
                    // Without a network the request is never built and no progress dialog appears,
                    // so only the message is shown.
                    PSBasePage basePage1 = new PSBasePage(); // Declare PSBasePage
                    basePage1.showErrorMessage( PSMTReport.this, getResources().getString(R.string.checkinternet));                }
            } catch (Exception e) {
                // This catch covers only building and sending the request. Failures during the
                // reply go through the listener's own handlers.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }


}
