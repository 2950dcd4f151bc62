package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wallet call: recharge or bill payment from the wallet, discount redeem, top-up transfer or
 * balance enquiry. On success the new balance and discount are read from the reply fields named
 * balanceKey and discountKey (and the outstanding from OS) into AppPrefs. The callback gets STMSG.
 */
public class WalletPaymentTask extends SoapTask {

    ResultCallback callback;
    /**
     * Customer number, DTH customer id or member code.
     */
    String orderId;
    double amount;
    /**
     * Wallet type.
     */
    int type;
    /**
     * Top-up/special recharge flag (STV), or the voucher flag of a top-up.
     */
    String remarks;
    /**
     * Operator code.
     */
    String mode;
    String balanceKey, discountKey;
    boolean showProgress;

    public WalletPaymentTask(Context context, ResultCallback callback, String orderId, double amount, int type,
                             String remarks, String mode, String balanceKey, String discountKey, String showProgress) {
        super(context);
        this.callback = callback;
        this.orderId = orderId;
        this.amount = amount;
        this.type = type;
        this.remarks = remarks;
        this.mode = mode;
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
        this.showProgress = showProgress.equalsIgnoreCase("TRUE");
    }

    public void callMethod(String method) {
        post(method, buildRequest(method), showProgress);
    }

    String buildRequest(String method) {
        switch (method) {
            case "GetBalance":
                return MrRequestBuilder.buildTypedRequest("GBAL", type);
            case "RedeemDiscount":
                return MrRequestBuilder.getXMLFromRedeem(amount);
            case "TopupTransfer":
                return MrRequestBuilder.getXMLFromTopup(orderId, amount, type, remarks);
            case "DTHRecharge":
                return MrRequestBuilder.getXMLFromCouponDebit(orderId, amount, remarks, mode);
            case "PostPaidBillPay":
                return MrRequestBuilder.getXMLFromPPBPending(orderId, amount, mode);
            default:
                return MrRequestBuilder.getXMLFromMerchantPayment(orderId, amount, remarks, mode);
        }
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        if (!balanceKey.isEmpty() && resp.has(balanceKey)) {
            AppPrefs.setBalance(resp.getString(balanceKey));
        }
        if (!discountKey.isEmpty() && resp.has(discountKey)) {
            AppPrefs.setDiscount(resp.getString(discountKey));
        }
        if (resp.has("OS")) {
            AppPrefs.setOutstanding(resp.getString("OS"));
        }
    }

    @Override
    void deliver() {
        callback.onResult(message);
    }
}
