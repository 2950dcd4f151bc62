/*
 * Binds complaint records to list rows. getView inflates a row only when no recycled view is
 * given, keeps its text views in a ComplaintViewHolder set as the row's tag, then fills them from
 * the complaint at that position and colours the status text by its value.
 */
package com.bellatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ComplaintBean;
import com.bellatia.R;

import java.util.ArrayList;

public class ComplaintListAdapter extends
		ArrayAdapter<ComplaintBean> {
	/**
	 * Holds the same list passed to the super constructor, so getView reads the items the base
	 * adapter counts.
	 */
	ArrayList<ComplaintBean> complaints = new ArrayList<ComplaintBean>();
	int layoutResId;
	Context context;

	public ComplaintListAdapter(Context context, int layoutResId,
			ArrayList<ComplaintBean> complaints) {
		super(context, layoutResId, complaints);
		this.layoutResId = layoutResId;
		this.context = context;
		this.complaints = complaints;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ComplaintViewHolder holder = null;

		if (row == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);

			holder = new ComplaintViewHolder();
			holder.id = row.findViewById(R.id.c_id);
			holder.type = row.findViewById(R.id.c_type);
			holder.date = row.findViewById(R.id.cdate);
			holder.description = row.findViewById(R.id.description);
			holder.status = row.findViewById(R.id.status);
			// The layout's original status colours are saved once per inflated row so the last
			// branch can restore them after a recycled row showed blue or red.
			holder.defaultStatusColors = holder.status.getTextColors();
			holder.reply = row.findViewById(R.id.reply);
			row.setTag(holder);
		} else {
			// Recycled rows reuse the holder attached at inflation and skip the findViewById
			// lookups.
			holder = (ComplaintViewHolder) row.getTag();
		}

		ComplaintBean complaint = complaints.get(position);
		holder.id.setText(complaint.getComplaintId());
		holder.type.setText(complaint.getComplaintType());
		holder.description.setText("Description :" + complaint.getDescription());
		holder.date.setText(complaint.getDate());
		holder.reply.setText("Reply :" + complaint.getReply());
		// Matching ignores case, so "pending" also turns blue; getStatus() must not be null here.
		if (complaint.getStatus().equalsIgnoreCase("PENDING")) {
			holder.status.setTextColor(Color.BLUE);
			holder.status.setText(complaint.getStatus());
		} else if (complaint.getStatus().equalsIgnoreCase("COMPLETED")) {
			holder.status.setTextColor(Color.parseColor("#075A0B"));
			holder.status.setText(complaint.getStatus());
		} else if (complaint.getStatus().equalsIgnoreCase("REJECTED")) {
			holder.status.setTextColor(Color.RED);
			holder.status.setText(complaint.getStatus());
		} else {
			holder.status.setTextColor(holder.defaultStatusColors);
			holder.status.setText(complaint.getStatus());
		}
		return row;

	}

	static class ComplaintViewHolder {

		TextView id;
		TextView type;
		TextView description;
		TextView status;
		ColorStateList defaultStatusColors;
		TextView date;
		TextView reply;

	}
}
