/*
 * Shows the recharges already held in LastRechargeTask.rechargeList as a plain list of three-line
 * rows; nothing is fetched here. Back returns to the home page named in the returnPage extra.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvalia.AsyncLib.LastRechargeTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.RechargeBean;

import java.util.ArrayList;

/**
 * Mini statement: lists the last recharges that the AsyncLastRecharge call in ServiceAdapter
 * fetched before this screen is started.
 */
public class LastRecharge extends BaseActivity {

    /**
     * Read from the starting intent and may be null when the caller sent no extra.
     */
    String returnPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastrecharge);
        setTitleOnly(getResources().getString(R.string.ministatement));
        returnPage = getIntent().getStringExtra("returnPage");
        findViewById(R.id.backarrow).setOnClickListener(v -> onBackPressed());

        ArrayList<String> rows = new ArrayList<>();
        // Reads the list as it stands when the screen is built, so an empty list shows no rows and
        // later changes are not reflected.
        for (RechargeBean recharge : LastRechargeTask.rechargeList) {
            // For example a number T1, a date, a service, a customer number, amount 50 and status
            // Success give "T1  <date>", then "<service>  <customer>", then "Rs 50  Success".
            rows.add(recharge.getTrnNo() + "  " + recharge.getTrnDate() + "\n" + recharge.getServiceName() + "  " + recharge.getCustomerNo()
                    + "\nRs " + recharge.getAmount() + "  " + recharge.getStatus());
        }
        ListView listView = findViewById(R.id.lv_lastrecharge);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onBackPressed() {
        // With no returnPage extra the user lands on "home".
        backToHome(returnPage == null ? "home" : returnPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog opened by the fetch before this screen, so it does not stay
        // over the next screen.
        BasePage.dismissProgressDialog();
    }
}
