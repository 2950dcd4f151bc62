/*
 * Receives the reply to the charge request that PSMTSend.fetchTransactionCharge posts and turns it
 * into a confirmation step. A reply with STCODE 0 stores the charge text on the activity and shows
 * a dialog listing the selected beneficiary, amount, mode and charge. The dialog's OK button hands
 * this handler to ChargeConfirmListener, which calls back into sendMoney with the same amount and
 * mode. Any other STCODE, an empty body, a parse failure or a network error clears the progress
 * dialog and shows an error instead.
 */
package com.solritra.payscriptmoneytransfer;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.IdRes;
import com.norvalia.LayoutRes;
import com.norvalia.StringRes;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.util.Objects;

/**
 * outer, mode and amount are package-visible because ChargeConfirmListener reads them to start the
 * transfer. They are set once at construction, so the transfer goes out with exactly the amount
 * and mode that the charge was quoted for.
 */
class ChargeResponseHandler implements StringRequestListener {
    final PSMTSend outer;
    final int mode;
    final String amount;

    ChargeResponseHandler(PSMTSend outer, int mode, String amount) {
        this.outer = outer;
        this.mode = mode;
        this.amount = amount;
    }

    /**
     * When the library reports a nonzero code, the code, body and detail are all logged; otherwise
     * only the detail is logged. Either way the progress dialog is cleared so the screen is not
     * left blocked.
     */
    @Override
    public void onError(ANError error) {
        if (error.getErrorCode() != 0) {
            Log.d(this.outer.logTag, "onError errorCode : " + error.getErrorCode());
            Log.d(this.outer.logTag, "onError errorBody : " + error.getErrorBody());
            Log.d(this.outer.logTag, "onError errorDetail : " + error.getErrorDetail());
        } else {
            Log.d(this.outer.logTag, "onError errorDetail : " + error.getErrorDetail());
        }
        BasePage.dismissProgressDialog();
        this.outer.psBasePage.showErrorMessage(this.outer, this.outer.getResources().getString(StringResources.common_error));
    }

    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {
            try {
                // The JSON sits inside a larger body, so only the text from the first '{' to the
                // last '}' inclusive is parsed. For 'x{"MRRESP":{...}}y' that leaves
                // '{"MRRESP":{...}}'. A body with no braces makes substring throw, and the outer
                // catch turns that into the generic error.
                JSONObject wholeObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                Log.d(this.outer.logTag, "" + wholeObject);
                JSONObject wholeBean = wholeObject.getJSONObject("MRRESP");
                int stCode = wholeBean.getInt("STCODE");
                // The progress dialog is dismissed before branching, so both the confirmation path
                // and the rejection path start with it gone.
                BasePage.dismissProgressDialog();
                if (stCode == 0) {
                    // Only mode 2 is labelled IMPS; mode 1 and any other value are shown as NEFT.
                    String trnMode = this.mode == 2 ? "IMPS" : "NEFT";
                    this.outer.chargeMessage = wholeBean.getString("STMSG");
                    String message = "Recpient Name : " + this.outer.selectedBeneficiary.getRecipientName() + "\nBank Name : " + this.outer.selectedBeneficiary.getBankName() + "\nA/c no : " + this.outer.selectedBeneficiary.getAccountNo() + "\nMobile No : " + this.outer.selectedBeneficiary.getRecipientMobile() + "\nAmount : " + this.amount + "\nTrnMode : " + trnMode + "\nCharge : " + this.outer.chargeMessage;
                    try {
                        // The dialog reuses the toast_error_dialog layout with the information
                        // icon. It is not cancelable, so it closes only through its OK or Cancel
                        // button.
                        final Dialog errorDialog = new Dialog(this.outer);
                        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        errorDialog.setContentView(LayoutRes.toast_error_dialog);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Objects.requireNonNull(errorDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        TextView txt_msg = errorDialog.findViewById(IdRes.txt_errormsg);
                        Button btn_ok = errorDialog.findViewById(IdRes.btn_ok);
                        Button btn_cancel = errorDialog.findViewById(IdRes.btn_cancel);
                        errorDialog.findViewById(IdRes.error_icon).setBackgroundResource(DrawableResources.information);
                        txt_msg.setText(message);
                        // OK passes this handler so the listener can read amount and mode and call
                        // outer.sendMoney after dismissing the dialog. Cancel only dismisses,
                        // which leaves the amount sheet open for edits.
                        btn_ok.setOnClickListener(new ChargeConfirmListener(this, errorDialog));
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorDialog.dismiss();
                            }
                        });
                        errorDialog.setCancelable(false);
                        errorDialog.show();
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        this.outer.showErrorMessage(this.outer, this.outer.getResources().getString(StringRes.error_occured));
                    }
                } else {
                    this.outer.psBasePage.showErrorMessage(this.outer, wholeBean.getString("STMSG"));
                    // Clearing chargeMessage keeps a rejected quote from staying on the activity.
                    this.outer.chargeMessage = "";
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                BasePage.dismissProgressDialog();
                this.outer.psBasePage.showErrorMessage(this.outer, this.outer.getResources().getString(StringResources.common_error));
            }
        } else {
            BasePage.dismissProgressDialog();
            this.outer.psBasePage.showErrorMessage(this.outer, this.outer.getResources().getString(StringResources.common_error));
        }
    }
}
