/*
 * Collects a date range, a status and an operator, then asks OfflineReportTask for an offline
 * transaction report and shows the rows in a RecyclerView. onCreate binds the views and fills the
 * status spinner from two resource arrays paired by index. It fills the operator spinner from the
 * service list, in the same order as that list. Both dates start at today and change through
 * date-picker dialogs. The Show button validates its inputs in order, turns the selections into
 * ids and starts the request. The callback then shows either the result list or the not-found
 * text.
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

import com.norvalia.AsyncLib.OfflineReportTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.OfflineReportBean;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.InterfaceLib.OfflineReportCallback;
import com.bellatia.BaseActivity;
import com.bellatia.OfflineReportAdapter;
import com.bellatia.R;
import com.bellatia.adapter.StatusSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class UtilityReport extends BaseActivity {

    TextView notFoundText;
    RecyclerView reportList;
    /**
     * onCreate binds these to the current layout.
     */
    TextView fromDateView, toDateView;
    LinearLayout dateLayout;
    Button showButton;
    ImageView filterButton;
    Calendar calendar;
    String currentDate;
    Spinner statusSpinner, operatorSpinner;
    /**
     * Maps each status display name to the id sent with the request, so a selection is resolved by
     * its visible text.
     */
    HashMap<String, String> statusIdMap;
    /**
     * Position i in the operator spinner matches index i here, because the spinner is built from
     * these names in order; the Show handler relies on this to read the service id.
     */
    private ArrayList<ServiceBean> operatorList = null;
    /**
     * Static, so every instance of this class shares the chosen dates. Months are kept 1-based,
     * e.g. March is 3.
     */
    static int fromYear, fromMonth, fromDay;
    static int toYear, toMonth, toDay;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * Captured when Show passes validation and passed straight to OfflineReportTask.
     */
    String fromDateText, toDateText, operatorId, statusId;

    @Override
    public void onBackPressed() {
        Intent it = new Intent(UtilityReport.this,HomePage.class);
        // CLEAR_TOP finishes the activities above an existing HomePage in the back stack instead
        // of stacking a new one over this screen.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("backpage","report");
        startActivity(it);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    } // return to the home page on hardware back

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utilityreportinput);

        setupHeader();

        ImageView back = findViewById(R.id.img_backarrow);
        // Routes the on-screen arrow through onBackPressed, so both back paths navigate the same
        // way.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        showButton = findViewById(R.id.btnshow);
        reportList = findViewById(R.id.listTrnReport);
        notFoundText = findViewById(R.id.trnnotfound);
        operatorList = new ArrayList<ServiceBean>();
        statusIdMap = new HashMap<>();
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        statusSpinner = findViewById(R.id.trn_status);
        operatorSpinner = findViewById(R.id.trn_operator);
        filterButton = findViewById(R.id.imagefiltter);
        dateLayout = findViewById(R.id.layout_date);

        // The filter icon only reveals the date layout; nothing in this class hides it again.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dateLayout.setVisibility(View.VISIBLE);
            }
        });

        // The two arrays are paired by index: statusSet[i] is shown and statusID[i] is sent. The
        // loop is bounded by the name array, so the id array needs at least as many entries.
        String statusSet[] =  getResources().getStringArray(R.array.statusOptionname);
        String statusID[] =  getResources().getStringArray(R.array.statusnameID);

        ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(statusSet));
        int cnt=0;
        while(cnt < statusSet.length){
            statusIdMap.put(statusSet[cnt],statusID[cnt]);
            cnt = cnt+1;
        }
        StatusSpinnerAdapter statusSpinnerAdapter = new StatusSpinnerAdapter(UtilityReport.this, R.layout.listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(statusSpinnerAdapter);

        // A failure while loading operators shows the generic error dialog, and onCreate carries
        // on with the dates and listeners.
        try {
            operatorList = loadUbServices(UtilityReport.this,true);
            String shopPreference[] = new String[operatorList.size()];
            for (int i = 0; i < operatorList.size(); i++) {
                shopPreference[i] = operatorList.get(i).getServiceName();
            }
            ArrayList<String> pref = new ArrayList<String>(Arrays.asList(shopPreference));
            StatusSpinnerAdapter shoppingSpinnerAdapter = new StatusSpinnerAdapter(UtilityReport.this, R.layout.listview_raw, R.id.desc, pref);
            operatorSpinner.setAdapter(shoppingSpinnerAdapter);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            showErrorDialog(UtilityReport.this,
                    getResources().getString(R.string.error_occured),
                    R.drawable.error);
        } catch (NullPointerException nex){
            nex.printStackTrace();
            showErrorDialog(UtilityReport.this,
                    getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }

        /***************GET CURRENT FULL DATE *********************/

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January comes back as 0 and is stored as 1.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Day/month/year with no zero padding, e.g. day 5 of month 3 gives "5/3/" and then the
        // year.
        currentDate = fromDay + "/" + fromMonth + "/" + fromYear;

        fromDateView.setText(currentDate);
        toDateView.setText(currentDate);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new dialog is built on each click and opens on the stored from date. The month
                // is moved back to 0-based, because DatePickerDialog expects that form.
                fromDatePicker = new DatePickerDialog(UtilityReport.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        fromDay = selectedDay;
                        fromMonth = selectedMonth + 1;
                        fromYear = selectedYear;
                        // Text set here has a trailing space, unlike the initial text; later
                        // checks only test for non-empty text.
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");

                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirrors the from-date picker, but reads and writes the to-date fields.
                toDatePicker = new DatePickerDialog(UtilityReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                        toDay = selectedDay;
                        toMonth = selectedMonth + 1;
                        toYear = selectedYear;
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");

                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The checks run in order and stop at the first failure, which shows a message and
                // focuses that input.
                if (fromDateView.getText().toString().length() == 0) {
                    showErrorDialog(UtilityReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    fromDateView.requestFocus();
                } else if (toDateView.getText().toString().length() == 0) {
                    showErrorDialog(UtilityReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    toDateView.requestFocus();
                }else if (statusSpinner.getSelectedItemPosition()<0) {
                    showErrorDialog(UtilityReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                } else if (operatorSpinner.getSelectedItemPosition() < 0) {
                    showErrorDialog(UtilityReport.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    operatorSpinner.requestFocus();
                } else {
                    String selectedStatus =  statusSpinner.getSelectedItem().toString();
                    // Looks up the id by the selected display text, which relies on status names
                    // being unique in the array.
                    statusId = statusIdMap.get(selectedStatus);
                    // The spinner position indexes operatorList directly (see the field note on
                    // ordering).
                    operatorId = operatorList.get(operatorSpinner.getSelectedItemPosition()).getServiceId();
                    fromDateText = fromDateView.getText().toString();
                    toDateText = toDateView.getText().toString();
                    // Passes the stored int fields, not the displayed text, together with a mode
                    // string naming both dates.
                    if (validateDateRange(UtilityReport.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay,"validatebothFromToDate")) {
                        try {
                            // The request is sent only when a network connection is reported;
                            // otherwise a check-internet dialog is shown.
                            if (BasePage.isNetworkConnected(UtilityReport.this)) {
                                OfflineReportTask trendsReport = new OfflineReportTask(UtilityReport.this, new OfflineReportCallback() {
                                    @Override
                                    public void onReportReceived(ArrayList<OfflineReportBean> _srbBeanDetail) {
                                        // A status code of "0" is treated as success. Rows come
                                        // from the static OfflineReportTask.resultList, not from
                                        // the callback argument.
                                        if (AppPrefs.getStatusCode().equals("0")) {

                                            dismissProgressDialog();
                                            reportList.setVisibility(View.VISIBLE);
                                            notFoundText.setVisibility(View.GONE);
                                            // A new adapter and layout manager are installed each
                                            // time a successful report arrives, replacing any
                                            // earlier list.
                                            OfflineReportAdapter rtadapter = new OfflineReportAdapter(UtilityReport.this, OfflineReportTask.resultList, R.layout.offline_report_row);
                                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UtilityReport.this);
                                            reportList.setLayoutManager(layoutManager);
                                            reportList.setItemAnimator(new DefaultItemAnimator());
                                            reportList.setAdapter(rtadapter);
                                        } else {
                                            reportList.setVisibility(View.GONE);
                                            notFoundText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, fromDateText, toDateText, operatorId, statusId);
                                // Starts the request under the named service method; the result
                                // comes back through onReportReceived above.
                                trendsReport.callService("GetOfflineTransactionReport");
                            } else {
                                showErrorDialog(UtilityReport.this,
                                        getResources().getString(R.string.checkinternet),
                                        R.drawable.error);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {  // dismiss progress bar when the activity is on background
        super.onPause();
        dismissProgressDialog();
    }
}
