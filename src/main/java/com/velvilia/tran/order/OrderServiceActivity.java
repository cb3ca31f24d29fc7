/*
 * Shows one maintenance order across two tabs, an order status page and an order detail page, each
 * held in its own fragment inside content_View. onCreate takes the MaintainOrder passed by the
 * caller and sends its order number, id and consumer code to OrderDetailTask, whose reply reaches
 * the handler. On a successful reply, initOrderDetail writes merchant, price, service, parts,
 * status and evaluation data into that same maintainOrder, and the handler then shows the status
 * fragment. MyOnClickListener switches tabs by showing one fragment and hiding the other. On a
 * fragment's first add it passes maintainOrder as the argument, and it records the chosen tab in
 * shared preferences.
 */
package com.velvilia.tran.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.Evaluation;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.maintain.model.Service;
import com.velvilia.tran.maintain.model.Status;
import com.velvilia.tran.order.fragment.DetailsFragment;
import com.velvilia.tran.order.fragment.StatusFragment;
import com.velvilia.tran.order.task.OrderDetailTask;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderServiceActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageButton btnBack;
	private TextView txtOrderStatus;
	private TextView txtOrderDetail;
	private ImageView ivIndexStatus;
	private ImageView ivIndexDetail;
	private LinearLayout indexContent;
	private LinearLayout contentView;
	private ViewPager viewPager;
	private List<View> lists = new ArrayList<View>();
	private DetailsFragment detailsFragment;
	private StatusFragment statusFragment;
	/**
	 * Preferences file tranAppConfig, where the tab listener stores the selected tab under the key
	 * jump.
	 */
	private SharedPreferencesHelper sharedPHelper;
	/**
	 * The order received from the intent; parsed detail is written into this object, which is
	 * handed to both fragments.
	 */
	private MaintainOrder maintainOrder;

	private final static int UPBUSINES = 0;

	/**
	 * Handles the detail reply. Only what UPBUSINES with code 1 and head.rspCode "0" parses the
	 * body and switches to the status tab. Other codes, or a JSON error, leave content_View as it
	 * was.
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
					rspData = data.getString("data");
					Log.i("ldd", "订单详情111111111111：" + rspData.toString());
					try {
						jsonObject = new JSONObject(rspData);
						JSONObject head = jsonObject.getJSONObject("head");
						rspCode = head.getString("rspCode");
						if ("0".equals(rspCode)) {
							initOrderDetail(jsonObject.getJSONArray("body"));

							// Puts the tab headers in the status-selected state, matching tab 1 of
							// MyOnClickListener.
							ivIndexStatus.setVisibility(View.VISIBLE);
							ivIndexDetail.setVisibility(View.INVISIBLE);
							txtOrderStatus.setTextColor(getResources()
									.getColor(R.color.white));
							txtOrderDetail.setTextColor(getResources()
									.getColor(R.color.black));

							FragmentTransaction ft2 = getSupportFragmentManager()
									.beginTransaction();

							Bundle bundle = new Bundle();
							bundle.putSerializable("mainOrder", maintainOrder);
							// Arguments are set only while the fragment is not yet added; if the
							// user already opened it through the tab, its existing arguments stay.
							if (!statusFragment.isAdded()) {
								statusFragment.setArguments(bundle);
							}
							// replace removes whatever fragment sits in content_View, including
							// detailsFragment if it was added, and then adds statusFragment.
							ft2.replace(R.id.content_View, statusFragment);
							ft2.show(statusFragment);
							ft2.hide(detailsFragment);
							// The reply can arrive after the activity has saved its state, when a
							// plain commit would throw; this form commits anyway.
							ft2.commitAllowingStateLoss();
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
		// Both fragments are created once here and reused by the handler and the tab listener.
		detailsFragment = new DetailsFragment();
		statusFragment = new StatusFragment();

		btnBack = (ImageButton) findViewById(R.id.ib_back);
		txtOrderStatus = (TextView) findViewById(R.id.txt_orderStatus);
		ivIndexStatus = (ImageView) findViewById(R.id.iv_index_status);
		txtOrderDetail = (TextView) findViewById(R.id.txt_orderDetail);
		ivIndexDetail = (ImageView) findViewById(R.id.iv_index_detail);
		indexContent = (LinearLayout) findViewById(R.id.index_content);
		contentView = (LinearLayout) findViewById(R.id.content_View);

		// Index 1 selects the status tab and index 2 the detail tab.
		txtOrderStatus.setOnClickListener(new MyOnClickListener(1,
				OrderServiceActivity.this));
		txtOrderDetail.setOnClickListener(new MyOnClickListener(2,
				OrderServiceActivity.this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderservice);
		sharedPHelper = new SharedPreferencesHelper(
				getApplicationContext(), "tranAppConfig");
		assignViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			maintainOrder = (MaintainOrder) bundle.getSerializable("mainOrder");
		}

		// The caller must pass a MaintainOrder under mainOrder with a consumer set, because its
		// fields are read here without null checks.
		Log.d("ldd", "after===========" + maintainOrder.toString());
		String orderNo = maintainOrder.getOrderNo();
		String consumerCode = maintainOrder.getConsumer().getConsumerCode();
		Long orderId = maintainOrder.getOrderId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderNo", orderNo);
		params.put("orderId", "" + orderId);
		params.put("consumerCode", consumerCode);

		// The reply reaches handler, which parses it and opens the status tab.
		new OrderDetailTask(OrderServiceActivity.this, true, handler)
				.execute(params);

		btnBack.setOnClickListener(this);
	}

	/**
	 * 解析订单详情并放入对象中
	 * 
	 * @param jsonArray
	 */
	private void initOrderDetail(JSONArray jsonArray) {
		// Reads only the first body element. A missing order, serviceList, orderstatusList or
		// evaluationList key throws, and the catch skips every step after it, so those
		// maintainOrder fields keep their earlier values.
		if (jsonArray.length() > 0) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(0);

				JSONObject order = jsonObject.getJSONObject("order");
				Busines busines = new Busines();
				busines.setBusinesName(order.optString("merchantName"));
				busines.setAddress(order.optString("merchantAddress"));
				busines.setTelno(order.optString("merchantPhone"));
				busines.setBusinesLogo(order.optString("merchantImage"));
				busines.setPhone(order.optString("phoneNo"));
				busines.setName(order.optString("name"));
				Log.i("ldd", order.optString("name"));

				maintainOrder.setBusines(busines);
				maintainOrder.setOrderNo(order.optString("orderNo"));
				maintainOrder.setPayTime(order.optString("payTime"));
				maintainOrder.setStatus(order.optString("status"));
				maintainOrder.setSubmitTime(order.optString("submitTime"));
				maintainOrder.setOrderTotalPrice(order
						.optDouble("orderTotalPrice"));
				maintainOrder.setPayPrice(order.optDouble("payPrice"));

				// Services, parts and evaluations are stored only when their arrays are non-empty,
				// so empty arrays leave any lists the order already had. The status list below is
				// always replaced, possibly with an empty one.
				ArrayList<Service> serviceList = new ArrayList<Service>();
				JSONArray serviceArr = jsonObject.getJSONArray("serviceList");
				if (serviceArr.length() > 0) {
					for (int i = 0; i < serviceArr.length(); i++) {
						JSONObject serviceobj = serviceArr.getJSONObject(i);
						Service ser = new Service();
						ser.setServiceName(serviceobj.optString("serviceName"));
						ser.setServiceID(serviceobj.optLong("serviceId"));
						ser.setWorkPrice(serviceobj.optDouble("workHoursPrice"));
						serviceList.add(ser);
					}
					maintainOrder.setServiceList(serviceList);

					// 配件明细只在有服务项目时解析
					JSONArray suborderdetailArr = jsonObject
							.getJSONArray("suborderdetailList");
					Log.i("ldd", "状态的数据：：" + suborderdetailArr.toString());
					ArrayList<Parts> partsList = new ArrayList<Parts>();
					if (suborderdetailArr.length() > 0) {
						for (int i = 0; i < suborderdetailArr.length(); i++) {
							JSONObject partsObj = suborderdetailArr.getJSONObject(i);
							Parts part = new Parts();
							part.setPartsName(partsObj.optString("componentName"));
							part.setBrandName(partsObj.optString("componetBrand"));
							// A missing or non-numeric componentNum is read as 0.
							part.setComponentNum(partsObj.optInt("componentNum"));
							part.setPrice(partsObj.optDouble("dj"));
							part.setMerPrice(partsObj.optDouble("salePrice"));
							part.setPictureURL(partsObj.optString("url"));
							partsList.add(part);
						}

						maintainOrder.setPartsList(partsList);
					}
				}

				JSONArray orderstatusArr = jsonObject
						.getJSONArray("orderstatusList");
				ArrayList<Status> statusList = new ArrayList<Status>();
				// serviceArr is never null here, because getJSONArray returns a value or throws.
				// Statuses are parsed whenever the array is non-empty.
				if (serviceArr != null && orderstatusArr.length() > 0) {
					for (int y = 0; y < orderstatusArr.length(); y++) {
						JSONObject statusobj = orderstatusArr.getJSONObject(y);
						Status status = new Status();
						status.setDealTime(statusobj.optString("dealTime"));
						status.setRemarks(statusobj.optString("remarks"));
						status.setStatus(statusobj.optString("status"));
						status.setType(statusobj.optString("type"));
						status.setOrderId(statusobj.optInt("orderId"));
						statusList.add(status);
					}
				}
				maintainOrder.setStatusList(statusList);

				JSONArray evaluationArr = jsonObject
						.getJSONArray("evaluationList");
				ArrayList<Evaluation> evaluationList = new ArrayList<Evaluation>();
				// Only the first evaluation is kept, even when the array holds more entries.
				if (evaluationArr.length() > 0) {
					JSONObject evalObj = evaluationArr.getJSONObject(0);
					Evaluation evaluation = new Evaluation();
					evaluation.setType(evalObj.optInt("type"));
					evaluation.setId(evalObj.optLong("id"));
					evaluation.setLevel(evalObj.optString("level"));
					evaluation.setStatus(evalObj.optString("status"));
					evaluation.setText(evalObj.optString("text"));
					evaluation.setAccount(evalObj.optString("userName"));
					evaluation.setHeadImage(evalObj.optString("headImage"));
					evaluation.setTime(evalObj.optString("time"));
					evaluationList.add(evaluation);
					maintainOrder.setEvaluationList(evaluationList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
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
		}
	}

	// 得到此时应该显示哪个view的监听
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * Tab index, 1 for status and 2 for detail; any other value makes a click do nothing.
		 */
		private int index = 1;
		private Activity activity;

		public MyOnClickListener(int i, Activity activity) {
			index = i;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 1:
				// Records the selected tab under jump in tranAppConfig.
				sharedPHelper.putValue("jump", "1");
				ivIndexStatus.setVisibility(View.VISIBLE);
				ivIndexDetail.setVisibility(View.INVISIBLE);
				txtOrderStatus.setTextColor(getResources().getColor(
						R.color.white));
				txtOrderDetail.setTextColor(getResources().getColor(
						R.color.black));
				FragmentTransaction ft1 = getSupportFragmentManager()
						.beginTransaction();
				// An already added fragment is refreshed by calling its onResume directly.
				// Otherwise it receives maintainOrder as its argument and is added to content_View
				// for the first time.
				if (statusFragment.isAdded()) {
					statusFragment.onResume();
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("mainOrder", maintainOrder);
					statusFragment.setArguments(bundle);
					ft1.add(R.id.content_View, statusFragment);
				}

				// After the commit, only one of the two fragments is visible.
				ft1.show(statusFragment);
				ft1.hide(detailsFragment);
				ft1.commit();
				// The active tab becomes unclickable and the other clickable, so the same tab
				// cannot be selected twice in a row.
				txtOrderStatus.setClickable(false);
				txtOrderDetail.setClickable(true);
				break;

			case 2:
				// Same steps as tab 1, with the two fragments and headers swapped.
				sharedPHelper.putValue("jump", "2");
				ivIndexDetail.setVisibility(View.VISIBLE);
				ivIndexStatus.setVisibility(View.INVISIBLE);
				txtOrderDetail.setTextColor(getResources().getColor(
						R.color.white));
				txtOrderStatus.setTextColor(getResources().getColor(
						R.color.black));
				FragmentTransaction ftd = getSupportFragmentManager()
						.beginTransaction();
				if (detailsFragment.isAdded()) {
					detailsFragment.onResume();
				} else {

					Bundle bundle = new Bundle();
					bundle.putSerializable("mainOrder", maintainOrder);
					detailsFragment.setArguments(bundle);
					ftd.add(R.id.content_View, detailsFragment);
				}
				ftd.show(detailsFragment);
				ftd.hide(statusFragment);
				ftd.commit();
				txtOrderDetail.setClickable(false);
				txtOrderStatus.setClickable(true);
				break;
			}
		}
	}
}
