/*
 * Runs a two-step wallet transfer screen. onCreate fills the available amount from the stored
 * balance. For wallet type 2 with a "|" in the balance, this is the part before the first "|";
 * otherwise a default is used. Submit checks the amount and calls submitTransfer, which sends a
 * WTR request. Its WalletTransferCallback shows the discount details with CONFIRM and CANCEL.
 * CONFIRM reaches confirmTransfer, which sends WTCR with the escaped remarks. On success it stores
 * and refreshes the balance and resets the fields. Nothing is confirmed unless the first step's
 * dialog is accepted.
 */
package com.bellatia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.Activity.HomePage;

import org.json.JSONObject;

public class WalletTransfer extends BaseActivity {
    private EditText availableAmountField, remarksField;
    /**
     * Starts as the full available amount and is reset to it after each successful confirm.
     */
    private EditText transferAmountField;
    private Button submitButton;
    /**
     * Assigned by WalletTransferCallback when it builds the confirmation dialog.
     */
    AlertDialog.Builder confirmDialogBuilder;

    /**
     * Package-private so ConfirmClickListener can call it through the callback. transferAmount
     * arrives as already-formatted text, for example "150.0".
     */
    final void confirmTransfer(String transferAmount) {

        try {

            // Checked before the progress dialog is shown, so returning early leaves no dialog
            // open.
            if (!BasePage.isNetworkConnected(this))
            {
                BasePage.showErrorDialog(this,getResources().getString(R.string.checkinternet),R.drawable.error);
                return;
            }

            // Trimmed because the values are placed directly between XML tags.
            String Mobileno = AppPrefs.getMobileNo().trim();
            String SmsPin = AppPrefs.getSmsPin().trim();

            // Remarks are user input, so they are escaped before going into the XML request
            String mrreq = "<MRREQ><REQTYPE>WTCR</REQTYPE><MOBILENO>" + Mobileno + "</MOBILENO><SMSPWD>" + SmsPin + "</SMSPWD><SAMOUNT>" + transferAmount + "</SAMOUNT><REMARKS>" + TextUtils.htmlEncode(remarksField.getText().toString()) + "</REMARKS></MRREQ>";
            // Wraps the MRREQ payload in a SOAP envelope for the operation
            // "WalletTransferConfirmRequest".
            String envelope = BasePage.buildSoapEnvelope(mrreq, "WalletTransferConfirmRequest");

            BasePage.showProgressDialog(this);
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://www.payportal.example/mRechargeWSA/OtherService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            requestBuilder.addByteBody(envelope.getBytes());
            // The tag matches the operation name and is the key the networking library uses to
            // cancel requests by tag.
            requestBuilder.setTag("WalletTransferConfirmRequest");
            requestBuilder.setPriority(Priority.HIGH);

            requestBuilder.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // A non-zero code means the server answered, so its code and body are logged
                    // too; with code 0 only the detail exists.
                    if (anError.getErrorCode() != 0) {
                        Log.d("DebugTag", "onError errorCode : " + anError.getErrorCode());
                        Log.d("DebugTag", "onError errorBody : " + anError.getErrorBody());
                        Log.d("DebugTag", "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d("DebugTag", "onError errorDetail : " + anError.getErrorDetail());
                    }
                    // Dismissed before the error dialog so the two dialogs do not stack.
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);

                }

                @Override
                public void onResponse(String response) {

                    // An empty body shows the generic error.
                    if (!response.isEmpty()) {
                        try {
                            // Same slicing as the first step: from the first "{" to the last "}".
                            // A reply without braces makes substring throw, which the catch below
                            // turns into the common error message.
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject json_main = new JSONObject(response);
                            JSONObject json = json_main.getJSONObject("MRRESP");
                            // org.json's getInt also accepts numeric strings, so both "0" and 0
                            // give success.
                            int Status = json.getInt("STCODE");
                            BasePage.dismissProgressDialog();
                            Log.d("DebugTag", json.toString());
                            if (Status == 0) {
                                BasePage.showErrorDialog(WalletTransfer.this, json.getString("STMSG"), R.drawable.success);

                                // The new balance is stored first, so the split below reads the
                                // updated value.
                                AppPrefs.setBalance(json.getString("BALANCE"));
                                BasePage.refreshBalance(WalletTransfer.this);
                                String availableText = "0.00";
                                // For example, "1500.50|200.00" shows "1500.50"; any other wallet
                                // type or a balance without "|" shows "0.00".
                                if (AppPrefs.getWalletType() == 2 && AppPrefs.getBalance().contains("|")) {
                                    availableText = AppPrefs.getBalance().split("\\|")[0];
                                }
                                availableAmountField.setText(availableText);
                                // Resets the transfer amount to the full available amount for the
                                // next transfer.
                                transferAmountField.setText(availableText);
                                availableAmountField.setEnabled(false);
                                remarksField.setText("");
                            } else {
                                BasePage.showErrorDialog(WalletTransfer.this, json.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);

                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step: sends a WTR request for the amount to get the discount details. The amount is
     * written with Java's double formatting, so 150 goes out as "150.0".
     */
    private void submitTransfer(double amount) {

        try {
            
            if (!BasePage.isNetworkConnected(this))
            {
                BasePage.showErrorDialog(this,getResources().getString(R.string.checkinternet),R.drawable.error);
                return;
            }

            String Mobileno = AppPrefs.getMobileNo().trim();
            String SmsPin = AppPrefs.getSmsPin().trim();

            String mrreq = "<MRREQ><REQTYPE>WTR</REQTYPE><MOBILENO>" + Mobileno + "</MOBILENO><SMSPWD>" + SmsPin + "</SMSPWD><SAMOUNT>" + amount + "</SAMOUNT></MRREQ>";
            String envelope = BasePage.buildSoapEnvelope(mrreq, "WalletTransferRequest");

            BasePage.showProgressDialog(this);
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://www.payportal.example/mRechargeWSA/OtherService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(envelope.getBytes());
            requestBuilder.setTag("WalletTransferRequest");
            requestBuilder.setPriority(Priority.HIGH);

            // The callback keeps this activity and the amount, so the confirm step sends the same
            // value that was validated.
            requestBuilder.build().getAsString(new WalletTransferCallback(this, amount));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this screen and opens HomePage with the same "backpage" extra used elsewhere,
     * sliding in from the left.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent bcIntent = new Intent(this, HomePage.class);
        // CLEAR_TOP reuses an existing HomePage in the task and removes the activities above it.
        bcIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bcIntent.putExtra("backpage", "home");
        startActivity(bcIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below, or they return null.
        setContentView(R.layout.wallet_transfer);

        // setupHeader runs before setTitleOnly, so the header exists when the title is set on it.
        setupHeader();
        setTitleOnly(
            getResources().getString(R.string.txt_wallet_transfer));

        availableAmountField = findViewById(R.id.avamount);
        transferAmountField = findViewById(R.id.samount);
        remarksField = findViewById(R.id.remarks);
        submitButton = findViewById(R.id.buttonSubmit);

        // Defaults to "0.0" unless the wallet type is 2 and the stored balance contains "|". For
        // example, "800.00|50.00" gives "800.00".
        String availableText = "0.0";
        if (AppPrefs.getWalletType() == 2 && AppPrefs.getBalance().contains("|")) {
            availableText = AppPrefs.getBalance().split("\\|")[0];
        }
        availableAmountField.setText(availableText);
        transferAmountField.setText(availableText);
        // The available amount is read-only; only code sets it.
        availableAmountField.setEnabled(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String availableText = availableAmountField.getText().toString();
                String transferText = transferAmountField.getText().toString();
                remarksField.getText().toString();

                // Checks run in order: available text present, transfer text present, transfer
                // text numeric, at least 1, and not above the available amount. Only the first
                // failure is reported.
                if (availableText.isEmpty()) {
                    BasePage.showErrorDialog(WalletTransfer.this,"Current Available Amount Not Found", R.drawable.error);
                    availableAmountField.requestFocus();
                } else if (transferText.isEmpty()) {
                    BasePage.showErrorDialog(WalletTransfer.this,"Please Enter Transfer Amount", R.drawable.error);
                    transferAmountField.requestFocus();
                } else {
                    // Text that is not a number, e.g. ".", is rejected as an invalid amount.
                    double transferAmount;
                    try {
                        transferAmount = Double.parseDouble(transferText);
                    } catch (NumberFormatException e) {
                        BasePage.showErrorDialog(WalletTransfer.this,"Please Enter Valid Transfer Amount", R.drawable.error);
                        transferAmountField.requestFocus();
                        return;
                    }
                    double availableAmount = Double.parseDouble(availableText);

                    // For example, 0.5 is rejected. A transfer equal to the available amount, such
                    // as 100 of 100, passes.
                    if (transferAmount < 1){
                        BasePage.showErrorDialog(WalletTransfer.this,"Please Enter Valid Transfer Amount", R.drawable.error);
                        transferAmountField.requestFocus();
                    } else if (availableAmount < transferAmount) {
                        BasePage.showErrorDialog(WalletTransfer.this,"Insufficient Available Amount for Settlement", R.drawable.error);
                        transferAmountField.requestFocus();
                    } else {
                        // Only starts the first step; the transfer happens after the user taps
                        // CONFIRM in the dialog that follows.
                        submitTransfer(transferAmount);
                    }
                }

            }
        });
    }
}
