/*
 * Builds the vehicle card views for a host activity. setCarView fills one card according to the
 * vehicle's status: a status containing 成功 shows days until the yxqz date and the cached violation
 * count; any other status, or a missing one, shows an error panel with a rebind action. Clicks go
 * to TranOnclick objects, each given an integer action code and, for vehicle cards, the vehicle.
 * isUpdateCarBreak decides from the cached violation record whether that record needs refreshing.
 */
package com.velvilia.tran.welcome.service;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.StringUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarView {
	
	private LayoutInflater mInflater;
	private FragmentActivity activity;
	
	public AddCarView(FragmentActivity activity){
		this.activity = activity;
		this.mInflater = activity.getLayoutInflater();
	}
	
	public View setCarView(Vehicle vehicle){
		// Inflated with no parent; the caller is expected to add the returned card to its own
		// layout.
		View mainView = mInflater.inflate(R.layout.car_item, null);
		mainView.findViewById(R.id.showCar).setOnClickListener(new TranOnclick(activity, 4, vehicle));
		((TextView)mainView.findViewById(R.id.main_hphm)).setText(StringUtil.exChange(vehicle.getHphm()));
		String vehiclestatus = vehicle.getVehiclestatus();
		if(vehiclestatus!=null && !"".equals(vehiclestatus)){
			if(vehiclestatus.contains("成功")){
				((TextView)mainView.findViewById(R.id.main_nianshen)).setText(getTime(vehicle.getYxqz()));
				((TextView)mainView.findViewById(R.id.vehicleStatus)).setText("[绑定成功]");
				// The count comes from the cached violation record through getCarBreakCount, not
				// from a network call.
				String count = getCarBreakCount(vehicle.getHphm(), vehicle.getHpzl());
				((TextView)mainView.findViewById(R.id.breakCount)).setText(count);
				// "--" means no usable count (no record, empty detail, the 网络异常！ marker, or
				// unreadable JSON) and "0" means none; in both cases the violation row loses its
				// click listener.
				if("--".equals(count)||"0".equals(count)){
					((TextView)mainView.findViewById(R.id.car_break_but)).setText("[暂无违法记录]");
					mainView.findViewById(R.id.carbreakContent).setOnClickListener(null);
				}else{
					((TextView)mainView.findViewById(R.id.car_break_but)).setText("[点击查看]");
					mainView.findViewById(R.id.carbreakContent).setOnClickListener(new TranOnclick(activity, 6, vehicle));
				}
			}else{
				((TextView)mainView.findViewById(R.id.main_nianshen)).setText("--");
				((TextView)mainView.findViewById(R.id.vehicleStatus)).setText("[绑定失败]");
				// For a status without 成功, the violation row is hidden and the error row shows the
				// status text itself.
				mainView.findViewById(R.id.carbreakContent).setVisibility(View.GONE);
				mainView.findViewById(R.id.errorContent).setVisibility(View.VISIBLE);
				((TextView)mainView.findViewById(R.id.errorMessage)).setText(vehiclestatus);
				((TextView)mainView.findViewById(R.id.errorButton)).setText("[重新绑定车辆]");
				mainView.findViewById(R.id.errorContent).setOnClickListener(new TranOnclick(activity, 5, vehicle));
				
			}
		}else{
			((TextView)mainView.findViewById(R.id.main_nianshen)).setText("--");
			((TextView)mainView.findViewById(R.id.vehicleStatus)).setText("[绑定失败]");
			// A null or empty status takes the same error layout, but with the fixed text "车辆不存在".
			mainView.findViewById(R.id.carbreakContent).setVisibility(View.GONE);
			mainView.findViewById(R.id.errorContent).setVisibility(View.VISIBLE);
			((TextView)mainView.findViewById(R.id.errorMessage)).setText("车辆不存在");
			((TextView)mainView.findViewById(R.id.errorButton)).setText("[重新绑定车辆]");
			mainView.findViewById(R.id.errorContent).setOnClickListener(new TranOnclick(activity, 5, vehicle));
		}
		return mainView;
	}
	
	public View setAddCarView(){
		View mainView = mInflater.inflate(R.layout.add_car_item, null);
		mainView.findViewById(R.id.addCar).setOnClickListener(new TranOnclick(activity, 3));
		return mainView;
	}

	/**
	 * Parses the date as "yyyy-MM-dd" and measures from now to that date with mode 4. Only a
	 * positive result is shown, so an interval of zero or less, or a null or empty date, gives
	 * "--".
	 */
	private String getTime(String time){
		String data = "--";
		if(time!=null&&!"".equals(time)){
			Date yxTime = DateUtil.stringToDate(time, "yyyy-MM-dd");
			long day = DateUtil.timeInterval(new Date(System.currentTimeMillis()), yxTime, 4);
			if(day>0){
				data = String.valueOf(day);
			}
		}
		return data;
	}
	
	/**
	 * 是否需要更新车辆违法记录
	 * @param vehicle
	 * @return
	 */
	public boolean isUpdateCarBreak(Vehicle vehicle){
		boolean status =false;
		String vehiclestatus = vehicle.getVehiclestatus();
		// Vehicles whose status lacks 成功 never need an update and return false.
		if(vehiclestatus!=null && !"".equals(vehiclestatus) && vehiclestatus.contains("成功")){
			CarbreakService carbreakService = new CarbreakService(activity.getApplicationContext());
			BreakLawsModel breakLaw = carbreakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
			if(breakLaw!=null){
				String data = breakLaw.getJdcwf_detail();
				if(data!=null&&!"".equals(data)){
					// An empty detail or one equal to the 网络异常！ marker leaves status false,
					// whatever its update time.
					if(!"网络异常！".equals(data)){
						Date upDateTime = DateUtil.stringToDate(breakLaw.getJdcwf_gxsj(), "yyyy-MM-dd HH:mm:ss");
						// The stored update time must be in "yyyy-MM-dd HH:mm:ss" form; an
						// interval of 10 or more with mode 2 marks the record for update.
						if(DateUtil.timeInterval(upDateTime, new Date(System.currentTimeMillis()), 2)>=10L){
							status = true;
						}
					}
				}
			}else{
				// A bound vehicle with no cached record always needs an update.
				status = true;
			}
		}
		return status;
	}
	
	/**
	 * 获得违法记录的数量
	 * @param hphm 车牌号
	 * @param hpzl 车牌类型
	 */
	private String getCarBreakCount(String hphm,String hpzl){
		String count = "--";
		CarbreakService carbreakService = new CarbreakService(activity.getApplicationContext());
		BreakLawsModel breakLaw = carbreakService.getCarBreak(hphm, hpzl);
		if(breakLaw!=null){
			String data = breakLaw.getJdcwf_detail();
			if(data!=null&&!"".equals(data)){
				if(!"网络异常！".equals(data)){
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						// JSONObject.get throws JSONException when "count" is missing, and the
						// catch then keeps "--"; a detail of {"count":3} gives "3".
						if(jsonObject.get("count")!=null&&!"".equals(jsonObject.get("count"))){
							count = jsonObject.get("count").toString();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			}
		}
		return count;
	}
}
