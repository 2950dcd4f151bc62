// Stand-in for AwesomeDialog (not the library itself).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    private String positiveText;
    private int positiveBackgroundColor;
    private int positiveTextColor;
    private Closure positiveClick;

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positiveText = text;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveBackgroundColor = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        positiveTextColor = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positiveClick = closure;
        return this;
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, run(positiveClick));
        }
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        styleButton(DialogInterface.BUTTON_POSITIVE, positiveBackgroundColor, positiveTextColor);
        return dialog;
    }
}
