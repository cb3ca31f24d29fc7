/*
 * Shows the stored driver's violation list in a pull-to-refresh list. On creation it reads the
 * cached record for the driver's ID number and parses its stored detail text. A pull refresh
 * starts UpdataLincesebreak, whose end message carries fresh JSON that replaces the list and the
 * shown refresh time. The adapter is created lazily, either from a non-empty cache or from the
 * first successful refresh. Without a stored driver or a network connection, a refresh only stops
 * the indicator.
 */
package com.velvilia.tran.breakHandle.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.adapter.LincesebreakAdapter;
import com.velvilia.tran.breakHandle.model.Driverbreak;
import com.velvilia.tran.breakHandle.services.LinceseService;
import com.velvilia.tran.breakHandle.task.UpdataLincesebreak;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.LinceseBLModel;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.DriverbreakService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 驾驶人违法
 **/
public class LincesebreakActivity extends FragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Formats the refresh time shown after a live update; it is used only inside the handler on
	 * the activity's thread.
	 */
	private final static SimpleDateFormat formatDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private View netStatus;
	private XListView xListView;
	private LincesebreakAdapter adapter;
	// 违法列表
	private List<Driverbreak> driverbreakList = new ArrayList<Driverbreak>();
	private ImageButton blackBut;
	// 已查询
	private LinceseBLModel linceseBLModel;
	private DriverbreakService breakService;
	private DriverService driverService;
	private LinceseService linceseService;
	// 驾驶证
	private Driver driver;

	// 与网络交互
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonData = "";
			switch (msg.what) {
			// Only what == 1 with status == 1 updates the list. Any other status only stops the refresh indicator.
			case UpdataLincesebreak.UP_END:
				Bundle bundle = msg.getData();
				int status = bundle.getInt("status");
				switch (status) {
				case UpdataLincesebreak.UP_SUCCESS:
					jsonData = bundle.getString("jsonData");
					
					// The parsed list replaces the field as a whole and is then handed to the
					// adapter.
					driverbreakList = linceseService.getDriverbreakList(jsonData);

					// 首次加载时列表可能还没有适配器
					if (adapter == null) {
						// Needed when onCreate found no cached entries and so never created an
						// adapter.
						adapter = new LincesebreakAdapter(LincesebreakActivity.this);
						xListView.setAdapter(adapter);
					}
					adapter.setDriverbreakList(driverbreakList);

					// 设置刷新时间
					String dataTime = formatDate.format(new Date(System.currentTimeMillis()));
					xListView.setRefreshTime(dataTime);
					// stopRefresh is called for every status of the end message, so the pull
					// indicator stops whether or not the update succeeded.
					xListView.stopRefresh();

					break;

				default:
					xListView.stopRefresh();
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lincesebreak);
		this.initialize();

		// 设置下拉刷新回弹效果
		xListView.setPullRefreshEnable(true);
		// Loading more is disabled, which is why onLoadMore does nothing.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		xListView.setDividerHeight(16); // 设置列表项之间的间隔

		// 查询出驾驶人
		if (driver != null) {
			// The cached record is keyed by the driver's ID number. The list appears here only
			// when it holds at least one entry; otherwise the adapter stays null until a refresh
			// succeeds.
			linceseBLModel = breakService.getDriverBreak(driver
					.getDriversfzmhm());
			if (linceseBLModel != null) {
				
				driverbreakList = linceseService.getDriverbreakList(linceseBLModel
						.getJszwf_detail());

				if (driverbreakList != null && driverbreakList.size() > 0) {
					adapter = new LincesebreakAdapter(this);
					adapter.setDriverbreakList(driverbreakList);
					xListView.setAdapter(adapter);

					// Shows the cache's stored update time rather than the current time.
					xListView.setRefreshTime(linceseBLModel.getJszwf_gxsj());
				}
			}
		}

		blackBut.setOnClickListener(this);
	}

	// 初始化方法
	private void initialize() {
		driverService = new DriverService(this);
		breakService = new DriverbreakService(this);
		linceseService = new LinceseService();
		netStatus = findViewById(R.id.networkStatus);
		xListView = (XListView) this.findViewById(R.id.xListView);
		blackBut = (ImageButton) this.findViewById(R.id.blackBut);
		// Read once, so a driver added later is not seen by onRefresh until the activity is
		// created again.
		driver = driverService.getDriver(); // 驾驶证
	}

	// 按钮点击事件
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			this.finish();
			break;
		default:
			break;
		}
	}

	// 下拉刷新数据
	public void onRefresh() {
		if (this.networkStatus()) {
			netStatus.setVisibility(View.GONE);
			if (driver != null) {
				UpdataLincesebreak updataLincesebreak = new UpdataLincesebreak(
						this, handler, driver);
				// No arguments are passed; the task gets the driver through its constructor.
				updataLincesebreak.execute(new String[0]);
			} else {
				// Without a driver there is nothing to query, so the indicator is stopped at once.
				xListView.stopRefresh();
			}
		} else {
			xListView.stopRefresh();
			TextView link = (TextView) netStatus.findViewById(R.id.notLinkText);
			link.setText("当前网络不可用，请检查您的网络设置。");
			netStatus.setVisibility(View.VISIBLE);
		}
	}

	public void onLoadMore() {
	}

	// 判断网络状态
	private boolean networkStatus() {
		boolean netSatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			netSatus = true;
		}
		return netSatus;
	}
	
	@Override
	public void onBackPressed() {
		FragmentManager fm = this.getSupportFragmentManager();
		// Fragments on the back stack are popped first, and the activity finishes only when
		// nothing was popped.
		if (!fm.popBackStackImmediate()) {
			this.finish();
		}
	}
}
