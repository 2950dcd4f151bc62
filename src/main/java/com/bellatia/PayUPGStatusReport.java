/*
 * Shows the payment gateway transactions that PayuPGReportInput fetched, as a vertical list in a
 * RecyclerView. It reads the static list PayuPGReportInput.transactions, which that screen fills
 * just before starting this one. Going back returns to the input screen instead of simply
 * finishing, and pausing closes any progress dialog left open.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;

public class PayUPGStatusReport extends BaseActivity {

    RecyclerView reportView;

    @Override
    public void onBackPressed() {
        // Going back returns to PayuPGReportInput. It passes backpage "report", and CLEAR_TOP
        // removes anything stacked above an existing instance.
        Intent intent = new Intent(this, PayuPGReportInput.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_statusreport);
        setTitleOnly(getResources().getString(R.string.payupgreport));

        reportView = findViewById(R.id.listTrnReport);

        // The adapter is given the shared static list that the input screen filled, so that list
        // must hold the rows before this activity is created; each row uses the
        // hdfreport_custom_row layout.
        TransactionAdapter adapter = new TransactionAdapter(PayUPGStatusReport.this, PayuPGReportInput.transactions, R.layout.hdfreport_custom_row);
        LinearLayoutManager llm = new LinearLayoutManager(PayUPGStatusReport.this);
        reportView.setLayoutManager(llm);
        reportView.setItemAnimator(new DefaultItemAnimator());
        reportView.setAdapter(adapter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog that may still be showing when the screen leaves the
        // foreground.
        BasePage.dismissProgressDialog();
    }
}
