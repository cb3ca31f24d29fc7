/*
 * Shows one of four agreement pages bundled as HTML assets in a WebView. The caller picks the page
 * with setSum before the fragment is shown. onResume maps sum to a title and an asset file, so the
 * value of sum at each resume decides what is loaded. An unset sum of 0 falls to the default
 * registration agreement.
 */
package com.velvilia.tran.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvilia.tran.R;

/**
 * 协议页面
 */
public class PactFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private FragmentActivity activity;
	private WebView webView;
	private View blackBut;
	private TextView pact_text;
	/**
	 * 协议类型
	 * 1：用户使用协议
	 * 2：交通违法网上处理协议
	 * 3：用户信息发布使用协议
	 * 其他：用户注册协议
	 */
	private int sum;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pact, container, false);
		activity = this.getActivity();
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// The views are bound here because onResume, which runs later, needs both the WebView and
		// the title view.
		webView = (WebView) rootView.findViewById(R.id.webView);
		blackBut = rootView.findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);
		pact_text = (TextView) rootView.findViewById(R.id.pact_text);
	}
	@Override
	public void onResume() {
		super.onResume();
		String URL = "";
		switch (sum) {
		case 1:
			pact_text.setText("用户使用协议");
			URL = "file:///android_asset/user_pact.html";
			break;
		case 2:
			pact_text.setText("交通违法网上处理协议");
			URL = "file:///android_asset/wfcl_pact.html";
			break;
		case 3:
			pact_text.setText("用户信息发布使用协议");
			URL = "file:///android_asset/clubs_pact.html";
			break;
		default:
			pact_text.setText("用户注册协议");
			URL = "file:///android_asset/userreg_pact.html";
			break;
		}
		// The page loads again on every resume from the app's assets folder.
		webView.loadUrl(URL);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			this.getFragmentManager().popBackStack();
			break;
		}
	}
	public int getSum() {
		return sum;
	}
	/**
	 * This must be called before the fragment resumes to take effect; codes other than 1 to 3 show
	 * the default agreement.
	 */
	public void setSum(int sum) {
		this.sum = sum;
	}
}
