/*
 * Sends an MDID request holding the stored mobile number and SMS password, both trimmed, and the
 * given device id, then hands the callback the reply's STMSG, whatever its code, or the error
 * text.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.InterfaceLib.ResultCallback;

/**
 * Maps this device's id to the logged-in member (MapDeviceID).
 */
public class DeviceMapTask extends SoapTask {

    ResultCallback callback;
    String deviceId;

    public DeviceMapTask(Context context, ResultCallback callback, String deviceId) {
        super(context);
        this.callback = callback;
        this.deviceId = deviceId;
    }

    public void callService(String method, boolean showProgress) {
        String request = "<MRREQ><REQTYPE>MDID</REQTYPE>"
                + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD>"
                + "<DID>" + deviceId + "</DID>"
                + "</MRREQ>";
        post(method, request, showProgress);
    }

    @Override
    void deliver() {
        // setStatus fills message before deliver on success, on a non-zero code and on failure
        // alike.
        callback.onResult(message);
    }
}
