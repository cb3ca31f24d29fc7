/*
 * Builds a black full-screen ViewPager in code with one ImageView per URL. Each page is created on
 * demand, loaded through BitmapUtil and removed when the pager drops it. The intent's position
 * picks the starting page.
 */
package com.velvilia.tran.clubs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.velvilia.tran.util.image.BitmapUtil;

/**
 * Full-screen viewer of a post's pictures: extras "url" (String[]) and "position" (the picture
 * shown first, 0 when absent). Swipe between pictures; a tap closes the viewer.
 */
public class ShowOnePicActivity extends Activity {

	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		urls = getIntent().getStringArrayExtra("url");
		// A missing extra becomes an empty array, so the pager simply has no pages.
		if (urls == null) {
			urls = new String[0];
		}
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself, so identity is the match test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ShowOnePicActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// urls[position] is always in range here, because the pager asks only for
				// positions below getCount.
				BitmapUtil.getImage(ShowOnePicActivity.this, urls[position], imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pairs with addView in instantiateItem, so only pages near the current one stay
				// in the container.
				container.removeView((View) object);
			}
		});
		// ViewPager clamps an out-of-range position, so a large value opens the last picture.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		setContentView(pager);
	}
}
