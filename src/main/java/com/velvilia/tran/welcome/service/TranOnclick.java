/*
 * Turns a click into one of many app actions, chosen by the integer code sum fixed when the
 * listener is built. Each constructor stores the activity and the code, plus whichever vehicle,
 * driver, URL or main view that code's case reads, and always creates a BlackService; fields a
 * constructor doesn't take stay null. On a click, onClick switches on the code. Depending on the
 * case it starts an activity with extras (often the stored user's username), starts a background
 * query task, shows a dialog, or clears the fragment back stack and switches the main fragment.
 */
package com.velvilia.tran.welcome.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.velvilia.tran.R;
import com.velvilia.tran.driver.activity.DriverActivity;
import com.velvilia.tran.driver.activity.DriverdetailActivity;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.index.WebActivity;
import com.velvilia.tran.options.activity.Ideas;
import com.velvilia.tran.options.activity.TransetnewsActivity;
import com.velvilia.tran.person.activity.BaseInfoActivity;
import com.velvilia.tran.person.activity.DefNumActivity;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.UserActivity;
import com.velvilia.tran.vehicle.activity.ShowVehicleActivity;
import com.velvilia.tran.vehicle.activity.VehicleActivity;
import com.velvilia.tran.vehiclebreak.VehiclebreakActivity;
import com.velvilia.tran.welcome.activity.CarActivity;
import com.velvilia.tran.welcome.activity.DrivActivity;
import com.velvilia.tran.welcome.adapter.AddPopWindow;
import com.velvilia.tran.welcome.adapter.MorePopWindow;
import com.velvilia.tran.welcome.task.CarBreakTask;
import com.velvilia.tran.welcome.task.DriverBreakTask;

public class TranOnclick implements View.OnClickListener {

	private FragmentActivity activity;
	/**
	 * Action code read by onClick. Cases exist for 1–16, 18–28 and 30–33, so any other value, such
	 * as 17 or 29, makes a click do nothing.
	 */
	private int sum;
	/**
	 * Reassigned by every navigating case, so it only ever holds the Intent of the latest click.
	 */
	private Intent intent;
	/**
	 * Read by codes 4, 5, 6, 7 and 26; it is null unless a Vehicle constructor was used, so those
	 * codes throw NullPointerException otherwise.
	 */
	private Vehicle vehicle;
	/**
	 * Read by codes 10 and 12; it is null unless a Driver constructor was used.
	 */
	private Driver driver;
	private MorePopWindow moreWindow;
	/**
	 * Read by codes 19, 21 and 22; each case builds its own string from it, leaving the field
	 * unchanged between clicks.
	 */
	private String url;
	private AddPopWindow addWindow;
	/**
	 * Built in every constructor from the activity and used only by code 25.
	 */
	private BlackService blackService;

