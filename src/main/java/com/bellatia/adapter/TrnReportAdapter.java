/*
 * Binds TransactionBean records to RecyclerView rows of a layout the caller chooses. Each row
 * shows seven text values and has a print button. The print action is sent to the stored context
 * cast to BasePage, so that context has to be a BasePage by the time a print button is tapped. The
 * list reference is kept as given, and getItemCount reads its current size.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.TransactionBean;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Recharge/transaction report rows: number, date, service, customer mobile, amount, status and
 * operator reference.
 */
public class TrnReportAdapter extends RecyclerView.Adapter<TrnReportAdapter.TrnViewHolder> {
    /**
     * Used only by the print callback, where it is cast to BasePage and also passed as the context
     * argument.
     */
    private Context context;
    private ArrayList<TransactionBean> items;
    private int layoutId;

    public TrnReportAdapter(Context context, ArrayList<TransactionBean> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public TrnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrnViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(TrnViewHolder holder, int position) {
        TransactionBean bean = items.get(position);
        holder.idText.setText(bean.getTransactionNo());
        holder.dateText.setText(bean.getTransactionDate());
        holder.serviceText.setText(bean.getServiceName());
        holder.mobileText.setText(bean.getCustomerMobile());
        holder.amountText.setText(bean.getAmount());
        holder.statusText.setText(bean.getStatusText());
        holder.operatorRefText.setText(bean.getOperatorId());
        // The lambda captures this row's bean and is set again on every bind, so a recycled row
        // prints its current transaction. The receipt gets the number, date, service, mobile,
        // status and amount, but not the operator reference.
        holder.printButton.setOnClickListener(v -> ((BasePage) context).printTransactionReceipt(context, bean.getTransactionNo(),
                bean.getTransactionDate(), bean.getServiceName(), bean.getCustomerMobile(), bean.getStatusText(), bean.getAmount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TrnViewHolder extends RecyclerView.ViewHolder {
        TextView idText, dateText, serviceText, mobileText, amountText, statusText, operatorRefText;
        /**
         * Typed as a plain View, so any view with id btn_print can take the click listener.
         */
        View printButton;

        TrnViewHolder(View view) {
            super(view);
            idText = view.findViewById(R.id.trnID);
            dateText = view.findViewById(R.id.trnDate);
            serviceText = view.findViewById(R.id.oprName);
            mobileText = view.findViewById(R.id.mobileno);
            amountText = view.findViewById(R.id.amount);
            statusText = view.findViewById(R.id.status);
            operatorRefText = view.findViewById(R.id.utr);
            printButton = view.findViewById(R.id.btn_print);
        }
    }
}
