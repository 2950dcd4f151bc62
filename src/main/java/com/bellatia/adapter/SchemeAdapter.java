/*
 * Builds both the closed spinner view and the drop-down rows with one method. Each row shows the
 * scheme name of the MemberBean at that position in the desc view.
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
 * Spinner of membership schemes, showing each scheme's name.
 */
public class SchemeAdapter extends ArrayAdapter<MemberBean> {
    private ArrayList<MemberBean> items;
    /**
     * Inflated only when no recycled row is passed in.
     */
    private int layoutResId;

    public SchemeAdapter(Context context, int layoutResId, ArrayList<MemberBean> items) {
        super(context, layoutResId, items);
        this.items = items;
        this.layoutResId = layoutResId;
    }

    /**
     * Reuses a recycled row and always overwrites its text, so no stale name shows. The layout
     * must contain R.id.desc.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.desc)).setText(items.get(position).getSchemeName());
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
