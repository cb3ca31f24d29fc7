/*
 * Hosts three child tab fragments in the club_content container and switches between them, storing
 * the chosen tab under the "jump" key in the "tranAppConfig" preferences. onCreateView inflates
 * the layout. onActivityCreated then calls init, reads "jump" and opens that tab. Opening a tab,
 * at startup or on a tap, is the same sequence each time: highlight one label and indicator, pause
 * the other two children by hand, add or resume the chosen child, show it, hide the rest, and
 * commit. init must run before either path, because both use the fragments and views it fills in.
 */
package com.velvilia.tran.clubs.fragement;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.SharedPreferencesHelper;

public class ClubsFragment extends Fragment {

	private View rootView;
	private Activity activity;

	/**
	 * All three are filled in by init, so they are non-null once onActivityCreated has run. Each
	 * child is added under a tag ("friend", "group", "lable"), and init uses that tag to find it
	 * again.
	 */
	private FriendFragement friendFragement;
	private VideoFragement groupFragement;
	private NewLableFragment lableFragment;

	private TextView tv_gc;
	private TextView tv_py;
	private TextView tv_qz;
	private ImageView iv_gc;
	private ImageView iv_py;
	private ImageView iv_qz;
	private View netStatus;

	/**
	 * Created in onActivityCreated; the tab listener writes "jump" through it, so it must exist
	 * before any tap.
	 */
	private SharedPreferencesHelper sharedPHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.cb_club_main, container, false);
		activity = getActivity();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sharedPHelper = new SharedPreferencesHelper(getActivity(),
				"tranAppConfig");
		init();

		// A null or empty value falls back to "1", so a first launch opens the first tab. A value
		// matching none of "1", "2" or "3" runs no branch, and no child is shown.
		String result = sharedPHelper.getValue("jump");
		if (result == null || "".equals(result)) {
			result = "1";
		}
		if (result.equals("1")) {

			iv_gc.setVisibility(View.VISIBLE);
			iv_qz.setVisibility(View.INVISIBLE);
			iv_py.setVisibility(View.INVISIBLE);

			tv_gc.setTextColor(getResources().getColor(R.color.green));
			tv_py.setTextColor(getResources().getColor(R.color.gray));
			tv_qz.setTextColor(getResources().getColor(R.color.gray));

			// Uses this fragment's child fragment manager, so the children are added to
			// club_content as children of this fragment and are restored with it.
			FragmentTransaction ft1 = getChildFragmentManager()
					.beginTransaction();

			// hide() does not change a fragment's lifecycle state, so the two tabs being hidden
			// are paused by hand to match the one being shown.
			groupFragement.onPause();
			friendFragement.onPause();

			// init reuses a child already held by the child fragment manager, or builds a new one,
			// so isAdded() decides whether the add branch runs. When the fragment is already added,
			// show/hide alone does not resume it, so onResume is called by hand.
			if (lableFragment.isAdded()) {
				lableFragment.onResume();// 导致生命周期走 的方法的顺序不一致
			} else {
				ft1.add(R.id.club_content, lableFragment, "lable");
			}

			// Showing one child and hiding the other two in a single transaction leaves exactly
			// one visible after it runs.
			ft1.show(lableFragment);
			ft1.hide(groupFragement);
			ft1.hide(friendFragement);

			// commit() schedules the transaction on the main thread rather than running it
			// immediately.
			ft1.commit();
		} else if (result.equals("2")) {
			iv_gc.setVisibility(View.INVISIBLE);
			iv_py.setVisibility(View.VISIBLE);
			iv_qz.setVisibility(View.INVISIBLE);

			tv_gc.setTextColor(getResources().getColor(R.color.gray));
			tv_py.setTextColor(getResources().getColor(R.color.green));
			tv_qz.setTextColor(getResources().getColor(R.color.gray));

			FragmentTransaction ft2 = getChildFragmentManager()
					.beginTransaction();

			lableFragment.onPause();
			groupFragement.onPause();

			if (friendFragement.isAdded()) {
				friendFragement.onResume();
			} else {
				ft2.add(R.id.club_content, friendFragement, "friend");
			}

			ft2.show(friendFragement);
			ft2.hide(lableFragment);
			ft2.hide(groupFragement);

			ft2.commit();
		} else if (result.equals("3")) {

			iv_gc.setVisibility(View.INVISIBLE);
			iv_py.setVisibility(View.INVISIBLE);
			iv_qz.setVisibility(View.VISIBLE);

			tv_gc.setTextColor(getResources().getColor(R.color.gray));
			tv_py.setTextColor(getResources().getColor(R.color.gray));
			tv_qz.setTextColor(getResources().getColor(R.color.green));

			FragmentTransaction ft3 = getChildFragmentManager()
					.beginTransaction();

			lableFragment.onPause();
			friendFragement.onPause();

			if (groupFragement.isAdded()) {
				groupFragement.onResume();
			} else {
				ft3.add(R.id.club_content, groupFragement, "group");
			}

			ft3.show(groupFragement);
			ft3.hide(lableFragment);
			ft3.hide(friendFragement);

			ft3.commit();

		}
	}

	private void init() {
		// Looks up each child by its tag before creating one. After recreation, the manager's
		// restored instance is reused instead of a second copy being added to club_content.
		FragmentManager fm = getChildFragmentManager();
		friendFragement = (FriendFragement) fm.findFragmentByTag("friend");
		if (friendFragement == null) {
			friendFragement = new FriendFragement();
		}
		lableFragment = (NewLableFragment) fm.findFragmentByTag("lable");
		if (lableFragment == null) {
			lableFragment = new NewLableFragment();
		}
		groupFragement = (VideoFragement) fm.findFragmentByTag("group");
		if (groupFragement == null) {
			groupFragement = new VideoFragement();
		}

		// rootView is set in onCreateView, which runs before onActivityCreated, so these lookups
		// find the inflated views.
		iv_gc = (ImageView) rootView.findViewById(R.id.iv_gc_bm);
		iv_py = (ImageView) rootView.findViewById(R.id.iv_py_bm);
		iv_qz = (ImageView) rootView.findViewById(R.id.iv_qz_bm);

		tv_gc = (TextView) rootView.findViewById(R.id.tv_cb_gc);
		tv_py = (TextView) rootView.findViewById(R.id.tv_cb_py);
		tv_qz = (TextView) rootView.findViewById(R.id.tv_cb_qz);

		// The indices 1, 2 and 3 are the same values the startup code reads back from "jump".
		tv_gc.setOnClickListener(new MyOnClickListener(1, getActivity()));
		tv_py.setOnClickListener(new MyOnClickListener(2, getActivity()));
		tv_qz.setOnClickListener(new MyOnClickListener(3, getActivity()));

	}

	/**
	 * Each tab label gets its own instance holding that tab's index. onClick saves the index as
	 * "jump" and then repeats the startup switch for that tab, so the two copies of each sequence
	 * must stay in step.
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
			switch (index) {
			case 1:
				// Saved first, so the next onActivityCreated reopens this tab.
				sharedPHelper.putValue("jump", "1");
				iv_gc.setVisibility(View.VISIBLE);
				iv_qz.setVisibility(View.INVISIBLE);
				iv_py.setVisibility(View.INVISIBLE);
				tv_gc.setTextColor(getResources().getColor(R.color.green));
				tv_py.setTextColor(getResources().getColor(R.color.gray));
				tv_qz.setTextColor(getResources().getColor(R.color.gray));
				FragmentTransaction ft1 = getChildFragmentManager()
						.beginTransaction();

				groupFragement.onPause();
				friendFragement.onPause();

				if (lableFragment.isAdded()) {

					lableFragment.onResume();// 导致生命周期走 的方法的顺序不一致
				} else {
					ft1.add(R.id.club_content, lableFragment, "lable");
				}

				ft1.show(lableFragment);
				ft1.hide(groupFragement);
				ft1.hide(friendFragement);
				ft1.commit();
				// Turns off clicks on the tab now shown, so tapping it again does nothing, and
				// turns clicks back on for the other two tabs.
				tv_gc.setClickable(false);

				tv_py.setClickable(true);
				tv_qz.setClickable(true);

				break;

			case 2:
				sharedPHelper.putValue("jump", "2");
				iv_gc.setVisibility(View.INVISIBLE);
				iv_py.setVisibility(View.VISIBLE);
				iv_qz.setVisibility(View.INVISIBLE);

				tv_gc.setTextColor(getResources().getColor(R.color.gray));
				tv_py.setTextColor(getResources().getColor(R.color.green));
				tv_qz.setTextColor(getResources().getColor(R.color.gray));

				FragmentTransaction ft2 = getChildFragmentManager()
						.beginTransaction();

				lableFragment.onPause();
				groupFragement.onPause();

				if (friendFragement.isAdded()) {

					friendFragement.onResume();
				} else {
					ft2.add(R.id.club_content, friendFragement, "friend");
				}

				ft2.show(friendFragement);
				ft2.hide(lableFragment);
				ft2.hide(groupFragement);

				ft2.commit();
				// Same clickable swap as the first case, with the friend label now the one
				// disabled.
				tv_py.setClickable(false);

				tv_gc.setClickable(true);
				tv_qz.setClickable(true);

				break;

			case 3:
				sharedPHelper.putValue("jump", "3");
				iv_gc.setVisibility(View.INVISIBLE);
				iv_py.setVisibility(View.INVISIBLE);
				iv_qz.setVisibility(View.VISIBLE);

				tv_gc.setTextColor(getResources().getColor(R.color.gray));
				tv_py.setTextColor(getResources().getColor(R.color.gray));
				tv_qz.setTextColor(getResources().getColor(R.color.green));

				FragmentTransaction ft3 = getChildFragmentManager()
						.beginTransaction();

				lableFragment.onPause();
				friendFragement.onPause();

				if (groupFragement.isAdded()) {

					groupFragement.onResume();
				} else {
					ft3.add(R.id.club_content, groupFragement, "group");
				}

				ft3.show(groupFragement);
				ft3.hide(lableFragment);
				ft3.hide(friendFragement);
				ft3.commit();

				// Same clickable swap, with the group label now the one disabled.
				tv_qz.setClickable(false);
				tv_gc.setClickable(true);
				tv_py.setClickable(true);
				break;
			}
		}

	}

	private boolean networkStatus() {
		// Returns true only when there is an active network and it reports being connected; no
		// active network gives false.
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) { // 当前网络是连接的
			status = true;
		}
		return status;
	}

}
