package com.solritra.easebuzzdmr;

import android.content.Context;

import com.norvalia.BeansLib.AppConfig;
import com.awesomedialog.blennersilva.awesomedialoglibrary.b;
import com.awesomedialog.blennersilva.awesomedialoglibrary.d;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.a;

/**
 * Base activity with the shared error and success dialogs. The report screen extends it and also
 * creates bare instances just to call these methods.
 */
public class EBDBasePage extends androidx.appcompat.app.c {

    /**
     * The passed context hosts the dialog and resolves the button text, so the receiving instance
     * itself is never shown.
     */
    public void showErrorDialog(Context context,String msg){
        new b(context)
                .m(AppConfig.getAppName())
                .k(msg)
                .h(R.color.dialogErrorBackgroundColor)
                .j(R.drawable.ic_dialog_error, R.color.white)
                .g(false)
                .q(context.getString(R.string.dialog_ok_button))
                .p(R.color.dialogErrorBackgroundColor)
                .q(context.getString(R.string.dialog_ok_button))
                .r(new a() {
                    // Nothing further runs when the button is pressed.
                    @Override
                    public void a() {
                    }
                })
                .n();
    }

    public void showSuccessDialog(Context context,String msg){
        new d(context)
                .m(AppConfig.getAppName())
                .k(msg)
                .h(R.color.dialogSuccessBackgroundColor)
                .j(R.drawable.ic_success, R.color.white)
                .g(false)
                .s(context.getString(R.string.dialog_ok_button))
                .u(R.color.dialogSuccessBackgroundColor)
                .t(R.color.white)
                .r(new a() {
                    // Nothing further runs when the button is pressed.
                    @Override
                    public void a() {
                    }
                })
                .n();
    }
}
