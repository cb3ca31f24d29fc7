/*
 * Requests a valuation for one car from four values read from a Map, then reports through a
 * Handler. It sends what=0 before the request and what=1 after, carrying code 3 and the response
 * on success or code 0 alone otherwise.
 */
package com.velvilia.tran.vehiclevaluation.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.Date;
import java.util.Map;

public class GetEvalTask extends AsyncTask<Map<String, String>, String, String> {
	private Handler handler;

	public GetEvalTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		// URL layout: getEval/{cityId}/{spTime}/{mileage}/{carModelId}/1.do
		String cityId = null;
		String spTime = null;
		String mileage = null;
		String carModelId = null;
		// Without a map the four values stay null, and StringBuffer.append writes each one as the
		// text "null" in the path.
		if (params != null && params.length > 0) {
			Map<String, String> parameter = params[0];
			cityId = parameter.get("cityId");
			// The map key for the model id is "modelId", not "carModelId".
			carModelId = parameter.get("modelId");
			spTime = parameter.get("spTime");
			mileage = parameter.get("mileage");
		}
		String time = DateUtil.dateToString(new Date(),"yyyyMMddHHmmss");
		StringBuffer urlBF = new StringBuffer("http://buss.vehicle-eval.example/eval/getEval/");
		urlBF.append(cityId).append("/").append(spTime).append("/")
				.append(mileage).append("/").append(carModelId);
		// The timestamp goes in the time parameter, as in VehAllBrandTask, rather than in "_".
		urlBF.append("/1.do?callback=956122&time=").append(time);
		HttpClienUtil httpClien = new HttpClienUtil(2, 2);
		return httpClien.doGet(urlBF.toString());
	}

	@Override
	protected void onPostExecute(String data) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundleRes = new Bundle();
		bundleRes.putInt("code", 0);
		// The raw response is logged before the empty check, so a null reply is logged too.
		Log.i("ldd", "GetEvalTask中DATA111:" + data);
		if (data != null && !"".equals(data)) {
			bundleRes.putInt("code", 3);
			bundleRes.putString("data", data);
		}
		msg.setData(bundleRes);
		handler.sendMessage(msg);
	}

}
