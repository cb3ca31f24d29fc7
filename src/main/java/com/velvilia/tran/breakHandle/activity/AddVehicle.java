/*
 * A form for binding a vehicle to the user named by the "username" extra. onCreate wires the
 * views, then runs checkProvince so the owner-name and ID rows match the current province label.
 * The province and vehicle type come from two picker activities. Their results return through
 * onActivityResult, which re-runs checkProvince. submitForm validates the fields and rejects a
 * vehicle that is already bound. Otherwise it starts one of two binding tasks, chosen by province.
 * Those tasks report back through handler, which shows a TranAlert whose DialogClick code decides
 * the next screen.
 */
package com.velvilia.tran.breakHandle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.task.BindingCarTask;
import com.velvilia.tran.breakHandle.task.BindingVehicleTask;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranAlertpic;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.AllCapTransformationMethod;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.Validate;
import com.velvilia.tran.vehicle.activity.CllxActivity;
import com.velvilia.tran.vehicle.activity.ProselActivity;

import java.util.HashMap;

public class AddVehicle extends FragmentActivity implements
		View.OnClickListener {

	// 省份缩写
	private TextView ve_priv;
	//车牌号码
	private EditText ve_cphm;
	//车辆识别代码
	private EditText ve_clsbdh;
	//车主名字
	private EditText ve_czxm;
	/**
	 * Owner ID number input; onCreate gives it an AllCapTransformationMethod, the same as the
	 * plate and identification code fields.
	 */
	private EditText ve_czsfzh;
	private EditText ve_fdjh;
	private TextView ve_cllx;
	private LinearLayout bd_failed;
	private TextView error_show;

	private LinearLayout goPro;

	/**
	 * lay_hm, lay_xm and their divider views vie_hm and vie_xm are shown only while the province
	 * label is "渝"; checkProvince hides them for any other province.
	 */
	private LinearLayout lay_hm;
	private LinearLayout lay_xm;
	private View vie_hm;
	private View vie_xm;
	//判断是否进行网络连接
	private CheckNetWork checkNetWork;
	// 用户名
	private String username;

	private Button submitBut;
	/**
	 * Shared by every dialog in this activity and replaced each time one is built, so DialogClick
	 * always dismisses the most recently shown alert.
	 */
	private TranAlert tranAlert;

	private VehicleService vehicleService;

	// 选择省份
	public static final int PROSEL_REQUESTCODE = 0;
	// 车辆类型
	public static final int CLLX_REQUESTCODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_input);
		init();
		Bundle bundle = this.getIntent().getExtras();
		// Reads the extras without a null check, so callers must start this activity with a Bundle
		// holding "username"; the value goes into the binding request and is forwarded to
		// AddDriver or EditVehicle.
		username = bundle.getString("username");
		ve_cphm.setTransformationMethod(new AllCapTransformationMethod());
		ve_clsbdh.setTransformationMethod(new AllCapTransformationMethod());
		ve_czsfzh.setTransformationMethod(new AllCapTransformationMethod());

		submitBut.setOnClickListener(this);
		goPro.setOnClickListener(this);
		ve_cllx.setOnClickListener(this);

		// Runs once here so the optional rows and the driver check match the province text that
		// the layout starts with.
		checkProvince();
	}

	private void init() {
		checkNetWork = new CheckNetWork(this);
		ve_cphm = (EditText) findViewById(R.id.ve_cphm);
		ve_clsbdh = (EditText) findViewById(R.id.ve_clsbdh);
		ve_priv = (TextView) findViewById(R.id.ve_priv);
		ve_cllx = (TextView) findViewById(R.id.ve_cllx);
		ve_czxm = (EditText) findViewById(R.id.ve_czxm);
		ve_czsfzh = (EditText) findViewById(R.id.ve_czsfzh);

		bd_failed = (LinearLayout) findViewById(R.id.bd_failed);
		error_show =(TextView) findViewById(R.id.error_show);

		vehicleService = new VehicleService(this);

		submitBut = (Button) findViewById(R.id.submitBut);

		vie_hm = findViewById(R.id.vie_hm);
		vie_xm = findViewById(R.id.vie_xm);

		lay_hm = (LinearLayout) findViewById(R.id.lay_hm);
		lay_xm = (LinearLayout) findViewById(R.id.lay_xm);

		goPro = (LinearLayout) findViewById(R.id.goPro);

		ve_fdjh = (EditText) findViewById(R.id.ve_fdjh);

		// Connectivity is checked only at creation; the error banner is not updated later if the
		// network state changes.
		if (!checkNetWork.isConnectToInternet()) {
			error_show.setText(getResources().getString(R.string.net_error));
			bd_failed.setVisibility(View.VISIBLE);
		} else {
			bd_failed.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断车辆所属省份
	 */
	private void checkProvince() {
		// Compares the province label's text with "渝"; only that province shows the extra rows and
		// requires a stored driver record.
		if ("渝".equals(ve_priv.getText())) {
			vie_hm.setVisibility(View.VISIBLE);
			lay_hm.setVisibility(View.VISIBLE);
			vie_xm.setVisibility(View.VISIBLE);
			lay_xm.setVisibility(View.VISIBLE);

			DriverService driverService = new DriverService(this);
			Driver driver = driverService.getDriver();
			// With no stored driver the alert uses DialogClick(0), which opens AddDriver with the
			// same username and closes this form.
			if (driver == null) {
				tranAlert = new TranAlert(this);
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("重庆车辆需先验证驾驶证才能绑定车辆。");
				tranAlert.setButton("确定", new DialogClick(0));
				tranAlert.show();
			}

		} else {
			vie_hm.setVisibility(View.GONE);
			lay_hm.setVisibility(View.GONE);
			vie_xm.setVisibility(View.GONE);
			lay_xm.setVisibility(View.GONE);
		}
	}

	public void showPic(View v) {
		TranAlertpic tranAlertpic = new TranAlertpic(this);
		tranAlertpic.setMessage("怎么样查找识别代码");
		// 设置提示图片（资源图片）
		tranAlertpic.setPic(R.drawable.jdcxsz);
		tranAlertpic.show();
	}

	public void VehicleBack(View v) {
		finish();
	}

	public void submitForm() {
		String priv = ve_priv.getText().toString().trim();
		String hphm = ve_cphm.getText().toString().trim();
		String clsbdh = ve_clsbdh.getText().toString().trim();
		String czxm = ve_czxm.getText().toString().trim();
		String czsfzh = ve_czsfzh.getText().toString().trim();
		String fdjh = ve_fdjh.getText().toString().trim();
		String cllx = ve_cllx.getText().toString().trim();
		// Validation gets every field except the vehicle type; when it returns false, nothing
		// further happens in this method.
		if (Validate.checkVehicle(AddVehicle.this, hphm, clsbdh, priv, czxm,
				czsfzh, fdjh)) {

			// 判断是否已经绑定了
			if (vehicleService.Judge(priv + hphm,
					ContantMethod.getVehicleValue(cllx))) {
				// Judge was given the province plus plate and the vehicle type code; a true result
				// stops here with an alert whose button only dismisses it.
				tranAlert = new TranAlert(AddVehicle.this);
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("您已经绑定过此车辆，一个用户不能绑定相同车辆。");
				tranAlert.setButton("确定", new DialogClick(1));
				tranAlert.show();
			} else {
				// Builds the request for the task, for example province "云" and plate "a12345"
				// become hphm "云A12345"; hpzl is the type code from ContantMethod, upper-cased.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("hpzl", ContantMethod.getVehicleValue(cllx)
						.toUpperCase());
				map.put("hphm", priv + hphm.toUpperCase());
				map.put("clsbdh", clsbdh.toUpperCase());
				map.put("fdjh", fdjh.toUpperCase());
				map.put("username", username);

				/**
				 * 判断绑定车辆的省份，判断使用本市绑定还是外市或者外省绑定
				 */
				if ("云".equals(priv) || "琼".equals(priv) || "渝".equals(priv)
						|| "鲁".equals(priv) || "青".equals(priv)) {
					// The five provinces listed above use BindingVehicleTask and every other
					// province uses BindingCarTask; both get the same map and report to the same
					// handler.
					BindingVehicleTask bindingTask = new BindingVehicleTask(
							this, this.handler, false, true);
					bindingTask.execute(map);
				} else {
					BindingCarTask bindingCarTask = new BindingCarTask(this,
							this.handler, false, true);
					bindingCarTask.execute(map);
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned Intent with a non-empty value updates the
		// label; an empty or missing value leaves the previous choice in place.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PROSEL_REQUESTCODE:
			if (data != null) {
				Bundle bundle = data.getExtras();
				String priv = bundle.getString("priv");
				if (StringUtil.isNotEmpty(priv)) {
					ve_priv.setText(priv);
					checkProvince();
				}
			}
			break;
		case CLLX_REQUESTCODE:
			if (data != null) {
				Bundle bundle = data.getExtras();
				String cllx = bundle.getString("cllx");
				if (StringUtil.isNotEmpty(cllx)) {
					ve_cllx.setText(cllx);
					checkProvince();
				}
			}
			break;
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Message codes from the binding tasks: 0 and 2 are failures that carry "message" and an
	 * optional "vehicleID", while 1 and 3 are successes whose button closes the form.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			tranAlert = new TranAlert(AddVehicle.this);
			String message = "";
			Bundle b = msg.getData();
			switch (msg.what) {
			// 机动车认证失败
			case 0:
				message = b.getString("message");
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("机动车认证失败！失败原因：" + message + "。");
				String vehicleID = b.getString("vehicleID");
				// With a vehicle ID the user can retry in EditVehicle (DialogClick 2); without one
				// the only option is to close the form.
				if (StringUtil.isNotEmpty(vehicleID)) {
					tranAlert.setButton("重新认证", new DialogClick(2, vehicleID));
				} else {
					tranAlert.setButton("确定退出", new DialogClick(3));
				}
				tranAlert.show();
				break;
			// 机动车认证成功
			case 1:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("机动车认证成功！返回即可查询、处理该机动车的交通违法。");
				tranAlert.setButton("确定返回", new DialogClick(3));
				tranAlert.show();
				break;
			case 2:
				message = b.getString("message");
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("机动车认证失败！失败原因：" + message + "。");
				String vehicleID1 = b.getString("vehicleID");
				if (StringUtil.isNotEmpty(vehicleID1)) {
					tranAlert.setButton("重新认证", new DialogClick(2, vehicleID1));
				} else {
					tranAlert.setButton("确定退出", new DialogClick(3));
				}
				tranAlert.show();
				break;
			case 3:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("您已成功添加机动车信息！返回即可查询该机动车的交通违法。");
				tranAlert.setButton("确定返回", new DialogClick(3));
				tranAlert.show();
			default:
				break;
			}
		}
	};

	/**
	 * sum selects the button action: 0 opens AddDriver, 1 only dismisses, 2 opens EditVehicle with
	 * vehicleID, and 3 closes this activity; each of the codes 0, 2 and 3 also finishes this
	 * activity.
	 */
	private class DialogClick implements View.OnClickListener {
		private int sum;
		private String vehicleID;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		public DialogClick(int sum, String vehicleID) {
			this.sum = sum;
			this.vehicleID = vehicleID;
		}

		@Override
		public void onClick(View v) {
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				Intent intent = new Intent(AddVehicle.this, AddDriver.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case 1:
				tranAlert.dismiss();
				break;
			case 2:
				tranAlert.dismiss();
				Intent intentVehicle = new Intent(AddVehicle.this,
						EditVehicle.class);
				Bundle bundleVehicle = new Bundle();
				bundleVehicle.putString("username", username);
				bundleVehicle.putString("vehicleID", vehicleID);
				intentVehicle.putExtras(bundleVehicle);
				startActivity(intentVehicle);
				finish();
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
	 * Back is consumed here and finishes the activity directly, returning true so the default
	 * handling does not also run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// A single Intent is reused for whichever picker is tapped; both pickers are launched with
		// FLAG_ACTIVITY_CLEAR_TOP and their own request code, so onActivityResult can tell the
		// results apart.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goPro:
			intent.setClass(AddVehicle.this, ProselActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, PROSEL_REQUESTCODE);
			break;
		case R.id.ve_cllx:
			intent.setClass(AddVehicle.this, CllxActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, CLLX_REQUESTCODE);
			break;
		case R.id.submitBut:
			submitForm();
			break;
		}
	}
}
