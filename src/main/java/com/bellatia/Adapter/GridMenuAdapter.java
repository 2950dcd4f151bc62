package com.bellatia.Adapter;

import android.content.Context;

import com.bellatia.MenuItem2;
import com.bellatia.adapter.ServiceAdapter;

import java.util.ArrayList;

/**
 * Grid of the DMT and utility pop-ups; each tile is routed by its title like the home grid.
 */
public class GridMenuAdapter extends ServiceAdapter {

    public GridMenuAdapter(Context context, ArrayList<MenuItem2> items, int layoutRes) {
        super(context, items, layoutRes);
    }
}
