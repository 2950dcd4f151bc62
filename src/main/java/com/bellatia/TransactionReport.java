/*
 * Displays a transaction report list that an earlier screen has already placed in the static
 * TransactionReportInput.reportList. Nothing is fetched here, so that list must be filled before
 * this activity starts.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.bellatia.Activity.TransactionReportInput;
import com.bellatia.adapter.TrnReportAdapter;

import java.util.ArrayList;

public class TransactionReport extends BaseActivity {

    RecyclerView reportList;

    @Override
    public void onBackPressed() {
        // Back goes to TransactionReportInput with CLEAR_TOP and finishes this screen, so it is
        // not kept behind the input screen.
        Intent intent = new Intent(TransactionReport.this, TransactionReportInput.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transactionreport);
        setupHeader();

        setTitleOnly(getResources().getString(R.string.trnreport));
        ArrayList<String> myValues = new ArrayList<>();
        reportList = findViewById(R.id.listTrnReport);

        // The adapter wraps the shared static list directly and shows one trnreport_custom_row per
        // entry.
        TrnReportAdapter resultAdapter = new TrnReportAdapter(TransactionReport.this, TransactionReportInput.reportList, R.layout.trnreport_custom_row);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(TransactionReport.this);
        reportList.setLayoutManager(manager);
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(resultAdapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }

}