	// 测试按钮用
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		// Button handler for the code 20 dialog; with an empty body, the button just closes the
		// dialog as AlertDialog does by default.
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};
	/**
	 * Handed to the query tasks of codes 7 and 12; only the constructors at 69 and 85 set it, so
	 * with other constructors the tasks get null.
	 */
	private View mainView;

	/**
	 * Suits codes that read no vehicle, driver or URL, e.g. 1, 3, 13–16, 18, 20, 23–25 and 30–33.
	 */
	public TranOnclick(FragmentActivity activity, int sum) {
		this.activity = activity;
		this.sum = sum;
		this.blackService = new BlackService(activity);
	}

	public TranOnclick(FragmentActivity activity, int sum, Vehicle vehicle) {
		this.activity = activity;
		this.sum = sum;
		this.vehicle = vehicle;
		this.blackService = new BlackService(activity);
	}

	public TranOnclick(FragmentActivity activity, int sum, Vehicle vehicle,
			View mainView) {
		this.activity = activity;
		this.sum = sum;
		this.vehicle = vehicle;
		this.mainView = mainView;
		this.blackService = new BlackService(activity);
	}

	public TranOnclick(FragmentActivity activity, int sum, Driver driver) {
		this.activity = activity;
		this.sum = sum;
		this.driver = driver;
		this.blackService = new BlackService(activity);
	}

	public TranOnclick(FragmentActivity activity, int sum, Driver driver,
			View mainView) {
		this.activity = activity;
		this.sum = sum;
		this.driver = driver;
		this.mainView = mainView;
		this.blackService = new BlackService(activity);
	}

	public TranOnclick(FragmentActivity activity, int sum,
			MorePopWindow moreWindow) {
		this.activity = activity;
		this.sum = sum;
		this.moreWindow = moreWindow;
		this.blackService = new BlackService(activity);
	}

	public TranOnclick(FragmentActivity activity, int sum,
			AddPopWindow addWindow) {
		this.activity = activity;
		this.sum = sum;
		this.addWindow = addWindow;
		this.blackService = new BlackService(activity);
	}

	public TranOnclick(FragmentActivity activity, int sum, String url) {
		this.activity = activity;
		this.sum = sum;
		this.url = url;
		this.blackService = new BlackService(activity);
	}
	
	public TranOnclick(FragmentActivity activity, int sum, AddPopWindow addWindow, String url) {
		this.activity = activity;
		this.sum = sum;
		this.addWindow = addWindow;
		this.url = url;
		this.blackService = new BlackService(activity);
	}

	@Override
	public void onClick(View v) {
		// Every case looks up what it needs at click time, so each click reflects the current
		// stored user.
		switch (sum) {
		case 1:
			// 进入个人中心(UserActivity)
			intent = new Intent(activity, UserActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case 2:
			// 创建新建点击事件的pop菜单栏
			MorePopWindow morePopWindow = new MorePopWindow(activity);
			morePopWindow.showPopupWindow(v);
			break;
		case 3:
			intent = new Intent(activity, VehicleActivity.class);
			// The username comes from a fresh UserService lookup on each click; if that lookup
			// returns null, this line throws NullPointerException.
			intent.putExtra("username", getUser().getUsername());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		case 4:
			intent = new Intent(activity, ShowVehicleActivity.class);
			intent.putExtra("username", getUser().getUsername());
			// The id is sent as a String extra, so the receiving activity must read it with
			// getStringExtra.
			intent.putExtra("vehicleid", String.valueOf(vehicle.getId()));
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 5:
			intent = new Intent(activity, ShowVehicleActivity.class);
			intent.putExtra("username", getUser().getUsername());
			intent.putExtra("vehicleid", String.valueOf(vehicle.getId()));
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 6:
			intent = new Intent(activity, VehiclebreakActivity.class);
			// The vehicle's hpzl and hphm values are passed under keys of the same names.
			intent.putExtra("hpzl", vehicle.getHpzl());
			intent.putExtra("hphm", vehicle.getHphm());
			intent.putExtra("username", getUser().getUsername());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 7:
			// 车辆违章查询
			new CarBreakTask(activity, vehicle, mainView).execute();
			break;
		case 8:
			intent = new Intent(activity, DriverdetailActivity.class);
			intent.putExtra("username", getUser().getUsername());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 9:
			intent = new Intent(activity, DriverdetailActivity.class);
			intent.putExtra("username", getUser().getUsername());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 10:
			intent = new Intent(activity, DriverActivity.class);
			intent.putExtra("username", getUser().getUsername());
			// The driver's getDriversfzmhm value is sent under the key "jszh", not under its own
			// field name.
			intent.putExtra("xm", driver.getXm());
			intent.putExtra("jszh", driver.getDriversfzmhm());
			intent.putExtra("dabh", driver.getDabh());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 11:
			intent = new Intent(activity, DriverActivity.class);
			intent.putExtra("username", getUser().getUsername());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 12:
			// 驾驶证查询
			new DriverBreakTask(activity, driver, mainView).execute();
			break;
		case 13:
			// 进入用户基本资料(BaseInfoActivity)
			intent = new Intent(activity, BaseInfoActivity.class);
			intent.putExtra("username", getUser().getUsername());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 14:
			// 进入提建议功能
			intent = new Intent(activity, Ideas.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 15:
			// 进入用户信息-->消息功能
			intent = new Intent(activity, TransetnewsActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 16:
			// 切换至俱乐部
			/* 清除所有的已显示的fragment */
			activity.getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			new FragmentRedirect(activity).redirectClubs();
			break;
		case 18:
			// 进入修改默认号码
			intent = new Intent(activity, DefNumActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		// A copy of the url field is built on each click: "[value]" is replaced by the AdParment
		// value, then the stored user's province name is appended.
		case 19:
			// 活动页面，url带上参数和省份
			String pageUrl = url.replace("[value]", new AdParment(activity).getParment());
			UserService userService= new UserService(activity.getApplicationContext());
			// The appended "&province=" only forms a valid query when url already contains "?".
			pageUrl += "&province="+ userService.getUser().getPname();
			intent = new Intent(activity, WebActivity.class);
			intent.putExtra("url", pageUrl);
			intent.putExtra("title", "活动");
			activity.startActivity(intent);
			break;
		case 20:
			// 发现页面的电子地图（无跳转只写了测试按钮）
			android.app.AlertDialog dialog = new AlertDialog.Builder(activity)
					.create();
			// 设置对话框标题
			dialog.setTitle("温馨提示");
			// 设置对话框消息
			dialog.setMessage("956122技术团队正在为您完善该功能，敬请期待...");
			// 添加选择按钮并注册监听
			dialog.setButton("确定", listener);
			// 显示对话框
			dialog.show();
			break;
		case 21:
			// 打开网页
			intent = new Intent(activity, WebActivity.class);
			intent.putExtra("url", url);
			// The title is the four-letter text "null", not a null reference.
			intent.putExtra("title", "null");
			activity.startActivity(intent);
			break;
		// Same as case 21, but "[value]" is filled first, afresh on each click.
		case 22:
			// 打开网页，url带上参数
			intent = new Intent(activity, WebActivity.class);
			// replace returns a new string, so the url field keeps "[value]" for the next click.
			intent.putExtra("url", url.replace("[value]", new AdParment(activity).getParment()));
			intent.putExtra("title", "null");
			activity.startActivity(intent);
			break;
		case 23:
			// 进入车辆管理(CarActivity)
			intent = new Intent(activity, CarActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 24:
			// 进入DrivActivity
			intent = new Intent(activity, DrivActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 25:
			// All the work is delegated to the BlackService made at construction.
			blackService.blackMain();
			break;
		case 26:
			intent = new Intent(activity, ShowVehicleActivity.class);
			intent.putExtra("username", getUser().getUsername());
			intent.putExtra("vehicleid", String.valueOf(vehicle.getId()));
			// Matches codes 4 and 5 but adds the int extra "index" = 1.
			intent.putExtra("index", 1);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 27:
			intent = new Intent(activity, VehicleActivity.class);
			intent.putExtra("username", getUser().getUsername());
			// Matches code 3 but adds the int extra "index" = 1.
			intent.putExtra("index", 1);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade,R.anim.hold);
			break;
		case 28:
			intent = new Intent(activity, DriverdetailActivity.class);
			intent.putExtra("username", getUser().getUsername());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 30:
			// 切换至服务主页
			/* 清除所有的已显示的fragment */
			activity.getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			new FragmentRedirect(activity).redirectFuwu();
			break;
		case 31:
			// 切换至首页
			/* 清除所有的已显示的fragment */
			activity.getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			new FragmentRedirect(activity).redirectMain();
			break;
		case 32:
			// 切换至我的
			/* 清除所有的已显示的fragment */
			activity.getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			new FragmentRedirect(activity).redirectMy();
			break;
		case 33:
			// 切换至消息
			/* 清除所有的已显示的fragment */
			activity.getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			new FragmentRedirect(activity).redirectMessage();
			break;
		}
	}

	/**
	 * Builds a UserService on the application context on every call, so no user is cached in this
	 * object and edits to the stored user show on the next click.
	 */
	private User getUser() {
		UserService userService = new UserService(activity
				.getApplicationContext());
		return userService.getUser();
	}
}
