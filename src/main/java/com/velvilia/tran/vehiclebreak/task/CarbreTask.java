/*
 * Fetches a vehicle's violation list and pushes it into the adapter and the pull-refresh list
 * view. Status 1 disables pull-refresh while the request runs. onPostExecute always stops the
 * refresh and re-enables pull-refresh, even for a null or empty response. A non-empty response is
 * saved, filtered by isHandle into the adapter and timestamped on the list. A "TRANACTION"
 * broadcast is then sent with RECEIVERTYPE and RECEIVERSTATUS both set to 1.
 */
package com.velvilia.tran.vehiclebreak.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.velvilia.tran.breakHandle.services.VehiclebreakService;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.vehiclebreak.adapter.VehiclehandleAdapter;
import com.velvilia.tran.vehiclebreak.entity.CarbreakParam;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarbreTask extends AsyncTask<String, Integer, String>{
	private FragmentActivity activity;
	private XListView xListView;
	private VehiclehandleAdapter vehiclehandleAdapter;
	private Vehicle vehicle;
	private boolean isHandle;
	/**
	 * Copied from CarbreakParam; of its values, only 1 changes behaviour here.
	 */
	private int status=0; 
	public CarbreTask(CarbreakParam carbreakParam){
		activity=carbreakParam.getActivity();
		xListView=carbreakParam.getxListView();
		vehiclehandleAdapter=carbreakParam.getAdapter();
		vehicle=carbreakParam.getVehicle();
		isHandle=carbreakParam.isHandle();
		status=carbreakParam.getStatus();
	}
	@Override
	protected void onPreExecute() {
		switch (status) {
		case 1:xListView.setPullRefreshEnable(false);break;
		default:
			break;
		}
	}
	@Override
	protected String doInBackground(String... arg0) {
		String URL="http://traffic-api.example/andriod.do";
		HttpClienUtil httpClien=new HttpClienUtil(10,10);
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "list"));
		nameValuePairs.add(new BasicNameValuePair("hpzl", vehicle.getHpzl()));
		nameValuePairs.add(new BasicNameValuePair("hphm", vehicle.getHphm()));
		return httpClien.doPost(URL, nameValuePairs);
	}
	@Override
	protected void onPostExecute(String json_data) {
		xListView.stopRefresh();
		// A null or empty response leaves the adapter's current list and the refresh time
		// unchanged, and sends no broadcast.
		if(json_data!=null && !"".equals(json_data)){
			VehiclebreakService vehiclebreakService=new VehiclebreakService(activity);
			// Saving first supplies the timestamp that is shown as the refresh time below.
			String upTime=vehiclebreakService.saveCarBreak(json_data, vehicle);
			List<Vehiclebreak> vehiclebreakList=vehiclebreakService.getVehiclebreaks(json_data, vehicle, isHandle);
			vehiclehandleAdapter.setVehiclebreakList(vehiclebreakList);
			xListView.setRefreshTime(upTime);
			Intent intent=new Intent("TRANACTION");
			intent.putExtra("RECEIVERTYPE", 1);
			intent.putExtra("RECEIVERSTATUS", 1);
			activity.sendBroadcast(intent);
		}
		xListView.setPullRefreshEnable(true);
	}
}
