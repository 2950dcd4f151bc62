/*
 * Shows the settings screen as a vertical RecyclerView of six tiles, each an OperatorItem with a
 * title and an icon, drawn by SettingAdapter with the listview_setting_row layout. Both the header
 * back arrow and the system back action close this screen and reopen HomePage. A crash report
 * handler is installed as the default uncaught exception handler when one is not already in place.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.HomePage;
import com.bellatia.Beans.OperatorItem;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.SettingAdapter;

import java.util.ArrayList;

public class settingList  extends BaseActivity {


    RecyclerView recyclerView;
    OperatorItem aItem;

    /**
     * Finishes this activity and starts HomePage with CLEAR_TOP, so a HomePage already in the task
     * is brought forward and anything above it is cleared; the "backpage" extra carries "home".
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        // Slide animation for the return, applied after startActivity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        this.setContentView(R.layout.settinglist);
        // The instanceof check stops each later onCreate from wrapping or replacing a handler that
        // is already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setupHeader();

        String pageTitle = getResources().getString(R.string.setting);
        ImageView backarrow = findViewById(R.id.backarrow);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the arrow through onBackPressed so that both exits behave the same.
                onBackPressed();
            }
        });
        recyclerView =findViewById(R.id.recyclerview);
        String str = getResources().getString(R.string.txt_changesmspin);
        String chngpass = getResources().getString(R.string.txt_changepwd);
        String chngmobileno = getResources().getString(R.string.changemobileno);
        String chngthme = getResources().getString(R.string.changetheme);
        String mydetails = getResources().getString(R.string.mydetails);

        ArrayList<OperatorItem> operatorItems = new ArrayList<OperatorItem>();


        // Each tile is a new OperatorItem and aItem is only reused as a variable, so the list
        // holds six separate objects; their order here sets the row order.
        aItem = new OperatorItem(0,"");
        aItem.setTitle(getResources().getString(R.string.myprofile));
        aItem.setIcon(R.drawable.profile);
        operatorItems.add(aItem);

        aItem = new OperatorItem(0,"");
        aItem.setTitle(getResources().getString(R.string.changemobileno));
        aItem.setIcon(R.drawable.change_mobile);
        operatorItems.add(aItem);


        aItem = new OperatorItem(0,"");
        aItem.setTitle(getResources().getString(R.string.changepassword));
        aItem.setIcon(R.drawable.change_password);
        operatorItems.add(aItem);

        aItem = new OperatorItem(0,"");
        aItem.setTitle(getResources().getString(R.string.txt_changesmspin));
        aItem.setIcon(R.drawable.baseline_sms_24);
        operatorItems.add(aItem);

        aItem = new OperatorItem(0,"");
        aItem.setTitle(getResources().getString(R.string.kyc_upload));
        aItem.setIcon(R.drawable.kyc_upload);
        operatorItems.add(aItem);

        aItem = new OperatorItem(0,"");
        aItem.setTitle(getResources().getString(R.string.notification_txt));
        aItem.setIcon(R.drawable.notification);
        operatorItems.add(aItem);

        // The row layout is passed in, and the adapter draws each item from operatorItems.
        SettingAdapter adapter = new SettingAdapter(this, operatorItems, R.layout.listview_setting_row);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

}
