/*
 * Adapts a list of OfflineTransaction rows to a RecyclerView: each row inflates the layout id
 * given by the caller and shows the transaction id, date, service, customer mobile, amount and
 * status text. The layout must contain the six TextView ids the view holder looks up.
 */
package com.bellatia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.OfflineTransaction;

import java.util.List;

/**
 * Offline/utility service report rows (UtilityReport, OSerRptInput) bound into offline_report_row.
 */
public class OfflineReportAdapter extends RecyclerView.Adapter<OfflineReportAdapter.OfflineViewHolder> {

    /**
     * Holds the caller's list as given, so later changes to it show on the next bind once the
     * adapter is notified.
     */
    private List<? extends OfflineTransaction> items;
    private int layoutId;

    public OfflineReportAdapter(Context context, List<? extends OfflineTransaction> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public OfflineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new OfflineViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(OfflineViewHolder holder, int position) {
        OfflineTransaction item = items.get(position);
        holder.trnIdView.setText(item.getTransactionId());
        holder.trnDateView.setText(item.getTransactionDate());
        holder.serviceView.setText(item.getServiceName());
        holder.mobileView.setText(item.getCustomerMobile());
        // For example an amount of "100" shows as "Rs : 100".
        holder.amountView.setText("Rs : " + item.getAmount());
        // Shows the item's status text as it stands.
        holder.statusView.setText(item.getStatusText());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return items.size();
    }

    /**
     * Looks up the six views once per inflated row so each bind only sets their text.
     */
    static class OfflineViewHolder extends RecyclerView.ViewHolder {
        TextView trnIdView, trnDateView, serviceView, mobileView, amountView, statusView;

        OfflineViewHolder(View itemView) {
            super(itemView);
            trnIdView = itemView.findViewById(R.id.tv_trnid);
            trnDateView = itemView.findViewById(R.id.tv_trndate);
            serviceView = itemView.findViewById(R.id.tv_servicename);
            mobileView = itemView.findViewById(R.id.tv_custmobile);
            amountView = itemView.findViewById(R.id.tv_amount);
            statusView = itemView.findViewById(R.id.tv_status);
        }
    }
}
