/*
 * Posts a mobile number change built from the old and new numbers under the given method name. It
 * hands the task's message, not a parsed reply, to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.MrRequestBuilder;

public class ChangeMobileNoTask extends SoapTask {

    ResultCallback callback;
    String oldMobileNo, newMobileNo;

    public ChangeMobileNoTask(Context context, ResultCallback callback, String oldMobileNo, String newMobileNo) {
        super(context);
        this.callback = callback;
        this.oldMobileNo = oldMobileNo;
        this.newMobileNo = newMobileNo;
    }

    public void callService(String method) {
        post(method, MrRequestBuilder.getXMLFromChangeMobile(oldMobileNo, newMobileNo), true);
    }

    @Override
    void deliver() {
        callback.onResult(message);
    }
}
