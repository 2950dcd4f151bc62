/*
 * Stores the current sender's details in a private SharedPreferences file and reads single values
 * back by key. Every key and the file name start with AppConfig.getKeyPrefix(), so different
 * prefixes keep separate entries. saveSenderDetails writes all eight values in one batch, and
 * getInt and getString read them individually.
 */
package com.solritra.payscriptmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.AppConfig;

public class SenderPreferences {
    /**
     * Public so code outside the package can read the sender's mobile through getString with this
     * key.
     */
    public static final String SENDER_MOB_KEY = AppConfig.getKeyPrefix() +"_Sender_Mob_No_KEY";
    private static final String SEND_TOKEN_KEY = AppConfig.getKeyPrefix() +"_isSendToken";

    private static final String SENDER_NO_KEY = AppConfig.getKeyPrefix() +"_Sender_No_KEY";
    private static final String SENDER_NAME_KEY = AppConfig.getKeyPrefix() +"_Sender_Name_KEY";
    private static final String SENDER_LIMIT_KEY = AppConfig.getKeyPrefix() +"_Sender_Limit_KEY";

    /**
     * These keys are package-private; they let getInt and getString, which are usable from this
     * package, read the charge and flags.
     */
    static final String VERIFY_CHARGE_KEY = AppConfig.getKeyPrefix() +"_Verify_Charge_KEY";
    static final String IMPS_STATUS_KEY = AppConfig.getKeyPrefix() +"_IMPS_Status_KEY";
    static final String NEFT_STATUS_KEY = AppConfig.getKeyPrefix() +"_NEFT_Status_KEY";
    static final String LOCATION_ENABLE_KEY = AppConfig.getKeyPrefix() +"_LOCATION_Enable_KEY";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    public SenderPreferences(Context context) {
        // The file itself is named by SEND_TOKEN_KEY, so a different prefix opens a different
        // file.
        preferences = context.getSharedPreferences(SEND_TOKEN_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is absent. A key stored as a String makes this throw
     * ClassCastException.
     */
    int getInt(final String key, final int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
    public String getString(final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
    /**
     * The id goes under SENDER_NO_KEY as an int, and the mobile under SENDER_MOB_KEY as a String.
     * Reading a key with the other type throws ClassCastException, so callers must pair getInt or
     * getString with the matching key.
     */
    public void saveSenderDetails(int SenderId,String SenderNo, String SenderName,String SenderLimit,String VerifyCharge,int IMPSStatus,int NEFTStatus,int LocationEnable) {
        // A fresh editor is taken for each save, and apply commits all eight puts together,
        // writing to disk in the background.
        editor = preferences.edit();
        editor.putInt(SENDER_NO_KEY, SenderId);
        editor.putString(SENDER_MOB_KEY, SenderNo);
        editor.putString(SENDER_NAME_KEY, SenderName);
        editor.putString(SENDER_LIMIT_KEY, SenderLimit);
        editor.putString(VERIFY_CHARGE_KEY, VerifyCharge);
        editor.putInt(IMPS_STATUS_KEY, IMPSStatus);
        editor.putInt(NEFT_STATUS_KEY, NEFTStatus);
        editor.putInt(LOCATION_ENABLE_KEY, LocationEnable);
        editor.apply();
    }
}
