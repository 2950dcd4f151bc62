/*
 * Shows, one row per item in a vertical RecyclerView, the transactions that PayuQRReportInput
 * stored in its static list before starting this activity.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;

public class PayuQRStatusReport extends BaseActivity {

    RecyclerView reportList;

    @Override
    public void onBackPressed() {
        // Back goes to the input screen with CLEAR_TOP and then finishes this activity, instead of
        // the default back behaviour.
        Intent intent = new Intent(PayuQRStatusReport.this, PayuQRReportInput.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payqr_statusreport);
        setupHeader();
        setTitleOnly(getResources().getString(R.string.payuqrreport));
        reportList = findViewById(R.id.listTrnReport);

        // Reads PayuQRReportInput.transactions, which that screen fills before starting this one;
        // if that activity is created again, the field points to a new empty list.
        TransactionAdapter reportadapter = new TransactionAdapter(this, PayuQRReportInput.transactions, R.layout.hdfreport_custom_row);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        reportList.setLayoutManager(mLayoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());

        reportList.setAdapter(reportadapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still showing when this screen is left.
        BasePage.dismissProgressDialog();
    }
}
