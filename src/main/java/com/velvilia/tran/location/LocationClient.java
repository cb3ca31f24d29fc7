/*
 * Wraps an AMapLocationClient set up for a single fix that includes address data. startLocation,
 * stopLocation and onDestroy pass straight through to it, and results go to a LocationListener
 * built around the given handler.
 */
package com.velvilia.tran.location;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * 高德定位：一次定位，结果经 LocationListener 发给 handler（what 1 成功，what 0 失败）
 */
public class LocationClient {

	private AMapLocationClient client;

	public LocationClient(Context context, Handler handler) {
		// Using the application context keeps the client from holding a reference to the caller's
		// Activity.
		client = new AMapLocationClient(context.getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setOnceLocation(true);
		option.setNeedAddress(true);
		client.setLocationOption(option);
		client.setLocationListener(new LocationListener(handler));
	}

	public void startLocation() {
		client.startLocation();
	}

	public void stopLocation() {
		client.stopLocation();
	}

	public void onDestroy() {
		client.onDestroy();
	}
}
