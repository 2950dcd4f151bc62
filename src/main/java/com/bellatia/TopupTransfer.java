/*
 * Runs a balance top-up from this account to one member, whose code, firm name, mobile and page
 * type arrive as intent extras. onCreate either asks the user to pick a wallet, when two exist, or
 * sets wallet 1 and goes straight to onValueChanged. onValueChanged picks the balance label and
 * calls loadOutstanding. A "0" response status from that call fills the member card, shows the
 * top-up layout and sets walletSelected. The submit button checks the amount, SMS PIN and voucher
 * box, showConfirmDialog sends the transfer, and showSuccessDialog returns to TopupTransferFirst,
 * with walletSelected, selectedWallet, topupAmount and voucherFlag carrying state between these
 * steps.
 */
package com.bellatia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.GetMemberListTask;
import com.norvalia.AsyncLib.MemberOutstandingTask;
import com.norvalia.AsyncLib.TopupTransferTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.MemberInfoBean;
import com.norvalia.BeansLib.OutstandingBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListListener;
import com.norvalia.InterfaceLib.OutstandingListener;
import com.norvalia.InterfaceLib.ResultCallback;
import com.crashlytics.android.Crashlytics;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.adapter.TopupTransferFirst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class TopupTransfer extends BaseActivity implements ValueChangeListener {

    /**
     * pageType picks the back destination in onBackPressed, and balanceLabel, chosen in
     * onValueChanged, is reused in the confirmation text.
     */
    String memberCode, memberFirmName, memberMobile, pageType, balanceLabel;

    TextView nameView, mobileView, balanceView2, memberCodeView,
            outstandingView, balanceLabelView;

    TextView memberNameView;
    EditText amountInput, smsPinInput;
    Button submitButton;

    /**
     * Set only after a successful outstanding load. Submit refuses to confirm while it is false,
     * so no transfer is offered before a wallet's figures are on screen.
     */
    boolean walletSelected = false;
    /**
     * Sent to TopupTransferTask as "1" when the voucher box is checked and "0" otherwise. Submit
     * rewrites it on every press that gets past the PIN check.
     */
    String voucherFlag = "0";

    LinearLayout topupLayout;
    CheckBox voucherCheckBox;
    /**
     * Holds the last amount that parsed. An empty field leaves the old value here, but submit's
     * empty check stops that value from being used.
     */
    double topupAmount;

    /**
     * Fetches the member's balance and outstanding for the given wallet and fills the member card
     * from the result. The response status is read from AppPrefs rather than from the callback,
     * and "0" means success. The activity itself, not the context argument, is what the task
     * receives.
     */
    private void loadOutstanding(Context context, int selectedWallet) throws Exception {
        if (BasePage.isNetworkConnected(TopupTransfer.this)) {
            MemberOutstandingTask task = new MemberOutstandingTask(this, new OutstandingListener() {
                @Override
                public void onOutstandingLoaded(ArrayList<OutstandingBean> outstandingList) {
                    if (AppPrefs.getResponseStatus().equals("0")) {
                        walletSelected = true;
                        balanceLabelView.setText(balanceLabel);
                        nameView.setText(memberFirmName);
                        mobileView.setText(memberMobile);
                        // Balance and outstanding both come from the first row of the list only.
                        balanceView2.setText(outstandingList.get(0).getBalance());
                        memberCodeView.setText(memberCode);
                        outstandingView.setText(outstandingList.get(0).getOutstanding());
                        // The amount, PIN and submit area becomes visible only at this point,
                        // after a successful load.
                        topupLayout.setVisibility(View.VISIBLE);
                    } else {
                        BasePage.showErrorDialog(TopupTransfer.this, AppPrefs.getResponseMessage(), R.drawable.error);
                    }
                }
            }, memberCode, selectedWallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");
            task.callService("GetMemberOutstanding");
        } else {
            BasePage.showErrorDialog(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Shows the confirmation text in a dialog with no title. Only OK starts the transfer, and it
     * uses memberCode, topupAmount, selectedWallet and voucherFlag as they stand when OK is
     * pressed.
     */
    public void showConfirmDialog(final Context context, String str, int errorIcon) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            // The transparent window background lets the layout's own shape show. requireNonNull
            // throws at once if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg = dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            ImageView error_icon = dialog.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(errorIcon);

            txt_errormsg.setText(str);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the network call, so a second tap cannot
                    // reach this handler for the same transfer.
                    dialog.dismiss();
                    try {
                        if (BasePage.isNetworkConnected(TopupTransfer.this)) {

                            TopupTransferTask topupTransaction = new TopupTransferTask(TopupTransfer.this, new ResultCallback() {
                                @Override
                                public void onResult(String msg) {

                                    // The constant is written first in equals, so a null status
                                    // counts as a failure instead of throwing.
                                    if ("0".equals(AppPrefs.getResponseStatus())) {
                                        // Only a successful transfer refreshes the balance and
                                        // shows the success dialog.
                                        BasePage.refreshBalance(TopupTransfer.this);
                                        showSuccessDialog(TopupTransfer.this, AppPrefs.getResponseMessage(), R.drawable.success);

                                        try{
                                            // Reloads the member list with an empty listener. A
                                            // failure here is printed and logged to Crashlytics
                                            // and does not undo the success already shown.
                                            GetMemberListTask memberListTask = new GetMemberListTask(TopupTransfer.this, new MemberListListener() {
                                                @Override
                                                public void onMemberListLoaded(ArrayList<MemberInfoBean> memberList) {
                                                }
                                            }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                                            memberListTask.callWebService("GetMemberList");
                                        }
                                        catch (Exception ex){
                                            ex.printStackTrace();
                                            Crashlytics.logException(ex);
                                        }
                                    } else {
                                        BasePage.showErrorDialog(TopupTransfer.this, AppPrefs.getResponseMessage(), R.drawable.error);
                                    }
                                }
                            }, memberCode, topupAmount, selectedWallet, voucherFlag, "", "BALANCE", "DISCOUNT", "TRUE");
                            topupTransaction.callWebService("TopupTransfer");
                        } else {
                            BasePage.showErrorDialog(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // Any exception while building or starting the task replaces the default
                        // uncaught handler with a new CrashReportHandler. The exception itself is
                        // only printed.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(TopupTransfer.this));
                        e.printStackTrace();
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectedWallet, the balance on screen, balanceLabel and walletSelected keep
                    // their values.
                    dialog.dismiss();
                }
            });
            // Not cancelable, so back or a tap outside cannot close it and one of the two buttons
            // must be pressed.
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Uses the same dialog pattern with the success layout. OK leaves for TopupTransferFirst,
     * while Cancel only closes the dialog and stays on this screen.
     */
    public void showSuccessDialog(final Context context, String str, int errorIcon) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg = dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            ImageView error_icon = dialog.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(errorIcon);

            txt_errormsg.setText(str);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent backin = new Intent(TopupTransfer.this, TopupTransferFirst.class);
                    // CLEAR_TOP reuses a TopupTransferFirst already in the task and removes the
                    // activities above it.
                    backin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(backin);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Reads the inherited selectedWallet field instead of the wallet argument, so callers must set
     * that field first, as onCreate does before onValueChanged(1). For example, selectedWallet 2
     * gives the dmr_bal label, and 1 or any other value gives balance.
     */
    @Override
    public void onValueChanged(int wallet) {

        try {
            Log.d("Selected Wallet", "" + selectedWallet);

            if (selectedWallet == 2) {
                balanceLabel = getResources().getString(R.string.dmr_bal);
            } else {
                balanceLabel = getResources().getString(R.string.balance);
            }

            // Exceptions from loadOutstanding are only printed.
            loadOutstanding(TopupTransfer.this, selectedWallet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Any pageType other than "topuptransfer" returns to LowBalanceMemList.
        if (pageType.equals("topuptransfer")) {
            Intent backin = new Intent(TopupTransfer.this, TopupTransferFirst.class);
            backin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backin);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            Intent backin = new Intent(TopupTransfer.this, LowBalanceMemList.class);
            backin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backin);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);

        // Installs the crash handler only when one is not already the default, so reopening this
        // screen does not replace it each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        ImageView img_backarrow = findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                onBackPressed();
            }
        });

        DatabaseHelper dbh = new DatabaseHelper(this);


        // Of these extras, only membercode, memberfname, membermob and pagetype feed later steps.
        Intent intnt = getIntent();
        String membername = intnt.getStringExtra("membername");
        memberCode = intnt.getStringExtra("membercode");
        memberFirmName = intnt.getStringExtra("memberfname");
        String memberdiscount = intnt.getStringExtra("memberdiscount");
        memberMobile = intnt.getStringExtra("membermob");
        String memberbalance = intnt.getStringExtra("memberbalance");
        pageType = intnt.getStringExtra("pagetype");

        topupLayout = findViewById(R.id.topup_layout2);

        memberNameView = findViewById(R.id.membername);

        ArrayList<String> myValues = new ArrayList<>();
        final HashMap<String, String> serviceCodeMap = new HashMap<>();

        amountInput = findViewById(R.id.topup_amnt);
        submitButton = findViewById(R.id.button);
        smsPinInput = findViewById(R.id.smspin);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final AlertDialog.Builder outstandingAlert = new AlertDialog.Builder(this);

        nameView = findViewById(R.id.topup_name);
        mobileView = findViewById(R.id.topup_mob);
        balanceView2 = findViewById(R.id.topup_bal1);
        memberCodeView = findViewById(R.id.topup_mcode);
        outstandingView = findViewById(R.id.topup_outstanding);
        balanceLabelView = findViewById(R.id.txt_bal);
        voucherCheckBox = findViewById(R.id.generate_voucher);

        // The PIN field is shown only when the setting requires it, and submit checks the same
        // setting again before validating the PIN.
        if (AppPrefs.isSmsPinRequired()) {
            smsPinInput.setVisibility(View.VISIBLE);
        } else {
            smsPinInput.setVisibility(View.GONE);

        }
        memberNameView.setText(memberFirmName);

        try {
            // With two wallets, nothing loads until the user picks one. Otherwise wallet 1 is set
            // and loaded at once.
            if (AppPrefs.getWalletCount() == 2) {
                CharSequence[] walletList = {"Regular Wallet", "DMR Wallet"};
                showWalletSelection(TopupTransfer.this, walletList);

            } else {
                // Set before onValueChanged because that method reads the field, not its argument.
                selectedWallet = 1;
                onValueChanged(1);
            }
        } catch (Exception e) {
            // A failure here only installs a new crash handler, and the exception is neither shown
            // nor printed.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(TopupTransfer.this));
        }

        // The checks run in order: amount parses, amount present, amount above zero, PIN when
        // required, wallet loaded. The first failure shows its message and stops. For example, "0"
        // parses to 0.0 and fails the above-zero check, while "12.5" passes on to the PIN check.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text that is not a number, such as ".", makes parseDouble throw
                // NumberFormatException, which is shown as an incorrect amount.
                if (!amountInput.getText().toString().isEmpty()) {
                    try {
                        topupAmount = Double.parseDouble(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        BasePage.showErrorDialog(TopupTransfer.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                        amountInput.requestFocus();
                        return;
                    }
                }

                // An empty field skipped the parse above, so this branch never reads the stale
                // topupAmount.
                if (amountInput.getText().toString().isEmpty()) {
                    BasePage.showErrorDialog(TopupTransfer.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();

                } else if (topupAmount <= 0) {
                    BasePage.showErrorDialog(TopupTransfer.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();

                } else {
                    String smspin = smsPinInput.getText().toString();

                    // When the PIN fails, the inherited errorMessage field is shown as the error
                    // text.
                    if (AppPrefs.isSmsPinRequired() && !validateSmsPin(TopupTransfer.this, smspin)) {
                        BasePage.showErrorDialog(TopupTransfer.this, errorMessage, R.drawable.error);
                        smsPinInput.requestFocus();

                    } else {

                        if (voucherCheckBox.isChecked()) {
                            voucherFlag = "1";
                        } else {
                            voucherFlag = "0";
                        }


                        // walletSelected turns true only after a successful outstanding load for
                        // the chosen wallet.
                        if (walletSelected) {

                            // The amount goes through Double's string form, so an input of 100
                            // appears as 100.0. The balance shown is whatever text the card
                            // currently holds.
                            String confirmationMessage = "Are you sure you want to transfer money? \n"
                                    + "MCode : " + memberCode + "\n"
                                    + "Firm : " + memberFirmName + "\n"
                                    + "Amount : " + topupAmount + "\n"
                                    + balanceLabel + " : " + balanceView2.getText();

                            showConfirmDialog(TopupTransfer.this, confirmationMessage, R.drawable.confirmation);
                        } else {
                            BasePage.showErrorDialog(TopupTransfer.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                        }
                    }
                }
            }
        });
    }

    /**
     * Dismisses BasePage's progress dialog whenever this screen pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
