/*
 * Builds the home screen: swaps a custom-font title bar into the activity's top area, wires the
 * activity's shared bottom buttons, reports connectivity through a shared banner, and fills a
 * ViewPager with one or two vehicle pages beside a weather panel. onCreateView swaps the top bar.
 * onActivityCreated then reads the stored login flag and, only when a stored user exists, builds
 * the pages, pager, cursor and weather and starts push. InitViewVehicle must run before
 * InitViewPager, because the adapter is built from the listViews list it fills. Menu taps and
 * swipes both end in onPageSelected, which uses currIndex to pick the direction of the cursor
 * animation.
 */
package com.velvilia.tran.welcome.fragment;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.entity.Weather;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.services.WeatherService;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.welcome.adapter.CarPagerAdapter;
import com.velvilia.tran.welcome.service.AddCarView;
import com.velvilia.tran.welcome.service.TranOnclick;
import com.velvilia.tran.welcome.service.TuisongService;
import com.velvilia.tran.welcome.service.WeatheJsonService;
import com.velvilia.tran.welcome.task.CarBreakTask;
import com.velvilia.tran.welcome.task.WeatherTask;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {

	private ImageButton endBut1, endBut2, endBut3, endBut4;

	private ImageButton mainMoreBut, mainUserBut;
	private boolean loginStatus = false;

	private View netStatus;
	private View weatheContent;

	private SharedPreferencesHelper sharedPHelper;

	private String cityName;

	private TextView menuText1, menuText2;

	private ViewPager carPager;

	private AddCarView addCarView;
	private VehicleService vehicleService;
	private View carMainView;

	private List<View> listViews;
	private ImageView cursor;

	private int currIndex = 0;// 当前页卡编号
	private Animation animation;// 动画图片
	private int screenW;// 屏幕宽度

	private ViewGroup.LayoutParams params;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载顶部栏
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		// Inflated without a parent because it is added to the activity's topContent layout, not
		// to this fragment's own view.
		View v = inflater.inflate(R.layout.top_bar, null);
		TextView topTitle = (TextView) v.findViewById(R.id.main_topText);
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/RTW.OTF");
		topTitle.setTypeface(typeface, Typeface.NORMAL);
		LinearLayout topBar = (LinearLayout) getActivity().findViewById(
				R.id.topContent);
		// Assumes topContent already holds at least one child; removeViewAt(0) drops the bar the
		// previous screen put there before this one is added.
		topBar.removeViewAt(0);
		topBar.addView(v);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sharedPHelper = new SharedPreferencesHelper(getActivity(),
				"tranAppConfig");

		// MessageFragment writes "3" under the same key in the same "tranAppConfig" store, so the
		// value records which of these screens started last.
		sharedPHelper.putValue("blackStr", "2");
		if (networkStatus()) {
			// do nothing
		}

		// Only the exact string "true" counts as logged in; a missing or any other value leaves
		// loginStatus false.
		if ("true".equals(sharedPHelper.getValue("loginStatus"))) {
			loginStatus = true;
		} else {
			loginStatus = false;
		}
		// 初始化车辆处理类
		vehicleService = new VehicleService(getActivity());
		addCarView = new AddCarView(getActivity());
		// main bottom bar
		netStatus = getActivity().findViewById(R.id.networkStatus);
		mainMoreBut = (ImageButton) getActivity().findViewById(R.id.mainMoreBut);
		mainUserBut = (ImageButton) getActivity().findViewById(R.id.mainUserBut);
		mainMoreBut.setOnClickListener(new TranOnclick(getActivity(), 1));
		mainUserBut.setOnClickListener(new TranOnclick(getActivity(), 2));
		// end bottom bar
		endBut1 = (ImageButton) getActivity().findViewById(R.id.endBut1);
		endBut2 = (ImageButton) getActivity().findViewById(R.id.endBut2);
		endBut3 = (ImageButton) getActivity().findViewById(R.id.endBut3);
		endBut4 = (ImageButton) getActivity().findViewById(R.id.endBut4);

		endBut4.setImageResource(R.drawable.my);// 设置为我的背景

		// With a null listener, taps on endBut1 do nothing on this screen; MessageFragment gives
		// endBut1 a listener and clears endBut3 instead.
		endBut1.setOnClickListener(null);
		endBut2.setOnClickListener(new TranOnclick(getActivity(), 16));
		endBut3.setOnClickListener(new TranOnclick(getActivity(), 33));
		endBut4.setOnClickListener(new TranOnclick(getActivity(), 32));
		// 天气展示
		weatheContent = getView().findViewById(R.id.weatheContent);
		// 左右轮播页数导航
		cursor = (ImageView) getView().findViewById(R.id.cursor);
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in pixels, used for the cursor width and the animation offset; on a 1080-pixel
		// screen, screenW / 2 gives 540.
		screenW = dm.widthPixels;
		// 当前所在城市加载
		UserService userService = new UserService(getActivity());
		User user = userService.getUser();
		// With no stored user, none of the pager, weather or push setup runs, so carPager and
		// listViews stay null.
		if (user != null) {
			cityName = user.getCityset();
			// 如果已联网，检测登录状态
			if (networkStatus()) {
				netStatus.setVisibility(View.GONE);
				// 如果是已经登录了的
				if (loginStatus) {

				} else {
					TextView statusText = (TextView) netStatus
							.findViewById(R.id.notLinkText);
					statusText.setText("\u6570\u636e\u52a0\u8f7d\u8d85\u65f6\uff0c\u4ee5\u4e0b\u5c55\u793a\u4e3a\u5386\u53f2\u6570\u636e\u3002[\u70b9\u51fb\u5237\u65b0]");
					netStatus.setVisibility(View.VISIBLE);
					netStatus.setOnClickListener(new TranOnclick(getActivity(),
							17));
				}
			} else {
				TextView statusText = (TextView) netStatus
						.findViewById(R.id.notLinkText);
				statusText.setText("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u3002");
				netStatus.setVisibility(View.VISIBLE);
			}
			// 加载车辆信息
			InitViewVehicle();
			InitViewPager();
			// 查看当前页卡
			InitImageView();
			// 初始化天气数据
			InitWeatherView();
			// 开始推送
			TuisongService tuisongService = new TuisongService(getActivity());
			tuisongService.startTuisong();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the shared banner so a message shown here does not stay visible on the next
		// screen.
		netStatus.setVisibility(View.GONE);
	}

	/**
	 * Shows cached weather first, but only when its data string is non-null and non-empty; then,
	 * only when online, starts WeatherTask with the same panel and city.
	 */
	private void InitWeatherView() {
		TextView text = (TextView) weatheContent.findViewById(R.id.currentCity);
		text.setText(cityName);
		// 初始化 默认展示本地缓存的天气信息
		WeatherService weatherService = new WeatherService(getActivity());
		Weather weather = weatherService.getWeather();
		if (weather != null && weather.getWeatherdata() != null && !"".equals(weather.getWeatherdata())) {
			WeatheJsonService jsonService = new WeatheJsonService(weatheContent);
			jsonService.setWeatheData(weather.getWeatherdata());
		}
		if(networkStatus()){
			WeatherTask weatherTask = new WeatherTask(getActivity(), weatheContent, cityName);
			weatherTask.execute();
		}
	}

	/**
	 * 加载车辆信息
	 */
	private void InitViewVehicle() {
		// 关于车辆是否有几辆：
		// 1、无车
		// 2、一辆
		// 3、两辆
		// 4、多与两辆
		menuText1 = (TextView) getView().findViewById(R.id.carMenuText1);
		menuText2 = (TextView) getView().findViewById(R.id.carMenuText2);
		// The cursor starts at half the screen width and 6 pixels high, one slot per menu label;
		// the no-vehicle branch later widens it to the full screen.
		params = new LinearLayout.LayoutParams(screenW / 2, 6);
		cursor.setLayoutParams(params);
		listViews = new ArrayList<View>();

		// 查看是否有车辆
		List<Vehicle> vehicles = vehicleService.getVehicleList();
		// A null or empty list falls through to the add-vehicle-only branch.
		if (vehicles != null && vehicles.size() > 0) {
			menuText1.setOnClickListener(new MenuOnClickListener(0));
			menuText2.setOnClickListener(new MenuOnClickListener(1));
			// One vehicle gives page 0 for the vehicle and page 1 for the add-vehicle form, and
			// menuText2 labels that second page.
			if (vehicles.size() == 1) {
				// 一辆
				Vehicle vehicle1 = vehicles.get(0);
				menuText1.setText(StringUtil.exChange(vehicle1.getHphm()));
				menuText2.setText("\u6dfb\u52a0\u8f66\u8f86\u4fe1\u606f");
				carMainView = addCarView.setCarView(vehicle1);
				listViews.add(carMainView);
				// 加载车辆违章信息
				if (networkStatus() && loginStatus) {
					// 查看是否可以加载车辆违章信息
					if (addCarView.isUpdateCarBreak(vehicle1)) {
						CarBreakTask carBreakTask = new CarBreakTask(
								getActivity(), vehicle1, carMainView);
						carBreakTask.execute();
					}
				}
				listViews.add(addCarView.setAddCarView());
			} else {
				// 两辆
				Vehicle vehicle1 = vehicles.get(0);
				menuText1.setText(StringUtil.exChange(vehicle1.getHphm()));
				carMainView = addCarView.setCarView(vehicle1);
				listViews.add(carMainView);
				if (networkStatus() && loginStatus) {
					if (addCarView.isUpdateCarBreak(vehicle1)) {
						CarBreakTask carBreakTask = new CarBreakTask(
								getActivity(), vehicle1, carMainView);
						carBreakTask.execute();
					}
				}
				Vehicle vehicle2 = vehicles.get(1);
				menuText2.setText(StringUtil.exChange(vehicle2.getHphm()));
				carMainView = addCarView.setCarView(vehicle2);
				listViews.add(carMainView);
				if (networkStatus() && loginStatus) {
					if (addCarView.isUpdateCarBreak(vehicle2)) {
						CarBreakTask carBreakTask = new CarBreakTask(
								getActivity(), vehicle2, carMainView);
						carBreakTask.execute();
					}
				}
			}
		} else {
			// 添加车辆信息
			// 初始化界面为添加车辆
			menuText1.setText("\u6dfb\u52a0\u8f66\u8f86\u4fe1\u606f");
			menuText2.setVisibility(View.GONE);
			// A single page needs no split, so the cursor spans the full width at 2 pixels high.
			params = new LinearLayout.LayoutParams(screenW, 2);
			cursor.setLayoutParams(params);
			listViews.add(addCarView.setAddCarView());
		}

	}

	/**
	 * 轮播页卡初始化
	 */
	private void InitViewPager() {
		carPager = (ViewPager) getView().findViewById(R.id.carPager);
		carPager.setAdapter(new CarPagerAdapter(listViews));
		// The start page is set before the listener is attached, so no onPageSelected fires for it
		// and currIndex stays at its matching value of 0.
		carPager.setCurrentItem(0);
		carPager.setOnPageChangeListener(new MenuOnPageChangeListener());
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滚动的效果
	 */
	private void InitImageView() {
		// An identity matrix with a zero translation pins the cursor at the left edge before any
		// animation.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 头标点击监听 0 - >点击第一项 1 - >点击第二项
	 */
	public class MenuOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MenuOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			carPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MenuOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * currIndex is compared before it is overwritten, so the old page picks the direction.
		 * Example: from page 0, selecting 1 on a 1080-pixel screen animates 0 to 540 and turns
		 * menuText2 green. fillAfter keeps the cursor at its end position after the 300 ms run.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					// 来自第二页
					menuText1.setTextColor(getActivity().getResources()
							.getColor(R.color.green));
					menuText2.setTextColor(getActivity().getResources()
							.getColor(R.color.gray));
					animation = new TranslateAnimation(screenW / 2, 0, 0, 0);

				}
				break;
			case 1:
				// 切换到第二页
				if (currIndex == 0) {
					menuText1.setTextColor(getActivity().getResources()
							.getColor(R.color.gray));
					menuText2.setTextColor(getActivity().getResources()
							.getColor(R.color.green));
					animation = new TranslateAnimation(0, screenW / 2, 0, 0);
				}

				break;
			}
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// 动画的持续时间
			animation.setDuration(300);
			cursor.startAnimation(animation);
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

}
