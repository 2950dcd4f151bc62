/*
 * Adds sendRequest, which only forwards to requestServiceList; the constructor passes all six
 * column names and saveList unchanged, so parsing, optional operator table storage and the
 * callback are inherited.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.ServiceListCallback;

/**
 * ServiceListRequest as called by the transaction report.
 */
public class ServiceListTask extends ServiceListRequest {

    public ServiceListTask(Context context, ServiceListCallback callback, String serviceId, String serviceName,
                           String smsCode, String serviceType, String serviceMode, String operatorId,
                           boolean saveList) {
        super(context, callback, serviceId, serviceName, smsCode, serviceType, serviceMode, operatorId, saveList);
    }

    public void sendRequest(String method) {
        requestServiceList(method);
    }
}
