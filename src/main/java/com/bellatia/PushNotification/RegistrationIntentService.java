/*
 * Runs on IntentService's worker thread and sends an in-app "token_send" broadcast with
 * "success_dialog" and "progressNeed" both set to false. If sending fails, the exception is logged
 * to Crashlytics and the session is marked as token not sent.
 */
package com.bellatia.PushNotification;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class RegistrationIntentService extends IntentService {

    SessionManage sessionManager;

    public RegistrationIntentService() {

        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            Intent registrationComplete = new Intent("token_send");

            registrationComplete.putExtra("success_dialog",false);

            registrationComplete.putExtra("progressNeed",false);

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);

        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);

            sessionManager.setTokenSent(false);
        }
    }
}
