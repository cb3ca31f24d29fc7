/*
 * Converts between px and dp using the screen density, rounding by adding 0.5 before truncating;
 * at density 1.5, 10 dp gives 15 px.
 */
package com.velvilia.tran.util;

import android.content.Context;

public class BJUtils {
	public static int px2dp(Context mContext, int px) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	public static int dp2px(Context mContext, int dp) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
