/*
 * Lists maintenance merchants for the services chosen on the previous screen, with paging, three
 * sort orders and a local filter on merchant names. HttpLoad builds the request from the checked
 * services, the area code, the coordinate, the page and the sort code, and runs BusinesTask with
 * handler. The handler parses the JSON reply and passes its body to initBusines, which replaces or
 * extends dataList and gives the filtered list to the adapter. The shared fields page, orderBy and
 * dataList tie pull-to-refresh, load-more and the sort buttons to this one path. Tapping a
 * merchant opens StoreDetailActivity, and any data it returns is passed on as this screen's
 * result.
 */
package com.velvilia.tran.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.maintain.adapter.MaintainStoreAdapter;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.Service;
import com.velvilia.tran.maintain.task.BusinesTask;
import com.velvilia.tran.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintainStoreActivity extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * The handler only acts on messages whose what equals this value.
	 */
	public static final int UPBUSINES = 0;
	private ImageButton btnBack;
	private LinearLayout layoutDistance,layoutService,layoutRenqi;
	private EditText editSearch;
	private ImageView imgSearch;
	private XListView listStore;
	private ArrayList<Busines> dataList=new ArrayList<Busines>();
	private MaintainStoreAdapter storeAdapter;
	private ArrayList<Service> serviceList;
	private JSONArray businesArray;
	/**
	 * Page number sent to the server, starting at 1; initBusines clears dataList only when it is
	 * 1, so later pages are appended.
	 */
	private int page=1;
	/**
	 * Page size sent with every request, and also the limit below which a reply turns load-more
	 * off.
	 */
	private int rows=10;
	/**
	 * Sort code sent as "order"; the three sort buttons set it to "j", "h" or "d", and it starts
	 * as "j".
	 */
	private String orderBy="j";
	private SimpleDateFormat dateFormat =new SimpleDateFormat("MM-dd HH:mm");
	private String adCode;//区域编码
	private String coordinate=null;//经纬度
	private void assignViews(){
		btnBack=(ImageButton)findViewById(R.id.btn_back);
		layoutDistance=(LinearLayout)findViewById(R.id.layout_distance);
		layoutService=(LinearLayout)findViewById(R.id.layout_service);
		layoutRenqi=(LinearLayout) findViewById(R.id.layout_renqi);
		editSearch=(EditText)findViewById(R.id.edit_search);
		listStore=(XListView)findViewById(R.id.list_store);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintainstore);
		assignViews();
		// Extras are optional; without them serviceList stays null, getServiceID returns "", and
		// HttpLoad sends no request at all.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			serviceList=(ArrayList<Service>)bundle.getSerializable("serviceList");//获取到选中的服务
			adCode=bundle.getString("adCode");
			coordinate=bundle.getString("coordinate");
		}
		storeAdapter=new MaintainStoreAdapter(dataList, this);
		listStore.setAdapter(storeAdapter);
		listStore.setPullLoadEnable(true); //false表示不能加载下一页，true表示允许加载下一页
		listStore.setPullRefreshEnable(true);
		listStore.setDividerHeight(0);
		listStore.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// After a 2-second delay, refresh restarts at page 1 with the current sort and
				// turns load-more back on, since a short page may have turned it off.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dataList.clear();
						page=1;
						HttpLoad(page, orderBy);
						storeAdapter.notifyDataSetChanged();
						onLoad();
						listStore.setPullLoadEnable(true);
					}
				}, 2000);
			}
			
			@Override
			public void onLoadMore() {
				listStore.setPullLoadEnable(true);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The page advances before the request, so initBusines sees a page above 1
						// and appends instead of replacing.
						page++;
						HttpLoad(page, orderBy);
						storeAdapter.notifyDataSetChanged();
						onLoad();
					}
				}, 2000);
			}
		});
		// The first load uses page 1 and the default distance sort.
		HttpLoad(page, orderBy);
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
				// An empty box shows all of dataList; otherwise only names starting with the
				// trimmed text are kept. For example, "Au" keeps "Auto Care" but not "My Auto",
				// and the match is case-sensitive.
				if(TextUtils.isEmpty(editSearch.getText().toString())){
					storeAdapter.setDataList(dataList);
				}else{
					ArrayList<Busines> busines=new ArrayList<Busines>();
					for(int i=0;i<dataList.size();i++){
						if(dataList.get(i).getBusinesName().startsWith(editSearch.getText().toString().trim())){
							busines.add(dataList.get(i));
						}
						storeAdapter.setDataList(busines);
					}
				}
			}
		});
	}
	//获取所选服务项目的ID
		private String getServiceID(){
			// Joins the IDs of checked services with commas, so checked IDs 3 and 7 give "3,7"; k
			// counts the IDs already added, so a comma goes only between them. The result is ""
			// when the list is null, empty or has nothing checked.
			String serviceID="";
			if(serviceList!=null && serviceList.size()>0){
				int k=0;
				for(int i=0;i<serviceList.size();i++){
					Service service=serviceList.get(i);
					if(service.isChecked()){
						if(k>0){
							serviceID+=",";
						}
						serviceID+=serviceList.get(i).getServiceID();
						k++;
					}
				}
			}
			return serviceID;
		}
	/**
	 * Ends both the refresh and the load-more animations and stamps the header with the current
	 * time in MM-dd HH:mm form.
	 */
	private void onLoad(){
		listStore.stopRefresh();	
		listStore.stopLoadMore();
		listStore.setRefreshTime("" + dateFormat.format(new Date(System.currentTimeMillis())));
	}
	/**
	 * The bundle's "code" is 0 on failure, which is only logged, or 1 with the JSON text under
	 * "data". The body is used only when head.rspCode is "0"; on a JSON error the list stays as it
	 * was.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	Bundle bundle=msg.getData();
            switch(msg.what){
            	case UPBUSINES:
            		//0:失败，1:成功
            		switch (bundle.getInt("code")) {
    					case 0:
    						Log.i("sjy","商户信息返回结果3333333333："+"失败");
    						break;
    					case 1:
    						Log.i("sjy","商户信息返回结果3333333333："+bundle.getString("data"));
    						String responseData=bundle.getString("data");
    						try {
    							JSONObject jsonData=new JSONObject(responseData);
    							if("0".equals(jsonData.getJSONObject("head").getString("rspCode"))){
    								initBusines(jsonData.getJSONObject("body"));
    							}
    						} catch (JSONException e) {
    							e.printStackTrace();
    						}
    						break;
    				}
            		break;
            }
        }
    };
    /**
     * On page 1 the list is replaced, on later pages extended. Each merList entry becomes a
     * Busines through optString, so a missing field becomes "" and not an error.
     */
    private void initBusines(JSONObject jobj){
    	if(page==1){
    		dataList.clear();
    	}
    	if(jobj!=null){
    		try {
				businesArray=jobj.optJSONArray("merList");
				if(businesArray!=null && businesArray.length()>0){
					for(int i=0;i<businesArray.length();i++){
						JSONObject businesJson=businesArray.getJSONObject(i);
						Busines busines=new Busines();
						busines.setBusinesID(businesJson.optString("id"));
						busines.setBusinesName(businesJson.optString("name"));
						busines.setAddress(businesJson.optString("address"));
						busines.setDistance(businesJson.optString("distance"));
						busines.setBusinesLogo(businesJson.optString("logo_pic"));
						busines.setPhone(businesJson.optString("phone_no"));
						busines.setTelno(businesJson.optString("telno"));
						busines.setLevel(businesJson.optString("level"));
						busines.setHpl(businesJson.optString("hpl"));
						busines.setDdl(businesJson.optString("ddl"));
						busines.setJwd(businesJson.optString("jwd"));
						dataList.add(busines);
						Log.i("sjy","商户信息的数据3333333："+dataList.size());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	// For example, with rows 10 a reply of 7 merchants, or one with no merList, turns
    	// load-more off.
    	if(businesArray==null || businesArray.length()<rows){//如果是当前请求的数据小于每页显示条数，则XListView控件禁止上提刷新
    		listStore.setPullLoadEnable(false);
    	}
    	// Reapplies the current search text, so new rows are filtered the same way the text
    	// watcher filters them.
    	String key = editSearch.getText().toString();
    	if (TextUtils.isEmpty(key)) {
    		storeAdapter.setDataList(dataList);
    	} else {
    		ArrayList<Busines> data = new ArrayList<Busines>();
    		for (int i = 0; i < dataList.size(); i++) {
    			if (dataList.get(i).getBusinesName().startsWith(key.trim())) {
    				data.add(dataList.get(i));
    			}
    		}
    		storeAdapter.setDataList(data);
    	}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			case R.id.layout_distance:
				// Each sort button sets its code, resets page to 1 inside the call and turns
				// load-more back on; the old rows are cleared when the page-1 reply reaches
				// initBusines.
				orderBy="j";
				listStore.setPullLoadEnable(true);
				HttpLoad(page=1, orderBy);
				storeAdapter.notifyDataSetChanged();
				Toast.makeText(this, "按距离排序", Toast.LENGTH_SHORT).show();
				break;
			case R.id.layout_service:
				orderBy="h";
				listStore.setPullLoadEnable(true);
				HttpLoad(page=1, orderBy);
				storeAdapter.notifyDataSetChanged();
				Toast.makeText(this, "按服务排序", Toast.LENGTH_SHORT).show();
				break;
			case R.id.layout_renqi:
				orderBy="d";
				listStore.setPullLoadEnable(true);
				HttpLoad(page=1, orderBy);
				storeAdapter.notifyDataSetChanged();
				Toast.makeText(this, "按人气排序", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Takes the merchant from the list's adapter and opens its detail screen only when one is
		// found.
		Busines busines=(Busines) parent.getItemAtPosition(position);
		if(busines!=null){
			Intent intent=new Intent();
			intent.setClass(this, StoreDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//用于关闭当前界面仅保留目标界面
			intent.putExtra("busines", busines);
			// Request code 3; onActivityResult passes whatever the detail screen returns up to
			// this screen's caller.
			startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries data is forwarded with result code 3 and this screen closes.
		// Coming back without data keeps the list open.
		if(data!=null){
			setResult(3, data);
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
	@Override
	public void onBackPressed() {
		// Pops a fragment off the back stack first, and closes the screen only when there is
		// nothing to pop.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
	
	/**
	 * Sends nothing unless at least one service is checked. When no coordinate is known, the
	 * literal text "null" is sent in its place.
	 */
	public void HttpLoad(int page,String orderBy){
		String seriId=getServiceID();
		if(StringUtil.isNotEmpty(seriId)){
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("cityCode", adCode);
			if(StringUtil.isNotEmpty(coordinate)){
				params.put("coordinate", coordinate);
			}else{
				params.put("coordinate","null");
			}
			params.put("serids",seriId);
			params.put("page", ""+page);
			params.put("rows", ""+rows);
			params.put("order", orderBy);
			// The task gets handler, whose UPBUSINES branch handles the reply.
			new BusinesTask(this, handler, false).execute(new HashMap[]{params});
		}
	}
}
