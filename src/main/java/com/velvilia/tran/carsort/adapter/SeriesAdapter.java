/*
 * Shows the first list of the picker chain, with group headers. Each row shows an item's name, and
 * a header shows its sort text above the first row of each run that shares the same first
 * character. Tapping a row stores the series ID, name, technology and VIN in the shared
 * VehicleModel. It then replaces the contentView fragment with PailiangList, passing the record
 * and callback on as arguments.
 */
package com.velvilia.tran.carsort.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.fragment.PailiangList;
import com.velvilia.tran.carsort.model.ListModel;
import com.velvilia.tran.entity.VehicleModel;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends BaseAdapter {
	private List<ListModel> list = new ArrayList<ListModel>();
	private int callback = 0;
	private FragmentActivity activity;
	private VehicleModel vehicleModel;
	
	public SeriesAdapter(FragmentActivity ctx, List<ListModel> list, VehicleModel vehicleModel, int callback) {
		this.activity = ctx;
		this.list = list;
		this.vehicleModel = vehicleModel;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ListModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListModel listModel = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// This layout holds both a header and an item TextView, and the holder caches both so
			// a recycled row needs no lookups.
			convertView = LayoutInflater.from(activity).inflate(R.layout.carseries_item, null);
			holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
			holder.itemInfo = (TextView) convertView.findViewById(R.id.itemInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemInfo.setText(listModel.getModelName());
		// Show the group header only on the first item of each section
		int section = getSectionForPosition(position);
		// This works only if rows with the same first character are adjacent: with sorts
		// "A","B","A", row 2 maps back to row 0 and gets no header.
		if (position == getPositionForSection(section)) {
			holder.groupName.setVisibility(View.VISIBLE);
			holder.groupName.setText(listModel.getModelSort());
		} else {
			// GONE is set explicitly because a recycled row may still show the header of the item
			// it held before.
			holder.groupName.setVisibility(View.GONE);
		}
		// A new listener on every bind keeps a recycled row from acting for its earlier item.
		holder.itemInfo.setOnClickListener(new OnClick(listModel));
		return convertView;
	}
	
	static final class ViewHolder {
		TextView groupName;
		TextView itemInfo;
	}
	
	private class OnClick implements View.OnClickListener {
		private ListModel model;

		private OnClick(ListModel m) {
			model = m;
		}

		@Override
		public void onClick(View v) {
			vehicleModel.setSeriesID(model.getModelID());
			vehicleModel.setSeriesName(model.getModelName());
			// The item's sort text is stored as the technology, and getVin supplies the VIN.
			vehicleModel.setTechnology(model.getModelSort());
			vehicleModel.setVinNo(model.getVin());
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
	    	FragmentTransaction transaction = fragmentManager.beginTransaction();
	    	PailiangList fragment = new PailiangList();
	    	Bundle bundle = new Bundle();
            // 添加相应的数据到bundle里面
            bundle.putInt("callback", callback);
            bundle.putSerializable("vehicleModel", vehicleModel);
            // 把bundle设置到fragment
            fragment.setArguments(bundle);
	    	transaction.replace(R.id.contentView, fragment, "PailiangList");
	    	// The back-stack entry makes Back return to this list instead of closing the activity.
	    	transaction.addToBackStack(null);
	    	// Commits even after state is saved; such a change may be lost on restore instead of
	    	// throwing.
	    	transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Returns the char code of the first character of getModelSort, e.g. "A" gives 65; an empty
	 * sort string makes charAt throw.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getModelSort().charAt(0);
	}

	/**
	 * A linear scan returns the first row whose sort starts with that character, or -1 if none
	 * does. For example, sorts "A1","A2","B1" give 0 for 65 and 2 for 66, so headers show on rows
	 * 0 and 2.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			int sectionCode = list.get(i).getModelSort().charAt(0);
			if (sectionCode == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces the list reference and redraws, which also recomputes which rows show headers.
	 */
	public void setDataList(List<ListModel> data) {
		this.list = data;
		notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
