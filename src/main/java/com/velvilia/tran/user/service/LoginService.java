/*
 * Stores the data a login response returns in the local database: the user's profile, the bound
 * vehicles and the driver record. Each save method first looks up the existing record and updates
 * it, or else inserts a new one. saveVehicles instead clears the vehicle table and rebuilds it
 * from the response. For each vehicle whose plate and type are not yet known to the model service,
 * it starts a VinBySeries task. Missing JSON strings become empty strings through optString.
 */
package com.velvilia.tran.user.service;

import android.content.Context;

import com.velvilia.tran.carsort.task.VinBySeries;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleModelService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginService{
	
	private Context context;
	/**
	 * Preference store "tranAppConfig", read for cityName and cityCode when a user has no city
	 * set.
	 */
	private SharedPreferencesHelper shdhper;
	/**
	 * Asked through isRepeat whether a vehicle's plate and type are already known for the user, to
	 * decide whether a VinBySeries task is started.
	 */
	private VehicleModelService modelService;
	
	public LoginService(Context context){
		this.context = context;
		this.shdhper = new SharedPreferencesHelper(context,"tranAppConfig");
		this.modelService = new VehicleModelService(context);
	}

	public void saveUser(JSONObject jsonData,String userName,String passWord){
		// Login time as text, for example "2024-01-05 08:30:00" in yyyy-MM-dd HH:mm:ss form.
		String loginTime = DateUtil.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
		UserService userService = new UserService(context);
		//查询用户，如果用户存在，保存用户最新数据
		User user = userService.getUser();
		if(user != null){
			user.setUsername(userName);
			user.setPassword(passWord);
			user.setEmail(jsonData.optString("email"));
			user.setMobile(jsonData.optString("mobile"));
			user.setPostcoce(jsonData.optString("postcoce"));
			user.setRealname(jsonData.optString("realname"));
			user.setAddress(jsonData.optString("address"));
			user.setPhoto(jsonData.optString("photo"));
			user.setRegistertime(jsonData.optString("registertime"));
			user.setLoadtime(loginTime);
			// The city is filled from preferences only when the stored one is null or empty. A
			// city already set on the user is therefore kept across logins.
			if(user.getCityset() == null || "".equals(user.getCityset())){
				user.setCityset(shdhper.getValue("cityName"));
				user.setCode(shdhper.getValue("cityCode"));
			}
			userService.updateUser(user);
		}else{//不存在保存用户
			user = new User();
			user.setUsername(userName);
			user.setPassword(passWord);
			user.setEmail(jsonData.optString("email"));
			user.setMobile(jsonData.optString("mobile"));
			user.setPostcoce(jsonData.optString("postcoce"));
			user.setRealname(jsonData.optString("realname"));
			user.setAddress(jsonData.optString("address"));
			user.setPhoto(jsonData.optString("photo"));
			user.setRegistertime(jsonData.optString("registertime"));
			user.setLoadtime(loginTime);
			// A new user always takes its city name and code from preferences.
			user.setCityset(shdhper.getValue("cityName"));
			user.setCode(shdhper.getValue("cityCode"));
			userService.saveUser(user);
		}
	}
	
	public void saveVehicles(JSONObject jsonData,String userName){
		VehicleService service = new VehicleService(context);
		try {
			// getJSONArray throws when either key is missing or is not an array. Control then
			// jumps to the catch before the table is cleared, so the stored vehicles stay as they
			// were.
			JSONArray vehicles = jsonData.getJSONArray("vehicles");
			JSONArray vehiclecs = jsonData.getJSONArray("vehiclecs");
			// Each element is read once as a JSONObject, so a non-object entry throws here, before
			// deleteTableData runs.
			for(int i = 0; i < vehicles.length(); i++){
				vehicles.getJSONObject(i);
			}
			for(int i = 0; i < vehiclecs.length(); i++){
				vehiclecs.getJSONObject(i);
			}
			// The vehicle table is replaced wholesale. An exception after this point leaves only
			// the vehicles saved so far.
			service.deleteTableData();
			// The entries are inserted from last to first, so the first array entry is saved last.
			for(int i = vehicles.length()-1;i>=0; i--){
				Vehicle vehicle = new Vehicle();
				vehicle.setHpzl(vehicles.getJSONObject(i).optString("hpzl"));
				vehicle.setHpzlname(vehicles.getJSONObject(i).optString("hpzlname"));
				vehicle.setHphm(vehicles.getJSONObject(i).optString("hphm"));
				vehicle.setClsbdh(vehicles.getJSONObject(i).optString("clsbdh"));
				vehicle.setClpp1(vehicles.getJSONObject(i).optString("clpp1"));
				vehicle.setVehiclestatus(vehicles.getJSONObject(i).optString("vehiclestatus"));
				vehicle.setYxqz(vehicles.getJSONObject(i).optString("yxqz"));
				vehicle.setCcdjrq(vehicles.getJSONObject(i).optString("ccdjrq"));
				vehicle.setBxzzrq(vehicles.getJSONObject(i).optString("bxzzrq"));
				// Several JSON keys differ from the field names: "zt" fills clzt, "sfzmhm" fills
				// sfzhm, "syr" fills clsyr and "createTime" fills bdTime.
				vehicle.setClzt(vehicles.getJSONObject(i).optString("zt"));
				vehicle.setSfzhm(vehicles.getJSONObject(i).optString("sfzmhm"));
				vehicle.setClsyr(vehicles.getJSONObject(i).optString("syr"));
				vehicle.setFdjh(vehicles.getJSONObject(i).optString("fdjh"));
				vehicle.setBdTime(vehicles.getJSONObject(i).optString("createTime"));
				// Entries from "vehicles" get isbd 1 and the full field set. Entries from
				// "vehiclecs" below get isbd 0 and only plate, identification and engine fields.
				vehicle.setIsbd(1);
				vehicle.setCheckowners(0);
				service.saveVehicle(vehicle);
				// A VinBySeries task starts only when isRepeat returns false for this username,
				// plate and plate type.
				if(!modelService.isRepeat(userName,vehicle.getHphm(), vehicle.getHpzl())){
					new VinBySeries(context, vehicle).execute(new HashMap[0]);
				}
			}
			for(int i = vehiclecs.length()-1; i>=0; i--){
				Vehicle vehicle = new Vehicle();
				vehicle.setHpzl(vehiclecs.getJSONObject(i).optString("hpzl"));
				vehicle.setHpzlname(vehiclecs.getJSONObject(i).optString("hpzlname"));
				vehicle.setHphm(vehiclecs.getJSONObject(i).optString("hphm"));
				vehicle.setClsbdh(vehiclecs.getJSONObject(i).optString("clsbdh"));
				vehicle.setFdjh(vehiclecs.getJSONObject(i).optString("fdjh"));
				vehicle.setIsbd(0);
				vehicle.setCheckowners(0);
				service.saveVehicle(vehicle);
				if(!modelService.isRepeat(userName,vehicle.getHphm(), vehicle.getHpzl())){
					new VinBySeries(context, vehicle).execute(new HashMap[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存驾驶人信息
	 */
	public void saveDrivers(JSONObject jsonData){
		// optString yields "" for a missing key, so a response without driversfzmhm leaves the
		// stored driver untouched.
		String driversfzmhm = jsonData.optString("driversfzmhm");
		if(driversfzmhm != null && !"".equals(driversfzmhm)){
			DriverService driverService = new DriverService(context);
			// An existing driver record is updated in place with the same nine fields that a new
			// record would get.
			Driver driver = driverService.getDriver();
			if(driver != null){
				driver.setYxqz(jsonData.optString("yxqz"));
				driver.setDriversfzmhm(jsonData.optString("driversfzmhm"));
				driver.setDabh(jsonData.optString("dabh"));
				driver.setXm(jsonData.optString("xm"));
				driver.setDriverstatus(jsonData.optString("driverstatus"));
				driver.setLjjf(jsonData.optString("ljjf"));
				driver.setZjcx(jsonData.optString("zjcx"));
				driver.setZxbh(jsonData.optString("zxbh"));
				driver.setDjzsxxdz(jsonData.optString("djzsxxdz"));
				driverService.updateDriver(driver);
			}else{
				driver = new Driver();
				driver.setYxqz(jsonData.optString("yxqz"));
				driver.setDriversfzmhm(jsonData.optString("driversfzmhm"));
				driver.setDabh(jsonData.optString("dabh"));
				driver.setXm(jsonData.optString("xm"));
				driver.setDriverstatus(jsonData.optString("driverstatus"));
				driver.setLjjf(jsonData.optString("ljjf"));
				driver.setZjcx(jsonData.optString("zjcx"));
				driver.setZxbh(jsonData.optString("zxbh"));
				driver.setDjzsxxdz(jsonData.optString("djzsxxdz"));
				driverService.saveDriver(driver);
			}
		}
		
	}
}
