package com.velvilia.tran.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and icon settings for the header or footer shown while the list is pulled or refreshing.
 */
public interface ILoadingLayout {
	
	/**
	 * Icon shown next to the pull, release and refreshing labels.
	 */
	public void setLoadingDrawable(Drawable drawable);
	
	/**
	 * 设置下来刷新时提示语
	 * @param pullLabel
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置刷新字
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);
	
	/**
	 * 设置释放刷新提示文字
	 * @param releaseLabel
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * 设置更新时间
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * 设置字体
	 * @param tf
	 */
	public void setTextTypeface(Typeface tf);

}
