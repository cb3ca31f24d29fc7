/*
 * Serves a fixed list of views to a ViewPager, one view per page. A view is attached when the
 * pager creates its page and detached when the pager discards it, and the view itself serves as
 * the page key.
 */
package com.velvilia.tran.index.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片翻页: 每页是列表中的一个View.
 */
public class MainpagerAdapter extends PagerAdapter {

	private Context context;
	private List<View> viewList;

	public MainpagerAdapter(Context context, List<View> viewList) {
		this.context = context;
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same instance comes back whenever its page is recreated. It must therefore already
		// have been removed from any parent.
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
