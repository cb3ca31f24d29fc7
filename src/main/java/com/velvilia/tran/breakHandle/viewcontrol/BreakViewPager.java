/*
 * ViewPager whose swiping can be turned off. With scroll false, both touch overrides return false,
 * so drags neither get stolen from children nor turn pages. Code can still change pages directly.
 */
package com.velvilia.tran.breakHandle.viewcontrol;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页车辆/驾驶证翻页, 只有一页时不可滑动 (setScroll(false)).
 */
public class BreakViewPager extends ViewPager {

	private boolean scroll = true;

	public BreakViewPager(Context context) {
		super(context);
	}

	public BreakViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scroll false, super is never called, so ViewPager's drag tracking never sees the
		// event.
		return scroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scroll && super.onTouchEvent(ev);
	}
}
