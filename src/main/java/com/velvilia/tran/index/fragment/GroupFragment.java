/*
 * Builds a service page with an auto-advancing ad banner and a grid of shortcut views.
 * onActivityCreated looks up the views and, only when a network connection is active, starts
 * ImageTask with the shared handler. The handler turns a what-0 reply into banner pages and a
 * Timer running AdImageTask, and moves the pager on what-1 messages. onResume rebinds every
 * shortcut listener, using the city name from the tranAppConfig preferences for two of them.
 * onDestroyView stops the timer and drops pending what-1 messages.
 */
package com.velvilia.tran.index.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.CustomViewPager;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.index.adapter.AdImageAdapter;
import com.velvilia.tran.index.task.AdImageTask;
import com.velvilia.tran.index.task.ImageTask;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.OnclickToweb;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupFragment extends Fragment {

	private FragmentActivity activity;
	private View rootView;
	private SharedPreferencesHelper shdhper;
	private CustomViewPager viewPager;
	private LinearLayout bannerAd;
	private Timer timer;
	private static String adPlaceId = "2083884";
	 
	private View shenche,ershouche,jisuanqi,jiaoguanju,gaosulukuang,chaliangzhaohui,tingchechang,jiayouzhan;

	/**
	 * Created with no Looper argument, so it handles messages on the looper of the thread that
	 * constructs the fragment. ImageTask and AdImageTask both receive this instance.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			
			switch (msg.what) {
			case 0:
				String result = bundle.getString("data");
				
				// Strips a "data(...)" wrapper. For example, data([{"img":"a","href":"b"}])
				// becomes [{"img":"a","href":"b"}]. Only the last ")" is removed.
				if(result.contains("data(")){
					result = result.replace("data(","");
				}
				if(result.contains(")")){
					result = result.substring(0, result.lastIndexOf(')'));
				}

				try {
					 JSONArray array = new JSONArray(result);
					 final List<View> pagelist = new ArrayList<View>();
					 for (int i = 0; i < array.length(); i++) {
						// Inflated without a parent, so the page root's layout params are not
						// applied. Each page's image opens its href on click and loads its img
						// URL, and optString yields an empty string for a missing key.
						View pageview = LayoutInflater.from(activity).inflate(R.layout.ad_item, null);
						SmartImageView simg = (SmartImageView) pageview.findViewById(R.id.adImageView);
						simg.setOnClickListener(new OnclickToweb(activity, array.getJSONObject(i).optString("href"), "null"));
						simg.setImageUrl(array.getJSONObject(i).optString("img"));
						pagelist.add(pageview);
					}
					// Each reply replaces the pager's adapter, dropping pages built from an
					// earlier reply.
					viewPager.setAdapter(new AdImageAdapter(pagelist));
					// Each what-0 message replaces the Timer with a new one that fires at once and then every
					// 5000 ms. It is given the last index, so 3 ads give 2 and an empty array
					// gives -1.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					AdImageTask task = new AdImageTask(handler,
							pagelist.size() - 1);
					timer.schedule(task, 0, 5000);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:
				// Page moves arrive as what-1 messages that carry the target page under the key
				// index.
				viewPager.setCurrentItem(bundle.getInt("index"));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater
				.inflate(R.layout.group_fragment, container, false);
		activity = this.getActivity();
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
	    super.onActivityCreated(savedInstanceState);
	    initialize();
	    // No fetch is made while offline, and nothing else here requests the ads, so the banner
	    // then stays empty until the fragment is recreated.
	    if (networkStatus()) {
			new ImageTask(activity, handler, 56).execute();
		}
	}

	/**
	 * Must run before onResume, which reads shdhper and every shortcut view; onActivityCreated
	 * calls it, and that callback comes first in the lifecycle.
	 */
	public void initialize() {
		shdhper = new SharedPreferencesHelper(getActivity(), "tranAppConfig");
		viewPager = (CustomViewPager) rootView.findViewById(R.id.adImagePager);
		shenche = rootView.findViewById(R.id.shenche);
		ershouche = rootView.findViewById(R.id.ershouche);
		jisuanqi = rootView.findViewById(R.id.jisuanqi);
		jiaoguanju = rootView.findViewById(R.id.jiaoguanju);
		gaosulukuang = rootView.findViewById(R.id.gaosulukuang);
		chaliangzhaohui = rootView.findViewById(R.id.chaliangzhaohui);
		tingchechang = rootView.findViewById(R.id.tingchechang);
		jiayouzhan = rootView.findViewById(R.id.jiayouzhan);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners are rebuilt on each resume so that a changed cityName preference reaches
		// tecURL and jyzURL. The name is appended to the query as it is.
		String cityName = shdhper.getValue("cityName");
		String tecURL = "http://cms.trafficinfo.example/m/baiduApiH5.html?keyWord=停车场&cityName="+cityName;
		String jyzURL = "http://cms.trafficinfo.example/m/baiduApiH5.html?keyWord=加油站&cityName="+cityName;
		shenche.setOnClickListener(new OnclickService(activity, 16));
		ershouche.setOnClickListener(new OnclickService(activity, 20));
		jisuanqi.setOnClickListener(new OnclickToweb(activity, "http://gab.122.gov.cn/views/inquiryjyqz.html", "车检计算器"));
		jiaoguanju.setOnClickListener(new OnclickToweb(activity, "http://cms.trafficinfo.example/m/trantel.html", "交管局"));
		gaosulukuang.setOnClickListener(new OnclickToweb(activity, "http://pr.trafficinfo.example/m/lk_cs.html", "高速路况"));
		chaliangzhaohui.setOnClickListener(new OnclickToweb(activity, "http://cms.trafficinfo.example/m/recall.html", "车辆召回"));
		tingchechang.setOnClickListener(new OnclickToweb(activity, tecURL, "停车场"));
		jiayouzhan.setOnClickListener(new OnclickToweb(activity, jyzURL, "加油站"));
		
	}
	
	@Override
	public void onDestroyView() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Cancelling the timer stops further AdImageTask runs, and removing what-1 messages clears
		// page moves that are still queued.
		handler.removeMessages(1);
		super.onDestroyView();
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network it returns false.
	 */
	private boolean networkStatus() {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo(); 
		if (info != null && info.isConnected()) { 
			status = true;
		}
		return status;
	}

}
