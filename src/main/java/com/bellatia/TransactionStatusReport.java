/*
 * Shows the transaction status results held in the static TransactionStatusTask.transactionList,
 * using the transactionreport layout under the trnstatus title. It fetches nothing, so that list
 * must be filled before this screen opens.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.TransactionStatusTask;
import com.norvalia.BasePage;
import com.bellatia.Activity.HomePage;
import com.bellatia.adapter.TrnReportAdapter;

public class TransactionStatusReport extends BaseActivity {

    RecyclerView reportList;

    @Override
    public void onBackPressed() {
        // Back goes to HomePage with backpage set to home. CLEAR_TOP removes the activities above
        // an existing HomePage, and finish then closes this screen.
        Intent intent = new Intent(TransactionStatusReport.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transactionreport);
        setupHeader();

        setTitleOnly(getResources().getString(R.string.trnstatus));
        reportList = findViewById(R.id.listTrnReport);

        // The adapter reads the static list directly, so it shows whatever the last
        // TransactionStatusTask left there.
        TrnReportAdapter resultAdapter = new TrnReportAdapter(TransactionStatusReport.this, TransactionStatusTask.transactionList, R.layout.trnreport_custom_row);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(TransactionStatusReport.this);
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
