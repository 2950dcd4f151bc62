/*
 * Posts a header-only GNTL request under the given method name. It collects the NEWS text of each
 * reply row into a list and hands that list to the callback in deliver.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.StringListCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the notifications; each STMSG row carries its text in NEWS, as the news list does.
 */
public class AsyncListRequest extends SoapTask {

    StringListCallback callback;
    /**
     * One task object fills this list; the callback receives this list itself.
     */
    ArrayList<String> items = new ArrayList<>();

    public AsyncListRequest(Context context, StringListCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void sendRequest(String method) {
        post(method, MrRequestBuilder.buildHeaderOnlyRequest("GNTL"), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        for (int i = 0; i < rows.length(); i++) {
            // getString throws JSONException for any row that lacks NEWS.
            items.add(rows.getJSONObject(i).getString("NEWS"));
        }
    }

    @Override
    void deliver() {
        callback.onResult(items);
    }
}
