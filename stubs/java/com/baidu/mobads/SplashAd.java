package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the Baidu Mobads splash ad (no ad service here): it never shows an ad and reports,
 * on the main thread after the constructor returns, that no ad came (onAdFailed), so the app goes on.
 */
public class SplashAd {

	public enum SplashType {
		REAL_TIME, CACHE
	}

	public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
			boolean canClick, SplashType type) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
