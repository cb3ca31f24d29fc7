/*
 * Fetches the brand list off the UI thread and hands the raw reply to a Handler. onPreExecute can
 * show a non-cancellable Loding dialog, and doInBackground posts to "m_car/findBrind" without a
 * body. onPostExecute closes the dialog and sends a Message: what 1 with the reply under
 * "jsonData" when it is non-empty, otherwise what 0.
 */
package com.velvilia.tran.carsort.task;

import com.velvilia.tran.util.UrlConfig;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.util.StringUtil;

import java.util.HashMap;

public class BrandTask extends AsyncTask<HashMap<String,String>, Integer, String> {
	
	private Context context;
	private Handler handler;
	private Loding loding;
	private boolean isLoding;
	
	public BrandTask(Context context,Handler handler,boolean isLoding){
		this.context = context;
		this.handler = handler;
		this.isLoding = isLoding;
	}

	@Override
	protected void onPreExecute() {
		if(isLoding){
			loding = new Loding(context);
			loding.setCancelable(false);
			loding.setCanceledOnTouchOutside(false);
			loding.setMessage("正在加载..请稍后..");
			loding.show();
		}
	}

	@Override
	protected String doInBackground(HashMap<String, String>... params) {
		
		//URL接口地址
		String path = UrlConfig.BUSS_URL + "m_car/findBrind";
		
		HttpUtils utils = new HttpUtils(path);
		
		return utils.doPost();
		
	}

	@Override
	protected void onPostExecute(String result) {
		// loding is created in onPreExecute only when isLoding is true, so the same flag guards
		// the dismiss.
		if(isLoding){
			loding.dismiss();
		}
		Message msg = new Message();
		msg.what = 0;
		if(StringUtil.isNotEmpty(result)){
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("jsonData", result);
			msg.setData(bundle);
		}
		handler.sendMessage(msg);
	}
	
}
