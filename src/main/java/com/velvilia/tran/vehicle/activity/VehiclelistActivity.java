/*
 * Builds the list of the user's vehicles. For each stored Vehicle it copies the display fields
 * into a VehicleAll, adds a recall marker when RecallService reports recalls for its clsbdh, and
 * fills three counts from InitVehicle.getBreakSum. The resulting list feeds a VehicleAdapter. The
 * add row opens AddVehicle with the current username.
 */
package com.velvilia.tran.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.AddVehicle;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.entity.VehicleAll;
import com.velvilia.tran.index.IndexActivity;
import com.velvilia.tran.index.InitVehicle;
import com.velvilia.tran.services.RecallService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.vehicle.adapter.VehicleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表界面
 */
public class VehiclelistActivity extends FragmentActivity implements Constants {
	/**
	 * Read from the launching extras and forwarded unchanged to AddVehicle.
	 */
	private String username;
	
	LinearLayout add_car_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		List<VehicleAll> listva = new ArrayList<VehicleAll>();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_main);
		// getExtras returns null when the launching intent has none, and the next line would then
		// throw, so this screen must be started with extras.
		Bundle extras = getIntent().getExtras();
		username = extras.getString("username");
		// A null username does not match "" and carries on. An empty one starts IndexActivity and
		// finishes this screen without building the rest of it.
		if ("".equals(username)) {
			Intent intent=new Intent(this,IndexActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		
		add_car_layout=(LinearLayout)findViewById(R.id.add_car_layout);
		ListView vlv = (ListView) findViewById(R.id.listVehicle);
		InitVehicle initVehicle=new InitVehicle(this);
		VehicleService vehicleService=new VehicleService(this);
		RecallService service=new RecallService(this);
		List<Vehicle> lv = vehicleService.getVehicleList();
		// A null list hides the ListView; a non-null list shows it only once a vehicle is copied,
		// so an empty list leaves the layout's own visibility.
		if(lv!=null){
			VehicleAll va = null;
			for (int i = 0; i < lv.size(); i++) {
				va=new VehicleAll();
				// Recall lookup uses the vehicle's clsbdh; any positive count sets the "召回" label,
				// otherwise zhaohui stays unset.
				int recallCount=service.getRecallCount(lv.get(i).getClsbdh());
				if(recallCount>0){
					va.setZhaohui("召回");
				}
				va.setId(lv.get(i).getId());
				va.setHpzlname(lv.get(i).getHpzlname());
				va.setHpzl(lv.get(i).getHpzl());
				va.setClzt(lv.get(i).getClzt());
				va.setVehiclepic(lv.get(i).getVehiclepic());
				va.setHphm(lv.get(i).getHphm());
				va.setBxzzrq(lv.get(i).getBxzzrq());
				va.setCreateTime(lv.get(i).getBdTime());
				// getBreakSum returns an array whose slots 0, 1 and 2 fill wfs, jfs and fks, and
				// it is called once per slot for the same vehicle.
				va.setWfs(initVehicle.getBreakSum(lv.get(i))[0]);
				va.setJfs(initVehicle.getBreakSum(lv.get(i))[1]);
				va.setFks(initVehicle.getBreakSum(lv.get(i))[2]);
				listva.add(va);
				vlv.setVisibility(View.VISIBLE);
			}
		}else{
			vlv.setVisibility(View.GONE);
		}
		// The adapter is set even when lv is null, in which case it gets an empty listva. The
		// Handler is created on the UI thread and bound to its looper.
		VehicleAdapter vehicleAdapter = new VehicleAdapter(VehiclelistActivity.this, listva,new Handler());
		vlv.setAdapter(vehicleAdapter);
		
		
		add_car_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VehiclelistActivity.this, AddVehicle.class);
				Bundle data=new Bundle();
				// AddVehicle receives index 1, the username and from="add".
				data.putInt("index", 1);
				data.putString("username", username);
				data.putString("from", "add");
				intent.putExtras(data);
				startActivity(intent);
			}
		});
		ImageView bv = (ImageView)this.findViewById(R.id.ib_back);
		bv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				VehiclelistActivity.this.finish();
				VehiclelistActivity.this.overridePendingTransition(R.anim.in,R.anim.out);
			}
		});
	}
}
