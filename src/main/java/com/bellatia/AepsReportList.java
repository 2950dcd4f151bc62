/*
 * Displays the transactions fetched by AepsReport in a RecyclerView and offers an options menu
 * that depends on the member type. It extends AepsReport, so super.onCreate first runs the whole
 * search-screen setup before this layout replaces it. The rows come from the static
 * AepsReport.transactionList. Going back starts a new AepsReport with the same service type and
 * page name.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.bellatia.CrashingReport.CrashReportHandler;

public class AepsReportList extends AepsReport
{
    RecyclerView reportRecyclerView;
    String serviceType2, pageName2;

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(this, AepsReport.class);
        intent.putExtra("sertype", serviceType2);
        intent.putExtra("pagenm", pageName2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs AepsReport.onCreate, which sets the aeps_report layout, resets the shared static
        // dates and reads the same extras. The setContentView below then swaps in the list layout,
        // and setupHeader runs again on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_reportlist);

        // super.onCreate has already installed a CrashReportHandler, so this check finds one and
        // does nothing.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        Intent intent = getIntent();
        serviceType2 = intent.getStringExtra("sertype");
        pageName2 = intent.getStringExtra("pagenm");
        setupHeader();
        setTitleOnly(pageName2);

        reportRecyclerView = findViewById(R.id.aepsrecyclerview);

        AepsReportAdapter reportAdapter = new AepsReportAdapter(AepsReport.transactionList, AepsReportList.this, serviceType2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AepsReportList.this);
        reportRecyclerView.setLayoutManager(layoutManager);
        reportRecyclerView.setItemAnimator(new DefaultItemAnimator());
        reportRecyclerView.setAdapter(reportAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // Members whose type value is at least retailerType get menu_rt; everyone else gets only
        // the sign-out menu.
        if (AppConstants.memberType >= AppConstants.retailerType)
        {
            inflater.inflate(R.menu.menu_rt, menu);
        }
        else
        {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, including ones that match neither branch, so no selection
        // is passed on to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_recharge_status)
        {
            fetchLastRecharge(AepsReportList.this);
        }
        else if (id == R.id.action_signout)
        {
            BaseActivity.logout(AepsReportList.this);
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Closes any BasePage progress dialog when the screen leaves the foreground.
        BasePage.dismissProgressDialog();
    }

}
