/*
 * Loads all vehicle brands in the background and shows them sorted in a list. Tapping a brand
 * opens CarSeriesFragment for it. VehAllBrandTask reports through the handler field, which parses
 * the reply and installs a new adapter. When the series screen returns a model and its id, they
 * are passed back to the caller as result 10 and this screen closes.
 */
package com.velvilia.tran.vehiclevaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.AllBrand;
import com.velvilia.tran.util.AllBandJson;
import com.velvilia.tran.vehiclevaluation.adapter.VehicleBrandAdapter;
import com.velvilia.tran.vehiclevaluation.service.PininComparator;
import com.velvilia.tran.vehiclevaluation.task.VehAllBrandTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VehicleBrand extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private VehicleBrandAdapter vehicleBrandAdapter;
	private List<AllBrand> listBrand;
	private AllBrand allBrand;
	private VehAllBrandTask vehAllBrandTask;
	private LinearLayout layoutBack;
	private TextView topText;
	private FragmentActivity activity;
	    
	/**
	 * Receives VehAllBrandTask's reply. Only message 1 whose bundle code is 1 is processed; any
	 * other code leaves the list unchanged.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		    switch(msg.what){
			case 1:
			Bundle bundle=msg.getData();
			if(bundle.getInt("code")==1){
				String dataVehicleBrand=bundle.getString("data");
				 // The reply comes wrapped as handler([[ ... ]]). These two replacements shrink
				 // each end to a single bracket, so handler([[x]]) becomes [x] before it reaches
				 // AllBandJson.jsonBrand.
				 dataVehicleBrand=dataVehicleBrand.replace("handler([[", "[");
				 dataVehicleBrand=dataVehicleBrand.replace("]])", "]");
				Log.i("ldd","dataVehicleBrand"+dataVehicleBrand);
				listBrand=AllBandJson.jsonBrand(dataVehicleBrand);
				// The sorted list replaces listBrand, so positions in onItemClick follow the order
				// shown on screen.
				Collections.sort(listBrand, new PininComparator());
				vehicleBrandAdapter=new VehicleBrandAdapter(activity,listBrand);
				vehicleBrandAdapter.notifyDataSetChanged();
				listView.setAdapter(vehicleBrandAdapter);
			}
			break;
		    }
		  }
	};
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vehiclebrand_view);
			activity=this;
			listView=(ListView)findViewById(R.id.list_brand);
			layoutBack = (LinearLayout)findViewById(R.id.layout_back);
			topText = (TextView)findViewById(R.id.main_topText);
			topText.setText("选择车型");
			// The handler was created on the main thread, so its callback cannot run until
			// onCreate returns. The empty list assigned below is therefore in place before any
			// reply arrives.
			vehAllBrandTask=new VehAllBrandTask(handler);
			vehAllBrandTask.execute();
			listBrand=new ArrayList<AllBrand>();
			listView.setOnItemClickListener(this);
			layoutBack.setOnClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The brand name and id are passed to CarSeriesFragment, and its answer returns under
		// request 1.
		allBrand= listBrand.get(position);
		Intent intent=new Intent(this,CarSeriesFragment.class);
		Bundle bundle=new Bundle();
		bundle.putString("brand", allBrand.getName());
		bundle.putString("id", allBrand.getId());
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);	
		// Result 5 carries the model text and modelId. They are copied onto the launching intent
		// and returned as result 10, the pair VehicleValInfo handles for its request 9.
		if(requestCode==1&&resultCode==5)
		{
		  String model= data.getExtras().getString("model");
		  String modelId = data.getExtras().getString("modelId");
		  Intent intent=this.getIntent();
		  Bundle bundle=new Bundle();
		  bundle.putString("model", model);
		  bundle.putString("modelId", modelId);
		  intent.putExtras(bundle);
		  setResult(10, intent);
		  finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen without a result.
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
