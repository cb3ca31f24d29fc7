/*
 * Screen showing up to two saved vehicles as cards, plus a tile for adding one. onCreate wires the
 * views, then InitVehicle reads the list from VehicleService and builds each card with setCarView.
 * A card shows the upper-cased plate, a logo fetched from VEHICLEPIC_URL, the binding status and
 * the days left until yxqz. Tapping a card opens VehicleActivity. The add tile opens AddVehicle
 * for a logged-in user and UserActivity otherwise. The back button or blackBut leaves the screen.
 */
package com.velvilia.tran.vehicle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.AddVehicle;
import com.velvilia.tran.breakHandle.activity.VehicleActivity;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.user.UserActivity;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.UrlConfig;

import java.util.Date;
import java.util.List;

public class CarActivity extends FragmentActivity implements View.OnClickListener {
	private ImageButton blackBut;
	private LinearLayout addVehicleView;
	private LinearLayout vehicleView1;
	private LinearLayout vehicleView2;
	private LayoutInflater mInflater;
	private SharedPreferencesHelper shdhper;
	private VehicleService vehicleService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car);
		// Preferences file tranAppConfig; the add tile writes chickid here before sending a
		// logged-out user to UserActivity.
		shdhper = new SharedPreferencesHelper(this, "tranAppConfig");
		vehicleService = new VehicleService(this);
		vehicleView1 = (LinearLayout) findViewById(R.id.vehicle1);
		vehicleView2 = (LinearLayout) findViewById(R.id.vehicle2);
		addVehicleView = (LinearLayout) findViewById(R.id.addvehicle);
		mInflater = getLayoutInflater();
		blackBut = (ImageButton) findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);
		// The list is built only here, and onResume does not rebuild it, so changes appear only
		// when the activity is created again.
		InitVehicle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// 重写返回键
	@Override
	public void onBackPressed() {
		// popBackStackImmediate returns false when no fragment transaction is stacked, and only
		// then does the activity finish.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();// 直接退出
		}
	}

	private void InitVehicle() {
		List<Vehicle> vehicleList = vehicleService.getVehicleList();
		// With one vehicle, its card fills vehicle1, vehicle2 hides and the add tile stays. With
		// two or more, only the first two get cards and the add tile hides. With none, both card
		// slots hide and only the add tile is left.
		if (vehicleList != null && vehicleList.size() > 0) {
			if (vehicleList.size() == 1) {
				vehicleView1.addView(setCarView(vehicleList.get(0)));
				vehicleView2.setVisibility(View.GONE);
			} else {
				vehicleView1.addView(setCarView(vehicleList.get(0)));
				vehicleView2.addView(setCarView(vehicleList.get(1)));
				addVehicleView.setVisibility(View.GONE);
			}
		} else {
			vehicleView1.setVisibility(View.GONE);
			vehicleView2.setVisibility(View.GONE);
		}	
		View addCarView = mInflater.inflate(R.layout.vehicle_add_mine,null);
		// 添加车辆信息
		addCarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged in, open AddVehicle with the username and from=CarActivity, then
				// finish this screen. When logged out, store chickid=1 and open UserActivity
				// without finishing.
				if (getLoginUser() != null) {
					Intent intent = new Intent(CarActivity.this,
							AddVehicle.class);
					intent.putExtra("username",
							getLoginUser().getUsername());
					intent.putExtra("from", "CarActivity");
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				} else {
					// 缓存所选择的界面
					shdhper.putValue("chickid", 1);
					Intent intent = new Intent(CarActivity.this,UserActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
			}
		});
		
		// The tile is attached even when addVehicleView was hidden above, in which case it stays
		// invisible.
		addVehicleView.addView(addCarView);
		
	}
	public View setCarView(final Vehicle vehicle) {
		View mainView = mInflater.inflate(R.layout.vehicle_item_mine1, null);
		mainView.findViewById(R.id.showCar).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarActivity.this,VehicleActivity.class);
				intent.putExtra("username", getLoginUser().getUsername());
				intent.putExtra("vehicleID", vehicle.getId() + "");
				intent.putExtra("from", "CarActivity");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}

		});
		((TextView) mainView.findViewById(R.id.main_hphm)).setText(StringUtil.exChange(vehicle.getHphm()));
		// 车辆logo，按车辆识别代号前三位取图
		String carbrdm = StringUtil.exChange(vehicle.getClsbdh());
		if(carbrdm!=null && carbrdm.length()>=3){
			carbrdm = carbrdm.substring(0,3) + ".jpg";
			SmartImageView vehiclePic = (SmartImageView) mainView.findViewById(R.id.vehiclePic);
			vehiclePic.setImageUrl(UrlConfig.VEHICLEPIC_URL + carbrdm);
		}
		String vehiclestatus = vehicle.getVehiclestatus();
		// A non-empty status containing 成功 shows the days left and the success label. Anything
		// else, including null, shows - - and the failure label in red.
		if(vehiclestatus!=null&&!"".equals(vehiclestatus)){
			if(vehiclestatus.contains("成功")){
				((TextView) mainView.findViewById(R.id.main_nianshen)).setText(getTime(vehicle.getYxqz()));
				((TextView) mainView.findViewById(R.id.vehicleStatus)).setText("[绑定成功]");
			}else{
				((TextView) mainView.findViewById(R.id.main_nianshen)).setText("- -");
				((TextView) mainView.findViewById(R.id.vehicleStatus)).setText("[绑定失败]");
				((TextView) mainView.findViewById(R.id.vehicleStatus)).setTextColor(Color.parseColor("#ea5652"));
			}
		}else{
			((TextView) mainView.findViewById(R.id.main_nianshen)).setText("- -");
			((TextView) mainView.findViewById(R.id.vehicleStatus)).setText("[绑定失败]");
			((TextView) mainView.findViewById(R.id.vehicleStatus)).setTextColor(Color.parseColor("#ea5652"));
		}
		return mainView;
	}

	// 计算距有效期止的天数
	private String getTime(String string) {
		String status= "- -";
		if (string != null&&!"".equals(string)) {
			Date time = DateUtil.stringToDate(string, "yyyy-MM-dd");
			Date nowTime = new Date(System.currentTimeMillis());
			long day = DateUtil.timeInterval(nowTime, time, 4);
			// Only a result above zero is shown; zero or a negative interval keeps - -.
			if (day > 0) {
				status = String.valueOf(day);
			}			
		} 
		return status;

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private User getLoginUser() {
		// A new UserService is created on each call. Null means no one is logged in, which the add
		// tile checks for.
		UserService userService = new UserService(getApplicationContext());
		return userService.getUser();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only blackBut is registered with this listener, and it simply finishes the screen.
		case R.id.blackBut:
			finish();
			break;

		default:
			break;
		}
	}

}
