/*
 * Passes its constructor arguments straight to LastRechargeTask and runs callService with the
 * given method name, adding no state of its own.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.LastRechargeCallback;

/**
 * LastRechargeTask as called by the mini statement tile.
 */
public class AsyncLastRecharge extends LastRechargeTask {

    public AsyncLastRecharge(Context context, LastRechargeCallback callback, String... columns) {
        super(context, callback, columns);
    }

    public void fetchLastRecharge(String method) {
        callService(method);
    }
}
