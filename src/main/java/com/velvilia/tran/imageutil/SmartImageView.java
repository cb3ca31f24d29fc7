package com.velvilia.tran.imageutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvilia.tran.util.image.BitmapUtil;

/**
 * ImageView that shows an image from a URL. The download runs on a background thread and the
 * bitmap is set on the UI thread; until then the current image stays.
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加载网络图片 */
	public void setImageUrl(String url) {
		BitmapUtil.getImage(getContext(), url, this);
	}
}
