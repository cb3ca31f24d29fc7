/*
 * Builds two JSON-shaped strings from locally stored data: a user-and-vehicle parameter object and
 * an array of plate and VIN pairs. Both methods read the current vehicle list through
 * VehicleService, and getParment also reads the logged-in user through UserService. Values pass
 * through encode, which URL-encodes them with UTF-8, and are then placed between quotes that the
 * code writes by hand rather than through a JSON library.
 */
package com.velvilia.tran.services;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 广告参数
 *
 */
public class AdParment {
	/**
	 * Activity whose context is handed to UserService and VehicleService on each call.
	 */
	private FragmentActivity activity;
	
	/**
	 * 初始化参数
	 * @param activity
	 */
	public AdParment(FragmentActivity activity){
		this.activity=activity;
	}
	
	
	/**
	 * 广告参数 json
	 * @return
	 */
	public String getParment() {
		UserService userService = new UserService(
				activity.getApplicationContext());
		User user = userService.getUser();
		
		String username = null;
		if(user != null){
			username = user.getUsername();
		}
		
		// The literal text "null" fills a vehicle slot that has no vehicle whose status contains
		// "成功". Only the first two list entries are ever checked.
		String vincode1 = "null";
		String hpzl1 = "null";
		
		String vincode2 = "null";
		String hpzl2 = "null";
		
		VehicleService vehicleService=new VehicleService(this.activity);
		List<Vehicle> vehicleList=vehicleService.getVehicleList();
		if(vehicleList!=null&&vehicleList.size()>0){
			if(vehicleList.size()==1){
				String vehiclestatus= vehicleList.get(0).getVehiclestatus();
				
				// For example, a single vehicle whose status contains "成功" and whose plate is "A
				// 1" yields vehicle1 "A+1", because URLEncoder turns a space into a plus.
				if (vehiclestatus!=null&&!"".equals(vehiclestatus)&&vehiclestatus.contains("成功")) 
				{

					vincode1=vehicleList.get(0).getHphm();
					hpzl1=vehicleList.get(0).getHpzl();
				}
			}else{
				String vehiclestatus= vehicleList.get(0).getVehiclestatus();
				if (vehiclestatus!=null&&!"".equals(vehiclestatus)&&vehiclestatus.contains("成功")) {
                    vincode1=vehicleList.get(0).getHphm();
                    hpzl1=vehicleList.get(0).getHpzl();
				}
				
				String vehiclestatus2= vehicleList.get(1).getVehiclestatus();
				
				if(vehiclestatus2!=null&&!"".equals(vehiclestatus2)&&vehiclestatus2.contains("成功")){
					
					vincode2=vehicleList.get(1).getHphm();
					hpzl2=vehicleList.get(1).getHpzl();
				}
			}
		}
		
		StringBuffer parameters = new StringBuffer("{");

		// A null username goes through encode as null, and StringBuffer appends it as the text
		// null, so the field reads "null".
		parameters.append("\"username\":").append("\"")
				.append(encode(username)).append("\"");
		parameters.append(",\"vehicle1\":").append("\"")
		.append(encode(vincode1)).append("\"");
		
		// The hpzl values are appended without going through encode.
		parameters.append(",\"hpzl1\":")
		.append("\"").append(hpzl1).append("\"");
		
		parameters.append(",\"vehicle2\":").append("\"")
		.append(encode(vincode2)).append("\"");
		
		parameters.append(",\"hpzl2\":")
		.append("\"").append(hpzl2).append("\"");
		parameters.append("}");// 结束标记

		return parameters.toString();
	}
	
	public String getCarNumber(){
		String data = null;
		
		VehicleService vehicleService=new VehicleService(this.activity);
		List<Vehicle> vehicleList=vehicleService.getVehicleList();
		
		// Returns null, not an empty array, when there are no vehicles. Otherwise each vehicle
		// gives one object holding its hphm and its getClsbdh value under "vin", with the objects
		// joined by commas.
		if(vehicleList != null && vehicleList.size() > 0){
			StringBuffer parameters = new StringBuffer("[");
			for(int i=0;i < vehicleList.size(); i++){
				if(i > 0) parameters.append(",");
				parameters.append("{");
				parameters.append("\"hphm\":").append("\"")
				.append(encode(vehicleList.get(i).getHphm())).append("\"");
				
				parameters.append(",\"vin\":").append("\"")
				.append(encode(vehicleList.get(i).getClsbdh())).append("\"");
				parameters.append("}");
			}
			parameters.append("]");
			data = parameters.toString();
			Log.i("sjy", data);
		}
		
		return data;
	}
	
	
	
	/**
	 * Returns null for null input, and also after printing the stack trace if UTF-8 were reported
	 * unsupported.
	 */
	private static String encode(String str){
		try {
			if(str != null){
				return new String(URLEncoder.encode(str,"UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

}
