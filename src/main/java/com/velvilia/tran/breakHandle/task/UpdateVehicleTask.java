/*
 * Posts a map of form fields to a fixed endpoint on a background thread and reports the parsed
 * JSON reply to the caller's Handler. While the request runs it can show a progress dialog that
 * the user cannot cancel. The dialog is created in onPreExecute and dismissed in onPostExecute,
 * both on the UI thread, and only when isLoding was set in the constructor. On success the Message
 * has what 1 and carries the yxqz, bxzzrq and zt strings in its Bundle. An empty reply or
 * unparseable JSON gives what 0 and a "message" string instead.
 */
package com.velvilia.tran.breakHandle.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆绑定更新异步任务
 */
public class UpdateVehicleTask extends AsyncTask<HashMap<String, String>, String, String>{
	
	private Context context;
	private Handler handler;
	private Loding loding;	//加载框	

	private boolean isLoding=false;		//是否需要loding
	/**
	 * 
	 * @param context		context
	 * @param handler		handler
	 * @param isLoding		是否需要loding
	 */
	public UpdateVehicleTask(Context context, Handler handler, boolean isLoding) {
		super();
		this.context = context;
		this.handler = handler;
		this.isLoding = isLoding;
	}
	@Override
	protected void onPreExecute() {
		if (isLoding) {
			loding = new Loding(context);
			loding.setCancelable(false);
			loding.setCanceledOnTouchOutside(false);
			loding.setTitle("信息提示");
			loding.setMessage("交管系统正在校验您的车辆信息，请耐心等待..");
			loding.show();
		}
	}
	@Override
	protected String doInBackground(HashMap<String, String>... params) {
		String Url = "http://api.example/andriod.do";
		String result = null;
		// Only the first map is posted; with no argument result stays null and onPostExecute
		// reports the network-error message.
		if(params!=null&&params.length>0){
			HashMap<String, String> data = params[0];
			HttpUtils httpUtils = new HttpUtils(Url);
			Log.i("ldd", data.toString());
			result = httpUtils.doPost(data);
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		if (isLoding) {
			loding.dismiss();
		}
		
		Message msg = new Message();
		msg.what = 0;
		Bundle bundle = new Bundle();
		
		if(StringUtil.isNotEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				
				// optString returns "" for a missing key, so a reply that is valid JSON but lacks
				// these fields still counts as success with empty values.
				String yxqz = json.optString("yxqz");
				String bxzzrq = json.optString("bxzzrq");
				String zt = json.optString("zt");
				
				bundle.putString("yxqz", yxqz);
				bundle.putString("bxzzrq", bxzzrq);
				bundle.putString("zt", zt);
				
				// what becomes 1 only after all three fields are stored; a JSONException skips
				// this and leaves it at 0.
				msg.what = 1;
			} catch (JSONException e) {
				e.printStackTrace();
				bundle.putString("message", "服务器返回结果错误");
			}
		}else {
			bundle.putString("message", "网络请求异常");
		}
		
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
}
