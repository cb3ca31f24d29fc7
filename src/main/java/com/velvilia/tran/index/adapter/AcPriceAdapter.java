/*
 * Binds a list of AcPrice entries to item_acprice rows, one row per entry, showing description,
 * count and price. The list is held by reference. setDataList swaps it and triggers a redraw.
 */
package com.velvilia.tran.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.model.AcPrice;

import java.util.ArrayList;

/**
 * 活动价格列表：说明、数量、价格
 */
public class AcPriceAdapter extends BaseAdapter {

	private ArrayList<AcPrice> dataList;
	private Context context;

	public AcPriceAdapter(ArrayList<AcPrice> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
	}

	public void setDataList(ArrayList<AcPrice> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list would throw here, so the constructor and setDataList must always supply a
		// list, even an empty one.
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
		// A row is inflated only when none is offered for reuse. All three texts are set on every
		// call, so a recycled row never keeps a previous entry's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_acprice, null);
		}
		// The price cell shows the raw price text prefixed with a yuan sign.
		AcPrice acPrice = dataList.get(position);
		((TextView) convertView.findViewById(R.id.txt_describe)).setText(acPrice.getDescrible());
		((TextView) convertView.findViewById(R.id.txt_num)).setText(acPrice.getNum());
		((TextView) convertView.findViewById(R.id.txt_price)).setText("￥" + acPrice.getPrice());
		return convertView;
	}
}
