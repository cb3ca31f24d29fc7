/*
 * Binds a list of CarModel rows to a ListView and groups consecutive models by the first four
 * characters of their names. getView reuses recycled rows through a ViewHolder kept in the view
 * tag and always fills the name line. It shows a group header only where that four-character
 * prefix starts a new run, so the caller must pass in a list ordered so that equal prefixes sit
 * next to each other.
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
import com.velvilia.tran.entity.CarModel;

import java.util.List;

public class CarModelAdapter extends BaseAdapter{
	
	private final LayoutInflater mInflater;
	private final FragmentActivity activity;
	private List<CarModel> list;
	
	public CarModelAdapter(FragmentActivity activity,List<CarModel> list){
		this.activity = activity;
		this.list = list;
		mInflater = LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of failing.
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns no item and id 0 for every row, so click handlers look rows up in their own list, as
	 * CarModelFragment does with listCarModel.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder{
		TextView textTime;
		LinearLayout codeLine;
		TextView textContent;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Each recycled view is inflated only once; later calls take the cached holder from
			// the tag and skip the findViewById calls.
			convertView  = mInflater.inflate(R.layout.vehbrand_item, null);
			holder.textTime = (TextView)convertView.findViewById(R.id.textCode);
			holder.codeLine = (LinearLayout)convertView.findViewById(R.id.codeLine);
			holder.textContent = (TextView)convertView.findViewById(R.id.textContent);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
		}
		
		// Group header shows the model year taken from the first four characters of the name
		CarModel carModel = list.get(position);
		// Every branch sets the header visibility, because a recycled row may still carry the
		// state of an earlier position. Example: names starting 2015, 2015, 2016 give headers on
		// rows 0 and 2 and none on row 1. A name shorter than four characters makes substring
		// throw.
		if(position == 0){
			holder.codeLine.setVisibility(View.VISIBLE);
			holder.textTime.setText(carModel.getModelName().substring(0, 4)+"款");
		}else{
			String initialString = list.get(position -1).getModelName().substring(0, 4);
			if (carModel.getModelName().substring(0, 4).equals(initialString)) {
				holder.codeLine.setVisibility(View.GONE);
			}else{
				holder.codeLine.setVisibility(View.VISIBLE);
				holder.textTime.setText(carModel.getModelName().substring(0, 4)+"款");
			}
		}
		holder.textContent.setText(carModel.getModelName());
		return convertView;
	}

}
