package com.baidu.mobads;

/** Stand-in for the Baidu Mobads splash ad callbacks (see SplashAd). */
public interface SplashAdListener {
	void onAdPresent();

	void onAdClick();

	void onAdDismissed();

	void onAdFailed(String reason);
}
