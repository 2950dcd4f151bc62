/*
 * Supplies spinner rows for OperatorBean entries. The closed view and every drop-down row are
 * built by buildView, which shows only the operator name and hides the icon.
 */
package com.bellatia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.bellatia.R;

import java.util.ArrayList;

public class OperatorSpinnerAdapter extends ArrayAdapter<OperatorBean> {

	ArrayList<OperatorBean> items = null;
	private Activity activity;
	int layoutResId;
	private BasePage basePage;
	public OperatorSpinnerAdapter(Activity activity, int layoutResId,ArrayList<OperatorBean> items,String stype) {
		super(activity, layoutResId, items);
		this.activity = activity;
		this.items = items;
		this.layoutResId = layoutResId;
		// A BasePage is created and its getStorageDirectory called during construction; the result
		// is not kept.
		basePage=new BasePage();
		basePage.getStorageDirectory();
	}

	/**
	 * Reads from the list held here, the same one passed to the super constructor.
	 */
	@Override
	public OperatorBean getItem(int position) {
		return items.get(position);
	}

	public View buildView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SpinnerViewHolder holder = null;
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on every call, so convertView is never reused and the holder is
		// not set as a tag.
		row = inflater.inflate(layoutResId, parent, false);
		holder = new SpinnerViewHolder();
		holder.icon = row.findViewById(R.id.spinnerimageIcon);
		holder.name = row.findViewById(R.id.spinnerOperator);
		// The icon is hidden, so each row shows text only.
		holder.icon.setVisibility(View.GONE);
		OperatorBean entry = items.get(position);
		holder.name.setText(entry.getName());

		return row;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent);
	}// end getDropDownView

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent);
	}//end getView

	static class SpinnerViewHolder {
		ImageView icon;
		TextView name;
	}
}
