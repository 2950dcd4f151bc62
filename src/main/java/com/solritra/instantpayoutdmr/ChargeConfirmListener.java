package com.solritra.instantpayoutdmr;

import android.app.Dialog;
import android.view.View;

/**
 * OK button of the charge dialog: closes the dialog and sends the transaction.
 */
class ChargeConfirmListener implements View.OnClickListener {

    final ChargeResponseHandler handler;
    final Dialog dialog;

    ChargeConfirmListener(ChargeResponseHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        handler.activity.sendTransaction(handler.amount, handler.mode);
    }
}
