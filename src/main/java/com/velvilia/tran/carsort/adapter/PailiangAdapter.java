/*
 * Lists one text row per ListModel. Tapping a row's text copies the item's ID, name and sort into
 * the pq/pl fields of the shared VehicleModel. It then swaps the contentView fragment for
 * NiankuanList. The fragment arguments carry the same callback value and the updated record, so
 * each later step keeps adding to one record until ModelsAdapter stores it.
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
import com.velvilia.tran.carsort.fragment.NiankuanList;
import com.velvilia.tran.carsort.model.ListModel;
import com.velvilia.tran.entity.VehicleModel;

import java.util.ArrayList;
import java.util.List;

public class PailiangAdapter extends BaseAdapter {
	private List<ListModel> list = new ArrayList<ListModel>();
	private FragmentActivity activity;
	/**
	 * Passed through unchanged to NiankuanList; this adapter never branches on it.
	 */
	private int callback = 0;
	private VehicleModel vehicleModel;

	public PailiangAdapter(FragmentActivity ctx, List<ListModel> list, VehicleModel vehicleModel, int callback) {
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
			// Inflation happens only for a missing convertView; the ViewHolder in the tag avoids
			// repeated findViewById calls when a row is recycled.
			convertView = LayoutInflater.from(activity).inflate(R.layout.cargroup_item, null);
			holder.itemInfo = (TextView) convertView.findViewById(R.id.itemInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemInfo.setText(listModel.getModelName());
		// Re-binding the listener on each call keeps a recycled row from firing for the item it
		// showed earlier.
		holder.itemInfo.setOnClickListener(new OnClick(listModel));
		return convertView;
	}
	
	static final class ViewHolder {
		TextView itemInfo;
	}
	
	private class OnClick implements View.OnClickListener {
		private ListModel model;

		private OnClick(ListModel m) {
			model = m;
		}

		@Override
		public void onClick(View v) {
			// The ID goes to setPqID while the name and sort go to the pl setters; the getters are
			// used as the names stand.
			vehicleModel.setPqID(model.getModelID());
			vehicleModel.setPlValue(model.getModelName());
			vehicleModel.setPlName(model.getModelSort());
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
		    	FragmentTransaction transaction = fragmentManager.beginTransaction();
		    	NiankuanList fragment = new NiankuanList();
		    	Bundle bundle = new Bundle();
	            // 添加相应的数据到bundle里面
	            bundle.putInt("callback", callback);
	            bundle.putSerializable("vehicleModel", vehicleModel);
	            // 把bundle设置到fragment
	            fragment.setArguments(bundle);
		    	// The "NiankuanList" tag lets the new fragment be found later through
		    	// findFragmentByTag.
		    	transaction.replace(R.id.contentView, fragment, "NiankuanList");
		    	// Adding to the back stack means Back returns to this list instead of closing the
		    	// activity.
		    	transaction.addToBackStack(null);
		    	// This commit also runs after state has been saved, at the cost that the change
		    	// may be lost if the activity is recreated.
		    	transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Replaces the list and redraws the rows.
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
