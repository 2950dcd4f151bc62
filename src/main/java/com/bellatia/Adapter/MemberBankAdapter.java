/*
 * Shows the member's bank accounts in a RecyclerView, one row per BankItem. Each row fills six
 * text fields from that item.
 */
package com.bellatia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.BankItem;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * The member's own bank accounts (GetMemberSelfBank).
 */
public class MemberBankAdapter extends RecyclerView.Adapter<MemberBankAdapter.MemberBankViewHolder> {
    private ArrayList<BankItem> items;
    /**
     * Supplied by the caller; the layout must contain all six view ids the holder looks up.
     */
    private int layoutId;

    public MemberBankAdapter(Context context, ArrayList<BankItem> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public MemberBankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberBankViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberBankViewHolder holder, int position) {
        // Each call binds all six fields, so a recycled row never keeps another account's text.
        BankItem item = items.get(position);
        holder.bankText.setText(item.getBankName());
        holder.branchText.setText(item.getBranchName());
        holder.accountNameText.setText(item.getAccountName());
        holder.accountNoText.setText(item.getAccountNo());
        holder.ifscText.setText(item.getIfsc());
        holder.accountTypeText.setText(item.getAccountType());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MemberBankViewHolder extends RecyclerView.ViewHolder {
        TextView bankText, branchText, accountNameText, accountNoText, ifscText, accountTypeText;

        /**
         * The views are looked up once per holder and reused on each bind.
         */
        MemberBankViewHolder(View view) {
            super(view);
            bankText = view.findViewById(R.id.b_name);
            branchText = view.findViewById(R.id.branch);
            accountNameText = view.findViewById(R.id.ac_name);
            accountNoText = view.findViewById(R.id.ac_number);
            ifscText = view.findViewById(R.id.ifsc);
            accountTypeText = view.findViewById(R.id.ac_type);
        }
    }
}
