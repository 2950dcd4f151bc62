/*
 * Handles the reply to the transaction-charge request for one amount and transfer mode. It cuts
 * the JSON object out of the raw reply text and reads the status code. On code zero it stores the
 * charge on the activity and shows a summary dialog of recipient, amount, mode and charge. The
 * dialog's OK button hands this handler to ChargeConfirmListener, which closes the dialog and
 * calls sendTransaction with the same amount and mode. Any other code, an empty reply, a parse
 * failure or a network error clears the progress dialog and shows an error dialog instead.
 */
package com.solritra.instantpayoutdmr;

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
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.util.Objects;

/**
 * Handles the transaction charge response and shows the transfer summary
 * for the user to confirm.
 */
class ChargeResponseHandler implements StringRequestListener {

    /**
     * Activity that started the charge request; gives access to the helper dialogs, the log tag,
     * selectedRecipient, the charge field and sendTransaction.
     */
    final IPPayoutMTSend activity;
    /**
     * Mode that was priced: 1 is shown as IMPS and any other value as NEFT, and it is passed
     * unchanged to sendTransaction on confirm.
     */
    final int mode;
    /**
     * Amount text exactly as typed in the send dialog; it is shown and forwarded as a string and
     * never parsed here.
     */
    final String amount;

    ChargeResponseHandler(IPPayoutMTSend activity, int mode, String amount) {
        this.activity = activity;
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public void onResponse(String response) {
        // An empty reply cannot be parsed, so the progress dialog is closed here because no later
        // step would close it.
        if (response.isEmpty()) {
            BasePage.dismissProgressDialog();
            activity.basePageHelper.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
            return;
        }
        try {
            // Keeps only the text from the first '{' to the last '}' inclusive, so a JSON object
            // wrapped in envelope text is cut out; if the reply has no brace, indexOf gives -1,
            // substring throws, and the outer catch shows the common error.
            JSONObject responseBody = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
            Log.d(activity.logTag, "" + responseBody);
            JSONObject respObj = responseBody.getJSONObject("MRRESP");
            int code = respObj.getInt("STCODE");

            // Closed before branching so the success dialog and the error dialog both appear
            // without the progress dialog behind them.
            BasePage.dismissProgressDialog();

            if (code == 0) {
                String transactionModeString = mode == 1 ? "IMPS" : "NEFT";
                // On success STMSG carries the charge; it is kept on the activity and put in the
                // summary text.
                activity.charge = respObj.getString("STMSG");

                String alertMsg = "Recpient Name : " + activity.selectedRecipient.getName() + "\n" + "Bank Name : " + activity.selectedRecipient.getBankName() + "\n" + "A/c no : " + activity.selectedRecipient.getAccountNo() + "\n" + "Mobile No : " + activity.selectedRecipient.getMobile() + "\n" + "Amount : " + amount + "\n" + "TrnMode : " + transactionModeString + "\n" + "Charge : " + activity.charge;

                try {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(com.norvalia.R.layout.toast_error_dialog);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    TextView text_errormsg = dialog.findViewById(com.norvalia.R.id.txt_errormsg);
                    Button btn_ok = dialog.findViewById(com.norvalia.R.id.btn_ok);
                    Button btn_cancel = dialog.findViewById(com.norvalia.R.id.btn_cancel);
                    ImageView imgicon = dialog.findViewById(com.norvalia.R.id.error_icon);
                    imgicon.setBackgroundResource(R.drawable.information);
                    // The shared layout also has a cancel button, made visible here so the user
                    // can back out of the transfer.
                    btn_cancel.setVisibility(View.VISIBLE);
                    text_errormsg.setText(alertMsg);

                    btn_ok.setOnClickListener(new ChargeConfirmListener(this, dialog));

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // Not cancelable, so the dialog only closes through OK, which sends the
                    // transaction, or Cancel, which only dismisses it.
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    activity.showErrorDialog(activity, activity.getResources().getString(com.norvalia.R.string.error_occured));
                }
            } else {
                activity.basePageHelper.showErrorDialog(activity, respObj.getString("STMSG"));
                // Cleared on a failed charge so an earlier charge value is not left on the
                // activity.
                activity.charge = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgressDialog();
            activity.basePageHelper.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
        }
    }

    @Override
    public void onError(ANError anError) {
        // The error code, body and detail are all logged only when the code is non-zero; otherwise
        // only the detail is logged.
        if (anError.getErrorCode() != 0) {
            Log.d(activity.logTag, "onError errorCode : " + anError.getErrorCode());
            Log.d(activity.logTag, "onError errorBody : " + anError.getErrorBody());
            Log.d(activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.dismissProgressDialog();
        activity.basePageHelper.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
    }
}
