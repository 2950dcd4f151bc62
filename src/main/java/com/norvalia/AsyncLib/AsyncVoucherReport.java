/*
 * Builds a voucher list request from the date range, member code and wallet type, and posts it
 * under the given method name. Each reply row is mapped into a VoucherBean by column position, and
 * the collected beans go to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.VoucherBean;
import com.norvalia.InterfaceLib.VoucherListCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the voucher entries of a member and wallet in a date range. The columns name the reply
 * fields for voucher no, member code, firm, voucher date, reference no, amount and remarks.
 */
public class AsyncVoucherReport extends SoapTask {

    VoucherListCallback callback;
    String fromDate, toDate, memberCode;
    /**
     * Sent as it is in the request along with the dates and member code.
     */
    int walletType;
    ArrayList<VoucherBean> vouchers = new ArrayList<>();

    /**
     * onSuccess asks col for indexes 0 to 6, mapped in turn from voucher no to remarks, so the
     * column names must be passed in that order.
     */
    public AsyncVoucherReport(Context context, String fromDate, String toDate, VoucherListCallback callback,
                              String memberCode, int walletType, String... columns) {
        super(context, columns);
        this.callback = callback;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.memberCode = memberCode;
        this.walletType = walletType;
    }

    public void callWebService(String method) {
        post(method, MrRequestBuilder.getXMLFromvoucherList(fromDate, toDate, memberCode, walletType), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        for (int i = 0; i < rows.length(); i++) {
            // Each reply row yields exactly one bean, appended in reply order.
            JSONObject row = rows.getJSONObject(i);
            VoucherBean bean = new VoucherBean();
            bean.setVoucherNo(col(row, 0));
            bean.setMemberCode(col(row, 1));
            bean.setFirmName(col(row, 2));
            bean.setVoucherDate(col(row, 3));
            bean.setRefNo(col(row, 4));
            bean.setAmount(col(row, 5));
            bean.setRemarks(col(row, 6));
            vouchers.add(bean);
        }
    }

    @Override
    void deliver() {
        callback.onVouchersLoaded(vouchers);
    }
}
