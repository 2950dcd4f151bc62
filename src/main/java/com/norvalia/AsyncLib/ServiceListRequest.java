/*
 * Posts the service list request and, on a reply with STCODE "0", reads each STMSG row through six
 * caller field names into a ServiceBean and a matching table row that also flags bill services.
 * The beans go to the callback; the rows replace the operator table only when saveList is set,
 * after the whole reply has parsed.
 */
package com.norvalia.AsyncLib;

import android.content.ContentValues;
import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ServiceListCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fetches the services/operators the member may use. The columns name the reply fields for
 * service id, service name, SMS code, service type, service mode and operator id. With saveList
 * the list replaces the local operator table.
 */
public class ServiceListRequest extends SoapTask {

    ServiceListCallback callback;
    boolean saveList;
    ArrayList<ServiceBean> services = new ArrayList<>();

    /**
     * The six name arguments become columns in this order, so col index 0 reads the service id
     * field and index 5 the operator id field.
     */
    public ServiceListRequest(Context context, ServiceListCallback callback, String serviceId, String serviceName,
                              String smsCode, String serviceType, String serviceMode, String operatorId,
                              boolean saveList) {
        super(context, serviceId, serviceName, smsCode, serviceType, serviceMode, operatorId);
        this.callback = callback;
        this.saveList = saveList;
    }

    public void requestServiceList(String method) {
        post(method, MrRequestBuilder.getXMLFromSlabList(), true);
    }

    @Override
    void onSuccess(JSONObject resp) throws JSONException {
        JSONArray rows = rows(resp);
        ArrayList<ContentValues> tableRows = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ServiceBean bean = new ServiceBean();
            bean.setServiceId(col(row, 0));
            bean.setServiceName(col(row, 1));
            bean.setSmsCode(col(row, 2));
            bean.setServiceType(col(row, 3));
            bean.setServiceMode(col(row, 4));
            bean.setOperatorId(col(row, 5));
            services.add(bean);

            ContentValues values = new ContentValues();
            values.put("ServiceID", bean.getServiceId());
            values.put("ServiceName", bean.getServiceName());
            values.put("SMSCode", bean.getSmsCode());
            values.put("ServiceType", bean.getServiceType());
            values.put("ServiceMode", bean.getServiceMode());
            values.put("OperatorID", bean.getOperatorId());
            // Bill services (the login menu's group E codes) are the ones the offline/utility reports list.
            values.put("UBServices", Arrays.asList(BasePage.getStatusCodesGroupE()).contains(bean.getServiceType()) ? 1 : 0);
            // UBServices is 1 only when the service type equals one of the group E codes exactly,
            // since contains compares with equals; a type differing in case or spacing gets 0.
            tableRows.add(values);
        }
        // With saveList false the local operator table keeps its old rows; a successful empty
        // reply with saveList true clears it.
        if (saveList) {
            saveRows(DatabaseHelper.TABLE_OPERATOR, tableRows);
        }
    }

    @Override
    void deliver() {
        callback.onServiceListLoaded(services);
    }
}
