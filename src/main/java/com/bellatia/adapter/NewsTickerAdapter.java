package com.bellatia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bellatia.R;

import java.util.ArrayList;

/**
 * One notification text per row, shown in the row's desc view.
 */
public class NewsTickerAdapter extends ArrayAdapter<String> {

    public NewsTickerAdapter(Context context, int layoutResId, ArrayList<String> items) {
        super(context, layoutResId, R.id.desc, items);
    }
}
