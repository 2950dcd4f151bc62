/*
 * Collects a prepaid recharge and starts payment after the user confirms. The intent can prefill
 * the number, amount and operator, which lets the circle list return here without losing input.
 * Operator name, code and service id come first from the intent and are then replaced by each
 * spinner choice. The submit handler checks the fields in a fixed order. The confirm dialog
 * chooses the transaction call from the shared amount limits and the transaction mode.
 */
package com.bellatia.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.ServiceBean;
import com.bellatia.BaseActivity;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.R;
import com.bellatia.adapter.OperatorSpinnerAdapter2;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Mobile prepaid recharge: operator, mobile number, amount and, when required, the SMS PIN. After
 * confirmation it pays like Postpaid, through doTransaction or doAlternateTransaction with the
 * web method "MobileRecharge" and the operator code.
 */
public class Prepaid_Actvity extends BaseActivity implements ValueChangeListener {
    /**
     * Position 0 of the operator spinner is a placeholder; both the preselect loop and the submit
     * check rely on this.
     */
    Spinner operatorSpinner;
    EditText mobileInput, amountInput, pinInput;
    OperatorSpinnerAdapter2 operatorAdapter;
    ArrayList<ServiceBean> operatorList;
    /**
     * These start from the intent extras and are overwritten only when the user picks a real
     * operator. backPage decides where back navigation goes.
     */
    String operatorName, operatorCode, serviceId, backPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid_actvity);
        setTitleOnly(getResources().getString(R.string.lbl_prepaid));

        ImageView back = findViewById(R.id.img_backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        operatorSpinner = findViewById(R.id.oprList);
        mobileInput = findViewById(R.id.et_Customermobile);
        amountInput = findViewById(R.id.et_amount);
        pinInput = findViewById(R.id.et_pin);
        Button submitButton = findViewById(R.id.btnsubmit);

        Intent intent = getIntent();
        backPage = intent.getStringExtra("backpage");
        operatorName = intent.getStringExtra("opername");
        operatorCode = intent.getStringExtra("oprCode");
        serviceId = intent.getStringExtra("serid");
        // Prefill happens only when an extra is present, so a fresh start leaves the fields empty.
        if (intent.hasExtra("mobileno")) {
            mobileInput.setText(intent.getStringExtra("mobileno"));
        }
        if (intent.hasExtra("amount")) {
            amountInput.setText(intent.getStringExtra("amount"));
        }
        try {
            // The limits are copied only when both preferences are non-empty. If the max value
            // fails to parse after the min value succeeds, minAmount is updated and maxAmount
            // keeps its old value.
            if (!AppPrefs.getMinAmount().equalsIgnoreCase("") && !AppPrefs.getMaxAmount().equalsIgnoreCase("")) {
                AppConstants.minAmount = Integer.parseInt(AppPrefs.getMinAmount());
                AppConstants.maxAmount = Integer.parseInt(AppPrefs.getMaxAmount());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The PIN field is shown only when a PIN is required; the same flag gates the PIN check on
        // submit.
        pinInput.setVisibility(AppPrefs.isPinRequired() ? View.VISIBLE : View.GONE);

        operatorList = loadOperatorList(this, getResources().getString(R.string.prepaidserviceid), "pr", "Prepaid");
        operatorAdapter = new OperatorSpinnerAdapter2(this, R.layout.spinner_item_row, operatorList, "pr");
        operatorSpinner.setAdapter(operatorAdapter);
        // An operator picked on the operator grid or kept through the circle list arrives as
        // "oprCode" and is preselected.
        for (int i = 1; operatorCode != null && i < operatorList.size(); i++) {
            // The scan starts at 1 to skip the placeholder. If two entries share a code, the last
            // one wins because the loop does not break.
            if (operatorCode.equals(operatorList.get(i).getOperatorCode())) {
                operatorSpinner.setSelection(i);
            }
        }
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the placeholder leaves the last chosen operator values unchanged.
                if (position > 0) {
                    ServiceBean bean = operatorAdapter.getItem(position);
                    operatorName = bean.getOperatorName();
                    operatorCode = bean.getOperatorCode();
                    serviceId = bean.getServiceId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Plans are browsed by circle; the circle list returns here with these values.
        findViewById(R.id.btnPlans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current input and operator along, so CircleAdapter can hand them back
                // when it reopens this screen.
                Intent circles = new Intent(Prepaid_Actvity.this, CircleActivity.class);
                circles.putExtra("mobileno", mobileInput.getText().toString());
                circles.putExtra("amount", amountInput.getText().toString());
                circles.putExtra("opername", operatorName);
                circles.putExtra("oprCode", operatorCode);
                circles.putExtra("serid", serviceId);
                circles.putExtra("Pagename", getResources().getString(R.string.recharge_browse_plans));
                startActivity(circles);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString();
                String amount = amountInput.getText().toString();
                // The first failed check shows its message and stops. Because the amount must be
                // non-empty before Integer.parseInt runs, an empty amount never reaches the parse.
                if (mobile.length() == 0) {
                    BasePage.showErrorDialog(Prepaid_Actvity.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileInput.requestFocus();
                } else if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showErrorDialog(Prepaid_Actvity.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (amount.length() == 0) {
                    BasePage.showErrorDialog(Prepaid_Actvity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (Integer.parseInt(amount) <= 0) {
                    BasePage.showErrorDialog(Prepaid_Actvity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (AppPrefs.isPinRequired() && !validateSmsPin(Prepaid_Actvity.this, pinInput.getText().toString())) {
                    BasePage.showErrorDialog(Prepaid_Actvity.this, BasePage.errorMessage, R.drawable.error);
                    pinInput.requestFocus();
                } else {
                    // Only what the user sees is confirmed here; the actual payment starts from
                    // the dialog's OK button.
                    showConfirmDialog(Prepaid_Actvity.this, "Operator : " + operatorName + "\nMobile No : " + mobile + "\nAmount : " + amount, R.drawable.confirmation);
                }
            }
        });
    }

    /**
     * OK closes the dialog and pays; the alternate path is taken as in Postpaid.
     */
    public void showConfirmDialog(Context context, String message, int img) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.toast_sucessmsg_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.txt_errormsg)).setText(message);
        dialog.findViewById(R.id.error_icon).setBackgroundResource(img);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String mobile = mobileInput.getText().toString();
                // The amount is read again from the field when OK is pressed, this time as a
                // double.
                double amount = Double.parseDouble(amountInput.getText().toString());
                // The alternate call is used only when minAmount is greater than maxAmount and the
                // mode is "1". For example, min 100, max 50 and mode "1" take
                // doAlternateTransaction, while min 10, max 5000 take doTransaction.
                if (AppConstants.minAmount > AppConstants.maxAmount && AppPrefs.getTransactionMode().equals("1")) {
                    doAlternateTransaction(Prepaid_Actvity.this, mobile, amount, "", "MobileRecharge", operatorCode);
                } else {
                    doTransaction(Prepaid_Actvity.this, mobile, amount, "", "MobileRecharge", operatorCode);
                }
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Because the dialog cannot be cancelled, it closes only through OK or Cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The literal is the receiver of equals, so a null backPage is safe here and leads to
        // "service", as any value other than "Homepage" does.
        backToHome("Homepage".equals(backPage) ? "home" : "service");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog left open by a transaction call when the screen is paused.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onValueChanged(int value) {
    }
}
