/*
 * Adapts a list of RazrPayTransaction rows to a RecyclerView, inflating the caller's row layout
 * and filling seven text views per row. Each row shows the transaction id, date, service type,
 * amount, mode and status, plus one line that joins the four charge values. The layout must
 * contain the seven TextView ids the view holder looks up.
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
 * Binds RazrPayTransaction rows into the caller's row layout (razpayreport_custom_row).
 */
public class RazrPayReportAdapter extends RecyclerView.Adapter<RazrPayReportAdapter.RazrPayViewHolder> {

    /**
     * The list is kept as passed in, not copied.
     */
    private List<RazrPayTransaction> items;
    private int layoutId;

    public RazrPayReportAdapter(Context context, List<RazrPayTransaction> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public RazrPayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new RazrPayViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RazrPayViewHolder holder, int position) {
        RazrPayTransaction item = items.get(position);
        holder.trnIdView.setText(item.getTrnId());
        holder.trnDateView.setText(item.getTrnDate());
        holder.serviceTypeView.setText(item.getServiceType());
        // The amount text is prefixed, so "250" shows as "Rs : 250".
        holder.amountView.setText("Rs : " + item.getAmount());
        holder.trnModeView.setText(item.getTrnMode());
        holder.statusView.setText(item.getStatus());
        // Joins the four charge values in a fixed order, so values 1, 2, 3 and 4 show as "TCHG : 1
        // / 2  ACHG : 3 / 4".
        holder.chargeView.setText("TCHG : " + item.getTchgp() + " / " + item.getTchgr() + "  ACHG : " + item.getAchgp() + " / " + item.getAchgr());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return items.size();
    }

    /**
     * Finds the seven views once per inflated row so binding only sets text.
     */
    static class RazrPayViewHolder extends RecyclerView.ViewHolder {
        TextView trnIdView, trnDateView, serviceTypeView, amountView, trnModeView, statusView, chargeView;

        RazrPayViewHolder(View itemView) {
            super(itemView);
            trnIdView = itemView.findViewById(R.id.tv_trnid);
            trnDateView = itemView.findViewById(R.id.tv_trndate);
            serviceTypeView = itemView.findViewById(R.id.tv_servicetype);
            amountView = itemView.findViewById(R.id.tv_amount);
            trnModeView = itemView.findViewById(R.id.tv_trnmode);
            statusView = itemView.findViewById(R.id.tv_status);
            chargeView = itemView.findViewById(R.id.tv_charge);
        }
    }
}
