/*
 * Shows blocking message dialogs built from one shared custom layout, with an error icon or a
 * success icon, for the activities in this package to call. Both methods build a title-less
 * Dialog, make its window background transparent on KitKat and later, put the message in the text
 * view and make the OK button dismiss the dialog. The error variant catches a ClassCastException
 * from the view lookups and falls back to BasePage's error dialog with a generic string.
 */
package com.solritra.instantpayoutdmr;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.IconType;
import com.norvalia.ModuleIdRes;
import com.norvalia.ModuleLayoutRes;
import com.norvalia.ModuleStringRes;

import java.util.Objects;

public class IPPayoutBasePage extends AppCompatActivity {

    public void showErrorDialog(final Context context, String msg) {
        try {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, or it
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(ModuleLayoutRes.toast_error_dialog); // custom dialog
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg = dialog.findViewById(ModuleIdRes.txt_errormsg);
            // if button is clicked, close the custom dialog
            Button btn_ok = dialog.findViewById(ModuleIdRes.btn_ok);
            Button btn_cancel = dialog.findViewById(ModuleIdRes.btn_cancel);
            ImageView error_icon = dialog.findViewById(ModuleIdRes.error_icon);
            error_icon.setBackgroundResource(DrawableRes.error);
            txt_errormsg.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // With cancelable off, back presses and taps outside do not close the dialog, so OK is
            // the only way out.
            dialog.setCancelable(false);
            dialog.show();
        } catch (final ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(ModuleStringRes.error_occured), IconType.error);
        }
    }
    public void showSuccessDialog(final Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the same layout as the error dialog; only the icon below differs.
        dialog.setContentView(ModuleLayoutRes.toast_error_dialog); // custom dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txt_errormsg = dialog.findViewById(ModuleIdRes.txt_errormsg);
        // if button is clicked, close the custom dialog
        Button btn_ok = dialog.findViewById(ModuleIdRes.btn_ok);
        Button btn_cancel = dialog.findViewById(ModuleIdRes.btn_cancel);
        ImageView error_icon = dialog.findViewById(ModuleIdRes.error_icon);
        // This method has no catch, so a ClassCastException from the lookups reaches the caller.
        error_icon.setBackgroundResource(DrawableRes.success);
        txt_errormsg.setText(msg);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
}
