package com.solritra.payscriptmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.IconType;
import com.norvalia.IdRes;
import com.norvalia.LayoutRes;
import com.norvalia.StringRes;

import java.util.Objects;

/**
 * Base activity for the PayScript screens, holding the shared error and success dialogs. Screens
 * also create bare instances just to call these; the passed context hosts the dialog.
 */
public class PSBasePage extends AppCompatActivity {

    public void showErrorMessage(Context context, String msg) {
        showMessageDialog(context, msg, DrawableResources.error);
    }

    public void showSuccessMessage(Context context, String msg) {
        showMessageDialog(context, msg, DrawableResources.success);
    }

    /**
     * Shows msg in the shared toast layout with the given icon. Only OK closes it. If a view in
     * the layout has a different widget type than the cast expects, BasePage shows a generic
     * error dialog instead.
     */
    private void showMessageDialog(Context context, String msg, int icon) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.toast_error_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg = dialog.findViewById(IdRes.txt_errormsg);
            Button btn_ok = dialog.findViewById(IdRes.btn_ok);
            ImageView error_icon = dialog.findViewById(IdRes.error_icon);
            error_icon.setBackgroundResource(icon);
            txt_errormsg.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(StringRes.error_occured), IconType.error);
        }
    }
}
