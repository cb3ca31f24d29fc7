/*
 * Shows a list of vehicle records as rows, each with a picture, several text fields, a recall
 * panel and a clickable area that opens VehicleActivity to edit that vehicle. getView inflates a
 * row layout only when no recycled view is given and caches its child views in a ViewHoder stored
 * as the view's tag. Each bind fills every child from the VehicleAll at that position, resetting
 * the picture and recall panel so recycled rows keep nothing stale.
 */
package com.velvilia.tran.vehicle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.VehicleActivity;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.VehicleAll;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.image.BitmapUtil;

import java.util.List;

public class VehicleAdapter  extends BaseAdapter implements Constants{
	private Activity activity;
	private LayoutInflater mInflater;
	private List list;
	private Handler handler;
	VehicleAll vehicle;

	public VehicleAdapter(Activity activity, List list, Handler handler) {
		this.list = list;
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.handler = handler;
	}
	/**
	 * A null list gives zero rows rather than throwing; otherwise the row count follows the list
	 * size.
	 */
	public int getCount() {
		return list == null || "".equals(list) ? 0
				: list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHoder hoder;
		// Inflation and findViewById run once per new row; recycled rows get their cached holder
		// back through the tag.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.vehicle_item_mine, null);
			hoder.vehiclePic = (ImageView) convertView
					.findViewById(R.id.vehiclePic);
			hoder.hphms = (TextView) convertView.findViewById(R.id.hphm);
			hoder.njsj = (TextView) convertView
					.findViewById(R.id.njsj);
			hoder.bxsj = (TextView) convertView
					.findViewById(R.id.bxsj);
			hoder.cnzt = (TextView) convertView
					.findViewById(R.id.cnzt);
			hoder.wfs = (TextView) convertView
					.findViewById(R.id.wfs);
			hoder.fks = (TextView) convertView
					.findViewById(R.id.fks);
			hoder.jfs = (TextView) convertView
					.findViewById(R.id.jfs);
			hoder.recallContent = (LinearLayout) convertView
					.findViewById(R.id.recallContent);
			hoder.vehicleContent = (LinearLayout) convertView
					.findViewById(R.id.vehicleContent);
			convertView.setTag(hoder);

		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Every list item must be a VehicleAll, or this cast throws ClassCastException.
		vehicle = (VehicleAll) list.get(position);
		// The picture is loaded only when the path is non-null, non-empty and not the text "null";
		// otherwise the image is cleared so a recycled row does not keep the previous vehicle's
		// picture.
		if(vehicle.getVehiclepic() !=null &&  !"".equals(vehicle.getVehiclepic()) && !"null".equals(vehicle.getVehiclepic())){
			BitmapUtil.getImage(activity,vehicle.getVehiclepic(),hoder.vehiclePic);
		} else {
			hoder.vehiclePic.setImageDrawable(null);
		}
		hoder.hphms.setText(vehicle.getHphm());
		hoder.njsj.setText(vehicle.getYxqz());
		hoder.bxsj.setText(vehicle.getBxzzrq());
		hoder.cnzt.setText(vehicle.getClzt());
		hoder.wfs.setText(vehicle.getWfs());
		hoder.fks.setText(vehicle.getFks());
		hoder.jfs.setText(vehicle.getJfs());
		// The recall panel shows only on an exact match with the literal shown and is set to GONE
		// in every other case, which also resets recycled rows.
		if(vehicle.getZhaohui() != null && vehicle.getZhaohui().equals("召回"))
			hoder.recallContent.setVisibility(View.VISIBLE);
		else
			hoder.recallContent.setVisibility(View.GONE);
		// capture this row's vehicle id; the shared field holds the last bound row
		final String vehicleId = String.valueOf(vehicle.getId());
		// The listener is replaced on each bind, so a recycled row opens the vehicle now shown in
		// it.
		hoder.vehicleContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, VehicleActivity.class);
				Bundle bundle= new Bundle();
				// The extras passed on are index 1, from "edit" and the captured vehicle id as a
				// string.
				bundle.putInt("index", 1);
				bundle.putString("from", "edit");
				bundle.putString("vehicleid",vehicleId);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	private class ViewHoder {
		ImageView vehiclePic;
		TextView hphms;
		TextView njsj;
		TextView bxsj;
		TextView cnzt;
		TextView wfs;
		TextView fks;
		TextView jfs;
		LinearLayout recallContent;
		LinearLayout vehicleContent;
	}
	
	
	/**
	 * Each call builds a new UserService from the application context and returns its current
	 * user.
	 */
	private User getUser() {
		UserService userService = new UserService(activity.getApplicationContext());
		User user = userService.getUser();
		return user;
	}
}
