/*
 * Sends the stored user's username, city name, city code and the brands of all stored vehicles to
 * the server in the background, and returns the server's reply as the task result. When no user is
 * stored, no request is made and the result is null.
 */
package com.velvilia.tran.welcome.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditUserTask extends AsyncTask<String, Integer, String> {
	
	private UserService userService;
	private VehicleService vehicleService;
	
	public EditUserTask(Activity activity) {
		userService = new UserService(activity);
		vehicleService = new VehicleService(activity);
	}

	@Override
	protected String doInBackground(String... arg0) {
		User user = userService.getUser();
		String result = null;
		if(user != null) {
			// Joins the non-empty Clpp1 values with commas and no leading comma: brands "A", ""
			// and "B" give "A,B"; with no vehicles an empty string is still sent.
			StringBuffer carBrandStr = new StringBuffer();
		   	List<Vehicle> vehicleList = vehicleService.getVehicleList();
			if(vehicleList != null && vehicleList.size() > 0) {
			   	for(int i = 0; i < vehicleList.size(); i ++) {
			   		String carbrand = vehicleList.get(i).getClpp1();
			   		if(carbrand != null && !"".equals(carbrand)) {
			   			if(carBrandStr.length() == 0) {
			   				carBrandStr.append(carbrand);
			   			}else {
			   				carBrandStr.append(",").append(carbrand);
			   			}
			   		}
			   	}
			}
		   	HttpClienUtil httpClien = new HttpClienUtil(2, 2);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", user.getUsername()));
			params.add(new BasicNameValuePair("cityname", user.getCityset()));
			params.add(new BasicNameValuePair("citycode", user.getCode()));
			params.add(new BasicNameValuePair("carbrand", carBrandStr.toString()));
			String url = "http://appsns.traffic.example/app/editUser.do";
			result = httpClien.doPost(url, params);
		}
		return result;
	}
}
