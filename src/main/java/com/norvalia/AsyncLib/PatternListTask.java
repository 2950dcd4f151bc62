/*
 * Posts a list request, GPL by default, and on a reply with STCODE "0" reads each STMSG row's id
 * and name through the two caller field names. Subclasses change the request through buildRequest,
 * the bean fields through toBean, and the storage target through table and the column fields,
 * which onSuccess reads only when the reply arrives. The beans go to the callback; when table is
 * set, the rows replace that table.
 */
package com.norvalia.AsyncLib;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PatternListCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the discount patterns the member may give; they replace the local pattern table. The
 * columns name the reply fields for id and name.
 */
public class PatternListTask extends SoapTask {

    PatternListCallback callback;
    /**
     * Local table and its id and name columns; no table means the list is not stored.
     */
    String table = DatabaseHelper.TABLE_PATTERN, idColumn = "PatternID", nameColumn = "PatternName";
    ArrayList<MemberBean> list = new ArrayList<>();

    public PatternListTask(Context context, PatternListCallback callback, String idField, String nameField) {
        super(context, idField, nameField);
        this.callback = callback;
    }

    public void callMethod(String method) {
        post(method, buildRequest(), true);
    }

    /**
     * callService and callMethod are the same entry point under two names.
     */
    public void callService(String method) {
        callMethod(method);
    }

    String buildRequest() {
        return MrRequestBuilder.buildHeaderOnlyRequest("GPL");
    }

    MemberBean toBean(String id, String name) {
        MemberBean bean = new MemberBean();
        bean.setPairKey(id);
        bean.setPairValue(name);
        return bean;
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        ArrayList<ContentValues> tableRows = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            list.add(toBean(col(row, 0), col(row, 1)));

            ContentValues values = new ContentValues();
            values.put(idColumn, col(row, 0));
            values.put(nameColumn, col(row, 1));
            // Every stored row is tagged with the logged-in mobile number from AppPrefs.
            values.put("MobileNumber", AppPrefs.getMobileNumber());
            tableRows.add(values);
        }
        // Rows are still built when table is null, but only the beans are kept.
        if (table != null) {
            saveRows(table, tableRows);
        }
    }

    @Override
    void deliver() {
        callback.onListLoaded(list);
    }
}
