/*
 * Shows a list of notification strings fetched from the server and sends back navigation to the
 * settings list screen. onCreate wires the back arrow to the same back handling and installs the
 * crash handler if no CrashReportHandler is set yet. When the device is online, it sends an
 * asynchronous "GetNotificationsList" request whose callback fills the list view. When offline, no
 * request is sent and the list stays empty.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncListRequest;
import com.norvalia.BasePage;
import com.norvalia.InterfaceLib.StringListCallback;
import com.crashlytics.android.Crashlytics;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.NewsTickerAdapter;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {

    ListView notificationListView;
    @Override
    public void onBackPressed() {
        // The screen finishes before settingList starts, so it leaves the back stack; CLEAR_TOP
        // drops activities above an existing settingList, and "home" travels under the "backpage"
        // key.
        finish();
        Intent i = new Intent(NotificationList.this, settingList.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);
        notificationListView = findViewById(R.id.list_report);

        ImageView imgBackArrow = findViewById(R.id.backarrow);
        imgBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // The instanceof check stops each onCreate from replacing an installed handler with a new
        // one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(NotificationList.this));
        }
        try {
            if (BasePage.isNetworkConnected(NotificationList.this)) {

                AsyncListRequest obj = new AsyncListRequest(NotificationList.this, new StringListCallback() {
                    @Override
                    public void onResult(ArrayList<String> CBList) {


                        // Each callback builds a new adapter, replacing whatever the list showed
                        // before.
                        NewsTickerAdapter adapter = new NewsTickerAdapter(NotificationList.this, R.layout.newsticker_list_item, CBList);
                        notificationListView.setAdapter(adapter);


                    }
                });

                obj.sendRequest("GetNotificationsList");

            }

        } catch (Exception ex) {
            // Failures while starting the request are printed and sent to Crashlytics, and the
            // screen stays open.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }
}
