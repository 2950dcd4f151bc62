/*
 * Registers a complaint: sendRequest builds the request from the complaint type and details and
 * posts it under the given method name. deliver then passes the task's message to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.MrRequestBuilder;

public class ComplaintRegisterTask extends SoapTask {

    ResultCallback callback;
    String complaintType, details;

    public ComplaintRegisterTask(Context context, ResultCallback callback, String complaintType, String details) {
        super(context);
        this.callback = callback;
        this.complaintType = complaintType;
        this.details = details;
    }

    public void sendRequest(String method) {
        post(method, MrRequestBuilder.getXMLFromLYCComplaint(complaintType, details), true);
    }

    @Override
    void deliver() {
        callback.onResult(message);
    }
}
