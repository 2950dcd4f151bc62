package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.RechargeBean;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the member's last recharges. The columns name the reply fields for transaction no,
 * service name, customer no, amount, status, date, operator id, status message, service id and
 * service type.
 */
public class LastRechargeTask extends SoapTask {

    /**
     * The recharges of the last successful reply, shown by LastRecharge.
     */
    public static ArrayList<RechargeBean> rechargeList = new ArrayList<>();

    LastRechargeCallback callback;
    ArrayList<RechargeBean> recharges = new ArrayList<>();

    public LastRechargeTask(Context context, LastRechargeCallback callback, String... columns) {
        super(context, columns);
        this.callback = callback;
    }

    public void callService(String method) {
        post(method, MrRequestBuilder.getXMLFromLastRecharge(), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            RechargeBean bean = new RechargeBean();
            bean.setTrnNo(col(row, 0));
            bean.setServiceName(col(row, 1));
            bean.setCustomerNo(col(row, 2));
            bean.setAmount(col(row, 3));
            bean.setStatus(col(row, 4));
            bean.setTrnDate(col(row, 5));
            bean.setOperatorId(col(row, 6));
            bean.setStatusMessage(col(row, 7));
            bean.setServiceId(col(row, 8));
            bean.setServiceType(col(row, 9));
            recharges.add(bean);
        }
        rechargeList = recharges;
    }

    @Override
    void deliver() {
        callback.onLastRecharge(recharges);
    }
}
