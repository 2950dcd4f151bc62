/*
 * Binds credit card bill payment records to recycler rows. Each row shows one record's stored
 * strings, with customer and receiver each shown as name followed by mobile, and has a print
 * button. Printing casts the context to BasePage, so the adapter must be created with a BasePage
 * context.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.bellatia.Beans.CreditCardTransaction;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Credit card bill payment rows of IPBP_TransactionReport.
 */
public class CreditCardReportAdapter extends RecyclerView.Adapter<CreditCardReportAdapter.CardViewHolder> {
    /**
     * Kept only for the print action. If it is not a BasePage, the cast at print time throws
     * ClassCastException.
     */
    private Context context;
    /**
     * The caller's list is held by reference, so changes to it appear only after the caller
     * notifies the adapter.
     */
    private ArrayList<CreditCardTransaction> items;
    private int layoutId;

    public CreditCardReportAdapter(Context context, ArrayList<CreditCardTransaction> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, since RecyclerView
        // attaches rows itself.
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        CreditCardTransaction item = items.get(position);
        holder.idText.setText(item.getTransactionId());
        holder.dateText.setText(item.getTransactionDate());
        // Name and mobile are joined with one space. A null part shows as the text "null", because
        // Java string concatenation renders null that way.
        holder.customerText.setText(item.getCustomerName() + " " + item.getCustomerMobile());
        holder.receiverText.setText(item.getReceiverName() + " " + item.getReceiverMobile());
        holder.bankText.setText(item.getBankName());
        holder.accountText.setText(item.getAccountNo());
        holder.amountText.setText(item.getAmount());
        holder.feeText.setText(item.getTransactionFee());
        holder.chargeText.setText(item.getCharge());
        holder.statusText.setText(item.getStatus());
        holder.utrText.setText(item.getUtr());
        holder.remarksText.setText(item.getRemarks());
        // The listener captures this row's record at bind time. Receiver details, fee, charge and
        // remarks are not passed to the receipt.
        holder.printButton.setOnClickListener(v -> ((BasePage) context).printCardReceipt(context, item.getTransactionId(), item.getCustomerName(),
                item.getCustomerMobile(), item.getBankName(), item.getAccountNo(), item.getAmount(), item.getTransactionDate(), item.getUtr(), item.getStatus()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every view once per inflated row, so binding needs no findViewById calls.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        TextView idText, dateText, customerText, receiverText, bankText, accountText, amountText, feeText, chargeText, statusText, utrText, remarksText;
        /**
         * Typed as View, so any clickable element in the layout can serve as the print button.
         */
        View printButton;

        CardViewHolder(View view) {
            super(view);
            // Each of these ids must exist in the layout given as layoutId; a missing id leaves
            // the field null and binding then fails.
            idText = view.findViewById(R.id.trnID);
            dateText = view.findViewById(R.id.trnDate);
            customerText = view.findViewById(R.id.customername);
            receiverText = view.findViewById(R.id.rec_name);
            bankText = view.findViewById(R.id.bankName);
            accountText = view.findViewById(R.id.accountNo);
            amountText = view.findViewById(R.id.amount);
            feeText = view.findViewById(R.id.tv_fee);
            chargeText = view.findViewById(R.id.charge);
            statusText = view.findViewById(R.id.status);
            utrText = view.findViewById(R.id.utr);
            remarksText = view.findViewById(R.id.remarks);
            printButton = view.findViewById(R.id.btn_print);
        }
    }
}
