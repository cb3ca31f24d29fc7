/*
 * Fills a grid of shop categories, each cell showing a name and a drawable and routing taps
 * through OnclickService with the category's click id. Cells are recycled with an
 * ItemGridcarmallHolder kept in the view's tag. setDataList swaps the list and refreshes the grid.
 */
package com.velvilia.tran.index.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemGridcarmallHolder;
import com.velvilia.tran.maintain.model.ServiceSort;
import com.velvilia.tran.services.OnclickService;

import java.util.ArrayList;

/**
 * @ClassName: GridCarMallAdapter
 * @Description: 车品商城Adapter
 */
public class GridCarMallAdapter extends BaseAdapter {

	// 数据源
	private ArrayList<ServiceSort> dataList = new ArrayList<ServiceSort>();
	private FragmentActivity activity;

	public GridCarMallAdapter(ArrayList<ServiceSort> dataList,
			FragmentActivity activity) {
		this.dataList = dataList;
		this.activity = activity;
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

	/**
	 * Shared field reassigned on each getView call, so it refers only to the cell being bound at
	 * that moment.
	 */
	private ItemGridcarmallHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ServiceSort serviceSort = dataList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_gridcarmall, null);
			holder = new ItemGridcarmallHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemGridcarmallHolder) convertView.getTag();
		}
		holder.getTxtName().setText(serviceSort.getName());
		// getPicID is used as a drawable resource id, so it must name a drawable in this app's
		// resources.
		holder.getImgPic().setImageResource(serviceSort.getPicID());
		// A new OnclickService is attached on each bind so a recycled cell acts for the category
		// it now shows.
		holder.getContentBut().setOnClickListener(
				new OnclickService(activity, serviceSort.getChickID()));
		return convertView;
	}

	public void setDataList(ArrayList<ServiceSort> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

}
