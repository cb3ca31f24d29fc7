/*
 * Sends the local user's city and vehicle brands to the editUser endpoint in the background. It
 * joins the non-empty clpp1 values of all stored vehicles into one comma-separated string. Without
 * a stored user nothing is sent, and the task's result is null.
 */
package com.velvilia.tran.user.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;

import java.util.HashMap;
import java.util.List;

/**
 * 更改用户线程
 */
public class EditUserTask extends AsyncTask<String, Integer, String> {
	
	private VehicleService vehicleService;
	private UserService userService;

	public EditUserTask(Activity activity) {
		this.userService = new UserService(activity);
		this.vehicleService = new VehicleService(activity);
	}

	@Override
	protected String doInBackground(String... strings) {
		User user = userService.getUser();
		String url = null;
		HttpUtils httpUtils = null;
		String data = null;
		// With no stored user, url, httpUtils and data stay null, and null is returned.
		if(user != null){
			StringBuffer brandStr = new StringBuffer();
			List <Vehicle> vehicles = vehicleService.getVehicleList();
			if (vehicles!=null && vehicles.size()>0) {
				for(int i=0; i<vehicles.size(); i++){
					String carbrand = vehicles.get(i).getClpp1();
					if(carbrand != null && !"".equals(carbrand)){
						// A comma is added only before the second and later brands, and null or
						// empty brands are skipped. For example, brands "A", "" and "B" give
						// "A,B".
						if(brandStr.length() != 0){
							brandStr.append(",").append(carbrand);
						}else{
							brandStr.append(carbrand);
						}
					}
				}
			}
			
			url="http://sns.service.example/app/editUser.do";
			httpUtils=new HttpUtils(url);
			HashMap<String, String> hashMap=new HashMap<String, String>();
			hashMap.put("username", user.getUsername());
			hashMap.put("cityname", user.getCityset());
			hashMap.put("citycode", user.getCode());
			// With no vehicles or no brands, carbrand is sent as an empty string.
			hashMap.put("carbrand", brandStr.toString());
			data = httpUtils.doPost(hashMap);
		}
		return data;
	}
}
