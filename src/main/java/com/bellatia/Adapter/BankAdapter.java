/*
 * Adapts a bank list for an AutoCompleteTextView. The full list is kept, and a separate shown list
 * is swapped on each filter pass. getCount, getItem and getView all read the shown list, so the
 * dropdown shows only the banks whose name contains the typed text, ignoring case. When a
 * suggestion is chosen, its bank name is put into the text field.
 */
package com.bellatia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.BankItem;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Bank suggestions for an AutoCompleteTextView. getItem and getCount read the banks whose name
 * contains the typed text (any case).
 */
public class BankAdapter<T extends BankItem> extends ArrayAdapter<T> {
    /**
     * Holds the list passed to the constructor, not a copy; the filter always searches this full
     * list.
     */
    private final ArrayList<T> allItems;
    private ArrayList<T> shownItems;
    private int layoutResId;

    public BankAdapter(Context context, int layoutResId, ArrayList<T> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        allItems = items;
        // Copied so that replacing the shown list never changes the caller's list.
        shownItems = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public T getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.desc)).setText(shownItems.get(position).getBankName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<T> matches = new ArrayList<>();
                // A null constraint becomes "", and contains("") matches every bank, so clearing
                // the text shows all of them.
                String text = constraint == null ? "" : constraint.toString().toUpperCase().trim();
                for (T bank : allItems) {
                    // Both sides are uppercased, so "sbi" matches "SBI"; only the typed text is
                    // trimmed.
                    if (bank.getBankName().toUpperCase().contains(text)) {
                        matches.add(bank);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list, then notifies the adapter so getCount and getItem
                // reflect the new matches.
                shownItems = (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Puts the bank name, not the object's toString, into the text field when a
                // suggestion is picked.
                return ((BankItem) resultValue).getBankName();
            }
        };
    }
}
