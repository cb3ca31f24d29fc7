/*
 * Loads a stored vehicle by the ID passed in the launching intent, fills an edit form with its
 * plate, type, identification, owner and engine fields, and sends the edited values to the server.
 * The plate prefix drives the flow. checkProvince shows the owner name and ID rows for the "渝"
 * prefix, and sends the user to driver-licence entry when no driver is stored. submitForm picks
 * BindingVehicleTask for five prefixes and BindingCarTask for the rest, and both tasks get the
 * same handler. The shared tranAlert field always holds the last dialog built, and DialogClick
 * dismisses that one.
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
import com.velvilia.tran.entity.Vehicle;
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

/***************************************************************************************
 * 功能名称・・・修改机动车信息
 **************************************************************************************/
public class EditVehicle extends FragmentActivity implements View.OnClickListener {

	private VehicleService vehicleService;
	private EditText ve_cphm, ve_clsbdh, ve_czxm, ve_czsfzh,ve_fdjh;
	private Button submitBut;
	private CheckNetWork checkNetWork;
	private TextView ve_priv, error_show,ve_cllx;
	private LinearLayout bd_failed, lay_hm, lay_xm,goPro;
	private View vie_hm, vie_xm;
	private Vehicle vehicle;
	private TranAlert tranAlert;
	private String username;
	/**
	 * Request codes passed to startActivityForResult in onClick and matched in onActivityResult,
	 * so the two values must stay distinct.
	 */
	public static final int CLLX_REQUESTCODE = 1;
	public static final int PROSEL_REQUESTCODE = 0;

