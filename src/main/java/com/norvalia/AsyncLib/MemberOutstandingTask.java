/*
 * Posts a request built from the member code and wallet type, and on a reply with STCODE "0" reads
 * each STMSG row into an OutstandingBean through seven caller column names plus the BALANCE field.
 * The list is only handed to the listener: nothing is stored in a table or static field.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.OutstandingBean;
import com.norvalia.InterfaceLib.OutstandingListener;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches a member's outstanding in a wallet. The columns name the reply fields for member id,
 * member code, firm, refill, received, debit and outstanding; the member's balance is in BALANCE.
 */
public class MemberOutstandingTask extends SoapTask {

    OutstandingListener callback;
    String memberCode;
    int walletType;
    ArrayList<OutstandingBean> outstandings = new ArrayList<>();

    /**
     * columns needs at least seven names; with fewer, col throws an index error that SoapTask
     * catches and reports as code "-1".
     */
    public MemberOutstandingTask(Context context, OutstandingListener callback, String memberCode, int walletType,
                                 String... columns) {
        super(context, columns);
        this.callback = callback;
        this.memberCode = memberCode;
        this.walletType = walletType;
    }

    public void callService(String method) {
        post(method, MrRequestBuilder.getXMLFromMerchantListWithOrder(memberCode, walletType), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            OutstandingBean bean = new OutstandingBean();
            bean.setMemberId(col(row, 0));
            bean.setMemberCode(col(row, 1));
            bean.setFirmName(col(row, 2));
            bean.setRefill(col(row, 3));
            bean.setReceived(col(row, 4));
            bean.setDebit(col(row, 5));
            bean.setOutstanding(col(row, 6));
            // BALANCE is optional in each row and becomes an empty string when absent.
            bean.setBalance(row.optString("BALANCE"));
            outstandings.add(bean);
        }
    }

    @Override
    void deliver() {
        callback.onOutstandingLoaded(outstandings);
    }
}
