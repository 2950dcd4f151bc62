/*
 * Binds a list of ReportBean records to RecyclerView rows inflated from a layout the caller
 * chooses. onCreateViewHolder inflates layoutId, and the holder looks up its seven text views by
 * id once per row view. onBindViewHolder then copies seven bean values into those views. The
 * adapter keeps the caller's list reference, so later changes to that list appear only after the
 * caller notifies the adapter.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ReportBean;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Top-up rows: firm, member code, order date and amount, payment mode, top-up date and amount.
 */
public class TopupListAdapter extends RecyclerView.Adapter<TopupListAdapter.TopupViewHolder> {
    private ArrayList<ReportBean> items;
    private int layoutId;

    /**
     * The context parameter is not stored; inflation uses the parent's context instead.
     */
    public TopupListAdapter(Context context, ArrayList<ReportBean> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public TopupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new TopupViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(TopupViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, which is the current size of items.
        ReportBean item = items.get(position);
        holder.firmText.setText(item.getFirmName());
        holder.codeText.setText(item.getMemberCode());
        holder.orderDateText.setText(item.getOrderDate());
        holder.orderAmountText.setText(item.getOrderAmount());
        holder.modeText.setText(item.getPaymentMode());
        holder.topupDateText.setText(item.getTopupDate());
        holder.topupAmountText.setText(item.getTopupAmount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TopupViewHolder extends RecyclerView.ViewHolder {
        TextView firmText, codeText, orderDateText, orderAmountText, modeText, topupDateText, topupAmountText;

        /**
         * The lookups run once per inflated view; a recycled holder keeps these references and
         * only rebinds text.
         */
        TopupViewHolder(View view) {
            super(view);
            firmText = view.findViewById(R.id.firmname);
            codeText = view.findViewById(R.id.membercode);
            orderDateText = view.findViewById(R.id.trnDate);
            orderAmountText = view.findViewById(R.id.amount);
            modeText = view.findViewById(R.id.paymentmode);
            topupDateText = view.findViewById(R.id.vdate);
            topupAmountText = view.findViewById(R.id.topup_amnt);
        }
    }
}
