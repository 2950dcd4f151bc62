/*
 * Forwards all ten arguments unchanged to WalletPaymentTask. transfer then runs callMethod with
 * the given method name, adding no state of its own.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.ResultCallback;

/**
 * WalletPaymentTask as called by ServiceAdapter.
 */
public class AsyncWalletTransfer extends WalletPaymentTask {

    public AsyncWalletTransfer(Context context, ResultCallback callback, String orderId, double amount, int type,
                               String remarks, String mode, String balanceKey, String discountKey, String showProgress) {
        super(context, callback, orderId, amount, type, remarks, mode, balanceKey, discountKey, showProgress);
    }

    /**
     * This is the same wiring as BalanceTask.sendRequest, under another method name.
     */
    public void transfer(String method) {
        callMethod(method);
    }
}
