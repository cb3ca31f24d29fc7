package io.vov.vitamio.utils;

/**
 * Stand-in for Vitamio's log helper (location.LocationListener uses it): hands on to Android's log.
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
