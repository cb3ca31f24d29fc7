package com.velvilia.tran.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvilia.tran.R;

/**
 * 关于开车邦
 */
public class AboutTran extends Fragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.about_tran, container, false);
		rootView.findViewById(R.id.blackBut).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		getFragmentManager().popBackStack();
	}
}
