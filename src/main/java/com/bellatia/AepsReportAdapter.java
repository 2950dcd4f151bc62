/*
 * Binds report rows in a RecyclerView from CustomerDetails objects. Each field is read from the
 * getter whose name does not match its meaning, as the field mapping describes.
 */
package com.bellatia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of the common transaction report (AepsReportList). AepsReport stores TRNNO in mobile,
 * TRNDATE in email, CMN in address, RRN in city, BKNM in state, AMT in dob and STATUSTEXT in panNo.
 */
public class AepsReportAdapter extends RecyclerView.Adapter<AepsReportAdapter.AepsViewHolder> {

    private List<CustomerDetails> items;

    public AepsReportAdapter(List<CustomerDetails> items, Context context, String serviceType) {
        this.items = items;
    }

    @Override
    public AepsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AepsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.aepsreportadapter, parent, false));
    }

    @Override
    public void onBindViewHolder(AepsViewHolder holder, int position) {
        CustomerDetails item = items.get(position);
        // The transaction number is read from getMobile, following the stored mapping.
        holder.trnNoView.setText(item.getMobile());
        holder.trnDateView.setText(item.getEmail());
        holder.customerView.setText(item.getAddress());
        holder.rrnView.setText(item.getCity());
        holder.bankView.setText(item.getState());
        // Only the amount gets a prefix, so a stored "250" is shown as "Rs : 250".
        holder.amountView.setText("Rs : " + item.getDob());
        holder.statusView.setText(item.getPanNo());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AepsViewHolder extends RecyclerView.ViewHolder {
        TextView trnNoView, trnDateView, customerView, rrnView, bankView, amountView, statusView;

        AepsViewHolder(View itemView) {
            super(itemView);
            trnNoView = itemView.findViewById(R.id.tv_trnid);
            trnDateView = itemView.findViewById(R.id.tv_trndate);
            // This view shows the CMN value from getAddress, even though its view id is tv_mobile.
            customerView = itemView.findViewById(R.id.tv_mobile);
            rrnView = itemView.findViewById(R.id.tv_rrn);
            bankView = itemView.findViewById(R.id.tv_bankname);
            amountView = itemView.findViewById(R.id.tv_amount);
            statusView = itemView.findViewById(R.id.tv_status);
        }
    }
}
