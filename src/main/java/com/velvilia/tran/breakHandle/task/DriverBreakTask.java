/*
 * Fetches one driver's violation records by jszh and dabh, caches the raw reply, and reports
 * progress to a DriverView through breakCallback. The view gets 0 before the request. Afterwards
 * it gets 1 once a reply was stored, or 2 when the reply is null, empty or the network-error text.
 * saveBreak keeps one LinceseBLModel per driversfzmhm, updating it or inserting a new one, stamped
 * with the current time.
 */
package com.velvilia.tran.breakHandle.task;

import android.os.AsyncTask;

import com.velvilia.tran.breakHandle.viewcontrol.DriverView;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.LinceseBLModel;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.services.DriverbreakService;
import com.velvilia.tran.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DriverBreakTask extends AsyncTask<String, Integer, String> {

	/**
	 * A SimpleDateFormat is not thread-safe. This shared instance is used only from saveBreak,
	 * which runs from onPostExecute on the main thread.
	 */
	private static final SimpleDateFormat formatDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private Driver driver;
	private DriverView driverView;
	private DriverbreakService service;

	public DriverBreakTask(DriverView driverView, Driver driver) {
		this.driverView = driverView;
		this.driver = driver;
		// The service is built from the view's context when the task is created, before execute.
		service = new DriverbreakService(driverView.getContext());
	}

	@Override
	protected void onPreExecute() {
		driverView.breakCallback(0);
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
		// A reply equal to the literal network-error text is treated like no reply, and nothing is
		// stored.
		if (StringUtil.isNotEmpty(result) && !"网络异常！".equals(result)) {
			saveBreak(result, driver);
			driverView.breakCallback(1);
		} else {
			driverView.breakCallback(2);
		}
	}

	private void saveBreak(String jsondata, Driver driver) {
		String dataTime = formatDate.format(new Date(System.currentTimeMillis()));
		LinceseBLModel model = service.getDriverBreak(driver.getDriversfzmhm());
		// Repeated fetches for the same driver overwrite jszwf_detail and jszwf_gxsj instead of
		// adding rows.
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
