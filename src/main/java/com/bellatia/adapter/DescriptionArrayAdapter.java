/*
 * Supplies spinner rows for a list of BankBean items and uses one single-TextView layout for both
 * the closed view and the drop-down list. getView and getDropDownView both route to
 * getDescriptionView, which reuses a recycled view through a tag holder and fills its text from
 * the item at that position.
 */
package com.bellatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.BankBean;
import com.bellatia.R;

import java.util.ArrayList;

public class DescriptionArrayAdapter extends ArrayAdapter<BankBean> {
    Context context;
    ArrayList<BankBean> items = null;
    int layoutResId;

    public DescriptionArrayAdapter(Context context, int layoutResourceId, ArrayList<BankBean> items) {
        super(context, layoutResourceId, items);

        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    /**
     * The inflater comes from the Activity, so the Context given to the constructor must be an
     * Activity or the cast fails. A recycled view carries its DescriptionViewHolder as a tag,
     * which skips the findViewById lookup on reuse.
     */
    public View getDescriptionView(int position, View convertView, ViewGroup parent) {

        DescriptionViewHolder holder = null;

        if(convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new DescriptionViewHolder();
            holder.descView  = convertView.findViewById(R.id.desc);

            convertView.setTag(holder);
        }
        else {
            holder = (DescriptionViewHolder)convertView.getTag();
        }

        BankBean item = items.get(position);
        // An item named "select" in any case is shown alone. Other items show as bank name -
        // account number, for example "X - 1234".
        if (item.getBankName().equalsIgnoreCase("select")) {
            holder.descView.setText(item.getBankName());
        } else {
            holder.descView.setText(item.getBankName() + " - " + item.getAccountNo());
        }
        return convertView;
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getDescriptionView(position, convertView, parent);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        return getDescriptionView(position, convertView, parent);
    }

    /**
     * Holds the row's desc text view and is stored as the row's tag.
     */
    static class DescriptionViewHolder {
        TextView  descView;
    }
}
