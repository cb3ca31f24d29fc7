/*
 * Shows the car series of one brand as a list, sorted and grouped by each row's
 * "carBrandTechnology" text, with a header that follows the first visible row. The fragment
 * arguments supply the brand as a serialized VehicleModel and an int "callback", and both are
 * handed to the adapter. onActivityCreated wires the views and starts a SeriesTask with the brand
 * ID. The task posts its JSON reply to the handler, which parses it into list and pushes it to the
 * adapter. The back control pops this fragment off the back stack.
 */
package com.velvilia.tran.carsort.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.adapter.SeriesAdapter;
import com.velvilia.tran.carsort.model.ListModel;
import com.velvilia.tran.carsort.model.SortComparator;
import com.velvilia.tran.carsort.task.SeriesTask;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesList extends Fragment implements View.OnClickListener{

	/**
	 * The adapter receives this same object when it is built; initData clears, refills and sorts
	 * it in place.
	 */
	private List<ListModel> list = new ArrayList<ListModel>();
	private TextView gropText,selectName;
	private View blackBut;
	private ListView listView;
	private SeriesAdapter adapter;
	/**
	 * Index of the first visible row whose group text gropText last showed, so onScroll rewrites
	 * the header only when that index changes.
	 */
	private int flag = 0;
	private SeriesTask task;
	private FragmentActivity activity;
	private View rootView;
	private VehicleModel vehicleModel;
	private int callback = 0;
	   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	rootView = inflater.inflate(R.layout.series_list, container, false);
        activity = getActivity();
        
        return rootView;
    }
  
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	//获取选择结果回调标识
    	Bundle bundle = getArguments();
    	// Both values are read before iniController, because the adapter is built with callback
    	// and vehicleModel.
    	callback = bundle.getInt("callback");
    	
    	vehicleModel = (VehicleModel)bundle.getSerializable("vehicleModel");
    	
    	Log.i("sjy", "callback:SeriesList:"+callback);
    	
    	// iniController must run before iniListener, which uses listView, adapter and blackBut,
    	// and before task.execute below.
    	iniController();	
		iniListener();
    	
		//发送请求
		if(vehicleModel!=null){
			selectName.setText(vehicleModel.getBrandName());
			HashMap<String,String> in = new HashMap<String,String>();
			// The ID is sent as a string, so brand ID 12 becomes "12", and the task turns this map
			// into the JSON request body. With no vehicleModel no request is sent and the list
			// stays empty.
			in.put("brandID", vehicleModel.getBrandID()+"");
			task.execute(in);
		}
	
	}
 
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    //初始化UI控件
    private void iniController(){
		gropText = (TextView) rootView.findViewById(R.id.gropText);
		selectName = (TextView) rootView.findViewById(R.id.selectName);
		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new SeriesAdapter(activity,list,vehicleModel,callback);
		blackBut = rootView.findViewById(R.id.blackBut);
		// handler is a field initializer, so it already exists when it is passed here. An
		// AsyncTask executes only once, so this instance serves the single request made in
		// onActivityCreated.
		task = new SeriesTask(activity,handler,false);
    }
	
    //初始化事件监听
    private void iniListener(){
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {  
			  
		    @Override  
		    public void onScrollStateChanged(AbsListView view, int scrollState) {}  
		  
		    @Override  
		    public void onScroll(AbsListView view, int firstVisibleItem,  
		            int visibleItemCount, int totalItemCount) {  
		        // Row 0 always updates the header, and any other row updates it only when it
		        // differs from flag. Scrolling so the first visible row goes from 3 to 4 sets
		        // gropText to row 4's group text and flag to 4.
		        if(list!=null&&list.size()>0){  
		            if(firstVisibleItem == 0){  
		                gropText.setText(list.get(firstVisibleItem).getModelSort());  
		                flag = firstVisibleItem;
		            }else if(flag!=firstVisibleItem){  
		                gropText.setText(list.get(firstVisibleItem).getModelSort());  
		                flag = firstVisibleItem; 
		            }
		        }
		    }  
		});
		blackBut.setOnClickListener(this);
    }
    
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The tasks send what 1 with a "jsonData" string only when the reply is non-empty;
			// what 0 carries no data and is ignored here.
			switch (msg.what) {
			case 1:
				String jsonData = msg.getData().getString("jsonData");
				if(StringUtil.isNotEmpty(jsonData)){
					try {
						JSONObject dataJson = new JSONObject(jsonData);
						String rspCode = dataJson.getJSONObject("head").getString("rspCode");
						// Only a head.rspCode of "0" is parsed. A missing "head" throws, and the
						// catch prints the error.
						if("0".equals(rspCode)){
							JSONArray body = dataJson.optJSONArray("body");
							initData(body);	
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
	
	private void initData(JSONArray body) throws JSONException{
		if(body!=null&&body.length()>0){
			// Only the first body element's "serieslist" is read. The list is cleared just before
			// the refill, so an empty or absent array keeps the current rows.
			JSONArray jsonArray = body.optJSONObject(0).optJSONArray("serieslist");
			if(jsonArray!=null&&jsonArray.length()>0){
				list.clear();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ListModel m = new ListModel();
					m.setModelID(jsonObject.optInt("id"));
					m.setModelName(jsonObject.optString("carSeriesName"));
					m.setModelSort(jsonObject.optString("carBrandTechnology"));
					m.setVin(jsonObject.optString("vin"));
					list.add(m);
				}
			}
		}
		if(list!=null&&list.size()>0){
			// Sorting by group text keeps each group's rows together, which the header logic in
			// onScroll relies on.
			Collections.sort(list, new SortComparator());
			adapter.setDataList(list);	
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.blackBut:
				getFragmentManager().popBackStack();
				break;
	
			default:
				break;
		}
	}
	
}
