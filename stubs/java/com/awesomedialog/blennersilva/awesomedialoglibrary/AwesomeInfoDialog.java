// Stand-in for AwesomeDialog (not the library itself).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    private String positiveText;
    private int positiveBackgroundColor;
    private int positiveTextColor;
    private Closure positiveClick;
    private String negativeText;
    private int negativeBackgroundColor;
    private int negativeTextColor;
    private Closure negativeClick;

    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    public AwesomeInfoDialog setPositiveButtonText(String text) {
        positiveText = text;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveBackgroundColor = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        positiveTextColor = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        positiveClick = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(String text) {
        negativeText = text;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        negativeBackgroundColor = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negativeTextColor = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        negativeClick = closure;
        return this;
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, run(positiveClick));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, run(negativeClick));
        }
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        styleButton(DialogInterface.BUTTON_POSITIVE, positiveBackgroundColor, positiveTextColor);
        styleButton(DialogInterface.BUTTON_NEGATIVE, negativeBackgroundColor, negativeTextColor);
        return dialog;
    }
}
