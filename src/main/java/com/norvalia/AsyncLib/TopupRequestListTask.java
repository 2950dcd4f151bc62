package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TopupRequestBean;
import com.norvalia.InterfaceLib.TopupRequestListCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the pending top-up requests of the down-line into requestList, which the top-up request
 * screen shows. The columns name the reply fields for firm, order id, order amount, member code,
 * top-up amount, bank, payment mode, discount %, discount Rs, order date, wallet type and wallet
 * name.
 */
public class TopupRequestListTask extends SoapTask {

    public static ArrayList<TopupRequestBean> requestList = new ArrayList<>();

    TopupRequestListCallback callback;

    public TopupRequestListTask(Context context, TopupRequestListCallback callback, String[] columns) {
        super(context, columns);
        this.callback = callback;
    }

    public void fetchTopupRequests(String method) {
        post(method, MrRequestBuilder.getXMLFromTransactionReport(), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        requestList.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            TopupRequestBean bean = new TopupRequestBean();
            bean.setFirmName(col(row, 0));
            bean.setOrderId(col(row, 1));
            bean.setOrderAmount(col(row, 2));
            bean.setMemberCode(col(row, 3));
            bean.setTopupAmount(col(row, 4));
            bean.setBankName(col(row, 5));
            bean.setPaymentMode(col(row, 6));
            bean.setDiscPer(col(row, 7));
            bean.setDiscRs(col(row, 8));
            bean.setOrderDate(col(row, 9));
            bean.setWalletType(col(row, 10));
            bean.setWalletName(col(row, 11));
            requestList.add(bean);
        }
    }

    @Override
    void deliver() {
        callback.onTopupRequestList(requestList);
    }
}
