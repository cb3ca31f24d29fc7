/*
 * Pull-to-refresh and load-more container built entirely in code. A zero-height header row sits
 * above a weighted ListView whose footer row starts hidden. onInterceptTouchEvent takes over a
 * downward drag when the list is at its top. onTouchEvent then resizes the header, and a Scroller
 * driven from computeScroll animates it back. The flags loaded, refreshing and fetchingMore gate
 * the callbacks, so each gesture or scroll starts at most one load. The listener must answer
 * onRefresh and onMore with notifyDidRefresh and notifyDidMore, or further loads stay blocked.
 */
package com.velvilia.tran.clubs.pulldown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Vertical layout holding a pull-down header above its own ListView (getListView). Pulling the
 * list down past the header height and releasing calls onRefresh; the footer row, or reaching the
 * end of the list with auto fetch on, calls onMore. Nothing is fetched until notifyDidLoad ends
 * the first load; notifyDidRefresh and notifyDidMore end the later ones.
 */
public class PullDownView extends LinearLayout {

	private static final int SCROLL_DURATION = 300;
	/**
	 * Finger movement is halved: a 120px drag grows the header by 60px.
	 */
	private static final float OFFSET_RADIO = 2f; // 下拉阻尼

	private ListView listView;
	private OnPullDownListener listener;
	private Scroller scroller;
	private int touchSlop;
	/**
	 * Where the gesture started, compared with touchSlop to decide whether to take the drag over.
	 */
	private float downY;
	/**
	 * Last y already applied, so each move adds only the new distance.
	 */
	private float lastY;
	/**
	 * True once this view has taken the gesture from the list. Only then does onTouchEvent act.
	 */
	private boolean pulling;

	private LinearLayout header;
	private TextView headerHint;
	private ProgressBar headerProgress;
	/**
	 * Both the release threshold and the height the header holds while refreshing.
	 */
	private int headerHeight;
	private boolean refreshing;

	private LinearLayout footer;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean loaded; // 首次加载完成
	private boolean fetchingMore;
	private boolean autoFetchMore;
	/**
	 * How many rows before the end auto fetch fires. Clamped to zero or more by
	 * enableAutoFetchMore.
	 */
	private int autoFetchIndex = 1;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = dp(60);

		header = row(context);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress);
		headerHint = label(context);
		header.addView(headerHint);
		// Height 0 keeps the header hidden until a pull grows it.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		footer = row(context);
		footer.setMinimumHeight(dp(50));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footer.addView(footerProgress);
		footerHint = label(context);
		footer.addView(footerHint);
		// Hidden until notifyDidLoad, so no "more" row shows before the first data arrives.
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		LinearLayout footerWrap = new LinearLayout(context);
		footerWrap.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// The wrapper is the real list footer and is not selectable, so hiding the inner footer
		// collapses the row while the wrapper stays in the list.
		listView.addFooterView(footerWrap, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Remembered so onScroll can tell user scrolling from layout passes, which report the
			// idle state.
			private int state = SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				state = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// 用户滚动到接近底部时自动加载更多。Layout passes also call onScroll; they are
				// skipped, or a short list would fetch again after every load.
				if (autoFetchMore && state != SCROLL_STATE_IDLE && visible > 0
						&& total > listView.getFooterViewsCount()
						&& first + visible >= total - autoFetchIndex) {
					// Example: 20 rows plus the footer give total 21. With index 1, this fires
					// once first + visible reaches 20. A list holding only the footer never fires,
					// and fetchMore drops repeats.
					fetchMore();
				}
			}
		});
		// Weight 1 with height 0 makes the list fill whatever height the header leaves.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setHeaderState(false);
		setFooterLoading(false);
	}

	private LinearLayout row(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		return row;
	}

	private TextView label(Context context) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setPadding(dp(10), 0, 0, 0);
		return tv;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 60dp at density 1.33 is 79.8, plus 0.5, truncated to 80.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/**
	 * With enable on, onMore runs when the list is scrolled within index rows of its end;
	 * otherwise only a tap on the footer fetches more.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		// A negative index becomes 0, which fires only when the footer itself comes into view.
		autoFetchIndex = Math.max(0, index);
	}

	/** 首次加载完成 */
	public void notifyDidLoad() {
		// Until this runs, fetchMore refuses every request and the footer stays hidden.
		loaded = true;
		footer.setVisibility(View.VISIBLE);
		setFooterLoading(false);
	}

	/** 刷新完成 */
	public void notifyDidRefresh() {
		// refreshing is cleared before springBack, so the header animates to 0 instead of holding
		// open.
		refreshing = false;
		setHeaderState(false);
		springBack();
	}

	/** 加载更多完成 */
	public void notifyDidMore() {
		fetchingMore = false;
		setFooterLoading(false);
	}

	private void fetchMore() {
		// One fetch at a time: repeat taps or scroll events are dropped until notifyDidMore. No
		// fetch starts during a refresh or before the first load.
		if (!loaded || fetchingMore || refreshing || listener == null) {
			return;
		}
		fetchingMore = true;
		setFooterLoading(true);
		listener.onMore();
	}

	private void setHeaderState(boolean ready) {
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// The refreshing text wins over ready. ready picks the release hint versus the pull hint.
		headerHint.setText(refreshing ? "正在刷新..." : ready ? "松开刷新" : "下拉刷新");
	}

	private void setFooterLoading(boolean loading) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(loading ? "正在加载..." : "更多");
	}

	private int getHeaderHeight() {
		// Reads the layout parameter rather than the measured height, so it reflects a change made
		// before the next layout pass.
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// Clamped at 0, so dragging back up past closed leaves the header shut.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}

	// Animates the header to its full height while refreshing, otherwise closed.
	private void springBack() {
		int height = getHeaderHeight();
		int target = refreshing ? headerHeight : 0;
		// Nothing to animate when the header is already at its target.
		if (height == target) {
			return;
		}
		// The Scroller carries the height in its y value. computeScroll applies each step through
		// setHeaderHeight.
		scroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setHeaderHeight(scroller.getCurrY());
			// Another frame is requested until the Scroller reports it has finished.
			postInvalidate();
		}
	}

	/**
	 * An empty list counts as at the top. Otherwise row 0 must be visible and not scrolled above
	 * the list's top padding.
	 */
	private boolean listAtTop() {
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture resets both reference points and gives up any earlier takeover.
			downY = lastY = ev.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表在顶部且向下拖动时接管
			if (!refreshing && ev.getRawY() - downY > touchSlop && listAtTop()) {
				pulling = true;
				lastY = ev.getRawY();
				// Returning true sends the list a cancel, and the rest of the gesture comes to
				// onTouchEvent. Upward drags and drags during a refresh are left to the list.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			// Touches outside a takeover are not consumed.
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: a 30px move grows the header by 15px. Moving back up shrinks it.
			float delta = (ev.getRawY() - lastY) / OFFSET_RADIO;
			lastY = ev.getRawY();
			setHeaderHeight(getHeaderHeight() + (int) delta);
			setHeaderState(getHeaderHeight() > headerHeight);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// 超过头部高度松手即刷新
			if (getHeaderHeight() > headerHeight && listener != null) {
				refreshing = true;
				setHeaderState(false);
				listener.onRefresh();
			}
			springBack();
			break;
		}
		return true;
	}

	/** 刷新与加载更多的回调 */
	public interface OnPullDownListener {
		/**
		 * After either call, the matching notify method must run to clear its busy flag.
		 */
		public void onRefresh();

		public void onMore();
	}
}
