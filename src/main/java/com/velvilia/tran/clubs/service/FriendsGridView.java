package com.velvilia.tran.clubs.service;

import android.content.Context;
import android.util.AttributeSet;

import com.velvilia.tran.controls.MyGridView;

/**
 * Picture grid inside a post row: a grid that shows all its rows inside the list.
 */
public class FriendsGridView extends MyGridView {

	public FriendsGridView(Context context) {
		super(context);
	}

	public FriendsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
