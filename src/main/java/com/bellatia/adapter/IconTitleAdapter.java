/*
 * Shows an array of OperatorItem entries as rows with an icon and a title. A row is inflated only
 * when no recycled view is given, and its two views are kept in an IconViewHolder set as the row's
 * tag.
 */
package com.bellatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatia.Beans.OperatorItem;
import com.bellatia.R;

public class IconTitleAdapter extends ArrayAdapter<OperatorItem> {
    /**
     * The same array given to the super constructor, which getView indexes directly.
     */
    OperatorItem items[] = null;
    int layoutResId; 
    Context context; 

    public IconTitleAdapter(Context context, int layoutResId, OperatorItem[] items) { 
        super(context, layoutResId, items); 
        this.layoutResId = layoutResId; 
        this.context = context; 
        this.items = items; 
    } 

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
        View row = convertView; 
        IconViewHolder holder = null; 

        if(row == null) 
        { 
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater(); 
            row = inflater.inflate(layoutResId, parent, false); 

            holder = new IconViewHolder(); 
            holder.icon = row.findViewById(R.id.imgIcon); 
            holder.title = row.findViewById(R.id.txtTitle); 

            row.setTag(holder); 
        } 
        else 
        { 
            holder = (IconViewHolder)row.getTag(); 
        } 

        // Position is a direct array index, so it must be below items.length.
        OperatorItem item = items[position]; 
        holder.title.setText(item.title); 
        // getIcon() must return a drawable resource id for setImageResource.
        holder.icon.setImageResource(item.getIcon()); 	

        return row; 
    } 

    static class IconViewHolder 
    { 
        ImageView icon; 
        TextView title; 
    } 
}
