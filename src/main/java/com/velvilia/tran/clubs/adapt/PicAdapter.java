/*
 * Supplies square thumbnail ImageViews for a picture grid, one per URL, reusing recycled views and
 * refilling them through BitmapUtil.
 */
package com.velvilia.tran.clubs.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.image.BitmapUtil;

/**
 * Thumbnails of a post's pictures for the row's picture grid.
 */
public class PicAdapter extends BaseAdapter {

	private Context context;
	private String[] urls;

	public PicAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// urls must not be null; an empty array gives an empty grid.
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever returns ImageViews, so any recycled view
		// is one.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Fixed at 80dp square; at density 2.0 that is 160 pixels per side.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Resetting to the head drawable keeps a recycled view from showing another row's picture
		// before the new one is set.
		imageView.setImageResource(R.drawable.head);
		BitmapUtil.getSmailImage(context, urls[position], imageView);
		return imageView;
	}
}
