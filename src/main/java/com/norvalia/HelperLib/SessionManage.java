package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across app starts in SharedPreferences: the last login reply, the push (FCM)
 * token that identifies this device and whether it is mapped on the server.
 */
public class SessionManage {

    public static final String keyMemberDetails = "PREF_KEY_MEMBER_DETAILS";
    private static final String PREF_NAME = "session", KEY_FCM_TOKEN = "PREF_KEY_FCM_TOKEN";
    private static final String KEY_TOKEN_SENT = "PREF_KEY_TOKEN_SENT", KEY_DEVICE_MAPPED = "PREF_KEY_DEVICE_MAPPED";
    private final SharedPreferences prefs;

    public SessionManage(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public String getPreference(String key) {
        return prefs.getString(key, "");
    }

    public void saveFcmToken(String token) {
        putString(KEY_FCM_TOKEN, token);
    }

    public void setFirebaseToken(String token) {
        saveFcmToken(token);
    }

    public String getFcmToken() {
        return getPreference(KEY_FCM_TOKEN);
    }

    public boolean hasFcmToken() {
        return !getFcmToken().isEmpty();
    }

    /**
     * The device is known to the server by its push token (MapDeviceID).
     */
    public String getDeviceId() {
        return getFcmToken();
    }

    public void setTokenSent(boolean sent) {
        prefs.edit().putBoolean(KEY_TOKEN_SENT, sent).apply();
    }

    public void setDeviceMapped(boolean mapped) {
        prefs.edit().putBoolean(KEY_DEVICE_MAPPED, mapped).apply();
    }
}
