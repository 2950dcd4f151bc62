/*
 * Sends a wallet top-up request to the parent. The amount must be a positive whole number and a
 * real payment mode must be chosen. The mode goes out as its spinner position. The XML is built by
 * MrRequestBuilder and sent through postRequest, whose callback clears the text fields.
 */
package com.bellatia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.bellatia.BaseActivity;
import com.bellatia.R;
import com.bellatia.adapter.StatusSpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the parent for a wallet top-up: amount, payment mode, reference number and remarks go out
 * as a TPR request (main wallet).
 */
public class TopupRequest extends BaseActivity {
    EditText amountInput, refNoInput, remarksInput;
    Spinner modeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequest);
        setTitleOnly(getResources().getString(R.string.dttopuprequest));

        ImageView back = findViewById(R.id.img_backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        amountInput = findViewById(R.id.et_amount);
        refNoInput = findViewById(R.id.refNo);
        remarksInput = findViewById(R.id.et_remarks);
        modeSpinner = findViewById(R.id.sp_mode);
        // Position 0 of the payment-mode array acts as the "nothing chosen" entry, which the
        // submit check rejects.
        ArrayList<String> modes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.paymentmod)));
        modeSpinner.setAdapter(new StatusSpinnerAdapter(this, R.layout.listview_raw, R.id.desc, modes));

        Button submitButton = findViewById(R.id.btnsubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountInput.getText().toString();
                // The empty check comes first, so Integer.parseInt never sees an empty string.
                if (amount.length() == 0) {
                    amountInput.setError(getResources().getString(R.string.plsenteramnt));
                    amountInput.requestFocus();
                } else if (Integer.parseInt(amount) <= 0) {
                    amountInput.setError(getResources().getString(R.string.plsentercrectamnt));
                    amountInput.requestFocus();
                } else if (modeSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showErrorDialog(TopupRequest.this, getResources().getString(R.string.plsslctpaymentmode), R.drawable.error);
                } else {
                    // The mode is sent as its spinner index, so the first real mode (position 1)
                    // is sent as "1", not as its label.
                    sendRequest(amount, String.valueOf(modeSpinner.getSelectedItemPosition()));
                }
            }
        });
    }

    private void sendRequest(String amount, String payMode) {
        // Remarks and the reference number are read when the request is sent, not when it is
        // validated.
        String request = MrRequestBuilder.getXMLFromPaymentTransfer(payMode, amount, "", remarksInput.getText().toString(),
                "1", "", "", "", "", "", refNoInput.getText().toString());
        // The callback clears the amount, reference and remarks fields; the chosen payment mode
        // stays selected.
        postRequest(this, request, "TopupRequest", () -> {
            amountInput.setText("");
            refNoInput.setText("");
            remarksInput.setText("");
        });
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the home screen.
        backToHome("home");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen is paused.
        BasePage.dismissProgressDialog();
    }
}
