/*
 * Shows a report screen with the transaction report layout, a header and the utility service
 * report title, and closes with a slide-out animation on back.
 */
package com.bellatia;

import android.os.Bundle;
import android.widget.ListView;

import com.bellatia.CrashingReport.CrashReportHandler;

public class OSerReport extends BaseActivity {

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        // The instanceof check installs the crash handler only once and keeps an existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(OSerReport.this));
        }

        setupHeader();
        String title = getResources().getString(R.string.utility_service_report);
        setTitleOnly(title);

        ListView listview1 = findViewById(R.id.listTrnReport);
    }

    @Override

    protected void onPause() {

        super.onPause();


    }
}
