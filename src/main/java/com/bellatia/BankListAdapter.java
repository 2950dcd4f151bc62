/*
 * Shows a searchable list of bank entries, each row a name and a logo decoded from Base64. The
 * full list passed in is kept as allItems, while rows, counts and getItem all read displayedItems,
 * which starts empty and is filled only when a BankFilter publishes results. Filtering does a
 * case-insensitive prefix match on bank names in the background, then replaces displayedItems and
 * notifies the view.
 */
package com.bellatia;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.BankItem;

import java.util.ArrayList;

public class BankListAdapter extends ArrayAdapter<BankItem> {
    private final ArrayList<BankItem> allItems;
    /**
     * Starts empty, so getCount is 0 and no rows show until a filter has run at least once.
     */
    private ArrayList<BankItem> displayedItems = new ArrayList<BankItem>();
    private Context context;
    private int layoutResId;


    public BankListAdapter(Context context, int resource, ArrayList<BankItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.allItems = objects;
        this.layoutResId = resource;

    }

    @Override
    public BankItem getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the full list, so every search starts from all banks
        // and not from the previous result.
        return new BankFilter(this, allItems);
    }


    class BankFilter extends Filter {
        BankListAdapter adapter;
        ArrayList<BankItem> items;
        ArrayList<BankItem> filtered;


        public BankFilter(BankListAdapter adapter, ArrayList<BankItem> objects) {
            this.adapter = adapter;
            this.items = objects;
            filtered = new ArrayList<BankItem>(this.items);
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filtered.clear();
            final FilterResults results = new FilterResults();

            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(items);
            } else {
                // Whitespace-only input trims to an empty string, and every name starts with that,
                // so a constraint of two spaces keeps all banks; " sb" becomes "SB" and keeps a
                // name such as "sbi bank", whose upper case is "SBI BANK".
                constraint = constraint.toString().toUpperCase().trim();
                for (BankItem bank : items) {
                    if (bank.getBankName().toUpperCase().startsWith(constraint.toString())) {
                        filtered.add(bank);
                    }
                }
            }

            results.values = filtered;
            results.count = filtered.size();
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.displayedItems.clear();
            // A search with no matches leaves displayedItems empty, so the list shows no rows.
            if (results != null && results.count > 0) {
                adapter.displayedItems.addAll((ArrayList<BankItem>) results.values);
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankItem strSelectBank = null;
        try {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                convertView = inflater.inflate(this.layoutResId, parent, false);
            }
            strSelectBank = this.displayedItems.get(position);
            TextView textView = convertView.findViewById(R.id.desc);
            ImageView bankimg = convertView.findViewById(R.id.imgbanklogo);

            Bitmap bitmap = BasePage.decodeBase64Bitmap(strSelectBank.getBankLogo());
            // An entry named "select", in any letter case, shows only its text, with the logo
            // hidden.
            if (strSelectBank.getBankName().equalsIgnoreCase("select")) {
                textView.setText(strSelectBank.getBankName());
                bankimg.setVisibility(View.GONE);
            } else {
                textView.setText(strSelectBank.getBankName());
                bankimg.setVisibility(View.VISIBLE);
                bankimg.setImageBitmap(bitmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }


}
