/*
 * Builds the member registration request once, in the constructor, from the fifteen given fields,
 * posts it with a progress dialog when callMethod runs, and passes the reply's STMSG or the error
 * text to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.MrRequestBuilder;

/**
 * Registers a new down-line member.
 */
public class MemberRegistrationTask extends SoapTask {

    ResultCallback callback;
    String request;

    public MemberRegistrationTask(Context context, ResultCallback callback, String firstName, String firmName,
                                  String lastName, String mobileNo, String email, String groupId, String patternId,
                                  String schemeId, String panNo, String aadharNo, String stateId, String pincode,
                                  String city, String address, String firmAddress) {
        super(context);
        this.callback = callback;
        // The request string is fixed here, so calling callMethod again posts the same
        // registration; new field values need a new task.
        request = MrRequestBuilder.getXMLFromMemberRegistration(firstName, firmName, lastName, mobileNo, email,
                groupId, patternId, schemeId, panNo, aadharNo, stateId, pincode, city, address, firmAddress);
    }

    public void callMethod(String method) {
        post(method, request, true);
    }

    @Override
    void deliver() {
        callback.onResult(message);
    }
}
