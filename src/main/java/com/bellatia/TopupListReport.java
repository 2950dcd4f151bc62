/*
 * Shows the top-up list and outstanding amount already held in TopupListTask's static fields,
 * without making any request itself. A TopupListTask call must therefore have filled them before
 * this screen opens. The back action returns to TopupList, and the menu depends on the member
 * level.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TopupListTask;
import com.norvalia.BasePage;
import com.crashlytics.android.Crashlytics;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.TopupListAdapter;

public class TopupListReport extends BaseActivity {

    RecyclerView topupRecycler;
    TextView outstandingText;

    @Override
    public void onBackPressed() {
        // Finishes first, then brings TopupList forward with FLAG_ACTIVITY_CLEAR_TOP, so any
        // activities above an existing TopupList are removed.
        finish();
        Intent intent = new Intent(this, TopupList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);

        // A CrashReportHandler is installed only when the current default handler is not already
        // one, so opening this screen again keeps the existing handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        setupHeader();
        String mtitle = getResources().getString(R.string.topuplist);
        setTitleOnly(mtitle);

        outstandingText = findViewById(R.id.txt_outstanding);

        // Shows the outstanding amount string exactly as TopupListTask stored it.
        outstandingText.setText(TopupListTask.outstandingAmount);
        topupRecycler = findViewById(R.id.listTopupReceiveReport);
        // The adapter is built over the static TopupListTask.topupList, so it shows whatever the
        // last task run left there.
        TopupListAdapter adp = new TopupListAdapter(TopupListReport.this, TopupListTask.topupList,R.layout.card_item_topuplist);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopupListReport.this);
        topupRecycler.setLayoutManager(mLayoutManager);
        topupRecycler.setItemAnimator(new DefaultItemAnimator());
        topupRecycler.setAdapter(adp);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            if (AppConstants.memberLevel >= AppConstants.retailerType)
                menuInflater.inflate(R.menu.menu_rt, menu);
            else
                menuInflater.inflate(R.menu.menu_signout, menu);
        }catch (NumberFormatException e){
            Crashlytics.logException(e);
        }
        // Always returns true, so the menu is shown even when inflation throws
        // NumberFormatException.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left showing when the screen pauses.
        BasePage.dismissProgressDialog();
    }

}
