/*
 * Shows a splash ad at startup, then sends the user either to the home screen or, when no city has
 * been saved yet, through a location prompt. onActivityCreated runs init, which reads the
 * isLocation flag from the tranAppConfig preferences and finds the ad container; onResume then
 * requests the ad once, and the listener's dismiss or failure callbacks lead to jump. When
 * location is allowed, a LocationClient reports to lochandler, which saves the located city and
 * shows home on success, opens the city picker on failure, and releases the client either way.
 */
package com.velvilia.tran.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.location.LocationClient;
import com.velvilia.tran.location.LocationModel;
import com.velvilia.tran.util.SharedPreferencesHelper;

/**
 * 首页广告
 */
public class AdFragment extends Fragment {
	private View rootView;
	/**
	 * Read once in init; true means an earlier run stored a city, so jump skips the location
	 * dialog.
	 */
	private boolean isLocation = false;
	private FragmentActivity activity;
	private LinearLayout ad_content;
	private TranDialog tranDialog;
	private SharedPreferencesHelper shdhper;
	/**
	 * 广告ID
	 */
	private static String adPlaceId = "2083885";//启动页面广告位ID
	/**
	 * 窗口无焦点时先等待，再次关闭广告时才跳转
	 */
	public boolean waitingOnRestart = false;
	private boolean adRequested = false;

	/**
	 * Created only when the user allows location. It is released and nulled either by lochandler
	 * after its first message or by onDestroy, whichever runs first, so it is never released
	 * twice.
	 */
	private LocationClient locationClient = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ad, container, false);
		activity = getActivity();

		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before onResume, because the SplashAd request there needs ad_content.
		init();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// The splash ad is requested only on the first resume. Navigation is driven by the listener:
		// dismissal goes through jumpWhenCanClick and failure goes straight to jump; a dismissal
		// that had to wait for the window's focus jumps on the next resume.
		if (!adRequested) {
			adRequested = true;
			new SplashAd(activity,ad_content, listener, adPlaceId, true,SplashAd.SplashType.REAL_TIME );
		} else if (waitingOnRestart) {
			waitingOnRestart = false;
			jump();
		}
	}

	@Override
	public void onDestroy() {
		// Dropping queued location messages keeps lochandler from starting a fragment transaction
		// after this fragment is gone.
		lochandler.removeCallbacksAndMessages(null);
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroy();
	}

	private SplashAdListener listener = new SplashAdListener() {

		/**
		 * 广告成功展示回调接口
		 */
		@Override
		public void onAdPresent() {
		}

		/**
		 * 广告点击回调接口
		 */
		@Override
		public void onAdClick() {
		}

		/**
		 * 广告关闭回调接口
		 */
		@Override
		public void onAdDismissed() {
			jumpWhenCanClick(); // 跳转至您的应用主界面
		}

		/**
		 * 广告失效回调接口 
		 */
		@Override
		public void onAdFailed(String _errcode) {
			jump(); // 跳转至您的应用主界面
		}
	};
	/**
	 * 跳转至首页
	 */
	private void jumpWhenCanClick() {
		// A dismissal while the window has no focus only sets waitingOnRestart; the next resume,
		// or a dismissal while focused, goes on to jump().
		if (this.activity.hasWindowFocus() || waitingOnRestart) {
			jump();
		} else {
			waitingOnRestart = true;
		}
	}
	/**
	 * 显示城市选择界面
	 */
	private void showCity(){
		FragmentTransaction cityFT = getFragmentManager().beginTransaction();
		cityFT.setCustomAnimations(R.anim.dialog_enter, R.anim.dialog_exit);
		CityFragment cityFragment = new CityFragment();
        Bundle bundle = new Bundle();
	    // Index 0 makes CityFragment hide its back button and show HomeFragment after a city is
	    // chosen.
	    bundle.putInt("index", 0);
	    cityFragment.setArguments(bundle);
	    // commitAllowingStateLoss lets the swap go through even if the callback arrives after the
	    // activity saved its state.
	    cityFT.replace(R.id.contentView,cityFragment).commitAllowingStateLoss();
		
	}

	public void jump() {
		if (isLocation) {
			showHome();
		} else {
			// A fresh dialog replaces the one built in init; DialogClick dismisses whatever
			// tranDialog holds, which is this one.
			tranDialog = new TranDialog(activity);
			tranDialog.setTitle("系统提示");
			tranDialog.setMessage("开车邦需要访问您的位置信息");
			tranDialog.setButton("拒绝", new DialogClick(3));
			tranDialog.setButton2("允许", new DialogClick(2));
			tranDialog.setCanceledOnTouchOutside(false);
			tranDialog.setCancelable(false);
			tranDialog.show();
		}

	}
	/**
	 * 显示首页
	 */
	private void showHome() {
		FragmentTransaction homeFT = activity.getSupportFragmentManager().beginTransaction();
		homeFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		homeFT.replace(R.id.contentView, new HomeFragment()).commitAllowingStateLoss();
	}
    /**
     * 初始化
     */
	private void init() {

		shdhper = new SharedPreferencesHelper(activity,"tranAppConfig");
		tranDialog = new TranDialog(activity);
		SharedPreferencesHelper sp = new SharedPreferencesHelper(activity,
				"tranAppConfig");
		isLocation = sp.getBoolean("isLocation");
		ad_content = (LinearLayout) rootView.findViewById(R.id.ad_content);

	}

	private class DialogClick implements View.OnClickListener {
		//1取消，2允许，3拒绝
		private int sum;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View v) {
			switch (sum) {
			case 3:// 拒绝
				tranDialog.dismiss();
				showCity();
				break;
			case 2:// 允许
				// Navigation waits for lochandler; until a message arrives, the dialog is gone and
				// this fragment stays on screen.
				locationClient = new LocationClient(activity, lochandler);
				locationClient.startLocation();
				tranDialog.dismiss();
				break;
			case 1:// 取消

				tranDialog.dismiss();
				break;

			default:
				break;
			}

		}
	}
	private Handler lochandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Code 0 is a failed fix and opens the city picker; code 1 carries a LocationModel
			// under the key location. Other codes only release the client below.
			switch (msg.what) {
			case 0:
				showCity();
				break;

			case 1:
				// 解析定位结果
				LocationModel locationModel = (LocationModel) msg.getData().getSerializable(
						"location");
				String cityName = locationModel.getCity();
				String cityCode = locationModel.getCityCode();
				if (cityName != null) {
					// Stripping 市 gives the same form that CityFragment compares against when it
					// marks the located city.
					cityName = cityName.replace("市", "");
				}
				shdhper.putValue("cityName", cityName);
				shdhper.putValue("cityCode", cityCode);
				// Setting the flag makes the next launch's jump go straight to HomeFragment.
				shdhper.putValue("isLocation", true);
				showHome();
				break;
			}
			// Releasing after the first message makes each allow tap a single fix.
			if (locationClient != null) {
				locationClient.stopLocation();
				locationClient.onDestroy();
				locationClient = null;
			}
		};
	};

}
