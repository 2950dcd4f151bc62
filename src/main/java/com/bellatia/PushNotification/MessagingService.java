/*
 * Handles incoming Firebase push messages by showing each message that has a notification part in
 * the system tray and writing any balance found in its title, written as "(BAL: ...)", to
 * AppPrefs. The regex used depends on AppPrefs.getBalanceMode(). A matched balance is applied on
 * the main thread through a Handler, which then asks BasePage to refresh the displayed balance.
 * Notifications go through one high-importance channel with the fixed id "1" and are posted under
 * notification id 1. A new push token only starts RegistrationIntentService.
 */
package com.bellatia.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bellatia.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {
    String channelId = "1";
    Pattern p;
    // Matches "(BAL: main|second)" when two balances are reported
    static String patternWithExtra = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";
    static String pattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\)";

    /**
     * From Android O a notification needs an existing channel, so the channel is created on every
     * call before showNotification runs.
     */
    private void createChannelAndNotify(String msgTitle, String msgBody) {

        // Channels exist only from Android O, so the channel is created only on those versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(mChannel);
        }
        showNotification(msgTitle, msgBody);
    }

    private void showNotification(String messageTitle, String messageBody) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.icon).setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon)).setContentText(messageBody).setContentTitle(messageTitle).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH).setSound(defaultSoundUri).setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is always 1, each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages with a data payload are shown here, and messages without one are shown at the
        // end of the try block, so a notification part is posted at most once.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            createChannelAndNotify(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }

        try {

            if (remoteMessage.getNotification() != null) {

                // Mode 2 expects a title such as "(BAL: 150.25|40)", where group 1 is "150.25",
                // the part before the bar.
                if(AppPrefs.getBalanceMode() == 2) {
                    p = Pattern.compile(patternWithExtra);
                } else {
                    p = Pattern.compile(pattern);
                }
                Matcher m = p.matcher(remoteMessage.getNotification().getTitle() != null ? remoteMessage.getNotification().getTitle() : "");
                // Empty when this title carries no balance, so nothing is written for it.
                final String lastBalance = m.find() ? m.group(1) : "";
                if (lastBalance != null && !lastBalance.isEmpty()) {

                    // The Handler is bound to the main looper, so the preference write and the
                    // balance refresh run on the UI thread rather than on the thread that delivers
                    // the message.
                    @SuppressWarnings("HandlerLeak")
                    Handler update_Balace = new Handler(Looper.getMainLooper()) {

                        @Override
                        public void handleMessage(Message msg) {
                            if(AppPrefs.getBalanceMode() == 2) {
                                String currValue = "";
                                // A stored value of "100|50" and a new balance of "150.25" give
                                // "150.25|50", so only the part before the bar is replaced; a
                                // stored value without a bar is overwritten whole.
                                if(AppPrefs.getBalance().contains("|")) {
                                    currValue = AppPrefs.getBalance().substring(AppPrefs.getBalance().indexOf("|") + 1);
                                    AppPrefs.setBalance(lastBalance + "|" + currValue);
                                } else {
                                    AppPrefs.setBalance(lastBalance);
                                }
                            } else {
                                AppPrefs.setBalance(lastBalance);
                            }
                            BasePage.refreshBalance(MessagingService.this.getBaseContext());
                        }
                    };
                    // handleMessage ignores the message, so sending it only schedules the update.
                    update_Balace.sendEmptyMessage(1);

                }
                if (remoteMessage.getData().size() == 0) {
                    createChannelAndNotify(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token string is not passed on, because the service is only started.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
