/*
 * Pages through a fixed list of prebuilt views. Each view is added to the container when the pager
 * asks for its page and removed when the page is dropped.
 */
package com.velvilia.tran.index.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 广告图片翻页
 */
public class AdImageAdapter extends PagerAdapter {

	private List<View> pageList;

	public AdImageAdapter(List<View> pageList) {
		this.pageList = pageList;
	}

	@Override
	public int getCount() {
		return pageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view instance itself is the page key, so identity comparison is enough to match a
		// view to its page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageList.get(position));
		return pageList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
