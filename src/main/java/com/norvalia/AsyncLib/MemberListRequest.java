/*
 * Posts the member list request and, on a reply with STCODE "0", reads each STMSG row through the
 * caller's eight column names into a MemberInfoBean and a matching table row. The beans go to the
 * callback; the table rows replace the whole member table in one pass after the loop.
 */
package com.norvalia.AsyncLib;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.BeansLib.MemberInfoBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the down-line members; the list replaces the local member table. The columns name the
 * reply fields for firm, member name, mobile no, commission, balance, member id, member code and
 * DMR balance.
 */
public class MemberListRequest extends SoapTask {

    MemberListCallback callback;
    ArrayList<MemberInfoBean> members = new ArrayList<>();

    public MemberListRequest(Context context, MemberListCallback callback, String... columns) {
        super(context, columns);
        this.callback = callback;
    }

    public void requestMemberList(String method) {
        post(method, MrRequestBuilder.getXMLFromGeneralMoneyLogic(), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        // Rows are gathered first and saved only after every row has parsed, so a row that throws
        // leaves the stored member table as it was.
        ArrayList<ContentValues> tableRows = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            MemberInfoBean bean = new MemberInfoBean();
            bean.setFirmName(col(row, 0));
            bean.setMemberName(col(row, 1));
            bean.setMobileNumber(col(row, 2));
            bean.setCommission(col(row, 3));
            bean.setBalance(col(row, 4));
            bean.setMemberId(col(row, 5));
            bean.setMemberCode(col(row, 6));
            bean.setDmrBalance(col(row, 7));
            members.add(bean);

            ContentValues values = new ContentValues();
            values.put("FirmName", bean.getFirmName());
            values.put("MemberName", bean.getMemberName());
            values.put("MobileNumber", bean.getMobileNo());
            values.put("Commision", bean.getCommission());
            values.put("Balance", bean.getBalance());
            values.put("MemberId", bean.getMemberId());
            values.put("MemberCode", bean.getMemberCode());
            values.put("DMRBal", bean.getDmrBalance());
            tableRows.add(values);
        }
        // A successful reply with no rows, for example an STMSG that is neither an array nor an
        // object, still empties the member table, since saveRows deletes before inserting.
        saveRows(DatabaseHelper.TABLE_MEMBER, tableRows);
    }

    @Override
    void deliver() {
        callback.onMemberListLoaded(members);
    }
}
