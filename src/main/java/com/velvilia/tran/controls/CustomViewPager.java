/*
 * Stores where each touch starts. On every move it compares the horizontal and vertical distance
 * from that point, and while horizontal is larger it asks the parent chain not to intercept. Up or
 * cancel gives interception back. Every event still reaches ViewPager's own dispatch afterward.
 */
package com.velvilia.tran.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for pages inside scrolling parents: once a drag turns out horizontal, the parent is
 * kept from taking it.
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Touch-down point; every move is measured from it, not from the previous move.
	 */
	private float downX, downY;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向滑动时阻止父控件拦截
			if (getParent() != null
					&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Hands interception back when the gesture ends, so a vertical parent can take the
			// next gesture.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
