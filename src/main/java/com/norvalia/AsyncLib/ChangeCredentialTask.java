/*
 * Chooses the request builder by method name and posts the old and new values. deliver then passes
 * the task's message to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.MrRequestBuilder;

/**
 * Changes the login password (ChangePassword) or the SMS PIN (ChangeSMSPin).
 */
public class ChangeCredentialTask extends SoapTask {

    ResultCallback callback;
    String oldValue, newValue;

    public ChangeCredentialTask(Context context, ResultCallback callback, String oldValue, String newValue) {
        super(context);
        this.callback = callback;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public void start(String method) {
        // Only the exact name ChangeSMSPin builds the PIN request. Any other method name,
        // including a misspelled one, builds the password change request.
        String request = method.equals("ChangeSMSPin")
                ? MrRequestBuilder.getXMLFromPassbookChangePin(oldValue, newValue)
                : MrRequestBuilder.getXMLFromChangePassword(oldValue, newValue);
        post(method, request, true);
    }

    @Override
    void deliver() {
        callback.onResult(message);
    }
}
