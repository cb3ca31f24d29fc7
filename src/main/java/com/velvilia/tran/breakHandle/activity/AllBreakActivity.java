/*
 * Lists the traffic violation records for one vehicle passed in as the serializable "vehiclebreak"
 * extra. onCreate sets the plate as the title, attaches an adapter over breakList and starts
 * AllCarBreakTask. The task answers through handler with what WZCX and a bundle holding "code" and
 * "data". The handler parses the JSON, keeps only records flagged jkbj "1" and hands them to the
 * adapter. Empty or error responses show an alert, and dismissing any alert closes the activity.
 * Pull-to-refresh reruns the task after a two-second delay.
 */
package com.velvilia.tran.breakHandle.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.adapter.AllBreakAdapter;
import com.velvilia.tran.breakHandle.task.AllCarBreakTask;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllBreakActivity extends FragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * 标记违章查询
	 */
	public static final int WZCX = 0;
	/**
	 * 顶部标题内容
	 */
	private TextView topText;
	/**
	 * 返回按钮
	 */
	private ImageButton layoutBack;
	/**
	 * 列表
	 */
	private XListView xListView;
	private LinearLayout layoutBlank;
	/**
	 * 存储车辆违章
	 */
	private ArrayList<Vehiclebreak> breakList;
	private AllBreakAdapter allBreakAdapter;
	/**
	 * Formats the "last refreshed" label in onLoad as month-day and hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private TranAlert tranAlert;
	private Vehicle vehicle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allbreak);

		Bundle bundle = this.getIntent().getExtras();
		// Views, listeners and the first query are set up only when extras were passed; otherwise
		// the screen stays unconfigured and only a log line is written.
		if (bundle != null) {
			vehicle = (Vehicle) bundle.getSerializable("vehiclebreak");
			Log.i("ldd","车牌号码："+vehicle.toString());
			xListView = (XListView) findViewById(R.id.xListView);
			layoutBack = (ImageButton) findViewById(R.id.blackBut);
			topText = (TextView) findViewById(R.id.topText);
			layoutBack.setOnClickListener(this);

			xListView.setPullRefreshEnable(true);
			// 不允许加载更多
			xListView.setPullLoadEnable(false);
			xListView.setXListViewListener(this);
			xListView.setDividerHeight(20);

			// 设置头部文字
			topText.setText(vehicle.getHphm().toUpperCase());

			new AllCarBreakTask(this, handler, true).execute(vehicle);
			breakList = new ArrayList<Vehiclebreak>();
			allBreakAdapter = new AllBreakAdapter(this, breakList);
			xListView.setAdapter(allBreakAdapter);
		}else{
			Log.i("ldd", "数据没有传过来");
		}

	}

	/**
	 * 查询网络的连接情况
	 * 
	 * @return 网络是否已连接
	 */
	private boolean networkStatus() {
		boolean isStatus = false;
		ConnectivityManager conn = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = conn.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isConnected())
			isStatus = true;
		return isStatus;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click closes the screen;
		// the zoom transition applies to the exit because it is set right after finish.
		finish();
		// 退出时使用缩放动画
		this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	public void onRefresh() {
		// After 2000 ms a new task runs with the application context and its third flag set to
		// false; the header is stopped right after the task is started, and the list changes when
		// handler receives the result.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new AllCarBreakTask(getApplicationContext(), handler, false)
						.execute(vehicle);
				allBreakAdapter.notifyDataSetChanged();
				onLoad();

			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Stops both the pull header and the load-more footer, then stamps the current time as the
	 * refresh time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(""
				+ dateFormat.format(new Date(System.currentTimeMillis())));

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// 每次清空集合中的数据
			breakList.clear();
			switch (msg.what) {
			case WZCX:
				// Bundle code 0 only logs the failure; code 1 carries the raw response JSON under
				// "data".
				int code = b.getInt("code");
				switch (code) {
				case 0:
					Log.i("ldd", "违章处罚查询失败");
					break;
				case 1:
					// 将查询到的json数据处理
					String json = b.getString("data");

					Log.i("ldd", "违法查询结果：：：" + json);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						// The server's own "code" is compared as a string: "0" means "message" is
						// an array of records, "7" and "13" mean "message" is text shown as it is,
						// and any other code shows a generic failure.
						if ("0".equals(jsonObject.getString("code"))) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("message");

							if (jsonArray.length() > 0) {
								// Example: three entries with jkbj "1", "0" and "1" add two
								// Vehiclebreak objects; the entry whose jkbj is "0" is skipped.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject breakJson = jsonArray
											.getJSONObject(i);
									Vehiclebreak vehiclebreak = new Vehiclebreak();
									// Only entries whose jkbj is "1" are filled and added.
									// optString gives "" and optInt gives 0 for missing keys.
									String jkbj = breakJson.optString("jkbj");
									if ("1".equals(jkbj)) {
										vehiclebreak.setWfsj(breakJson
												.optString("wfsj"));
										vehiclebreak.setFkje(breakJson
												.optString("fkje"));
										vehiclebreak.setXh(breakJson
												.optString("xh"));
										vehiclebreak.setWfxw(breakJson
												.optString("wfxw"));
										vehiclebreak.setFxjgmc(breakJson
												.optString("fxjgmc"));
										vehiclebreak.setWztype(breakJson
												.optString("wztype"));
										vehiclebreak.setWfdz(breakJson
												.optString("wfdz"));
										vehiclebreak.setWfjfs(breakJson
												.optInt("wfjfs"));
										vehiclebreak.setWfdd(breakJson
												.optString("wfdd"));
										vehiclebreak.setWfms(breakJson
												.optString("wfms"));
										vehiclebreak.setWfnr(breakJson
												.optString("wfnr"));
										breakList.add(vehiclebreak);
									}

								}
								// The array had entries, but none passed the jkbj filter, so the
								// user gets the same no-records alert as for an empty array.
								if (breakList.size() == 0) {
									tranAlert = new TranAlert(AllBreakActivity.this);
									tranAlert.setTitle("系统提示");
									tranAlert.setMessage("该车辆暂没有违章记录");
									tranAlert.setButton("确定",
											new DialogClick(0));
									tranAlert.show();
								}
								allBreakAdapter.setDataList(breakList);
							} else {
								tranAlert = new TranAlert(AllBreakActivity.this);
								tranAlert.setTitle("系统提示");
								tranAlert.setMessage("该车辆暂没有违章记录");
								tranAlert.setButton("确定",
										new DialogClick(0));
								tranAlert.show();
							}

						} else if ("7".equals(jsonObject.getString("code"))) {
							String meaager = jsonObject.getString("message");
							tranAlert = new TranAlert(AllBreakActivity.this);
							tranAlert.setTitle("系统提示");
							tranAlert.setMessage(meaager);
							tranAlert.setButton("确定", new DialogClick(0));
							tranAlert.show();
						} else if ("13".equals(jsonObject.getString("code"))) {
							String meaagerr = jsonObject.getString("message");
							tranAlert = new TranAlert(AllBreakActivity.this);
							tranAlert.setTitle("系统提示");
							tranAlert.setMessage(meaagerr);
							tranAlert.setButton("确定", new DialogClick(0));
							tranAlert.show();
						} else {
							tranAlert = new TranAlert(AllBreakActivity.this);
							tranAlert.setTitle("系统提示");
							tranAlert.setMessage("查询失败");
							tranAlert.setButton("确定", new DialogClick(0));
							tranAlert.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						tranAlert = new TranAlert(AllBreakActivity.this);
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("查询失败");
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();
					}
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Every alert in this activity uses code 0, so dismissing any of them also closes the screen.
	 */
	private class DialogClick implements View.OnClickListener {
		private int sum;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View v) {
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				finish();
				break;
			}
		}
	}
}
