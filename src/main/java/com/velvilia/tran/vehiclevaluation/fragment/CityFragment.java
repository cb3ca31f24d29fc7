/*
 * An activity that lists the city names passed in the "city" extra under the title from "pro", and
 * returns the tapped name. The name goes back on the activity's own starting intent as "key" with
 * result code 8; the back layout only finishes with a zoom transition.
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

import java.util.ArrayList;

/**
 * Lists the cities ("city") of the province "pro" and returns the chosen name as "key" with
 * result code 8.
 */
public class CityFragment extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_view);
		ListView listView = (ListView) findViewById(R.id.list_city);
		LinearLayout layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		TextView topText = (TextView) findViewById(R.id.main_topText);
		Bundle bundle = getIntent().getExtras();
		list = bundle.getStringArrayList("city");
		topText.setText(bundle.getString("pro"));
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.provs_item, R.id.textView, list));
		listView.setOnItemClickListener(this);
		layoutBack.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = getIntent();
		// The list shows these names in this same order, so the position picks the name that was
		// tapped.
		intent.putExtra("key", list.get(position));
		setResult(8, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Finishing without setResult hands the caller RESULT_CANCELED, so no city is chosen.
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
