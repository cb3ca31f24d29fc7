/*
 * Adapts an array of Provs for a list, inflating provs_item rows and showing each province's name
 * in the row's textView.
 */
package com.velvilia.tran.vehiclevaluation.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Provs;

/**
 * Lists the provinces by name.
 */
public class ProvsAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private Provs[] provs;

	public ProvsAdapter(FragmentActivity activity, Provs[] provs) {
		this.provs = provs;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list asks for no rows.
		return provs != null ? provs.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return provs[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one; inflating with attachToRoot false leaves
		// adding the row to the ListView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.provs_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(provs[position].getProvName());
		return convertView;
	}
}
