/*
 * Reuses PatternListTask's fetch-and-store flow for member groups: buildRequest supplies the GGL
 * request and toBean fills key and value rather than pair key and value.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MemberBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PatternListCallback;
import com.norvalia.MrRequestBuilder;

/**
 * Fetches the member groups; they replace the local group table.
 */
public class GroupListTask extends PatternListTask {

    public GroupListTask(Context context, PatternListCallback callback, String idField, String nameField) {
        super(context, callback, idField, nameField);
        // These overwrite the pattern table and columns set by the field initializers; onSuccess
        // reads them only when the reply arrives, so the rows land in TABLE_GROUP.
        table = DatabaseHelper.TABLE_GROUP;
        idColumn = "GroupID";
        nameColumn = "GroupName";
    }

    @Override
    String buildRequest() {
        return MrRequestBuilder.getXMLFromGGL();
    }

    @Override
    MemberBean toBean(String id, String name) {
        MemberBean bean = new MemberBean();
        bean.setKey(id);
        bean.setValue(name);
        return bean;
    }
}
