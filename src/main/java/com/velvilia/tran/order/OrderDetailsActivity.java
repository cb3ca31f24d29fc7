/*
 * Shows one maintenance order in two pager tabs, a status page and a details page. onCreate reads
 * the serialized order from the intent extras and starts OrderDetailTask with the order number, id
 * and consumer code, handing it the handler. On a successful reply the handler parses the body
 * into the shared maintainOrder and passes the updated order to both fragments. Only then does it
 * give the ViewPager its adapter. Tab clicks and page swipes keep the indicator images and tab
 * text colours in step with the current page.
 */
package com.velvilia.tran.order;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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
import com.velvilia.tran.order.adapter.ViewPagerAdapter;
import com.velvilia.tran.order.fragment.DetailsFragment;
import com.velvilia.tran.order.fragment.StatusFragment;
import com.velvilia.tran.order.task.OrderDetailTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	/**
	 * Value of msg.what the handler acts on; any other value is ignored.
	 */
	private static final int UPBUSINES = 0;

	private TextView txtOrderStatus; // 订单状态状态文本
	private TextView txtOrderDetail; // 订单详情文本
	private ImageView ivIndexStatus; // 标识图片
	private ImageView ivIndexDetail; // 标识图片
	private ImageButton btnBack;
	private LinearLayout indexContent; // 标签内容
	private ViewPager viewPager;

	private DetailsFragment detailsFragment;
	private StatusFragment statusFragment;

	/**
	 * Horizontal shift for the indicator image, set by InitImage.
	 */
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;

	/**
	 * Filled first from the intent extras and then overwritten field by field by initOrderDetail.
	 */
	private MaintainOrder maintainOrder;//由前端显示的订单
	// 显示订单信息的视图
	private ArrayList<Fragment> lists = new ArrayList<Fragment>();

	private LinearLayout contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderservice);
		assignViews();
		// Arguments set here are replaced later in the handler with a bundle holding the parsed
		// order.
		Bundle exctras = this.getIntent().getExtras();
		if (exctras != null) {
			this.maintainOrder=(MaintainOrder) exctras.getSerializable("mainOrder");
			statusFragment.setArguments(exctras);
			detailsFragment.setArguments(exctras);
		}
		// The activity's own page callbacks are empty; the listener set in setOnListeners is the
		// one that updates the tabs.
		viewPager.addOnPageChangeListener(this);
		// These reads need the order from the extras; the request map carries them as strings, so
		// a null orderId is sent as "null".
		String orderno=maintainOrder.getOrderNo();
		String consumerCode=maintainOrder.getConsumer().getConsumerCode();
		Long orderId = maintainOrder.getOrderId();
		HashMap<String, String> request = new HashMap<String, String>();
		request.put("orderNo", orderno);
		request.put("orderId", orderId + "");
		request.put("consumerCode", consumerCode);
		// The task is given handler, and the pager is only built when handler reports a successful
		// reply.
		new OrderDetailTask(OrderDetailsActivity.this,true,handler).execute(new HashMap[] { request });
		btnBack.setOnClickListener(this);
		setOnListeners();
	}

	// 给viewpager设置页面切换监听
	private void setOnListeners() {
		// Swiping to a page calls indexView so the highlighted tab follows the visible page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indexView(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}



	/**
	 * Runs on the thread that created the activity, so it can touch views directly. It acts only
	 * when what is UPBUSINES and the data's code is 1; other codes are dropped without feedback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
				case UPBUSINES:
					switch (data.getInt("code")) {
						case 1:// 后台请求成功
							String responseData=data.getString("data");
							Log.i("ldd", "订单详情111111111111："+responseData.toString());
							JSONObject jsonData=null;
							try {
								jsonData = new JSONObject(responseData);
								// Only a head.rspCode of "0" counts as success; a missing head or
								// rspCode throws JSONException, which is caught below and leaves
								// the pager without an adapter.
								if("0".equals(jsonData.getJSONObject("head").getString("rspCode"))){//请求成功
									initOrderDetail(jsonData.getJSONArray("body"));
									ivIndexStatus.setVisibility(View.VISIBLE);
									ivIndexDetail.setVisibility(View.INVISIBLE);
									txtOrderStatus.setTextColor(getResources().getColor(R.color.white));
									txtOrderDetail.setTextColor(getResources().getColor(R.color.black));
									// A fresh bundle is needed because initOrderDetail has just
									// filled maintainOrder; the fragments are not attached until
									// the adapter is set, so setArguments is still allowed here.
									Bundle bundle=new Bundle();
									bundle.putSerializable("mainOrder",maintainOrder);
									statusFragment.setArguments(bundle);
									detailsFragment.setArguments(bundle);
									lists.add(statusFragment);
									lists.add(detailsFragment);
									// The pager receives its adapter only now, so lists stays
									// empty until a successful reply and the tab click listeners
									// skip page changes until then.
									viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), lists));
									viewPager.setCurrentItem(0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
                            break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		};
	};

	private void assignViews() {
		detailsFragment = new DetailsFragment();
		statusFragment = new StatusFragment();
		btnBack = (ImageButton) this.findViewById(R.id.ib_back);
		txtOrderStatus = (TextView) this.findViewById(R.id.txt_orderStatus);
		ivIndexStatus = (ImageView) this.findViewById(R.id.iv_index_status);
		txtOrderDetail = (TextView) this.findViewById(R.id.txt_orderDetail);
		ivIndexDetail = (ImageView) this.findViewById(R.id.iv_index_detail);
		indexContent = (LinearLayout) this.findViewById(R.id.index_content);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);

		txtOrderStatus.setOnClickListener(new txListener(0));
		txtOrderDetail.setOnClickListener(new txListener(1));
		// MyOnClickListener numbers tabs from 1: index 1 selects page 0 and index 2 selects page
		// 1.
		txtOrderStatus.setOnClickListener(new OrderDetailsActivity.MyOnClickListener(1,OrderDetailsActivity.this));
		txtOrderDetail.setOnClickListener(new OrderDetailsActivity.MyOnClickListener(2,OrderDetailsActivity.this));
	}



	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	/**
	 * 标签的点击事件
	 * 
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {
			viewPager.setCurrentItem(index);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				this.finish();
				// Called right after finish so the zoom animations play for this exit.
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			default:
				break;
		}
	}

	/**
	 * 解析订单详情
	 */
	private void initOrderDetail(JSONArray jsonBody) {
		// An empty body leaves maintainOrder as it came from the extras. Only the first element is
		// read.
		if(jsonBody.length()>0){
			try {
				JSONObject jsonobject = jsonBody.getJSONObject(0);
				// getJSONObject and getJSONArray throw when a key is missing; the catch below then
				// stops parsing, so fields set before that point stay updated and later ones keep
				// their old values.
				JSONObject jsonorder=jsonobject.getJSONObject("order");
				//订单中商家信息
				Busines business=new Busines();
				// Missing merchant fields become empty strings through optString.
				business.setBusinesName(jsonorder.optString("merchantName"));
				business.setAddress(jsonorder.optString("merchantAddress"));
				business.setTelno(jsonorder.optString("merchantPhone"));
				business.setBusinesLogo(jsonorder.optString("merchantImage"));
				business.setPhone(jsonorder.optString("phoneNo"));
				business.setName(jsonorder.optString("name"));
				Log.i("ldd",jsonorder.optString("name"));
				maintainOrder.setBusines(business);
				//订单详细信息
				maintainOrder.setOrderNo(jsonorder.optString("orderNo"));;
				maintainOrder.setPayTime(jsonorder.optString("payTime"));;
				maintainOrder.setStatus(jsonorder.optString("status"));;
				maintainOrder.setSubmitTime(jsonorder.optString("submitTime"));;
				// optDouble yields NaN when the key is missing or not a number.
				maintainOrder.setOrderTotalPrice(jsonorder.optDouble("orderTotalPrice"));
				maintainOrder.setPayPrice(jsonorder.optDouble("payPrice"));
				//设置维修保养的服务
				ArrayList<Service> serviceArrayList=new ArrayList<Service>();
				JSONArray jsonArray=jsonobject.getJSONArray("serviceList");
				// An empty serviceList leaves the service list unchanged and also skips
				// suborderdetailList, so parts are parsed only for orders that have services.
				if(jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonchild = jsonArray.getJSONObject(i);
						Service service=new Service();
						service.setServiceName(jsonchild.optString("serviceName"));
						service.setServiceID(jsonchild.optLong("serviceId"));
						service.setWorkPrice(jsonchild.optDouble("workHoursPrice"));
						serviceArrayList.add(service);
					}
					maintainOrder.setServiceList(serviceArrayList);
					JSONArray jsonSub=jsonobject.getJSONArray("suborderdetailList");
					Log.i("ldd","状态的数据：："+jsonSub.toString());
					ArrayList<Parts> partsArrayList=new ArrayList<Parts>();
					if(jsonSub.length()>0){
						for(int i=0;i<jsonSub.length();i++){
							JSONObject jsonorderhild = jsonSub.getJSONObject(i);
							Parts part=new Parts();
							part.setPartsName(jsonorderhild.optString("componentName"));
							part.setBrandName(jsonorderhild.optString("componetBrand"));
							// componentNum should be an integer. A missing or non-integer value
							// gives 0.
							part.setComponentNum(jsonorderhild.optInt("componentNum"));
							part.setPrice(jsonorderhild.optDouble("dj"));
							part.setMerPrice(jsonorderhild.optDouble("salePrice"));
							part.setPictureURL(jsonorderhild.optString("url"));
							partsArrayList.add(part);
						}
						// The parts list is replaced only when there is at least one part.
						maintainOrder.setPartsList(partsArrayList);
					}
				}
				JSONArray jsonStatus=jsonobject.getJSONArray("orderstatusList");
				ArrayList<Status> statusArrayList=new ArrayList<Status>();
				if(jsonArray!=null&&jsonStatus.length()>0){
					for(int j=0;j<jsonStatus.length();j++){
						JSONObject jsonstatuschild = jsonStatus.getJSONObject(j);
						Status status=new Status();
						status.setDealTime(jsonstatuschild.optString("dealTime"));
						status.setRemarks(jsonstatuschild.optString("remarks"));
						status.setStatus(jsonstatuschild.optString("status"));
						status.setType(jsonstatuschild.optString("type"));
						status.setOrderId(jsonstatuschild.optInt("orderId"));
						statusArrayList.add(status);
					}
				}
				// The status list is always replaced, with an empty list when orderstatusList has
				// no entries.
				maintainOrder.setStatusList(statusArrayList);
				JSONArray jsonEvalate=jsonobject.getJSONArray("evaluationList");
				ArrayList<Evaluation> evalateArrayList=new ArrayList<Evaluation>();
				if (jsonEvalate.length()>0){
					// Only the first evaluation is kept; the evaluation list is replaced only when
					// one exists.
					JSONObject jsonevalate = jsonEvalate.getJSONObject(0);
					Evaluation evalate=new Evaluation();
					evalate.setType(jsonevalate.optInt("type"));
					evalate.setId(jsonevalate.optLong("id"));
					evalate.setLevel(jsonevalate.optString("level"));
					evalate.setStatus(jsonevalate.optString("status"));
					evalate.setText(jsonevalate.optString("text"));
					evalate.setAccount(jsonevalate.optString("userName"));
					evalate.setHeadImage(jsonevalate.optString("headImage"));
					evalate.setTime(jsonevalate.optString("time"));
					evalateArrayList.add(evalate);
					maintainOrder.setEvaluationList(evalateArrayList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	public void InitImage() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.id.id_start_btn)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the image in a quarter of the screen width: with screenW 1080 and bmpW 100,
		// offset is (270 - 100) / 2 = 85 pixels.
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		ivIndexStatus.setImageMatrix(matrix);
	}

	/**
	 * 图标的切换样式
	 * @param position
	 */
	private void indexView(int position) {

		// Position 0 highlights the status tab and 1 the details tab, with white text and a
		// visible indicator; any other position changes nothing.
		switch (position) {

			case 0:
				ivIndexStatus.setVisibility(View.VISIBLE);
				ivIndexDetail.setVisibility(View.INVISIBLE);
				txtOrderStatus.setTextColor(getResources().getColor(R.color.white));
				txtOrderDetail.setTextColor(getResources().getColor(R.color.black));
				break;
			case 1:
				ivIndexDetail.setVisibility(View.VISIBLE);
				ivIndexStatus.setVisibility(View.INVISIBLE);
				txtOrderDetail.setTextColor(getResources().getColor(R.color.white));
				txtOrderStatus.setTextColor(getResources().getColor(R.color.black));
				break;
		}

	}

	/**
	 * Tab click handler that updates the highlight itself as well as moving the pager.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 1;

		private Activity activity;// 所在页面的context

		public MyOnClickListener(int i, Activity context) {
			index = i;
			this.activity = context;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
				// 第一个标签页
				case 1:
					ivIndexStatus.setVisibility(View.VISIBLE);
					ivIndexDetail.setVisibility(View.INVISIBLE);
					txtOrderStatus.setTextColor(getResources().getColor(R.color.white));
					txtOrderDetail.setTextColor(getResources().getColor(R.color.black));
					// Before a successful reply the pager has no pages, so only the tab highlight
					// changes.
					if (lists.size() > 0){
						viewPager.setCurrentItem(0); //跳转到第一个页面
					}
					break;
				// 第二个标签页
				case 2:
					if (lists.size() > 0){
						viewPager.setCurrentItem(1); //跳转到第二个页面
					}
					ivIndexDetail.setVisibility(View.VISIBLE);
					ivIndexStatus.setVisibility(View.INVISIBLE);
					txtOrderDetail.setTextColor(getResources().getColor(R.color.white));
					txtOrderStatus.setTextColor(getResources().getColor(R.color.black));
					break;
				default:
					break;
			}
		}
	}

}
