// Stand-in for Firebase Instance ID (not the library itself): a locally generated, stable token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_iid_standin";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token survives restarts in SharedPreferences; without an application context it lives in memory only. */
    public synchronized String getToken() {
        if (token != null) {
            return token;
        }
        Context context = currentApplication();
        SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
        token = prefs != null ? prefs.getString(KEY_TOKEN, null) : null;
        if (token == null) {
            // A random UUID without dashes, which is 32 hex characters, stands in for the token.
            // The library gets its token from Firebase servers, and it can return null until that
            // token is issued.
            token = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
        }
        return token;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
