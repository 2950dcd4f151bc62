/*
 * Renders each DrawerItem as a row showing the item's icon and title. Recycled rows are reused
 * through a holder kept in the row's tag, so the two views are looked up only once for each
 * inflated row.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.DrawerItem;
import com.norvalia.R;

import java.util.ArrayList;

/**
 * Navigation drawer rows: icon (icon) and title (title). The context must be an Activity.
 */
public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * This is the same list given to super, so getView and the base adapter's count read the same
     * items.
     */
    ArrayList<DrawerItem> items;
    int layoutResId;
    Context context;

    public DrawerListAdapter(Context context, int layoutResId, ArrayList<DrawerItem> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DrawerViewHolder holder;
        if (row == null) {
            // The cast throws ClassCastException for any context that is not an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new DrawerViewHolder();
            holder.icon = row.findViewById(R.id.icon);
            holder.title = row.findViewById(R.id.title);
            row.setTag(holder);
        } else {
            // A row recycled from this adapter carries the holder set when it was inflated, so no
            // findViewById is needed here.
            holder = (DrawerViewHolder) row.getTag();
        }
        DrawerItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        return row;
    }

    static class DrawerViewHolder {
        ImageView icon;
        TextView title;
    }
}
