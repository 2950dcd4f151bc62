/*
 * Provides an activity base with two helpers that each show a modal dialog titled with the app
 * name. One dialog is styled for errors and the other for success. Both cannot be cancelled and
 * offer a single OK button whose click handler does nothing.
 */
package com.solritra.easebuzzdmr;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BeansLib.AppConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class EBDBasePage extends AppCompatActivity {

    /**
     * Builds the dialog and its button label from the passed context rather than from this
     * instance, so callers can reach it through a separate instance as long as the context is a
     * live activity.
     */
    public void showErrorDialog(Context context,String msg){
        new AwesomeErrorDialog(context)
                .setTitle(AppConfig.getAppName())
                .setMessage(msg)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setCancelable(false)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setErrorButtonClick(new Closure() {
                    // Empty handler, so tapping OK runs no extra code here.
                    @Override
                    public void exec() {
                    }
                })
                .show();
    }

    /**
     * Same shape as showErrorDialog, but with success colours, a success icon and white text on
     * the positive button.
     */
    public void showSuccessDialog(Context context,String msg){
        new AwesomeSuccessDialog(context)
                .setTitle(AppConfig.getAppName())
                .setMessage(msg)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                    }
                })
                .show();
    }
}
