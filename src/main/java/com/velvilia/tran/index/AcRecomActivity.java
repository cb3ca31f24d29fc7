/*
 * Shows a paged list of recommended activities for the city passed in the "cityname" extra. Each
 * page is fetched by an AcRecomTask, which reports back through this activity's handler. The
 * handler parses the returned JSON array into AcRecom objects and appends them to AcDataList, the
 * same list the adapter displays. Pull-to-refresh resets pageNO to 1, and pull-to-load-more
 * increments it. Tapping a row opens AcRecDetailActicity with that row's AcRecom.
 */
package com.velvilia.tran.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.index.adapter.AcRecmAdapter;
import com.velvilia.tran.index.task.AcRecomTask;
import com.velvilia.tran.maintain.model.AcRecom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcRecomActivity extends FragmentActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private Context context;
	private XListView acListView;
	private ImageButton imgBack;
	private AcRecmAdapter acRecmAdapter;
	/**
	 * The adapter holds this list, so clearing or appending here changes what is shown once the
	 * adapter is notified.
	 */
	private ArrayList<AcRecom> AcDataList = new ArrayList<AcRecom>();
	private int pagesize =5;
	/**
	 * Holds the last page requested; both values are sent to the task as decimal strings.
	 */
	private int pageNO = 1;
	private String cityname;
	private JSONArray acArray;
	private SimpleDateFormat dateFormat=new SimpleDateFormat("MM-dd HH:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acrecom);
		imgBack = (ImageButton) findViewById(R.id.btn_back);
		context = this;
		acListView =(XListView) findViewById(R.id.list_acView);
		acRecmAdapter=new AcRecmAdapter(AcDataList,this);
		acListView.setAdapter(acRecmAdapter);
		acListView.setPullLoadEnable(true);
		acListView.setPullRefreshEnable(true);
		imgBack.setOnClickListener(this);
		acListView.setOnItemClickListener(this);
        Bundle bundle=this.getIntent().getExtras();  
		Log.i("ldd", "bundle;;;;"+bundle);
        if(bundle!=null){
        	cityname=bundle.getString("cityname");
        	// The first page is only fetched when extras are present, so a launch without extras
        	// shows an empty list.
        	new AcRecomTask(AcRecomActivity.this,handler,false).execute(""+pagesize,""+pageNO,cityname);
        }
		acListView.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				// Clearing here, together with the pageNO == 1 check in the handler, makes a
				// refresh replace the list instead of appending to it.
				pageNO = 1;
				AcDataList.clear();
				acRecmAdapter.notifyDataSetChanged();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						new AcRecomTask(AcRecomActivity.this,handler,false).execute(""+5,""+pageNO,cityname);
						acRecmAdapter.notifyDataSetChanged();
						onLoad();
						acListView.setPullLoadEnable(true);
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The task runs asynchronously, so the page-count check below sees only
						// pages that have already arrived. For example, with pageCount 3, the
						// third load-more sets pageNO to 3 and disables further loading.
						pageNO ++;
						new AcRecomTask(AcRecomActivity.this,handler,false).execute(""+pagesize,""+pageNO,cityname);
						acRecmAdapter.notifyDataSetChanged();
						onLoad();
						for (int i = 0; i < AcDataList.size(); i++) {
							if(pageNO>=AcDataList.get(i).getPageCount()){
								acListView.setPullLoadEnable(false);
							}
						}
					}
				}, 2000);
			}
		});
		
	}

	/**
	 * Stops both pull indicators and stamps the refresh time in month-day hour:minute form.
	 */
	private void onLoad() {
		acListView.stopRefresh();
		acListView.stopLoadMore();
		acListView.setRefreshTime(""+dateFormat.format(new Date(System.currentTimeMillis())));
	}

	/**
	 * 接收消息并处理
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// On page 1 any old rows are dropped before the new page is appended, so a refresh
			// never shows a mix of old and new rows.
			if(pageNO==1){
				AcDataList.clear();
			}
			Bundle msgBundle = msg.getData();
			// Only message 6 with result code 1 is handled; every other message or code leaves the
			// list unchanged, apart from the page-1 clear above.
			switch (msg.what) {
				case 6:
					switch(msgBundle.getInt("code")){
						case 1:
							String acRecData = msgBundle.getString("data");
							Log.i("ldd", "活动推荐返回结果activity的结果哦"+msgBundle.getString("data"));
							try {
								acArray =new JSONArray(acRecData);
								for (int i = 0; i < acArray.length(); i++) {
									JSONObject obj = acArray.getJSONObject(i);
									AcRecom acRecom=new AcRecom();
									acRecom.setAdnewsid(obj.optInt("adnewsid"));
									acRecom.setAdnewsname(obj.optString("adnewsname"));
									acRecom.setAdnewstoppic(obj.optString("adnewstoppic"));
									acRecom.setAtime(obj.optString("atime"));
									acRecom.setEtime(obj.optString("etime"));
									acRecom.setStime(obj.optString("stime"));
									acRecom.setUrl(obj.optString("url"));
									acRecom.setExtstr1(obj.optString("extstr1"));
									// Unlike the optXxx calls, which fall back to defaults, getInt
									// throws if "pageCount" is missing. That ends the loop, and
									// rows parsed before it stay in the list.
									acRecom.setPageCount(obj.getInt("pageCount"));
									AcDataList.add(acRecom);
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							acRecmAdapter.setDataList(AcDataList);
							break;
					}
					break;
				}
			}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted from the position, so position 1 maps to the first element of
		// AcDataList.
		AcRecom acRecom = AcDataList.get(position-1);
		if(acRecom != null){
			Intent intent = new Intent();
			intent.setClass(this,AcRecDetailActicity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			intent.putExtra("acRecom", acRecom);
			this.startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
}
