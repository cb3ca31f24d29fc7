/*
 * Launch screen that hosts two fragments in contentView. On a first run it shows AboutFragment;
 * when the "notFirst" flag is set in the "tranAppConfig" preferences, it shows AdFragment instead.
 * It also starts a version check and the push service. The back key, when no fragment is left to
 * pop, asks for confirmation before leaving the app.
 */
package com.velvilia.tran.index;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.index.fragment.AboutFragment;
import com.velvilia.tran.index.fragment.AdFragment;
import com.velvilia.tran.services.CheckVersion;
import com.velvilia.tran.services.TuisongService;
import com.velvilia.tran.util.SharedPreferencesHelper;

public class IndexActivity extends FragmentActivity {
	
	private AboutFragment aboutFragment;
	private AdFragment adFragment;
	private TranDialog tranDialog;
	private boolean notFirst = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_index);
		
		// Must run first: it creates both fragments, which showAbout and showAd reference, and
		// loads notFirst.
		this.initialize();
		
		//检查版本更新
		new CheckVersion(IndexActivity.this).execute();
		if(notFirst){
			this.showAd(false);
		}else{
			this.showAbout(false);
		}
		
		//开始进行推送
		TuisongService tuisongService = new TuisongService(this);
		tuisongService.startTuisong();
	}
	
	private void initialize(){
		aboutFragment = new AboutFragment();
		adFragment = new AdFragment();
		//首先判断是否是第一次的运行程序
		SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(this, "tranAppConfig");
		// notFirst drives which fragment is shown at startup.
		this.notFirst = preferencesHelper.getBoolean("notFirst");
	}
	
	/**
	 * 显示欢迎界面
	 */
	public void showAbout(boolean isAnim) {
		FragmentTransaction aboutFT = getSupportFragmentManager().beginTransaction();
		if(isAnim){
			aboutFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		}
		// A fragment that is already added only gets onResume called again, so it is never added
		// twice. Each method then shows its own fragment and hides the other.
		if(aboutFragment.isAdded()){
			aboutFragment.onResume();
		}else{
			aboutFT.add(R.id.contentView, aboutFragment);
		}
		aboutFT.show(aboutFragment);
		aboutFT.hide(adFragment);
		aboutFT.commit();
	}
	
	/**
	 * 显示题滚界面
	 */
	public void showAd(boolean isAnim ) {
		FragmentTransaction adFT = getSupportFragmentManager().beginTransaction();
		if(isAnim){
			adFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		}
		if(adFragment.isAdded()){
			adFragment.onResume();
		}else{
			adFT.add(R.id.contentView, adFragment);
		}
		adFT.show(adFragment);
		adFT.hide(aboutFragment);
		adFT.commit();
	}
	
	/**
	 * 检测网络
	 */
	private boolean networkStatus(){
		// Returns true only when an active network exists and is connected; no active network
		// yields false.
		boolean  status = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			status = true;
		}
		return status;
	}
	
	@Override
	public void onBackPressed() {
		// The exit dialog appears only when the fragment back stack had nothing to pop.
		if(!getSupportFragmentManager().popBackStackImmediate()){
			tranDialog = new TranDialog(IndexActivity.this);
			tranDialog.setTitle("系统提示");
			tranDialog.setMessage("您确定要退出应用程序吗？");
			tranDialog.setButton("取消", new DialogClick(1));
			tranDialog.setButton2("确定", new DialogClick(2));
			tranDialog.show();
		}
	}

	private class DialogClick implements android.view.View.OnClickListener{

		private int sum;
		
		public DialogClick(int sum){
			this.sum=sum;
		}
		
		@Override
		public void onClick(View v) {
			switch (sum) {
			case 1:
				//取消按钮
				tranDialog.dismiss();
				break;
			case 2:
				//确定按钮
				tranDialog.dismiss();
				// On SDK levels above 7, the app sends the user to the home screen and then ends
				// the process with System.exit(0). On older levels it calls restartPackage for
				// this package instead.
				if(Build.VERSION.SDK_INT> 7){
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IndexActivity.this.startActivity(startMain);
					System.exit(0);
				}else {
					ActivityManager am = (ActivityManager) IndexActivity.this.getSystemService(ACTIVITY_SERVICE);
					am.restartPackage(IndexActivity.this.getPackageName());
				}
				break;
			}
		}
		
	}
	
}
