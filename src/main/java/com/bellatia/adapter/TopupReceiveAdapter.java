package com.bellatia.adapter;

import android.content.Context;

import com.norvalia.BeansLib.ReportBean;

import java.util.ArrayList;

/**
 * Received top-ups; the rows carry the same fields as the top-up list.
 */
public class TopupReceiveAdapter extends TopupListAdapter {

    public TopupReceiveAdapter(Context context, ArrayList<ReportBean> items, int layoutId) {
        super(context, items, layoutId);
    }
}
