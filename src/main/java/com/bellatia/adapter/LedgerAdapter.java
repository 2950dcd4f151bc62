/*
 * Shows each row of five strings in five text views by position, so any report whose rows are
 * five-string arrays can use this adapter.
 */
package com.bellatia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.R;

import java.util.ArrayList;

/**
 * Rows of five texts: a ledger entry's date, particulars, debit, credit and balance, or a
 * member's firm, refill, received, debit and outstanding.
 */
public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.LedgerViewHolder> {
    /**
     * Each array needs at least five entries, for indexes 0 to 4. A shorter array throws
     * ArrayIndexOutOfBoundsException during binding.
     */
    private ArrayList<String[]> items;

    public LedgerAdapter(ArrayList<String[]> items) {
        this.items = items;
    }

    @Override
    public LedgerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LedgerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ledger_row, parent, false));
    }

    @Override
    public void onBindViewHolder(LedgerViewHolder holder, int position) {
        // The loop runs over the holder's five views, not the array length, so any entries past
        // index 4 are ignored.
        for (int i = 0; i < holder.columns.length; i++) {
            holder.columns[i].setText(items.get(position)[i]);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LedgerViewHolder extends RecyclerView.ViewHolder {
        TextView[] columns;

        LedgerViewHolder(View view) {
            super(view);
            // The order in this array fixes which index each view shows: index 0 goes to tv_date,
            // and so on through index 4 to tv_balance.
            columns = new TextView[]{view.findViewById(R.id.tv_date), view.findViewById(R.id.tv_particulars),
                    view.findViewById(R.id.tv_debit), view.findViewById(R.id.tv_credit), view.findViewById(R.id.tv_balance)};
        }
    }
}
