/*
 * Binds AllBrand entries to a ListView. Each row shows the brand name, and a header with the
 * brand's initial appears only when that initial differs from the one on the row before. Rows are
 * recycled through a ViewHolder kept in the view tag. Because the header test compares
 * neighbouring positions, brands that share an initial must be next to each other in the list.
 */
package com.velvilia.tran.vehiclevaluation.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.AllBrand;

import java.util.ArrayList;
import java.util.List;

public class VehicleBrandAdapter extends BaseAdapter{
	
	private final LayoutInflater mInflater;
	private final FragmentActivity activity;
	/**
	 * The constructor replaces this list with its argument, which may be null; getCount then
	 * reports zero rows.
	 */
	private List<AllBrand> list = new ArrayList<AllBrand>();
	
	public VehicleBrandAdapter(FragmentActivity activity,List<AllBrand> list){
		this.activity = activity;
		this.list = list;
		mInflater = LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, and getItem returns the entry at that position.
		return position;
	}

	private class ViewHolder{
		TextView textCode;
		LinearLayout codeLine;
		TextView textContent;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.vehbrand_item, null);
			holder.textCode = (TextView)convertView.findViewById(R.id.textCode);
			holder.codeLine = (LinearLayout)convertView.findViewById(R.id.codeLine);
			holder.textContent = (TextView)convertView.findViewById(R.id.textContent);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
		}
		
		AllBrand allBrand = list.get(position);
		// Example: initials A, A, B give headers on rows 0 and 2 only. Visibility is set on every
		// path because a recycled view may keep the previous row's header state. A null initial on
		// any row after the first makes equals throw.
		if(position == 0){
			holder.codeLine.setVisibility(View.VISIBLE);
			holder.textCode.setText(allBrand.getInitial());
		}else{
			String initialString = list.get(position -1).getInitial();
			if (allBrand.getInitial().equals(initialString)) {
				holder.codeLine.setVisibility(View.GONE);
			}else{
				holder.codeLine.setVisibility(View.VISIBLE);
				holder.textCode.setText(allBrand.getInitial());
			}
		}
		holder.textContent.setText(allBrand.getName());
		return convertView;
	}

}
