/*
 * Shows the message screen: it swaps in a custom-font top bar with its own title, wires the shared
 * bottom buttons, shows or hides the offline banner, and switches among three tabs. The first tab
 * clears the info_content container; the other two replace it with DealInfoFragment or
 * PayInfoFragment. The selected tab gets a visible indicator and green text, and is made
 * unclickable until another tab is chosen. onCreateView must assign rootView before init runs,
 * because init finds the tab views inside it.
 */
package com.velvilia.tran.welcome.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.message.DealInfoFragment;
import com.velvilia.tran.message.PayInfoFragment;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.welcome.service.TranOnclick;

public class MessageFragment extends Fragment implements View.OnClickListener{

	private ImageButton endBut1, endBut2, endBut3, endBut4;
	private ImageButton blackBut;
	private View rootView;
	private View netStatus;
	private SharedPreferencesHelper sharedPHelper;
	private TextView topTitle;
	private TextView tv_tx,tv_cl,tv_jf;
	private ImageView iv_tx,iv_cl,iv_jf;
	private FragmentActivity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_message, container, false);
		activity = getActivity();
		View v = inflater.inflate(R.layout.black_topbar, null);
		TextView topText = (TextView) v.findViewById(R.id.main_topText);
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/RTW.OTF");
		topText.setTypeface(typeface, Typeface.NORMAL);
		LinearLayout topBar = (LinearLayout) getActivity().findViewById(
				R.id.topContent);
		topBar.removeViewAt(0);
		topBar.addView(v);
		// The title is looked up after the new bar has been added to topContent.
		topTitle = (TextView) getActivity().findViewById(R.id.main_topText);
		topTitle.setText("\u6d88\u606f");
		init();
		return rootView;
	}

	/**
	 * Labels map to listener indexes 1, 2 and 3, each paired with the indicator image of the same
	 * suffix.
	 */
	private void init() {
		tv_tx = (TextView) rootView.findViewById(R.id.tv_cb_tx);
		tv_cl = (TextView) rootView.findViewById(R.id.tv_cb_cl);
		tv_jf = (TextView) rootView.findViewById(R.id.tv_cb_jf);
		iv_tx = (ImageView) rootView.findViewById(R.id.iv_info_tx);
		iv_cl = (ImageView) rootView.findViewById(R.id.iv_info_cl);
		iv_jf = (ImageView) rootView.findViewById(R.id.iv_info_jf);
		
		tv_tx.setOnClickListener(new MyOnClickListener(1,activity));
		tv_cl.setOnClickListener(new MyOnClickListener(2,activity));
		tv_jf.setOnClickListener(new MyOnClickListener(3,activity));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sharedPHelper = new SharedPreferencesHelper(getActivity(), "tranAppConfig");
		// 设置标记为 以便于记录从哪个Fragment开始
		sharedPHelper.putValue("blackStr", "3");
		// 返回上一级
		blackBut = (ImageButton)getActivity().findViewById(R.id.blackBut);
		// The back button is hidden on this screen; its listener still pops the back stack if
		// something shows it again.
		blackBut.setVisibility(View.GONE);
		blackBut.setOnClickListener(this);
		endBut1 = (ImageButton) getActivity().findViewById(R.id.endBut1);
		endBut2 = (ImageButton) getActivity().findViewById(R.id.endBut2);
		endBut3 = (ImageButton) getActivity().findViewById(R.id.endBut3);
		endBut4 = (ImageButton) getActivity().findViewById(R.id.endBut4);
		// 设置为我的背景
		endBut4.setImageResource(R.drawable.my);
		
		// Here endBut3 is the button cleared of its listener, while MainFragment clears endBut1.
		endBut1.setOnClickListener(new TranOnclick(getActivity(), 31));
		endBut2.setOnClickListener(new TranOnclick(getActivity(), 16));
		endBut3.setOnClickListener(null);
		endBut4.setOnClickListener(new TranOnclick(getActivity(), 32));

		// 加载网络状态
		netStatus = getActivity().findViewById(R.id.networkStatus);
		// Both branches set visibility, so a banner left visible by an earlier screen is reset.
		if (!networkStatus()) {
			TextView statusText = (TextView) netStatus
					.findViewById(R.id.notLinkText);
			statusText.setText("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u3002");
			netStatus.setVisibility(View.VISIBLE);
		}else{
			netStatus.setVisibility(View.GONE);
		}
	}
	
	// 处理点击事件
	@Override
	public void onClick(View view) {
		// Only the back button is handled; any other id is ignored.
		switch (view.getId()) {
		case R.id.blackBut:
			getFragmentManager().popBackStack();
			break;

		default:
			break;
		}
	}


	/**
	 * 查看网络是否可用
	 * 
	 * @return
	 */
	private boolean networkStatus() {
		boolean netStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			netStatus = true;
		}
		return netStatus;
	}
	
	/**
	 * 菜单点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 1;
		private FragmentActivity activity;

		public MyOnClickListener(int i,FragmentActivity activity) {
			index = i;
			this.activity = activity;
		}

		/**
		 * Each case sets the same four things: indicator, text colours, container content and
		 * clickability.
		 */
		public void onClick(View v) {
			switch (index) {
			case 1:
				iv_tx.setVisibility(View.VISIBLE);
				iv_cl.setVisibility(View.INVISIBLE);
				iv_jf.setVisibility(View.INVISIBLE);
				
				tv_tx.setTextColor(getResources().getColor(R.color.green));
				tv_cl.setTextColor(getResources().getColor(R.color.gray));
				tv_jf.setTextColor(getResources().getColor(R.color.gray));
				// Tab 1 shows no child fragment, so whatever occupies info_content is removed if
				// present. commitAllowingStateLoss lets the change go through even after state is
				// saved, at the risk of it being lost on restore.
				Fragment current = getActivity().getSupportFragmentManager().findFragmentById(R.id.info_content);
				if (current != null) {
					getActivity().getSupportFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
				}
				// Making the selected label unclickable stops repeat taps from re-running this
				// case.
				tv_tx.setClickable(false);
				tv_cl.setClickable(true);
				tv_jf.setClickable(true);
				break;
			case 2:
				iv_tx.setVisibility(View.INVISIBLE);
				iv_cl.setVisibility(View.VISIBLE);
				iv_jf.setVisibility(View.INVISIBLE);
				
				tv_tx.setTextColor(getResources().getColor(R.color.gray));
				tv_cl.setTextColor(getResources().getColor(R.color.green));
				tv_jf.setTextColor(getResources().getColor(R.color.gray));
				
				// replace swaps out any current child and creates a fresh DealInfoFragment on each
				// selection.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.info_content, new DealInfoFragment()).commitAllowingStateLoss();
				tv_tx.setClickable(true);
				tv_cl.setClickable(false);
				tv_jf.setClickable(true);
				
				break;
			case 3:
				iv_tx.setVisibility(View.INVISIBLE);
				iv_cl.setVisibility(View.INVISIBLE);
				iv_jf.setVisibility(View.VISIBLE);
				
				tv_tx.setTextColor(getResources().getColor(R.color.gray));
				tv_cl.setTextColor(getResources().getColor(R.color.gray));
				tv_jf.setTextColor(getResources().getColor(R.color.green));
				
				// This also creates a fresh instance each time, so PayInfoFragment keeps no state
				// between tab switches.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.info_content, new PayInfoFragment()).commitAllowingStateLoss();
				
				tv_tx.setClickable(true);
				tv_cl.setClickable(true);
				tv_jf.setClickable(false);
				
				break;

			default:
				break;
			}
			
		}
	}
}
