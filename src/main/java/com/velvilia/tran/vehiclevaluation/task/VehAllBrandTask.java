/*
 * Downloads the full brand list with no arguments and reports to a Handler. It sends what=0 before
 * the request, then what=1 carrying code 1 and the response text, or code 0 alone when the reply
 * is null or empty.
 */
package com.velvilia.tran.vehiclevaluation.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.Date;

public class VehAllBrandTask extends AsyncTask<String, String, String>{

	private Handler handler;
	
	public VehAllBrandTask(Handler handler){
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
		// The timestamp, formatted to the second, is the only part of the URL that varies, so
		// arguments given to execute have no effect.
		StringBuffer urlBF = new StringBuffer("http://buss.vehicle-eval.example/eval/allBrand/1.do?callback=handler&time=").append(time);
		HttpClienUtil httpClien = new HttpClienUtil(2, 2);
		return httpClien.doGet(urlBF.toString());
	}
	
	@Override
	protected void onPostExecute(String data) {
		Message msg = new Message();
		msg.what = 1;
		Bundle bundleRes =new Bundle();
		bundleRes.putInt("code", 0);
		if(data!=null&&!"".equals(data)){
			bundleRes.putInt("code", 1);
			bundleRes.putString("data",data);
		}
		msg.setData(bundleRes);
		handler.sendMessage(msg);
	}

}
