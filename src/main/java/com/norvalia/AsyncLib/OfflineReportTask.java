/*
 * Posts an OFFTRNREP request for a date range, service code and status, and on a reply with STCODE
 * "0" reads each STMSG row into an OfflineReportBean. Unlike the column-driven tasks it reads
 * fixed field names, so the constructor passes SoapTask no columns. The beans go to the callback
 * and a copy replaces the static resultList.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.OfflineReportBean;
import com.norvalia.BeansLib.OfflineTransaction;
import com.norvalia.InterfaceLib.OfflineReportCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the offline (utility) transactions of a date range, service and status into resultList.
 */
public class OfflineReportTask extends SoapTask {

    public static ArrayList<OfflineTransaction> resultList = new ArrayList<>();

    OfflineReportCallback callback;
    String fromDate, toDate, serviceCode, status;
    ArrayList<OfflineReportBean> transactions = new ArrayList<>();

    public OfflineReportTask(Context context, OfflineReportCallback callback, String fromDate, String toDate,
                             String serviceCode, String status) {
        super(context);
        this.callback = callback;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.serviceCode = serviceCode;
        this.status = status;
    }

    public void callService(String method) {
        post(method, MrRequestBuilder.getXMLFromStatusRequestHead("OFFTRNREP", fromDate, toDate, serviceCode, status),
                true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            OfflineReportBean bean = new OfflineReportBean();
            // getString throws when a row lacks any of these fields, so one incomplete row makes
            // the whole reply report code "-1" and leaves resultList unchanged.
            bean.setTransactionId(row.getString("TRNID"));
            bean.setTransactionDate(row.getString("TRNDATE"));
            bean.setServiceId(row.getString("SERID"));
            bean.setServiceName(row.getString("SERNAME"));
            bean.setCustomerMobile(row.getString("CSTMOB"));
            bean.setAmount(row.getString("AMT"));
            bean.setStatusText(row.getString("STTEXT"));
            transactions.add(bean);
        }
        // The copy gives resultList its own list, typed as OfflineTransaction, separate from the
        // transactions list passed to the callback.
        resultList = new ArrayList<OfflineTransaction>(transactions);
    }

    @Override
    void deliver() {
        callback.onReportReceived(transactions);
    }
}
