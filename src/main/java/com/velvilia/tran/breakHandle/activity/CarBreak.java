/*
 * Shows a vehicle's violation records in a pull-to-refresh list. onCreate reads the Vehicle passed
 * as the "vehicle" extra and fills the adapter from what CarbreakService returns for its
 * getHphm/getHpzl pair, converted into a list by VehiclebreakService. A pull-down refresh checks
 * connectivity and starts a VehicleBreakTask that is given the handler; message code 1 re-reads
 * the same two services and code 2 reports failure. Each failure path writes its message into the
 * notLinkText view of the networkStatus panel and makes the panel visible, while starting a
 * refresh hides it again.
 */
package com.velvilia.tran.breakHandle.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.adapter.CarBreakAdapter;
import com.velvilia.tran.breakHandle.services.VehiclebreakService;
import com.velvilia.tran.breakHandle.task.VehicleBreakTask;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.util.List;

public class CarBreak  extends FragmentActivity implements XListView.IXListViewListener,View.OnClickListener{

	private XListView xListView;
	private CarBreakAdapter carBreakAdapter;
	private View blackBut;
	private View netStatus;
	private Vehicle vehicle;
	private CarbreakService carbreakService;
	private List<Vehiclebreak> vehiclebreakList;
	private VehiclebreakService vehiclebreakService;
	
	/**
	 * The Handler binds to the thread that creates the activity, so the view updates below run
	 * there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// stopRefresh runs before the switch, so the list header resets for any message code,
			// including codes this switch ignores.
			xListView.stopRefresh();
			switch(msg.what){
				case 1:
					// Code 1 carries no data here: the records are looked up again from
					// carbreakService for the same plate fields, exactly as onCreate does.
					BreakLawsModel carbreak =  carbreakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
					if(carbreak!=null){
						vehiclebreakList =vehiclebreakService.getVehiclebreaks(carbreak.getJdcwf_detail(),vehicle);
						if(vehiclebreakList != null && vehiclebreakList.size()>0){
							// The adapter is only given a non-empty list; on an empty result it
							// keeps whatever it held before while the status panel is shown.
							carBreakAdapter.setVehiclebreakList(vehiclebreakList);
						}else{
							TextView str = (TextView)netStatus.findViewById(R.id.notLinkText);
							str.setText("该车辆没有查询到相关违法信息。");
							netStatus.setVisibility(View.VISIBLE);
						}
						
					}else{
						TextView str = (TextView)netStatus.findViewById(R.id.notLinkText);
						str.setText("该车辆没有查询到相关违法信息。");
						netStatus.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					TextView str = (TextView)netStatus.findViewById(R.id.notLinkText);
					str.setText("违法查询失败，请稍后重试。");
					netStatus.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_break);
		iniController();
		// Extras may be absent; vehicle then stays null and the final else branch below reports
		// the vehicle data as unusable.
		Bundle bl = this.getIntent().getExtras();
		if(bl!=null){
			vehicle = (Vehicle)bl.getSerializable("vehicle");
		}
		
		blackBut.setOnClickListener(this);
		
		// Only pull-down refresh is enabled, which matches the empty onLoadMore.
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		xListView.setDividerHeight(20);
		xListView.setAdapter(carBreakAdapter);
		
		if(vehicle!=null){
			BreakLawsModel carbreak =  carbreakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
			if(carbreak!=null){
				vehiclebreakList =vehiclebreakService.getVehiclebreaks(carbreak.getJdcwf_detail(),vehicle);
				if(vehiclebreakList != null && vehiclebreakList.size()>0){
					carBreakAdapter.setVehiclebreakList(vehiclebreakList);
				}else{
					TextView str = (TextView)netStatus.findViewById(R.id.notLinkText);
					str.setText("该车辆没有查询到相关违法信息。");
					netStatus.setVisibility(View.VISIBLE);
				}
				
			}else{
				TextView str = (TextView)netStatus.findViewById(R.id.notLinkText);
				str.setText("该车辆没有查询到相关违法信息。");
				netStatus.setVisibility(View.VISIBLE);
			}
		}else{
			TextView str = (TextView)netStatus.findViewById(R.id.notLinkText);
			str.setText("车辆信息有误，不能查询相关违法。");
			netStatus.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * onCreate must call this after setContentView and before touching any view or service field,
	 * since those ids resolve only against the inflated layout.
	 */
	private void iniController(){
		blackBut = findViewById(R.id.blackBut);
		netStatus = findViewById(R.id.networkStatus);
		xListView = (XListView)this.findViewById(R.id.xListView);
		carbreakService = new CarbreakService(this);
		vehiclebreakService = new VehiclebreakService(this);
		carBreakAdapter = new CarBreakAdapter(this);
	}

	/**
	 * The back key finishes the activity and reports the event as handled, so the default back
	 * handling is skipped.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.blackBut:
			finish();
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Each early exit must call stopRefresh itself, because no task is started and the handler
		// will not run to stop it.
		if(networkStatus()){
			if(vehicle!=null){
				// Hiding the panel first clears any earlier error text before new results arrive.
				netStatus.setVisibility(View.GONE);
				VehicleBreakTask vehicleBreakTask = new VehicleBreakTask(this,handler,false);
				vehicleBreakTask.execute(vehicle);
			}else{
				xListView.stopRefresh();
				TextView str = (TextView)netStatus.findViewById(R.id.notLinkText);
				str.setText("车辆信息有误，不能更新违法信息。");
				netStatus.setVisibility(View.VISIBLE);
			}
			
		}else{
			xListView.stopRefresh();
			TextView str = (TextView)netStatus.findViewById(R.id.notLinkText);
			str.setText("当前网络不可用，请检查您的网络设置。");
			netStatus.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Returns true only when an active network exists and reports connected; no active network
	 * gives false.
	 */
	private boolean networkStatus(){
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni!=null && ni.isConnected()){
			status = true;
		}
		return status;
	}

}
