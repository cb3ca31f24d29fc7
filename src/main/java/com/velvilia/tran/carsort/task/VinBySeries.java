/*
 * Looks up a vehicle's car series from the start of its getClsbdh code and stores the result
 * locally as a VehicleModel. doInBackground posts the first 8 characters under "vin" to
 * "m_car/findcxByVin". onPostExecute, on the UI thread, parses the reply and saves the first
 * series, with its brand, through VehicleModelService. There is no dialog and no Handler, so the
 * saved record is the only outcome, and parse errors are printed and dropped. Nothing is saved
 * unless UserService returns a user and no record yet exists for that username, hphm and hpzl.
 */
package com.velvilia.tran.carsort.task;

import com.velvilia.tran.util.UrlConfig;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleModelService;
import com.velvilia.tran.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VinBySeries extends AsyncTask<HashMap<String, String>, Integer, String>{

	private Context context;
	private Vehicle vehicle;
	private UserService userService;
	private VehicleModelService modelService;
	
	public VinBySeries(Context context,Vehicle vehicle) {
		this.context = context;
		this.vehicle = vehicle;
		this.modelService = new VehicleModelService(context);
		this.userService = new UserService(context);
	}

	@Override
	protected String doInBackground(HashMap<String, String>... params) {
		
		//URL接口地址
		String path = UrlConfig.BUSS_URL + "m_car/findcxByVin";
		HttpUtils utils = new HttpUtils(path);
		
		String jsonString = null;
		// With no vehicle or a value shorter than 8 characters no request is made, and
		// onPostExecute sees null and does nothing.
		if(vehicle!=null&&StringUtil.isNotEmpty(vehicle.getClsbdh())&&vehicle.getClsbdh().length()>=8){
			// Only values of at least 8 characters reach here. A 17-character value
			// sends its first 8.
			String vin = vehicle.getClsbdh().substring(0, 8);
			HashMap<String,String> in = new HashMap<String,String>();
			in.put("vin", vin);
			Gson gson = new Gson();
			// The body is a JSON object with the single string field "vin".
			String data = gson.toJson(in);
			Log.i("sjy", "-----:"+data);
			jsonString = utils.doPost(data);
		}
	
		return jsonString;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("sjy", "Vin请求车系结果："+result);
		
		if(StringUtil.isNotEmpty(result)){
			try {
				JSONObject dataJson = new JSONObject(result);
				String rspCode = dataJson.getJSONObject("head").getString("rspCode");
				// An rspCode other than "0" saves nothing. A missing "head" also saves nothing,
				// because it throws and lands in the catch.
				if("0".equals(rspCode)){
					JSONArray body = dataJson.optJSONArray("body");
					if(body!=null&&body.length()>0){
						// getJSONObject throws if the first body element is not an object, while
						// optJSONArray yields null for a missing "carserieslist", which skips the
						// save.
						JSONArray jsonArray = body.getJSONObject(0).optJSONArray("carserieslist");
						if(jsonArray!=null&&jsonArray.length()>0){
							User user = userService.getUser();
							if(user!=null){
								//车系
								JSONObject jsonObject = jsonArray.getJSONObject(0);
								//品牌
								JSONObject brandJson = jsonObject.getJSONObject("mbBrand");
								
								// The duplicate check keys on username, hphm and hpzl, so repeated
								// runs for one vehicle save it only once.
								if(!modelService.isRepeat(user.getUsername(),vehicle.getHphm(), vehicle.getHpzl())){
									VehicleModel vehicleModel = new VehicleModel();
									vehicleModel.setUserName(user.getUsername());
									vehicleModel.setHphm(vehicle.getHphm());
									vehicleModel.setHpzl(vehicle.getHpzl());
									// Every record this task saves gets status 1.
									vehicleModel.setVehicleStatus(1);
									// A missing "mbBrand" threw JSONException above, so nothing is
									// saved. Missing numeric fields default to 0 and missing
									// strings to "".
									vehicleModel.setBrandID(brandJson.optInt("id"));
									vehicleModel.setBrandName(brandJson.optString("brandName"));
									vehicleModel.setLetter(brandJson.optString("firstZm"));
									vehicleModel.setBrandLogo(brandJson.optString("logo"));
									vehicleModel.setSeriesID(jsonObject.optInt("id"));
									vehicleModel.setSeriesName(jsonObject.optString("carSeriesName"));
									vehicleModel.setTechnology(jsonObject.optString("carBrandTechnology"));
									vehicleModel.setVinNo(jsonObject.optString("vin"));
									modelService.saveVehicleModel(vehicleModel);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
