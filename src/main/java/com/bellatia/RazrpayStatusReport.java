/*
 * Lists, one row per item in a vertical RecyclerView, the RazrPayTransaction items that
 * RazrPayReportInput stored in its static list before starting this screen.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;

public class RazrpayStatusReport extends BaseActivity {

    RecyclerView reportList;

    @Override
    public void onBackPressed() {
        // Back goes to the input screen with CLEAR_TOP, then finishes this activity instead of the
        // default back behaviour.
        Intent intent = new Intent(RazrpayStatusReport.this, RazrPayReportInput.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razr_pay_statusreport);
        setupHeader();
        setTitleOnly(getResources().getString(R.string.razorpayreport));
        reportList = findViewById(R.id.listTrnReport);

        // Uses RazrPayReportInput.transactions, filled before this activity starts; if that
        // activity is created again, the field points to a new empty list.
        RazrPayReportAdapter reportadapter = new RazrPayReportAdapter(this, RazrPayReportInput.transactions, R.layout.razpayreport_custom_row);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        reportList.setLayoutManager(mLayoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());

        reportList.setAdapter(reportadapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still showing when leaving this screen.
        BasePage.dismissProgressDialog();
    }
}
