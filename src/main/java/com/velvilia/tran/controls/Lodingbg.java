package com.velvilia.tran.controls;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * Loding that fills the whole screen, so the page behind it cannot be touched while it shows.
 * Same layout, style and API as Loding.
 */
public class Lodingbg extends Loding {

	public Lodingbg(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth(); // 宽高铺满屏幕
		lp.height = d.getHeight();
		window.setAttributes(lp);
	}
}
