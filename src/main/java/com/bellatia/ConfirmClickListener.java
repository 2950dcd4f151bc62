/*
 * Handles the CONFIRM button of the transfer confirmation dialog. It makes that button
 * unclickable, closes the dialog, and sends the confirm request for the callback's amount through
 * the callback's WalletTransfer.
 */
package com.bellatia;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final WalletTransferCallback callback;

    ConfirmClickListener(final WalletTransferCallback walletTransferCallback) {
        callback = walletTransferCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog confirmDialog = (AlertDialog) dialog;
        confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);

        dialog.dismiss();
        // String.valueOf on a double keeps the decimal part, so an amount of 150 is sent as
        // "150.0".
        callback.transfer.confirmTransfer(String.valueOf(callback.amount));
    }
}
