package com.velvilia.tran.clubs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvilia.tran.clubs.fragement.UserBlogList;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.UserActivity;

/**
 * "与我相关" opened from the personal tab: hosts the user's own posts (UserBlogList); Back closes
 * it. Without a stored user the login screen opens instead, as on the club tab.
 */
public class Manual extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (new UserService(this).getUser() == null) {
			startActivity(new Intent(this, UserActivity.class));
			finish();
			return;
		}
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserBlogList()).commit();
		}
	}
}
