/*
 * Personal-center page. onCreateView inflates the layout, then onActivityCreated looks up the
 * views and creates the UserService. Navigation rows go either to OnclickService codes or to this
 * fragment's onClick. Each onResume reads the stored user and shows either profile details with
 * the manager buttons or the login entry. When at least 10 DateUtil interval units have passed
 * since the user's stored load time, it starts a silent background login with the saved
 * credentials. The history and feedback rows open the login screen instead when no user is stored.
 */
package com.velvilia.tran.index.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.Manual;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.options.activity.Ideas;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.UserActivity;
import com.velvilia.tran.user.task.UserLoginTask;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.vehiclebreak.BreakHistInquryActivity;

import java.util.Date;
import java.util.HashMap;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private FragmentActivity activity;
	// 个人中心布局
	private LinearLayout layoutUser;
	// 个人中心图标显示控件
	private SmartImageView imgUserPhoto;
	// 登录后个人信息展示布局
	private LinearLayout layoutUserInfo;
	// 查询姓名用的控件
	private TextView txtUserName;
	// 查询电话号码用到的控件
	private TextView txtUserPhone;
	// 未登录时的登录入口布局
	private LinearLayout layoutUserLogin;
	// 登录后按钮展示
	private LinearLayout layoutUserManager;
	// 历史查询的布局
	private LinearLayout layoutBreakHistoricalinquiry;
	// j点速付布局
	private LinearLayout layoutMyjdspay;
	// 代金券布局
	private LinearLayout layoutCashvoucher;
	// 手册布局
	private LinearLayout layoutMaunal;
	// 设置图标
	private ImageView imgSetting;
	// 客服中心控件
	private LinearLayout layoutCustomService;
	// 用户反馈控件
	private LinearLayout lauoutUserFeedback;
	// 服务电话的控件
	private TextView txtServiceNum;
	private LinearLayout layoutImg;

	// 引用给用户信息的服务
	private UserService service;



	// 完成各个控件在布局中的初始化工作
	private void assignViews(View v) {

		// activity stays null until this runs in onActivityCreated; onClick and the OnclickService
		// listeners depend on it.
		activity = getActivity();

		// 个人中心的控件初始化一系列
		// 引用的布局外框
		layoutUser = (LinearLayout)v.findViewById(R.id.layout_user);
		// 引用个人头像图标的ID控件
		imgUserPhoto = (SmartImageView)v.findViewById(R.id.img_userPhoto);
		// 登录后个人信息布局
		layoutUserInfo = (LinearLayout)v.findViewById(R.id.layout_userInfo);
		// 登录后填入的用户名的控件
		txtUserName = (TextView)v.findViewById(R.id.txt_userName);
		// 登录后填入的手机号的控件
		txtUserPhone = (TextView)v.findViewById(R.id.txt_userPhone);
		// 未登录时的登录入口
		layoutUserLogin = (LinearLayout)v.findViewById(R.id.layout_userLogin);
		// 登录后按钮展示布局
		layoutUserManager = (LinearLayout)v.findViewById(R.id.layout_userManager);
		// 历史查询布局
		layoutBreakHistoricalinquiry = (LinearLayout)v.findViewById(R.id.layout_breakHistoricalinquiry);
		// 引用绑定的通用卡
		layoutMyjdspay = (LinearLayout)v.findViewById(R.id.layout_myjdspay);
		// 引用代金券
		layoutCashvoucher = (LinearLayout)v.findViewById(R.id.layout_cashvoucher);
		// 引用设置的小图标
		imgSetting = (ImageView)v.findViewById(R.id.img_setting);
		// 引用客服中心
		layoutCustomService = (LinearLayout)v.findViewById(R.id.layout_customService);

		// The id keeps the "lauout" spelling and has to match the layout resource exactly.
		lauoutUserFeedback = (LinearLayout)v.findViewById(R.id.lauout_userFeedback);

		txtServiceNum = (TextView)v.findViewById(R.id.txt_serviceNum);

		layoutMaunal = (LinearLayout)v.findViewById(R.id.layout_manual);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_personalcenter, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 引用页面的控件
		assignViews(rootView);

		// Created after assignViews so that activity is already set.
		service = new UserService(activity);

		// 点击图标，传入用户登录页面
		layoutUserLogin.setOnClickListener(new OnclickService(activity,0));
		// 点击图片，传入个人相关信息
		layoutUser.setOnClickListener(new OnclickService(activity,4));
		// 点击历史查询按钮，进入历史查询页面

		layoutBreakHistoricalinquiry.setOnClickListener(this);

		// 点击我的绑卡信息
		layoutMyjdspay.setOnClickListener(new OnclickService(activity,15));

		imgSetting.setOnClickListener(new OnclickService(activity,10));

		//点击客服中心
		layoutCustomService.setOnClickListener(this);

		layoutMaunal.setOnClickListener(this);

		lauoutUserFeedback.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		// 判断用户是否已经登录
		User user = service.getUser();
		// 当用户信息不为空时，默认为已经登录，登录后的引导页面
		if(user != null){
			// 取得用户头像
			String photoSrc = user.getPhoto();
			HashMap<String,String> hashMap = new HashMap<>();
			hashMap.put("account",user.getUsername());
			if(photoSrc != null && !"".equals(photoSrc)){
				// 设置用户头像
				imgUserPhoto.setImageUrl(photoSrc);
			}
			// 设置用户姓名
			txtUserName.setText(user.getUsername());
			// 设置用户显示的手机号
			txtUserPhone.setText(user.getMobile());

			// All three layouts are set on every resume, so moving between logged-in and
			// logged-out states never leaves a stale section visible.
			layoutUserLogin.setVisibility(View.GONE);
			layoutUserInfo.setVisibility(View.VISIBLE);
			layoutUserManager.setVisibility(View.VISIBLE);

			// 每隔时间查询一次登录的接口
			Date startTime = DateUtil.stringToDate(user.getLoadtime(),"yyyy-MM-dd HH:mm:ss");
			Date endTime = new Date();
			// The 2 selects the unit DateUtil.timeInterval measures in. An interval of 9 skips the
			// login, while 10 or more starts it.
			long interval = DateUtil.timeInterval(startTime,endTime,2);

			if(interval >= 10){
				//不能太频繁的自动登录
				UserLoginTask loginTask = new UserLoginTask(activity);
				loginTask.setUserName(user.getUsername());
				loginTask.setPassWord(user.getPassword());
				// A flag of 1 marks the login as automatic rather than typed by the user.
				loginTask.setIsAutomatic(1);//自动登录
				loginTask.execute();
			}

		}
		// 当用户信息为空时，默认为未登录
		else {
			// 设置用户头像默认
			imgUserPhoto.setImageResource(R.drawable.head);
			// 隐藏用户信息设置
			layoutUserInfo.setVisibility(View.GONE);
			layoutUserManager.setVisibility(View.GONE);
			// 显示用户登录选项
			layoutUserLogin.setVisibility(View.VISIBLE);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// confirm the call.
			case R.id.layout_customService:
				// 拨打电话的意图
				Intent intentP = new Intent();
				// 说明为拨打电话
				intentP.setAction(Intent.ACTION_DIAL);
				// 设置拨打电话的号码
				intentP.setData(Uri.parse("tel:4000000000"));
				// 活动开始
				startActivity(intentP);
				// 切换时的动画
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;

			case R.id.layout_breakHistoricalinquiry:
				// 判断用户是否登录
				if(getUser() != null){
					Intent intentBreak = new Intent(getActivity(),BreakHistInquryActivity.class);
					startActivity(intentBreak);
				}
				// 没有的话，还是登录页面
				else {
					Intent intent = new Intent(activity, UserActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				break;

			case R.id.lauout_userFeedback:
				// 意见反馈，需要登录
				if(getUser() != null){
					startActivity(new Intent(getActivity(),Ideas.class));
				}
				else {
					startActivity(new Intent(activity, UserActivity.class));
				}
				// The slide transition applies to whichever screen the feedback branch started.
				activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;

			case R.id.layout_manual:
				Intent intent = new Intent(getActivity(),Manual.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				break;
		}
	}

	// 获得当前的用户信息——登录用户的相关
	private User getUser() {
		// A new UserService on the application context is created for each click, so this reads
		// the user stored at click time.
		UserService service = new UserService(activity.getApplicationContext());
		return service.getUser();
	}
}
