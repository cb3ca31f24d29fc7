/*
 * Submits an order to the submitOrder endpoint and sends the reply to a Handler as message 1.
 * Unlike the map-based tasks, it takes the body as a ready-made string and builds the header
 * itself from a fresh RequestHead.
 */
package com.velvilia.tran.maintain.task;

import com.velvilia.tran.util.UrlConfig;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.httpclien.RequestHead;

public class SubmitTask extends AsyncTask<String,String, String> {
	private Loding loding;
	private Context context;
	private Handler handler;
	private boolean isLoding;
	
	public SubmitTask(Context context, Handler handler, boolean isLoding) {
		this.context = context;
		this.handler = handler;
		this.isLoding = isLoding;
	}
	
	@Override
	protected void onPreExecute() {
		if(isLoding) {
			loding = new Loding(context);
			loding.setCancelable(false);
			loding.setCanceledOnTouchOutside(false);
			loding.setMessage("正在加载..请稍后..");
			loding.show();
		}
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		
		String path = UrlConfig.BUSS_URL + "m_order/submitOrder";
		
		HttpUtils httpUtils = new HttpUtils(path);
		
		Gson gson = new Gson();
		// Gson serialises a new RequestHead to JSON, so the header holds whatever RequestHead's
		// constructor sets.
		String headStr = gson.toJson(new RequestHead());
		// Stays null when execute() gets no argument, and that null is passed straight to doPost.
		String bodyStr = null;
		if(params != null && params.length > 0) { 
			bodyStr = params[0];
		}
		
		return httpUtils.doPost(headStr, bodyStr);
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		Log.i("mtk", "提交订单返回结果："+result);
		
		if(isLoding)
			loding.dismiss();
		
		Message msg = new Message();
		msg.what = 1;
		
		Bundle data = new Bundle();
		data.putInt("code", 0);
		
		// The same outcome rule applies here: a non-empty reply gives code 1 plus "data", and
		// anything else gives code 0.
		if(result != null && !"".equals(result)) {
			data.putInt("code", 1);
			data.putString("data", result);
		}

		msg.setData(data);
		handler.sendMessage(msg);
	}
}
