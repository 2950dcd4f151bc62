/*
 * Posts a complaint lookup built from the complaint id and date, and on a reply with STCODE "0"
 * turns each STMSG row into a ComplaintStatusItem, reading its fields through the caller's column
 * names. The items collect in complaints, which goes to the callback, and a copy becomes the
 * static complaintList. deliver runs after failures too, so the callback can get an empty list;
 * the AppPrefs status code tells the cases apart.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ComplaintBean;
import com.norvalia.BeansLib.ComplaintStatusItem;
import com.norvalia.InterfaceLib.ComplaintReportCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches complaints by complaint id or by date into complaintList, which the complaint status
 * report shows. The columns name the reply fields for id, date, type, description and status;
 * the reply text, when sent, is in REPLY.
 */
public class ComplaintStatusTask extends SoapTask {

    public static ArrayList<ComplaintBean> complaintList = new ArrayList<>();

    ComplaintReportCallback callback;
    String complaintId, complaintDate;
    ArrayList<ComplaintStatusItem> complaints = new ArrayList<>();

    public ComplaintStatusTask(Context context, String complaintId, String complaintDate,
                               ComplaintReportCallback callback, String... columns) {
        super(context, columns);
        this.callback = callback;
        this.complaintId = complaintId;
        this.complaintDate = complaintDate;
    }

    public void callService(String method) {
        post(method, MrRequestBuilder.getXMLFromCms(complaintId, complaintDate), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ComplaintStatusItem item = new ComplaintStatusItem();
            item.setComplaintId(col(row, 0));
            item.setDate(col(row, 1));
            item.setComplaintType(col(row, 2));
            item.setDescription(col(row, 3));
            item.setStatus(col(row, 4));
            // REPLY is read with optString, so a row without it gets an empty reply, while a
            // missing column read by col throws and turns the whole reply into code "-1".
            item.setReply(row.optString("REPLY"));
            complaints.add(item);
        }
        complaintList = new ArrayList<ComplaintBean>(complaints);
    }

    @Override
    void deliver() {
        callback.onReportLoaded(complaints);
    }
}
