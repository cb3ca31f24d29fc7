/*
 * Contract for anything that can produce a Bitmap from an Android Context.
 */
package com.velvilia.tran.imageutil;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
