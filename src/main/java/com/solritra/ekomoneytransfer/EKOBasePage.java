/*
 * Adds two helpers to BasePage that show a money-transfer message in a dialog with no title and a
 * transparent window, which only its OK or Cancel button can close. Both helpers build the dialog
 * the same way. They differ only in the layout they inflate and in that the success variant is
 * static. Each falls back to BasePage's generic error dialog when a view in the layout is not of
 * the type the code expects.
 */
package com.solritra.ekomoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.IconType;
import com.solritra.ekomoneytransfer.IdResources;
import com.solritra.ekomoneytransfer.LayoutResources;
import com.norvalia.StringRes;

import java.util.Objects;

public class EKOBasePage extends BasePage {

    // Shows the message in the non-cancelable DMR success dialog
    public static void showDmrSuccessDialog(final Context mContext, String msg) {
        try {
            final Dialog errorDialog = new Dialog(mContext);
            errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            errorDialog.setContentView(LayoutResources.toast_dmr_sucess_dialog);
            // A transparent window background lets only the layout's own shape show. requireNonNull throws NullPointerException if the dialog has no window, and
            // the catch below does not handle that.
            Objects.requireNonNull(errorDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // findViewById casts each view to its declared type at this point. If the layout holds
            // a different view type under one of these ids, the cast throws ClassCastException,
            // and the catch below turns that into the generic error dialog.
            TextView error_msg = errorDialog.findViewById(IdResources.txt_errormsg);
            Button btn_ok = errorDialog.findViewById(IdResources.btn_ok);
            Button btn_cancel = errorDialog.findViewById(IdResources.btn_cancel);
            ImageView error_icon = errorDialog.findViewById(IdResources.error_icon);
            error_msg.setText(msg);
            // Both buttons only dismiss the dialog. Neither passes anything back to the caller.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });

            // With cancelable off, the back key and taps outside the dialog do nothing, so only
            // the two buttons close it.
            errorDialog.setCancelable(false);
            errorDialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            // The fallback uses BasePage's shared error string and error icon, so the user still
            // sees that something failed.
            showErrorDialog(mContext, mContext.getResources().getString(StringRes.error_occured), com.norvalia.IconType.error);
        }
    }

    // Shows the message in the non-cancelable DMR error dialog
    public void showDmrErrorDialog(final Context mContext, String msg){
        try {
            final Dialog errorDialog = new Dialog(mContext);
            errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            errorDialog.setContentView(LayoutResources.toast_dmr_error_dialog);
            Objects.requireNonNull(errorDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView error_msg =errorDialog.findViewById(IdResources.txt_errormsg);
            Button btn_ok = errorDialog.findViewById(IdResources.btn_ok);
            Button btn_cancel = errorDialog.findViewById(IdResources.btn_cancel);
            ImageView error_icon = errorDialog.findViewById(IdResources.error_icon);
            error_msg.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });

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
            showErrorDialog(mContext, mContext.getResources().getString(StringRes.error_occured), com.norvalia.IconType.error);
        }
    }
}
