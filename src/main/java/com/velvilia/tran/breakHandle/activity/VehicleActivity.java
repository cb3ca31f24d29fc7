/*
 * Shows one stored vehicle's details and lets the user refresh, rebind or unbind it. onCreate
 * looks the vehicle up by the "vehicleID" extra, fills the labels and picks the authenticated or
 * failed layout from whether the vehicle status contains "成功". The refresh and unbind actions
 * start background tasks that report back through the shared handler, which branches on msg.what.
 * The fields vehicle, tranAlert and tranDialog are shared by onCreate, the click callbacks,
 * DialogClick and the handler.
 */
package com.velvilia.tran.breakHandle.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.task.DeleteCarTask;
import com.velvilia.tran.breakHandle.task.DeleteVehicleTask;
import com.velvilia.tran.breakHandle.task.UpdateVehicleTask;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.user.task.EditUserTask;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.vehiclebreak.service.BreakLawService;

import java.util.HashMap;

public class VehicleActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Labels for plate, plate type, vehicle state, authentication state, the two validity dates
	 * and the identification code; init binds them all before onCreate writes to them.
	 */
	private TextView ve_cphm,ve_cllx,ve_clzt,ve_yzzt,ve_nszzrq,ve_bszzrq,ve_clsbdh;
	
	/**
	 * Stays null when the extras lack a non-empty "vehicleID" or the lookup finds nothing; every
	 * action method checks it first.
	 */
	private Vehicle vehicle;
	
	private Button ve_reset;
	
	private String username;
	
	private TextView v_reflash;
	
	private TranAlert tranAlert;
	
	private TranDialog tranDialog;
	
	private VehicleService vehicleService;
	
	private BreakLawService breakLawService;
	
	private CheckNetWork checkNetWork;
	
	private LinearLayout bd_failed;
	
	private TextView error_show;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vehicle_detail);
		
		// 控件初始化
		init();
		// init must run before this lookup, because vehicleService is created there.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			username = extras.getString("username");
			String vehicleID = extras.getString("vehicleID");
			if(StringUtil.isNotEmpty(vehicleID)){
				vehicle = vehicleService.getVehicle(vehicleID);
			}
		}
		// 判断vehicle是否有值
		if(vehicle != null){
			
			// 把车辆信息输出
			// 车牌
			ve_cphm.setText(vehicle.getHphm());
			// 车辆类型
			ve_cllx.setText(vehicle.getHpzlname());
			// 车辆识别代码
			if(vehicle.getClsbdh().length()>6){
				// Codes longer than six characters go through StringUtil.CutOut with 2 and 2;
				// shorter ones are shown unchanged.
				ve_clsbdh.setText(StringUtil.CutOut(vehicle.getClsbdh(), 2, 2));
			}else{
				ve_clsbdh.setText(vehicle.getClsbdh());
			}
			
			// 验证状态
			if(StringUtil.isNotEmpty(vehicle.getVehiclestatus())){
				// A non-empty status counts as authenticated only when it contains "成功"; the
				// refresh action checks the same condition.
				if(vehicle.getVehiclestatus().contains("成功")){
					// 验证状态
					ve_yzzt.setText("认证成功");
					ve_yzzt.setTextColor(Color.parseColor("#31820c"));
					// 不闪保质期
					ve_bszzrq.setText(StringUtil.isNotEmpty(vehicle.getBxzzrq())?vehicle.getBxzzrq():"--");
					// 年审过期日
					ve_nszzrq.setText(StringUtil.isNotEmpty(vehicle.getYxqz())?vehicle.getYxqz():"--");
					// 车辆状态
					ve_clzt.setText(StringUtil.isNotEmpty(vehicle.getClzt())?vehicle.getClzt():"--");
					// 刷新按钮可按
					v_reflash.setVisibility(View.VISIBLE);
					// 重新办理失效
					ve_reset.setBackgroundResource(R.drawable.gray_corners_button_1);
					// Setting the listener to null makes the rebind button inert once
					// authenticated, so onClick never receives ve_reset in this state.
					ve_reset.setTextColor(getResources().getColor(R.color.gray));
					ve_reset.setOnClickListener(null);
				}else{
					// 刷新按钮失效
					v_reflash.setVisibility(View.GONE);
					
					// 验证状态
					ve_yzzt.setText("认证失败");
					ve_yzzt.setTextColor(Color.RED);
					// 不闪保质期
					ve_bszzrq.setText("--");
					// 年审过期日
					ve_nszzrq.setText("--");
					// 车辆状态
					ve_clzt.setText("--");
					// This replaces any network-error text init may have written, while the
					// failure panel stays visible.
					error_show.setText(this.getResources().getString(R.string.vehicle_error));
					bd_failed.setVisibility(View.VISIBLE);
					// 重新办理生效
					ve_reset.setOnClickListener(this);
				}
			}else{
				// 刷新按钮失效
				v_reflash.setVisibility(View.GONE);
				// 验证状态
				ve_yzzt.setText("认证失败");
				ve_yzzt.setTextColor(Color.RED);
				// 不闪保质期
				ve_bszzrq.setText("--");
				// 年审过期日
				ve_nszzrq.setText("--");
				// 车辆状态
				ve_clzt.setText("--");
				error_show.setText(this.getResources().getString(R.string.vehicle_error));
				bd_failed.setVisibility(View.VISIBLE);
				// 重新办理生效
				ve_reset.setOnClickListener(this);
			}
		}else{
			// With no vehicle nothing can be shown, so the alert's confirm button (action 3)
			// closes the activity.
			tranAlert = new TranAlert(this);
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("车辆信息有误。");
			tranAlert.setButton("确定", new DialogClick(3));
			tranAlert.show();
		}
		
	}

	/**
	 * Builds the services and binds the views. Without a connection, the failure panel is shown
	 * with the network message before any vehicle data is read.
	 */
	private void init(){
		checkNetWork = new CheckNetWork(this);
		breakLawService = new BreakLawService(this);
		vehicleService = new VehicleService(this);
		ve_cphm = (TextView) this.findViewById(R.id.ve_cphm_show);
		ve_cllx = (TextView) this.findViewById(R.id.ve_cllx);
		ve_clzt = (TextView) this.findViewById(R.id.ve_clzt);
		ve_yzzt = (TextView) this.findViewById(R.id.ve_yzzt);
		ve_nszzrq = (TextView) this.findViewById(R.id.ve_nszzrq);
		ve_bszzrq = (TextView) this.findViewById(R.id.ve_bszzrq);
		ve_clsbdh = (TextView) this.findViewById(R.id.ve_clsbdh);
		
		ve_reset = (Button) this.findViewById(R.id.ve_reset);
		
		v_reflash = (TextView) this.findViewById(R.id.v_reflash);
		
		bd_failed = (LinearLayout) this.findViewById(R.id.bd_failed);
		error_show = (TextView) findViewById(R.id.error_show);
		
		if(checkNetWork.isConnectToInternet()){
			bd_failed.setVisibility(View.GONE);
		}else{
			error_show.setText(this.getResources().getString(R.string.net_error));
			bd_failed.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 提示框按钮属性
	 */
	private class DialogClick implements 
	OnClickListener{
		
		// action 为3 则为alert的确定按钮并关闭页面
		// action 为2 则为取消绑定
		// action 为1 则为dialog的取消按钮
		// action 为0 则为alert的取消按钮
		private int action;
		
		/**
		 * The action code decides what the shared onClick does. For example, cancel builds new
		 * DialogClick(2) for its confirm button and new DialogClick(1) for its cancel button.
		 */
		public DialogClick(int action) {
			super();
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			switch (action) {
			case 0:

				// This dismisses whatever alert the tranAlert field holds now; each new alert
				// replaces the field.
				tranAlert.dismiss();
				
				break;
			case 1:

				tranDialog.dismiss();
				
				break;
			case 2:

				tranDialog.dismiss();
				if(vehicle != null){
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("username", username);
					params.put("hphm", vehicle.getHphm());
					params.put("hpzl", vehicle.getHpzl());
					
					// Vehicles with isbd equal to 1 are removed with DeleteVehicleTask and action
					// "deletecar". All others use DeleteCarTask and "deleteucar". Both report to
					// the same handler.
					if(vehicle.getIsbd() == 1){
						params.put("action", "deletecar");
						DeleteVehicleTask deleteVehicle = new DeleteVehicleTask(VehicleActivity.this,handler,true);
						deleteVehicle.execute(params);
					}else{
						params.put("action", "deleteucar");
						DeleteCarTask deleteCarTask = new DeleteCarTask(VehicleActivity.this,handler,true);
						deleteCarTask.execute(params);
					}
				}
			
				break;
			case 3:

				tranAlert.dismiss();
				
				finish();
				
				break;
			default:
				break;
			}
		}
	}
	
	
	
	/**
	 * 以下至每个类结束均为点击后的方法
	 */
	//返回键
	public void userCenter(View v) {
		this.finish();
	}
	
	/**
	 * android方法，键盘事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly and returns true, so the default back handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 重新绑定
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ve_reset:
			if(vehicle != null){
				// Rebinding opens EditVehicle with the same username and the vehicle id as a
				// string, then closes this screen. This screen does not stay on the back stack
				// beneath the editor.
				intent.setClass(this, EditVehicle.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				bundle.putString("vehicleID", vehicle.getId()+"");
				intent.putExtras(bundle);
				
				startActivity(intent);
				this.finish();
			}
			break;
		default:
			break;
		}	
	}
	
	// 刷新车辆信息
	public void reflash(View v){
		if(vehicle != null){
			Log.i("ldd", "车牌号："+ vehicle.getHphm() + "号牌种类：" + vehicle.getHpzl());
			// Refresh runs only for an authenticated vehicle; otherwise the click does nothing.
			if(StringUtil.isNotEmpty(vehicle.getVehiclestatus()) && vehicle.getVehiclestatus().contains("成功")){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("action", "refreshvehicle");
				params.put("username", username);
				params.put("hphm", vehicle.getHphm());
				params.put("hpzl", vehicle.getHpzl());
				
				// The result comes back to the handler. Code 0 shows the failure reason and code 1
				// carries the refreshed fields.
				UpdateVehicleTask updateVehicleTask = new UpdateVehicleTask(this,handler,true);
				updateVehicleTask.execute(params);
			}
		}
	}
	
	// 取消按钮
	public void cancel(View v){
		
		if(vehicle!=null){
			// Not cancelable, so the dialog can only be left through one of its two buttons.
			tranDialog = new TranDialog(this);
    		tranDialog.setTitle("提示信息");
    		tranDialog.setCancelable(false);
    		tranDialog.setButton2("确定", new DialogClick(2));
    		tranDialog.setButton("取消", new DialogClick(1));
    		
    		tranDialog.setMessage("您确定取消绑定车辆吗？");
    		tranDialog.show();
		}
	}
	
	
	
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			
			// Both objects are built for every message, but only codes 4 and 6 use them.
			MessageService messageService = new MessageService(VehicleActivity.this);
			EditUserTask editUserTask = new EditUserTask(VehicleActivity.this);
			
			Bundle bundle = msg.getData();
			// Failure reasons arrive under "message" in the message data and are quoted in the
			// alerts below.
			String message = bundle.getString("message");
			
			switch(msg.what){
			case 0:
				// 更新车辆信息失败
				tranAlert = new TranAlert(VehicleActivity.this);
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("车辆刷新失败！失败原因："+ message +"。");
				tranAlert.setButton("确定", new DialogClick(0));
				tranAlert.show();
				
				break;
			case 1:
				// 处理页面信息
				String yxqz = bundle.getString("yxqz");
				String bxzzrq = bundle.getString("bxzzrq");
				String zt = bundle.getString("zt");
				
				// Each refreshed value updates both its label and the vehicle only when it is
				// non-empty. An empty value keeps the previous one, and the merged vehicle is then
				// stored.
				if(StringUtil.isNotEmpty(zt)){
					// 车辆状态
					ve_clzt.setText(zt);
					vehicle.setClzt(zt);
				}
				
				if(StringUtil.isNotEmpty(yxqz)){
					// 年审有效期
					ve_nszzrq.setText(yxqz);
					vehicle.setYxqz(yxqz);
				}
				
				if(StringUtil.isNotEmpty(bxzzrq)){
					// 不闪有效期
					ve_bszzrq.setText(bxzzrq);
					vehicle.setBxzzrq(bxzzrq);
				}
				
				// 更新车辆数据
				vehicleService.updateVehicle(vehicle);
				
				break;
			case 4:
				// 删除设备信息成功，进行删除本地所有的此车辆违法信息
				breakLawService.delBreakLaw(vehicle.getHphm(), vehicle.getHpzl());
				// 删除消息
				messageService.deleteDataByuTypehp(2, vehicle.getHphm());
				// 删除车辆信息
				vehicleService.deleteVehicle(vehicle.getHphm(), vehicle.getHpzl());
				//激活主表推送信息条数
				editUserTask.execute();
				VehicleActivity.this.finish();
				break;
			case 5:
				// Codes 5 and 3 differ only in their alert text; both close the alert through
				// action 0 and keep the screen open.
				tranAlert = new TranAlert(VehicleActivity.this);
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("车辆取消失败。失败原因："+ message +"。");
				tranAlert.setButton("确定", new DialogClick(0));
				tranAlert.show();
				
				break;
			case 6:
				// 删除本地的车辆信息
				breakLawService.delBreakLaw(vehicle.getHphm(), vehicle.getHpzl());
				// 删除消息
				messageService.deleteDataByuTypehp(2, vehicle.getHphm());
				// 删除车辆信息
				vehicleService.deleteVehicle(vehicle.getHphm(), vehicle.getHpzl());
				// 激活主表推送信息条数
				editUserTask.execute();
				VehicleActivity.this.finish();
				break;
			case 3:
				tranAlert = new TranAlert(VehicleActivity.this);
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("车辆认证取消失败。失败原因："+ message +"。");
				tranAlert.setButton("确定", new DialogClick(0));
				tranAlert.show();
				
				break;
			default:
				break;
			}
		}
	};
}
