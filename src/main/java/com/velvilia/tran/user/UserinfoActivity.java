/*
 * Hosts a single UserInfo fragment in R.id.viewContent and shows it once in onCreate. showUserinfo
 * can be called again, optionally with a slide-in animation. Back pops the back stack before
 * finishing with a zoom transition.
 */
package com.velvilia.tran.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.velvilia.tran.R;
import com.velvilia.tran.user.fragment.UserInfo;

public class UserinfoActivity extends FragmentActivity{
	
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_userinfo);
		initialize();
		showUserinfo(false);
	}
	
	private void initialize(){
		userInfo = new UserInfo();
	}
	
	public void showUserinfo(boolean isAnim){
		FragmentTransaction userinfoFT = getSupportFragmentManager().beginTransaction();
		if(isAnim){
			userinfoFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		}
		// The isAdded check keeps the fragment from being added a second time, so repeat calls
		// only call onResume and show it.
		if(userInfo.isAdded()){
			userInfo.onResume();
		}else{
			userinfoFT.add(R.id.viewContent, userInfo);
		}
		userinfoFT.show(userInfo);
		userinfoFT.commit();
	}
	
	@Override
	public void onBackPressed() {
		if (!getSupportFragmentManager().popBackStackImmediate()){
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
}
