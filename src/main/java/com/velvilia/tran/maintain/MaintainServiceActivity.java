/*
 * Shows the list of services passed in under "serviceList" and lets the user toggle each one's
 * checked flag by tapping its row. The submit button returns the whole list, checked and unchecked
 * entries alike, as result code 1. Back and the back button finish without setting a result.
 */
package com.velvilia.tran.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.adapter.MaintainBusinessAdapter;
import com.velvilia.tran.maintain.model.Service;

import java.util.ArrayList;

public class MaintainServiceActivity extends FragmentActivity implements View.OnClickListener {
	
	private ImageButton btnBack;
	private ListView listServicee;
	private MaintainBusinessAdapter adapter;
	private Button btnSubmit;
	/**
	 * Replaced by the list from the extras when a bundle is present; otherwise it stays empty.
	 */
	private ArrayList<Service> dataList = new ArrayList<Service>();

	private void assignViews() {
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		listServicee = (ListView)findViewById(R.id.list_servicee);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintainservice);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!= null){
			this.dataList = (ArrayList<Service>) bundle.getSerializable("serviceList");
		}
		assignViews();
		this.btnBack.setOnClickListener(this);
		this.btnSubmit.setOnClickListener(this);
		this.adapter = new MaintainBusinessAdapter(this);
		this.listServicee.setAdapter(adapter);
		this.listServicee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("sjy", "您点击了:"+position);
				// The tap flips the checked flag. Removing and re-adding at the same position
				// keeps the order of the list, and the adapter is then handed the list again to
				// refresh.
				Service s = dataList.get(position);
				if(s.isChecked()){
					s.setChecked(false);
				}else{
					s.setChecked(true);
				}
				dataList.remove(position);
				dataList.add(position,s);
				adapter.setDataList(dataList);
			}
		});
		// The initial bind happens after the listener is attached; the adapter was created without
		// data.
		this.adapter.setDataList(this.dataList);
	}
	
	/**
	 * <b>funciton:</b>控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.btn_submit: //勾选项目后返回维修项目页面
			// The launching intent is reused, with "serviceList" overwritten by the list as
			// toggled here.
			Intent intent = this.getIntent();
			Bundle bunde = new Bundle();
			bunde.putSerializable("serviceList", this.dataList);
			intent.putExtras(bunde);
			setResult(1, intent);
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		default:
			break;
		}
	}
	

	
	@Override
	public void onBackPressed() {
		// A fragment entry is popped first; only when none exists does the activity finish with
		// the zoom animation.
		if(!getSupportFragmentManager().popBackStackImmediate()){
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}

}
