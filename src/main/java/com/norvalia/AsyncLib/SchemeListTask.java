/*
 * Reuses PatternListTask with a scheme request from buildRequest and a toBean that fills scheme id
 * and name.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MemberBean;
import com.norvalia.InterfaceLib.PatternListCallback;
import com.norvalia.MrRequestBuilder;

/**
 * Fetches the membership schemes a new member can be registered under; they are not stored.
 */
public class SchemeListTask extends PatternListTask {

    public SchemeListTask(Context context, PatternListCallback callback, String idField, String nameField) {
        super(context, callback, idField, nameField);
        // Set after super returns, so onSuccess sees null and skips saveRows; the parsed schemes
        // reach only the callback.
        table = null;
    }

    @Override
    String buildRequest() {
        return MrRequestBuilder.getXMLFromCouponHubCompany();
    }

    @Override
    MemberBean toBean(String id, String name) {
        MemberBean bean = new MemberBean();
        bean.setSchemeId(id);
        bean.setSchemeName(name);
        return bean;
    }
}
