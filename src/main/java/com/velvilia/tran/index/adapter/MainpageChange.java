/*
 * Keeps a page indicator in step with a CustomViewPager by passing the selected page to
 * PagegropAdapter, and stops the pager's parent from taking touch events while pages scroll.
 */
package com.velvilia.tran.index.adapter;

import android.support.v4.view.ViewPager;

import com.velvilia.tran.controls.CustomViewPager;

public class MainpageChange implements ViewPager.OnPageChangeListener {


	private CustomViewPager viewPage;
	private PagegropAdapter gropAdapter;



	public MainpageChange(CustomViewPager viewPage, PagegropAdapter gropAdapter) {

		this.viewPage = viewPage;

		this.gropAdapter = gropAdapter;

	}



	@Override

	public void onPageScrollStateChanged(int arg0) {

	}



	@Override

	public void onPageSelected(int position) {



		// 主页图片轮换

		gropAdapter.setSelectIndex(position);

		// The refresh makes the adapter redraw with the new selected index.
		gropAdapter.notifyDataSetChanged();

	}



	@Override

	public void onPageScrolled(int arg0, float arg1, int arg2) {

		// 滑动时阻止父控件拦截触摸事件
		viewPage.getParent().requestDisallowInterceptTouchEvent(true);

	}
}
