/*
 * Lets the user change the registered mobile number. The button handler validates the old and new
 * numbers, plus the SMS pin when AppPrefs requires one. It then runs ChangeMobileNoTask and reads
 * the outcome from AppPrefs. On status "0" it shows a success dialog, stores the new number in
 * AppPrefs and updates the matching database row; otherwise it shows the server's message.
 */
package com.bellatia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.ChangeMobileNoTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultCallback;
import com.crashlytics.android.Crashlytics;
import com.bellatia.CrashingReport.CrashReportHandler;

import java.util.Objects;

public class ChangeMobNo extends BaseActivity {
    Button changeButton;
    /**
     * Kept as a field because the task callback uses it to update the stored mobile number after a
     * successful change.
     */
    DatabaseHelper sessionHelper;
    EditText smsPinInput,oldMobileInput,newMobileInput;

    /**
     * Shows the result in a non-cancelable custom dialog. OK empties the number fields, clears the
     * pin only when it is in use, and puts focus back on the old number; Cancel only closes the
     * dialog.
     */
    public void showStatusDialog(Context context, String e_msg, int image) {
        try {


            final Dialog sucessmsg_dialog = new Dialog(context);
            sucessmsg_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sucessmsg_dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(sucessmsg_dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView ErrMsg = sucessmsg_dialog.findViewById(R.id.txt_errormsg);
            Button ok = sucessmsg_dialog.findViewById(R.id.btn_ok);
            Button cancel = sucessmsg_dialog.findViewById(R.id.btn_cancel);
            ImageView error_icon = sucessmsg_dialog.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(image);
            ErrMsg.setText(e_msg);


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sucessmsg_dialog.dismiss();

                    oldMobileInput.setText("");
                    newMobileInput.setText("");
                    // The pin field is visible only when AppPrefs requires a pin, so it is cleared
                    // only in that case.
                    if (AppPrefs.isSmsPinRequired()) {
                        smsPinInput.setText("");
                    }
                    oldMobileInput.requestFocus();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sucessmsg_dialog.dismiss();


                }
            });

            sucessmsg_dialog.setCancelable(false);
            sucessmsg_dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Returns to settingList with extra "backpage" set to "profile". FLAG_ACTIVITY_CLEAR_TOP
     * removes activities above an existing settingList instance, and finish() closes this screen.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(ChangeMobNo.this, settingList.class);
        intent.putExtra("backpage", "profile");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changemobno);
        // Installs the crash handler only if one is not already the default, so recreating the
        // screen does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(ChangeMobNo.this, "ChangeMobileNo"));
        }

        ImageView backpress = this.findViewById(R.id.img_backarrow);
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        changeButton = findViewById(R.id.btn_changemobno);
        smsPinInput = findViewById(R.id.smspin);

        oldMobileInput = findViewById(R.id.oldmobno);
        newMobileInput = findViewById(R.id.newmobno);

        sessionHelper = new DatabaseHelper(this);

        // Pin visibility follows the same AppPrefs flag that later decides whether the pin is
        // validated.
        if (AppPrefs.isSmsPinRequired()) {
            smsPinInput.setVisibility(View.VISIBLE);
        } else {
            smsPinInput.setVisibility(View.GONE);
        }

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldMobileNo = oldMobileInput.getText().toString();
                String newMobileNo = newMobileInput.getText().toString();
                String smsPin = smsPinInput.getText().toString();
                AppPrefs.getSmsPassword();
                String mobileNo = AppPrefs.getMobileNo();

                // Checks run in order and only the first failure is shown. The equality check
                // comes before the length check, so two identical 9-digit entries report "must not
                // same". For example, old "9876543210" and new "987654321" fail the 10-digit
                // check.
                if (oldMobileNo.length() == 0) {
                    BasePage.showErrorDialog(ChangeMobNo.this, getResources().getString(R.string.plsentermobno), R.drawable.error);
                    oldMobileInput.requestFocus(0);
                } else if (newMobileNo.length() == 0) {
                    BasePage.showErrorDialog(ChangeMobNo.this, getResources().getString(R.string.plsentermobno), R.drawable.error);
                    newMobileInput.requestFocus(0);
                } else if (newMobileNo.equals(oldMobileNo)) {
                    BasePage.showErrorDialog(ChangeMobNo.this, "New Mobile No must not same as Old Mobile No", R.drawable.error);
                    newMobileInput.requestFocus(0);
                } else if (!(newMobileNo.length()==10 && oldMobileNo.length() == 10)) {
                    BasePage.showErrorDialog(ChangeMobNo.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    newMobileInput.requestFocus(0);
                } else if (!oldMobileNo.equals(mobileNo)) {
                    BasePage.showErrorDialog(ChangeMobNo.this, getResources().getString(R.string.plsenteroldmobcorrect), R.drawable.error);
                    oldMobileInput.requestFocus(0);
                } else if (AppPrefs.isSmsPinRequired() && !validateSmsPin(ChangeMobNo.this, smsPin)) {
                    BasePage.showErrorDialog(ChangeMobNo.this, BasePage.errorMessage, R.drawable.error);
                    smsPinInput.requestFocus(0);
                }  else {
                    try {
                        if (BasePage.isNetworkConnected(ChangeMobNo.this)) {
                            ChangeMobileNoTask cngMobNo = new ChangeMobileNoTask(ChangeMobNo.this, new ResultCallback() {
                                @Override
                                public void onResult(String result) {
                                    // The outcome is taken from AppPrefs' status code and message,
                                    // not from the result string passed to the callback.
                                    if (AppPrefs.getStatusCode().equals("0")) {
                                        ChangeMobNo.this.showStatusDialog( ChangeMobNo.this, AppPrefs.getStatusMessage(), R.drawable.success);
                                        // The fields still hold the entered numbers here, since
                                        // they are cleared only when the dialog's OK is pressed.
                                        // The database update uses the old number to find the row
                                        // to change.
                                        AppPrefs.setMobileNo(newMobileInput.getText().toString());
                                        sessionHelper.updateMobileNo(DatabaseHelper.TABLE_NAME, newMobileInput.getText().toString(), oldMobileInput.getText().toString());

                                    } else {
                                        BasePage.showErrorDialog(ChangeMobNo.this, AppPrefs.getStatusMessage(), R.drawable.error);

                                    }
                                }
                            }, oldMobileInput.getText().toString(), newMobileInput.getText().toString());
                            // The task is created with the old and new numbers taken from the
                            // fields at click time.
                            cngMobNo.callService("ChangeMobileNo");

                        } else {
                            BasePage.showErrorDialog(ChangeMobNo.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Exceptions from starting the task are printed and also reported to
                        // Crashlytics.
                        Crashlytics.logException(ex);
                    }
                }
            }
        });
    }
    /**
     * Closes any progress dialog still showing when the screen is paused, so it does not outlive
     * the visible screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();

    }

}
