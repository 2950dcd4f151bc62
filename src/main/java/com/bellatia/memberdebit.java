/*
 * Screen that debits an amount from a member picked from search suggestions. Choosing a suggestion
 * stores its member code. Submit checks that a member was picked and that the amount is above
 * zero. It then either shows a wallet choice, when AppPrefs reports wallet mode 2, or calls
 * onValueChanged with wallet 1 directly. onValueChanged builds the debit XML and posts it, passing
 * postRequest a callback that clears the form.
 */
package com.bellatia;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.MrRequestBuilder;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.adapter.FirmArrayAdapter;

/**
 * Takes balance back from a down-line member (DEB): member, amount and reason. In wallet mode 2
 * the wallet is asked first.
 */
public class memberdebit extends BaseActivity implements ValueChangeListener {

    AutoCompleteTextView memberSearch;
    EditText amountInput, reasonInput;
    /**
     * Set only by choosing a suggestion; typing a name without choosing one leaves it empty, and
     * Submit is refused.
     */
    String memberCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberdebit);
        setTitleOnly(getResources().getString(R.string.txt_mdebit));
        findViewById(R.id.backarrow).setOnClickListener(v -> onBackPressed());

        memberSearch = findViewById(R.id.et_member);
        amountInput = findViewById(R.id.et_amount);
        reasonInput = findViewById(R.id.et_remarks);

        final FirmArrayAdapter memberAdapter = new FirmArrayAdapter(this, R.layout.autocompletetextview_layout, loadFirmList(this, ""));
        // Suggestions appear once three characters are typed.
        memberSearch.setThreshold(3);
        memberSearch.setAdapter(memberAdapter);
        memberSearch.setOnItemClickListener((parent, view, position, id) -> memberCode = memberAdapter.getItem(position).getMemberCode());

        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // A blank amount field stays 0 and is rejected by the amount check below.
            double amount = 0;
            if (!amountInput.getText().toString().trim().isEmpty()) {
                amount = Double.parseDouble(amountInput.getText().toString());
            }
            // Member first, then amount, so only one error shows at a time.
            if (memberCode.isEmpty()) {
                BasePage.showErrorDialog(this, "Please Select Member", R.drawable.error);
            } else if (amount <= 0) {
                BasePage.showErrorDialog(this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
            } else if (AppPrefs.getWalletMode() == 2) {
                showWalletSelection(this, new CharSequence[]{"Regular Wallet", "AEPS Wallet"});
            } else {
                onValueChanged(1);
            }
        });
    }

    @Override
    public void onValueChanged(int wallet) {
        // The amount field is parsed again here, so it must still hold the value checked on
        // Submit. The reason is HTML-encoded before it goes into the XML, e.g. "A&B" becomes
        // "A&amp;B".
        String request = MrRequestBuilder.getXMLFromDebitRequest(memberCode, Double.parseDouble(amountInput.getText().toString()),
                TextUtils.htmlEncode(reasonInput.getText().toString()), wallet);
        postRequest(this, request, "MemberDebit", () -> {
            memberCode = "";
            memberSearch.setText("");
            amountInput.setText("");
            reasonInput.setText("");
        });
        // selectedWallet is set back to 1 once each request has been handed to postRequest.
        selectedWallet = 1;
    }

    @Override
    public void onBackPressed() {
        // Back leads to the "home" destination instead of the previous screen.
        backToHome("home");
    }
}
