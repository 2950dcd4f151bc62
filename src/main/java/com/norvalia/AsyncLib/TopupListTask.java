package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ReportBean;
import com.norvalia.InterfaceLib.ListResponseListener;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the top-ups given to a member in a date range into topupList, with the member's
 * outstanding (OS) in outstandingAmount. The columns name the reply fields for firm, member code,
 * order date, order amount, payment mode, top-up date and top-up amount.
 */
public class TopupListTask extends SoapTask {

    public static ArrayList<ReportBean> topupList = new ArrayList<>();
    public static String outstandingAmount = "";

    ListResponseListener callback;
    String memberCode, fromDate, toDate;
    ArrayList<ReportBean> reports = new ArrayList<>();

    public TopupListTask(Context context, ListResponseListener callback, String memberCode, String fromDate,
                         String toDate, String... columns) {
        super(context, columns);
        this.callback = callback;
        this.memberCode = memberCode;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public void callWebService(String method) {
        post(method, MrRequestBuilder.getXMLFromTracnList(memberCode, fromDate, toDate), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        readReports(resp);
        topupList = reports;
        outstandingAmount = resp.optString("OS");
    }

    void readReports(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ReportBean bean = new ReportBean();
            bean.setFirmName(col(row, 0));
            bean.setMemberCode(col(row, 1));
            bean.setOrderDate(col(row, 2));
            bean.setOrderAmount(col(row, 3));
            bean.setPaymentMode(col(row, 4));
            bean.setTopupDate(col(row, 5));
            bean.setTopupAmount(col(row, 6));
            reports.add(bean);
        }
    }

    @Override
    void deliver() {
        callback.onListReceived(reports);
    }
}
