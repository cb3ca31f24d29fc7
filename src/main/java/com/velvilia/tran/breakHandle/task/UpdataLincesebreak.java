/*
 * Refreshes one driver's violation records from the server, caches the raw reply with
 * DriverbreakService, and reports start and end to a Handler. onPreExecute sends UP_BEGIN.
 * onPostExecute sends UP_END with a bundle whose status is UP_SUCCESS plus the reply under
 * jsonData, or UP_FAILURE when the reply is null, empty or the network-error text. The request and
 * the cache update match DriverBreakTask, but results go to a Handler instead of a view.
 */
package com.velvilia.tran.breakHandle.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.LinceseBLModel;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.services.DriverbreakService;
import com.velvilia.tran.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UpdataLincesebreak extends AsyncTask<String, Integer, String> {
	
	/**
	 * UP_BEGIN and UP_END are message what values, while UP_FAILURE and UP_SUCCESS are values of
	 * the status key. The equal numbers in the two pairs therefore never meet in the same field.
	 */
	static public final int UP_BEGIN = 0;
	static public final int UP_END = 1;
	
	public static final int UP_FAILURE = 0;
	public static final int UP_SUCCESS = 1;
	
	/**
	 * One instance is shared by every task and used only from onPostExecute on the main thread,
	 * since a SimpleDateFormat is not thread-safe.
	 */
	private static final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private Driver driver;
	private Context context;
	private Handler handler;
	
	private DriverbreakService service;

	public UpdataLincesebreak(Context context,Handler handler,Driver driver) {
		this.context = context;
		this.handler = handler;
		this.driver = driver;
		service = new DriverbreakService(context);
	}

	@Override
	protected void onPreExecute() {
		// Sent on the main thread before doInBackground starts, so the receiver sees UP_BEGIN
		// before UP_END.
		Message msg = new Message();
		msg.what = UP_BEGIN;
		handler.sendMessage(msg);
	}

	@Override
	protected String doInBackground(String... params) {
		String URL = "http://api.example/andriod.do";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "listbyjszh");
		map.put("jszh", driver.getDriversfzmhm());
		map.put("dabh", driver.getDabh());
		HttpUtils http = new HttpUtils(URL);
		return http.doPost(map);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = new Message();
		Bundle b = new Bundle();
		// jsonData is present only on success, so receivers must check status before reading it.
		if (StringUtil.isNotEmpty(result) && !"网络异常！".equals(result)){
			saveBreak(result, driver);
			b.putInt("status", UP_SUCCESS);
			b.putString("jsonData", result);
		}else{
			b.putInt("status", UP_FAILURE);
		}
		msg.what = UP_END;
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	private void saveBreak(String jsondata, Driver driver) {
		String dataTime = formatDate.format(new Date(System.currentTimeMillis()));
		LinceseBLModel model = service.getDriverBreak(driver.getDriversfzmhm());
		// One cached row per driversfzmhm: an existing row is overwritten, otherwise a new one is
		// saved. Both are stamped with the current time as yyyy-MM-dd HH:mm:ss.
		if (model != null) {
			model.setDriversfzmhm(driver.getDriversfzmhm());
			model.setJszwf_detail(jsondata);
			model.setJszwf_gxsj(dataTime);
			service.updateDriverBreak(model);
		} else {
			model = new LinceseBLModel();
			model.setDriversfzmhm(driver.getDriversfzmhm());
			model.setJszwf_detail(jsondata);
			model.setJszwf_gxsj(dataTime);
			service.saveDriverBreak(model);
		}
	}

}
