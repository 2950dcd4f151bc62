/*
 * Searches fund-transfer transactions by sender mobile, recipient mobile or transaction id over a
 * chosen date range, and shows each match as a swipeable card. onCreate binds the inputs and sets
 * the static date range to today, and onDateSet replaces it with the picked range. The submit menu
 * item and onBeneficiarySelected both run fetchTransactionReport, which validates the input, wraps
 * the request in a SOAP envelope, posts it asynchronously, parses the JSON embedded in the reply
 * and fills a CardsPagerAdapter on the ViewPager. The progress dialog shown before the post is
 * dismissed on each callback path.
 */
package com.solritra.instantpayoutdmr;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.instantpayoutdmr.Beans.RecipientBean;
import com.solritra.instantpayoutdmr.Beans.TransactionReportBean;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardItem;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardsPageTransformer;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardsPagerAdapter;
import com.solritra.instantpayoutdmr.Interface.BeneficiaryListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public class IPPayoutMTRefund extends IPPayoutBasePage implements DatePickerDialog.OnDateSetListener,
        BeneficiaryListener{

    private ViewPager viewPager;
    private CardsPagerAdapter cardsAdapter;
    private CardsPageTransformer cardsPageTransformer;
    private EditText senderMobEdit, recepientMobEdit, mtTrnIdEdit;
    /**
     * Static, so every instance shares one range; months are stored 1-based, unlike
     * Calendar.MONTH.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    /**
     * Captured once in onCreate; the date picker always opens on this date, not on the last range
     * picked.
     */
    Calendar calendar;
    private TextView selectDateText;

    /**
     * Checks the inputs, then posts the report request and turns the reply into pager cards; any
     * failure ends in an error dialog or a log entry, never an exception to the caller.
     */
    private void fetchTransactionReport() {

        String str_senderMob = senderMobEdit.getText().toString();
        String str_recepientMob = recepientMobEdit.getText().toString();
        String mtTrnId = mtTrnIdEdit.getText().toString();

        // No zero padding: day 5 of month 3 gives "5/3/" followed by the year.
        String currentDateFrom = fromDay + "/" + fromMonth + "/" + fromYear;
        String currentDateTo = toDay + "/" + toMonth + "/" + toYear;

        // Rules are checked in order and only the first failure is shown: a transaction id or a
        // sender mobile is required, since a recipient mobile alone is not enough, and either
        // mobile, when given, must be exactly 10 characters long.
        if (mtTrnId.isEmpty() && str_senderMob.isEmpty()) {

            showErrorDialog(this, "Please Enter Sender Mobile No OR Trn ID");
        } else if (!str_senderMob.isEmpty() && str_senderMob.length() != 10) {

           // Only the length is checked, so ten letters also pass.
           showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");

        } else if (!str_recepientMob.isEmpty() && str_recepientMob.length() != 10) {

            showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");

        } else {
            BasePage objBase = new BasePage();
            // When the range check returns false, the method ends without sending a request.
            boolean validDate = objBase.validateDateRange
                    (IPPayoutMTRefund.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate");

            if (validDate) {

                try {

                    // When offline, only the error dialog is shown and no request is built.
                    if (!BasePage.isNetworkConnected(IPPayoutMTRefund.this)) {
                        new IPPayoutBasePage().showErrorDialog(this,
                                getResources().getString(StringRes.checkinternet));

                    } else {

                        // A fresh list per search, final so the callback below can fill it.
                        final ArrayList<TransactionReportBean> reportList = new ArrayList<>();

                        // The mobiles and id go in exactly as typed, empty strings included.
                        String rqst = MrRequestBuilder.buildFundTransferRequest("IPBPTRP", currentDateFrom, currentDateTo,
                                -2, str_recepientMob, str_senderMob, mtTrnId);

                        objBase = new BasePage();
                        // The operation name here matches the request tag set below.
                        String envl = objBase.buildSoapEnvelope(rqst, "IPBP_TransactionReport");
                        // The progress dialog is dismissed in the request callbacks.
                        BasePage.showProgressDialog(this);

                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl()
                                + "DMRService.asmx");
                        request.setContentType("application/soap+xml");
                        // String.getBytes uses the platform default charset, which is UTF-8 on
                        // Android.
                        request.addByteBody(envl.getBytes());
                        request.setTag("IPBP_TransactionReport");
                        request.setPriority(Priority.HIGH);
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {

                                // A non-zero code comes with an error body worth logging;
                                // otherwise only the detail is logged.
                                if (anError.getErrorCode() != 0) {

                                    Log.d("Jorvan", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Jorvan", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("Jorvan", "onError errorDetail : " + anError.getErrorDetail());

                                } else {
                                    Log.d("Jorvan", "onError errorDetail : " + anError.getErrorDetail());

                                }

                                // The progress dialog is closed before the error dialog so they
                                // are never on screen together.
                                BasePage.dismissProgressDialog();
                                IPPayoutBasePage objBasePage = new IPPayoutBasePage();
                                objBasePage.showErrorDialog(IPPayoutMTRefund.this, getResources().getString(StringRes.common_error));
                            }

                            @Override
                            public void onResponse(String res) {
                                // An empty reply only closes the progress dialog; no message is
                                // shown and the pager keeps its old cards.
                                if (res.isEmpty()) {
                                    BasePage.dismissProgressDialog();
                                } else {

                                    try {
                                        // the JSON payload is embedded in the SOAP response
                                        res = res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1);

                                        JSONObject response = new JSONObject(res);
                                        JSONObject reportRes = response.getJSONObject("MRRESP");
                                        // STCODE 0 means success; any other value shows the STMSG
                                        // string as the error text.
                                        int status = reportRes.getInt("STCODE");

                                        // Dismissed only after the status is read; if parsing
                                        // fails earlier, the catch dismisses instead.
                                        BasePage.dismissProgressDialog();

                                        if (status == 0) {

                                            JSONObject jsonReport;
                                            JSONArray jsonArray;

                                            // STMSG holds an array for several records or a single
                                            // object for one; both branches read the same keys,
                                            // and any other type leaves the list empty while the
                                            // pager is still shown.
                                            Object json_stmsg = reportRes.get("STMSG");

                                            if (json_stmsg instanceof JSONArray) {

                                                jsonArray = reportRes.getJSONArray("STMSG");

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    jsonReport = jsonArray.getJSONObject(i);

                                                    TransactionReportBean objReport = new TransactionReportBean();
                                                    objReport.setTransactionId(jsonReport.getString("TID"));
                                                    objReport.setTransactionDate(jsonReport.getString("TD"));
                                                    objReport.setCustomerName(jsonReport.getString("CN"));
                                                    objReport.setCustomerMobile(jsonReport.getString("CM"));
                                                    objReport.setRecipientName(jsonReport.getString("RN"));
                                                    // The recipient mobile is not read from the reply;
                                                    // every card gets an empty string.
                                                    objReport.setRecipientMobile("");
                                                    objReport.setBankName(jsonReport.getString("BN"));
                                                    objReport.setAccountNo(jsonReport.getString("AC"));
                                                    objReport.setAmount(jsonReport.getString("AMT"));
                                                    objReport.setUtr(jsonReport.getString("UTR"));
                                                    objReport.setFee(jsonReport.getString("FEE"));
                                                    objReport.setCharge(jsonReport.getString("CH"));
                                                    objReport.setStatus(jsonReport.getString("ST"));
                                                    objReport.setRemarks(jsonReport.getString("REM"));
                                                    // getString, getInt and getLong throw on a missing
                                                    // key or a non-numeric value, which stops the whole
                                                    // parse and shows the common error, so one bad
                                                    // record hides all of them.
                                                    objReport.setReferenceNo(jsonReport.getLong("RNO"));

                                                    // Batch fields are read only when BNO is present;
                                                    // otherwise the bean keeps its defaults, which still
                                                    // go into the card.
                                                    if (jsonReport.has("BNO")) {

                                                        objReport.setBatchNo(jsonReport.getInt("BNO"));
                                                        objReport.setBatchAmount(jsonReport.getString("BAMT"));
                                                        objReport.setBatchTransactionId(jsonReport.getString("BTID"));
                                                        objReport.setBatchUtr(jsonReport.getString("BUTR"));
                                                        objReport.setBatchFee(jsonReport.getString("BFEE"));
                                                    }
                                                    reportList.add(objReport);
                                                }
                                            } else if (json_stmsg instanceof JSONObject) {

                                                // Same mapping as the array branch above, so a
                                                // change to one branch must be made in both.
                                                jsonReport = reportRes.getJSONObject("STMSG");

                                                TransactionReportBean objReport = new TransactionReportBean();
                                                objReport.setTransactionId(jsonReport.getString("TID"));
                                                objReport.setTransactionDate(jsonReport.getString("TD"));
                                                objReport.setCustomerName(jsonReport.getString("CN"));
                                                objReport.setCustomerMobile(jsonReport.getString("CM"));
                                                objReport.setRecipientName(jsonReport.getString("RN"));
                                                objReport.setRecipientMobile("");
                                                objReport.setBankName(jsonReport.getString("BN"));
                                                objReport.setAccountNo(jsonReport.getString("AC"));
                                                objReport.setAmount(jsonReport.getString("AMT"));
                                                objReport.setUtr(jsonReport.getString("UTR"));
                                                objReport.setFee(jsonReport.getString("FEE"));
                                                objReport.setCharge(jsonReport.getString("CH"));
                                                objReport.setStatus(jsonReport.getString("ST"));
                                                objReport.setRemarks(jsonReport.getString("REM"));
                                                objReport.setReferenceNo(jsonReport.getLong("RNO"));

                                                if (jsonReport.has("BNO")) {

                                                    objReport.setBatchNo(jsonReport.getInt("BNO"));
                                                    objReport.setBatchAmount(jsonReport.getString("BAMT"));
                                                    objReport.setBatchTransactionId(jsonReport.getString("BTID"));
                                                    objReport.setBatchUtr(jsonReport.getString("BUTR"));
                                                    objReport.setBatchFee(jsonReport.getString("BFEE"));
                                                }
                                                reportList.add(objReport);
                                            }
                                            viewPager.setVisibility(View.VISIBLE);
                                            // A new adapter on each successful search replaces the
                                            // previous cards instead of adding to them.
                                            cardsAdapter = new CardsPagerAdapter(IPPayoutMTRefund.this);

                                            for (int j = 0; j < reportList.size(); j++) {
                                                // The arguments follow the CardItem constructor's
                                                // positional order, so reordering the getters
                                                // silently moves values into the wrong card fields.
                                                cardsAdapter.addCardItem(new CardItem(reportList.get(j).getTransactionId(), reportList.get(j).getTransactionDate(),
                                                        reportList.get(j).getCustomerName(), reportList.get(j).getRecipientName(), reportList.get(j).getBankName(),
                                                        reportList.get(j).getAccountNo(), reportList.get(j).getFee(), reportList.get(j).getCharge(),
                                                        reportList.get(j).getStatus(), reportList.get(j).getRemarks(), reportList.get(j).getAmount(),
                                                        reportList.get(j).getUtr(), reportList.get(j).getCustomerMobile(),
                                                        reportList.get(j).getRecipientMobile(), reportList.get(j).getReferenceNo(), reportList.get(j).getBatchAmount(),
                                                        reportList.get(j).getBatchTransactionId(), reportList.get(j).getBatchNo(), reportList.get(j).getBatchUtr(),
                                                        reportList.get(j).getBatchFee()));
                                            }
                                            // The transformer takes the filled adapter, so it is
                                            // created only after every card has been added.
                                            cardsPageTransformer = new CardsPageTransformer(viewPager, cardsAdapter);
                                            viewPager.setAdapter(cardsAdapter);
                                            viewPager.setPageTransformer(false, cardsPageTransformer);
                                            // Keeps up to three pages on each side of the current
                                            // card alive.
                                            viewPager.setOffscreenPageLimit(3);

                                        } else {

                                            // For a non-zero status, STMSG is expected to be a
                                            // string; if it is not, getString throws and the catch
                                            // shows the common error.
                                            new IPPayoutBasePage().showErrorDialog(IPPayoutMTRefund.this, reportRes.getString("STMSG"));

                                        }
                                    } catch (Exception ex) {
                                        // Covers the brace cut, JSON parsing and pager setup;
                                        // dismissing the progress dialog here also covers failures
                                        // before the earlier dismiss.
                                        ex.printStackTrace();
                                        BasePage.dismissProgressDialog();
                                        IPPayoutBasePage objBasePage = new IPPayoutBasePage();
                                        objBasePage.showErrorDialog(IPPayoutMTRefund.this, getResources().getString(StringRes.common_error));

                                    }
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Failures while building or sending the request are only logged; no dialog is
                    // shown.
                    ex.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onBeneficiaryDeleted(String response, int code, String msg, ArrayList<RecipientBean> objbeans) {
    }

    @Override
    public void onBeneficiaryAdded(ArrayList<RecipientBean> objbeans) {
        
    }

    @Override
    public void onBeneficiarySelected(int pos) {
        // Runs the same search with whatever the input fields hold at that moment.
        fetchTransactionReport();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ippayout_mt_custom_refund);

        viewPager = findViewById(IdRes.viewPager);

        recepientMobEdit = findViewById(IdRes.recepientMob);
        senderMobEdit = findViewById(IdRes.senderMob);
        mtTrnIdEdit = findViewById(IdRes.mtTrnId);

        selectDateText = findViewById(IdRes.selectDate);

        // Both ends of the range start at today, with the month made 1-based to match the stored
        // fields.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DATE);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Uses the same d/m/yyyy format as the request dates and onDateSet.
        selectDateText.setText(fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear);

        selectDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker takes 0-based months, so raw Calendar values are passed here, unlike
                // the 1-based fields.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(IPPayoutMTRefund.this,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAutoHighlight(true);
                // This tag must match the lookup in onResume, or a restored picker loses its
                // listener.
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.menu_nppmt_report, menu);
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == IdRes.action_submit) {
            // Submit is the only item that triggers a search.
            fetchTransactionReport();
        }
        // Every item is reported as handled and super is never called.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattach this listener to a date picker dialog restored by the fragment manager
        DatePickerDialog datePickerDialog = (DatePickerDialog) getFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        // Null when no picker is currently showing.
        if (datePickerDialog != null) {
            datePickerDialog.setOnDateSetListener(IPPayoutMTRefund.this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        // The picker sends 0-based months, so one is added to match the stored format: monthStart
        // 0 is stored as 1.
        fromDay = dayStart;
        fromMonth = monthStart + 1;
        fromYear = yearStart;

        toDay = dayEnd;
        toMonth = monthEnd + 1;
        toYear = yearEnd;

        String date = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;

        // Only the label and the static fields change; no search runs until submit is pressed.
        selectDateText.setText(date);
    }
}
