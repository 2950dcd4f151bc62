/*
 * Shows one payment gateway transaction per recycler row. Eight string fields of a
 * WalletTransferBean are copied into matching text views, with no formatting.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;
import com.bellatia.WalletTransferBean;

import java.util.ArrayList;

/**
 * Easebuzz PG report rows: number, date, amount, mode, status, PG and bank references, charge.
 */
public class EaseBuzzReportAdapter extends RecyclerView.Adapter<EaseBuzzReportAdapter.EaseBuzzViewHolder> {
    /**
     * The caller's list is held by reference, so the caller must notify the adapter after changing
     * it.
     */
    private ArrayList<WalletTransferBean> items;
    private int layoutId;

    /**
     * The context argument is accepted but not kept; rows inflate from the parent's context
     * instead.
     */
    public EaseBuzzReportAdapter(Context context, ArrayList<WalletTransferBean> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public EaseBuzzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EaseBuzzViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(EaseBuzzViewHolder holder, int position) {
        WalletTransferBean item = items.get(position);
        // The bean-to-view mapping is fixed here. A new column needs a view id in the row layout,
        // a holder field and a line here.
        holder.idText.setText(item.getTrnNo());
        holder.dateText.setText(item.getTrnDate());
        holder.amountText.setText(item.getAmount());
        holder.modeText.setText(item.getPaymentMode());
        holder.statusText.setText(item.getStatus());
        holder.pgRefText.setText(item.getPTrnId());
        holder.bankRefText.setText(item.getBTrnId());
        holder.chargeText.setText(item.getTcr());
    }

    @Override
    public int getItemCount() {
        // Returns the size of the shared list; no placeholder row is added when it is empty.
        return items.size();
    }

    /**
     * Every id must exist in the layout given as layoutId, or setText during binding fails on a
     * null view.
     */
    static class EaseBuzzViewHolder extends RecyclerView.ViewHolder {
        TextView idText, dateText, amountText, modeText, statusText, pgRefText, bankRefText, chargeText;

        EaseBuzzViewHolder(View view) {
            super(view);
            idText = view.findViewById(R.id.trnID);
            dateText = view.findViewById(R.id.trnDate);
            amountText = view.findViewById(R.id.amount);
            modeText = view.findViewById(R.id.txt_mode);
            statusText = view.findViewById(R.id.status);
            pgRefText = view.findViewById(R.id.tv_orderid);
            bankRefText = view.findViewById(R.id.tv_bankref);
            chargeText = view.findViewById(R.id.charge);
        }
    }
}
