/*
 * Lets the user pick a member for a top-up transfer from a list filled from the local database.
 * The list is first filled by loadMemberList, is replaced by a database search once the code field
 * holds three or more characters, and is reloaded in full when the field is emptied. Each refresh
 * builds a new MemberListAdapter in "topuptransfer" mode and a new LinearLayoutManager. Going
 * back, by the system key or the arrow image, closes this screen and opens HomePage.
 */
package com.bellatia.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemberInfoBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.HomePage;
import com.bellatia.BaseActivity;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.R;

import java.util.ArrayList;

public class TopupTransferFirst extends BaseActivity {
    EditText memberCode;
    RecyclerView memberListView;
    ArrayList<MemberInfoBean> members;
    DatabaseHelper databaseHelper;

    /**
     * CLEAR_TOP brings back an existing HomePage by clearing the activities above it, and the
     * "backpage" extra is set to "home".
     */
    @Override public void onBackPressed() {
        finish();
        Intent launch_Home = new Intent(this, HomePage.class);
        launch_Home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launch_Home.putExtra("backpage", "home");
        startActivity(launch_Home);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    /**
     * Runs searchMembers with the given type and text and copies each row's name, code, firm,
     * mobile, commission, balance and DMR balance into a MemberInfoBean. A null or empty cursor
     * yields an empty list, and an exception shows a toast and returns the rows read so far. A new
     * DatabaseHelper is created on every call.
     */
    protected ArrayList<MemberInfoBean> filterMembers(String search, String SearchType) {
        databaseHelper = new DatabaseHelper(this);
        Cursor cursor_Member = null;
        ArrayList<MemberInfoBean> searchResults = null;
        String Str_MemberName, Str_MemberId, Str_MemberCode, Str_FirmName, Str_MobileNo, Str_Commision, Str_Balance, Str_DMRBalance;
        try {
            searchResults = new ArrayList<>();

            cursor_Member = databaseHelper.searchMembers(SearchType, search);
            // The count check keeps the do-while loop off an empty cursor, and moveToFirst
            // followed by moveToNext visits every row.
            if (cursor_Member != null && cursor_Member.getCount() > 0) {
                cursor_Member.moveToFirst();
                do {
                    Str_MemberName = cursor_Member.getString(cursor_Member.getColumnIndex("MemberName"));
                    Str_MemberCode = cursor_Member.getString(cursor_Member.getColumnIndex("MemberCode"));
                    Str_MemberId = cursor_Member.getString(cursor_Member.getColumnIndex("MemberId"));
                    Str_FirmName = cursor_Member.getString(cursor_Member.getColumnIndex("FirmName"));
                    Str_MobileNo = cursor_Member.getString(cursor_Member.getColumnIndex("MobileNumber"));
                    Str_Commision = cursor_Member.getString(cursor_Member.getColumnIndex("Commision"));
                    Str_Balance = cursor_Member.getString(cursor_Member.getColumnIndex("Balance"));
                    Str_DMRBalance = cursor_Member.getString(cursor_Member.getColumnIndex("DMRBal"));

                    MemberInfoBean memberInfo = new MemberInfoBean();
                    memberInfo.setMemberName(Str_MemberName);
                    memberInfo.setMemberCode(Str_MemberCode);
                    memberInfo.setFirmName(Str_FirmName);
                    memberInfo.setMobileNo(Str_MobileNo);
                    memberInfo.setCommission(Str_Commision);
                    memberInfo.setBalance(Str_Balance);
                    memberInfo.setDmrBalance(Str_DMRBalance);

                    searchResults.add(memberInfo);
                } while (cursor_Member.moveToNext());
            }

        } catch (Exception e) {
            Toast.makeText(this, "Bus_City_search - 3" + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            if (cursor_Member != null) {
                cursor_Member.close();
            }
        }
        return searchResults;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_transfer_first);
        // The handler is installed only when it is not already the default, so reopening this
        // screen does not replace one CrashReportHandler with another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        ImageView imgbackarrow = findViewById(R.id.img_backarrow);
        imgbackarrow.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View view) {
                onBackPressed();
            }
        });

        members = new ArrayList<>();
        memberCode = findViewById(R.id.membercode);
        memberListView = findViewById(R.id.listMemberlist);

        // If loading fails, the list is left without an adapter and the error is only logged.
        try {
            members = loadMemberList(this);
            MemberListAdapter mAdpter = new MemberListAdapter(this, members, R.layout.memberlist_custom_row, "topuptransfer");
            RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(this);

            memberListView.setLayoutManager(verticalLayoutManager);
            memberListView.setItemAnimator(new DefaultItemAnimator());
            memberListView.setAdapter(mAdpter);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        memberCode.addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                Log.d("text", "" + text);
                int textlength = text.length();
                // Filtering starts at three characters: "ab" leaves the list as it was, while
                // "abc" runs a search.
                if (memberCode != null && textlength >= 3) {

                    members = filterMembers(text, DatabaseHelper.memberSearchType);

                    // An empty result keeps the previous adapter, so the rows on screen stay as
                    // they were even though members now holds an empty list.
                    if (members.size() > 0) {
                        MemberListAdapter mAdpter = new MemberListAdapter(TopupTransferFirst.this, members, R.layout.memberlist_custom_row, "topuptransfer");
                        RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(TopupTransferFirst.this);

                        memberListView.setLayoutManager(verticalLayoutManager);
                        memberListView.setItemAnimator(new DefaultItemAnimator());
                        memberListView.setAdapter(mAdpter);


                    }
                }
            }

            @Override public void afterTextChanged(Editable s) {
                // Only a fully cleared field restores the complete list, so deleting "abc" back to
                // "ab" keeps the rows found for "abc".
                if (memberCode.getText().toString().equals("")) {
                    try {
                        members = loadMemberList(TopupTransferFirst.this);
                        MemberListAdapter mAdpter = new MemberListAdapter(TopupTransferFirst.this, members, R.layout.memberlist_custom_row, "topuptransfer");
                        RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(TopupTransferFirst.this);

                        memberListView.setLayoutManager(verticalLayoutManager);
                        memberListView.setItemAnimator(new DefaultItemAnimator());
                        memberListView.setAdapter(mAdpter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }
}
