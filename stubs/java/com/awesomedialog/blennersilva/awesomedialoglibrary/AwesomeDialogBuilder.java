// Stand-in for AwesomeDialog (not the library itself): the dialogs are platform AlertDialogs.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/** Shared title, message, icon-in-a-coloured-circle and cancel setting; subclasses add their buttons. */
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;
    private CharSequence title;
    private CharSequence message;
    private int circleColorRes;
    private int iconRes;
    private int iconColorRes;
    private boolean cancelable = true;
    private AlertDialog dialog;

    public AwesomeDialogBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(CharSequence title) {
        this.title = title;
        return self();
    }

    public T setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public T setMessage(CharSequence message) {
        this.message = message;
        return self();
    }

    public T setColoredCircle(int colorRes) {
        this.circleColorRes = colorRes;
        return self();
    }

    public T setDialogIconAndColor(int iconRes, int iconColorRes) {
        this.iconRes = iconRes;
        this.iconColorRes = iconColorRes;
        return self();
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    protected abstract void addButtons(AlertDialog.Builder builder);

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
        if (iconRes != 0) {
            builder.setIcon(icon());
        }
        addButtons(builder);
        dialog = builder.show();
        return dialog;
    }

    private Drawable icon() {
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconRes).mutate());
        if (iconColorRes != 0) {
            DrawableCompat.setTint(icon, ContextCompat.getColor(context, iconColorRes));
        }
        if (circleColorRes == 0) {
            return icon;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, circleColorRes));
        return new LayerDrawable(new Drawable[]{circle, icon});
    }

    /** Colours a button of the shown dialog; colour resources of 0 are left as they are. */
    protected void styleButton(int which, int backgroundColorRes, int textColorRes) {
        Button button = dialog != null ? dialog.getButton(which) : null;
        if (button == null) {
            return;
        }
        if (backgroundColorRes != 0) {
            button.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        }
        if (textColorRes != 0) {
            button.setTextColor(ContextCompat.getColor(context, textColorRes));
        }
    }

    protected static DialogInterface.OnClickListener run(final Closure closure) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (closure != null) {
                    closure.exec();
                }
            }
        };
    }
}
