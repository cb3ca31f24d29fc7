/*
 * Shows the signed-in user's maintenance orders in a pull-to-refresh list, optionally filtered by
 * a status string passed in the launching intent. onCreate sets up the list and requests the first
 * page through HttpLoad, which hands the page, row count and account to MaintainOrderTask along
 * with the handler. The reply comes back to the handler as a message, and initMainOrder turns its
 * JSON body into MaintainOrder objects in dataList, the list the adapter shows. The page field is
 * shared by the refresh and load-more callbacks and initMainOrder, which clears the list only when
 * page is 1. Tapping a row opens OrderDetailsActivity with that order.
 */
package com.velvilia.tran.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.Consumer;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.order.adapter.OrderQueryAdapter;
import com.velvilia.tran.order.task.MaintainOrderTask;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout layoutBack,layout_blank;
	private XListView listOrder;
	private TextView mainTopText,topText;
	private RelativeLayout titleText;
	private OrderQueryAdapter orderQueryAdapter;
	private ArrayList<MaintainOrder> dataList;
	/**
	 * Current page, starting at 1; refresh resets it to 1 and load-more increments it before
	 * requesting.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server; initMainOrder also compares the returned count with it to
	 * decide whether more pages exist.
	 */
	private int rows = 10;
	/**
	 * Order array from the most recently parsed response, checked after parsing to decide whether
	 * to turn off load-more.
	 */
	private JSONArray orderArr;
	private CheckNetWork checkNetWork;
	/**
	 * Order status filter from the intent extras, also handed to the adapter; it stays null when
	 * the intent has no extras.
	 */
	private String status=null;
	private MaintainOrder maintainOrder;
	private final static int UPBUSINES = 0;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private Boolean flag = true;

	/**
	 * Receives the task's reply on the main thread. Only messages with what UPBUSINES and bundle
	 * code 1 are handled, and the body is parsed only when head.rspCode is "0". A JSON error is
	 * printed and the list stays unchanged.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data;
			String rspData;
			JSONObject jsonObject;
			String rspCode;
			switch (msg.what) {
			case UPBUSINES:
				data = msg.getData();
				switch (data.getInt("code")) {
				case 1:
					Log.i("sjy", "订单22222：" + data.getString("data"));
					rspData = data.getString("data");
					try {
						jsonObject = new JSONObject(rspData);
						JSONObject head = jsonObject.getJSONObject("head");
						rspCode = head.getString("rspCode");
						if ("0".equals(rspCode)) {
							initMainOrder(jsonObject.getJSONArray("body"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}

		}
	};
	private void assignViews() {
		checkNetWork = new CheckNetWork(this);
		layout_blank = (LinearLayout) findViewById(R.id.layout_blank);
		titleText = (RelativeLayout) findViewById(R.id.title_text);
		mainTopText = (TextView) findViewById(R.id.main_topText);
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		listOrder = (XListView) findViewById(R.id.list_order);
		topText = (TextView) findViewById(R.id.main_topText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderquery);
		assignViews();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, status stays null, so no status filter is sent and the title keeps its
		// layout text.
		if (bundle!=null) {
			status = bundle.getString("status");
		}
		
		layoutBack.setOnClickListener(this);

		dataList = new ArrayList<MaintainOrder>();
		// The adapter gets the same dataList instance that initMainOrder fills.
		orderQueryAdapter = new OrderQueryAdapter(dataList, OrderQueryActivity.this,status);
		listOrder.setAdapter(orderQueryAdapter);
		listOrder.setEmptyView(layout_blank);
		listOrder.setPullLoadEnable(true);
		listOrder.setPullRefreshEnable(true);
		listOrder.setDividerHeight(0);
		CheckNetWork checkNetWork = new CheckNetWork(OrderQueryActivity.this);
		if (checkNetWork.isConnectToInternet()) {
			// The first request passes true as the task flag, while refresh and load-more pass
			// false. Rows appear only when the handler's reply reaches initMainOrder and
			// setDataList.
			HttpLoad(1, true);
			orderQueryAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(OrderQueryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}

		listOrder.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// After a 2 second delay, paging restarts at page 1 and load-more is re-enabled,
				// because an earlier short page may have turned it off. The page-1 reply then
				// clears dataList before adding to it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 1;
						listOrder.setPullLoadEnable(true);
						HttpLoad(1, false);
						orderQueryAdapter.notifyDataSetChanged();
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Advances page before the request so the reply is appended. For example,
						// after two load-mores the request asks for page 3 with 10 rows.
						page++;
						HttpLoad(page, false);
						Log.i("ldd", "Page:"+page+"rows:"+rows);
						orderQueryAdapter.notifyDataSetChanged();
						onLoad();
					}
				}, 2000);
			}
		});
		
		//对标题栏文字进行赋值
		if (status!=null) {
			Log.i("ldd", "status的值是多少："+status);
			// Maps status values 0, 1, 3 and -2 to a title; any other value leaves the title
			// unchanged.
			if (status.equals("0")) {
				topText.setText("待付款");
			}else if (status.equals("1")) {
				topText.setText("待服务");
			}else if (status.equals("3")) {
				topText.setText("待评价");
			}else if (status.equals("-2")) {
				topText.setText("退款");
			}
		}
		
		listOrder.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
	}

	/**
	 * 订单解析
	 * 
	 * @param jsonarray
	 */
	private void initMainOrder(JSONArray jsonarray) {
		// Page 1 replaces the list contents; later pages append to them.
		if (page == 1) {
			dataList.clear();
		}
		if (jsonarray.length() > 0) {
			Log.i("ldd", "jsonarray.length();;"+jsonarray.length());
			try {
				// Only the first body element is read, and its orderList holds this page's orders.
				JSONObject obj = jsonarray.getJSONObject(0);
				orderArr = obj.optJSONArray("orderList");
				Log.i("ldd", obj.toString());
				if (orderArr != null && orderArr.length() > 0) {
					for (int i = 0; i < orderArr.length(); i++) {
						JSONObject order = orderArr.getJSONObject(i);
						MaintainOrder mainorder = new MaintainOrder();
						mainorder.setOrderNo(order.optString("orderNo"));
						mainorder.setStatus(order.optString("status"));
						mainorder.setOrderId(order.optLong("id"));
						// An empty orderType defaults to 1. A non-numeric one throws, and the
						// catch below ends the loop, so later orders on this page are not added.
						String type = order.optString("orderType");
						if(StringUtil.isNotEmpty(type)){
							mainorder.setOrderType(Integer.parseInt(type));
						}else{
							mainorder.setOrderType(1);
						}
						mainorder.setPayPrice(order.optDouble("payPrice"));
						mainorder.setPartsNum(order.optString("componentNum"));
						mainorder.setServiceNum(order.optString("serviceNum"));
						mainorder.setBookingTime(order.optString("bookingTime"));
						mainorder.setMerchantName(order.optString("merchantName"));
						mainorder.setMerchantAddress(order.optString("merchantAddress"));
						mainorder.setMerchantPhone(order.optString("phoneNo"));
						
						//商家商户logo，商家名称
						Busines busines = new Busines();
						// Absent keys give empty strings, like the other optString calls.
						busines.setBusinesLogo(order.optString("merchantImage"));
						busines.setBusinesName(order.optString("merchantName"));
						mainorder.setBusines(busines);
						
						//取车码
						Consumer consumer = new Consumer();
						consumer.setConsumerStatus(order.optString("comsumerStatus"));
						consumer.setConsumerCode(order.optString("consumerCode"));
						mainorder.setConsumer(consumer);
						
						dataList.add(mainorder);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Example: with rows at 10, a page of 7 orders turns off load-more, while a full page of
		// 10 leaves it on. A null orderArr leaves the setting as it is.
		if (orderArr!=null && orderArr.length()<rows) {
			listOrder.setPullLoadEnable(false);
		}
		orderQueryAdapter.setDataList(dataList);
		Log.i("ldd", "dataList.size()::"+dataList.size());
	}

	@Override
	public void onItemClick(AdapterView<?> paret, View view, int position,
			long id) {
		// The list position is one ahead of dataList, so position 1 opens dataList element 0.
		MaintainOrder mainOrder = dataList.get(position - 1);
		if (mainOrder != null) {
			Intent intent = new Intent();
			intent.setClass(OrderQueryActivity.this, OrderDetailsActivity.class);
			intent.putExtra("mainOrder", mainOrder);
			startActivity(intent);
		}
	}

	/**
	 * 下拉刷新，上拉加载数据时设置时间
	 */

	private void onLoad() {
		// Ends both the refresh and the load-more indicator, since either callback calls this, and
		// stamps the current time as month-day hour:minute.
		listOrder.stopRefresh();
		listOrder.stopLoadMore();
		listOrder.setRefreshTime("" + dateFormat.format(new Date(System.currentTimeMillis())));
	}
	
	public void HttpLoad(int page,boolean flag){
		HashMap<String, String> params = new HashMap<String, String>();
		User user = new UserService(OrderQueryActivity.this).getUser();
		// Without a stored user, no request is made and the list keeps its current rows.
		if (user != null) {
			// No status is sent when it is null or empty.
			if (StringUtil.isNotEmpty(status)) {
				params.put("status", status);
			}
			params.put("page", ""+page);
			params.put("rows", "" + rows);
			params.put("role", "0");
			params.put("account", user.getUsername());
			// The task is given handler, whose handleMessage acts only on UPBUSINES messages.
			new MaintainOrderTask(OrderQueryActivity.this,handler,flag).execute(params);
		}
	}
}
