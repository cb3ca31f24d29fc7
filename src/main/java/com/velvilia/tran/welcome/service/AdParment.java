/*
 * Builds request parameter strings from the locally stored user and vehicles. getParment returns a
 * hand-built JSON object with the user name and up to two vehicles' plate and plate type, filled
 * only for vehicles whose status contains 成功 and left as the text "null" otherwise. getCarNumber
 * returns a JSON array of plate and VIN for every stored vehicle, or null when none are stored.
 * Plates, VINs and the user name pass through encode, which URL-encodes them as UTF-8; plate types
 * are appended as they are.
 */
package com.velvilia.tran.welcome.service;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AdParment {

	private FragmentActivity activity;
	
	public AdParment(FragmentActivity activity){
		this.activity = activity;
	}
	
	public String getParment(){
		UserService service = new UserService(activity.getApplicationContext());
		// getParment requires a stored user, because the result of getUser() is used without a
		// null check.
		String username = service.getUser().getUsername();
		// These defaults are the four-letter text "null", so every field is still written as a
		// quoted string; for example, one bound vehicle with plate A12345 and type 02 gives
		// {"username":"u","vehicle1":"A12345","hpzl1":"02","vehicle2":"null","hpzl2":"null"}.
		String vehicle1 = "null";
		String hpzl1 = "null";
		String vehicle2 = "null";
		String hpzl2 = "null";
		//车辆列表
		VehicleService vehicleService = new VehicleService(activity);
		List<Vehicle> list = vehicleService.getVehicleList();
		// Only the first two list entries are read; any further vehicles are ignored.
		if(list!=null&&list.size()>0){
			//生成json
			if(list.size()==1){
				String vehiclestatus = list.get(0).getVehiclestatus();
				if(vehiclestatus!=null && !"".equals(vehiclestatus) &&vehiclestatus.contains("成功")){
					vehicle1 = list.get(0).getHphm();
					hpzl1 = list.get(0).getHpzl();
				}
			}else{
				String vehiclestatus = list.get(0).getVehiclestatus();
				if(vehiclestatus!=null && !"".equals(vehiclestatus) && vehiclestatus.contains("成功")){
					vehicle1 = list.get(0).getHphm();
					hpzl1 = list.get(0).getHpzl();
				}
				String vehiclestatus2 = list.get(1).getVehiclestatus();
				if(vehiclestatus2!=null && !"".equals(vehiclestatus2) && vehiclestatus2.contains("成功")){
					vehicle2 = list.get(1).getHphm();
					hpzl2 = list.get(1).getHpzl();
				}
			}
		}
		// URL-encoding turns quotes into %22, so encoded values cannot end the JSON string early;
		// hpzl1 and hpzl2 are appended without encoding.
		StringBuffer parameters = new StringBuffer("{");
		parameters.append("\"username\":").append("\"").append(encode(username)).append("\"");
		parameters.append(",\"vehicle1\":").append("\"").append(encode(vehicle1)).append("\"");
		parameters.append(",\"hpzl1\":").append("\"").append(hpzl1).append("\"");
		parameters.append(",\"vehicle2\":").append("\"").append(encode(vehicle2)).append("\"");
		parameters.append(",\"hpzl2\":").append("\"").append(hpzl2).append("\"");
		parameters.append("}");
		return parameters.toString();
	}
	
	public String getCarNumber(){
		String parment = null;
		//车辆列表
		VehicleService vehicleService = new VehicleService(activity);
		List<Vehicle> list = vehicleService.getVehicleList();
		if(list!=null&&list.size()>0){
			StringBuffer parameters = new StringBuffer("[");
			for (int i = 0; i < list.size(); i++) {
				// A comma goes before every element except the first, which keeps the array well
				// formed for any list size.
				if(i>0){
					parameters.append(",");
				}
				parameters.append("{");
				parameters.append("\"hphm\":").append("\"").append(encode(list.get(i).getHphm())).append("\"");
				parameters.append(",\"vin\":").append("\"").append(encode(list.get(i).getClsbdh())).append("\"");
				parameters.append("}");
			}
			parameters.append("]");
			parment = parameters.toString();
			Log.i("AdParment", parment);
		}
		return parment;
		
	}
	
	 private static String encode(String str) {  
	        // Stays null only if UTF-8 encoding throws; URLEncoder turns spaces into "+" and
	        // non-ASCII characters into %XX bytes.
	        String result = null;  
	        try {  
	            result = new String(URLEncoder.encode(str, "UTF-8"));  
	        } catch (UnsupportedEncodingException e) {  
	            e.printStackTrace();  
	        }  
	        return result;  
	    }
}
