/*
 * Builds the profile edit request once, in the constructor, from the given fields, posts it with a
 * progress dialog when callWebService runs, and hands the reply's STMSG or the error text to the
 * callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.MrRequestBuilder;

public class EditProfileTask extends SoapTask {

    ResultCallback callback;
    String request;

    public EditProfileTask(Context context, ResultCallback callback, String firm, String firstName, String lastName,
                           String address, String aadharNo, String panNo, String pincode, String stateId, String email) {
        super(context);
        this.callback = callback;
        request = MrRequestBuilder.getXMLFromEditProfile(firm, firstName, lastName, address, aadharNo, panNo,
                pincode, stateId, email);
    }

    public void callWebService(String method) {
        post(method, request, true);
    }

    @Override
    void deliver() {
        callback.onResult(message);
    }
}
