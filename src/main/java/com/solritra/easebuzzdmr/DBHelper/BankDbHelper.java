package com.solritra.easebuzzdmr.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.easebuzzdmr.Beans.BankBean;

import java.util.ArrayList;

/**
 * Keeps the Easebuzz bank list in the app database, in the table the send screen also searches
 * through DatabaseHelper. The table is created here on first use.
 */
public class BankDbHelper extends DatabaseHelper {

    public BankDbHelper(Context context) {
        super(context);
        getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + EB_BANK_TABLE
                + " (BankID TEXT, BankName TEXT, IFSCStatus TEXT, ACC_VER INTEGER)");
    }

    /**
     * The bank's IFSC goes into the IFSCStatus column, which the send screen reads back into the
     * IFSC field when a cached bank is picked.
     */
    public void insertBankList(String table, ArrayList<BankBean> banks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (BankBean bank : banks) {
                ContentValues values = new ContentValues();
                values.put("BankID", bank.getBankId());
                values.put("BankName", bank.getBankName());
                values.put("IFSCStatus", bank.getIfsc());
                values.put("ACC_VER", bank.isAccountVerification() ? 1 : 0);
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }
}
