/*
 * Feeds CarsortList's ListView with the user's vehicles, showing the logo, the brand, a
 * series/nk/pl/model line, a binding-status badge and a default marker. Each row has three buttons
 * handled by one OnClick class keyed by sum: 0 makes the vehicle the default, 1 edits it, and 2
 * deletes it. The callback from the host decides what these actions do. Either they open
 * EditCarsort for a result, which CarsortList answers by reloading, or they start the next screen
 * and finish the host. After database changes the list is read again from VehicleModelService and
 * pushed through setDataList.
 */
package com.velvilia.tran.carsort.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.activity.CarsortList;
import com.velvilia.tran.carsort.activity.EditCarsort;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.maintain.MaintainBusiness;
import com.velvilia.tran.services.VehicleModelService;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends BaseAdapter{
	private FragmentActivity activity;
	private List<VehicleModel> list = new ArrayList<VehicleModel>();
	/**
	 * Host's launch mode: 2 means the host finishes after handing off, and any other value keeps
	 * it open.
	 */
	private int callback;
	
	public CarListAdapter(FragmentActivity activity,int callback){
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VehicleModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final VehicleModel model = list.get(index);
		if (convertView == null) { 
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.carsort_list_item, null);
			viewHolder.carPic = (SmartImageView) convertView.findViewById(R.id.carPic);
			viewHolder.rzzt = (TextView)convertView.findViewById(R.id.rzzt);
			viewHolder.brandName = (TextView)convertView.findViewById(R.id.brandName);
			viewHolder.modelsName = (TextView)convertView.findViewById(R.id.modelsName);
			viewHolder.defaultBut = convertView.findViewById(R.id.defaultBut);
			viewHolder.checkPic = (ImageView)convertView.findViewById(R.id.checkPic);
			viewHolder.editBut = (ImageView)convertView.findViewById(R.id.editBut);
			viewHolder.delBut = (ImageView)convertView.findViewById(R.id.delBut);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); 
		}
		//对内部条目进行赋值
		viewHolder.carPic.setImageUrl("http://pic.carlogo.example/allPic/CarLogo/"+model.getBrandLogo());
		viewHolder.brandName.setText(model.getBrandName());
		// Fields are joined with three spaces; a null field shows as "null".
		String modelName = model.getSeriesName()+"   "+model.getNkValue()+"   "+model.getPlValue()+"   "+model.getModelName();
		viewHolder.modelsName.setText(modelName);
		// Status 1 shows the bound label in green; any other value shows the unbound label in
		// gray.
		if(model.getVehicleStatus() == 1){
			viewHolder.rzzt.setText("已绑定");
			viewHolder.rzzt.setTextColor(getColor(R.color.green));
			viewHolder.rzzt.setBackgroundResource(R.drawable.green_border);
		}else{
			viewHolder.rzzt.setText("未绑定");
			viewHolder.rzzt.setTextColor(getColor(R.color.gray));
			viewHolder.rzzt.setBackgroundResource(R.drawable.gray_border);
		}
		viewHolder.rzzt.setPadding(8, 5, 8, 5);
		
		// The current default row gets a null listener, so tapping it does nothing; this also
		// clears a listener left from another item on a recycled row.
		if(model.getDefaultStatus() == 1){
			viewHolder.checkPic.setImageResource(R.drawable.sel01);
			viewHolder.defaultBut.setOnClickListener(null);
		}else{
			viewHolder.checkPic.setImageResource(R.drawable.sel02);
			viewHolder.defaultBut.setOnClickListener(new OnClick(model,0));
		}
		viewHolder.editBut.setOnClickListener(new OnClick(model,1));
		viewHolder.delBut.setOnClickListener(new OnClick(model,2));
		
		return convertView;
	}
	
	private class OnClick implements View.OnClickListener{
		private VehicleModel model;
		private int sum;
		private OnClick(VehicleModel model,int sum){
			this.model = model;
			this.sum = sum;
		}
		
		@Override
		public void onClick(View view) {
			// A new service is made per click, and the host's own launching Intent is reused, so
			// its extras go along to the next screen.
			VehicleModelService modelService = new VehicleModelService(activity);
			Intent intent = activity.getIntent();
			Bundle bundle;
			switch(sum){
				case 0:
					// A positive id means the vehicle is saved and can be marked default directly;
					// otherwise it is sent to EditCarsort at action 1 to be completed first.
					if(model.getModelID()>0){
						model.setDefaultStatus(1);
						boolean status = modelService.updatedefaultVehicle(model);
						if(status){
							// Reloads so that the row which lost its default flag is redrawn too.
							list = modelService.getVehicleModelList(model.getUserName());
							setDataList(list);
							// Only callback 2 moves on to MaintainBusiness; other values stay on
							// the list.
							switch(callback){
							case 2:
								intent.setClass(activity, MaintainBusiness.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(
										R.anim.in_from_right, R.anim.out_to_left);
								activity.finish();
								break;
							}
						}
					}else{
						switch(callback){
							case 2:
								intent.setClass(activity, EditCarsort.class);
								bundle = new Bundle();
								bundle.putSerializable("vehicleModel", model);
								// EditCarsort gets callback 1 when the host finishes, and callback
								// 0 in the branch below, where the host waits for a result.
								bundle.putInt("callback", 1);
								bundle.putInt("action", 1);
								intent.putExtra("bundle", bundle);
								activity.startActivity(intent);
								activity.overridePendingTransition(
										R.anim.in_from_right, R.anim.out_to_left);
								activity.finish();
								break;
							default:
								intent.setClass(activity, EditCarsort.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								bundle = new Bundle();
								bundle.putSerializable("vehicleModel", model);
								bundle.putInt("callback", 0);
								bundle.putInt("action", 1);
								intent.putExtra("bundle", bundle);
								// Started with CarsortList.REQUESTCODE so the host's
								// onActivityResult reloads the list on return.
								activity.startActivityForResult(intent,CarsortList.REQUESTCODE);
								break;
						}
					}
					break;
				case 1:
					switch(callback){
						case 2:
							intent.setClass(activity, EditCarsort.class);
							bundle = new Bundle();
							bundle.putSerializable("vehicleModel", model);
							bundle.putInt("callback", 1);
							bundle.putInt("action", 1);
							intent.putExtra("bundle", bundle);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
							activity.finish();
							break;
						default:
							intent.setClass(activity, EditCarsort.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							bundle = new Bundle();
							bundle.putSerializable("vehicleModel", model);
							bundle.putInt("callback", 0);
							bundle.putInt("action", 1);
							intent.putExtra("bundle", bundle);
							activity.startActivityForResult(intent,CarsortList.REQUESTCODE);
							break;
					}
					break;
				case 2:
					// After a successful delete, the first remaining vehicle becomes the default
					// and the list is read again so its marker shows. Deleting one of three
					// vehicles makes the first of the other two the default. If that update fails,
					// the list read just after the delete is shown.
					boolean status = modelService.deleteVehicleModel(model);
					if(status){
						list = modelService.getVehicleModelList(model.getUserName());
						if(list != null && list.size() > 0){
							VehicleModel vehicleModel = list.get(0);
							vehicleModel.setDefaultStatus(1);
							if(modelService.updatedefaultVehicle(vehicleModel)){
								list = modelService.getVehicleModelList(vehicleModel.getUserName());
							}
						}
						setDataList(list);
					}
					break;
			}
		}
	}
	
	final static class ViewHolder { 
		TextView rzzt;
		TextView brandName;
		TextView modelsName;
		SmartImageView carPic;
		View defaultBut;
		ImageView checkPic;
		ImageView editBut;
		ImageView delBut;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	/**
	 * Keeps the caller's list object itself and redraws.
	 */
	public void setDataList(List<VehicleModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Uses the two-argument Resources.getColor with no theme on API 23 and later, and the older
	 * one-argument overload below that.
	 */
	private int getColor(int color_s){
		int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = activity.getResources().getColor(color_s,null);
        } else {
            color = activity.getResources().getColor(color_s);
        }
        return color;
	}
}
