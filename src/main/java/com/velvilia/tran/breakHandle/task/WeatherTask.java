/*
 * Posts optional parameters, wrapped as the body of a RequestModel, to the weather service and
 * turns the reply into a Weather object for a Handler. Success requires head.rspCode "0" and a
 * body.weather object. In that case the Message has what 1 and the Weather stored as a
 * Serializable under "weather". An empty reply, another code, a missing weather object or a JSON
 * error all send what 0 with no data.
 */
package com.velvilia.tran.breakHandle.task;

import com.velvilia.tran.util.UrlConfig;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.velvilia.tran.breakHandle.model.Weather;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.httpclien.RequestModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气异步任务
 */
public class WeatherTask extends AsyncTask<HashMap<String, String>, Integer, String>{
	
	private Handler handler;
	
	public WeatherTask(Handler handler) {
		super();
		this.handler = handler;
	}
	
	@Override
	protected String doInBackground(HashMap<String, String>... params) {
		String url = UrlConfig.BUSS_URL + "m_coreService/weather";
		HttpUtils httpUtils = new HttpUtils(url);
		RequestModel requestModel = new RequestModel();
		// Without parameters the request model is posted with no body set.
		if(params!=null&&params.length>0){
			requestModel.setBody(params[0]);
		}
		return httpUtils.doPost(requestModel);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = new Message();
		msg.what = 0;
		if(result!=null && !"".equals(result)){
			try {
				JSONObject json=new JSONObject(result);
				// getJSONObject and getString throw when head, rspCode or body are missing, which
				// lands in the catch and keeps what at 0; only the weather object is optional, via
				// optJSONObject.
				JSONObject heaObject = json.getJSONObject("head");
				String rspCode = heaObject.getString("rspCode");
				if("0".equals(rspCode)) {
					JSONObject dataJsonObject = json.getJSONObject("body");
					JSONObject dayJsonObject = dataJsonObject.optJSONObject("weather");
					
					Gson gson = new Gson();
					Weather weather = dayJsonObject == null ? null : gson.fromJson(dayJsonObject.toString(), Weather.class);
					if(weather != null) {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putSerializable("weather", weather);
						msg.setData(bundle);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		handler.sendMessage(msg);
	}

}
