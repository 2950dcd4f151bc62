/*
 * Collects a date range, and for Member Ledger a member picked from the firm list, then checks
 * them on Submit and either asks which wallet to use or goes straight to onValueChanged.
 * onValueChanged builds the discount or balance ledger request from the shown date texts, posts it
 * as a SOAP envelope to Service.asmx, and turns each MRRESP entry into a five-string row for
 * LedgerAdapter. The date fields and memberCode keep their values between submits, so a second
 * Submit reuses the last choices.
 */
package com.bellatia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.adapter.FirmArrayAdapter;
import com.bellatia.adapter.LedgerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * My Ledger, Member Ledger and Member Discount Ledger, by the report tile's title: a date range,
 * the member for Member Ledger and the wallet where the member has two, then the entries the server
 * lists, each with its running balance.
 */
public class LedgerReport extends BaseActivity implements ValueChangeListener {
    /**
     * The title picks the report variant, and memberCode stays empty for any report other than
     * Member Ledger.
     */
    String title, memberCode = "";
    /**
     * Months are 1-based here, while Calendar and DatePickerDialog count months from zero.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    TextView fromDateView, toDateView;
    AutoCompleteTextView memberSearch;
    RecyclerView ledgerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_reportinput);
        title = getIntent().getStringExtra("title");
        setTitleOnly(title);
        findViewById(R.id.img_backarrow).setOnClickListener(v -> onBackPressed());
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        memberSearch = findViewById(R.id.autoCompleteTextView1);
        ledgerList = findViewById(R.id.recyclerview);
        ledgerList.setLayoutManager(new LinearLayoutManager(this));

        // Both ends start on today; months are kept 1-based, as validateDateRange takes them.
        Calendar calendar = Calendar.getInstance();
        // Chained assignment gives both ends the same starting value, so an untouched range covers
        // today only.
        fromYear = toYear = calendar.get(Calendar.YEAR);
        // For example Calendar.MONTH 2 is stored as 3, so the fields show day/3/year.
        fromMonth = toMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = toDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
        toDateView.setText(toDay + "/" + toMonth + "/" + toYear);
        // The picker is opened with fromMonth - 1 to turn the stored 1-based month back into the
        // zero-based month it expects.
        fromDateView.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, day) -> {
            fromYear = year;
            // The picker reports month 2 for the third month, so 1 is added before storing and
            // showing it.
            fromMonth = month + 1;
            fromDay = day;
            fromDateView.setText(day + "/" + fromMonth + "/" + year);
        }, fromYear, fromMonth - 1, fromDay).show());
        toDateView.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, day) -> {
            toYear = year;
            toMonth = month + 1;
            toDay = day;
            toDateView.setText(day + "/" + toMonth + "/" + year);
        }, toYear, toMonth - 1, toDay).show());

        // Only Member Ledger needs a member; other titles hide the search box, and the Submit
        // check relies on that visibility.
        if (title.equals(getString(R.string.lbl_memberledger))) {
            // The firm list is loaded with an empty filter, and the adapter narrows it as the user
            // types.
            FirmArrayAdapter members = new FirmArrayAdapter(this, R.layout.autocompletetextview_layout, loadFirmList(this, ""));
            // Suggestions appear only after three characters are typed.
            memberSearch.setThreshold(3);
            memberSearch.setAdapter(members);
            // memberCode is set only when a suggestion is tapped, so typing a name without picking
            // one leaves it empty and Submit stops.
            memberSearch.setOnItemClickListener((parent, view, position, id) -> memberCode = members.getItem(position).getMemberCode());
        } else {
            memberSearch.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_ledgerSubmit).setOnClickListener(v -> {
            // Visibility decides whether a member is required, so this check and the title test
            // above must stay in step.
            if (memberSearch.getVisibility() == View.VISIBLE && memberCode.isEmpty()) {
                BasePage.showErrorDialog(this, "Please Select Member", R.drawable.error);
            } else if (validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                // The discount ledger has no wallet; the balance ledgers ask for one where there are two.
                if (AppPrefs.getWalletMode() == 2 && !title.equals(getString(R.string.lbl_memberdiscledger))) {
                    // Hands this screen, as the ValueChangeListener, to the wallet chooser, whose
                    // two choices are the regular and AEPS wallets.
                    showWalletSelection(this, new CharSequence[]{"Regular Wallet", "AEPS Wallet"});
                } else {
                    // With one wallet, or for the discount ledger, wallet 1 is used without
                    // asking.
                    onValueChanged(1);
                }
            }
        });
    }

    /** Fetches the ledger of the chosen wallet and lists its entries. */
    @Override
    public void onValueChanged(int wallet) {
        // Checked before the progress dialog opens, so no dialog is left showing when offline.
        if (!BasePage.isNetworkConnected(this)) {
            BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // The discount ledger request takes only the dates, while the balance ledger also takes
        // memberCode and the wallet.
        boolean discount = title.equals(getString(R.string.lbl_memberdiscledger));
        String from = fromDateView.getText().toString();
        String to = toDateView.getText().toString();
        // The dates are sent as the text shown in the fields, in day/month/year form, not as the
        // stored numbers.
        String request = discount ? MrRequestBuilder.getXMLFromPDailyLeg(from, to) : MrRequestBuilder.getXMLFromPLeg(from, to, memberCode, wallet);
        BasePage.showProgressDialog(this);
        // The request is wrapped in a SOAP envelope whose operation name matches the ledger type
        // and is posted as a byte body with high priority.
        AndroidNetworking.post(AppConfig.getBaseUrl() + "Service.asmx").setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapEnvelope(request, discount ? "GetDiscountLedger" : "GetLedger").getBytes())
                .setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so every outcome below, including a parse error, leaves
                        // the spinner closed.
                        BasePage.dismissProgressDialog();
                        // Starts empty on each reply, so an error status shows an empty list and
                        // clears the previous results.
                        ArrayList<String[]> entries = new ArrayList<>();
                        try {
                            JSONObject resp = BasePage.parseJsonObject(response).getJSONObject("MRRESP");
                            // Any non-zero STCODE is a server-side refusal, and its STMSG is the
                            // text shown to the user.
                            if (resp.getInt("STCODE") != 0) {
                                BasePage.showErrorDialog(LedgerReport.this, resp.getString("STMSG"), R.drawable.error);
                            } else {
                                // STMSG is a list of entries, or one entry on its own.
                                Object stmsg = resp.get("STMSG");
                                // A single entry is wrapped into a one-element array, so the loop
                                // below handles both forms the same way.
                                JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject row = rows.getJSONObject(i);
                                    // Each row is date, particulars, then the debit, credit and
                                    // balance texts formatted through string resources.
                                    entries.add(new String[]{row.getString("DATE"), row.getString("PARTICULARS"),
                                            getString(R.string.ledger_debit, row.getString("DEBIT")),
                                            getString(R.string.ledger_credit, row.getString("CREDIT")),
                                            getString(R.string.ledger_balance, row.getString("BALANCE"))});
                                }
                            }
                        } catch (Exception e) {
                            // A missing key or a wrong type stops the loop, so entries parsed
                            // before it are still listed below.
                            e.printStackTrace();
                            BasePage.showErrorDialog(LedgerReport.this, "Data Parsing Error", R.drawable.error);
                        }
                        // Runs after every outcome, including an error status or a parse failure.
                        ledgerList.setAdapter(new LedgerAdapter(entries));
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        // A network or HTTP failure shows only the generic error and leaves the
                        // current list unchanged.
                        BasePage.showErrorDialog(LedgerReport.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Always returns home, whichever ledger variant was open.
        backToHome("home");
    }
}
