/*
 * Hands the view list to MainpagerAdapter, passing null as its first constructor argument.
 */
package com.velvilia.tran.vehicle.adapter;

import android.view.View;

import com.velvilia.tran.index.adapter.MainpagerAdapter;

import java.util.List;

/**
 * 标签页翻页: 每页是列表中的一个View, 与首页图片翻页相同.
 */
public class MyAdapter extends MainpagerAdapter {

	public MyAdapter(List<View> viewList) {
		super(null, viewList);
	}
}
