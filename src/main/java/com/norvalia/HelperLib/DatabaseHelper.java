/*
 * Owns one SQLite file with nine tables created together on first open. Its thin query, delete and
 * insert helpers open the readable or writable database on each call. Query helpers return a live
 * Cursor that the caller must close. Writes take effect at once with no transaction around them.
 * Many methods only forward to another, sometimes with the arguments reordered, so both names
 * reach the same SQL.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.BeansLib.StateBean;

import java.util.ArrayList;

/**
 * The app's local database: operators and members downloaded after login, states, patterns,
 * groups, saved login, the mobile numbers that passed the login OTP, and a small settings table.
 * The service/member list tasks fill their tables through getWritableDatabase().
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mrecharge.db";
    /**
     * onCreate runs only when the file does not yet exist, and onUpgrade does nothing, so raising
     * this number alone leaves existing tables as they were.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The second name on these lines holds the same table string, so code using either name
     * reaches the same table.
     */
    public static final String TABLE_OPERATOR = "OperatorList", operatorTable = TABLE_OPERATOR;
    public static final String TABLE_MEMBER = "MemberList", memberSearchType = TABLE_MEMBER;
    public static final String TABLE_STATE = "StateList", STATE_TABLE = TABLE_STATE;
    public static final String TABLE_PATTERN = "PatternList", patternTableName = TABLE_PATTERN;
    public static final String TABLE_GROUP = "GroupList";
    public static final String SAVED_LOGIN_TABLE = "SavedLogin";
    public static final String THEME_TABLE = "ThemeTable";
    // mobile numbers that have passed the login OTP on this device
    public static final String USER_TABLE = "UserMobile", MOBILE_TABLE = USER_TABLE, TABLE_NAME = USER_TABLE;
    public static final String EB_BANK_TABLE = "EBBankList";
    private static final String CONFIG_TABLE = "AppConfig";
    public static final String DEFAULT_CONFIG_KEY = "DefaultConfig";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Helpers and raw queries must use these column names as spelled, such as Commision in
     * MemberList, and MemberId in StateList, which holds the state id.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_OPERATOR + " (OperatorID TEXT, ServiceName TEXT, SMSCode TEXT, ServiceID TEXT,"
                + " ServiceType TEXT, ServiceMode TEXT, PLANS_LINK TEXT, UBServices INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_MEMBER + " (MemberName TEXT, MemberCode TEXT, MemberId TEXT, FirmName TEXT,"
                + " MobileNumber TEXT, Commision TEXT, Balance TEXT, DMRBal TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STATE + " (MemberId INTEGER, STATE_NAME TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PATTERN + " (PatternID TEXT, PatternName TEXT, MobileNumber TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " (GroupID TEXT, GroupName TEXT, MobileNumber TEXT)");
        db.execSQL("CREATE TABLE " + SAVED_LOGIN_TABLE + " (UserID TEXT, Password TEXT)");
        db.execSQL("CREATE TABLE " + THEME_TABLE + " (Themename TEXT)");
        db.execSQL("CREATE TABLE " + USER_TABLE + " (MobileNumber TEXT, Status TEXT)");
        // ConfigKey is the primary key, which lets setInt replace a key's row instead of adding a
        // second one.
        db.execSQL("CREATE TABLE " + CONFIG_TABLE + " (ConfigKey TEXT PRIMARY KEY, ConfigValue INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllRows(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public Cursor getCursor(String table) {
        return getAllRows(table);
    }

    /**
     * The value is bound as a parameter, but the column name is joined into the SQL text, so it
     * must be a real column of the table.
     */
    public Cursor getRowsWhere(String table, String column, String value) {
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    public Cursor queryCursor(String table, String column, String value) {
        return getRowsWhere(table, column, value);
    }

    public Cursor queryByColumn(String table, String column, String value) {
        return getRowsWhere(table, column, value);
    }

    /**
     * serviceTypes is one type or a comma list such as "1,2,3".
     */
    public Cursor getRowsByServiceType(String table, String serviceTypes) {
        // split drops trailing empty parts, so "1,2," gives two types. Spaces are kept, so "1, 2"
        // looks for " 2" and misses a row holding "2". An empty string gives one empty type.
        String[] types = serviceTypes.split(",");
        // One placeholder per type: "1,2,3" gives three parts, so the loop adds two ",?" after the
        // first "?", making ServiceType IN (?,?,?).
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < types.length; i++) {
            marks.append(",?");
        }
        return getReadableDatabase().query(table, null, "ServiceType IN (" + marks + ")", types, null, null, null);
    }

    /**
     * Members whose firm, name or mobile number contains the text.
     */
    public Cursor searchRows(String text, String table) {
        // The text is bound, yet any % or _ inside it still acts as a LIKE wildcard. An empty text
        // gives "%%", which matches every row where any of the three columns is not null.
        String like = "%" + text + "%";
        return getReadableDatabase().query(table, null, "FirmName LIKE ? OR MemberName LIKE ? OR MobileNumber LIKE ?",
                new String[]{like, like, like}, null, null, null);
    }

    /**
     * The same search, with the table and text arguments in the opposite order.
     */
    public Cursor searchMembers(String table, String text) {
        return searchRows(text, table);
    }

    public Cursor getRecords(String query, String table) {
        return getReadableDatabase().rawQuery(query, null);
    }

    public Cursor runQuery(String query, String table) {
        return getRecords(query, table);
    }

    public void clearTable(String table) {
        // A null where clause deletes every row but keeps the table and its columns.
        getWritableDatabase().delete(table, null, null);
    }

    public void deleteAll(String table) {
        clearTable(table);
    }

    public void insertStates(String table, ArrayList<StateBean> states) {
        // Opens the writable database once for the whole list and inserts each state separately.
        // insert returns -1 instead of throwing on failure, so a failed row is skipped and the
        // rest still go in. An empty list inserts nothing.
        SQLiteDatabase db = getWritableDatabase();
        for (StateBean state : states) {
            ContentValues values = new ContentValues();
            values.put("MemberId", state.getStateId());
            values.put("STATE_NAME", state.getStateName());
            db.insert(table, null, values);
        }
    }

    public void saveCredentials(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("Password", password);
        // A plain insert into a table with no key, so each call adds a row and earlier saved
        // logins stay until the table is cleared.
        getWritableDatabase().insert(SAVED_LOGIN_TABLE, null, values);
    }

    /**
     * Fits tables that have both MobileNumber and Status columns, which among those created here
     * is only UserMobile.
     */
    public void insertRecord(String table, String mobileNumber, String status) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", mobileNumber);
        values.put("Status", status);
        getWritableDatabase().insert(table, null, values);
    }

    public void updateMobileNo(String table, String newMobileNo, String oldMobileNo) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", newMobileNo);
        // Changes every row whose MobileNumber equals the old number; if none match, nothing
        // changes and no row is added.
        getWritableDatabase().update(table, values, "MobileNumber = ?", new String[]{oldMobileNo});
    }

    public void setInt(String key, int value) {
        ContentValues values = new ContentValues();
        values.put("ConfigKey", key);
        values.put("ConfigValue", value);
        // CONFLICT_REPLACE works on the ConfigKey primary key: setInt("K", 1) followed by
        // setInt("K", 2) leaves a single row for K holding 2.
        getWritableDatabase().insertWithOnConflict(CONFIG_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