	/**
	 * Built on the thread that creates the activity, so task results are shown as dialogs there.
	 * Codes 0 and 2 read the failure reason from the "message" key of the message data, codes 1
	 * and 3 need no data, and any other code is ignored. Every dialog uses DialogClick(2), so
	 * pressing its button also finishes the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A new dialog is built per message and stored in the field, so that DialogClick
			// dismisses this one and not an older one.
			tranAlert = new TranAlert(EditVehicle.this);
			String value = "";
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				value = bundle.getString("message");
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("机动车认证失败！失败原因：" + value + "。");
				tranAlert.setButton("确定退出", new DialogClick(2));
				tranAlert.show();
				break;
			case 1:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("机动车认证成功！返回即可查询、处理该机动车的交通违法。");
				tranAlert.setButton("确定返回", new DialogClick(2));
				tranAlert.show();
				break;
			case 2:
				value = bundle.getString("message");
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("机动车绑定失败！失败原因：" + value + "。");
				tranAlert.setButton("确定退出", new DialogClick(2));
				tranAlert.show();
				break;
			case 3:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("您已成功添加机动车信息！返回即可查询该机动车的交通违法。");
				tranAlert.setButton("确定返回", new DialogClick(2));
				tranAlert.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vehicle_input);
		this.init();

		// 车牌号不可编辑
		ve_cphm.setEnabled(false);
		// 车牌省份不可选择
		goPro.setOnClickListener(null);
		// 输入框文字改成大写
		ve_cphm.setTransformationMethod(new AllCapTransformationMethod());
		// The transformation only changes how the text is shown, not what getText returns, which
		// is why submitForm upper-cases the plate, identification and engine values itself.
		ve_clsbdh.setTransformationMethod(new AllCapTransformationMethod());
		ve_czsfzh.setTransformationMethod(new AllCapTransformationMethod());

		// Without extras, or with an empty vehicleID, vehicle stays null and the error dialog
		// below is shown.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// 获取登录人
			username = bundle.getString("username");
			// 获取传递过来的机动车ID
			String vehicleID = bundle.getString("vehicleID");
			if (StringUtil.isNotEmpty(vehicleID)) {
				// 根据车辆ID查询车辆信息
				vehicle = vehicleService.getVehicle(vehicleID);
			}
		}

		if (vehicle != null) {
			// 获取车牌号码
			String hphm = vehicle.getHphm();
			// A plate of seven or more characters is split after its first character: "渝A12345"
			// gives prefix "渝" and number "A12345". Shorter or empty plates take the error branch.
			if (StringUtil.isNotEmpty(hphm) && hphm.length() > 6) {
				// 车牌省份
				String priv = hphm.substring(0, 1);
				// 车牌号码
				String cphm = hphm.substring(1, hphm.length());

				this.ve_priv.setText(priv);
				// The stored plate type code is shown as a readable name; submitForm turns the
				// name back into a value with getVehicleValue.
				this.ve_cllx.setText(ContantMethod.getVehicleType(vehicle.getHpzl()));
				this.ve_cphm.setText(cphm);
				this.ve_clsbdh.setText(vehicle.getClsbdh());
				this.ve_czxm.setText(vehicle.getClsyr());
				this.ve_czsfzh.setText(vehicle.getSfzhm());
				this.ve_fdjh.setText(vehicle.getFdjh());

				// The submit and type listeners are attached only in this branch, so submitForm is
				// only reached from the button after a vehicle has loaded.
				this.submitBut.setOnClickListener(this);
				this.ve_cllx.setOnClickListener(this);

				// Must run after ve_priv is set, because the check reads the prefix from that
				// view.
				this.checkProvince();

			} else {
				// Dismissing this dialog finishes the activity, since there is no valid plate to
				// edit.
				tranAlert = new TranAlert(this);
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("车辆信息有误，不能修改车辆认证");
				tranAlert.setButton("确定", new DialogClick(2));
				tranAlert.show();
			}
		} else {
			tranAlert = new TranAlert(this);
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("车辆信息有误，不能修改车辆认证");
			tranAlert.setButton("确定", new DialogClick(2));
			tranAlert.show();
		}
	}

	// 初始化数据
	private void init() {
		checkNetWork = new CheckNetWork(this);

		this.ve_cphm = (EditText) this.findViewById(R.id.ve_cphm);
		this.ve_clsbdh = (EditText) this.findViewById(R.id.ve_clsbdh);
		this.ve_priv = (TextView) this.findViewById(R.id.ve_priv);
		this.ve_cllx = (TextView) this.findViewById(R.id.ve_cllx);
		// Lets the type label take taps; its listener is attached in onCreate only after a vehicle
		// loads.
		this.ve_cllx.setClickable(true);
		this.ve_czxm = (EditText) this.findViewById(R.id.ve_czxm);
		this.ve_czsfzh = (EditText) this.findViewById(R.id.ve_czsfzh);
		this.bd_failed = (LinearLayout) this.findViewById(R.id.bd_failed);
		this.error_show = (TextView) this.findViewById(R.id.error_show);

		this.vehicleService = new VehicleService(this);
		this.submitBut = (Button) this.findViewById(R.id.submitBut);

		this.vie_hm = this.findViewById(R.id.vie_hm);
		this.vie_xm = this.findViewById(R.id.vie_xm);
		this.lay_hm = (LinearLayout) this.findViewById(R.id.lay_hm);
		this.lay_xm = (LinearLayout) this.findViewById(R.id.lay_xm);
		goPro = (LinearLayout) this.findViewById(R.id.goPro);
		this.ve_fdjh = (EditText)this.findViewById(R.id.ve_fdjh);

		// 判断网络是否连接
		if (!checkNetWork.isConnectToInternet()) {
			// The banner only informs the user; it does not disable the submit button.
			this.error_show.setText(this.getResources().getString(R.string.net_error));
			this.bd_failed.setVisibility(View.VISIBLE);
		} else {
			this.bd_failed.setVisibility(View.GONE);
		}
	}

	// 判断是否是重庆车牌号，如果是，需要对驾驶证进行验证
	private void checkProvince() {
		// 如果是重庆车牌则需要输入驾驶人，和绑定驾驶证
		if ("渝".equals(ve_priv.getText())) {
			// 车牌部分
			vie_hm.setVisibility(View.VISIBLE);
			lay_hm.setVisibility(View.VISIBLE);
			// 驾驶人姓名身份证部分
			vie_xm.setVisibility(View.VISIBLE);
			lay_xm.setVisibility(View.VISIBLE);

			// When no driver licence is stored, the dialog's DialogClick(0) opens AddDriver with
			// the username and closes this screen.
			DriverService driverService = new DriverService(this);
			Driver driver = driverService.getDriver();
			// 如果未认证驾驶证则先认证驾驶证
			if (driver == null) {
				tranAlert = new TranAlert(this);
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("重庆车辆需先验证驾驶证才能绑定车辆。");
				tranAlert.setButton("确定", new DialogClick(0));
				tranAlert.show();
			}
		} else {
			// Any other prefix hides both the plate-number rows and the owner name and ID rows.
			vie_hm.setVisibility(View.GONE);
			lay_hm.setVisibility(View.GONE);
			vie_xm.setVisibility(View.GONE);
			lay_xm.setVisibility(View.GONE);
		}
	}

	/**
	 * 示例图片
	 */
	public void showPic(View view) {
		TranAlertpic tranAlertpic = new TranAlertpic(this);
		tranAlertpic.setMessage("怎么样查找识别代码");
		tranAlertpic.setPic(R.drawable.jdcxsz);
		tranAlertpic.show();
	}

