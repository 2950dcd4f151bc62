package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.TopupRequestListCallback;

/**
 * TopupRequestListTask as called by the home grid and the request list.
 */
public class AsyncTopupRequestList extends TopupRequestListTask {

    public AsyncTopupRequestList(Context context, TopupRequestListCallback callback, String[] columns) {
        super(context, callback, columns);
    }
}
