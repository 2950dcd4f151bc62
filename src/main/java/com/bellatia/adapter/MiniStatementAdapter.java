/*
 * Shows each mini statement entry as a fixed-layout row of date, type, amount and narration. Each
 * value is copied from the bean as text, without formatting.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Beans.MiniStatementBean;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Mini statement rows: date, transaction type, amount and narration.
 */
public class MiniStatementAdapter extends RecyclerView.Adapter<MiniStatementAdapter.MiniStatementViewHolder> {
    /**
     * The caller's list is held by reference, so changes need a notify call from the caller before
     * they appear.
     */
    private ArrayList<MiniStatementBean> items;

    /**
     * The context is accepted but unused.
     */
    public MiniStatementAdapter(Context context, ArrayList<MiniStatementBean> items) {
        this.items = items;
    }

    @Override
    public MiniStatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is fixed here, unlike the adapters that take a layout id.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ministatementadapter, parent, false);
        return new MiniStatementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MiniStatementViewHolder holder, int position) {
        MiniStatementBean item = items.get(position);
        holder.dateText.setText(item.getDate());
        holder.typeText.setText(item.getTransactionType());
        holder.amountText.setText(item.getAmount());
        holder.narrationText.setText(item.getNarration());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each id looked up below must exist in ministatementadapter, or binding fails on a null view.
     */
    static class MiniStatementViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, typeText, amountText, narrationText;

        MiniStatementViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.trnDate);
            typeText = view.findViewById(R.id.trn_type);
            amountText = view.findViewById(R.id.amount);
            // The narration is shown in the view with id remarks.
            narrationText = view.findViewById(R.id.remarks);
        }
    }
}
