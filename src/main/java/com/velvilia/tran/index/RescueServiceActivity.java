/*
 * Shows a searchable list of rescue phone numbers and opens the dialer for whichever list entry or
 * shortcut button is tapped. onCreate inflates the layout, binds views through assignViews, builds
 * a fixed in-memory list of name and number pairs, and hands it to RescueServiceAdapter. The same
 * list stays as the master copy that the search box filters by name prefix. Three fixed buttons
 * dial hard-coded numbers, list rows dial the number of the tapped entry, and the back button
 * closes the screen. Each dial uses ACTION_DIAL, which fills the number into the dialer without
 * placing the call, so no call permission is needed.
 */
package com.velvilia.tran.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.index.adapter.RescueServiceAdapter;
import com.velvilia.tran.maintain.model.RescueService;

import java.util.ArrayList;

public class RescueServiceActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Master list built once in onCreate and never changed afterwards; search results are new
	 * lists taken from it, so it keeps every entry for restoring the full view.
	 */
	private ArrayList<RescueService> dataList;
	/** ListView */
	private NoScrollListview listGongSi;
	/** RelativeLayout */
	private RelativeLayout titleText;
	/** TextView */
	private TextView topText;
	/** ImageButton */
	private ImageButton blackBut;
	/** EditText */
	private EditText editSearch;
	/** LinearLayout */
	private LinearLayout layoutRenmin;
	/** Button */
	private Button btnRenmin;
	/** LinearLayout */
	private LinearLayout layoutTaipingy;
	/** Button */
	private Button btnTaipingy;
	/** LinearLayout */
	private LinearLayout layoutPingan;
	/** Button */
	private Button btnPingan;
	/** 救援服务的适配器 */
	private RescueServiceAdapter rescueServiceAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescueservice);
		// Must run before the adapter and listeners are set below, since the list, buttons and
		// search box fields stay null until assignViews fills them.
		assignViews();
		
		// Entries are shown in the order they are added here, and the search results keep that
		// order.
		dataList = new ArrayList<RescueService>();
		dataList.add(new RescueService("新华保险", "95567"));
		dataList.add(new RescueService("中国太平", "95589"));
		dataList.add(new RescueService("阳光保险", "95510"));
		dataList.add(new RescueService("大地保险", "95590"));
		dataList.add(new RescueService("中华保险", "95585"));
		dataList.add(new RescueService("平安保险", "95505"));
		dataList.add(new RescueService("永安保险", "95502"));
		dataList.add(new RescueService("安邦保险", "95569"));
		dataList.add(new RescueService("华安保险", "95556"));
		dataList.add(new RescueService("永城保险", "95552"));
		dataList.add(new RescueService("华泰保险", "95509"));
		dataList.add(new RescueService("中银保险", "95566"));
		dataList.add(new RescueService("民安保险", "95506"));
		dataList.add(new RescueService("长安责任保险", "95592"));
		dataList.add(new RescueService("国寿保险", "95519"));
		
		Log.i("ldd", "dataList的大小" + dataList.size());
		int size = dataList.size();
		
		rescueServiceAdapter = new RescueServiceAdapter(dataList,this);
	
		listGongSi.setAdapter(rescueServiceAdapter);
		btnPingan.setOnClickListener(this);
		btnRenmin.setOnClickListener(this);
		btnTaipingy.setOnClickListener(this);
		blackBut.setOnClickListener(this);
		listGongSi.setOnItemClickListener(this);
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
				
				// Clearing the box restores the full master list rather than showing an empty
				// result.
				if(TextUtils.isEmpty(s.toString())){
					rescueServiceAdapter.updateAdapter(dataList);
				} else {
					ArrayList<RescueService> data = new ArrayList<RescueService>();
					for(int i = 0; i < dataList.size();i++){
						// Only names that begin with the trimmed typed text match, so text that
						// appears in the middle of a name does not count, and leading or trailing
						// spaces in the box are ignored.
						if(dataList.get(i).getName().startsWith(s.toString().trim())){
							data.add(dataList.get(i));
						}
						
						rescueServiceAdapter.updateAdapter(data);
					}
				}
			}
		});
	}
	/**
	 * @Description:获取控件
	 */
	private void assignViews() {
		titleText = (RelativeLayout) findViewById(R.id.title_text);
		topText = (TextView) findViewById(R.id.topText);
		blackBut = (ImageButton) findViewById(R.id.blackBut);
		editSearch = (EditText) findViewById(R.id.edit_search);
		layoutRenmin = (LinearLayout) findViewById(R.id.layout_renmin);
		btnRenmin = (Button) findViewById(R.id.btn_renmin);
		layoutTaipingy = (LinearLayout) findViewById(R.id.layout_taipingy);
		btnTaipingy = (Button) findViewById(R.id.btn_taipingy);
		layoutPingan = (LinearLayout) findViewById(R.id.layout_pingan);
		btnPingan = (Button) findViewById(R.id.btn_pingan);
		listGongSi = (com.velvilia.tran.controls.NoScrollListview) findViewById(R.id.list_gongsi);
	}

	@Override
	public void onClick(View v) {
		// One dial intent is prepared up front for all cases; for the back button it is built but
		// not started.
		Intent intentP = new Intent();
		intentP.setAction(Intent.ACTION_DIAL);
		// The shortcut buttons dial fixed numbers written here rather than entries from dataList,
		// so editing the list does not change them.
		switch (v.getId()) {
		case R.id.btn_renmin:
			intentP.setData(Uri.parse("tel:95518"));
			startActivity(intentP);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.btn_taipingy:
			intentP.setData(Uri.parse("tel:95500"));
			startActivity(intentP);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.btn_pingan:
			intentP.setData(Uri.parse("tel:95511"));
			startActivity(intentP);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.blackBut:
			// overridePendingTransition is called right after finish so the zoom animation applies
			// to this exit.
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}

	}
	
	
	/**
	 * @Description:拨打电话
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		// The number is read through the list view's adapter at the tapped position rather than
		// from dataList, so it follows the adapter's current contents.
		String tell = ((RescueService) parent.getItemAtPosition(position)).getTell();
		// The stored number is prefixed with the tel: scheme to form the dial URI; for example an
		// entry holding 95505 becomes tel:95505.
		intent.setData(Uri.parse("tel:"+tell));
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
