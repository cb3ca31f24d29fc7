/*
 * Turns clicks on an app's buttons into navigation. Each listener holds a fixed integer id, and
 * onClick switches on it to start an activity with a slide transition, open a web page, or show a
 * one-button alert. Most ids first check the current user through getUser(). When it returns null,
 * the id is saved under "chickid" in the "tranAppConfig" preferences and UserActivity opens
 * instead of the target. Some ids also read the vehicle given to the constructor, or look up
 * driver and vehicle-model records, before choosing a screen. DialogClick closes the shared alert
 * that the alert ids open.
 */
package com.velvilia.tran.services;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.AddDriver;
import com.velvilia.tran.breakHandle.activity.AddVehicle;
import com.velvilia.tran.breakHandle.activity.CarBreak;
import com.velvilia.tran.breakHandle.activity.DriverActivity;
import com.velvilia.tran.breakHandle.activity.VehicleActivity;
import com.velvilia.tran.carsort.activity.CarsortList;
import com.velvilia.tran.carsort.activity.EditCarsort;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.index.AcRecomActivity;
import com.velvilia.tran.index.CameraActivity;
import com.velvilia.tran.index.MessageActivity;
import com.velvilia.tran.index.RecallActivity;
import com.velvilia.tran.index.RescueServiceActivity;
import com.velvilia.tran.index.TestDriverActivity;
import com.velvilia.tran.index.WebActivity;
import com.velvilia.tran.insurance.InsuranceActivity;
import com.velvilia.tran.maintain.BussListActivity;
import com.velvilia.tran.maintain.MaintainBusiness;
import com.velvilia.tran.message.activity.DealInfoActivity;
import com.velvilia.tran.message.activity.PayInfoActivity;
import com.velvilia.tran.order.OrderQueryActivity;
import com.velvilia.tran.travle.TravleList;
import com.velvilia.tran.user.SetingActivity;
import com.velvilia.tran.user.UserActivity;
import com.velvilia.tran.user.UserinfoActivity;
import com.velvilia.tran.util.Installation;
import com.velvilia.tran.util.Security;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.vehicle.activity.CarActivity;
import com.velvilia.tran.vehiclebreak.JdsbhActivity;
import com.velvilia.tran.vehiclebreak.VehiclebreakActivity;
import com.velvilia.tran.vehiclevaluation.ValuationActivity;

import java.net.URLEncoder;
import java.util.List;

/**
 * One instance serves one button: the id is fixed at construction, so every click on that view
 * takes the same branch of onClick.
 */
public class OnclickService implements View.OnClickListener {
	/**
	 * Host activity. It builds and starts the intents, applies the transition, and is the context
	 * for the preferences, the services and the alert.
	 */
	private FragmentActivity activity;
	private int clickid;
	/**
	 * Shared across clicks; each branch assigns it and reads it right away, so no value is carried
	 * from one click to the next.
	 */
	private Intent intent;
	/**
	 * Stays null unless the three-argument constructor is used; ids 2, 3, 12 and 21 dereference
	 * it.
	 */
	private Vehicle vehicle;
	/**
	 * Preferences named "tranAppConfig". This class writes the "chickid" key and reads "cityName".
	 */
	private SharedPreferencesHelper shdhper;
	/**
	 * One alert per listener, built up front; ids 13, 14, 29 and 31 set its text and show it, and
	 * DialogClick dismisses it.
	 */
	private TranAlert tranAlert;

	/**
	 * For ids that need no vehicle. The vehicle stays null, so buttons with ids 2, 3, 12 or 21
	 * must use the other constructor.
	 */
	public OnclickService(FragmentActivity activity, int clickid) {
		super();
		this.activity = activity;
		this.shdhper = new SharedPreferencesHelper(this.activity, "tranAppConfig");
		tranAlert = new TranAlert(this.activity);
		this.clickid = clickid;

	}

	/**
	 * For vehicle-specific buttons; the vehicle supplies the id, hpzl, hphm and clsbdh values, or
	 * the whole object, to the started screen.
	 */
	public OnclickService(FragmentActivity activity, Vehicle vehicle, int clickid) {
		super();
		this.activity = activity;
		this.shdhper = new SharedPreferencesHelper(this.activity, "tranAppConfig");
		tranAlert = new TranAlert(this.activity);
		this.clickid = clickid;
		this.vehicle = vehicle;
	}

