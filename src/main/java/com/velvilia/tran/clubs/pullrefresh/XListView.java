/*
 * ListView that drives its own pull-to-refresh header and load-more footer. onTouchEvent grows the
 * header row as the user drags it open. On release, it starts a refresh and lets a Scroller,
 * stepped in computeScroll, spring the height back. The view registers itself as the scroll
 * listener, starts a load when scrolling stops at the last row, and forwards scroll events to any
 * caller-set listener. The flags pullRefreshing and pullLoading allow only one of each load at a
 * time.
 */
package com.velvilia.tran.clubs.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Pulling the list down past the header height and
 * releasing calls onRefresh; scrolling to the end or tapping the footer calls onLoadMore when
 * load-more is enabled. The header is row 0, so data rows start at position 1. Callers end each
 * load with stopRefresh or stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int SCROLL_DURATION = 400; // 回弹动画时长
	/**
	 * A 36px drag grows the header by 20px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼

	/**
	 * -1 means no pointer position is tracked yet. It is reset when a gesture ends.
	 */
	private float lastY = -1;
	private Scroller scroller;
	/**
	 * The caller's listener. The list itself stays registered as the real one and forwards to
	 * this.
	 */
	private OnScrollListener scrollListener;
	private IXListViewListener listener;

	// 头部：容器高度随下拉变化
	private LinearLayout headerView;
	private LinearLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	// 底部：加载更多
	private LinearLayout footerView;
	private LinearLayout footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean footerReady = false;
	/**
	 * Cached from onScroll, because onScrollStateChanged does not receive the count.
	 */
	private int totalItemCount;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		// Goes to super because the override below only stores the caller's listener. Caller code
		// therefore never displaces this one.
		super.setOnScrollListener(this);

		headerHeight = dp(60);
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.BOTTOM);
		// The container starts at height 0. With bottom gravity, its fixed 60dp content is
		// revealed from the bottom as the height grows.
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerContent = row(context, headerHeight);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerContent.addView(headerProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(dp(10), 0, 0, 0);
		headerHint = label(context, 15, "#666666");
		headerTime = label(context, 12, "#999999");
		headerTime.setText("最后更新：刚刚");
		texts.addView(headerHint);
		texts.addView(headerTime);
		headerContent.addView(texts);
		headerView.addView(headerContent);
		addHeaderView(headerView, null, false);
		setHeaderRefreshing(false, false);

		footerView = new LinearLayout(context);
		footerContent = row(context, dp(50));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerContent.addView(footerProgress);
		footerHint = label(context, 15, "#666666");
		footerHint.setPadding(dp(10), 0, 0, 0);
		footerContent.addView(footerHint);
		footerView.addView(footerContent);
		setFooterLoading(false);
		// Only the content is hidden. footerView stays in the list as an empty row until
		// setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing unless load-more is enabled and no load is running.
				startLoadMore();
			}
		});
	}

	private LinearLayout row(Context context, int height) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		row.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height));
		return row;
	}

	private TextView label(Context context, int sp, String color) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.parseColor(color));
		return tv;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只添加一次，且在 setAdapter 之前
		if (!footerReady) {
			// The flag keeps a second setAdapter call from adding the footer twice.
			footerReady = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE keeps the content's space. The touch code no longer opens the header once
		// refresh is disabled.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否允许加载更多；关闭时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Toggling also drops any running load. A later stopLoadMore then finds pullLoading false
		// and does nothing.
		pullLoading = false;
		setFooterLoading(false);
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		// A no-op unless a refresh is running. The flag clears first, so resetHeaderHeight closes
		// the header to 0.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderRefreshing(false, false);
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterLoading(false);
		}
	}

	/** 设置最后更新时间 */
	public void setRefreshTime(String time) {
		// A null time leaves just the label.
		headerTime.setText("最后更新：" + (time == null ? "" : time));
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	private void setHeaderRefreshing(boolean refreshing, boolean ready) {
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// The refreshing text wins over ready. ready picks the release hint versus the pull hint.
		headerHint.setText(refreshing ? "正在加载..." : ready ? "松开刷新数据" : "下拉刷新");
	}

	private void setFooterLoading(boolean loading) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(loading ? "正在加载..." : "查看更多");
	}

	private int getVisibleHeight() {
		return headerView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Example: height 50 with delta 7.8 becomes 57, because the delta is truncated.
		setVisibleHeight((int) delta + getVisibleHeight());
		// While refreshing, the hint keeps its refreshing text.
		if (!pullRefreshing) {
			setHeaderRefreshing(false, getVisibleHeight() > headerHeight);
		}
		// Keeps the header row pinned at the top while it grows.
		setSelection(0); // 保持在顶部
	}

	// Springs the header back: fully closed, or to its full height while refreshing.
	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// A closed header, or a refreshing one no taller than 60dp, stays put. Example: refreshing
		// at 120 animates to 60, and not refreshing at 90 animates to 0.
		if (height == 0 || (pullRefreshing && height <= headerHeight)) {
			return;
		}
		int finalHeight = pullRefreshing ? headerHeight : 0;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterLoading(true);
		// The loading state is set even without a listener, so the footer shows loading until
		// stopLoadMore.
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			// The first event after a reset becomes the baseline, so its delta is 0.
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Every action other than DOWN and MOVE, UP and CANCEL included, ends the drag.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// 超过头部高度松手即刷新
				if (enablePullRefresh && !pullRefreshing && getVisibleHeight() > headerHeight) {
					pullRefreshing = true;
					setHeaderRefreshing(true, false);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// Runs after a refresh may have started, so the header settles at 60dp rather than
				// closing.
				resetHeaderHeight();
			}
			break;
		}
		// The ListView still gets every event, so normal scrolling continues alongside the header
		// logic.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setVisibleHeight(scroller.getCurrY());
			postInvalidate();
		}
		// super keeps ListView's own scroll animation running.
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚到底部时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount()
				+ getFooterViewsCount() && getLastVisiblePosition() == totalItemCount - 1) {
			// Example: 10 rows plus header and footer give total 12. This fires when scrolling
			// stops with position 11, the footer, visible. A list with no data rows never fires.
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Cached for onScrollStateChanged.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		/**
		 * Each call must be ended with stopRefresh or stopLoadMore, or that action stays blocked.
		 */
		public void onRefresh();

		public void onLoadMore();
	}
}
