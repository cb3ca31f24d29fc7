package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for Vitamio's native-library check (video rendering can't be had here): the libraries
 * count as present, so the player screen goes on.
 */
public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
