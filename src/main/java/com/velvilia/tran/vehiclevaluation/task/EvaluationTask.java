/*
 * Fetches the city list in the background with no arguments and notifies a Handler, with what=0
 * before the request and what=1 after it.
 */
package com.velvilia.tran.vehiclevaluation.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.Date;

public class EvaluationTask extends AsyncTask<String, String, String> {

	private Handler handler;

	public EvaluationTask(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected void onPreExecute() {
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}
	
	@Override
	protected String doInBackground(String... params) {
		String time = DateUtil.dateToString(new Date(),"yyyyMMddHHmmss");
		// Only the timestamp varies between calls; any params passed to execute are ignored.
		StringBuffer UrlBf = new StringBuffer("http://buss.vehicle-eval.example/eval/allCity/1.do?callback=handler&_=").append(time);
		HttpClienUtil httpClien = new HttpClienUtil(2, 2);
		return httpClien.doGet(UrlBf.toString());
	}
	@Override
	protected void onPostExecute(String data) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundleRes =new Bundle();
		bundleRes.putInt("code", 0);
		if(data!=null&&!"".equals(data)){
			// Success is marked with code 2 rather than the 1 used by the brand, series and model
			// tasks; null or empty data leaves code 0 and no data key.
			bundleRes.putInt("code", 2);
			bundleRes.putString("data",data);
		}
		msg.setData(bundleRes);
		handler.sendMessage(msg);
	}
}
