package com.velvilia.tran.controls;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.AddBlog;
import com.velvilia.tran.clubs.FriendList;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.UserService;

/**
 * Drop-down menu of the club tab, shown under its "more" button: post a topic (AddBlog) and my
 * friends (FriendList). Without a stored user an entry opens the login screen, as the tab's other
 * buttons do.
 */
public class ClubWindow extends PopupWindow implements View.OnClickListener {

	private FragmentActivity activity;

	public ClubWindow(FragmentActivity activity) {
		super(activity);
		this.activity = activity;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.club_popup, null);
		contentView.findViewById(R.id.club_add_blog).setOnClickListener(this);
		contentView.findViewById(R.id.club_friends).setOnClickListener(this);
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

	@Override
	public void onClick(View view) {
		dismiss();
		if (new UserService(activity).getUser() == null) {
			new OnclickService(activity, 0).onClick(view);
			return;
		}
		Class<?> screen = view.getId() == R.id.club_add_blog ? AddBlog.class : FriendList.class;
		activity.startActivity(new Intent(activity, screen));
	}
}
