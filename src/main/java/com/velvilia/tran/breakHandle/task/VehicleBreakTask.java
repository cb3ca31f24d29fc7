/*
 * Fetches a vehicle's violation list from the server and caches the raw reply locally through
 * CarbreakService. The constructor chooses where progress is reported: the CarView form sets
 * uploadType 0 and calls carView.breakCallback (0 at start, 1 saved, 2 failed). The Handler form
 * sets uploadType 1 and sends Messages (what 0 at start, 1 saved, 2 otherwise). doInBackground
 * stores the vehicle in a field that onPostExecute and saveBreak read afterwards. Bound and
 * unbound vehicles are queried with different actions, and only unbound replies must carry
 * ErrorCode "0" before they are saved.
 */
package com.velvilia.tran.breakHandle.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.breakHandle.viewcontrol.CarView;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆违法操作异步任务
 */
public class VehicleBreakTask extends AsyncTask<Vehicle, Integer, String>{
	
	private Context context;
	
	private Vehicle vehicle;
	
	private CarbreakService service;
	
	/**
	 * Pattern for the cache's update time; CarView.updateBreak parses it back with the same
	 * pattern to decide whether to fetch again.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Handler handler;
	private Loding loding;
	private CarView carView;
	
	private boolean isLoding=false;
	/**
	 * 0 routes every callback to carView, 1 to handler; any other value would notify neither.
	 */
	private int uploadType=0;
	
	public VehicleBreakTask(Context context, Handler handler, boolean isLoding) {
		super();
		this.context = context;
		this.handler = handler;
		this.isLoding = isLoding;
		service = new CarbreakService(context);
		this.uploadType=1;
	}
	public VehicleBreakTask(CarView carView, boolean isLoding) {
		super();
		this.context = carView.getContext();
		this.carView = carView;
		this.isLoding = isLoding;
		service = new CarbreakService(context);
		this.uploadType=0;
	}
	
	@Override
	protected void onPreExecute() {
		if (isLoding) {
			loding = new Loding(context);
			loding.setCancelable(false);
			loding.setCanceledOnTouchOutside(false);
			loding.setTitle("信息提示");
			loding.setMessage("正在取消车辆认证，请耐心等待..");
			loding.show();
		}
		
		// The start signal goes out before the request so the caller can show progress; in
		// CarView, code 0 also clears upBreak so no second fetch starts meanwhile.
		switch (uploadType) {
		case 0:
			carView.breakCallback(0);
			break;
		case 1:
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
	@Override
	protected String doInBackground(Vehicle... params) {
		
		String result = null;
		String Url = "http://api.example/andriod.do";
		if(params!=null&&params.length>0){
			
			vehicle = params[0];
			HttpUtils httpUtils = new HttpUtils(Url);
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("hpzl", vehicle.getHpzl());
			hashMap.put("hphm", vehicle.getHphm());
			// Bound vehicles (isbd 1) are queried by plate type and number only; others also send
			// the frame number and engine number under the listbycxy action.
			if(vehicle.getIsbd() == 1) {
				hashMap.put("action", "list");
			}else {
				hashMap.put("clsbdh", vehicle.getClsbdh());
				hashMap.put("fdjh", vehicle.getFdjh());
				hashMap.put("action", "listbycxy");
				
			}
			result = httpUtils.doPost(hashMap);
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		if (isLoding) {
			loding.dismiss();
		}
		
		switch (uploadType) {
		case 0:
			
			// A null or empty reply, including the null returned when no vehicle was passed, is
			// reported as failure code 2.
			if(StringUtil.isNotEmpty(result)) {
				// Bound replies are saved without inspection; unbound ones are saved only when
				// ErrorCode is "0", and a different code or bad JSON counts as failure.
				if(vehicle.getIsbd() == 1) {
					saveBreak(result, vehicle);
					carView.breakCallback(1);
				}else {
					try {
						JSONObject json = new JSONObject(result);
						String errorCode = json.optString("ErrorCode");
						if("0".equals(errorCode)) {
							saveBreak(result, vehicle);
							carView.breakCallback(1);
						}else {
							carView.breakCallback(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						carView.breakCallback(2);
					}
				}
			}else {
				carView.breakCallback(2);
			}
			
			break;
		case 1:
			Message msg = new Message();
			// Starts as failure (2) and is raised to 1 only once a reply is saved, so each path
			// sends exactly one message.
			msg.what = 2;
			
			//若网络请求成功，则保存违法数据
			if(StringUtil.isNotEmpty(result)) {
				
				if(vehicle.getIsbd() == 1) {
					//已绑定的车辆，直接保存数据
					saveBreak(result, vehicle);
					msg.what = 1;
				}else {
					//未绑定的车辆，先判断返回的ErrorCode是否成功
					try {
						JSONObject json = new JSONObject(result);
						String errorCode = json.optString("ErrorCode");
						if("0".equals(errorCode)) {
							saveBreak(result, vehicle);
							msg.what = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			handler.sendMessage(msg);
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 保存数据
	 * @param result
	 * @param vehicle
	 */
	private void saveBreak(String result, Vehicle vehicle) {
		
		// Upsert keyed by plate number and plate type: an existing row gets its detail and time
		// replaced, otherwise a new row is inserted. The whole raw reply is stored as the detail,
		// which CarView.getBreakSum later parses.
		BreakLawsModel carBreak = service.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
		String upTime = formatDate.format(new Date(System.currentTimeMillis()));
		if(carBreak != null) {
			carBreak.setJdcwf_detail(result);
			carBreak.setJdcwf_gxsj(upTime);
			service.updateCarBreak(carBreak);
		}else {
			BreakLawsModel newCarBreak = new BreakLawsModel();
			newCarBreak.setHphm(vehicle.getHphm());
			newCarBreak.setHpzl(vehicle.getHpzl());
			newCarBreak.setJdcwf_detail(result);
			newCarBreak.setJdcwf_gxsj(upTime);
			service.saveCarBreak(newCarBreak);
		}
	}

}
