/*
 * Shows up to two stored vehicles as cards, plus an add-vehicle entry, on the car home screen.
 * onCreate binds the views and creates the VehicleService before InitVehicle runs. InitVehicle
 * fills the vehicle1, vehicle2 and addvehicle containers with views inflated here. Tapping a card,
 * or the add entry when a user is logged in, starts another activity with the user's name and from
 * set to CarActivity. With no logged-in user, the add entry opens the login screen instead. Back
 * pops a fragment if one is stacked, otherwise it hands off to BlackService.
 */
package com.velvilia.tran.welcome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.user.UserActivity;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.vehicle.activity.ShowVehicleActivity;
import com.velvilia.tran.vehicle.activity.VehicleActivity;
import com.velvilia.tran.welcome.service.BlackService;
import com.velvilia.tran.welcome.service.TranOnclick;

import java.util.Date;
import java.util.List;

/**
 * 车辆主页
 */
public class CarActivity extends FragmentActivity {
	private SharedPreferencesHelper shdhper;
	private VehicleService vehicleService;
	private LinearLayout vehicleView1;
	private LinearLayout vehicleView2;
	private LinearLayout addVehicleView;
	private LayoutInflater mInflater;
	private ImageButton blackBut;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car);
		// Uses the same preference store name as MainActivity, so both read and write the same
		// values.
		shdhper = new SharedPreferencesHelper(CarActivity.this,
				"tranAppConfig");

		Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/RTW.OTF");
		TextView topTitle = (TextView) findViewById(R.id.main_topText);
		topTitle.setTypeface(fontFace);

		vehicleService = new VehicleService(this);
		vehicleView1 = (LinearLayout) findViewById(R.id.vehicle1);
		vehicleView2 = (LinearLayout) findViewById(R.id.vehicle2);
		addVehicleView = (LinearLayout) findViewById(R.id.addvehicle);
		mInflater = getLayoutInflater();
		blackBut = (ImageButton) findViewById(R.id.blackBut);

		blackBut.setOnClickListener(new TranOnclick(this, 25));

		InitVehicle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 重写onBackPressed事件
	 */
	@Override
	public void onBackPressed() {
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			new BlackService(CarActivity.this).blackMain();
		}
	}

	/**
	 * 初始化车辆信息
	 * */
	private void InitVehicle() {
		List<Vehicle> vehicleList = vehicleService.getVehicleList();
		// No vehicles: both card slots are hidden and only the add entry remains.
		if (vehicleList == null || vehicleList.size() <= 0) {
			vehicleView1.setVisibility(View.GONE);
			vehicleView2.setVisibility(View.GONE);
		} else {
			// One vehicle fills the first slot and the add entry stays visible.
			if (vehicleList.size() == 1) {
				vehicleView1.addView(setCarView(vehicleList.get(0)));
				vehicleView2.setVisibility(View.GONE);
			} else {
				// Two or more: only the first two are shown and the add entry is hidden. It is
				// still inflated and attached below.
				vehicleView1.addView(setCarView(vehicleList.get(0)));
				vehicleView2.addView(setCarView(vehicleList.get(1)));
				addVehicleView.setVisibility(View.GONE);
			}
		}
		View addCarView = mInflater
				.inflate(R.layout.vehicle_add_mine, null);
		addCarView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				User user = getLoginUser();
				if(user != null){
					Intent i = new Intent(CarActivity.this, VehicleActivity.class);
					i.putExtra("username", getLoginUser().getUsername());
					i.putExtra("from", "CarActivity");
					startActivity(i);
					// This branch finishes the activity after starting VehicleActivity, while the
					// login branch below leaves it on the back stack.
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}else{
					// chickid is stored as 1 before the login screen opens.
					shdhper.putValue("chickid", 1);
					Intent i = new Intent(CarActivity.this, UserActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		addVehicleView.addView(addCarView);
	}

	/**
	 * 设置车辆首页
	 * 
	 * @param vehicle
	 * @return
	 */
	public View setCarView(final Vehicle vehicle) {
		final View mainView = mInflater.inflate(R.layout.vehicle_item_mine1, null);
		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CarActivity.this, ShowVehicleActivity.class);
				i.putExtra("username", getLoginUser().getUsername());
				// The id is sent as a String, for example 7 becomes "7", so the receiver reads it
				// as a string extra.
				i.putExtra("vehicleid", vehicle.getId() + "");
				i.putExtra("from", "CarActivity");
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		};
		mainView.findViewById(R.id.showCar).setOnClickListener(ocl);
		((TextView) mainView.findViewById(R.id.main_hphm)).setText(StringUtil
				.exChange(vehicle.getHphm()));
		String clsbdh = StringUtil.exChange(vehicle.getClsbdh());
		if (clsbdh != null) {
			// The logo file name is the first three characters of clsbdh, for example ABC123 gives
			// ABC.jpg.
			String imageURI = clsbdh.substring(0, 3) + ".jpg";
			SmartImageView vehiclePic = (SmartImageView) mainView
					.findViewById(R.id.vehiclePic);
			vehiclePic.setImageUrl("http://images.example/allPic/CarLogo/"
					+ imageURI);
		}
		
		String vStatu = vehicle.getVehiclestatus();
		if(vStatu != null && !"".equals(vStatu)){
			// Any status containing 成功 counts as bound and shows the day count from getTime. Every
			// other status, and an empty or null one below, shows the failure label in red with -
			// - as the count.
			if (vStatu.contains("成功")) {
				((TextView) mainView.findViewById(R.id.main_nianshen))
						.setText(getTime(vehicle.getYxqz()));
				((TextView) mainView.findViewById(R.id.vehicleStatus))
						.setText("[绑定成功]");
				
			} else {
				((TextView) mainView.findViewById(R.id.main_nianshen))
						.setText("- -");
				((TextView) mainView.findViewById(R.id.vehicleStatus))
						.setText("[绑定失败]");
				((TextView) mainView.findViewById(R.id.vehicleStatus))
						.setTextColor(Color.parseColor("#ea5652"));
			}
		}else{
			((TextView) mainView.findViewById(R.id.main_nianshen))
			.setText("- -");
			((TextView) mainView.findViewById(R.id.vehicleStatus))
			.setText("[绑定失败]");
			((TextView) mainView.findViewById(R.id.vehicleStatus))
			.setTextColor(Color.parseColor("#ea5652"));
		}
		
		return mainView;
	}

	/**
	 * Parses the yyyy-MM-dd date and asks DateUtil for the interval from now to it with argument
	 * 4. Only a positive result is shown; zero, a negative value or an empty input gives - -.
	 */
	private String getTime(String timeRange) {
		String result = "- -";
		if (timeRange != null && !"".equals(timeRange)) {
			Date d = DateUtil.stringToDate(timeRange, "yyyy-MM-dd");
			long n = DateUtil.timeInterval(new Date(System.currentTimeMillis()),
					d, 4);
			if (n > 0) {
				result = String.valueOf(n);
			}
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Creates a new UserService on every call and returns whatever getUser returns; callers treat
	 * null as no logged-in user.
	 */
	private User getLoginUser(){
		UserService userService = new UserService(getApplicationContext());
		return userService.getUser();
	}

}
