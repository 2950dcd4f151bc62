package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.MrRequestBuilder;

/**
 * A call that sends only the login credentials, such as the click-to-call requests. Non-empty
 * balanceKey and discountKey name the reply fields to store as balance and discount.
 */
public class WebServiceTask extends WalletPaymentTask {

    public WebServiceTask(Context context, ResultCallback callback, String balanceKey, String discountKey) {
        super(context, callback, "", 0, 0, "", "", balanceKey, discountKey, "TRUE");
    }

    @Override
    String buildRequest(String method) {
        return MrRequestBuilder.buildHeaderOnlyRequest(method.equals("GetClickToCallCounter") ? "GCTCC" : "CTCR");
    }
}
