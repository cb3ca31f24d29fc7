/*
 * Queries a vehicle's violation records and lists them in a pull-to-refresh list. onCreate takes
 * the Vehicle from the "vehiclebreak" extra, sets up the list and adapter, and starts an
 * AllCarBreakTask that reports back through handler. handleMessage parses the JSON response, keeps
 * only records whose jkbj is "1", and either hands them to the adapter or shows an alert. Every
 * alert here uses DialogClick(0), which also finishes the activity, so any empty, error or failure
 * result closes the screen once confirmed. onRefresh re-runs the task after a delay.
 */
package com.velvilia.tran.breakHandle.activity;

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

/**
 * 违章查询结果界面
 * 
 */
public class BreakxcxyActivity extends FragmentActivity implements View.OnClickListener ,XListView.IXListViewListener{
	/*********************业务操作标识码***********************/
	public static final int WZCX = 0;		//查询违章代码
	
	private XListView xListView;	//违章列表
	private Vehicle vehicle;				//获取用户违章信息
	private TranAlert tranAlert;				//系统警告框
	private ArrayList<Vehiclebreak> breakList;	//违章结果集合
	private AllBreakAdapter allBreakAdapter;	//违章结果集合适配器
	private ImageButton layoutBack;
	private TextView topText;
	private LinearLayout layoutBlank;
	/**
	 * Month-day hour:minute format for the last-refresh label set in onLoad.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
	"MM-dd HH:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allbreak);
		Bundle bundle = getIntent().getExtras();
		// Without extras no list, adapter or query is set up, and the screen shows only the bare
		// layout.
		if (bundle != null) {
			vehicle = (Vehicle) bundle.getSerializable("vehiclebreak");
			Log.i("ldd","车牌号码："+vehicle.toString());
			xListView = (XListView) findViewById(R.id.xListView);
			layoutBack = (ImageButton) findViewById(R.id.blackBut);
			topText = (TextView) findViewById(R.id.topText);
			layoutBack.setOnClickListener(this);
	        	xListView.setPullRefreshEnable(true);
	    		xListView.setPullLoadEnable(false);
	    		xListView.setXListViewListener(this);
	    		xListView.setDividerHeight(20);
			topText.setText(vehicle.getHphm().toUpperCase());
			
			// The task is started before breakList and the adapter exist, but handler was created
			// on the main thread and cannot run handleMessage until onCreate returns, so both are
			// set by then.
			new AllCarBreakTask(this, handler,true).execute(vehicle);
			breakList = new ArrayList<Vehiclebreak>();
			allBreakAdapter = new AllBreakAdapter(this, breakList);
			xListView.setAdapter(allBreakAdapter);
		} else {
			Log.i("ldd","数据没有传过来");
		}
	}
	 
	
	/**
	 * 网络是否可用
	 * @return
	 */
	private boolean networkStatus(){
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnected()){
        	//网络可用
        	status = true;
        }
        return status;
	};
	/**
	 * 设置消息处理函数
	 */
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Cleared on every message so each query result replaces the previous records rather
			// than adding to them.
			breakList.clear();
			switch (msg.what) {
			case WZCX:
				switch(bundle.getInt("code")){
					// Code 0 from the task is only logged, with no alert.
					case 0 :
						Log.i("ldd","违章处罚查询失败");
						break;
					case 1 :
						String responseData = bundle.getString("data");
						Log.i("ldd","违法查询结果：：："+responseData);
						try {
							JSONObject jsonData = new JSONObject(responseData);
					        // The response's own code field chooses the outcome: "0" lists
					        // records, "7" and "13" show the server's message text, and anything
					        // else shows a generic failure.
					        if("0".equals(jsonData.getString("code"))){
					              JSONArray jsonArray = jsonData.getJSONArray("message");
					              if(jsonArray.length() > 0){          
						               for (int i = 0; i < jsonArray.length(); i++) {
						              JSONObject obj = jsonArray.getJSONObject(i);
						              Vehiclebreak vehiclebreak = new Vehiclebreak();
						              // Records whose jkbj is anything other than "1" are skipped,
						              // so a non-empty array can still yield an empty list and the
						              // no-records alert below.
						              if("1".equals(obj.optString("jkbj"))){
						                     vehiclebreak.setWfsj(obj.optString("wfsj"));
						                     vehiclebreak.setFkje(obj.optString("fkje"));
						                     vehiclebreak.setXh(obj.optString("xh"));
						                     vehiclebreak.setWfxw(obj.optString("wfxw"));
						                     vehiclebreak.setFxjgmc(obj.optString("fxjgmc"));
						                     vehiclebreak.setWztype(obj.optString("wztype"));
						                     vehiclebreak.setWfdz(obj.optString("wfdz"));
						                     // optInt yields 0 when wfjfs is missing or not a
						                     // number; the optString calls yield an empty string
						                     // for missing keys.
						                     vehiclebreak.setWfjfs(obj.optInt("wfjfs"));
						                     vehiclebreak.setWfdd(obj.optString("wfdd"));
						                     vehiclebreak.setWfms(obj.optString("wfms"));
						                     vehiclebreak.setWfnr(obj.optString("wfnr"));
						                     breakList.add(vehiclebreak);
						              }
						              }    
						              if(breakList.size() == 0){
											tranAlert = new TranAlert(BreakxcxyActivity.this);
											tranAlert.setTitle("系统提示");
											tranAlert.setMessage("该车辆暂没有违章记录");
											tranAlert.setButton("确定", new DialogClick(0));
											tranAlert.show();
						                 }
						              allBreakAdapter.setDataList(breakList);
					                 }else{
										tranAlert = new TranAlert(BreakxcxyActivity.this);
										tranAlert.setTitle("系统提示");
										tranAlert.setMessage("该车辆暂没有违章记录");
										tranAlert.setButton("确定", new DialogClick(0));
										tranAlert.show();
					                        }
					        }else if("7".equals(jsonData.getString("code"))){
					             String meaager = jsonData.getString("message");
					             tranAlert = new TranAlert(BreakxcxyActivity.this);
				                tranAlert.setTitle("系统提示");
				                tranAlert.setMessage(meaager);
				                tranAlert.setButton("确定", new DialogClick(0));
				                tranAlert.show();
					        }else if("13".equals(jsonData.getString("code"))){
					             String meaagerr = jsonData.getString("message");
					             tranAlert = new TranAlert(BreakxcxyActivity.this);
				                tranAlert.setTitle("系统提示");
				                tranAlert.setMessage(meaagerr);
				                tranAlert.setButton("确定", new DialogClick(0));
				                tranAlert.show();
					        }else{
				                tranAlert = new TranAlert(BreakxcxyActivity.this);
			                tranAlert.setTitle("系统提示");
			                tranAlert.setMessage("查询失败");
			                tranAlert.setButton("确定", new DialogClick(0));
			                tranAlert.show();
					        }
						} catch (JSONException e) {
							e.printStackTrace();
							tranAlert = new TranAlert(BreakxcxyActivity.this);
							tranAlert.setTitle("系统提示");
							tranAlert.setMessage("查询失败");
							tranAlert.setButton("确定", new DialogClick(0));
							tranAlert.show();
						}
						break;
					}
			    }
			}
		};
	/**
	 * 警告对话框单击事件
	 *
	 */
	private class DialogClick implements View.OnClickListener {
		private int sum;
		public DialogClick(int sum) {
			this.sum = sum;
		}
		public void onClick(View v) {
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				finish();
				break;
			default:	
				break;
			}
		}
	}
	@Override
	public void onClick(View view) {
			// Only the back button is registered with this listener in onCreate, so any click here
			// closes the screen with a zoom animation.
			finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	
	@Override
	public void onRefresh() {
		// After a 2000 ms delay a new task is started with false as its third argument; the
		// refresh header is stopped right away in onLoad, not when the new result arrives through
		// handler.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				new AllCarBreakTask(getApplicationContext(), handler,false).execute(vehicle);
				allBreakAdapter.notifyDataSetChanged();
				onLoad();				
			}
		}, 2000);
		
	}
	
	/**
	 * Loading more is disabled in onCreate, so this callback has nothing to do.
	 */
	@Override
	public void onLoadMore() {
	}
	
	
	/**
	 * Ends both the refresh and load-more indicators and stamps the refresh time with the current
	 * clock.
	 */
	private void onLoad(){
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(""
				+ dateFormat.format(new Date(System.currentTimeMillis())));
	}
}
