package com.bellatia.adapter;

import android.content.Context;

import java.util.List;

/**
 * Spinner of plain strings; the same as StatusSpinnerAdapter.
 */
public class SpinnerListAdapter extends StatusSpinnerAdapter {

    public SpinnerListAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
