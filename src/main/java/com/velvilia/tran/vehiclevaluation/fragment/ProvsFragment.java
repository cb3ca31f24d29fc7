/*
 * A province picker that leads on to a city picker and returns the chosen place. onCreate starts
 * EvaluationTask: its message 0 shows a loading dialog and its message 1 carries the area reply. A
 * code-2 reply is unwrapped and parsed into a Cities object whose provinces fill the list.
 * Clicking a province collects that province's city names and opens CityFragment with request code
 * 2. When that screen returns result 8, the city's id is looked up, and the city, province name,
 * province id and city id go back to this screen's caller with result code 5.
 */
package com.velvilia.tran.vehiclevaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Cities;
import com.velvilia.tran.entity.Provs;
import com.velvilia.tran.util.AreaJson;
import com.velvilia.tran.vehiclevaluation.adapter.ProvsAdapter;
import com.velvilia.tran.vehiclevaluation.task.EvaluationTask;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class ProvsFragment extends FragmentActivity implements Serializable,
		AdapterView.OnItemClickListener,View.OnClickListener{

	private ListView list_provs;
	private EvaluationTask evaluationTask;
	private Provs[] provs;
	private Cities cities;
	private Loding loding;
	private TranAlert tranAlert;
	private ArrayList<String> list;
	private LinearLayout layoutBack;
	private TextView topText;
	private String provsName;
	private String cityIdString;
	private int proId;
	private FragmentActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		loding = new Loding(activity);
		tranAlert= new TranAlert(activity);
		setContentView(R.layout.provs_view);
		evaluationTask = new EvaluationTask(handler);
		evaluationTask.execute();
		
		cities = new Cities();
		list_provs = (ListView)findViewById(R.id.list_provs);
		layoutBack = (LinearLayout)findViewById(R.id.layout_back);
		topText = (TextView)findViewById(R.id.main_topText);
		topText.setText("选择省");
		list_provs.setOnItemClickListener(this);
		layoutBack.setOnClickListener(this);
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loding.setMessage("正在加载.请稍后..");
	        	loding.setCancelable(false);
	        	loding.show();
				break;
			case 1:
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				if (code == 2) {
					// Strip the JSONP wrapper before parsing
					String data = bundle.getString("data").replace("handler([", "[").replace("])", "]");
					try {
						cities = AreaJson.jsonData(data);
						provs = cities.getProvs();
						ProvsAdapter provsAdapter = new ProvsAdapter(activity,provs);
						provsAdapter.notifyDataSetChanged();
						list_provs.setAdapter(provsAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("系统繁忙，请稍后再试。。");
					tranAlert.setButton("确定", new DialogClick(0));
					tranAlert.show();
				}
				// This runs for every message-1 reply, success or failure, so the dialog shown on
				// message 0 does not outlive the request.
				loding.dismiss();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity,CityFragment.class);
		// provs and cities come from the same parsed reply, so the province id matches the
		// province ids of the city entries. The name and id are kept in fields for
		// onActivityResult to use.
		provsName = provs[position].getProvName();
		proId = provs[position].getProvId();
		list = new ArrayList<String>();
		// City names are collected in the order of the data array; a province with no cities sends
		// an empty list.
		for(int i = 0; i < cities.getDatas().length; i++){
			if(cities.getDatas()[i].getProvId() == proId){
				list.add(cities.getDatas()[i].getCityName());
			}
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("city", list);
		bundle.putString("pro", provsName);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 2);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves this screen open. If no city matches,
		// cityIdString keeps its earlier value, which is null on the first pass; if several cities
		// match, the last one wins.
		if (requestCode == 2 && resultCode == 8) {
			
			String cityname = data.getExtras().getString("key");
			// The id of the chosen city of the chosen province is returned.
			for(int i = 0; i < cities.getDatas().length; i++){
				if(cities.getDatas()[i].getProvId() == proId && cities.getDatas()[i].getCityName().equals(cityname)){
					cityIdString = cities.getDatas()[i].getCityId();
				}
			}
			// The launching intent is reused as the result, so its original extras go back
			// together with the four new ones.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("key", cityname);
			bundle.putString("provsName", provsName);
			bundle.putInt("proId", proId);
			bundle.putString("cityIdString", cityIdString);
			intent.putExtras(bundle);
			setResult(5, intent);
			finish();
		}
	}
	
	/**
	 * 按钮响应事件
	 */
	private class DialogClick implements View.OnClickListener{
		private int sum;
		public DialogClick(int sum) {
			this.sum = sum;
		}
		@Override
		public void onClick(View v) {
			// Code 0 closes the screen and is the only action; the alert itself is not dismissed
			// here.
			switch (sum) {
			case 0:
				ProvsFragment.this.activity.finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
