/*
 * Posts the caller's map unchanged, so it must already hold the action, and reports the JSON reply
 * to a Handler. what is 3 on any failure and 4 when the reply's code is "0". A failure carries a
 * message, taken from the reply's message field when the JSON parsed, otherwise a fixed
 * parse-error or network-error text. DeleteCarTask reports the same outcomes as 5 and 6.
 */
package com.velvilia.tran.breakHandle.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteVehicleTask extends
		AsyncTask<HashMap<String, String>, String, String> {
	private Loding loding;
	private boolean isLoding = false;
	
	private Context context;
	private Handler handler;
	
	public DeleteVehicleTask(Context context,Handler handler,boolean isLoding){
		this.context = context;
		this.handler = handler;
		this.isLoding = isLoding;
	}
	
	@Override
	protected void onPreExecute() {
		if(isLoding){
			loding = new Loding(this.context);
			loding.setCancelable(false);
			loding.setCanceledOnTouchOutside(false);
			loding.setTitle("信息提示");
			loding.setMessage("正在取消车辆认证，请耐心等待..");
			loding.show();
		}
	}
	
	@Override
	protected String doInBackground(HashMap<String, String>... hashMaps) {
		String Url = "http://api.example/andriod.do";
		if(hashMaps != null && hashMaps.length > 0){
			// Only the first map is posted, and no action key is added.
			HashMap<String, String> args = hashMaps[0];
			HttpUtils http = new HttpUtils(Url);
			return http.doPost(args);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if(isLoding){
			loding.dismiss();
		}
		Message msg = new Message();
		msg.what = 3;
		Bundle data = new Bundle();
		// A null or empty reply counts as a network failure, separately from a reply that fails to
		// parse.
		if (StringUtil.isNotEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// optString gives an empty string for a missing code, so such a reply is a failure
				// with an empty message.
				if ("0".equals(json.optString("code"))) {
					msg.what = 4;
				} else {
					data.putString("message", json.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				data.putString("message", "服务器返回结果异常");
			}
		} else {
			data.putString("message", "网络请求异常");
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}

}
