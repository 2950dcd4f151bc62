/*
 * Renders discount slabs as list rows, each showing the slab's name and its percent followed by
 * its type. Rows are reused through a ViewHolder kept in the row's tag. The discount text is green
 * for a positive percent, red for a negative one and black for zero.
 */
package com.bellatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellatia.Activity.DiscountMatrix;
import com.bellatia.R;

import java.util.ArrayList;

public class DiscountMatrixAdapter extends ArrayAdapter<DiscountMatrix.DiscountSlab> {
    int layoutResId;
    Context context;
    /**
     * Holds only the percent of the row rendered most recently.
     */
    double lastDiscount;

    ArrayList<DiscountMatrix.DiscountSlab> items = null;

    public DiscountMatrixAdapter(Context context, int textViewResourceId, ArrayList<DiscountMatrix.DiscountSlab> objects) {
        super(context, textViewResourceId, objects);
        this.layoutResId = textViewResourceId;
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context must be an Activity, because inflation uses its layout inflater, and any
            // other Context fails this cast.
            row = ((Activity) this.context).getLayoutInflater().inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.serviceNameView = row.findViewById(R.id.service_name);
            holder.discountView = row.findViewById(R.id.discount);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        DiscountMatrix.DiscountSlab slabItem = items.get(position);

        holder.serviceNameView.setText(slabItem.getName());
        // getPercent() must be a numeric string: "-2.5" parses to -2.5 and shows red "-2.5 "
        // followed by the type, while a non-numeric value throws NumberFormatException here.
        lastDiscount = Double.parseDouble(slabItem.getPercent());

        if (lastDiscount >0) {
            holder.discountView.setTextColor(Color.parseColor("#176C1B"));
            holder.discountView.setText(slabItem.getPercent() + " " + slabItem.getType());
        } else if (lastDiscount <0) {
            holder.discountView.setTextColor(Color.RED);
            holder.discountView.setText(slabItem.getPercent() + " " + slabItem.getType());

        } else {
            holder.discountView.setTextColor(Color.BLACK);
            holder.discountView.setText(slabItem.getPercent() + " " + slabItem.getType());
        }

        return row;
    }

    static class ViewHolder {
        TextView serviceNameView;
        TextView discountView;
    }
}
