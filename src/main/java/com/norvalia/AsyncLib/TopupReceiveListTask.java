/*
 * Reuses TopupListTask's row reading and callback but posts a GTRCL date range request and, on
 * success, stores the rows in receiveList instead of topupList.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ReportBean;
import com.norvalia.InterfaceLib.ListResponseListener;
import com.norvalia.MrRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the top-ups the member received in a date range into receiveList. The columns are those
 * of TopupListTask.
 */
public class TopupReceiveListTask extends TopupListTask {

    public static ArrayList<ReportBean> receiveList = new ArrayList<>();

    public TopupReceiveListTask(Context context, ListResponseListener callback, String fromDate, String toDate,
                                String... columns) {
        // The member code is passed empty because this request carries only the date range.
        super(context, callback, "", fromDate, toDate, columns);
    }

    @Override
    public void callWebService(String method) {
        post(method, MrRequestBuilder.buildDateRangeRequest("GTRCL", fromDate, toDate), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        readReports(resp);
        // The reply's OS field is not read here, so outstandingAmount and topupList keep the
        // values of the last top-up list reply.
        receiveList = reports;
    }
}
