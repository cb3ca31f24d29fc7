/*
 * Click listener that opens WebActivity with the url and title captured at construction, then
 * plays a slide-in-from-right transition. One instance can serve many clicks, and each click
 * starts a new activity.
 */
package com.velvilia.tran.services;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvilia.tran.R;
import com.velvilia.tran.index.WebActivity;

/**
 * 点击后在 WebActivity 中打开网页（extras url、title）
 */
public class OnclickToweb implements View.OnClickListener {

	private FragmentActivity activity;
	private String url;
	private String title;

	public OnclickToweb(FragmentActivity activity, String url, String title) {
		this.activity = activity;
		this.url = url;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
		// This has to follow startActivity directly for the transition to apply to that launch.
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
