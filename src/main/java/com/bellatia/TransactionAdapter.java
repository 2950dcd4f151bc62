package com.bellatia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows TransactionItem rows in a RecyclerView using a layout id chosen by the caller, and colors
 * the status text by its value. Each view holder looks up its nine text views once and records the
 * status view's original text colors. Every bind then sets every field and picks a color, so
 * recycled rows never keep values from an earlier item.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    /**
     * Read directly at bind time and for the count.
     */
    private List<TransactionItem> items;
    /**
     * The layout must contain every id that TransactionViewHolder looks up. If one is missing,
     * findViewById returns null and the first setText on it throws.
     */
    private int layoutId;

    public TransactionAdapter(Context context, List<TransactionItem> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }
    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, @SuppressLint("RecyclerView") int i) {
        // Reads the position from the holder instead of the parameter i, which is why the lint
        // warning on i is suppressed.
        TransactionItem transactionItem = items.get(holder.getAdapterPosition());
        holder.trnIdView.setText(transactionItem.getTrnId());
        holder.statusView.setText(transactionItem.getStatus());
        holder.trnDateView.setText(transactionItem.getTrnDate());
        // For example, an amount of "250" is shown as "Rs : 250".
        holder.amountView.setText("Rs : " + transactionItem.getAmount());
        holder.bankRefView.setText(transactionItem.getBankRef());
        holder.orderIdView.setText(transactionItem.getOrderId());
        holder.trnStatusView.setText(transactionItem.getTrnStatus());
        holder.remarksView.setText(transactionItem.getRemarks());
        holder.feeView.setText(transactionItem.getFee());
        // Matching ignores case, so "success" and "SUCCESS" both turn dark green (0, 100, 0). A
        // null status throws here, so every item needs a status.
        if (transactionItem.getStatus().equalsIgnoreCase("PENDING")) {
            holder.statusView.setTextColor(Color.BLUE);
            holder.statusView.setText(transactionItem.getStatus());
        } else if (transactionItem.getStatus().equalsIgnoreCase("Success")) {
            holder.statusView.setTextColor(Color.rgb(0, 100, 0));
            holder.statusView.setText(transactionItem.getStatus());
        } else if (transactionItem.getStatus().equalsIgnoreCase("Failed")) {
            holder.statusView.setTextColor(Color.RED);
            holder.statusView.setText(transactionItem.getStatus());
        } else if (transactionItem.getStatus().equalsIgnoreCase("Hold")) {
            holder.statusView.setTextColor(Color.parseColor("#DFA400"));
            holder.statusView.setText(transactionItem.getStatus());
        } else if (transactionItem.getStatus().equalsIgnoreCase("Refunded")) {
            holder.statusView.setTextColor(Color.MAGENTA);
            holder.statusView.setText(transactionItem.getStatus());
        } else if (transactionItem.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.statusView.setTextColor(Color.CYAN);
            holder.statusView.setText(transactionItem.getStatus());
        } else {
            // Restores the layout's own colors for statuses not listed above. Without this, a
            // recycled row could keep the color of the previous item.
            holder.statusView.setTextColor(holder.defaultStatusColors);
            holder.statusView.setText(transactionItem.getStatus());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the looked-up views so binding does no findViewById calls.
     */
    static class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView trnIdView, statusView, trnDateView, amountView, bankRefView, orderIdView, trnStatusView, remarksView, feeView;
        ColorStateList defaultStatusColors;

        TransactionViewHolder(View itemView) {
            super(itemView);
            trnIdView = itemView.findViewById(R.id.tv_trnid);
            statusView = itemView.findViewById(R.id.tv_status);
            // Read right after lookup and before any bind changes the color, so it holds the color
            // defined in the layout.
            defaultStatusColors = statusView.getTextColors();
            trnDateView = itemView.findViewById(R.id.tv_trndate);
            amountView = itemView.findViewById(R.id.tv_amount);
            bankRefView = itemView.findViewById(R.id.tv_bankref);
            orderIdView = itemView.findViewById(R.id.tv_orderid);
            trnStatusView = itemView.findViewById(R.id.trn_status);
            remarksView = itemView.findViewById(R.id.tv_remarks);
            feeView = itemView.findViewById(R.id.tv_fee);
        }
    }
}
