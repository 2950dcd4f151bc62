/*
 * Lists top-up requests in an expandable list backed by TopupRequestListTask.requestList. The
 * adapter is kept in a static field so other code can call refreshRequestList to redraw the list.
 * onDestroy clears that field only if this screen's list still uses it, so an adapter installed by
 * a newer screen is kept. Status callbacks show the server's message in a success or error dialog,
 * and the success dialog's OK button calls reload on a new adapter.
 */
package com.bellatia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.TopupRequestListTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.InterfaceLib.StatusListener;
import com.bellatia.Activity.HomePage;
import com.bellatia.adapter.TopupRequestAdapter;

import java.util.Objects;

public class TopupRequestList extends BaseActivity implements StatusListener {

    /**
     * Static so refreshRequestList can be called without an instance. It holds the adapter of the
     * most recently created screen until that screen is destroyed.
     */
    private static TopupRequestAdapter mAdapter;

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
    }

    /**
     * Does nothing while no screen holds mAdapter.
     */
    public static void refreshRequestList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is looked up before super.onDestroy, while the content view is still attached.
        ExpandableListView listView = findViewById(R.id.exp_list);
        // Clearing only on a match keeps a newer screen's adapter. If screen A is created and then
        // screen B, mAdapter belongs to B; when A is destroyed, A's adapter differs from mAdapter,
        // so the field is left alone.
        if (listView != null && listView.getExpandableListAdapter() == mAdapter) {
            mAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequestlist);

        ImageView back = findViewById(R.id.img_backarrow);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        ExpandableListView listView = findViewById(R.id.exp_list);
        // Replaces any adapter left by an earlier screen, so refreshRequestList now targets this
        // list.
        mAdapter = new TopupRequestAdapter(this, TopupRequestListTask.requestList);
        listView.setAdapter(mAdapter);
    }

    public void showRequestDialog(final Context c, String msg, int success) {
        try {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = dialog.findViewById(R.id.txt_errormsg);
            Button dialogButton = dialog.findViewById(R.id.btn_ok);
            Button btnCancel = dialog.findViewById(R.id.btn_cancel);
            ImageView imgtoast = dialog.findViewById(R.id.error_icon);
            imgtoast.setBackgroundResource(success);
            text.setText(msg);

            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // reload is called on a new adapter built with no arguments, not on mAdapter.
                    TopupRequestAdapter tadp = new TopupRequestAdapter();
                    tadp.reload();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so only the OK and cancel buttons close the dialog.
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(c, c.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }

    }

    @Override
    public void onStatusReceived() {
        // Status "0" opens the request dialog, whose OK button triggers the reload; any other code
        // shows the message as an error.
        if (AppPrefs.getStatusCode().equals("0")) {
            showRequestDialog(this, AppPrefs.getStatusMessage(), R.drawable.success);
        } else
            BasePage.showErrorDialog(this, AppPrefs.getStatusMessage(), R.drawable.error);
    }
}
