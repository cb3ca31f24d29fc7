/*
 * Broadcast receiver that, whenever it receives an intent, creates a WeChat API handle and
 * registers this app with WeChat under APP_ID.
 */
package com.velvilia.tran.user.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	public static  final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	public void onReceive(Context context, Intent intent) {
// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(APP_ID);
	}
}
