/*
 * Hosts one SetingFragment in R.id.viewContent and adds it once in onCreate without animation.
 * Back pops the fragment back stack first and only finishes, with a zoom transition, when nothing
 * was popped.
 */
package com.velvilia.tran.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.velvilia.tran.R;
import com.velvilia.tran.user.fragment.SetingFragment;

public class SetingActivity extends FragmentActivity{
	
	private SetingFragment setingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_seting);
		initialize();
		showUserinfo(false);
	}
	
	private void initialize(){
		setingFragment = new SetingFragment();
	}
	
	public void showUserinfo(boolean isAnim){
		FragmentTransaction setingFT = getSupportFragmentManager().beginTransaction();
		if(isAnim){
			setingFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		}
		// A later call on an already added fragment calls its onResume directly instead of adding
		// it again.
		if(setingFragment.isAdded()){
			setingFragment.onResume();
		}else{
			setingFT.add(R.id.viewContent, setingFragment);
		}
		setingFT.show(setingFragment);
		setingFT.commit();
	}
	
	@Override
	public void onBackPressed() {
		if (!getSupportFragmentManager().popBackStackImmediate()){
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
}
