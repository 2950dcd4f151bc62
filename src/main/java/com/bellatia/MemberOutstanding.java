/*
 * Runs MemberOutstandingTask against GetMemberOutstanding and, when the stored response status is
 * "0", shows one five-line row per down-line member through LedgerAdapter. Any other status shows
 * the stored response message and leaves the list empty. The task passes its result to the
 * callback, which reads the status and message from AppPrefs, so those must be written before the
 * callback runs.
 */
package com.bellatia;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.MemberOutstandingTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.OutstandingBean;
import com.bellatia.adapter.LedgerAdapter;

import java.util.ArrayList;

/**
 * Each down-line member's refill, received, debit, outstanding and balance, as GetMemberOutstanding
 * answers without a member code.
 */
public class MemberOutstanding extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the low balance list layout for its back arrow and RecyclerView.
        setContentView(R.layout.lowbalancememlist);
        setTitleOnly(getResources().getString(R.string.moutstanding));
        findViewById(R.id.backarrow).setOnClickListener(v -> onBackPressed());
        RecyclerView memberListView = findViewById(R.id.listMemberlist);
        memberListView.setLayoutManager(new LinearLayoutManager(this));
        // The callback builds the rows, so the list stays blank until the call returns.
        new MemberOutstandingTask(this, outstandings -> {
            // Status and message are read from AppPrefs rather than from the list passed in.
            if (!AppPrefs.getResponseStatus().equals("0")) {
                BasePage.showErrorDialog(this, AppPrefs.getResponseMessage(), R.drawable.error);
                return;
            }
            ArrayList<String[]> rows = new ArrayList<>();
            for (OutstandingBean o : outstandings) {
                // For example firm ABC with code M1 heads its row as "ABC (M1)", followed by the
                // refill and received line, then debit, outstanding and balance lines.
                rows.add(new String[]{o.getFirmName() + " (" + o.getMemberCode() + ")",
                        getString(R.string.refill_received, o.getRefill(), o.getReceived()), getString(R.string.debit_amount, o.getDebit()),
                        getString(R.string.outstanding_amount, o.getOutstanding()), getString(R.string.ledger_balance, o.getBalance())});
            }
            // Builds rows in the same five-string shape LedgerReport uses, so both screens share
            // LedgerAdapter.
            memberListView.setAdapter(new LedgerAdapter(rows));
        }, null, 1, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").callService("GetMemberOutstanding");
    }

    @Override
    public void onBackPressed() {
        // Always returns home.
        backToHome("home");
    }
}
