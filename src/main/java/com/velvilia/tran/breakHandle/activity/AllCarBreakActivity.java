/*
 * Collects a vehicle's plate number, identification code and engine number for a violation lookup,
 * then opens AllBreakActivity with a Vehicle built from them. onCreate calls init to bind views
 * and show a no-network banner, then refills the fields from the "setting" preferences cached by
 * the last submission. The plate prefix and vehicle type come from ProselActivity and CllxActivity
 * through startActivityForResult, and onActivityResult writes them back into the form. submitForm
 * builds the Vehicle, caches the inputs and validates them; onClick starts the next screen only
 * when it returns true.
 */
package com.velvilia.tran.breakHandle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranAlertpic;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.AllCapTransformationMethod;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.vehicle.activity.CllxActivity;
import com.velvilia.tran.vehicle.activity.ProselActivity;

/**
 * 代办业务之全版车违章处理界面
 * 
 */
public class AllCarBreakActivity extends FragmentActivity implements View.OnClickListener{
	/**网络状态是否打开*/
	private CheckNetWork checkNetWork;
	private EditText ve_cphm;
	private EditText ve_clsbdh;
	private EditText ve_fdjh;
	private TextView ve_priv;
	private TextView ve_cllx;
	private LinearLayout goPro;
	private LinearLayout bd_failed;
	private TextView error_show;
	private Button submitBut;
	/**
	 * Built anew by each submitForm call and passed on as the "vehiclebreak" extra; null until the
	 * first submit.
	 */
	private Vehicle vehicle;
	private String priv;
	/**
	 * Request codes that onActivityResult uses to tell the prefix picker's result from the
	 * vehicle-type picker's.
	 */
	public static final int PROSEL_REQUESTCODE = 0;
	public static final int CLLX_REQUESTCODE = 1;
	private TranAlert tranAlert;
	private VehicleService vehicleService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allcarbreak);
		// init must run first: it assigns the view fields that the transformation and listener
		// calls below use.
		init();
		tranAlert = new TranAlert(this);
		// A transformation method changes only how text is shown, so getText in submitForm still
		// returns the characters as typed.
		ve_cphm.setTransformationMethod(new AllCapTransformationMethod());
		ve_clsbdh.setTransformationMethod(new AllCapTransformationMethod());
		
		ve_cllx.setOnClickListener(this);
		goPro.setOnClickListener(this);
		submitBut.setOnClickListener(this);
		
		//是否使用过缓存，如果使用过，自动填写车牌号码等缓存信息
		SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
		String cphmText = setting.getString("cphm", "");
		String priv = setting.getString("priv", "");
		String clsbdh = setting.getString("clsbdh", "");
		String fdjh = setting.getString("fdjh", "");
		// Only a non-empty cached plate number triggers the refill; the other three keys are then
		// restored even if empty. Vehicle type is not cached, so ve_cllx keeps its layout value.
		if (cphmText.length() > 0) {
			ve_cphm.setText(cphmText);
			ve_priv.setText(priv);
			ve_clsbdh.setText(clsbdh);
			ve_fdjh.setText(fdjh);
		}
	}
	/**
	 * 初始化
	 */
	private void init(){
		checkNetWork = new CheckNetWork(this);
		ve_cphm = (EditText) findViewById(R.id.ve_cphm);
		ve_clsbdh = (EditText) findViewById(R.id.ve_clsbdh);
		ve_priv = (TextView) findViewById(R.id.ve_priv);
		ve_cllx = (TextView) findViewById(R.id.ve_cllx);
		bd_failed = (LinearLayout) findViewById(R.id.bd_failed);
		error_show = (TextView) findViewById(R.id.error_show);
		vehicleService = new VehicleService(AllCarBreakActivity.this);
		submitBut = (Button) findViewById(R.id.submitBut);
	  	goPro = (LinearLayout) findViewById(R.id.goPro);
		ve_fdjh = (EditText) findViewById(R.id.ve_fdjh);
		
		// Network state is checked once, at creation; the banner is not updated if connectivity
		// changes later.
		if(!checkNetWork.isConnectToInternet()){
    		error_show.setText(getResources().getString(R.string.net_error));
    		bd_failed.setVisibility(View.VISIBLE);
		}else{
			bd_failed.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goPro://号牌前缀选择事件
			intent.setClass(AllCarBreakActivity.this, ProselActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, PROSEL_REQUESTCODE);
			break;
		case R.id.ve_cllx://车辆类型事件
			intent.setClass(AllCarBreakActivity.this, CllxActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, CLLX_REQUESTCODE);
			break;
		case R.id.submitBut:
			
			// submitForm has already shown an alert when it returns false, so nothing more is done
			// here.
			if (submitForm()) {
				Bundle bundle = new Bundle();
				intent.setClass(AllCarBreakActivity.this, AllBreakActivity.class);
				bundle.putSerializable("vehiclebreak", vehicle);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
			
		}
	}
	public void VehicleBack(View v){
		finish();
	} 
	
	public void showPic(View v){
		TranAlertpic pic = new TranAlertpic(this);
		pic.setMessage("怎么样查找识别代码");
		pic.setPic(R.drawable.jdcxsz);
		pic.show();
	}
	/**
	 * 保存车牌号码等查询信息
	 */
	public boolean submitForm(){
		// All values are trimmed, so a field holding only spaces counts as empty in the checks
		// below.
		priv = ve_priv.getText().toString().trim();// 号牌地址
		String hphm = ve_cphm.getText().toString().trim();// 号牌号码
		String clsbdh = ve_clsbdh.getText().toString().trim();// 识别代号
		String fdjh = ve_fdjh.getText().toString().trim();// 发动机号
		String cllx = ve_cllx.getText().toString().trim();
		
		vehicle = new Vehicle();
		// The stored plate is prefix plus number, e.g. prefix "P" and number "A123" give "PA123",
		// while the cache below keeps the two apart.
		vehicle.setHphm(priv+hphm);
		vehicle.setClsbdh(clsbdh);
		vehicle.setFdjh(fdjh);
		
		/* 缓存车辆信息，方便下次查询 */
		SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("cphm", hphm);
		editor.putString("clsbdh", clsbdh);
		editor.putString("fdjh", fdjh);
		editor.putString("priv", priv);
		editor.commit();
		
		// Only these two labels set hpzl ("02" and "01"); any other label leaves it unset on the
		// new Vehicle.
		if (cllx.equals("小型汽车")) {// 车辆类型
			vehicle.setHpzl("02");
		}else if (cllx.equals("大型汽车")) {
			vehicle.setHpzl("01");
		}
		boolean submit = true;
		
		
		// Fields are checked in order and only the first empty one is reported, so a single alert
		// is shown per submit.
		if (!checkNotEmpty(hphm)) {
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入车牌号。");
			tranAlert.setButton("确定", new DialogClick(0));
			tranAlert.show();
			submit = false;
		} else if (!checkNotEmpty(clsbdh)) {
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入车辆识别代码。");
			tranAlert.setButton("确定", new DialogClick(0));
			tranAlert.show();
			submit = false;
		} else if (!checkNotEmpty(fdjh)) {
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入发动机号。");
			tranAlert.setButton("确定", new DialogClick(0));
			tranAlert.show();
			submit = false;
		}
		
		return submit;
	}
	/**
	 * 返回号牌前缀和车辆类型的选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PROSEL_REQUESTCODE:
			// data is null when the picker closes without setting a result, and the field keeps
			// its current text; an empty returned value is ignored too.
			if (data != null) {
				String priv = data.getExtras().getString("priv");
				if (StringUtil.isNotEmpty(priv)) {
					ve_priv.setText(priv);
				}
			}
			break;
		case CLLX_REQUESTCODE:
			if (data != null) {
				String cllx = data.getExtras().getString("cllx");
				if (StringUtil.isNotEmpty(cllx)) {
					ve_cllx.setText(cllx);
				}
			}
			break;
		}

	}
	
	/**
	 * 基本信息输入类容判断单元
	 * @param string	
	 * @return	false:没有类容；true:有类容
	 */
	private boolean checkNotEmpty(String string){
		boolean flag = false;
		if (string != null && !"".equals(string) && string.length() > 0) {
			flag = true;
		}
		return flag;
	}
	/**
	 * 警告对话框单击事件
	 *
	 */
	private class DialogClick implements View.OnClickListener {
		private int sum;
		public DialogClick(int sum) {
			this.sum = sum;
		}
		public void onClick(View v) {
			// 0 dismisses the alert and keeps the form open; 1 closes the screen.
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				break;
			case 1:
				finish();
				break;
			default:	
				break;
			}
		}
	}
}
