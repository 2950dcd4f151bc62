/*
 * Shows a list of amount options as check boxes in a RecyclerView and keeps each row's checked
 * state across view recycling. Checking or unchecking a box updates an identity set of options and
 * a parallel list of amount strings, then hands the whole list to the hosting Context, which must
 * implement AmountChangeListener. The set decides how a recycled row is redrawn, while the list is
 * what the listener receives.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.AmountOption;
import com.norvalia.InterfaceLib.AmountChangeListener;
import com.bellatia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class AmountCheckAdapter extends RecyclerView.Adapter<AmountCheckAdapter.AmountViewHolder> {

    private Context context;
    private ArrayList<AmountOption> items;
    /**
     * Amount strings in the order they were checked. With two checked options of equal amount, the
     * string appears twice, and unchecking either option removes one copy, since remove() drops
     * the first equal entry.
     */
    ArrayList<String> selectedValues = new ArrayList<String>();
    /**
     * Membership here depends on object identity, not equals(), so each AmountOption instance in
     * items is tracked on its own even when two are equal by value.
     */
    private Set<AmountOption> checkedOptions = Collections.newSetFromMap(new IdentityHashMap<AmountOption, Boolean>());
    private int layoutResId;

    public AmountCheckAdapter(Context context, ArrayList<AmountOption> objects, int resource) {
        this.context = context;
        layoutResId = resource;
        items = objects;
    }

    @Override
    public void onBindViewHolder(AmountViewHolder holder, int position) {
        final AmountOption option = items.get(position);
        holder.checkBox.setText(option.getLabel() + "\n Rs" + option.getAmount() );
        // The old listener is detached first so that setChecked below, which restores this row's
        // state on a recycled view, does not fire the previous row's listener and alter the set
        // and list.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checkedOptions.contains(option));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedOptions.add(option);
                    selectedValues.add(option.getAmount());
                    // The cast throws ClassCastException unless the Context given to the
                    // constructor implements AmountChangeListener.
                    AmountChangeListener listener = (AmountChangeListener) context;
                    listener.onAmountChanged(selectedValues);
                } else {
                    checkedOptions.remove(option);
                    selectedValues.remove(option.getAmount());
                    AmountChangeListener listener = (AmountChangeListener) context;
                    listener.onAmountChanged(selectedValues);
                }
            }
        });
    }

    @Override
    public AmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new AmountViewHolder(itemView);
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the check box with id chkamt once per inflated row, so binding does no view lookup.
     */
    static class AmountViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        AppCompatCheckBox checkBox;
        AmountViewHolder(View view) {
            super(view);
            itemView = view;
            checkBox = itemView.findViewById(R.id.chkamt);
        }
    }
}
