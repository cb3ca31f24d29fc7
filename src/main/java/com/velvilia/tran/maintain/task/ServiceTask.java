/*
 * Requests the serviceList endpoint with the caller's map and passes the raw reply to a Handler as
 * message 0. The isLoding flag chosen at construction decides whether a non-cancellable Loding is
 * shown in onPreExecute and dismissed in onPostExecute.
 */
package com.velvilia.tran.maintain.task;

import com.velvilia.tran.util.UrlConfig;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.httpclien.RequestModel;

import java.util.HashMap;

/**
 * 请求服务项目
 */
public class ServiceTask extends AsyncTask<HashMap<String,String>, String, String> {
	private boolean isLoding;
	private Context context;
	private Handler handler;
	private Loding loding;
	public ServiceTask(Context context, Handler handler, boolean isLoding) {
		this.context = context;
		this.handler = handler;
		this.isLoding = isLoding;
	}
	
	@Override
	protected void onPreExecute() {
		
		if(isLoding) {
			//异步任务加载信息
			loding = new Loding(context);
			loding.setCancelable(false);
			loding.setCanceledOnTouchOutside(false);
			loding.setMessage("正在加载..请稍后..");
			loding.show();
		}
	}
	
	@Override
	protected String doInBackground(HashMap<String, String>... params) {
		
		String path = UrlConfig.BUSS_URL + "m_coreService/serviceList";
		
		HttpUtils httpUtils = new HttpUtils(path);
		
		RequestModel data = new RequestModel();
		// The body is set only from params[0]; calling execute() with no arguments posts a
		// RequestModel with no body.
		if (params != null && params.length > 0)
			data.setBody(params[0]);
		
		return httpUtils.doPost(data);
	}
	
	@Override
	protected void onPostExecute(String result) {
		Log.i("mtk", "请求服务项目返回结果："+result);
		if(isLoding)
			loding.dismiss();
		
		Message msg = new Message();
		msg.what = 0;
   
		Bundle data = new Bundle();
		// putInt on an existing key replaces it, so code ends as 1 only when the reply is non-null
		// and non-empty.
		data.putInt("code", 0);
		
		if(result != null && !"".equals(result)) {
			data.putInt("code", 1);
			data.putString("data", result);
		}
		
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
