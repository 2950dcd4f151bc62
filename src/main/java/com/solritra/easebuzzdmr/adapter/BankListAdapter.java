/*
 * Binds a list of BankBean to rows inflated from a layout the caller chooses. Each row shows the
 * bank's name, and a tap is reported to the BankSelectListener.
 */
package com.solritra.easebuzzdmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.easebuzzdmr.Beans.BankBean;
import com.solritra.easebuzzdmr.Interface.BankSelectListener;
import com.solritra.easebuzzdmr.R;

import java.util.ArrayList;

/**
 * Bank picker rows. A tap hands the bank id, the bank's IFSC and its name to the listener.
 */
public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {

    private final Context context;
    private final int layoutId;
    private final ArrayList<BankBean> banks;
    private final BankSelectListener listener;

    /**
     * The list is kept by reference, so changes to it appear only after the caller notifies the
     * adapter.
     */
    public BankListAdapter(Context context, int layoutId, ArrayList<BankBean> banks, BankSelectListener listener) {
        this.context = context;
        this.layoutId = layoutId;
        this.banks = banks;
        this.listener = listener;
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        // Final so the click listener captures the bank of this binding; a recycled holder gets a
        // new listener when it is bound again.
        final BankBean bank = banks.get(position);
        holder.bankName.setText(bank.getBankName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bank's IFSC is passed into the listener's ifscStatus parameter.
                listener.onBankSelected(bank.getBankId(), bank.getIfsc(), bank.getBankName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    static class BankViewHolder extends RecyclerView.ViewHolder {
        TextView bankName;

        BankViewHolder(View itemView) {
            super(itemView);
            // The layout must contain a view with id desc; otherwise bankName is null and binding
            // fails.
            bankName = itemView.findViewById(R.id.desc);
        }
    }
}
