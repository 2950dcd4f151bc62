// Stand-in for AwesomeDialog (not the library itself).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    private String buttonText;
    private int buttonBackgroundColor;
    private Closure buttonClick;

    public AwesomeErrorDialog(Context context) {
        super(context);
    }

    public AwesomeErrorDialog setButtonText(String text) {
        buttonText = text;
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        buttonBackgroundColor = colorRes;
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        buttonClick = closure;
        return this;
    }

    @Override
    protected void addButtons(AlertDialog.Builder builder) {
        if (buttonText != null) {
            builder.setPositiveButton(buttonText, run(buttonClick));
        }
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        styleButton(DialogInterface.BUTTON_POSITIVE, buttonBackgroundColor, 0);
        return dialog;
    }
}
