/*
 * Runs one HTTP GET as a Callable so an executor can run it off the calling thread. The response
 * body is the result. If the request throws, the error is logged and an empty string is returned.
 */
package com.velvilia.tran.clubs.service;

import android.util.Log;

import com.velvilia.tran.util.HttpUtil;

import java.util.concurrent.Callable;

public class ClubsThread implements Callable {
	private String url;
	private String host;
	private static final String TAG = "ClubsThread";

	public ClubsThread(String url, String host) {
		this.url = url;
		this.host = host;

	}

	@Override
	public Object call() throws Exception {
		// Stays empty if queryStringForGet throws; a null from it is returned as is.
		String datas = "";
		try {
			datas = HttpUtil.queryStringForGet(url, 2);
			if (datas != null) {
				"".equals(datas);
			}
		} catch (Exception e) {
			Log.e(TAG, "Reply thread error:" + e.toString());
		}
		return datas;
	}

}
