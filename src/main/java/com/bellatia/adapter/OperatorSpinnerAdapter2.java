/*
 * Builds every spinner row, both the closed view and the drop-down, through buildView. buildView
 * sets the operator name and looks up an icon drawable by name at run time.
 */
package com.bellatia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.ServiceBean;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Operator spinner over ServiceBean rows. The icon is the bundled drawable named by the operator
 * type and operator id (for example "d12"); without one the icon is hidden.
 */
public class OperatorSpinnerAdapter2 extends ArrayAdapter<ServiceBean> {
    private ArrayList<ServiceBean> items;
    private Activity activity;
    private int layoutResId;
    /**
     * The prefix of the drawable name. With prefix "m" and operator id 7, the lookup seeks a
     * drawable named m7.
     */
    private String operatorType;

    public OperatorSpinnerAdapter2(Activity activity, int layoutResId, ArrayList<ServiceBean> items, String operatorType) {
        super(activity, layoutResId, items);
        this.activity = activity;
        this.items = items;
        this.layoutResId = layoutResId;
        this.operatorType = operatorType;
    }

    @Override
    public ServiceBean getItem(int position) {
        // Reads by position from the same list the superclass was given.
        return items.get(position);
    }

    public View buildView(int position, ViewGroup parent) {
        // convertView is never reused, and every call inflates a fresh row. This means a GONE icon
        // from an earlier row can never carry over to another row.
        View row = activity.getLayoutInflater().inflate(layoutResId, parent, false);
        ImageView icon = row.findViewById(R.id.spinnerimageIcon);
        TextView name = row.findViewById(R.id.spinnerOperator);
        ServiceBean entry = items.get(position);
        name.setText(entry.getOperatorName());
        // getIdentifier returns 0 when no drawable has that name. Because the lookup is by name,
        // adding an icon needs only a correctly named drawable.
        int resId = activity.getResources().getIdentifier(operatorType + entry.getOperatorId(), "drawable", activity.getPackageName());
        if (resId != 0) {
            icon.setImageResource(resId);
        } else {
            // GONE also removes the icon's space from the row.
            icon.setVisibility(View.GONE);
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, parent);
    }
}
