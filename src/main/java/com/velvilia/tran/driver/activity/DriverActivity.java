/*
 * Collects a driver's name, dabh, zjhm and zxbh, checks them, sends them to a remote service, and
 * stores the outcome locally. onCreate uses init to build the UI, with submit disabled when
 * offline, and loads the username. When the extras carry a non-empty truename and dabh, the fields
 * are prefilled and the button label becomes UPSET. That label then selects the update request and
 * a local update instead of the add request and a save. RegisterTask sends the GET request and
 * onPostExecute sorts the reply into verified, failed with a reason, already bound, or no reply,
 * writing a Driver record in the first, second and last cases.
 */
package com.velvilia.tran.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.driver.service.LinceseBLService;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranAlertpic;
import com.velvilia.tran.core.utils.StringTools;
import com.velvilia.tran.dao.DriverDao;
import com.velvilia.tran.dao.LinceseBLDao;
import com.velvilia.tran.driver.service.DriverService;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.Validate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DriverActivity extends Activity implements View.OnClickListener,
		Constants {

	private static String TAG = "DriverActivity";
	private EditText zjhm, dabh, truename, zxbh;
	private DriverDao driverDao = null;
	private DriverService driverService;
	private CheckNetWork netWork;
	TranAlert builder;
	private RegisterTask task;
	private static String username;
	private boolean flag = false;
	private static String UPSET = "确定修改";
	private Button tjyz;
	private TextView titleText, error_show;
	private LinearLayout d_failed;
	private LinceseBLService linceseBLService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One TranAlert is shared by every result branch of onPostExecute.
		builder = new TranAlert(DriverActivity.this);
		init();
		driverService = new DriverService(this);
		driverService.findDriverByParam("");
		LinceseBLDao ldao = new LinceseBLDao("jszwf_recorder", this);
		// linceseBLService records each local success in onPostExecute, with 1 after an add and 2
		// after an update.
		linceseBLService = new LinceseBLService(ldao);
		Bundle bd = this.getIntent().getExtras();
		UserService userService = new UserService(DriverActivity.this);
		// username is static, so every instance shares it; it goes into both request URLs and the
		// extras for DriverdetailActivity.
		username = userService.getUser().getUsername();
		// Both truename and dabh must be non-empty to enter update mode; zjhm and zxbm are copied
		// as they arrive.
		if (bd != null
				&& !TextUtils.isEmpty(bd.getString("truename"))
				&& !TextUtils.isEmpty(bd.getString("dabh"))) {
			truename.setText(bd.getString("truename"));
			dabh.setText(bd.getString("dabh"));
			zjhm.setText(bd.getString("zjhm"));
			zxbh.setText(bd.getString("zxbm"));
			// The button label is the only mode flag; doInBackground and onPostExecute compare it
			// with UPSET.
			tjyz.setText(UPSET);
		}
		tjyz.setOnClickListener(this);
		driverDao = new DriverDao(this);
	}

	/**
	 * 初始化资源 init
	 */
	private void init() {
		// The window feature is requested before setContentView, so these calls must stay first in
		// init.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.driver_input);
		tjyz = (Button) findViewById(R.id.d_tjyz);
		truename = (EditText) findViewById(R.id.et_truename);
		dabh = (EditText) findViewById(R.id.et_dabh);
		zjhm = (EditText) findViewById(R.id.et_zjhm);
		zxbh = (EditText) findViewById(R.id.et_zxbh);
		d_failed = (LinearLayout) findViewById(R.id.d_failed);
		error_show = (TextView) findViewById(R.id.error_show);
		CheckNetWork cw = new CheckNetWork(this);
		Boolean bt = cw.isConnectToInternet();
		// Network state is checked only here at creation; Tjyz checks again before each submit.
		if (bt) {
			d_failed.setVisibility(View.GONE);
			tjyz.setClickable(true);
		} else {
			d_failed.setVisibility(View.VISIBLE);
			tjyz.setClickable(false);
		}
 
	}

	public void backs(View v) {
		finish();
	}

	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.d_tjyz:
			Tjyz();
			break;
		}
	}

	private void Tjyz() {

		// When Validate.checkDriver returns false, nothing is submitted.
		flag = Validate.checkDriver(this, truename.getText().toString().trim(),
				zjhm.getText().toString().trim(), dabh.getText().toString()
						.trim(), zxbh.getText().toString().trim());
		if (flag) {
			CheckNetWork network = new CheckNetWork(this);
			if (network.isConnectToInternet()) {
				task = new RegisterTask();
				// The texts are passed untrimmed; doInBackground trims each one.
				task.execute(truename.getText().toString(), dabh.getText()
						.toString(), zjhm.getText().toString(), zxbh.getText()
						.toString());
			} else {
				Toast.makeText(this, "网络异常，请检查连接", Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void showMessage(View v) {
		TranAlertpic build = new TranAlertpic(this);
		build.setMessage("怎么样查找档案编号");
		build.setPic(R.drawable.jsz);
		build.show();
	}

	@Override
	public boolean onKeyDown(int keyCode,
			android.view.KeyEvent event) {
		// The back key is consumed and ignored, so the screen closes through backs or a dialog
		// button.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class RegisterTask extends AsyncTask<String, String, String> {
		private final Loding dialog = new Loding(DriverActivity.this);

		@Override
		protected void onPreExecute() {
			this.dialog.setCancelable(false);
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setTitle("信息提示");
			this.dialog.setMessage("与交管系统对接验证，请耐心等待..");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String xm = params[0].trim();
			String dabh = params[1].trim();
			String sfzmhm = params[2].trim();
			String zxbh = params[3].trim();
			String returnVal = "";
			String validateURL = "";
			// Both URLs carry the same five encoded parameters and differ only in the action
			// value.
			if (UPSET.equals(tjyz.getText().toString())) {
				validateURL = "http://driverapi.example/andriod.do?action=updatedriver&sfzmhm="
								+ encodeParam(sfzmhm) + "&dabh=" + encodeParam(dabh)
								+ "&xm=" + encodeParam(xm)
								+ "&zxbh=" + encodeParam(zxbh) + "&username="
								+ encodeParam(username);
			} else {
				validateURL = "http://driverapi.example/andriod.do?action=addDriver&sfzmhm="
						+ encodeParam(sfzmhm)
						+ "&dabh="
						+ encodeParam(dabh)
						+ "&xm="
						+ encodeParam(xm)
						+ "&zxbh="
						+ encodeParam(zxbh) + "&username=" + encodeParam(username);
			}

			returnVal = HttpUtil.queryStringForGet(validateURL, 30);
			return returnVal;
		}

		@Override
		protected void onPostExecute(String result) {
			this.dialog.dismiss();
			super.onPostExecute(result);
			// mess is "重新" in update mode and empty otherwise; it picks save or update and goes
			// into the alert text, for example "恭喜，驾驶证重新绑定成功！".
			String mess = "";
			if (UPSET.equals(tjyz.getText().toString()))
				mess = "重新";
			// A null or empty reply goes to the final branch and is treated as a timeout.
			if (!(result == null || result.equals(""))) {
				try {
					// Success means the trimmed reply starts with "0". This test runs before the
					// "1" test, so "0,1" counts as success.
					if (!StringTools.isEmpty(result) && result.length() > 0
							&& result.trim().startsWith("0")) {
						// The record is built from the current field texts, untrimmed.
						Driver driver = new Driver();
						driver.setXm(truename.getText().toString());
						driver.setDabh(dabh.getText().toString());
						driver.setZxbh(zxbh.getText().toString());
						driver.setDriversfzmhm(zjhm.getText().toString());
						driver.setDriverstatus("验证成功");

						// linceseBLService is called only when the local save or update reports
						// success.
						if (TextUtils.isEmpty(mess)) {
							boolean flag = driverService.saveDriver(driver);
							if (!flag) {
								Toast.makeText(DriverActivity.this,
										"信息存入失败，请刷新", Toast.LENGTH_SHORT).show();
							} else {
								linceseBLService
										.saveLinceses(driver.getDriversfzmhm(),
												driver.getDabh(), 1);
								Toast.makeText(DriverActivity.this, "信息存入成功",
										Toast.LENGTH_SHORT).show();
							}
						} else if ("重新".equals(mess)) {
							boolean flag = driverService.updateDriver(driver);
							if (!flag) {
								Toast.makeText(DriverActivity.this,
										"信息更新失败，请刷新", Toast.LENGTH_SHORT).show();
							} else {
								linceseBLService.saveLinceses(
										driver.getDriversfzmhm(),
										driver.getDabh(), 2);
								Toast.makeText(DriverActivity.this, "信息更新成功",
										Toast.LENGTH_SHORT).show();
							}

						}
						// 绑定插入数据库结束

						builder.setTitle("提示信息");
						// The alert is shown whatever the local save returned; its button only
						// closes this screen.
						builder.setCancelable(false);
						builder.setMessage("恭喜，驾驶证" + mess + "绑定成功！");
						builder.setButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DriverActivity.this.finish();
							}
						});
						builder.show();
					} else if (!StringTools.isEmpty(result)
							&& result.length() > 2 && result.indexOf("1") > -1) {
						// Reached when the reply is longer than two characters and contains "1".
						// For example, "1,abc" gives failReason "abc". A reply with no comma
						// splits into one element, so the index throws and the catch shows the
						// retry toast.
						Driver driver = new Driver();
						driver.setXm(truename.getText().toString());
						driver.setDabh(dabh.getText().toString());
						driver.setZxbh(zxbh.getText().toString());
						driver.setDriversfzmhm(zjhm.getText().toString());

						String failReason = result.split(",")[1];
						// The literal text "null" or an empty reason is replaced by a default
						// reason.
						if (failReason.equals(null) || failReason.equals("null")
								|| failReason.equals("")) {
							failReason = "驾驶证不存在";
						}
						// The failure reason is stored as the status; ShowDriverActivity shows any
						// status without the success marker as failure.
						driver.setDriverstatus(failReason);
						if (TextUtils.isEmpty(mess)) {
							driverService.saveDriver(driver);
						} else if ("重新".equals(mess)) {
							driverService.updateDriver(driver);
						}
						// 绑定插入数据库结束

						builder.setTitle("提示信息");
						builder.setCancelable(false);
						builder.setMessage("对不起，驾驶证" + mess + "绑定失败:" + failReason);
						builder.setButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DriverActivity.this.finish();
							}
						});
						builder.show();
					} else {
						// Any other non-empty reply lands here. For example, "1" alone is too
						// short for the branch above, so it is treated as already bound, and the
						// button opens DriverdetailActivity.
						builder.setTitle("提示信息");
						builder.setCancelable(false);
						builder.setMessage("对不起，用户已绑定了驾驶证！");
						builder.setButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(DriverActivity.this,
										DriverdetailActivity.class);
								intent.putExtra("username", username);
								startActivity(intent);
								DriverActivity.this.finish();
							}
						});
						builder.show();
					}
				} catch (Exception e) {
					// Parsing and storage exceptions end in a retry toast; no record is written by
					// this path.
					e.printStackTrace();
					Toast.makeText(DriverActivity.this, "验证结果异常，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(DriverActivity.this, "请求超时，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
				Driver driver = new Driver();
				driver.setXm(truename.getText().toString());
				driver.setDabh(dabh.getText().toString());
				driver.setZxbh(zxbh.getText().toString());
				driver.setDriversfzmhm(zjhm.getText().toString());
				// Even without a reply a record is kept, with this status; it is updated in update
				// mode and saved otherwise.
				driver.setDriverstatus("网络服务异常");
				if (mess.equals("重新")) {
					driverService.updateDriver(driver);
				} else {
					driverService.saveDriver(driver);
				}
				// 绑定插入数据库结束
			}
		}
	}

}