	// 返回键
	public void VehicleBack(View view) {
		this.finish();
	}

	// 提交车辆信息
	public void submitForm() {
		// czxm and czsfzh are read here only for validation; they are not put into the request
		// parameters.
		String priv = this.ve_priv.getText().toString().trim();
		String hphm = this.ve_cphm.getText().toString().trim();
		String clsbdh = this.ve_clsbdh.getText().toString().trim();
		String czxm = this.ve_czxm.getText().toString().trim();
		String czsfzh = this.ve_czsfzh.getText().toString().trim();
		String fdjh = this.ve_fdjh.getText().toString().trim();
		String cllx = this.ve_cllx.getText().toString().trim();
		
		// On false no task is started and nothing is sent.
		boolean valid = Validate.checkVehicle(this, hphm, clsbdh, priv, czxm, czsfzh, fdjh);
		// 验证通过后
		if (valid) {
			HashMap<String, String> params = new HashMap<String, String>();
			// hpzl is derived from the displayed type name, so a type chosen in CllxActivity
			// replaces the loaded one.
			params.put("hpzl", ContantMethod.getVehicleValue(cllx).toUpperCase()); //车辆类型
			// The full plate is rebuilt from the prefix and the upper-cased number, e.g. "渝" plus
			// "a12345" gives "渝A12345".
			params.put("hphm", priv + hphm.toUpperCase());
			params.put("clsbdh", clsbdh.toUpperCase());
			params.put("fdjh", fdjh.toUpperCase());
			params.put("username", username);
			// Concatenating with "" turns the ID into its string form for the String map.
			params.put("vehicleID", vehicle.getId() + "");

			// 如果车牌省份不是云、琼、渝、鲁、青，则添加车辆，否则认证车辆
			if (!"云".equals(priv) && !"琼".equals(priv) && !"渝".equals(priv)
					&& !"鲁".equals(priv) && !"青".equals(priv)) {
				// Both tasks receive the same handler and the same two flags; only the task class
				// differs between the branches.
				BindingCarTask bindingCarTask = new BindingCarTask(this, handler, true, true);
				bindingCarTask.execute(params);
			} else {
				BindingVehicleTask bindingTask = new BindingVehicleTask(this, handler, true, true);
				bindingTask.execute(params);
			}
		}
	}

	/**
	 * 第二个activity界面返回参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PROSEL_REQUESTCODE: // 车牌省份
			if (data != null) {
				Bundle bundle = data.getExtras();
				String priv = bundle.getString("priv");
				if (StringUtil.isNotEmpty(priv)) {
					this.ve_priv.setText(priv);
					// Re-running the check shows or hides the owner rows for the newly chosen
					// prefix, and it may redirect to driver entry.
					this.checkProvince();
				}
			}
			break;
		case CLLX_REQUESTCODE: // 车辆类型
			if (data != null) {
				Bundle bundle = data.getExtras();
				String cllx = bundle.getString("cllx");
				if (StringUtil.isNotEmpty(cllx)) {
					this.ve_cllx.setText(cllx);
					// The prefix is unchanged here, so this call repeats the same visibility and
					// driver check.
					this.checkProvince();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 重写返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly instead of going through the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 按钮点击事件
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.goPro: // 选择车牌省市
			intent.setClass(this, ProselActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivityForResult(intent,PROSEL_REQUESTCODE);
			break;
		case R.id.ve_cllx: // 选择车辆类型
			intent.setClass(this, CllxActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivityForResult(intent,CLLX_REQUESTCODE);
			break;
		case R.id.submitBut:
			this.submitForm();
			break;
		default:
			break;
		}
	}

	// 定义对话框返回值事件
	private class DialogClick implements View.OnClickListener {
		/**
		 * Selects the action: 0 opens driver-licence entry and closes this screen, 1 only
		 * dismisses, and 2 dismisses and closes this screen.
		 */
		private int sum;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		public void onClick(View view) {
			switch (this.sum) {
			case 0:
				// Dismisses whatever tranAlert points to at click time, which is the dialog built
				// most recently.
				tranAlert.dismiss();
				Intent intent = new Intent(EditVehicle.this, AddDriver.class);
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				intent.putExtras(bundle);
				EditVehicle.this.startActivity(intent);
				// Finishing here means leaving AddDriver returns to the screen before this form,
				// not to the form.
				EditVehicle.this.finish();
				break;
			case 1:
				tranAlert.dismiss();
				break;
			case 2:
				tranAlert.dismiss();
				EditVehicle.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
