/*
 * Fetches the car models for an id passed in the launching intent and returns the model the user
 * picks. onCreate starts CarModelTask, whose messages arrive on the handler. On a successful reply
 * the JSONP text is unwrapped, parsed, sorted and bound to the list through CarModelAdapter. A
 * click sends the chosen model's name and id back to the caller with result code 3, and the back
 * control closes the screen with a zoom animation.
 */
package com.velvilia.tran.vehiclevaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.CarModel;
import com.velvilia.tran.util.AllBandJson;
import com.velvilia.tran.vehiclevaluation.adapter.CarModelAdapter;
import com.velvilia.tran.vehiclevaluation.service.TimeComparator;
import com.velvilia.tran.vehiclevaluation.task.CarModelTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarModelFragment extends FragmentActivity implements 
		AdapterView.OnItemClickListener,View.OnClickListener{
	
	private ListView listView;
	private CarModelTask carModelTask;
	private TextView topText;
	private LinearLayout layoutBack;
	private FragmentActivity activity;
	private CarModelAdapter carModelAdapter;
	private List<CarModel> listCarModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.city_view);
		listView = (ListView)findViewById(R.id.list_city);
		topText = (TextView)findViewById(R.id.main_topText);
		layoutBack = (LinearLayout)findViewById(R.id.layout_back);
		topText.setText("选择车型");
		
		// The caller must supply a string extra "id"; an intent with no extras makes this line
		// throw.
		String id = getIntent().getExtras().getString("id");
		carModelTask = new CarModelTask(handler);
		carModelTask.execute(id);
		listCarModel = new ArrayList<CarModel>();
		listView.setOnItemClickListener(this);
		layoutBack.setOnClickListener(this);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				// Only reply code 1 fills the list; any other code leaves it empty and shows no
				// message. Unwrapping example: handler([[{…}]]) becomes [{…}].
				if (code == 1) {
					// Strip the JSONP wrapper before parsing
					String data = bundle.getString("data").replace("handler([[", "[").replace("]])", "]");
					listCarModel = AllBandJson.jsonModel(data);
					// The sort must keep models with the same four-character prefix together,
					// because the adapter draws a header only where the prefix changes.
					Collections.sort(listCarModel, new TimeComparator());
					
					// listCarModel is replaced here and then handed to the adapter, so click
					// positions index the same list the rows were drawn from.
					carModelAdapter = new CarModelAdapter(activity, listCarModel);
			    	carModelAdapter.notifyDataSetChanged();
			    	listView.setAdapter(carModelAdapter);
				}
				break;
	
			default:
				break;
			}
		};
	};

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// If the fragment back stack has an entry, it is popped. The screen closes with the zoom
		// animation only when the stack is empty.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CarModel carModel = listCarModel.get(position);
		// The launching intent is reused to carry the result, so its original "id" extra goes back
		// together with model and modelId.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("model", carModel.getModelName());
		bundle.putString("modelId", carModel.getModelId());
		intent.putExtras(bundle);
		setResult(3, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

}
