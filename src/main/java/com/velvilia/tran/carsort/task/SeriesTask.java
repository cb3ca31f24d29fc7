/*
 * Fetches the series of one brand from "m_car/findSeries" off the UI thread; SeriesList runs it
 * with a "brandID" map and no dialog. doInBackground posts the first map as JSON built by Gson,
 * and returns null when there is no map. onPostExecute closes the Loding dialog if one was shown.
 * It then sends what 1 with the reply under "jsonData" for non-empty text, otherwise what 0.
 */
package com.velvilia.tran.carsort.task;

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
import com.velvilia.tran.util.StringUtil;

import java.util.HashMap;

public class SeriesTask extends AsyncTask<HashMap<String,String>, Integer, String> {

	private Context context;
	private Handler handler;
	private Loding loding;
	private boolean isLoding;
	
	public SeriesTask(Context context,Handler handler,boolean isLoding){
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
		String path = UrlConfig.BUSS_URL + "m_car/findSeries";
		
		HttpUtils utils = new HttpUtils(path);
		
		String jsonString = null;
		if(params!=null&&params.length>0){
			Gson gson = new Gson();
			// With brandID 12 the body is {"brandID":"12"}.
			String data = gson.toJson(params[0]);
			Log.i("sjy", "-----:"+data);
			jsonString = utils.doPost(data);
		}
	
		return jsonString;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("sjy", "SeriesTask请求结果："+result);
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
		// A Message is sent on failure as well, so the receiver hears back from every request that
		// finishes.
		handler.sendMessage(msg);
	}
	
}
