/*
 * Shows a list of StateBean in a spinner. Both the selected view and each drop-down row are built
 * by buildView from the same row layout.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.StateBean;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * State spinner; each row shows the state name in the desc text view of the row layout.
 */
public class StateAdapter extends ArrayAdapter<StateBean> {

    /**
     * This is the list handed to super, so positions from the spinner index it directly.
     */
    ArrayList<StateBean> items;
    int layoutResId;

    public StateAdapter(Context context, int layoutResId, ArrayList<StateBean> items) {
        super(context, layoutResId, items);
        this.items = items;
        this.layoutResId = layoutResId;
    }

    /**
     * Reuses the recycled row when there is one. It looks up desc again on every call and fills it
     * with the state name at that position.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        ((TextView) row.findViewById(R.id.desc)).setText(items.get(position).getStateName());
        return row;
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
