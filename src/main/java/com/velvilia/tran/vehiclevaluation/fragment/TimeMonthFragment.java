/*
 * A month picker that lists the numbers 1 to 12 and returns the chosen one to its caller with
 * result code 6, under the int extra "data".
 */
package com.velvilia.tran.vehiclevaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;

import java.util.ArrayList;
import java.util.List;

public class TimeMonthFragment extends FragmentActivity implements
		AdapterView.OnItemClickListener{
	
	private FragmentActivity activity;
	private ListView listView;
	private TextView topText;
	private ArrayAdapter adapter;
	private List list = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.city_view);
		listView = (ListView)findViewById(R.id.list_city);
		topText = (TextView)findViewById(R.id.main_topText);
		topText.setText("");
		// Months 1 to 12
		for(int i = 1; i < 13; i++){
			list.add(i);
		}
		
		// The list holds Integer values, which ArrayAdapter shows through toString in the textView
		// of each provs_item row.
		adapter =  new ArrayAdapter(TimeMonthFragment.this, R.layout.provs_item,R.id.textView,list);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast works because only Integers were added to the list. Position 0 returns 1 and
		// position 11 returns 12.
		int data = (Integer) list.get(position);
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putInt("data", data);
		intent.putExtras(bundle);
		setResult(6, intent);
		finish();
	}
	
}
