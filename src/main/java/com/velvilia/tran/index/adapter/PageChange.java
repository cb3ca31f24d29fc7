/*
 * Forwards each page selection to PagegropAdapter so the dot for the new page lights up. Scroll
 * progress and scroll state changes are ignored.
 */
package com.velvilia.tran.index.adapter;

import android.support.v4.view.ViewPager;

/**
 * 翻页时让小圆点跟随当前页.
 */
public class PageChange implements ViewPager.OnPageChangeListener {

	private PagegropAdapter gropAdapter;

	public PageChange(PagegropAdapter gropAdapter) {
		this.gropAdapter = gropAdapter;
	}

	@Override
	public void onPageSelected(int position) {
		// The pager position is used directly as the dot index. The pager and the dot adapter must
		// therefore count pages the same way.
		gropAdapter.setSelectIndex(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
