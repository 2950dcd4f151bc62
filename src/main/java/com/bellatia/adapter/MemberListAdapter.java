/*
 * Lists down-line members with firm, name, code, mobile and balance. A tap starts TopupTransfer
 * with the tapped member's details as string extras, plus the page type given at construction.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemberInfoBean;
import com.bellatia.R;
import com.bellatia.TopupTransfer;

import java.util.ArrayList;

/**
 * Down-line members. Tapping a member opens TopupTransfer for that member; pageType tells
 * TopupTransfer where Back returns to.
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {
    private Context context;
    private ArrayList<MemberInfoBean> items;
    private int layoutId;
    /**
     * Passed through unchanged as the pagetype extra of every transfer intent.
     */
    private String pageType;

    public MemberListAdapter(Context context, ArrayList<MemberInfoBean> items, int layoutId, String pageType) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.pageType = pageType;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder holder, int position) {
        MemberInfoBean member = items.get(position);
        holder.firmText.setText(member.getFirmName());
        holder.nameText.setText(member.getMemberName());
        holder.codeText.setText(member.getMemberCode());
        holder.mobileText.setText(member.getMobileNo());
        holder.balanceText.setText(member.getBalance());
        // The listener is set again on every bind, replacing the one left from the row's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so the
                // chosen member matches the row even after items have shifted.
                MemberInfoBean selected = items.get(holder.getAdapterPosition());
                Intent intent = new Intent(context, TopupTransfer.class);
                // The receiving screen must look up these exact lowercase keys. The commission
                // travels under memberdiscount.
                intent.putExtra("membername", selected.getMemberName());
                intent.putExtra("membercode", selected.getMemberCode());
                intent.putExtra("memberfname", selected.getFirmName());
                intent.putExtra("memberdiscount", selected.getCommission());
                intent.putExtra("membermob", selected.getMobileNo());
                intent.putExtra("memberbalance", selected.getBalance());
                intent.putExtra("pagetype", pageType);
                // This screen does not finish here, so the member list stays under the transfer
                // screen on the back stack.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView firmText, nameText, codeText, mobileText, balanceText;

        MemberViewHolder(View view) {
            super(view);
            firmText = view.findViewById(R.id.a_firm);
            nameText = view.findViewById(R.id.membername);
            codeText = view.findViewById(R.id.a_mcode);
            mobileText = view.findViewById(R.id.a_mobno);
            balanceText = view.findViewById(R.id.txt_bal);
        }
    }
}
