/*
 * A slideshow frame that inflates a layout holding a FreeScrollViewPager and a row of dots, builds
 * one image view and one dot per entry of imageUrls, and pages through a large virtual page count
 * whose positions map to images by modulo. A single-thread scheduled executor fires a task that
 * posts to a handler, which moves the pager one page forward. The pager stops and restarts this
 * timer around touches through registerView, and each page change repaints the dots.
 */
package com.velvilia.tran.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilia.tran.R;
import com.velvilia.tran.util.BJUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyScrollImage extends FrameLayout {

	private static final String TAG = "JScrollImage";

	private static final String IMAGE_LIST = "images";

	private static final String URL = "url";

	private static final String ONCLICK = "onclick";

	/**
	 * Its size sets how many image views and dots are built; initUI builds nothing and leaves
	 * viewPager unset when it is null or empty.
	 */
	private List<String> imageUrls;

	/**
	 * Indexed by position modulo its size, so it must be non-empty whenever a page is
	 * instantiated.
	 */
	private List<String> imageClicks;

	private List<CloneableImageView> imageViewsList;

	private List<Bitmap> imageList;

	private int currentItem = 0;

	private List<View> dotViewsList;

	private FreeScrollViewPager viewPager;

	/**
	 * Virtual page count the adapter reports; each position is reduced modulo the image count.
	 */
	private static final int IMAGE_COUNT = 86400;

	/**
	 * Seconds between slides, truncated to int; anything below 1 schedules no slides.
	 */
	private float TIME_INTERVAL;

	private ScheduledExecutorService scheduledExecutorService;

	private Context context;

	LayoutInflater mInflater;

	private View uIview;

	public MyScrollImage(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		uIview = mInflater.inflate(R.layout.layout_slideshow, null);
		addView(uIview);
		// initData must come before initUI, which appends to the lists it creates, and startPlay
		// last so stopPlay has an executor to shut down.
		initData();
		initUI(context);
		startPlay();
	}

	public MyScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		uIview = mInflater.inflate(R.layout.layout_slideshow, null);
		addView(uIview);
		initData();
		initUI(context);
		startPlay();
	}

	public MyScrollImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mInflater = LayoutInflater.from(context);
		uIview = mInflater.inflate(R.layout.layout_slideshow, null);
		addView(uIview);
		initData();
		initUI(context);
		startPlay();
	}

	private void initData() {
		imageViewsList = new ArrayList<CloneableImageView>();
		dotViewsList = new ArrayList<View>();
		imageList = new ArrayList<Bitmap>();
	}

	@SuppressWarnings("deprecation")
	private void initUI(Context context) {
		if (imageUrls == null || imageUrls.size() == 0)
			return;

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();

		for (int i = 0; i < imageUrls.size(); i++) {
			 CloneableImageView view = new CloneableImageView(context);
			 view.setBackgroundResource(R.drawable.cb_page_indicator_focused);
			 view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);

			ImageView dotView = new ImageView(context);
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.cb_page_indicator_focused);
			} else {
				dotView.setBackgroundResource(R.drawable.cb_page_indicator);
			}

			int circleSize = BJUtils.dp2px(context, 8);
			int lrMargin = BJUtils.dp2px(context, 3);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
			params.leftMargin = lrMargin;
			params.rightMargin = lrMargin;

			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}

		viewPager = (FreeScrollViewPager) uIview.findViewById(R.id.viewPager);
		
		viewPager.registerView(this);
		viewPager.setFocusable(true);

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		// Set viewpager in the middle
		viewPager.setCurrentItem((IMAGE_COUNT - IMAGE_COUNT
				% (imageViewsList.size() * 2)) / 2, true);
	}

	/**
	 * 手动回收位图资源
	 */
	private void destoryBitmaps() {

		for (int i = 0; i < imageList.size(); i++) {
			Bitmap bitmap = imageList.get(i);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	public void startPlay() {
		// Each call makes a new executor and replaces the field; the first slide comes one second
		// later, then one per interval.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		if ((int) TIME_INTERVAL > 0)
			scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,
					(int) TIME_INTERVAL, TimeUnit.SECONDS);
	}

	public void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	/**
	 * Created with the constructing thread's looper, so page changes run there rather than on the
	 * executor thread; adding one to the pager's current item keeps the place a manual swipe
	 * reached.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			currentItem = viewPager.getCurrentItem() + 1;
			viewPager.setCurrentItem(currentItem, true);
		}
	};

	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Next page is computed by the handler on the thread that owns the view.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(android.view.ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}
		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return IMAGE_COUNT;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With 3 images, position 43201 picks index 1, and the click string is chosen by 43201
			// modulo the click count.
			CloneableImageView imageView = imageViewsList.get(position
					% imageViewsList.size());

			String imageClick = imageClicks.get(position % imageClicks.size());
			imageView.setTag(imageClick);
			imageViewsList.get(position % imageViewsList.size()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});

			try {
				// The container gets a clone, so neighbouring positions that map to one index get
				// separate objects; if cloning throws, the original is added.
				imageView = (CloneableImageView) imageView.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			container.addView(imageView);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Focuses the dot at pos modulo the dot count, e.g. pos 43204 with 3 dots focuses dot
			// 1, and resets the others.
			for (int i = 0; i < dotViewsList.size(); i++) {
				int id = i == pos % dotViewsList.size() ? R.drawable.cb_page_indicator_focused
						: R.drawable.cb_page_indicator;
				dotViewsList.get(i).setBackgroundResource(id);
			}

		}
	}

}
