/*
 * Shows the last list in a chain of pickers, one text row per ListModel, and completes the choice
 * when a row's text is tapped. The tap copies the item's ID and name into the shared VehicleModel,
 * which the earlier picker steps have already filled. It tags the record with the current user's
 * name and calls setNoDefault for that user. It then updates or saves the record as the new
 * default, puts it into the activity's own intent under "vehicleModel", and lets the callback
 * value decide where control goes next.
 */
package com.velvilia.tran.carsort.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.activity.EditCarActivity;
import com.velvilia.tran.carsort.model.ListModel;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.maintain.MaintainBusiness;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleModelService;

import java.util.ArrayList;
import java.util.List;

public class ModelsAdapter extends BaseAdapter {
	private List<ListModel> list = new ArrayList<ListModel>();
	private FragmentActivity activity;
	/**
	 * Chooses the exit route in onClick: 1 opens MaintainBusiness, 3 opens EditCarActivity, and
	 * any other value finishes the activity with a result.
	 */
	private int callback = 0;
	private UserService userService;
	/**
	 * This is the record the earlier pickers have filled; onClick mutates and stores this same
	 * object.
	 */
	private VehicleModel vehicleModel;
	private VehicleModelService modelService;

	public ModelsAdapter(FragmentActivity ctx, List<ListModel> list, VehicleModel vehicleModel, int callback) {
		this.activity = ctx;
		this.list = list;
		this.vehicleModel = vehicleModel;
		this.callback = callback;
		modelService = new VehicleModelService(ctx);
		userService = new UserService(ctx);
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
			// A row is inflated only when the ListView has no recycled view to offer; the
			// ViewHolder kept in the tag spares the findViewById lookup on reuse.
			convertView = LayoutInflater.from(activity).inflate(R.layout.cargroup_item, null);
			holder.itemInfo = (TextView) convertView.findViewById(R.id.itemInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemInfo.setText(listModel.getModelName());
		// A new listener is set on every bind because a recycled view still carries the listener
		// of the item it showed before.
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
			User user = userService.getUser();
			vehicleModel.setModelID(model.getModelID());
			vehicleModel.setModelName(model.getModelName());
			vehicleModel.setUserName(user.getUsername());
			// This call comes before the record is written below with defaultStatus 1, so the
			// user's records are reset first and the new default is written last.
			modelService.setNoDefault(user.getUsername());
			// Looks up a stored row by the record's id; a hit leads to an update, a miss to an
			// insert, and both paths store defaultStatus 1.
			VehicleModel mt = modelService.getVehicleModel(Integer.valueOf(vehicleModel.getId()));
			if(mt!=null){
				vehicleModel.setDefaultStatus(1);
				modelService.updateVehicleModel(vehicleModel);
			}else{
				vehicleModel.setDefaultStatus(1);
				modelService.saveVehicleModel(vehicleModel);
			}
			// Reuses the intent that started this activity, so any extras it already carries
			// travel on together with the updated record.
			Intent intent = activity.getIntent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("vehicleModel", vehicleModel);
			// 把bundle设置到intent里面
			intent.putExtras(bundle);
			switch (callback) {
			case 1:{
				intent.setClass(activity, MaintainBusiness.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				activity.finish();
				activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			}
			case 3:{
				intent.setClass(activity, EditCarActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				activity.finish();
				activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			}
			// Covers callback 0 and any unknown value: no new screen starts, and the intent
			// holding the record goes back to the caller with RESULT_CANCELED as the code.
			default:{
				activity.setResult(Activity.RESULT_CANCELED, intent);
				activity.finish();
				activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			}
			}
		}
	}

	/**
	 * Returning false keeps the rows themselves from reacting to taps, so only the TextView
	 * listener set in getView handles them.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Swaps in the new list reference and asks the ListView to rebuild its rows.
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
