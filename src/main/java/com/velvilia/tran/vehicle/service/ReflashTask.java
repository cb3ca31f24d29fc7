/*
 * Sends a vehicle refresh request for one user and plate on a background thread and reports the
 * result back. A progress dialog that cannot be cancelled is shown first. A form POST with action
 * "refreshvehicle" and the three constructor values follows. The dialog is then dismissed, the
 * JSON reply is parsed, and its fields are handed to the caller's Handler. The caller's Handler
 * receives a Message only when the reply parses and holds all three fields; every failure path
 * just shows a toast.
 */
package com.velvilia.tran.vehicle.service;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflashTask extends AsyncTask<String, Integer, String> {

	private Loding loding;
	private Handler handler;
	private String username;
	private String hphm;
	private String hpzl;
	private FragmentActivity activity;

	/**
	 * The dialog is built from the activity here, and the same activity is kept for the toasts in
	 * onPostExecute.
	 */
	public ReflashTask(FragmentActivity activity, Handler handler, String username, String hpzl, String hphm) {
		this.loding = new Loding(activity);
		this.handler = handler;
		this.username = username;
		this.hpzl = hpzl;
		this.hphm = hphm;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		loding.setMessage("\u6570\u636e\u5237\u65b0\u4e2d\uff0c\u8bf7\u7a0d\u540e..");
		loding.setCanceledOnTouchOutside(false);
		// With both cancel options off, the dialog stays up until onPostExecute dismisses it.
		loding.setCancelable(false);
		loding.show();
	}

	@Override
	protected String doInBackground(String... strings) {
		HttpClienUtil httpClien = new HttpClienUtil(30, 30);
		String URL = "http://tran-api.example/andriod.do";
		// The arguments passed to execute are ignored; hphm, hpzl and username all come from the
		// constructor.
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("action", "refreshvehicle"));
		params.add(new BasicNameValuePair("hphm", hphm));
		params.add(new BasicNameValuePair("hpzl", hpzl));
		params.add(new BasicNameValuePair("username", username));
		// Whatever doPost returns, including null or an empty string, goes straight to
		// onPostExecute, which checks it there.
		return httpClien.doPost(URL, params);
	}

	@Override
	protected void onPostExecute(String result) {
		loding.dismiss();
		Message message = new Message();
		// This looks for the substring "zt" anywhere in the text, not for a parsed key. For
		// example, a reply of {"zt":"1"} passes this check, but getString("yxqz") then throws, and
		// the catch below shows the failure toast.
		if (result == null || TextUtils.isEmpty(result) || result.indexOf("zt") == -1) {
			Toast.makeText(activity, "\u6570\u636e\u5237\u65b0\u5931\u8d25", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String yxqz = jsonObject.getString("yxqz");
				String bxzzrq = jsonObject.getString("bxzzrq");
				String zt = jsonObject.getString("zt");

				Bundle bundle = new Bundle();
				bundle.putString("yxqz", yxqz);
				bundle.putString("bxzzrq", bxzzrq);
				bundle.putString("zt", zt);
				message.setData(bundle);
				// No new Message is sent on any failure path, so the receiver must not wait for
				// one.
				handler.sendMessage(message);
				Toast.makeText(activity, "\u6570\u636e\u5237\u65b0\u6210\u529f", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "\u6570\u636e\u5237\u65b0\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
