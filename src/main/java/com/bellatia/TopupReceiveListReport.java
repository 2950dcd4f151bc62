/*
 * Shows the top-up receive list held in TopupReceiveListTask.receiveList, which must be filled
 * before this screen opens, since nothing here requests it. It reuses the layout of
 * TopupListReport but hides the outstanding-amount row. The back action returns to
 * TopupReceiveList without a custom transition animation.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TopupReceiveListTask;
import com.norvalia.BasePage;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.TopupReceiveList;
import com.bellatia.adapter.TopupReceiveAdapter;

public class TopupReceiveListReport extends BaseActivity {

    RecyclerView receiveRecycler;
    LinearLayout outstandingLayout;

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, TopupReceiveList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with TopupListReport, which is why the outstanding row is hidden
        // below.
        setContentView(R.layout.topupreceivelistreport);

        String mtitle = getResources().getString(R.string.topuprcv);
        setTitleOnly(mtitle);

        outstandingLayout = findViewById(R.id.outstandinglayout);
        outstandingLayout.setVisibility(View.GONE);
        receiveRecycler = findViewById(R.id.listTopupReceiveReport);
        // The adapter wraps the static receive list and uses the receive-list card layout for each
        // row.
        TopupReceiveAdapter adp = new TopupReceiveAdapter(this, TopupReceiveListTask.receiveList,R.layout.card_item_topupreceivelist);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        receiveRecycler.setLayoutManager(mLayoutManager);
        receiveRecycler.setItemAnimator(new DefaultItemAnimator());
        receiveRecycler.setAdapter(adp);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            // Members at AppConstants.retailerType or above get menu_rt; everyone else gets only
            // the sign-out menu.
            if (AppConstants.memberLevel >= AppConstants.retailerType)
                menuInflater.inflate(R.menu.menu_rt, menu);
            else
                menuInflater.inflate(R.menu.menu_signout, menu);
        }catch (NumberFormatException e){
            Crashlytics.logException(e);
        }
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

        // Every item, known or not, is reported as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left showing when the screen pauses.
        BasePage.dismissProgressDialog();
    }

}
