/*
 * Feeds a grid or list with one cell per Busines entry, showing its title and logo resource, a
 * fixed placeholder text, or nothing, depending on the entry's isRecommend code. Cells are
 * recycled through a ViewHolder kept in each view's tag, so child lookups by id happen only when a
 * cell is first inflated.
 */
package com.velvilia.tran.welcome.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Busines;

import java.util.List;

public class BusinesAdapter extends BaseAdapter {

	private Activity activity;

	private List<Busines> businesList;

	private LayoutInflater inflater;
	
	public BusinesAdapter(Activity activity,List<Busines> businesList){
		this.activity = activity;
		this.businesList = businesList;
		this.inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		// Reads the supplied list's current size on every call.
		return businesList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled cell is available, so one is inflated, its two
		// child views are looked up once, and they are stored in the tag for later reuse.
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.busines_item,null);
			viewHolder.titleText = (TextView)convertView.findViewById(R.id.titleText);
			viewHolder.logoImage = (ImageView)convertView.findViewById(R.id.logoImage);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Busines busines = businesList.get(position);
		// Code 2 hides the logo and shows a fixed two-line message, since the HTML <br/> becomes a
		// line break. Code 3 hides both views and leaves a blank cell. Any other value shows the
		// entry's own title and logo.
		if(busines.getIsRecommend() == 2){
			viewHolder.logoImage.setVisibility(View.GONE);
			viewHolder.titleText.setText(Html.fromHtml("更多服务<br/>即将开放"));
		}else if(busines.getIsRecommend() == 3){
			viewHolder.logoImage.setVisibility(View.GONE);
			viewHolder.titleText.setVisibility(View.GONE);
		}else{
			// Visibility is set back explicitly because a recycled cell may have hidden these
			// views while drawing a code 2 or code 3 entry.
			viewHolder.titleText.setVisibility(View.VISIBLE);
			viewHolder.logoImage.setVisibility(View.VISIBLE);
			viewHolder.titleText.setText(busines.getTitle());
			viewHolder.logoImage.setImageResource(busines.getLogo());
		}
		return convertView;
	}

	
	private class ViewHolder{
		public TextView titleText;
		public ImageView logoImage;
	}
}
