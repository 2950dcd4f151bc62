package com.bellatia.adapter;

import android.content.Context;

import com.bellatia.Adapter.BankAdapter;
import com.bellatia.Beans.BankBean;

import java.util.ArrayList;

/**
 * AEPS bank suggestions: the bank filter of BankAdapter over BankBean rows.
 */
public class BankListAdapter extends BankAdapter<BankBean> {

    public BankListAdapter(Context context, int layoutResId, ArrayList<BankBean> items) {
        super(context, layoutResId, items);
    }
}
