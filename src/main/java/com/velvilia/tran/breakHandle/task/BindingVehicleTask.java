/*
 * Sends a vehicle's details to the server to add or update a bound vehicle, then saves the vehicle
 * locally and notifies the caller's Handler. The map passed to execute gets the action addcar or
 * updatecar and is kept in hashMap for onPostExecute. There the comma-separated reply is parsed
 * into the Vehicle. The message what stays 0 unless the reply starts with status "0" and has at
 * least nine fields, in which case it becomes 1. The local add or update and the VinBySeries
 * follow-up run either way.
 */
package com.velvilia.tran.breakHandle.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.carsort.task.VinBySeries;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleModelService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.StringUtil;

import java.util.Date;
import java.util.HashMap;

public class BindingVehicleTask extends
		AsyncTask<HashMap<String, String>, String, String> {

	private HashMap<String, String> hashMap;
	private boolean isUpdate = false;
	private boolean isLoding = false;
	private Loding loding;
	
	private Context context;
	private Handler handler;

	public BindingVehicleTask(Context context, Handler handler,
			boolean isUpdate, boolean isLoding) {
		this.context = context;
		this.handler = handler;
		this.isUpdate = isUpdate;
		this.isLoding = isLoding;
	}

	@Override
	protected void onPreExecute() {
		if (isLoding) {
			loding = new Loding(this.context);
			loding.setCancelable(false);
			loding.setCanceledOnTouchOutside(false);
			loding.setMessage("交管系统正在校验您的车辆信息，请耐心等待..");
			loding.show();
		}
	}

	@Override
	protected String doInBackground(HashMap<String, String>... hashMaps) {
		String Url = "http://api.example/andriod.do";
		if (hashMaps != null && hashMaps.length > 0) {
			// The caller's map is changed in place by adding the action key.
			hashMap = hashMaps[0];
			if (isUpdate) {
				hashMap.put("action", "updatecar");
			} else {
				hashMap.put("action", "addcar");
			}
			HttpUtils http = new HttpUtils(Url);
			return http.doPost(hashMap);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (isLoding) {
			loding.dismiss();
		}
		Message msg = new Message();
		msg.what = 0;

		Bundle data = new Bundle();
		data.putBoolean("isUpdate", isUpdate);

		if (hashMap != null) {
			String vehicleId;

			VehicleService service = new VehicleService(context);
			Vehicle vehicle = new Vehicle();
			if (isUpdate) {
				// Update callers must put the row id under vehicleID.
				vehicle = service.getVehicle(hashMap.get("vehicleID"));
			}

			// isbd is 1 here, while BindingCarTask writes 0.
			vehicle.setIsbd(1);
			vehicle.setHphm(hashMap.get("hphm"));
			vehicle.setClsbdh(hashMap.get("clsbdh"));
			vehicle.setHpzl(hashMap.get("hpzl"));
			vehicle.setHpzlname(ContantMethod.getVehicleType(hashMap.get("hpzl")));
			vehicle.setFdjh(hashMap.get("fdjh"));
			if (StringUtil.isNotEmpty(result)) {
				// comma-separated reply: status code first, then vehicle fields or an error message
				String[] results = result.split(",");
				if (results.length > 0) {
					// Success needs status "0" and more than eight parts, so indices 1 to 8 exist.
					// For example, "0,a,b,c,d,e,f,g,h" splits into nine parts and fills clpp1
					// through fdjh, replacing the fdjh from the request. A "0" reply with fewer
					// parts falls through to the generic error message.
					if ("0".equals(results[0]) && results.length > 8) {
						vehicle.setClpp1(results[1]);
						vehicle.setYxqz(results[2]);
						vehicle.setBxzzrq(results[3]);
						vehicle.setCcdjrq(results[4]);
						vehicle.setClzt(results[5]);
						vehicle.setSfzhm(results[6]);
						vehicle.setClsyr(results[7]);
						vehicle.setFdjh(results[8]);
						vehicle.setVehiclestatus("验证成功");
						// The binding time is today's date formatted as yyyy-MM-dd.
						vehicle.setBdTime(DateUtil.dateToString(new Date(), "yyyy-MM-dd"));
						msg.what = 1;
					} else if (!"0".equals(results[0]) && results.length > 1) {
						vehicle.setVehiclestatus(results[1]);
						data.putString("message", results[1]);
					} else {
						data.putString("message", "服务器返回结果异常");
					}
				} else {
					data.putString("message", "服务器返回结果异常");
				}
			} else {
				data.putString("message", "服务器返回结果异常");
			}

			// The vehicle is saved even on failure, keeping the server's error text as its status
			// when one was given.
			boolean issave = false;
			if (isUpdate) {
				issave = service.updateVehicle(vehicle);
			} else {
				issave = service.saveVehicle(vehicle);
			}
			if (issave) {
				vehicle = service.getVehicle(vehicle.getHpzl(),
						vehicle.getHphm());
				vehicleId = vehicle.getId() + "";
				data.putString("vehicleID", vehicleId);

				VehicleModelService modelService = new VehicleModelService(context);
				UserService userService = new UserService(context);
				User user = userService.getUser();
				// VinBySeries starts only when a user is stored and isRepeat finds no entry for
				// that username, hphm and hpzl.
				if (user != null
						&& !modelService.isRepeat(user.getUsername(),
								vehicle.getHphm(), vehicle.getHpzl())) {
					new VinBySeries(context, vehicle).execute(new HashMap[0]);
				}
			}
		} else {
			data.putString("message", "请求参数异常");
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}

}
