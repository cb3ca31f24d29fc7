/*
 * Counts how often an XListView's listener fires under synthetic pulls and footer clicks. A short
 * pull does not refresh, a long pull refreshes once, and further long pulls are ignored until
 * stopRefresh. Loading works the same way: it counts only after setPullLoadEnable(true) and
 * repeats only after stopLoadMore.
 */
package com.velvilia.tran.clubs.pullrefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh list calls its listener once per pull past the header, and once per load. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/**
	 * Bumped by the anonymous listener; JUnit makes a fresh instance per test, so both start at
	 * zero.
	 */
	private int refreshes, loads;

	/**
	 * One down time and 10 ms steps make the three events a single gesture at a fixed x, moving
	 * distance pixels down from y 100.
	 */
	private void pull(XListView list, float distance) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
	}

	@Test
	public void refreshAndLoadMoreCallTheListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		XListView list = new XListView(activity);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});

		pull(list, 20);
		assertEquals(0, refreshes);
		pull(list, 600);
		assertEquals(1, refreshes);
		pull(list, 600);
		assertEquals(1, refreshes);
		list.stopRefresh();
		pull(list, 600);
		assertEquals(2, refreshes);

		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
	}
}
