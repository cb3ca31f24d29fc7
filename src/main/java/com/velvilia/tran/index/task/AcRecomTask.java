/*
 * Loads one page of recommended activities in the background, showing an optional loading dialog
 * around the request. The three string params become the form fields size, page and city, posted
 * to the activity list action. The result reaches the handler as what 6, with code 1 and the
 * response text, or code 0 when the response is empty.
 */
package com.velvilia.tran.index.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.util.UrlConfig;

import java.util.HashMap;

/**
 * 活动推荐列表：参数 每页条数、页码、城市名，结果（JSON 数组）以 what=6 发给 handler
 */
public class AcRecomTask extends AsyncTask<String, Integer, String> {

	private Context context;
	private Handler handler;
	private boolean isLoding;
	private Loding loding;

	public AcRecomTask(Context context, Handler handler, boolean isLoding) {
		this.context = context;
		this.handler = handler;
		this.isLoding = isLoding;
	}

	@Override
	protected void onPreExecute() {
		if (isLoding) {
			loding = new Loding(context);
			loding.setMessage("正在加载..请稍后..");
			loding.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> form = new HashMap<String, String>();
		// Params are positional: execute("10", "1", cityName) posts size=10, page=1 and that city.
		// Passing fewer than three params throws in the background.
		form.put("size", params[0]);
		form.put("page", params[1]);
		form.put("city", params[2]);
		return new HttpUtils(UrlConfig.CMS_URL + "news_findActivityList.action").doPost(form);
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed before the message is sent, so it is already closed when the
		// handler receives the result.
		if (isLoding) {
			loding.dismiss();
		}
		Message msg = new Message();
		msg.what = 6;
		Bundle data = new Bundle();
		data.putInt("code", 0);
		// An empty string is how HttpUtils signals any failure, so only a non-empty response sets
		// code 1.
		if (result != null && !"".equals(result)) {
			data.putInt("code", 1);
			data.putString("data", result);
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
