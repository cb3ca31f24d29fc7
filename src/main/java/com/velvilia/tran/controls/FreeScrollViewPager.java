/*
 * A ViewPager that, while a finger is down, stops the registered slideshow's timer and keeps its
 * parent from taking over the touch, then on lift or cancel lets the parent intercept again and
 * restarts the timer.
 */
package com.velvilia.tran.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FreeScrollViewPager extends ViewPager {

	private MyScrollImage myScrollImage;
	
	public FreeScrollViewPager(Context context) {
		super(context);
	}

	public FreeScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			myScrollImage.stopPlay();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			myScrollImage.startPlay();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Must run before the first touch, since dispatchTouchEvent calls the registered slideshow on
	 * every down, up and cancel.
	 */
	public void registerView(MyScrollImage myScrollImage){
		this.myScrollImage = myScrollImage;
	}
}
