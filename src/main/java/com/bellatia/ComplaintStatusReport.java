/*
 * Shows the complaint status results as a list and offers a menu whose content depends on two
 * levels stored in AppPrefs. The rows come from the static ComplaintStatusTask.complaintList, not
 * from the Intent that started the screen, so they are whatever the last lookup left there.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.ComplaintStatusTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.ComplaintListAdapter;

public class ComplaintStatusReport extends BaseActivity {

    ListView complaintStatusList;

    @Override
    public void onBackPressed() {
        // Returns to ComplaintStatus with CLEAR_TOP, so a new search starts from that screen
        // instead of stacking another report on top.
        Intent intent = new Intent(this, ComplaintStatus.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_statusreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        setupHeader();
        String txt_compres = getResources().getString(R.string.txt_complaint_status);
        setTitleOnly(txt_compres);


        ImageView btn_back = findViewById(R.id.img_backarrow);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        complaintStatusList = findViewById(R.id.listComplaintStatus);
        // The adapter receives the shared static list itself rather than a separate list, so any
        // later change to complaintList is visible through it.
        ComplaintListAdapter complaintListAdapter = new ComplaintListAdapter(ComplaintStatusReport.this, R.layout.complaint_status_custom_row, ComplaintStatusTask.complaintList);
        complaintStatusList.setAdapter(complaintListAdapter);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both levels are parsed with Integer.parseInt, so a non-numeric stored value throws
        // NumberFormatException here. The parsed values are also written to the static
        // AppConstants fields.
        AppConstants.rtLevel = Integer.parseInt(AppPrefs.getRtLevel());
        AppConstants.signoutLevel = Integer.parseInt(AppPrefs.getSignoutLevel());
        MenuInflater inflater = getMenuInflater();
        // Equal levels also select menu_rt. For example, rtLevel 3 with signoutLevel 3 inflates
        // menu_rt, while rtLevel 2 with signoutLevel 3 inflates menu_signout.
        if (AppConstants.rtLevel >= AppConstants.signoutLevel) {
            inflater.inflate(R.menu.menu_rt, menu);


        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, including IDs that match neither case.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(ComplaintStatusReport.this);
                break;

            case R.id.action_signout:
                BaseActivity.logout(this);


        }


        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }

}
