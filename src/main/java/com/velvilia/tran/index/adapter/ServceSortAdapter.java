/*
 * Fills a grid of service categories, each cell showing a name and a drawable taken from its
 * ServiceSort entry. Clicking a cell's content button hands the activity and the entry's chickID
 * to a new OnclickService, which handles the click. Cells are recycled through an
 * ItemGridservicenameHolder kept as the view's tag.
 */
package com.velvilia.tran.index.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemGridservicenameHolder;
import com.velvilia.tran.maintain.model.ServiceSort;
import com.velvilia.tran.services.OnclickService;

import java.util.ArrayList;

/**
 * 首页服务分类格子，点击按 chickID 交给 OnclickService
 */
public class ServceSortAdapter extends BaseAdapter {

	private FragmentActivity activity;
	private ArrayList<ServiceSort> dataList;

	public ServceSortAdapter(FragmentActivity activity, ArrayList<ServiceSort> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	public void setDataList(ArrayList<ServiceSort> dataList) {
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
		ItemGridservicenameHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_gridservicename, null);
			holder = new ItemGridservicenameHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemGridservicenameHolder) convertView.getTag();
		}
		ServiceSort sort = dataList.get(position);
		holder.getSortName().setText(sort.getName());
		// The picture is a drawable resource id rather than a URL, so the icon is set immediately
		// without any download.
		holder.getSortPic().setImageResource(sort.getPicID());
		// A fresh listener replaces the old one on each bind. A recycled cell therefore always
		// clicks through to its current entry, never a previous one.
		holder.getContentBut().setOnClickListener(new OnclickService(activity, sort.getChickID()));
		return convertView;
	}
}
