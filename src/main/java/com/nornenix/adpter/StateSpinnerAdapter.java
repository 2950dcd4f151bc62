package com.nornenix.adpter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for plain text options; each row and drop-down row shows the text in textViewId.
 */
public class StateSpinnerAdapter extends ArrayAdapter<String> {

    public StateSpinnerAdapter(Context context, int resource, int textViewId, List<String> items) {
        super(context, resource, textViewId, items);
    }
}
