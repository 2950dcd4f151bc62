/*
 * Backs an autocomplete list of FirmBean entries whose visible contents come from a filter rather
 * than from the list given to the constructor. getItem, getCount and getView read filteredItems,
 * which starts empty, so no rows show until the filter publishes results. For non-empty typed text
 * the filter asks BaseActivity.loadFirmList for matches, and for empty text it copies the full
 * source list. publishResults then replaces filteredItems and tells the view to redraw.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.FirmBean;
import com.bellatia.BaseActivity;
import com.bellatia.R;

import java.util.ArrayList;

public class FirmArrayAdapter extends ArrayAdapter<FirmBean> {
    private final ArrayList<FirmBean> items;
    private int layoutResId;
    private Context context;
    private ArrayList<FirmBean> filteredItems = new ArrayList<FirmBean>();
    BaseActivity activity;

    public FirmArrayAdapter(Context context, int layoutResourceId, ArrayList<FirmBean> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        layoutResId = layoutResourceId;
        activity = new BaseActivity();
    }

    /**
     * Reads the filtered list rather than the superclass's list, so i must be below getCount().
     */
    @Override
    public FirmBean getItem(int i) {
        return filteredItems.get(i);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    /**
     * Builds a new FirmFilter on each call, and every filter shares the same source list.
     */
    public Filter getFilter() {
        return new FirmFilter(this, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any exception while inflating or binding is printed and swallowed, and convertView is
        // returned in whatever state it reached.
        try {
            FirmViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(layoutResId, parent, false);

                holder = new FirmViewHolder();
                holder.firmView = convertView.findViewById(R.id.a_firm);
                holder.mobileView = convertView.findViewById(R.id.a_mobno);
                holder.codeView = convertView.findViewById(R.id.a_mcode);

                convertView.setTag(holder);
            }
            else {
                holder = (FirmViewHolder) convertView.getTag();
            }

            FirmBean firm = filteredItems.get(position);
            // A null entry leaves the three texts as they were.
            if (firm != null) {
                holder.firmView.setText(firm.getFirmName());
                holder.mobileView.setText(firm.getMobileNo());
                holder.codeView.setText(firm.getMemberCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    // Filter to handle autocomplete filtering
    class FirmFilter extends Filter {
        FirmArrayAdapter adapter;
        ArrayList<FirmBean> sourceItems;
        ArrayList<FirmBean> filteredItems;

        public FirmFilter(FirmArrayAdapter adapter, ArrayList<FirmBean> items) {
            this.adapter = adapter;
            this.sourceItems = items;
            this.filteredItems = new ArrayList<FirmBean>(items);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Starting from a new list makes an empty or null constraint end with exactly the source items.
            filteredItems = new ArrayList<FirmBean>();
            final FilterResults result = new FilterResults();
            // Under the Filter contract performFiltering runs on a worker thread, so loadFirmList
            // is called off the UI thread here.
            if (constraint != null && constraint.length() != 0) {
                filteredItems = activity.loadFirmList(context, constraint.toString());
            } else {
                filteredItems.addAll(sourceItems);
            }
            result.values = filteredItems;
            result.count = filteredItems.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing first means null results or a zero count leave the list empty, and
            // notifyDataSetChanged runs in both cases on the UI thread, so the view redraws either
            // way.
            adapter.filteredItems.clear();

            if (results != null && results.count > 0) {
                @SuppressWarnings("unchecked")
                ArrayList<FirmBean> items = (ArrayList<FirmBean>) results.values;
                adapter.filteredItems.addAll(items);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the firm name, mobile number and member code views for a row, stored as the row's
     * tag.
     */
    static class FirmViewHolder {
        TextView firmView;
        TextView mobileView;
        TextView codeView;
    }
}
