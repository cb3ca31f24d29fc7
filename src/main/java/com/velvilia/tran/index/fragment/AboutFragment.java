/*
 * Inflates the first-run welcome layout with a single button. Clicking it stores notFirst=true in
 * the tranAppConfig preferences, then asks the hosting IndexActivity to show the ad screen.
 */
package com.velvilia.tran.index.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvilia.tran.R;
import com.velvilia.tran.index.IndexActivity;
import com.velvilia.tran.util.SharedPreferencesHelper;

/**
 * 首次运行的欢迎界面：点“立即体验”记下 notFirst，转到广告界面
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		rootView.findViewById(R.id.aboutBut).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The flag is saved before the screen switch. The cast that follows requires this fragment
		// to be hosted by IndexActivity; any other host throws ClassCastException.
		new SharedPreferencesHelper(getActivity(), "tranAppConfig").putValue("notFirst", true);
		((IndexActivity) getActivity()).showAd(true);
	}
}
