/*
 * Loads the down-line members from the local member table, sorts them by balance in ascending
 * order, and shows them in a RecyclerView. MemberListAdapter gets the page type "lowbalance",
 * which the opened transfer screen uses to decide where back leads.
 */
package com.bellatia;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemberInfoBean;
import com.bellatia.adapter.MemberListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Down-line members from the local member table, lowest balance first. A row opens TopupTransfer,
 * whose back button returns here for any page type other than "topuptransfer".
 */
public class LowBalanceMemList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lowbalancememlist);
        setTitleOnly(getResources().getString(R.string.txt_lowbalmemlist));
        findViewById(R.id.backarrow).setOnClickListener(v -> onBackPressed());

        // Read from the local table, so the order reflects balances as last stored there, not live
        // figures.
        ArrayList<MemberInfoBean> members = loadMemberList(this);
        // Collections.sort is stable, so members with equal balances keep their table order.
        Collections.sort(members, new Comparator<MemberInfoBean>() {
            @Override
            public int compare(MemberInfoBean first, MemberInfoBean second) {
                // For example balances "12.50", "abc" and "3" sort as 0 ("abc"), 3, 12.5.
                return Double.compare(balanceOf(first), balanceOf(second));
            }
        });
        RecyclerView memberListView = findViewById(R.id.listMemberlist);
        memberListView.setLayoutManager(new LinearLayoutManager(this));
        memberListView.setItemAnimator(new DefaultItemAnimator());
        memberListView.setAdapter(new MemberListAdapter(this, members, R.layout.memberlist_custom_row, "lowbalance"));
    }

    // A balance that is not a number sorts as 0.
    private static double balanceOf(MemberInfoBean member) {
        // A null balance makes parseDouble throw, and it also lands in the catch and sorts as 0.
        try {
            return Double.parseDouble(member.getBalance());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes home, not to the screen that opened this list.
        backToHome("home");
    }
}
