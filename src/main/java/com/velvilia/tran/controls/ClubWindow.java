package com.velvilia.tran.controls;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.velvilia.tran.R;

/**
 * Drop-down menu of the club tab, shown under its "more" button. The code names no menu entries,
 * so club_popup.xml holds an empty club_menu container for them.
 */
public class ClubWindow extends PopupWindow {

	public ClubWindow(FragmentActivity activity) {
		super(activity);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.club_popup, null);
		setContentView(contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 点击外部或返回键关闭
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimationPreview);
	}

	/** 在按钮下方显示，已显示时关闭 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAsDropDown(parent);
		} else {
			dismiss();
		}
	}
}
