/*
 * Handles the reply to the first transfer step. It cuts the JSON out of the response, reads
 * MRRESP, and dismisses the progress dialog once parsing succeeds. On STCODE 0 it builds a summary
 * from STMSG's DPER and DRS values and stores it on the activity. It then shows a confirmation
 * dialog that cannot be cancelled. Its CONFIRM goes through ConfirmClickListener to
 * WalletTransfer.confirmTransfer with the same amount. Other codes show STMSG as an error.
 */
package com.bellatia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.norvalia.BasePage;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class WalletTransferCallback implements StringRequestListener {
    /**
     * Kept for the confirm step and shown in the summary text.
     */
    final double amount;
    final WalletTransfer transfer;

    WalletTransferCallback(final WalletTransfer walletTransfer, double amount) {
        transfer = walletTransfer;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        // Same logging rule as the confirm step: a non-zero code means the server sent a reply.
        if (anError.getErrorCode() != 0) {
            Log.d("DebugTag", "onError errorCode : " + anError.getErrorCode());
            Log.d("DebugTag", "onError errorBody : " + anError.getErrorBody());
            Log.d("DebugTag", "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d("DebugTag", "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.showErrorDialog(transfer,transfer.getResources().getString(R.string.common_error), R.drawable.error);

    }

    @Override
    public void onResponse(String response) {

        if (!response.isEmpty()) {
            try {
                // Takes the text from the first "{" to the last "}"; a reply without braces throws
                // into the catch below.
                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                JSONObject json_main = new JSONObject(response);
                JSONObject json = json_main.getJSONObject("MRRESP");
                int Status = json.getInt("STCODE");
                BasePage.dismissProgressDialog();
                Log.d("DebugTag", json.toString());
                if (Status == 0) {
                    // On success STMSG is a nested object; if it is a plain string, getJSONObject
                    // throws and the common error is shown.
                    JSONObject subJson = json.getJSONObject("STMSG");
                    String dper = subJson.getString("DPER");
                    String drs = subJson.getString("DRS");
                    // For amount 150, DPER "1" and DRS "1.50", this reads "Amount : 150.0",
                    // "Disc(%) : 1", "Disc(Rs) : 1.50", "Transfer Amount : 150.0", one per line.
                    transfer.pendingText =
                        "Amount : " + String.valueOf(amount) + "\n" +
                            "Disc(%) : " + dper + "\n" +
                            "Disc(Rs) : " + drs + "\n" +
                        "Transfer Amount : " + String.valueOf(amount) + "\n";

                    transfer.confirmDialogBuilder = new AlertDialog.Builder(transfer);

                    transfer.confirmDialogBuilder.setTitle(R.string.app_name);
                    transfer.confirmDialogBuilder.setIcon(R.drawable.confirmation);

                    transfer.confirmDialogBuilder.setMessage(transfer.pendingText);
                    // Passes this callback so the listener can read both amount and transfer.
                    transfer.confirmDialogBuilder.setPositiveButton("CONFIRM", new ConfirmClickListener(this));
                    transfer.confirmDialogBuilder.setNegativeButton("CANCEL",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            // Cancelling only closes the dialog; no confirm request is sent.
                            dialog.dismiss();
                        }
                    });
                    // Back press and outside taps do not close it, so the user must choose CONFIRM
                    // or CANCEL.
                    transfer.confirmDialogBuilder.setCancelable(false);
                    transfer.confirmDialogBuilder.show();

                } else {
                    BasePage.showErrorDialog(transfer, json.getString("STMSG"), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BasePage.showErrorDialog(transfer,transfer.getResources().getString(R.string.common_error),R.drawable.error);

            }
        }
    }
}
