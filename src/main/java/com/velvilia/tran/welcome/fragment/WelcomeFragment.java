/*
 * Shows the welcome layout and, each time the fragment starts, reads the stored install state.
 * When that state is "second", a saved user exists and a network is connected, it measures the
 * time from the user's stored load time to now. The preferences helper is created in
 * onActivityCreated and read in onStart, which the fragment lifecycle always runs later. The
 * welcome layout is registered for clicks, and the click handler switches on its id.
 */
package com.velvilia.tran.welcome.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.Date;

public class WelcomeFragment extends Fragment implements OnClickListener{

	private SharedPreferencesHelper sharedPHelper;
	private LinearLayout linearLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 return inflater.inflate(R.layout.fragment_welcome, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here because onStart reads it, and onStart runs after onActivityCreated.
		sharedPHelper = new SharedPreferencesHelper(getActivity(), "tranAppConfig");
		linearLayout = (LinearLayout)getView().findViewById(R.id.welcomeLayout);
		linearLayout.setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		String installState = sharedPHelper.getValue("installState"); //安装状态
		// Calling equals on the constant means a missing or null install state simply fails the
		// check.
		if("second".equals(installState)){
			UserService userService = new UserService(getActivity());
			User user = userService.getUser();
			// The null check on user comes first, so getLoadtime is never called on a missing
			// user; no interval is computed while offline.
			if(user!=null&&this.networkStatus()){
				// The stored load time must be in the form "yyyy-MM-dd HH:mm:ss" to parse.
				Date startTime = DateUtil.stringToDate(user.getLoadtime(), "yyyy-MM-dd HH:mm:ss");
				Date endTime = new Date();
				// DateUtil.timeInterval is called with mode 2 and compared against 10.
				if(DateUtil.timeInterval(startTime, endTime, 2)>=10L){
					
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcomeLayout:
			break;

		}
	}

	/**
	 * 判断当前网络的连接状态
	 */
	private boolean networkStatus() {
		// Same connectivity check as in the registration fragment: a null or unconnected active
		// network gives false.
		boolean netStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			netStatus = true;
		}
		return netStatus;
	}
}
