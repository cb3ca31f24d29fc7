/*
 * Refreshes stored recall and violation data for a list of vehicles, one network request per task
 * run. Each vehicle goes through two phases: first the recall lookup by clsbdh (isBreak false),
 * then the violation lookup by hpzl and hphm (isBreak true). onPostExecute saves the result of
 * each phase, then starts a fresh task carrying the same list, count and next phase, since an
 * AsyncTask can run only once. When count passes the last vehicle, it sends a broadcast. The
 * caller must set a vehicle list that holds index count before calling execute.
 */
package com.velvilia.tran.user.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Recall;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.services.RecallService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.HttpClienUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息自动更新任务
 * 
 */
public class UpdateTask extends AsyncTask<String, Integer, String> {

	/**
	 * 车辆信息
	 */
	private List<Vehicle> vehicles;

	/**
	 * 车辆当前位置
	 */
	private int count = 0 ;

	/** 是否执行违章更新任务  */
	private boolean isBreak = false;

	/** 上下文环境 **/
	private FragmentActivity activity;
	
	/**
	 * Same pattern that isUpdateBreak uses to parse jdcwf_gxsj, so timestamps written by
	 * saveCarBreak can be read back.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public UpdateTask(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		// Stays null when the violation phase skips the request, and onPostExecute then saves
		// nothing.
		String dataStr = null;
		HttpClienUtil httpClien = new HttpClienUtil(10, 10);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A fresh task has isBreak false, so each vehicle starts with the recall phase.
		if (isBreak) {
			// The violation lookup runs only when isUpdateBreak decides the stored data needs
			// refreshing.
			if(isUpdateBreak(vehicles.get(count))){
				String URL = "http://api.example/andriod.do";
				pairs.add(new BasicNameValuePair("action", "list"));
				pairs.add(new BasicNameValuePair("hpzl", vehicles.get(count)
						.getHpzl()));
				pairs.add(new BasicNameValuePair("hphm", vehicles.get(count)
						.getHphm()));
				dataStr = httpClien.doPost(URL, pairs);
			}
		} else {
			// Recall phase: the vehicle's clsbdh is sent as the vin parameter.
			String URL = "http://cms.example//recall/r_findbyvn.action";
			pairs.add(new BasicNameValuePair("vin", vehicles.get(count)
					.getClsbdh()));
			dataStr = httpClien.doPost(URL, pairs);
		}
		return dataStr;
	}

	@Override
	protected void onPostExecute(String data) {
		// Runs on the UI thread once doInBackground returns, and advances the phase state before
		// chaining.
		if (isBreak) {
			if (data != null && !"".equals(data)) {
				saveCarBreak(data, vehicles.get(count));
			}
			// The violation phase ends a vehicle's cycle, so the task moves to the next vehicle
			// and resets to the recall phase.
			isBreak = false;
			count++;
		} else {
			// A body of "-1" is treated as no recall result, as are null and empty responses.
			if (data != null && !"".equals(data) && !"-1".equals(data)) {
				saveRecall(data, vehicles.get(count));
			}
			// count stays the same, so the next task runs the violation phase for this same
			// vehicle.
			isBreak = true;
		}

		// Example with two vehicles: recall 0, violation 0, recall 1, violation 1, and then count
		// is 2, which ends the chain.
		if (count < vehicles.size()) {
			UpdateTask update = new UpdateTask(activity);
			update.setVehicles(vehicles);
			update.setCount(count);
			update.setBreak(isBreak);
			update.execute();
		}else{
			// Once every vehicle has been processed, receivers of the TRANACTION action get type
			// 2.
			Intent intent = new Intent("TRANACTION");
			intent.putExtra("RECEIVERTYPE", 2);
			activity.sendBroadcast(intent);
		}
	}

	public List<Vehicle> getVehicles() {
		return vehicles;
	}

	public void setVehicles(List<Vehicle> vehicles) {
		this.vehicles = vehicles;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isBreak() {
		return isBreak;
	}

	public void setBreak(boolean isBreak) {
		this.isBreak = isBreak;
	}

	/**
	 * 判断是否需要更新该车辆的违章信息
	 */
	public boolean isUpdateBreak(Vehicle vehicle){
		// Returns true only for a vehicle whose vehiclestatus contains the marker text 成功 and
		// whose stored violation data is missing, empty, the network-error literal, or stale.
		boolean state = false;
		String vehiclestatus = vehicle.getVehiclestatus();
		if(vehiclestatus != null && !"".equals(vehiclestatus) && vehiclestatus.contains("成功")){
		    CarbreakService carbreakService = new CarbreakService(activity.getApplicationContext());
		    BreakLawsModel breakLaw = carbreakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
		    if(breakLaw != null){
		    	String data = breakLaw.getJdcwf_detail();
		    	// A stored error or an empty detail counts as having no data and forces a refresh.
		    	if(data != null && !"".equals(data) && !"网络异常！".equals(data)){
		    		Date upDateTime = DateUtil.stringToDate(breakLaw.getJdcwf_gxsj(), "yyyy-MM-dd HH:mm:ss");
	    			// Stale means the DateUtil interval with mode 2 between the last update time
	    			// and now is at least 10.
	    			if(DateUtil.timeInterval(upDateTime,new Date(System.currentTimeMillis()), 2) >= 10){
		    			state = true;
		    		}
	    		}else{
	    			state = true;
	    		}
		    }else{
		    	// With no stored record for this hphm and hpzl, a first fetch is needed.
		    	state = true;
		    }
		}
		return state;
	}
	
