/*
 * Handles the OK tap on the charge confirmation dialog: it closes that dialog, then starts the
 * transfer through sendMoney with the amount and mode held by ChargeResponseHandler.
 */
package com.solritra.payscriptmoneytransfer;

import android.app.Dialog;
import android.view.View;

class ChargeConfirmListener implements View.OnClickListener {
    final ChargeResponseHandler handler;
    final Dialog dialog;

    ChargeConfirmListener( ChargeResponseHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        handler.outer.sendMoney(handler.amount, handler.mode);
    }
}
