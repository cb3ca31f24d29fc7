package com.baidu.push.example;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Push helper: remembers whether this device is bound to the push service.
 */
public class Utils {

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putBoolean("bind_flag", flag).commit();
	}
}
