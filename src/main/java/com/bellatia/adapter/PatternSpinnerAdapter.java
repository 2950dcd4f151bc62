/*
 * Uses one view builder for both the closed spinner and its drop-down, reusing recycled rows. The
 * construction-time flag decides which MemberBean text is shown.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.MemberBean;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Spinner of pattern names (isPattern true) or group names (isPattern false).
 */
public class PatternSpinnerAdapter extends ArrayAdapter<MemberBean> {
    private ArrayList<MemberBean> items;
    private int layoutResId;
    /**
     * Fixed for the adapter's life: true shows getPairValue and false shows getValue for every
     * item.
     */
    private boolean isPattern;

    public PatternSpinnerAdapter(Context context, int layoutResId, ArrayList<MemberBean> items, boolean isPattern) {
        super(context, layoutResId, items);
        this.items = items;
        this.layoutResId = layoutResId;
        this.isPattern = isPattern;
    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and since desc is always overwritten below, no old text
        // remains. The layout must contain R.id.desc.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        MemberBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.desc)).setText(isPattern ? item.getPairValue() : item.getValue());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
}
