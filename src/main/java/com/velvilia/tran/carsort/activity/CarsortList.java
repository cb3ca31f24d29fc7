/*
 * Lists the signed-in user's saved vehicles, lets them add one, and lets them leave with a result
 * that depends on how the screen was opened. onCreate reads the callback extra, loads the user,
 * wires the views and fills CarListAdapter. The adapter's row buttons and the add button start
 * EditCarsort with REQUESTCODE, and onActivityResult reloads the list when that screen returns.
 * The back key and the back button both leave through activityFinish, which picks the result code
 * from callback.
 */
package com.velvilia.tran.carsort.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.adapter.CarListAdapter;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleModelService;

import java.util.ArrayList;
import java.util.List;

public class CarsortList extends FragmentActivity implements View.OnClickListener{
	/**
	 * Request code used both here and by CarListAdapter when starting EditCarsort, so each such
	 * return leads to a reload in onActivityResult.
	 */
	final public static int REQUESTCODE = 0;
	private ListView listView;
	private CarListAdapter adapter; 
	private User user;
	private List<VehicleModel> list = new ArrayList<VehicleModel>();
	private VehicleModelService modelService;
	/**
	 * Launch mode read from the "callback" extra, or 0 when absent; it is passed to CarListAdapter
	 * and chooses the result code in activityFinish.
	 */
	private int callback = 0;
	private TranAlert tranAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carsort_list);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			callback = bundle.getInt("callback");
		}
		UserService userService = new UserService(this);
		user = userService.getUser();
		// Views must be found before iniListener and iniData use them, hence this order.
		iniController();
		iniListener();
		// With no signed-in user the adapter stays empty.
		if(user != null)iniData();
	}
	
	private View blackBut;
	private Button addBut;
	/**
	 * 初始化控件
	 */
	private void iniController() {
		blackBut = findViewById(R.id.blackBut);
		tranAlert = new TranAlert(this);
		addBut = (Button)findViewById(R.id.addBut);
		
		modelService = new VehicleModelService(this);
		
		listView = (ListView)findViewById(R.id.listView);
		adapter = new CarListAdapter(this,callback);
		listView.setAdapter(adapter);
	}

	/**
	 * 设置事件监听
	 */
	private void iniListener() {
		blackBut.setOnClickListener(this);
		addBut.setOnClickListener(this);
	}
	
	private void iniData(){
		list = modelService.getVehicleModelList(user.getUsername());
		// A null or empty result leaves the adapter's earlier rows in place.
		if(list != null && list.size() > 0){
			adapter.setDataList(list);
		}
	}


	@Override
	public void onBackPressed() {
		FragmentManager fg = getSupportFragmentManager();
		// Pops a fragment first if one is on the back stack; the screen is left only when the
		// stack is empty.
		boolean falg = fg.popBackStackImmediate();
		if (falg == false) {
			activityFinish();
		}
	}
	
	public void activityFinish(){
		// Callback 1 returns result code 0, callback 3 returns 4, and any other value finishes
		// without setting a result; both coded cases hand back the launching Intent as it is.
		switch(callback){
		case 1:
			Intent sendIntent2 = getIntent();
			setResult(0,sendIntent2);
			finish();
			overridePendingTransition(
					R.anim.zoom_enter,R.anim.zoom_exit);
			break;
		case 3:
			Intent sendIntent3 = getIntent();
			setResult(4,sendIntent3);
			finish();
			overridePendingTransition(
					R.anim.zoom_enter,R.anim.zoom_exit);
			break;
		default:
			finish();
			overridePendingTransition(
					R.anim.zoom_enter,R.anim.zoom_exit);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class DialogClick implements View.OnClickListener {
		private int sum = 0;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View view) {
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.blackBut:
			activityFinish();
			break;
		case R.id.addBut:
			intent.setClass(this, EditCarsort.class);
			// EditCarsort reads its settings only from a nested "bundle" extra, so with these
			// top-level extras it falls back to callback 0 and action 0 and opens the brand list.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("callback", 0);
			intent.putExtra("action", 0);
			startActivityForResult(intent, REQUESTCODE);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE:
			// Any result code for REQUESTCODE reloads, including a cancelled return.
			if(user != null)iniData();
			break;
		}
	}

}
