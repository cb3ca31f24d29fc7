/*
 * Shows a slideshow of ad images in a ViewPager, with a horizontal indicator list beneath it.
 * onCreate starts an ImageTask that reports back through the handler field. Message 0 carries a
 * JSONP string that becomes one inflated page per entry. With two or more pages, a Timer runs an
 * AdImageTask every five seconds, and message 2 moves the pager to the bundled index, so every
 * view change happens on the handler's thread. onDestroy cancels the timer and drops queued
 * message 2s.
 */
package com.velvilia.tran.travle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.CustomViewPager;
import com.velvilia.tran.controls.HorizontalListView;
import com.velvilia.tran.controls.SlideSwitchView;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.index.adapter.AdImageAdapter;
import com.velvilia.tran.index.adapter.PageChange;
import com.velvilia.tran.index.adapter.PagegropAdapter;
import com.velvilia.tran.index.task.AdImageTask;
import com.velvilia.tran.index.task.ImageTask;
import com.velvilia.tran.services.OnclickToweb;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravleList extends FragmentActivity{
	
	private FragmentActivity activity;
	private CustomViewPager viewPager;
	private HorizontalListView gropList;
	private PagegropAdapter gropAdapter;
	private SlideSwitchView mSlideSwitchView;
	/**
	 * Null until the first reply with two or more pages; each later such reply cancels it and
	 * replaces it.
	 */
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travle_list);
		activity = this;
		
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);  
		gropList = (HorizontalListView) findViewById(R.id.gropList);    
		gropAdapter = new PagegropAdapter(activity);
    	// The handler field is already set here, because field initializers run before onCreate.
    	ImageTask imageTask = new ImageTask(activity,handler, 58);
    	imageTask.execute();		
		mSlideSwitchView = (SlideSwitchView)findViewById(R.id.mSlideSwitchView);
        mSlideSwitchView.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
            }
        });
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the timer and removing pending message 2s keeps page changes from reaching the
		// pager of a destroyed activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(2);
		super.onDestroy();
	}
	
	/**
	 * Sets the indicator list to the exact sum of its items' natural widths and only then attaches
	 * the adapter; for example, four items measuring 20 px each give a width of 80 px.
	 */
	private void setGropViewWidth(){
		int listViewWidth = 0;
		int adaptCount = gropAdapter.getCount();
		for(int i=0;i<adaptCount;i++){
			View itemView = gropAdapter.getView(i, null, gropList);
			// measure(0, 0) passes UNSPECIFIED specs of size 0, so each item reports the width it
			// wants with no parent limit.
			itemView.measure(0, 0);
			listViewWidth = listViewWidth + itemView.getMeasuredWidth();
		}
		ViewGroup.LayoutParams layoutParams = gropList.getLayoutParams();
		layoutParams.width = listViewWidth;
		gropList.setLayoutParams(layoutParams);
		gropList.setAdapter(gropAdapter);
	}
	
	
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String data = null;
            switch (msg.what) {
            case 0:// 返回数据
                data = bundle.getString("data");
                try {
                	// ImageTask hands on the JSONP reply data([{img, href}, ...])
                	{
                		// Every "data(" is removed, and the next line cuts at the last ')'; for
                		// example, data([{"img":"a.png","href":"b"}]) ends as
                		// [{"img":"a.png","href":"b"}], and text with no ')' is parsed as it
                		// stands.
                		String json = data.replace("data(", "");
                		JSONArray jsnodes = new JSONArray(json.lastIndexOf(')') < 0 ? json : json.substring(0, json.lastIndexOf(')')));
                		if(jsnodes!=null&&jsnodes.length()>0){
                			List<View> pagelist = new ArrayList<View>();
                			for(int i=0;i<jsnodes.length();i++){
                				LayoutInflater inflater = LayoutInflater.from(activity);
                                View view = inflater.inflate(R.layout.ad_item, null);
                                SmartImageView simageView = (SmartImageView) view.findViewById(R.id.adImageView);
                                // Clicking a page's image opens that entry's href; a missing href
                                // or img becomes an empty string through optString.
                                simageView.setOnClickListener(new OnclickToweb(activity,jsnodes.getJSONObject(i).optString("href"),"null"));
                                simageView.setImageUrl(jsnodes.getJSONObject(i).optString("img"));
                                pagelist.add(view);
                			}
                			
                            viewPager.setAdapter(new AdImageAdapter(pagelist));
                            
                            // A single page gets no indicator and no auto-advance timer, and an
                            // empty array skips this whole block.
                            if(pagelist.size()<2){
                            	gropList.setVisibility(View.GONE);
                            }else{
                            	gropList.setVisibility(View.VISIBLE);
                            	// 创建定时器  
                                if (timer != null) {
                                	timer.cancel();
                                }
                                timer = new Timer();
                                // 开启定时器  
                                AdImageTask adImageTask = new AdImageTask(handler,pagelist.size()-1);
                                // The first run is immediate, then it repeats every 5000 ms on the
                                // timer's own thread.
                                timer.schedule(adImageTask, 0, 5000);  
                                
                                gropAdapter.setSize(pagelist.size());
                                viewPager.setOnPageChangeListener(new PageChange(gropAdapter));
                                setGropViewWidth();
                            }

                		}
                	}
                } catch (JSONException e) {
                	e.printStackTrace();
                }

                break;
            case 2:// AdImageTask: the next page
            	
            	// getInt yields 0 if the key is absent, which shows the first page.
            	int index = bundle.getInt("index");
            	
            	viewPager.setCurrentItem(index); 

            	break;
            }
        };
    };
	
}
