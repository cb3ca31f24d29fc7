/*
 * Lists one text row per ListModel. When a row's text is tapped, it writes the item's ID, name and
 * sort into the nk fields of the shared VehicleModel. It then replaces the contentView fragment
 * with ModelsList. The updated record and the unchanged callback value travel in the new
 * fragment's arguments, so the next list can add its own choice to the same record and end the
 * flow.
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
import com.velvilia.tran.carsort.fragment.ModelsList;
import com.velvilia.tran.carsort.model.ListModel;
import com.velvilia.tran.entity.VehicleModel;

import java.util.ArrayList;
import java.util.List;

public class NiankuanAdapter extends BaseAdapter {
	private List<ListModel> list = new ArrayList<ListModel>();
	private FragmentActivity activity;
	/**
	 * Not read here; it is only handed on to ModelsList, where it selects how the flow ends.
	 */
	private int callback = 0;
	private VehicleModel vehicleModel;

	public NiankuanAdapter(FragmentActivity ctx, List<ListModel> list, VehicleModel vehicleModel, int callback) {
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
			// Inflates a row only when no recycled view exists; the holder stored in the tag
			// caches the TextView for later reuse.
			convertView = LayoutInflater.from(activity).inflate(R.layout.cargroup_item, null);
			holder.itemInfo = (TextView) convertView.findViewById(R.id.itemInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemInfo.setText(listModel.getModelName());
		// A fresh listener on every bind replaces the one left on a recycled view by the item it
		// showed before.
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
			vehicleModel.setNkID(model.getModelID());
			vehicleModel.setNkValue(model.getModelName());
			// The item's sort text goes to NkName and its display name to NkValue.
			vehicleModel.setNkName(model.getModelSort());
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			ModelsList fragment = new ModelsList();
			Bundle bundle = new Bundle();
			// 添加相应的数据到bundle里面
			bundle.putInt("callback", callback);
			bundle.putSerializable("vehicleModel", vehicleModel);
			// 把bundle设置到fragment
			fragment.setArguments(bundle);
			transaction.replace(R.id.contentView, fragment, "ModelsList");
			// The back-stack entry lets Back pop this transaction and show this list again instead
			// of leaving the activity.
			transaction.addToBackStack(null);
			// Commits even after the activity state has been saved; in that case the change can be
			// lost on restore instead of an IllegalStateException being thrown.
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Replaces the list reference and triggers a redraw of the rows.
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
