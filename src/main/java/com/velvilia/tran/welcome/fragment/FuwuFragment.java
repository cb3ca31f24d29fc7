/*
 * Builds the services screen: it swaps in its own top bar and title, hides the activity's back
 * button, and fills a GridView with a fixed list of six Busines entries. Five entries carry a
 * title, logo and URL; the last carries only code 2, which BusinesAdapter turns into a placeholder
 * cell. Grid item taps go to BusinesOnClick with the same list, and three bottom buttons each get
 * a TranOnclick with a numeric code. A network banner is shown or hidden from the connectivity
 * state when the activity is created.
 */
package com.velvilia.tran.welcome.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Busines;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.welcome.adapter.BusinesAdapter;
import com.velvilia.tran.welcome.service.AdParment;
import com.velvilia.tran.welcome.service.BusinesOnClick;
import com.velvilia.tran.welcome.service.TranOnclick;

import java.util.ArrayList;
import java.util.List;

public class FuwuFragment extends Fragment implements OnClickListener {

	private SharedPreferencesHelper sharedPHelper;
	private ImageButton blackBut;
	private ImageButton endBut1, endBut2, endBut4;
	private GridView gridView;
	private TextView topTitle;
	private View netStatus;
	private List<Busines> businesList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_qichefuwu,
				container, false);
		View topBar = inflater.inflate(R.layout.black_topbar, null);
		TextView topTitle = (TextView) topBar.findViewById(R.id.main_topText);
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/RTW.OTF");
		topTitle.setTypeface(typeface, Typeface.NORMAL);
		LinearLayout topBarContent = (LinearLayout) getActivity().findViewById(
				R.id.topContent);
		topBarContent.removeViewAt(0);
		topBarContent.addView(topBar);
		// The field is found through the activity's hierarchy after the new bar has been attached,
		// and it receives the screen title text.
		this.topTitle = (TextView) getActivity().findViewById(
				R.id.main_topText);
		this.topTitle.setText("易享服务");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sharedPHelper = new SharedPreferencesHelper(getActivity(),
				"tranAppConfig");
		// Writes "3" under key blackStr in the tranAppConfig preferences every time this runs.
		sharedPHelper.putValue("blackStr", "3");
		blackBut = (ImageButton) getActivity().findViewById(R.id.blackBut);
		// The back button is hidden yet still gets this fragment as its listener, so onClick only
		// fires if the button becomes visible again.
		blackBut.setVisibility(View.GONE);
		blackBut.setOnClickListener(this);
		// init calls getView(), which returns the view only after onCreateView has returned, so it
		// can run here but not earlier.
		init();
		netStatus = getActivity().findViewById(R.id.networkStatus);
		if (!networkStatus()) {
			TextView textView = (TextView) netStatus.findViewById(R.id.notLinkText);
			textView.setText("当前网络不可用，请检查您的网络设置。");
			netStatus.setVisibility(View.VISIBLE);
		} else {
			netStatus.setVisibility(View.GONE);
		}

	}

	public void init() {

		endBut1 = (ImageButton) getView().findViewById(R.id.endBut1);
		endBut2 = (ImageButton) getView().findViewById(R.id.endBut2);
		endBut4 = (ImageButton) getView().findViewById(R.id.endBut4);
		gridView = (GridView)getView().findViewById(R.id.gridView);
		
		AdParment adParment = new AdParment(getActivity());
		// getCarNumber may return null. The recall entry then gets its URL without the query
		// value; otherwise the value is appended after paramet=.
		String parment = adParment.getCarNumber();
		
		// The order of adds is the grid order. The isRecommend codes 1, 0 and 2 decide how
		// BusinesAdapter draws each cell, and codes 0 and 1 both draw a title and logo.
		businesList = new ArrayList<Busines>();
		Busines busines = new Busines();
		busines.setIsRecommend(1);
		busines.setUrl("http://gab.122.gov.cn/views/inquiryjyqz.html");
		busines.setLogo(R.drawable.cjjs_icon);
		busines.setTitle("车检计算器");
		businesList.add(busines);
		
		busines = new Busines();
		busines.setIsRecommend(1);
		if(parment != null){
			busines.setUrl("http://cms.service.example/m/recall.html?paramet="+parment);
		}else{
			busines.setUrl("http://cms.service.example/m/recall.html");
		}
		busines.setLogo(R.drawable.zhsc_icon);
		busines.setTitle("车辆召回速查");
		businesList.add(busines);
		
		busines = new Busines();
		busines.setIsRecommend(1);
		busines.setUrl("http://www.baidu.com");
		busines.setLogo(R.drawable.cxbj_icon);
		busines.setTitle("车险比价");
		businesList.add(busines);
		
		busines = new Busines();
		busines.setIsRecommend(0);
		busines.setUrl("http://www.baidu.com");
		busines.setLogo(R.drawable.yhsc_icon);
		busines.setTitle("车牌摇号速查");
		businesList.add(busines);
		
		busines = new Busines();
		busines.setIsRecommend(0);
		busines.setUrl("http://203.0.113.10:8010/index.aspx");
		busines.setLogo(R.drawable.ynbb_icon);
		busines.setTitle("云南帮办");
		businesList.add(busines);
		
		// The final entry has no URL, title or logo; only code 2 is set, so the adapter shows its
		// fixed placeholder text in that cell.
		busines = new Busines();
		busines.setIsRecommend(2);
		businesList.add(busines);
		
		// The adapter and the item-click listener share one list instance, so a grid position
		// refers to the same entry in both.
		gridView.setAdapter(new BusinesAdapter(getActivity(), businesList));
		gridView.setOnItemClickListener(new BusinesOnClick(getActivity(), businesList));
		
		endBut1.setOnClickListener(new TranOnclick(getActivity(),
				31));
		endBut2.setOnClickListener(new TranOnclick(getActivity(),
				16));
		// The URL is passed with its literal [value] token unchanged.
		endBut4.setOnClickListener(new TranOnclick(getActivity(),
				19,
				"http://cms.service.example/m/list.html?paramet=[value]"));
		
	}

	@Override
	public void onClick(View view) {
		// Only the back button's id is handled; any other id falls through with no effect.
		switch (view.getId()) {
		case R.id.blackBut:
			getFragmentManager().popBackStack();
			break;
		}
	}

	/**
	 * Returns true only when an active network exists and reports connected; a null network info
	 * gives false.
	 */
	private boolean networkStatus() {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			status = true;
		}
		return status;
	}
}
