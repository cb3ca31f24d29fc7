/*
 * Shows a screen with two tabs, each picked by a text label, that swaps two fragments in
 * content_View. Tab 1 holds PayInfoFragment and tab 2 holds BreakDetailFragment. The chosen tab is
 * stored under "jump" in the "tranAppConfig" shared preferences. onCreate reads it to restore the
 * last tab, defaulting to "1", and each tab click writes it again. assignViews must run after
 * setContentView, because it looks up views and reuses fragments already held by the fragment
 * manager under their tags. The back button closes the screen with a zoom animation.
 */
package com.velvilia.tran.vehiclebreak;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.message.PayInfoFragment;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.vehiclebreak.fragment.BreakDetailFragment;

/**
 * 违章查询界面控制类
 * 
 */
public class BreakHistInquryActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout contentView;
	private LinearLayout indexContent;
	private TextView topTextViewClbd;
	private ImageButton ibBack;
	private TextView txtBeakdeal;
	private TextView txtBreakdetail;
	private ImageView ivIndexBreakdeal;
	private ImageView ivIndexBreakdetail;
	private ImageView selPay;
	/**
	 * The tab fragment fields are filled in assignViews, either by lookup under a tag or as new
	 * instances.
	 */
	private PayInfoFragment payInfoFragment;
	private BreakDetailFragment breakdetailFragment;
	private SharedPreferencesHelper sharedPHelper;

	/**
	 * The tags searched here must match the tags given to add(), so that a recreated activity
	 * reuses the restored fragments instead of building second copies.
	 */
	private void assignViews() {
		payInfoFragment = (PayInfoFragment) getSupportFragmentManager()
				.findFragmentByTag("payInfoFragment");
		if (payInfoFragment == null) {
			payInfoFragment = new PayInfoFragment();
		}
		breakdetailFragment = (BreakDetailFragment) getSupportFragmentManager()
				.findFragmentByTag("breakdetailFragment");
		if (breakdetailFragment == null) {
			breakdetailFragment = new BreakDetailFragment();
		}
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		selPay = (ImageView) findViewById(R.id.sel_pay);
		txtBeakdeal = (TextView) findViewById(R.id.txt_beakdeal);
		ivIndexBreakdeal = (ImageView) findViewById(R.id.iv_index_breakdeal);
		txtBreakdetail = (TextView) findViewById(R.id.txt_breakdetail);
		ivIndexBreakdetail = (ImageView) findViewById(R.id.iv_index_breakdetail);
		indexContent = (LinearLayout) findViewById(R.id.index_content);
		contentView = (LinearLayout) findViewById(R.id.content_View);
		// Indexes 1 and 2 select the matching case in MyOnClickListener.onClick.
		txtBeakdeal.setOnClickListener(new MyOnClickListener(1,
				this));
		txtBreakdetail.setOnClickListener(new MyOnClickListener(2,
				this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_breakdetail);
		sharedPHelper = new SharedPreferencesHelper(getApplicationContext(),
				"tranAppConfig");
		assignViews();

		// If the key is null or empty, tab 1 is used. Any other value, such as "3", matches
		// neither branch, so no fragment is added or shown.
		String result = sharedPHelper.getValue("jump");
		if (result == null || "".equals(result)) {
			result = "1";
		}
		if (result.equals("1")) {
			// Writing the value again also stores the default "1" when the key was missing.
			sharedPHelper.putValue("jump", "1");
			ivIndexBreakdeal.setVisibility(android.view.View.VISIBLE);
			ivIndexBreakdetail.setVisibility(android.view.View.INVISIBLE);
			txtBeakdeal.setTextColor(getResources().getColor(R.color.green));
			txtBreakdetail.setTextColor(getResources().getColor(R.color.gray));
			FragmentTransaction index_order = getSupportFragmentManager()
					.beginTransaction();
			// A fragment that is already added is not added again. Only its onResume is called
			// directly, because show() alone does not trigger lifecycle callbacks.
			if (payInfoFragment.isAdded()) {
				payInfoFragment.onResume();
			} else {
				index_order.add(R.id.content_View, payInfoFragment, "payInfoFragment"); 
			}
			index_order.show(payInfoFragment);
			index_order.hide(breakdetailFragment); 
			// commitAllowingStateLoss lets the transaction run even if state was already saved.
			// The click handlers below use commit instead.
			index_order.commitAllowingStateLoss();
		} else if (result.equals("2")) {
			sharedPHelper.putValue("jump", "2");
			ivIndexBreakdetail.setVisibility(android.view.View.VISIBLE);
			ivIndexBreakdeal.setVisibility(android.view.View.INVISIBLE);
			txtBreakdetail.setTextColor(getResources().getColor(R.color.green));
			txtBeakdeal.setTextColor(getResources().getColor(R.color.gray));
			FragmentTransaction index_py = getSupportFragmentManager()
					.beginTransaction();
			// Before switching away, the pay fragment's pause callback is called by hand, because
			// hide() does not pause it.
			payInfoFragment.onPause();
			if (breakdetailFragment.isAdded()) {
				breakdetailFragment.onResume();
			} else {
				index_py.add(R.id.content_View, breakdetailFragment, "breakdetailFragment");
			}
			index_py.show(breakdetailFragment);
			index_py.hide(payInfoFragment);
			index_py.commitAllowingStateLoss();
		}

		ibBack.setOnClickListener(this);

	}

	/**
	 * Each instance has a fixed tab index and acts on the outer activity's fields. It repeats the
	 * onCreate branch for that index, then locks the current tab's label.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 1;
		private FragmentActivity activity;

		public MyOnClickListener(int i, FragmentActivity activity) {
			index = i;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// An index other than 1 or 2 does nothing.
			switch (index) {
			case 1:
				sharedPHelper.putValue("jump", "1");
				ivIndexBreakdeal.setVisibility(android.view.View.VISIBLE);
				ivIndexBreakdetail.setVisibility(android.view.View.INVISIBLE);
				txtBeakdeal.setTextColor(getResources().getColor(R.color.green));
				txtBreakdetail.setTextColor(getResources().getColor(
						R.color.gray));
				FragmentTransaction index_order = getSupportFragmentManager()
						.beginTransaction();
				if (payInfoFragment.isAdded()) {
					payInfoFragment.onResume();
				} else {
					index_order.add(R.id.content_View, payInfoFragment, "payInfoFragment");
				}
				index_order.show(payInfoFragment);
				index_order.hide(breakdetailFragment);
				index_order.commit();
				// onCreate does not set clickable, so both labels start clickable until the first
				// tap. After that, only the label of the tab not shown accepts taps.
				txtBeakdeal.setClickable(false);
				txtBreakdetail.setClickable(true);
				break;
			case 2:
				sharedPHelper.putValue("jump", "2");
				ivIndexBreakdetail.setVisibility(android.view.View.VISIBLE);
				ivIndexBreakdeal.setVisibility(android.view.View.INVISIBLE);
				txtBreakdetail.setTextColor(getResources().getColor(
						R.color.green));
				txtBeakdeal.setTextColor(getResources().getColor(R.color.gray));
				FragmentTransaction index_py = getSupportFragmentManager()
						.beginTransaction();
				payInfoFragment.onPause();
				if (breakdetailFragment.isAdded()) {
					breakdetailFragment.onResume();
				} else {
					index_py.add(R.id.content_View, breakdetailFragment, "breakdetailFragment");
				}
				index_py.show(breakdetailFragment);
				index_py.hide(payInfoFragment);
				index_py.commit();
				txtBreakdetail.setClickable(false);
				txtBeakdeal.setClickable(true);
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		default:
			break;
		}
	}

}
