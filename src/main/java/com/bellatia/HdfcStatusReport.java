/*
 * Lists the parsed transactions in a vertical RecyclerView. It reads the static list of the input
 * activity directly, with no intent extras, so it shows whatever that list holds when onCreate
 * runs.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;

public class HdfcStatusReport extends BaseActivity {

    RecyclerView reportList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hdfc_statusreport);

        setupHeader();

        setTitleOnly(getResources().getString(R.string.hdfcreport));
        reportList = findViewById(R.id.listTrnReport);
        // Each row is drawn with the hdfreport_custom_row layout.
        TransactionAdapter itemAdapter = new TransactionAdapter(this, HDFCReportInput.transactions, R.layout.hdfreport_custom_row);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        reportList.setLayoutManager(llm);
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(itemAdapter);
    }

    public void onBackPressed() {
        Intent startintent = new Intent(HdfcStatusReport.this, HDFCReportInput.class);
        startintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startintent.putExtra("backpage", "report");
        startActivity(startintent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // Finished after starting the input activity, so this report screen is removed from the
        // back stack.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
