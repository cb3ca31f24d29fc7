/*
 * Fetches one ad slot's ad list off the main thread and hands the raw reply to a Handler.
 * doInBackground builds a GET request from the slot id and sends it through HttpClienUtil, created
 * with 5 and 5. onPostExecute then puts the returned string, unparsed, under "data" in a Message.
 * That Message carries the caller's code as its what.
 */
package com.velvilia.tran.index.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.velvilia.tran.util.HttpClienUtil;

/**
 * 取某一广告位的广告：回复 data([{img, href}, ...])，原样放在 bundle 的 "data" 中，以 what 发给 handler
 */
public class ImageTask extends AsyncTask<Void, Integer, String> {

	private FragmentActivity activity;
	private Handler handler;
	/**
	 * 广告位ID
	 */
	private int adId;
	/**
	 * Message code for the reply; the three-argument constructor leaves it at 0.
	 */
	private int what;

	public ImageTask(FragmentActivity activity, Handler handler, int adId) {
		this(activity, handler, adId, 0);
	}

	public ImageTask(FragmentActivity activity, Handler handler, int adId, int what) {
		this.activity = activity;
		this.handler = handler;
		this.adId = adId;
		this.what = what;
	}

	@Override
	protected String doInBackground(Void... params) {
		String url = "http://cms.service.example/news_findAdnewsForPlat.action?news.adnewstypeid=" + adId
				+ "&callback=data";
		return new HttpClienUtil(5, 5).doGet(url);
	}

	@Override
	protected void onPostExecute(String result) {
		Message message = new Message();
		message.what = what;
		Bundle bundle = new Bundle();
		bundle.putString("data", result);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
