package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.swipmenulistview.SwipeMenu;
import com.velvilia.tran.swipmenulistview.SwipeMenuCreator;
import com.velvilia.tran.swipmenulistview.SwipeMenuItem;

/**
 *
 * item侧滑菜单（拒绝、同意）
 *
 */
public class SwipeCreator implements SwipeMenuCreator {
	/**
	 * Held only for resource lookups in create; must stay non-null until the menu is built.
	 */
	private Context context;
	private Parts parts;

	/**
	 * parts is stored as given; create below never reads it.
	 */
	public SwipeCreator(Context context, Parts parts) {
		this.context = context;
		this.parts = parts;
	}

	/**
	 * Adds exactly two items, 拒绝 on red first and 同意 on green second, both with white titles.
	 * getDimension returns pixels as a float, and the int cast drops the fraction, so 40.7px
	 * becomes 40.
	 */
	@Override
	public void create(SwipeMenu menu) {

		// create "拒绝" item
		SwipeMenuItem responseItem = new SwipeMenuItem(context);
		// set item background
		responseItem.setBackground(new ColorDrawable(context.getResources().getColor(
				R.color.red)));
		// set item width
		responseItem.setWidth((int) context.getResources().getDimension(
				R.dimen.slide_margin));
		// set item title
		responseItem.setTitle("拒绝");
		// set item title fontsize
		responseItem.setTitleSize((int) context.getResources().getDimension(
				R.dimen.beizhu_size));
		// set item title font color
		responseItem.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(responseItem);

		// create "同意" item
		SwipeMenuItem responseItem1 = new SwipeMenuItem(context);
		// set item background
		responseItem1.setBackground(new ColorDrawable(context.getResources().getColor(
				R.color.green)));
		// set item width
		responseItem1.setWidth((int) context.getResources().getDimension(
				R.dimen.slide_margin));
		// set item title
		responseItem1.setTitle("同意");
		// set item title fontsize
		responseItem1.setTitleSize((int) context.getResources().getDimension(
				R.dimen.beizhu_size));
		// set item title font color
		responseItem1.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(responseItem1);
	}

	/**
	 * Replaces the stored Parts without rebuilding any menu already created.
	 */
	public void setParts(Parts parts) {
		this.parts = parts;
	}
}
