// Stand-in for BottomDialogs (not the library itself): a material BottomSheetDialog.
package com.github.javiersantos.bottomdialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** A bottom sheet with an icon and title line above the caller's custom view. */
public class BottomDialog {

    private final BottomSheetDialog dialog;

    private BottomDialog(Builder builder) {
        Context context = builder.context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.icon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(builder.icon);
            header.addView(icon, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        }
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(builder.icon != null ? pad : 0, 0, 0, 0);
            header.addView(title);
        }
        root.addView(header);
        if (builder.customView != null) {
            if (builder.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            }
            root.addView(builder.customView);
        }
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Only a title, an icon, cancelability and a custom view can be set here; the library's
     * builder also offers content text and positive and negative buttons with click callbacks.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private Drawable icon;
        private View customView;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIcon(int iconRes) {
            return setIcon(ContextCompat.getDrawable(context, iconRes));
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
