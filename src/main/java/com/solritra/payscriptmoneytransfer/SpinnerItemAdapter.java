/*
 * Binds BankOptionBean items to spinner rows. getView and getDropDownView both delegate to
 * bindView, which reuses a recycled row when one is offered and otherwise inflates layoutId. Each
 * row's TextView is cached in a ViewHolder kept as the row's tag.
 */
package com.solritra.payscriptmoneytransfer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.BankOptionBean;

import java.util.ArrayList;

/**
 * Adapter for BankOptionBean lists. The closed spinner and its dropdown use the same row layout and
 * binding.
 */
public class SpinnerItemAdapter extends ArrayAdapter<BankOptionBean> {

    Context context;
    int layoutId;
    /**
     * The list is indexed by bindView's position; the same list is also handed to the ArrayAdapter
     * constructor.
     */
    ArrayList<BankOptionBean> items = null;

    public SpinnerItemAdapter(Context context, int resource, ArrayList<BankOptionBean> items) {
        super(context, resource, items);
        this.layoutId = resource;
        this.context = context;
        this.items = items;
    }

    static class ViewHolder {
        TextView descriptionView;

    }

    /**
     * When convertView is null, a row is inflated and its holder attached; otherwise the existing
     * holder is fetched from the tag and only the text is rebound.
     */
    public View bindView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;

        if (row == null) {

            // The context must be an Activity, since it is cast to one here; any other Context
            // throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();

            // The inflated layout must contain R.id.desc; otherwise descriptionView is null and
            // setting the text fails.
            holder.descriptionView = row.findViewById(R.id.desc);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Positions come from the spinner and index the constructor's list directly.
        BankOptionBean item = items.get(position);
            // A "select" placeholder (any case) shows its name alone. Other items show "name -
            // limit".
            if(item.getName().equalsIgnoreCase("select"))
            {
                holder.descriptionView.setText(item.getName());
            }else {
                holder.descriptionView.setText(item.getName() + " - " + item.getLimit());
            }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
