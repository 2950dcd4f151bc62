/*
 * Shows the member's service menu as a four-column grid and leads back to HomePage. onCreate first
 * makes sure the shared menu lists in AppConstants are loaded. It then chooses the retailer or
 * distributor lists by member type, appends fixed tiles through addTile and hands the finished
 * list to ServiceAdapter. When a discount redemption completes, onDiscountRedeemed refreshes the
 * balance and shows the server's reply.
 */
package com.bellatia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.InterfaceLib.DiscountRedeemListener;
import com.norvalia.LoginPage;
import com.bellatia.BaseActivity;
import com.bellatia.MenuItem2;
import com.bellatia.R;
import com.bellatia.adapter.ServiceAdapter;

import java.util.ArrayList;

/**
 * Grid menu of services, filled from the shared lists LoginPage.loadMenus builds for the member.
 */
public class PaybillActivity extends BaseActivity implements DiscountRedeemListener {

    RecyclerView recyclerView;

    /**
     * Back always lands on HomePage: FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomePage by
     * clearing the activities above it instead of stacking a new copy, and finish removes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paybill_activity);

        ImageView imageView=findViewById(R.id.img_backarrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerview);

        // A null serviceItems is taken to mean the menus were never loaded. buildMenuMaps runs
        // before loadMenus, and every list read below is then used without a null check of its
        // own.
        if (AppConstants.serviceItems == null) {
            LoginPage.buildMenuMaps();
            LoginPage.loadMenus();
        }

        // A retailer sees its bill, group, option and travel lists, a distributor its own list;
        // the tiles added here have a screen and no service code of their own.
        ArrayList<MenuItem2> items = new ArrayList<>();
        // Every member type numerically at or above retailerType gets the retailer lists; lower
        // types get the distributor menu.
        if (AppConstants.memberType >= AppConstants.retailerType) {
            items.addAll(AppConstants.serviceItems);
            items.addAll(AppConstants.groupItems);
            items.addAll(AppConstants.optionItems);
            items.addAll(AppConstants.extraItems);
            addTile(items, R.string.psmtransfer, R.drawable.moneytransfer);
            addTile(items, R.string.psccbillpay, R.drawable.creditcard);
            if (AppPrefs.getWalletType() == 2) {
                addTile(items, R.string.txt_wallet_transfer, R.drawable.wallet);
            }
            addTile(items, R.string.payuqr, R.drawable.qr_code);
            addTile(items, R.string.ezetappos, R.drawable.card);
        } else {
            items.addAll(AppConstants.distributorServiceMenu);
            addTile(items, R.string.txt_lowbalmemlist, R.drawable.topuplist);
        }
        // These tiles are added after either branch, so both member types end with the status and
        // notification tiles, plus WhatsApp only when a number is stored.
        addTile(items, R.string.trnstatus, R.drawable.recharge_report);
        addTile(items, R.string.notification_txt, R.drawable.notification);
        if (!AppPrefs.getWhatsappNumber().isEmpty()) {
            addTile(items, R.string.whatsapp, R.drawable.baseline_sms_24);
        }
        ServiceAdapter menuRvAdapter = new ServiceAdapter(this, items, R.layout.gridview_row_home);
        // With four columns, 10 tiles would lay out as rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(menuRvAdapter);

    }

    /**
     * The tile gets only a resolved title string and an icon resource; every other MenuItem2 field
     * keeps its default.
     */
    private void addTile(ArrayList<MenuItem2> items, int title, int icon) {
        MenuItem2 item = new MenuItem2();
        item.setTitle(getString(title));
        item.setIconRes(icon);
        items.add(item);
    }

    // The Redeem tile reports here, as it does to HomePage.
    @Override
    public void onDiscountRedeemed() {
        BasePage.refreshBalance(this);
        BasePage.showErrorDialog(this, AppPrefs.getResponseMessage(), R.drawable.success);
    }

}
