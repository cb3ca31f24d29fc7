/*
 * Saves the data from a login response to local storage. saveUser copies profile fields from the
 * JSON into the one stored user, or creates that user, and stamps the load time; the city is taken
 * from the "tranAppConfig" preferences. saveVehicles replaces the whole vehicle table with the
 * "vehicles" array. saveDrivers updates or creates the one stored driver, but only when the
 * response carries an ID number. Each method builds its own service from the stored context, and
 * no call order is enforced.
 */
package com.velvilia.tran.welcome.service;

import android.content.Context;

import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginService {
	private Context context;
	private SharedPreferencesHelper shdhper;
	
	public LoginService(Context context){
		this.context=context;
		shdhper=new SharedPreferencesHelper(context,"tranAppConfig");
	}
	
	/**
	 * 将用户信息存入数据库
	 * @param data	用户信息
	 */
	public void saveUser(JSONObject data,String username,String password){
		// Formatted once, so either branch stores the same timestamp string.
		String loadtime=DateUtil.dateToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
		
		UserService userService=new UserService(context);
		// One stored user at most: when one exists it is overwritten, username included, even if a
		// different account logs in.
		User user=userService.getUser();
		if(user!=null){
			user.setUsername(username);
			user.setPassword(password);
			// optString returns "" for absent keys, so a field missing from the response blanks
			// the stored value.
			user.setEmail(data.optString("email"));
			user.setMobile(data.optString("mobile"));
			user.setPostcoce(data.optString("postcoce"));
			user.setRealname(data.optString("realname"));
			user.setAddress(data.optString("address"));
			user.setPhoto(data.optString("photo"));
			user.setRegistertime(data.optString("registertime"));
			user.setLoadtime(loadtime);
			// An existing city choice is kept; the preference values fill it only when it is
			// empty.
			if(user.getCityset()==null||"".equals(user.getCityset())){
				user.setCityset(shdhper.getValue("cityName"));
				user.setCode(shdhper.getValue("cityCode"));
			}
			userService.updateUser(user);
		}else{
			User me=new User();
			me.setUsername(username);
			me.setPassword(password);
			me.setEmail(data.optString("email"));
			me.setMobile(data.optString("mobile"));
			me.setPostcoce(data.optString("postcoce"));
			me.setRealname(data.optString("realname"));
			me.setAddress(data.optString("address"));
			me.setPhoto(data.optString("photo"));
			me.setRegistertime(data.optString("registertime"));
			me.setLoadtime(loadtime);
			me.setCityset(shdhper.getValue("cityName"));
			me.setCode(shdhper.getValue("cityCode"));
			//保存用户到本地数据库
			userService.saveUser(me);
		}
		
	}

	/**
	 * 保存车辆信息
	 * @param data
	 */
	public void saveVehicles(JSONObject data) {
		VehicleService vehicleService=new VehicleService(context);
		// The table is cleared before parsing, so a response without a "vehicles" array leaves no
		// vehicles stored.
		vehicleService.deleteTable();
		try {
			JSONArray vehicles= data.getJSONArray("vehicles");
			// Iterates from the end, so the last array element is saved first.
			for(int i=vehicles.length()-1;i>=0;i--){
				Vehicle vehicle=new Vehicle();
				vehicle.setHpzl(vehicles.getJSONObject(i).optString("hpzl"));
				vehicle.setHpzlname(vehicles.getJSONObject(i).optString("hpzlname"));
				vehicle.setHphm(vehicles.getJSONObject(i).optString("hphm"));
				vehicle.setClsbdh(vehicles.getJSONObject(i).optString("clsbdh"));
				vehicle.setClpp1(vehicles.getJSONObject(i).optString("clpp1"));
				vehicle.setVehiclestatus(vehicles.getJSONObject(i).optString("vehiclestatus"));
				vehicle.setYxqz(vehicles.getJSONObject(i).optString("yxqz"));
				vehicle.setCcdjrq(vehicles.getJSONObject(i).optString("ccdjrq"));
				vehicle.setBxzzrq(vehicles.getJSONObject(i).optString("bxzzrq"));
				// Three JSON keys differ from the setter names: zt feeds clzt, sfzmhm feeds sfzhm
				// and syr feeds clsyr.
				vehicle.setClzt(vehicles.getJSONObject(i).optString("zt"));
				vehicle.setSfzhm(vehicles.getJSONObject(i).optString("sfzmhm"));
				vehicle.setClsyr(vehicles.getJSONObject(i).optString("syr"));
				// Each vehicle from the login response is stored as bound (1), with checkowners
				// set to 0.
				vehicle.setIsbinding(1);
				vehicle.setCheckowners(0);
				vehicleService.saveVehicle(vehicle);
			}
		} catch (Exception e) {
			// A failure partway through keeps the vehicles already saved and drops the rest.
			e.printStackTrace();
		}
	}

	/**
	 * 保存驾驶员信息
	 * @param data
	 */
	public void saveDrivers(JSONObject data) {
		// optString never returns null; a missing key gives "", which skips the save and leaves
		// any stored driver unchanged.
		String driverid=data.optString("driversfzmhm");
		if(driverid!=null&&!"".equals(driverid)){
			DriverService driverService=new DriverService(context);
			// One stored driver at most; it is overwritten even if the new ID number differs.
			Driver driver=driverService.getDriver();
			if(driver!=null){
				driver.setYxqz(data.optString("yxqz"));
				driver.setDriversfzmhm(data.optString("driversfzmhm"));
				driver.setDabh(data.optString("dabh"));
				driver.setXm(data.optString("xm"));
				driver.setDriverstatus(data.optString("driverstatus"));
				driver.setLjjf(data.optString("ljjf"));
				driver.setZjcx(data.optString("zjcx"));
				driver.setZxbh(data.optString("zxbh"));
				driver.setDjzsxxdz(data.optString("djzsxxdz"));
				driverService.updateDriver(driver);
			}else{
				Driver dr=new Driver();
				dr.setYxqz(data.optString("yxqz"));
				dr.setDriversfzmhm(data.optString("driversfzmhm"));
				dr.setDabh(data.optString("dabh"));
				dr.setXm(data.optString("xm"));
				dr.setDriverstatus(data.optString("driverstatus"));
				dr.setLjjf(data.optString("ljjf"));
				dr.setZjcx(data.optString("zjcx"));
				dr.setZxbh(data.optString("zxbh"));
				dr.setDjzsxxdz(data.optString("djzsxxdz"));
				driverService.saveDriver(dr);
			}
		}
	}

	
}
