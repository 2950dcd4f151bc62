/*
 * Shows a list of ServiceBean in a spinner. The closed spinner and its drop-down rows both come
 * from buildView, so both use the same row layout.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Service spinner; each row shows the service name in the desc text view of the row layout.
 */
public class ServiceSpinnerAdapter extends ArrayAdapter<ServiceBean> {

    /**
     * This is the same list given to super, so the base count and buildView index the same items.
     */
    ArrayList<ServiceBean> items;
    int layoutResId;

    public ServiceSpinnerAdapter(Context context, int layoutResId, ArrayList<ServiceBean> items) {
        super(context, layoutResId, items);
        this.items = items;
        this.layoutResId = layoutResId;
    }

    /**
     * Inflates the row layout only when no recycled row is passed, then sets desc to the service
     * name. No holder is kept, so desc is looked up on every call and the layout must contain it.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        ((TextView) row.findViewById(R.id.desc)).setText(items.get(position).getServiceName());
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
