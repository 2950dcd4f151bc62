package com.bellatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norvalia.BasePage;

/**
 * Manifest receiver for connectivity changes, enabled by BaseActivity.enableNetworkReceiver after
 * login and disabled on logout. It tells the user when the connection is lost.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BasePage.isNetworkConnected(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.checkinternet), Toast.LENGTH_LONG).show();
        }
    }
}
