/*
 * Starts the push service with the application context and the API key, then records the bound
 * flag through Utils.setBind. The flag is written true straight after startWork returns, without
 * waiting for any result from the service.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.Utils;

/**
 * 百度推送：每次启动开始推送服务并记下已绑定（注销时 PushManager.stopWork 与 Utils.setBind(false)）
 */
public class TuisongService {

	/**
	 * 推送的 API Key
	 */
	private static final String API_KEY = "YOUR_BAIDU_PUSH_API_KEY";
	/**
	 * 以 API Key 方式登录推送服务
	 */
	private static final int LOGIN_TYPE_API_KEY = 0;

	private Context context;

	public TuisongService(Context context) {
		this.context = context;
	}

	public void startTuisong() {
		PushManager.startWork(context.getApplicationContext(), LOGIN_TYPE_API_KEY, API_KEY);
		Utils.setBind(context, true);
	}
}
