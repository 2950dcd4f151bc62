/*
 * Binds saved beneficiaries to rows that show the name, account number and IFSC. The bank name is
 * found by matching the beneficiary's bank id against a separate bank list, and a tap passes the
 * beneficiary's details to the BeneficiarySelectListener. Both lists are held by reference, so
 * changes appear only after the adapter is notified.
 */
package com.solritra.easebuzzdmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.easebuzzdmr.Beans.BankBean;
import com.solritra.easebuzzdmr.Beans.BeneficiaryBean;
import com.solritra.easebuzzdmr.Interface.BeneficiarySelectListener;
import com.solritra.easebuzzdmr.R;

import java.util.ArrayList;

/**
 * Saved beneficiaries of a customer. The bank name is looked up in the bank list by the
 * beneficiary's bank id; a tap hands the beneficiary to the listener.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> {

    private final Context context;
    private final ArrayList<BeneficiaryBean> beneficiaries;
    private final int layoutId;
    private final BeneficiarySelectListener listener;
    /**
     * Used only to look up bank names; an empty list leaves every bank name blank.
     */
    private final ArrayList<BankBean> banks;

    public BeneficiaryAdapter(Context context, ArrayList<BeneficiaryBean> beneficiaries, int layoutId,
                              BeneficiarySelectListener listener, ArrayList<BankBean> banks) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.layoutId = layoutId;
        this.listener = listener;
        this.banks = banks;
    }

    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BeneficiaryViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BeneficiaryViewHolder holder, int position) {
        final BeneficiaryBean beneficiary = beneficiaries.get(position);
        holder.name.setText(beneficiary.getAccountName());
        holder.accountNo.setText(beneficiary.getAccountNumber());
        holder.ifsc.setText(beneficiary.getIfsc());
        // Cleared first because holders are recycled; without this, a row with no matching bank
        // would keep the previous row's bank name.
        holder.bankName.setText("");
        // Scans every bank on each bind without stopping, so when ids repeat the last match wins.
        // A bank with a null id makes equals throw.
        for (BankBean bank : banks) {
            if (bank.getBankId().equals(beneficiary.getBankId())) {
                holder.bankName.setText(bank.getBankName());
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments go bank id, account number, IFSC, then name, which differs from
                // the display order above.
                listener.onBeneficiarySelected(beneficiary.getBankId(), beneficiary.getAccountNumber(),
                        beneficiary.getIfsc(), beneficiary.getAccountName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    static class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
        TextView name, accountNo, ifsc, bankName;

        /**
         * The layout must hold ben_name, ben_acno, ben_ifsc and ben_bank; otherwise a field is
         * null and binding fails.
         */
        BeneficiaryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ben_name);
            accountNo = itemView.findViewById(R.id.ben_acno);
            ifsc = itemView.findViewById(R.id.ben_ifsc);
            bankName = itemView.findViewById(R.id.ben_bank);
        }
    }
}
