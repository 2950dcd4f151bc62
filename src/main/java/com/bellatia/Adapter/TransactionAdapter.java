/*
 * Shows settlement transactions in a RecyclerView. onCreateViewHolder inflates the layout id given
 * to the constructor, and each holder looks up its TextViews once. onBindViewHolder then copies
 * one SettlementBean's fields into them by position. The row count is the size of the list.
 */
package com.bellatia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.SettlementBean;
import com.bellatia.R;

import java.util.List;

/**
 * Binds a list of SettlementBean into rows inflated from a caller-supplied layout. That layout
 * must contain every id looked up in the holder, or setText in bind throws on a null view.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    /**
     * The constructor stores the caller's list itself, so getItemCount and binding read the
     * caller's current contents.
     */
    private List<SettlementBean> items;

    /**
     * Inflated once per created holder, not once per bind.
     */
    private int layoutId;

    /**
     * Caches the view lookups, so findViewById runs once per inflated row, not on every rebind as
     * rows scroll.
     */
    static class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView idText, dateText, amountText, statusText, bankNameText, typeText, accountText, remarksText;
        TextView actionDateText, actionRemarksText, discountPercentText, transactionAmountText, discountAmountText, utrText;

        TransactionViewHolder(View view) {
            super(view);
            idText = view.findViewById(R.id.trnID);
            dateText = view.findViewById(R.id.trnDate);
            amountText = view.findViewById(R.id.amount);
            statusText = view.findViewById(R.id.status);
            bankNameText = view.findViewById(R.id.bankName);
            typeText = view.findViewById(R.id.trn_type);
            accountText = view.findViewById(R.id.accountNo);
            remarksText = view.findViewById(R.id.remarks);
            actionDateText = view.findViewById(R.id.actionDate);
            actionRemarksText = view.findViewById(R.id.actionRemarks);
            discountPercentText = view.findViewById(R.id.discPer);
            transactionAmountText = view.findViewById(R.id.trnsAmount);
            discountAmountText = view.findViewById(R.id.discRs);
            utrText = view.findViewById(R.id.utr);
            TextView modeText = view.findViewById(R.id.txt_mode);
            TextView chargeText = view.findViewById(R.id.charge);
        }
    }

    public TransactionAdapter(Context context,List<SettlementBean> items,int layoutId) {
        new BasePage();
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        // position is supplied by RecyclerView and lies in 0..getItemCount()-1.
        SettlementBean bean = items.get(position);
        holder.idText.setText(bean.getTrnId());
        holder.dateText.setText(bean.getTrnDate());
        holder.amountText.setText(bean.getAmount());
        holder.statusText.setText(bean.getStatus());
        holder.bankNameText.setText(bean.getBankName());
        holder.typeText.setText(bean.getTrnType());
        holder.accountText.setText(bean.getAccountNo());
        holder.remarksText.setText(bean.getRemarks());
        holder.actionDateText.setText(bean.getActionDate());
        holder.actionRemarksText.setText(bean.getActionRemarks());
        holder.discountPercentText.setText(bean.getDiscPer());
        holder.discountAmountText.setText(bean.getDiscRs());
        // The transaction-amount view shows the same getAmount value as amountText.
        holder.transactionAmountText.setText(bean.getAmount());
        holder.discountAmountText.setText(bean.getDiscRs());
        holder.utrText.setText(bean.getUtr());
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(this.layoutId, parent, false);

        return new TransactionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
