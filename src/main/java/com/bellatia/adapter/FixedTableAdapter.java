/*
 * Base class for text-only tables. Subclasses supply each cell's text and layout, and getView
 * reuses a recycled cell when one is passed, inflating a new one only when none is, then sets the
 * cell's text.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Table adapter whose cells are text only: each cell inflates getLayoutResource(row, column) and
 * shows getCellString(row, column) in its android.R.id.text1 view.
 */
public abstract class FixedTableAdapter extends BaseTableAdapter {
    private final LayoutInflater inflater;

    public FixedTableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract String getCellString(int row, int column);

    public abstract int getLayoutResource(int row, int column);

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // A recycled view is reused without checking which layout it came from, so every layout
        // returned must contain a TextView with id android.R.id.text1.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutResource(row, column), parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getCellString(row, column));
        return convertView;
    }
}
