/*
 * Lets the user choose a date range and request the top-ups received in it. Each date is kept as
 * three ints, with the month 1-based, and is shown as day/month/year text; that text is what the
 * request sends. The range is checked before the connectivity check, and only then does the list
 * task call the web service. The report screen opens only when the stored status code says the
 * call succeeded.
 */
package com.bellatia.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.TopupReceiveListTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.ReportBean;
import com.norvalia.InterfaceLib.ListResponseListener;
import com.bellatia.BaseActivity;
import com.bellatia.R;
import com.bellatia.TopupReceiveListReport;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Date range for the top-ups received. The list is fetched into TopupReceiveListTask.receiveList
 * and shown by TopupReceiveListReport.
 */
public class TopupReceiveList extends BaseActivity {
    /**
     * The text in these views is sent to the service as the range, so their format is the request
     * format.
     */
    TextView fromDateView, toDateView;
    /**
     * Months are stored 1-based; DatePickerDialog uses 0-based months, so each conversion adds or
     * subtracts 1.
     */
    int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        setTitleOnly(getResources().getString(R.string.topuprcv));

        ImageView back = findViewById(R.id.img_backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        Button showButton = findViewById(R.id.btntopuprec);

        // Both dates start on today; months are kept 1-based, as the request sends them.
        Calendar calendar = Calendar.getInstance();
        fromYear = toYear = calendar.get(Calendar.YEAR);
        fromMonth = toMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = toDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Day and month are not zero-padded, so single-digit values appear as one digit.
        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored date; fromMonth - 1 turns the 1-based month back
                // into the 0-based month the picker expects.
                new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromYear = year;
                        // The picker's 0-based month is stored 1-based, so the first month becomes
                        // 1.
                        fromMonth = monthOfYear + 1;
                        fromDay = dayOfMonth;
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                    }
                }, fromYear, fromMonth - 1, fromDay).show();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toYear = year;
                        toMonth = monthOfYear + 1;
                        toDay = dayOfMonth;
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);
                    }
                }, toYear, toMonth - 1, toDay).show();
            }
        });

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument selects which checks validateDateRange applies; a false result
                // stops the request here.
                if (!validateDateRange(TopupReceiveList.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    return;
                }
                if (!BasePage.isNetworkConnected(TopupReceiveList.this)) {
                    BasePage.showErrorDialog(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // The task gets the displayed date strings, the response field names to read, and
                // the web method name passed to callWebService.
                new TopupReceiveListTask(TopupReceiveList.this, new ListResponseListener() {
                    @Override
                    public void onListReceived(ArrayList<ReportBean> arrBean) {
                        BasePage.dismissProgressDialog();
                        // Success is judged from AppPrefs.getStatusCode, not from arrBean, and the
                        // list is not passed to the report screen in the intent.
                        if (AppPrefs.getStatusCode().equals("0")) {
                            startActivity(new Intent(TopupReceiveList.this, TopupReceiveListReport.class));
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        } else {
                            BasePage.showErrorDialog(TopupReceiveList.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                        }
                    }
                }, fromDateView.getText().toString(), toDateView.getText().toString(), "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT").callWebService("GetTopupReceiveList");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns to the home screen in its report state.
        backToHome("report");
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
