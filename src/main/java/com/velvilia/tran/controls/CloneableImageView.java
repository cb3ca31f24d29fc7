/*
 * An ImageView whose clone method is public, which lets the slideshow add copies of one configured
 * image view to its pager.
 */
package com.velvilia.tran.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @ClassName: CloneableImageView
 * @Description: 可克隆的ImageView
 */
public class CloneableImageView extends ImageView implements Cloneable {

	public CloneableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CloneableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CloneableImageView(Context context) {
		super(context);
	}

	/**
	 * Declaring Cloneable on this class is what lets super.clone return a copy here instead of
	 * throwing.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
