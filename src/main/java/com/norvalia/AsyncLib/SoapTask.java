package com.norvalia.AsyncLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Common part of the AsyncLib tasks. A task posts its MRREQ request, wrapped by
 * BasePage.buildSoapEnvelope with the web method name, to Service.asmx and reads MRRESP from the
 * reply text. STCODE and STMSG are stored in AppPrefs as status code and message, "0" meaning
 * success, before the task hands its result to the caller's callback. A failed request or an
 * unreadable reply is stored as code "-1" with an error text.
 */
abstract class SoapTask {

    final Context context;
    /**
     * The reply fields the caller wants read from each STMSG row, in the order the task uses them.
     */
    final String[] columns;
    /**
     * STMSG of the last reply, or the error text.
     */
    String message = "";

    SoapTask(Context context, String... columns) {
        this.context = context;
        this.columns = columns;
    }

    /**
     * Reads a successful reply (STCODE "0").
     */
    void onSuccess(JSONObject resp) throws JSONException {
    }

    /**
     * Hands the result to the caller's callback, after success and failure alike.
     */
    abstract void deliver();

    void post(final String method, String request, final boolean showProgress) {
        // A progress dialog the caller already shows is kept, not stacked; either way it is closed
        // when the reply arrives.
        if (showProgress && !BasePage.isProgressDialogShowing()) {
            BasePage.showProgressDialog(context);
        }
        final String envelope = BasePage.buildSoapEnvelope(request, method);
        StringRequest soapRequest = new StringRequest(Request.Method.POST, AppConfig.getBaseUrl() + "Service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (showProgress) {
                            BasePage.dismissProgressDialog();
                        }
                        try {
                            JSONObject resp = new JSONObject(response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            String code = resp.getString("STCODE");
                            if (code.equals("0")) {
                                onSuccess(resp);
                            }
                            setStatus(code, resp.getString("STMSG"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            setStatus("-1", context.getString(R.string.error_occured));
                        }
                        deliver();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (showProgress) {
                            BasePage.dismissProgressDialog();
                        }
                        setStatus("-1", BasePage.getErrorMessage(context, method, error));
                        deliver();
                    }
                }) {
            @Override
            public byte[] getBody() {
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // No retry: posting again would repeat a payment or transfer.
        soapRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(soapRequest, method);
    }

    void setStatus(String code, String msg) {
        message = msg;
        AppPrefs.setStatusCode(code);
        AppPrefs.setStatusMessage(msg);
    }

    /**
     * The STMSG rows: an array, or a single row sent as an object.
     */
    static JSONArray rows(JSONObject resp) throws JSONException {
        Object stmsg = resp.get("STMSG");
        if (stmsg instanceof JSONArray) {
            return (JSONArray) stmsg;
        }
        JSONArray rows = new JSONArray();
        if (stmsg instanceof JSONObject) {
            rows.put(stmsg);
        }
        return rows;
    }

    /**
     * The value of the caller's index-th column in row.
     */
    String col(JSONObject row, int index) throws JSONException {
        return row.getString(columns[index]);
    }

    /**
     * Replaces the rows of a local table.
     */
    void saveRows(String table, ArrayList<ContentValues> rows) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        dbHelper.deleteAll(table);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (ContentValues row : rows) {
            db.insert(table, null, row);
        }
        db.close();
    }
}
