/*
 * Shows rescue service entries, one row per entry with its name and phone text. updateAdapter
 * replaces the list wholesale and refreshes. Rows are recycled through a holder stored as the
 * row's tag, so view lookups happen once per inflated row.
 */
package com.velvilia.tran.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemRescueserviceHolder;
import com.velvilia.tran.maintain.model.RescueService;

import java.util.ArrayList;

/**
 * 救援电话列表
 */
public class RescueServiceAdapter extends BaseAdapter {

	private ArrayList<RescueService> dataList;
	private Context context;

	public RescueServiceAdapter(ArrayList<RescueService> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
	}

	public void updateAdapter(ArrayList<RescueService> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemRescueserviceHolder holder;
		// The tag is set only on freshly inflated rows. A reused convertView must come from this
		// adapter and carry an ItemRescueserviceHolder, or the cast fails.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rescueservice, null);
			holder = new ItemRescueserviceHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemRescueserviceHolder) convertView.getTag();
		}
		// Both texts are reset on every bind, so a reused row always shows the current entry.
		RescueService rescueService = dataList.get(position);
		holder.getTxtName().setText(rescueService.getName());
		holder.getTxtTell().setText(rescueService.getTell());
		return convertView;
	}
}
