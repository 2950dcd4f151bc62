/*
 * Lists circle names in a RecyclerView. The constructor receives the number, amount and operator
 * values from the prepaid screen. When a real row is tapped, those values go back to a new prepaid
 * screen and the hosting activity finishes.
 */
package com.bellatia.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CircleBean;
import com.bellatia.Activity.Prepaid_Actvity;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Circle names. Tapping a circle (not the leading "Select" row) returns to the prepaid screen
 * with the number, amount and operator it was opened with.
 */
public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleViewHolder> {
    private ArrayList<CircleBean> items;
    private Activity activity;
    /**
     * These are passed back unchanged; the tapped circle itself is not added to the intent.
     */
    private String mobileNo, amount, operatorName, operatorCode, serviceId;

    public CircleAdapter(ArrayList<CircleBean> items, Activity activity, String mobileNo, String amount,
                         String operatorName, String operatorCode, String serviceId) {
        this.items = items;
        this.activity = activity;
        this.mobileNo = mobileNo;
        this.amount = amount;
        this.operatorName = operatorName;
        this.operatorCode = operatorCode;
        this.serviceId = serviceId;
    }

    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CircleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_raw, parent, false));
    }

    @Override
    public void onBindViewHolder(final CircleViewHolder holder, int position) {
        holder.nameText.setText(items.get(position).getCircleName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so rows that moved are handled. Position 0
                // (the "Select" row) and NO_POSITION (-1) do nothing.
                int selected = holder.getAdapterPosition();
                if (selected <= 0) {
                    return;
                }
                // Starts a new prepaid screen carrying the same extras that screen reads in
                // onCreate.
                Intent intent = new Intent(activity, Prepaid_Actvity.class);
                intent.putExtra("mobileno", mobileNo);
                intent.putExtra("amount", amount);
                intent.putExtra("opername", operatorName);
                intent.putExtra("oprCode", operatorCode);
                intent.putExtra("serid", serviceId);
                activity.startActivity(intent);
                // Finishing the circle list keeps it from staying on the back stack behind the
                // prepaid screen.
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CircleViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        CircleViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.desc);
        }
    }
}
