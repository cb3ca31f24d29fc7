/*
 * Sends an appealphoto POST for one violation, identified by its xh, while a loading dialog that
 * cannot be cancelled blocks the screen. When the request finishes, it sets the shared
 * CarbreakParam status to 2 and starts a CarbreTask to reload the list, whatever the response was.
 * The activity, vehicle and violation are read from CarbreakParam in the constructor, so they must
 * be set before the task is created.
 */
package com.velvilia.tran.vehiclebreak.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.vehiclebreak.entity.CarbreakParam;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApplicationImageTask extends AsyncTask<String, Integer, String> implements OnClickListener {
	private Vehicle vehicle;
	private Vehiclebreak vehiclebreak;
	private CarbreakParam carbreakParam;
	private Loding loding;
	private FragmentActivity activity;
	public ApplicationImageTask(CarbreakParam carbreakParam){
		this.carbreakParam=carbreakParam;
		activity=carbreakParam.getActivity();
		vehicle=carbreakParam.getVehicle();
		vehiclebreak=carbreakParam.getVehiclebreak();
		// The dialog is created here with the activity taken from the parameter, so that activity
		// must not be null.
		loding=new Loding(activity);
	}
	@Override
	protected void onPreExecute(){
		loding.setMessage("正在申请.请稍后..");
		loding.setCanceledOnTouchOutside(false);
		loding.setCancelable(false);
		loding.show();
	}
	@Override
	protected String doInBackground(String... params) {
		String URL="http://traffic-api.example/andriod.do";
		HttpClienUtil httpClien=new HttpClienUtil(2, 2);
		List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "appealphoto"));
		nameValuePairs.add(new BasicNameValuePair("hpzl", vehicle.getHpzl()));
		nameValuePairs.add(new BasicNameValuePair("hphm", vehicle.getHphm()));
		nameValuePairs.add(new BasicNameValuePair("xh", vehiclebreak.getXh()));
		return httpClien.doPost(URL, nameValuePairs);
	}
	@Override
	protected void onPostExecute(String json_data){
		// Status 2 hits the default case in CarbreTask.onPreExecute, so the reload leaves
		// pull-refresh enabled.
		carbreakParam.setStatus(2);
		CarbreTask carbreTask=new CarbreTask(carbreakParam);
		carbreTask.execute();
		// execute returns at once, so the dialog closes while the list reload is still running.
		loding.dismiss();
	}
	@Override
	public void onClick(View v) {
		
	}
}