	/**
	 * Dispatches on clickid; ids without a case, such as 30, 32 or 42, do nothing. Each launching
	 * branch calls overridePendingTransition right after startActivity, which is what ties the
	 * slide animation to that launch.
	 */
	@Override
	public void onClick(View v) {
		switch (clickid) {
		// Opens the user screen with no login check, saving id 0 first, just as the logged-out
		// branches of the other ids do.
		case 0:
			shdhper.putValue("chickid", clickid);
			intent = new Intent(this.activity, UserActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case 1:
			// getUser() builds a new UserService on every call, so this check and the username
			// read below are two separate lookups.
			if (getUser() != null) {
				intent = new Intent(this.activity, AddVehicle.class);
				intent.putExtra("username", getUser().getUsername());
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}

			break;
		// Sends the username and the vehicle id without any null check, so it needs a logged-in
		// user and a vehicle from the constructor.
		case 2:
			intent = new Intent(this.activity, VehicleActivity.class);
			intent.putExtra("username", getUser().getUsername());
			// Adding "" turns the numeric id into text, for example 42 becomes "42", so the extra
			// is stored as a String.
			intent.putExtra("vehicleID", vehicle.getId() + "");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// Forwards the vehicle's hpzl and hphm values plus the username; like id 2, it does not
		// check the user or the vehicle for null.
		case 3:
			intent = new Intent(this.activity, VehiclebreakActivity.class);
			intent.putExtra("hpzl", vehicle.getHpzl());
			intent.putExtra("hphm", vehicle.getHphm());
			intent.putExtra("username", getUser().getUsername());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// Same login gate, but id 4 is saved only when logged out; ids 5, 6, 8, 9, 11 and 15 save
		// it on both paths.
		case 4:
			if (getUser() != null) {
				intent = new Intent(this.activity, UserinfoActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 5:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, PayInfoActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 6:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, CarActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 7:
			// A logged-in user goes to DriverActivity when DriverService returns a stored driver,
			// otherwise to AddDriver with the username; id 7 is saved on all three paths.
			if (getUser() != null) {
				DriverService driverService = new DriverService(activity);
				Driver driver = driverService.getDriver();
				if (driver != null) {
					shdhper.putValue("chickid", clickid);
					intent = new Intent(this.activity, DriverActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					shdhper.putValue("chickid", clickid);
					intent = new Intent(this.activity, AddDriver.class);
					intent.putExtra("username", getUser().getUsername());
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 8:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, JdsbhActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 9:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, DealInfoActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		// Settings open with no login check.
		case 10:
			shdhper.putValue("chickid", clickid);
			intent = new Intent(this.activity, SetingActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case 11:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, MessageActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		// Passes the vehicle's clsbdh value under the "vin" key, with no login check.
		case 12:
			shdhper.putValue("chickid", clickid);
			intent = new Intent(this.activity, RecallActivity.class);
			intent.putExtra("vin", vehicle.getClsbdh());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// Ids 13, 14, 29 and 31 reuse the one alert. Each branch resets the title, message and
		// button before show(), so text from an earlier click never carries over. DialogClick(1)
		// makes the button dismiss the alert.
		case 13:
			tranAlert.setTitle("温馨提示");
			tranAlert.setMessage("该车辆暂无违法记录！");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			break;
		case 14:
			tranAlert.setTitle("温馨提示");
			tranAlert.setMessage("验证失败车辆不能查询车辆违法信息！");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			break;
		case 15:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, CameraActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
	
		// Opens InsuranceActivity with no login check, saving id 16.
		case 16:
			shdhper.putValue("chickid", clickid);
			intent = new Intent(this.activity, InsuranceActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// Opens TravleList without a login check and without saving the id.
		case 17:
			intent = new Intent(this.activity, TravleList.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// Picks the screen from the user's stored vehicle models. A null or empty list opens
		// EditCarsort. A non-empty list with a non-null getVehicleModel result opens
		// MaintainBusiness. A non-empty list whose getVehicleModel returns null opens CarsortList
		// with callback 2. Only the logged-out path saves id 18.
		case 18:
			if (getUser() != null) {
				// The username is read once and reused for both service calls.
				String userName = getUser().getUsername();
				VehicleModelService vehicleModelService = new VehicleModelService(activity);
				List<VehicleModel> vlst = vehicleModelService.getVehicleModelList(userName);
				if (vlst != null && vlst.size() > 0) {
					VehicleModel vmodel = vehicleModelService.getVehicleModel(userName);
					if (vmodel != null) {
						intent = new Intent();
						intent.setClass(activity, MaintainBusiness.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else {
						intent = new Intent();
						intent.setClass(activity, CarsortList.class);
						intent.putExtra("callback", 2);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				} else {
					intent = new Intent();
					intent.setClass(activity, EditCarsort.class);
					// The callback and action values are nested in a Bundle under the "bundle"
					// key, not set as top-level extras, so the receiver reads them through that
					// bundle.
					Bundle bundle = new Bundle();
					bundle.putInt("callback", 1);
					bundle.putInt("action", 0);
					intent.putExtra("bundle", bundle);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 19:
			intent = new Intent(this.activity, RescueServiceActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// Like ids 1 and 4, the logged-in path does not save id 20.
		case 20:
			if (getUser() != null) {
				intent = new Intent(this.activity, ValuationActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case 21:
			intent = new Intent(this.activity, CarBreak.class);
			// putExtra only accepts an object like this if Vehicle is Serializable or Parcelable,
			// so the whole vehicle is sent as one extra.
			intent.putExtra("vehicle", vehicle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// Opens the same CarsortList screen as id 18, but with callback 0 instead of 2.
		case 22:
			if (getUser() != null) {
				intent = new Intent();
				intent.setClass(activity, CarsortList.class);
				intent.putExtra("callback", 0);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(this.activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		// Ids 23 to 27 share one shape: a logged-in user opens OrderQueryActivity with status "1",
		// "3", "0" or "-2", and no status extra for id 27.
		case 23:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(activity, OrderQueryActivity.class);
				intent.putExtra("status", "1");
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				// This local Intent shadows the field, so in these logged-out branches the field
				// keeps its previous value.
				Intent intent = new Intent(activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 24:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(activity, OrderQueryActivity.class);
				intent.putExtra("status", "3");
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				Intent intent = new Intent(activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 25:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(activity, OrderQueryActivity.class);
				intent.putExtra("status", "0");
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				Intent intent = new Intent(activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 26:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(activity, OrderQueryActivity.class);
				intent.putExtra("status", "-2");
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				Intent intent = new Intent(activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 27:
			if (getUser() != null) {
				shdhper.putValue("chickid", clickid);
				intent = new Intent(activity, OrderQueryActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			} else {
				shdhper.putValue("chickid", clickid);
				Intent intent = new Intent(activity, UserActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		// Opens BussListActivity with no login check, saving id 28.
		case 28:
			shdhper.putValue("chickid", clickid);
			intent = new Intent(this.activity, BussListActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case 29:
			tranAlert.setTitle("温馨提示");
			tranAlert.setMessage("该地区暂不支持该服务，敬请期待！");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			break;
		case 31:
			tranAlert.setTitle("温馨提示");
			tranAlert.setMessage("该服务正在招商中，敬请期待！");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			break;
		case 33:// 违法查询
			// Builds the page address from a template by replacing the USERID, USERFORM and TOKEN
			// markers, then opens it in WebActivity.
			Intent intentcxy = new Intent(this.activity, WebActivity.class);
			String violationURL = "https://wap.cx580.com/illegal?user_id=USERID&user_from=USERFORM&token=TOKEN";
			String user_id = Installation.id(activity.getApplicationContext());
			String userform = "YOUR_USER_FROM";
			// The token is Security.encrypt of user_id joined directly with userform, under the
			// fixed key string.
			String y_token = Security.encrypt(user_id + userform, "YOUR_SECRET_KEY_");
			// Only the token is URL-encoded, so any '+', '/' or '=' in the encrypted text is
			// percent-encoded; user_id and userform go in raw. The one-argument URLEncoder.encode
			// uses the platform default charset.
			violationURL = violationURL.replace("USERID", user_id).replace("USERFORM", userform)
					.replace("TOKEN", URLEncoder.encode(y_token));
			intentcxy.putExtra("url", violationURL);
			intentcxy.putExtra("title", "开车邦");
			activity.startActivity(intentcxy);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case 40:
			// Opens a fixed page in WebActivity, with the same title as id 33 and no login check.
			Intent intentxz = new Intent(this.activity, WebActivity.class);
			intentxz.putExtra("url", "http://m.tuanche.com/km/plan/");
			intentxz.putExtra("title", "开车邦");
			activity.startActivity(intentxz);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case 41:
			// Opens TestDriverActivity directly, with no login check and without saving the id.
			Intent intenttest = new Intent(this.activity, TestDriverActivity.class);
			activity.startActivity(intenttest);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case 43:
			Intent acIntent = new Intent(this.activity, AcRecomActivity.class);
		
			// The "cityName" preference is passed on under the lower-case key "cityname", so the
			// two keys differ in case.
			String cityname = shdhper.getValue("cityName");
			acIntent.putExtra("cityname", cityname);
			activity.startActivity(acIntent);
			activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}

	}

	/**
	 * Builds a fresh UserService from the application context and returns its user; every login
	 * gate treats a null result as logged out.
	 */
	private User getUser() {
		UserService userservice = new UserService(activity.getApplicationContext());
		return userservice.getUser();
	}

	/**
	 * Button listener for tranAlert: sum 1 dismisses the alert, and any other value does nothing.
	 */
	private class DialogClick implements View.OnClickListener {
		private int sum;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View v) {
			switch (this.sum) {
			case 1:
				tranAlert.dismiss();
				break;
			}
		}
	}

}
