/*
 * Adds callWebService, which only forwards to requestMemberList; the request, parsing, table
 * storage and callback are all inherited from MemberListRequest.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.MemberListListener;

/**
 * MemberListRequest as called after a top-up.
 */
public class GetMemberListTask extends MemberListRequest {

    public GetMemberListTask(Context context, MemberListListener callback, String... columns) {
        super(context, callback, columns);
    }

    public void callWebService(String method) {
        requestMemberList(method);
    }
}
