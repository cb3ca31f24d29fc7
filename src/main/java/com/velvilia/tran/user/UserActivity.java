/*
 * Hosts the login fragment in R.id.userContent and keeps a registration fragment alongside it. On
 * API 19 and above it shows the statusBar view and makes the status bar translucent. Back pops the
 * fragment back stack or, if nothing was popped, finishes.
 */
package com.velvilia.tran.user;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvilia.tran.R;
import com.velvilia.tran.user.fragment.UserLogin;
import com.velvilia.tran.user.fragment.UserReg;

public class UserActivity extends FragmentActivity{
	
	private LinearLayout statusBar,contentLayout;
	private UserLogin userLogin;
	private UserReg userReg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_user);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		statusBar = (LinearLayout) findViewById(R.id.statusBar);
		if (Build.VERSION.SDK_INT >= 19) {
			// View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so this clears the
			// system UI flags on the content layout.
			contentLayout.setSystemUiVisibility(View.VISIBLE);
			statusBar.setVisibility(View.VISIBLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initialize();
		showLogin(false);
	}
	
	private void initialize(){
		userLogin = new UserLogin();
		userReg = new UserReg();
	}
	
	public void showLogin(boolean isAnim){
		FragmentTransaction logigFT = getSupportFragmentManager().beginTransaction();
		if(isAnim){
			logigFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		}
		// On repeat calls the fragment is not added again; its onResume is called directly, and
		// each call shows it while hiding userReg.
		if(userLogin.isAdded()){
			userLogin.onResume();
		}else{
			logigFT.add(R.id.userContent, userLogin);
		}
		logigFT.show(userLogin);
		logigFT.hide(userReg);
		logigFT.commit();
	}
	
	@Override
	public void onBackPressed() {
		if (!getSupportFragmentManager().popBackStackImmediate()){
			finish();
		}
	}
}