	/**
	 * 保存违章信息
	 * @param data
	 */
	private void saveCarBreak(String data,Vehicle vehicle){
		// The raw response text is stored as jdcwf_detail, with the current time as jdcwf_gxsj.
		CarbreakService carbreakService = new CarbreakService(activity.getApplicationContext());
        BreakLawsModel breakLaw = carbreakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
        // Updates the existing record for this hphm and hpzl if there is one, and otherwise
        // inserts a new one.
        if(breakLaw != null){
        	breakLaw.setJdcwf_detail(data);
			String upTime = formatDate.format(new Date(System.currentTimeMillis()));
			breakLaw.setJdcwf_gxsj(upTime);
			carbreakService.updateCarBreak(breakLaw);
       	}else{
       	    BreakLawsModel breakLaw1 = new BreakLawsModel();
        	breakLaw1.setHphm(vehicle.getHphm());
       	    breakLaw1.setHpzl(vehicle.getHpzl());
       	    breakLaw1.setJdcwf_detail(data);
       	    String upTime = formatDate.format(new Date(System.currentTimeMillis()));
       	    breakLaw1.setJdcwf_gxsj(upTime);
       	    carbreakService.saveCarBreak(breakLaw1);
       	}
	}
	
	/**
	 * 保存召回信息
	 * @param data
	 */
	private void saveRecall(String data,Vehicle vehicle){
		try {
			// Expects a JSON array, and only its first object is used.
			JSONArray jsonArray = new JSONArray(data);
			if(jsonArray != null && jsonArray.length() > 0){
				JSONObject dataJson = jsonArray.getJSONObject(0);
				if(dataJson != null){
					RecallService recallService = new RecallService(activity);
					// Recalls are keyed by the vehicle's clsbdh, so an existing row is overwritten
					// rather than duplicated.
					Recall recall = recallService.getRecall(vehicle.getClsbdh());
					if(recall != null){
						recall.setRecallid(dataJson.optInt("id"));
						recall.setBrand(dataJson.optString("brand"));
						recall.setCartype(dataJson.optString("cartype"));
						recall.setDealway(dataJson.optString("dealway"));
						recall.setMethod(dataJson.optString("method"));
						recall.setPeriod(dataJson.optString("period"));
						recall.setReason(dataJson.optString("reason"));
						recall.setResult(dataJson.optString("result"));
						recallService.update(recall);
					}else{
						Recall recall1 = new Recall();
						recall1.setRecallid(dataJson.optInt("id"));
						recall1.setVin(vehicle.getClsbdh());
					    recall1.setBrand(dataJson.optString("brand"));
						recall1.setCartype(dataJson.optString("cartype"));
						recall1.setDealway(dataJson.optString("dealway"));
						recall1.setMethod(dataJson.optString("method"));
						recall1.setPeriod(dataJson.optString("period"));
						recall1.setReason(dataJson.optString("reason"));
						recall1.setResult(dataJson.optString("result"));
						recallService.save(recall1);
					}
				}
			}
		} catch (JSONException e) {
			// A malformed body is logged and skipped, and the task chain still continues in
			// onPostExecute.
			e.printStackTrace();
		}
	}
	
}
