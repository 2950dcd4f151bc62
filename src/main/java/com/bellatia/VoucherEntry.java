/*
 * Collects a voucher for a picked member and posts it as an XML request. The member code is set
 * only by choosing a suggestion, and the date view holds the chosen date as day/month/year text.
 * Submit checks the member and the amount, then either offers the wallet choice (wallet mode 2) or
 * calls onValueChanged with wallet 1 at once. onValueChanged builds and posts the request, and the
 * form is cleared in the post callback.
 */
package com.bellatia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.MrRequestBuilder;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.adapter.FirmArrayAdapter;

import java.util.Calendar;

/**
 * Records a payment received from a down-line member (MVE): member, reference number, amount,
 * voucher date and remarks. In wallet mode 2 the wallet is asked first.
 */
public class VoucherEntry extends BaseActivity implements ValueChangeListener {

    AutoCompleteTextView memberSearch;
    EditText refNoInput, amountInput, remarksInput;
    TextView voucherDateView;
    /**
     * Empty until a suggestion is picked, and reset to empty after a post; submit tests this, not
     * the visible text.
     */
    String memberCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherentry);
        setTitleOnly(getResources().getString(R.string.txt_voucher));
        findViewById(R.id.backarrow).setOnClickListener(v -> onBackPressed());

        memberSearch = findViewById(R.id.et_member);
        refNoInput = findViewById(R.id.et_refno);
        amountInput = findViewById(R.id.et_amount);
        remarksInput = findViewById(R.id.et_remarks);
        voucherDateView = findViewById(R.id.tv_vdate);

        final FirmArrayAdapter memberAdapter = new FirmArrayAdapter(this, R.layout.autocompletetextview_layout, loadFirmList(this, ""));
        // Suggestions start only after three characters are typed.
        memberSearch.setThreshold(3);
        memberSearch.setAdapter(memberAdapter);
        // Picking a suggestion is the only place memberCode gets a value; typing alone leaves it
        // unchanged.
        memberSearch.setOnItemClickListener((parent, view, position, id) -> memberCode = memberAdapter.getItem(position).getMemberCode());

        // Day and month are not zero-padded, as on the voucher report screen.
        final Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence the + 1. Day 5 with MONTH 2 shows as 5/3 followed by
        // the year.
        voucherDateView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR));
        // The picker always opens on today, because calendar is never updated from a picked date.
        // The picked date is kept only as the view's text.
        voucherDateView.setOnClickListener(v -> new DatePickerDialog(this,
                (picker, year, month, day) -> voucherDateView.setText(day + "/" + (month + 1) + "/" + year),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());

        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Checks run in order: member first, then amount. Only the first failure is shown.
            if (memberCode.isEmpty()) {
                BasePage.showErrorDialog(this, "Please Select Member", R.drawable.error);
            } else if (amountInput.getText().toString().trim().isEmpty()) {
                BasePage.showErrorDialog(this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
            } else if (AppPrefs.getWalletMode() == 2) {
                // This activity implements ValueChangeListener and is passed as the context. No
                // request is posted from this branch itself.
                showWalletSelection(this, new CharSequence[]{"Regular Wallet", "AEPS Wallet"});
            } else {
                onValueChanged(1);
            }
        });

        findViewById(R.id.btn_report).setOnClickListener(v -> {
            // The report screen is started and this one is finished, so it is removed from the
            // back stack.
            Intent intent = new Intent(this, VoucherReportsInput.class);
            intent.putExtra("activity_name", "VoucherEntry");
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            finish();
        });
    }

    @Override
    public void onValueChanged(int wallet) {
        // Reference number and remarks are HTML-encoded because they are free text going into XML.
        // Member code, amount, date and wallet go in as they are.
        String request = MrRequestBuilder.getXMLFromVoucherEntry(memberCode, TextUtils.htmlEncode(refNoInput.getText().toString()),
                amountInput.getText().toString(), voucherDateView.getText().toString(),
                TextUtils.htmlEncode(remarksInput.getText().toString()), String.valueOf(wallet));
        // The fields are cleared only when postRequest runs this callback.
        postRequest(this, request, "VoucherEntry", () -> {
            memberCode = "";
            memberSearch.setText("");
            refNoInput.setText("");
            amountInput.setText("");
            remarksInput.setText("");
        });
        // selectedWallet goes back to 1 right after the post is started, not when it completes.
        selectedWallet = 1;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen, not to the previous screen.
        backToHome("home");
    }
}
