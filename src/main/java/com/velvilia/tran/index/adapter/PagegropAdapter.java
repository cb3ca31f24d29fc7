/*
 * Draws one ImageView dot per page, using the focused drawable for the dot at selectIndex. setSize
 * fixes the count, and setSelectIndex moves the highlight and redraws. selectIndex starts at 0, so
 * the first dot is lit before any page change.
 */
package com.velvilia.tran.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvilia.tran.R;

/**
 * 翻页下方的小圆点, 当前页的圆点高亮.
 */
public class PagegropAdapter extends BaseAdapter {

	private Context context;
	private int size;
	private int selectIndex;

	public PagegropAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not notify observers. Call it before the adapter is attached, or follow it with
	 * setSelectIndex so the dot count refreshes.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView dot = convertView == null ? new ImageView(context) : (ImageView) convertView;
		// Padding is given in raw pixels, so the gap between dots does not scale with screen
		// density.
		dot.setPadding(4, 4, 4, 4);
		dot.setImageResource(position == selectIndex ? R.drawable.cb_page_indicator_focused : R.drawable.cb_page_indicator);
		return dot;
	}
}
