/*
 * Loads weather for cityName in the background, renders it into weatheContent and caches the raw
 * reply with the current time. A null or empty reply leaves both the view and the cache unchanged.
 */
package com.velvilia.tran.welcome.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvilia.tran.entity.Weather;
import com.velvilia.tran.services.WeatherService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.welcome.service.WeatheJsonService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WeatherTask extends AsyncTask<String, Integer, String> {
	
	private FragmentActivity activity;
	private View weatheContent;
	private String cityName;
 
    public WeatherTask(FragmentActivity activity, View weatheContent, String cityName) {
		this.activity = activity;
		this.weatheContent = weatheContent;
		this.cityName = cityName;
	}

	@Override
	protected String doInBackground(String... arg0) {
	    HttpClienUtil httpClien = new HttpClienUtil(1,1);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityName", cityName);
		String url = "http://cms.traffic.example/weather/weather.action";
		// The reply is handed to onPostExecute; the view is filled before the cache is written.
		return httpClien.doGet(url, params);
	}

	@Override
	protected void onPostExecute(String result) {
		if(result != null && !"".equals(result)) {
		    WeatheJsonService weatheService = new WeatheJsonService(weatheContent);
			weatheService.setWeatheData(result);
			saveWeathe(result);
		}
	}
	
	/**
	 * Keeps a single cached weather record: getWeather takes no city, so an existing record is
	 * overwritten whatever city it held; otherwise a new one is saved.
	 */
	private void saveWeathe(String weatheData) {
		WeatherService weatherService = new WeatherService(activity.getApplicationContext());
		String updateTime = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
		Weather weather = weatherService.getWeather();
		if(weather != null) {
			weather.setWeatherdata(weatheData);
			weather.setUpdatetime(updateTime);
			weatherService.update(weather);
		}else {
			weather = new Weather();
			weather.setWeatherdata(weatheData);
			weather.setUpdatetime(updateTime);
			weatherService.save(weather);
		}
	}
}
