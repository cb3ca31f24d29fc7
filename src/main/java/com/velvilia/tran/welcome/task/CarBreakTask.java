/*
 * Fetches a vehicle's violation list in the background, caches the raw reply and shows its count
 * in the carbreakContent panel. onPreExecute puts the panel into its loading state, doInBackground
 * posts the plate type and number, and onPostExecute either caches the reply and shows the count,
 * or hides the panel and shows errorContent with a retry listener. Both panels are looked up once
 * from mainView in the constructor, so mainView must already contain them.
 */
package com.velvilia.tran.welcome.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.welcome.service.TranOnclick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBreakTask extends AsyncTask<String, Integer, String> {

	private FragmentActivity activity;
	private Vehicle vehicle;
	private View carbreakContent;
	private View errorContent;
	private View mainView;
	/**
	 * Used only from onPostExecute, which runs on the UI thread, so this shared SimpleDateFormat
	 * is never used by two threads at once.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public CarBreakTask(FragmentActivity activity, Vehicle vehicle, View mainView) {
		this.activity = activity;
		this.vehicle = vehicle;
		this.mainView = mainView;
		carbreakContent = mainView.findViewById(R.id.carbreakContent);
		errorContent = mainView.findViewById(R.id.errorContent);
	}

	@Override
	protected void onPreExecute() {
		errorContent.setVisibility(View.GONE);
		carbreakContent.setVisibility(View.VISIBLE);
		carbreakContent.findViewById(R.id.updataBar).setVisibility(View.VISIBLE);
		carbreakContent.findViewById(R.id.breakCount).setVisibility(View.GONE);
		((TextView)carbreakContent.findViewById(R.id.car_break_but)).setText("[正在加载]");
		// Drops any earlier listener so the panel can't be tapped while a request is in flight.
		carbreakContent.setOnClickListener(null);
	}

	@Override
	protected String doInBackground(String... arg0) {
		HttpClienUtil httpClien = new HttpClienUtil(10, 10);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "list"));
		params.add(new BasicNameValuePair("hpzl", vehicle.getHpzl()));
		params.add(new BasicNameValuePair("hphm", vehicle.getHphm()));
		String url = "http://pr.traffic.example/andriod.do";
		// Runs off the UI thread; a null or empty return is treated as failure in onPostExecute.
		return httpClien.doPost(url, params);
	}

	@Override
	protected void onPostExecute(String result) {
		// The reply is cached before it is parsed, so a reply without a usable count is still
		// stored.
		if(result != null && !"".equals(result)) {
			saveCarBreak(result);
			String count = getCarBreakCount(result);
			((TextView)carbreakContent.findViewById(R.id.breakCount)).setText(count);
			carbreakContent.findViewById(R.id.breakCount).setVisibility(View.VISIBLE);
			carbreakContent.findViewById(R.id.updataBar).setVisibility(View.GONE);
			// Only a non-zero count makes the panel clickable; "--" (reply not parsed) and "0"
			// both get the no-record label and no listener.
			if(!"--".equals(count) && !"0".equals(count)) {
				((TextView)carbreakContent.findViewById(R.id.car_break_but)).setText("[点击查看]");
				carbreakContent.setOnClickListener(new TranOnclick(activity, 6, vehicle));
			}else {
				((TextView)carbreakContent.findViewById(R.id.car_break_but)).setText("[暂无违法记录]");
				carbreakContent.setOnClickListener(null);
			}
		}else {
			carbreakContent.setVisibility(View.GONE);
			errorContent.setOnClickListener(new TranOnclick(activity, 7, vehicle, mainView));
			errorContent.setVisibility(View.VISIBLE);
			((TextView)errorContent.findViewById(R.id.errorMessage)).setText("车辆违法信息加载失败");
			((TextView)errorContent.findViewById(R.id.errorButton)).setText("[点击重新加载]");
		}
	}
	
	/**
	 * Upserts the cached reply: a record found for this plate number and type is overwritten with
	 * the new detail and time, otherwise a new record is built from the vehicle and saved.
	 */
	private void saveCarBreak(String str) {
		CarbreakService breakService = new CarbreakService(activity.getApplicationContext());
		BreakLawsModel model = breakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
		if(model != null) {
			model.setJdcwf_detail(str);
			String upTime = formatDate.format(new Date(System.currentTimeMillis()));
			model.setJdcwf_gxsj(upTime);
			breakService.updateCarBreak(model);
		}else {
			model = new BreakLawsModel();
			model.setHphm(vehicle.getHphm());
			model.setHpzl(vehicle.getHpzl());
			model.setJdcwf_detail(str);
			String upTime = formatDate.format(new Date(System.currentTimeMillis()));
			model.setJdcwf_gxsj(upTime);
			breakService.saveCarBreak(model);
		}
	}

	/**
	 * Returns the count field as text, or "--" when the reply is not a JSON object or lacks count,
	 * because JSONObject.get throws JSONException for a missing key; an empty-string count also
	 * keeps "--".
	 */
	private String getCarBreakCount(String str) {
		String count = "--";
		try {
			JSONObject json = new JSONObject(str);
			if (json.get("count") != null && !"".equals(json.get("count"))) {
				count = json.get("count").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}
}
