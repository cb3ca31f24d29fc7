package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the (locally patched) Vitamio media controller: a view anchored on the player
 * area that keeps the title it is given.
 */
public class MediaController extends FrameLayout {

	private String fileName;

	public MediaController(Context context, boolean fromXml, View anchor) {
		super(context);
	}

	public void setFileName(String name) {
		fileName = name;
	}
}
