package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK (no registry serves it; push is not rebuilt here): only the
 * member the app calls. Stopping push has no service to stop, so it does nothing.
 */
public class PushManager {

	public static void stopWork(Context context) {
	}
}
