/*
 * Sends one lookup built from trnNo and customerMobile through the inherited post, with progress
 * shown, then turns each reply row into a TransactionStatusBean by column position. onSuccess
 * appends the rows to transactions and publishes a copy in the static transactionList. deliver
 * hands transactions itself to the listener.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.BeansLib.TransactionStatusBean;
import com.norvalia.InterfaceLib.TransactionStatusListener;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Looks transactions up by transaction no or by customer mobile into transactionList. The columns
 * name the reply fields for transaction no, date, customer mobile, amount, status text, service
 * name, service id, service type and operator id.
 */
public class TransactionStatusTask extends SoapTask {

    /**
     * Replaced by a new list on each successful reply rather than cleared. Being static, it holds
     * the rows of whichever task succeeded last.
     */
    public static ArrayList<TransactionBean> transactionList = new ArrayList<>();

    TransactionStatusListener callback;
    String trnNo, customerMobile;
    /**
     * Belongs to one task and is never cleared, so a second callWebService on the same task
     * appends its rows after the first reply's.
     */
    ArrayList<TransactionStatusBean> transactions = new ArrayList<>();

    public TransactionStatusTask(Context context, TransactionStatusListener callback, String trnNo,
                                 String customerMobile, String... columns) {
        super(context, columns);
        this.callback = callback;
        this.trnNo = trnNo;
        this.customerMobile = customerMobile;
    }

    public void callWebService(String method) {
        post(method, MrRequestBuilder.getXMLFromBankReceipt(trnNo, customerMobile), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            TransactionStatusBean bean = new TransactionStatusBean();
            // Positions are fixed, from 0 for the transaction no to 8 for the operator id,
            // matching the column order in the class comment.
            bean.setTransactionNo(col(row, 0));
            bean.setTransactionDate(col(row, 1));
            bean.setCustomerMobile(col(row, 2));
            bean.setAmount(col(row, 3));
            bean.setStatusText(col(row, 4));
            bean.setServiceName(col(row, 5));
            bean.setServiceId(col(row, 6));
            bean.setServiceType(col(row, 7));
            bean.setOperatorId(col(row, 8));
            transactions.add(bean);
        }
        transactionList = new ArrayList<TransactionBean>(transactions);
    }

    @Override
    void deliver() {
        callback.onStatusLoaded(transactions);
    }
}
