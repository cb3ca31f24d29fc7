/*
 * Lists merchants for the city code saved in preferences, loading them with TJBusinesTask a page
 * of 10 at a time into a pull-to-refresh list through BussAdapter. Every request goes out through
 * upBuss with the current page and orderBy. The response comes back to handler, which passes a
 * body whose head.rspCode is "0" to initBusines. initBusines replaces or extends dataList and then
 * applies the search text as a name-prefix filter. Refresh, load-more and the three sort tabs
 * share page, orderBy and dataList, so each sets page before calling upBuss. Tapping a row opens
 * StoreDetailActivity with that merchant.
 */
package com.velvilia.tran.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.index.adapter.BussAdapter;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.task.TJBusinesTask;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BussListActivity extends FragmentActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private EditText editSearch;
	private ImageButton btnBack;
	private LinearLayout layoutDistance, layoutService, layoutRenqi;
	private ImageView imgSearch;
	private XListView listStore;
	/**
	 * All merchants loaded so far. The search filter builds new lists from it instead of changing
	 * it.
	 */
	private ArrayList<Busines> dataList = new ArrayList<Busines>();
	private static final int UPBUSINES = 0;
	private BussAdapter bussAdapter;
	private int page = 1;
	/**
	 * Sent as rows. A response with fewer entries than this counts as the last page and disables
	 * load-more.
	 */
	private int rows = 10;
	/**
	 * Sent as order. The tabs set it to "j", "h" or "d", and refresh and load-more reuse whatever
	 * value it holds.
	 */
	private String orderBy = "h";
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Reassigned from each parsed body's merList, and null when that key is absent. The load-more
	 * check after parsing reads it.
	 */
	private JSONArray businesArray;
	private String adCode = "010";// 城市编码
	private SharedPreferencesHelper shdhper;
	
	private void assignViews() {
		shdhper = new SharedPreferencesHelper(BussListActivity.this,
				"tranAppConfig");
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		layoutDistance = (LinearLayout) findViewById(R.id.layout_distance);
		layoutService = (LinearLayout) findViewById(R.id.layout_service);
		layoutRenqi = (LinearLayout) findViewById(R.id.layout_renqi);
		editSearch = (EditText) findViewById(R.id.edit_search);
		listStore = (XListView) findViewById(R.id.list_store);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busslist);
		assignViews();
		// Replaces the default "010" with the saved value, which is sent unchanged as cityCode.
		adCode = shdhper.getValue("adCode");
		bussAdapter = new BussAdapter(this, dataList);
		listStore.setAdapter(bussAdapter);
		// Load-more starts enabled; initBusines turns it off once a short page arrives.
		listStore.setPullLoadEnable(true);
		listStore.setPullRefreshEnable(true);
		listStore.setDividerHeight(0);
		listStore.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// After 2 s this resets to page 1 and requests with the current orderBy.
				// onLoad stops the indicator at once, without waiting for the response.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataList.clear();
						page = 1;
						upBuss(page, orderBy);
						bussAdapter.notifyDataSetChanged();
						onLoad();
						listStore.setPullLoadEnable(true);
					}
				}, 2000);
			}

			// Two seconds later page is incremented and that page is requested. initBusines
			// appends because page is no longer 1. Example: after pages 1 and 2, the next call
			// asks for page 3.
			public void onLoadMore() {
				listStore.setPullLoadEnable(true);
				Log.i("ldd", "该方法执行了没有呢？？、");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page++;
						upBuss(page, orderBy);
						bussAdapter.notifyDataSetChanged();
						onLoad();
					}
				}, 2000);
			}
		});
		// First request: page 1 with the default orderBy "h".
		upBuss(page, orderBy);

		btnBack.setOnClickListener(this);
		listStore.setOnItemClickListener(this);
		layoutDistance.setOnClickListener(this);
		layoutService.setOnClickListener(this);
		layoutRenqi.setOnClickListener(this);
		editSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Filter the loaded stores by name prefix
				if(TextUtils.isEmpty(editSearch.getText().toString())){
					bussAdapter.setBusinesList(dataList);
				}else{
					// Matching is case-sensitive startsWith against the trimmed text. A box
					// holding only spaces passes the empty check but trims to "", which every name
					// starts with, so all stores show.
					ArrayList<Busines> data=new ArrayList<Busines>();
					for(int i=0;i<dataList.size();i++){
						if(dataList.get(i).getBusinesName().startsWith(editSearch.getText().toString().trim())){
							data.add(dataList.get(i));
						}
						
						bussAdapter.setBusinesList(data);
					}
				}
			}
		});
	}

	/**
	 * Stops both indicators and stamps the refresh time in month-day hour:minute form.
	 */
	private void onLoad() {
		listStore.stopRefresh();
		listStore.stopLoadMore();
		listStore.setRefreshTime(dateFormat.format(new Date(System
				.currentTimeMillis())) + "");
	}

	/**
	 * Callers must also set the page field. initBusines chooses between replace and append from
	 * that field, not from this argument.
	 */
	private void upBuss(int page, String order) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cityCode", adCode);
		hashMap.put("page", page + "");
		hashMap.put("rows", rows + "");
		hashMap.put("order", order);
		new TJBusinesTask(BussListActivity.this, handler, false)
				.execute(hashMap);
	}

	/**
	 * Runs on the main thread. Only code 1 with rspCode "0" reaches initBusines, so a failed
	 * request leaves the list untouched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case UPBUSINES:
				switch (data.getInt("code")) {
				case 1:
					Log.i("sjy", "wwwwww商户信息返回结果：" + data.getString("data"));
					String result = data.getString("data");
					try {
						JSONObject object = new JSONObject(result);
						if ("0".equals(object.getJSONObject("head").getString(
								"rspCode"))) {
							initBusines(object.getJSONObject("body"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case -1:
					break;
				}
				break;
			}
		};
	};

	private void initBusines(JSONObject object) {
		// Page 1 replaces the list and later pages append. The sort tabs start again at page 1.
		if (page == 1) {
			dataList.clear();
		}
		if (object != null) {
			try {
				businesArray = object.optJSONArray("merList");
				if (businesArray != null) {
					if (businesArray.length() > 0) {
						for (int i = 0; i < businesArray.length(); i++) {
							JSONObject json = businesArray.getJSONObject(i);
							Busines business = new Busines();
							business.setBusinesID(json.optString("id"));
							business.setBusinesName(json.optString("name"));
							business.setAddress(json.optString("address"));
							business.setDistance(json.optString("distance"));// 距离
							business.setBusinesLogo(json
									.optString("logo_pic"));
							business.setPhone(json.optString("phone_no"));
							business.setTelno(json.optString("telno"));
							business.setLevel(json.optString("level"));
							business.setHpl(json.optString("hpl"));
							business.setDdl(json.optString("ddl"));
							business.setJwd(json.optString("jwd"));
							dataList.add(business);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Example with rows 10: a page of 7 entries, or a body without merList, turns load-more
		// off. A page of exactly 10 leaves it on, and an empty next page then turns it off.
		if (businesArray == null || businesArray.length() < rows) {
			listStore.setPullLoadEnable(false);
		}
		// The current search text is applied again, so newly loaded pages follow the filter, using
		// the same prefix rule as the text watcher.
		String key = editSearch.getText().toString();
		if (TextUtils.isEmpty(key)) {
			bussAdapter.setBusinesList(dataList);
		} else {
			ArrayList<Busines> data = new ArrayList<Busines>();
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).getBusinesName().startsWith(key.trim())) {
					data.add(dataList.get(i));
				}
			}
			bussAdapter.setBusinesList(data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;

		// Each tab assigns page = 1 inside the call, so initBusines clears dataList, and load-more
		// is re-enabled for the new order.
		case R.id.layout_distance:
			orderBy = "j";
			listStore.setPullLoadEnable(true);
			upBuss(page = 1, orderBy);
			break;
		case R.id.layout_service:
			orderBy = "h";
			listStore.setPullLoadEnable(true);
			upBuss(page = 1, orderBy);
			break;
		case R.id.layout_renqi:
			orderBy = "d";
			listStore.setPullLoadEnable(true);
			upBuss(page = 1, orderBy);
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped merchant goes to StoreDetailActivity under the "busines" extra.
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance in the task.
		Busines busines = (Busines) parent.getItemAtPosition(position);
		if (busines != null) {
			Intent intent = new Intent();
			intent.setClass(this, StoreDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("busines", busines);
			startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		}
	}

	@Override
	public void onBackPressed() {
		// Same as the back button when no fragment entry is left to pop.
		FragmentManager fm = getSupportFragmentManager();

		if (!fm.popBackStackImmediate()) {
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}

}
