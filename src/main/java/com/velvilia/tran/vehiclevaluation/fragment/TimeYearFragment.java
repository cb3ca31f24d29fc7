/*
 * Lists registration years for the user to pick, then opens TimeMonthFragment to choose a month.
 * When a month comes back, the chosen year and month are returned to the caller as result 11 and
 * this screen closes. The tapped year is held in a field until the month screen answers.
 */
package com.velvilia.tran.vehiclevaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeYearFragment extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private List list=new ArrayList();
	private ArrayAdapter adapter;
	private FragmentActivity activity;
	private int years;
	private int yearNow;
	private LinearLayout layoutBack;
	private TextView topText;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		this.setContentView(R.layout.city_view);
		listView=(ListView)findViewById(R.id.list_city);
		layoutBack = (LinearLayout)findViewById(R.id.layout_back);
		topText = (TextView)findViewById(R.id.main_topText);
		topText.setText("上牌时间");
		
		String year = this.getIntent().getExtras().getString("year");
		String timeNow = DateUtil.dateToString(new Date(), "yyyy");
		yearNow = Integer.parseInt(timeNow);
		
		// With no year extra the list stays empty. For a given year N and current year C, the
		// entries run from N-1 through C, so N equal to C gives two rows: N-1 and C.
		if(year!=null){
			int time=Integer.parseInt(year);
			for (int i = (time-1); i < yearNow+1; i++) {
				 list.add(i);
			}
		}
    // The list holds Integer values, and ArrayAdapter shows each one through toString.
    adapter = new ArrayAdapter<String>(
    TimeYearFragment.this,
    R.layout.provs_item,
    R.id.textView,
    list
     );
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
		layoutBack.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight onto list, because the adapter wraps that same list.
		years=(Integer)list.get(position);
		Intent intent=new Intent(activity,TimeMonthFragment.class);
		startActivityForResult(intent, 3);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 6 for request 3 is handled. The month arrives as the int "data" and is put
		// with the stored year on the launching intent, returned as result 11, which
		// VehicleValInfo expects for its request 12.
		if(requestCode==3&&resultCode==6){
			int timemonth=data.getExtras().getInt("data");
			Intent intent=this.getIntent();
			Bundle bundle=new Bundle();
			bundle.putInt("month", timemonth);
			bundle.putInt("years", years);
			intent.putExtras(bundle);
			setResult(11, intent);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Back closes the screen without setting a result.
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

}
