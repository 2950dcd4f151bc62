package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.OfflineTransaction;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Offline service transaction rows: id, date, service, customer mobile, amount and status.
 */
public class OfflineReportAdapter extends RecyclerView.Adapter<OfflineReportAdapter.OfflineViewHolder> {
    private ArrayList<OfflineTransaction> items;
    private int layoutId;

    public OfflineReportAdapter(Context context, ArrayList<OfflineTransaction> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public OfflineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfflineViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(OfflineViewHolder holder, int position) {
        OfflineTransaction item = items.get(position);
        holder.idText.setText(item.getTransactionId());
        holder.dateText.setText(item.getTransactionDate());
        holder.serviceText.setText(item.getServiceName());
        holder.mobileText.setText(item.getCustomerMobile());
        holder.amountText.setText(item.getAmount());
        holder.statusText.setText(item.getStatusText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OfflineViewHolder extends RecyclerView.ViewHolder {
        TextView idText, dateText, serviceText, mobileText, amountText, statusText;

        OfflineViewHolder(View view) {
            super(view);
            idText = view.findViewById(R.id.trnID);
            dateText = view.findViewById(R.id.trnDate);
            serviceText = view.findViewById(R.id.oprName);
            mobileText = view.findViewById(R.id.mobileno);
            amountText = view.findViewById(R.id.amount);
            statusText = view.findViewById(R.id.status);
        }
    }
}
