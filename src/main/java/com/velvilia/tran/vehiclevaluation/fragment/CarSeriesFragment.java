/*
 * An activity that fetches the series of one brand in the background, lists their names, and
 * relays a chosen model back up two screens. onCreate titles the screen with the "brand" extra and
 * starts CarSeriesTask with the "id" extra. The task reports through handler, which fills
 * listSeries and the list. A tap opens CarModelFragment for that series with request code 1; when
 * it comes back with result code 3, the model name and id are returned from here with result code
 * 5.
 */
package com.velvilia.tran.vehiclevaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.CarSeries;
import com.velvilia.tran.util.AllBandJson;
import com.velvilia.tran.vehiclevaluation.task.CarSeriesTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the series of the brand ("brand", "id"), opens CarModelFragment for the chosen one and
 * passes its model back with result code 5.
 */
public class CarSeriesFragment extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private List<CarSeries> listSeries = new ArrayList<CarSeries>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_view);
		listView = (ListView) findViewById(R.id.list_city);
		LinearLayout layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		TextView topText = (TextView) findViewById(R.id.main_topText);
		Bundle bundle = getIntent().getExtras();
		topText.setText(bundle.getString("brand"));
		new CarSeriesTask(handler).execute(bundle.getString("id"));
		listView.setOnItemClickListener(this);
		layoutBack.setOnClickListener(this);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a message with what 1 and a "code" of 1 counts as success; any other message
			// leaves the list as it was.
			if (msg.what == 1 && msg.getData().getInt("code") == 1) {
				// The reply arrives wrapped as handler([[...]]); stripping the callback name and
				// one bracket pair on each side leaves a plain array for AllBandJson.jsonSeries.
				String data = msg.getData().getString("data").replace("handler([[", "[").replace("]])", "]");
				listSeries = AllBandJson.jsonSeries(data);
				List<String> names = new ArrayList<String>();
				for (CarSeries cs : listSeries) {
					names.add(cs.getSeriesName());
				}
				// Names are added in listSeries order, so a clicked position indexes straight back
				// into listSeries.
				listView.setAdapter(new ArrayAdapter<String>(CarSeriesFragment.this, R.layout.provs_item, R.id.textView, names));
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CarModelFragment.class);
		intent.putExtra("id", listSeries.get(position).getSeriesId());
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 3) {
			// Reusing the incoming intent returns its original extras together with the two model
			// fields.
			Intent intent = getIntent();
			intent.putExtra("model", data.getExtras().getString("model"));
			intent.putExtra("modelId", data.getExtras().getString("modelId"));
			setResult(5, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
