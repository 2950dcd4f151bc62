/*
 * Stores and reads the current sender's settings in one private SharedPreferences file, using keys
 * that all begin with the configured key prefix. saveSettings writes every value in one batch. The
 * transfer screen reads back the mobile number, the log id and the IMPS, NEFT and location flags,
 * and gets 0 or the given default when nothing was saved.
 */
package com.solritra.ekomoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.AppConfig;

public class SenderPrefs {
    /**
     * Used as the name of the preferences file itself, not as a key inside it.
     */
    private static final String TOKEN_KEY = AppConfig.getKeyPrefix() + "_isSendToken";
    private static final String SENDER_NO_KEY = AppConfig.getKeyPrefix() + "_Sender_No_KEY";
    public static final String SENDER_MOB_KEY = AppConfig.getKeyPrefix() + "_Sender_Mob_No_KEY";
    public static final String SENDER_NAME_KEY = AppConfig.getKeyPrefix() + "_Sender_Name_KEY";
    public static final String SENDER_LIMIT_KEY = AppConfig.getKeyPrefix() + "_Sender_Limit_KEY";
    static final String VERIFY_CHARGE_KEY = AppConfig.getKeyPrefix() + "_Verify_Charge_KEY";
    static final String IMPS_STATUS_KEY = AppConfig.getKeyPrefix() + "_IMPS_Status_KEY";
    static final String NEFT_STATUS_KEY = AppConfig.getKeyPrefix() + "_NEFT_Status_KEY";
    static final String LOCATION_ENABLE_KEY =AppConfig.getKeyPrefix() + "_LOCATION_Enable_KEY" ;
    static final String LOGID_ENABLE_KEY =AppConfig.getKeyPrefix() + "_Logid_Enable_KEY" ;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    public SenderPrefs(Context context) {
        preferences = context.getSharedPreferences(TOKEN_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Package-private, so only classes in this package read the int flags.
     */
    int readInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
    public String readString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
    /**
     * senderToken is stored under SENDER_NO_KEY, while senderNo goes to SENDER_MOB_KEY. apply
     * updates memory at once and writes to disk in the background, so reads right after this call
     * already see the new values.
     */
    public void saveSettings(int senderToken, String senderNo, String senderName, String senderLimit, String verifyCharge, int impsStatus, int neftStatus, int locationStatus,String logIdStatus) {
        editor = preferences.edit();
        editor.putInt(SENDER_NO_KEY, senderToken);
        editor.putString(SENDER_MOB_KEY, senderNo);
        editor.putString(SENDER_NAME_KEY,senderName);
        editor.putString(SENDER_LIMIT_KEY,senderLimit);
        editor.putString(VERIFY_CHARGE_KEY,verifyCharge);
        editor.putInt(IMPS_STATUS_KEY,impsStatus);
        editor.putInt(NEFT_STATUS_KEY, neftStatus);
        editor.putInt(LOCATION_ENABLE_KEY, locationStatus);
        editor.putString(LOGID_ENABLE_KEY, logIdStatus);
        editor.apply();
    }
}
