/*
 * Fetches a driver's violation history in the background, caches the raw reply and shows how many
 * entries are flagged "0" in the driver_break_con panel. onPreExecute shows the loading bar and
 * removes the click listener, doInBackground posts the licence and file numbers, and onPostExecute
 * either caches the reply and shows the count, or hides the panel and shows driver_break_error
 * with a retry listener. Both panels are taken from mainView in the constructor.
 */
package com.velvilia.tran.welcome.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.LinceseBLModel;
import com.velvilia.tran.services.DriverbreakService;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.welcome.service.TranOnclick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverBreakTask extends AsyncTask<String, Integer, String> {

	private FragmentActivity activity;
	private Driver driver;
	private View driverbreakContent;
	private View driverbreakError;
	private View mainView;
	private SimpleDateFormat formatDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public DriverBreakTask(FragmentActivity activity, Driver driver,
			View mainView) {
		this.activity = activity;
		this.driver = driver;
		this.mainView = mainView;
		driverbreakContent = mainView.findViewById(R.id.driver_break_con);
		driverbreakError = mainView.findViewById(R.id.driver_break_error);
	}

	@Override
	protected void onPreExecute() {
		driverbreakError.setVisibility(View.GONE);
		driverbreakContent.setVisibility(View.VISIBLE);
		driverbreakContent.findViewById(R.id.driverBreakCount).setVisibility(
				View.GONE);
		driverbreakContent.findViewById(R.id.driverUpdataBar).setVisibility(
				View.VISIBLE);
		((TextView) driverbreakContent.findViewById(R.id.driver_but))
				.setText("[正在加载]");
		driverbreakContent.setOnClickListener(null);
	}

	@Override
	protected String doInBackground(String... arg0) {
		HttpClienUtil httpClien = new HttpClienUtil(10, 10);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "listbyjszh"));
		params.add(new BasicNameValuePair("jszh", driver.getDriversfzmhm()));
		params.add(new BasicNameValuePair("dabh", driver.getDabh()));
		String url = "http://pr.traffic.example/andriod.do";
		// A null or empty return sends onPostExecute into its error branch, which writes nothing
		// to the cache.
		return httpClien.doPost(url, params);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null && !"".equals(result)) {
			saveDriverBreak(result);
			String driverBreakCount = getDriverBreakCount(result);
			((TextView) driverbreakContent
					.findViewById(R.id.driverBreakCount))
					.setText(driverBreakCount);
			driverbreakContent
					.findViewById(R.id.driverUpdataBar)
					.setVisibility(View.GONE);
			driverbreakContent
					.findViewById(R.id.driverBreakCount)
					.setVisibility(View.VISIBLE);
			// "--" means the reply could not be parsed; it and "0" both leave the panel without a
			// click listener.
			if (!"--".equals(driverBreakCount) && !"0".equals(driverBreakCount)) {
				((TextView) driverbreakContent.findViewById(R.id.driver_but))
						.setText("[点击查看]");
				driverbreakContent.setOnClickListener(new TranOnclick(activity,
						10, driver));
			} else {
				((TextView) driverbreakContent.findViewById(R.id.driver_but))
						.setText("[暂无违法记录]");
				driverbreakContent.setOnClickListener(null);
			}
		} else {
			driverbreakContent.setVisibility(View.GONE);
			driverbreakError.setVisibility(View.VISIBLE);
			driverbreakError.setOnClickListener(new TranOnclick(activity, 12,
					driver, mainView));
		}
	}

	/**
	 * Upserts keyed only by the driver's ID number; the timestamp is formatted once, before the
	 * branch, so both paths store the same value.
	 */
	private void saveDriverBreak(String str) {
		DriverbreakService breakService = new DriverbreakService(activity);
		LinceseBLModel model = breakService.getDriverBreak(driver.getDriversfzmhm());
		String upTime = formatDate.format(new Date(System.currentTimeMillis()));
		if (model != null) {
			model.setJszwf_detail(str);
			model.setJszwf_gxsj(upTime);
			breakService.updateDriverBreak(model);
		} else {
			model = new LinceseBLModel();
			model.setDriversfzmhm(driver.getDriversfzmhm());
			model.setJszwf_detail(str);
			model.setJszwf_gxsj(upTime);
			breakService.saveDriverBreak(model);
		}
	}
	
	/**
	 * Counts entries in violationhis whose jkbj is "0": entries with jkbj "0", "1" and "0" give
	 * "2", and an empty array gives "0". A non-JSON reply, a missing violationhis key, or an entry
	 * without jkbj throws JSONException, and the result falls back to "--" rather than a partial
	 * count.
	 */
	private String getDriverBreakCount(String str) {
		String driverBreakCount = "--";
		try {
			JSONObject json = new JSONObject(str);
			JSONArray jsonArray = (JSONArray) json.get("violationhis");
			int count = 0;
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					if ("0".equals(jsonArray.getJSONObject(i).getString("jkbj"))) {
						count++;
					}
				}
			}
			driverBreakCount = String.valueOf(count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return driverBreakCount;
	}

}
