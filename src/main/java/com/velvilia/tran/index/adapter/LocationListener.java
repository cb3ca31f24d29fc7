/*
 * Handles results from the Baidu location client. On a network fix it stores the city name, with 市
 * removed, and the city code in the tranAppConfig preferences, then starts WelcomeTask and
 * broadcasts TRANACTION with RECEIVERTYPE 0. On a null result or any other location type, it shows
 * CityFragment so the user can pick a city instead.
 */
package com.velvilia.tran.index.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velvilia.tran.R;
import com.velvilia.tran.index.fragment.CityFragment;
import com.velvilia.tran.index.task.WelcomeTask;
import com.velvilia.tran.util.SharedPreferencesHelper;

public class LocationListener implements BDLocationListener {
	
	private SharedPreferencesHelper shdhper;
	
	private  LocationClient locationClient;
	
	private FragmentActivity activity;
	
	/**
	 * 定位监听器（主要处理定位之后的业务）
	 */
	public LocationListener(FragmentActivity activity, LocationClient locationClient){		 
		shdhper = new SharedPreferencesHelper(activity, "tranAppConfig");
		this.locationClient = locationClient;
		this.activity = activity;
	}
	
	/**
	 * 收到一个定位的详细信息通知
	 */
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation != null){//此处是正常获取了定位信息的处理
			// Only this location type counts as a success; every other type takes the same path as
			// a null result.
			if (bdLocation.getLocType() == 161){//此处是网络定位方式的处理
				String cityName = bdLocation.getCity();
				String cityCode = bdLocation.getCityCode();		
				if(cityName != null){
					//去除市
					cityName = cityName.replace("市", "");
				}
				//保存定位到的位置
				shdhper.putValue("cityName", cityName);
				shdhper.putValue("cityCode", cityCode);
				shdhper.putValue("isLocation", true);
				WelcomeTask welcomeTask = new WelcomeTask(activity);
				welcomeTask.execute();
				Intent intentLocation = new Intent("TRANACTION");
		    	intentLocation.putExtra("RECEIVERTYPE", 0);
		    	activity.sendBroadcast(intentLocation);
			}else{
				//此处是定位失败的处理
				showCity(); //定位失败弹出选择城市框
			}
		}else{
			showCity(); //定位失败弹出选择城市框
		}
		// Runs after both branches, so the client is stopped whatever the outcome.
		locationClient.stop();
	}
	
	private void showCity(){
		FragmentTransaction cityFT = activity.getSupportFragmentManager().beginTransaction();
		cityFT.setCustomAnimations(R.anim.dialog_enter, R.anim.dialog_exit);
		cityFT.replace(R.id.cityView, new CityFragment());
		// commitAllowingStateLoss avoids an exception if the callback arrives after the activity
		// has saved its state, at the cost of the fragment not being restored.
		cityFT.commitAllowingStateLoss();
	}
	
	public void onReceivePoi(BDLocation location) {
		
	}
}
