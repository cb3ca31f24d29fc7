/*
 * Asks the server for one vehicle's violation records and passes the raw reply to the caller's
 * Handler. onPreExecute can show a Loding indicator. doInBackground posts the vehicle's hpzl,
 * hphm, clsbdh and fdjh with the action listAllWfNew. onPostExecute dismisses the indicator and
 * sends a message whose what is always 0.
 */
package com.velvilia.tran.breakHandle.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.httpclien.HttpUtils;

import java.util.HashMap;

public class AllCarBreakTask extends AsyncTask<Vehicle, String, String> {

	private Loding loding;
	private Vehicle vehicle;
	/**
	 * The constructor alone sets this flag, so onPreExecute creates loding exactly when
	 * onPostExecute dismisses it.
	 */
	private boolean isLoding = false;
	
	private Context context;
	private Handler handler;

	public AllCarBreakTask(Context context, Handler handler,boolean isLoding) {
		this.context = context;
		this.handler = handler;
		this.isLoding = isLoding;
	}

	@Override
	protected void onPreExecute() {
		if (isLoding) {
			loding = new Loding(this.context);
			loding.setCancelable(true);
			loding.setCanceledOnTouchOutside(false);
			loding.setTitle("信息提示");
			loding.setMessage("正在取消，请耐心等待..");
			loding.show();
		}
	}

	@Override
	protected String doInBackground(Vehicle... vehicles) {
		String Url = "http://api.example/andriod.do";
		// Only the first vehicle is used. Without one the task yields null, which is reported as
		// code 0.
		if (vehicles != null && vehicles.length > 0) {
			vehicle = vehicles[0];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("action", "listAllWfNew");
			map.put("hpzl", vehicle.getHpzl());
			map.put("hphm", vehicle.getHphm());
			map.put("clsbdh", vehicle.getClsbdh());
			map.put("fdjh", vehicle.getFdjh());
			Log.i("ldd", map.toString());
			HttpUtils http = new HttpUtils(Url);
			return http.doPost(map);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i("ldd","车辆违法查询结果：" + result);
		if (isLoding) {
			loding.dismiss();
		}
		Message msgs = new Message();
		msgs.what = 0;
		Bundle datas = new Bundle();
		// code starts at 0 and becomes 1 only for a non-null, non-empty reply, which is then also
		// stored under data.
		datas.putInt("code", 0);
		if (result != null && !"".equals(result)) {
			datas.putInt("code", 1);
			datas.putString("data", result);
		}
		msgs.setData(datas);
		handler.sendMessage(msgs);
	}

}
