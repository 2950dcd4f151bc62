/*
 * Keeps sender details in a SharedPreferences file and reads single values back. Every key is
 * built once, when the class loads, from AppConfig.getPrefPrefix() plus a fixed suffix, so readers
 * and writers must use these constants to reach the same entries. saveSenderDetails writes all
 * eight values in one batch, and readInt and readString fetch one value by key.
 */
package com.solritra.instantpayoutdmr;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.AppConfig;

public class SenderPrefStore {

    private SharedPreferences prefs;
    private static final String keySendToken = AppConfig.getPrefPrefix()+"_isSendToken";
    private static final String keySenderNo = AppConfig.getPrefPrefix()+"_Sender_No_KEY";
    public static final String keySenderMobNo = AppConfig.getPrefPrefix()+"_Sender_Mob_No_KEY";
    private static final String keySenderName = AppConfig.getPrefPrefix()+"_Sender_Name_KEY";
    private static final String keySenderLimit = AppConfig.getPrefPrefix()+"_Sender_Limit_KEY";

    /**
     * Package-private keys for readers in this package; keySenderMobNo above is public for readers
     * outside it.
     */
    static final String keyVerifyCharge = AppConfig.getPrefPrefix()+"_Verify_Charge_KEY";
    static final String keyImpsStatus = AppConfig.getPrefPrefix()+"_IMPS_Status_KEY";
    static final String keyNeftStatus = AppConfig.getPrefPrefix()+"_NEFT_Status_KEY";
    static final String keyLocationEnable = AppConfig.getPrefPrefix()+"_LOCATION_Enable_KEY";

    private SharedPreferences.Editor editor;

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    public SenderPrefStore(Context context) {
        // This key doubles as the preferences file name.
        prefs = context.getSharedPreferences(keySendToken, Context.MODE_PRIVATE);
    }

    /**
     * Returns the default when the key is absent; reading a key stored with a different type
     * throws ClassCastException.
     */
    int readInt(String key, int defaultValue){
        return prefs.getInt(key, defaultValue);
    }

    public String readString(String key, String defaultValue){
        return prefs.getString(key, defaultValue);
    }

    public void saveSenderDetails(int senderNo, String senderMobNo, String senderName, String senderLimit,
                                  String verifyCharges, int impsStatus, int neftStatus, int locationEnable) {
        // All eight puts share one editor and are committed together by apply, which updates
        // memory at once and writes to disk in the background, so readers see the new values
        // immediately.
        editor = prefs.edit();
        editor.putInt(keySenderNo, senderNo);
        editor.putString(keySenderMobNo, senderMobNo);
        editor.putString(keySenderName, senderName);
        editor.putString(keySenderLimit, senderLimit);
        editor.putString(keyVerifyCharge, verifyCharges);
        editor.putInt(keyImpsStatus, impsStatus);
        editor.putInt(keyNeftStatus, neftStatus);
        editor.putInt(keyLocationEnable, locationEnable);
        editor.apply();
    }
}
