package com.bellatia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner of plain strings, each shown in the given text view of the row layout.
 */
public class StatusSpinnerAdapter extends ArrayAdapter<String> {

    public StatusSpinnerAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
