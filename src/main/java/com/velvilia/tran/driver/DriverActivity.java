/*
 * Screen where the user enters truename, dabh, zjhm and zxbh values to bind or rebind a driving
 * licence against a remote service. A click validates the fields, checks connectivity and starts
 * RegisterTask. Its background step sends one GET request, and its UI step parses the reply, saves
 * or updates a Driver through DriverService, records it through LinceseBLService and shows a
 * result dialog. The button text is the shared mode switch: onCreate sets it to UPSET when
 * prefilled values arrive, and both doInBackground and onPostExecute compare against it to choose
 * update over add.
 */
package com.velvilia.tran.driver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.driver.service.LinceseBLService;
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

public class DriverActivity extends Activity implements View.OnClickListener,
		Constants {
	private static String TAG = "DriverActivity";
	private TextView titleText;
	private LinceseBLService linceseBLService;
	private Button tjyz;
	private EditText truename, dabh, zjhm, zxbh;
	private RegisterTask task;
	private CheckNetWork netWork;
	private DriverService driverService;
	private DriverDao driverDao = null;
	private boolean flag = false;
	/**
	 * Defaults to 0 when the extra is absent; 0 makes the success and failure dialogs open
	 * ShowDriverActivity before finishing, while any other value just finishes.
	 */
	private int index = 0;
	/**
	 * Static, so it is shared by all instances; it is set in onCreate and sent as the username
	 * query parameter.
	 */
	private static String username;
	/**
	 * Button text that marks update mode; the comparisons in RegisterTask depend on the button
	 * holding exactly this string.
	 */
	private static String UPSET = "确定修改";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: it calls requestWindowFeature, which Android only accepts before
		// setContentView, and it looks up the fields that the prefill below writes into.
		init();
		driverService = new DriverService(this);
		driverService.findDriverByParam("");
		// LinceseBLDao's two-argument constructor forwards this TABLE_NAME to SimpleDao.
		LinceseBLDao linceseBLDao = new LinceseBLDao(
				LinceseBLDao.TABLE_NAME, this);
		linceseBLService = new LinceseBLService(linceseBLDao);

		Bundle bl = getIntent().getExtras();
		if(bl != null && bl.containsKey("index")){
			this.index = bl.getInt("index");
		}
		username = new UserService(this).getUser().getUsername();

		// Prefill and update mode are chosen only when both the truename and dabh extras are
		// non-empty; the zxbh field is filled from the extra key zxbm.
		if (bl != null && !TextUtils.isEmpty(bl.getString("truename"))
				&& !TextUtils.isEmpty(bl.getString("dabh"))) {
			truename.setText(bl.getString("truename"));
			dabh.setText(bl.getString("dabh"));
			zjhm.setText(bl.getString("zjhm"));
			zxbh.setText(bl.getString("zxbm"));
			tjyz.setText(UPSET);
		}
		tjyz.setOnClickListener(this);
		driverDao = new DriverDao(this);

	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bd_driver);
		titleText = (TextView) findViewById(R.id.topTextView_jszbd);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/RTW.OTF");
		titleText.setTypeface(typeface, Typeface.NORMAL);
		tjyz = (Button) findViewById(R.id.bt_tjyz);
		truename = (EditText) findViewById(R.id.et_truename);
		dabh = (EditText) findViewById(R.id.et_dabh);
		zjhm = (EditText) findViewById(R.id.et_zjhm);
		zxbh = (EditText) findViewById(R.id.et_zxbh);
	}

	public void userCenter(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tjyz: {
			Tjyz();
			break;
		}
		}
	}

	private void Tjyz() {
		// Validation sees trimmed values, while the task receives the raw text and trims it again
		// in doInBackground; nothing is sent when validation fails.
		flag = Validate.checkDriver(this, truename.getText().toString().trim(), zjhm
				.getText().toString().trim(), dabh.getText().toString().trim(),
				zxbh.getText().toString().trim());
		if (flag) {
			if (new CheckNetWork(this).isConnectToInternet()) {
				task = new RegisterTask();
				task.execute(truename.getText().toString(), dabh.getText()
						.toString(), zjhm.getText().toString(), zxbh.getText()
						.toString());
			} else {
				Toast.makeText(this, "网络异常，请检查连接", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class RegisterTask extends AsyncTask<String, String, String> {

		/**
		 * Not cancelable, so the form stays blocked until onPostExecute dismisses it.
		 */
		private final ProgressDialog dialog = new ProgressDialog(DriverActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle("信息提示");
			dialog.setMessage("与交管系统对接验证需30秒左右，请耐心等待..");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String xm = params[0].trim();
			String dabh = params[1].trim();
			String sfzmhm = params[2].trim();
			String zxbh = params[3].trim();
			String url = "";
			// Update mode sends action updatedriver, otherwise addDriver; all five parameters go
			// through encodeParam.
			if (UPSET.equals(tjyz.getText().toString())) {
				 url = "http://api.example/andriod.do?"
						+ "action=updatedriver&sfzmhm=" + encodeParam(sfzmhm)
						+ "&dabh=" + encodeParam(dabh) + "&xm=" + encodeParam(xm)
						+ "&zxbh=" + encodeParam(zxbh)
						+ "&username=" + encodeParam(username);
			} else {
				 url = "http://api.example/andriod.do?"
						+ "action=addDriver&sfzmhm=" + encodeParam(sfzmhm)
						+ "&dabh=" + encodeParam(dabh) + "&xm=" + encodeParam(xm)
						+ "&zxbh=" + encodeParam(zxbh)
						+ "&username=" + encodeParam(username);
			}
			// onPostExecute treats a null or empty result as a timeout.
			String str = HttpUtil.queryStringForGet(url,
					30);
			return str;
		}


		@Override
		protected void onPostExecute(String src) {
			dialog.dismiss();
			super.onPostExecute(src);
			String mess = "";
			// mess is both the prefix shown in the dialogs and the switch between saveDriver and
			// updateDriver below.
			if (UPSET.equals(tjyz.getText().toString())) {
				mess = "重新";
			}
			if (src != null && !src.equals("")) {
				try {
					// a response whose status before the comma contains "0" means the binding was verified
					if (!StringTools.isEmpty(src) && src.length() > 0
							&& src.split(",")[0].indexOf("0") > -1) {
						Driver driver = new Driver();
						driver.setXm(truename.getText().toString());
						driver.setDabh(dabh.getText().toString());
						driver.setZxbh(zxbh.getText().toString());
						driver.setDriversfzmhm(zjhm.getText().toString());
						driver.setDriverstatus("验证成功");

						if (TextUtils.isEmpty(mess)) {
							// After a successful save the licence record is stored with 1, while
							// the update path below passes 2; neither call happens when the
							// database write fails.
							boolean d = driverService.saveDriver(driver);
							if (!d) {
								Toast.makeText(DriverActivity.this,
										"信息存入失败，请刷新",
										Toast.LENGTH_SHORT).show();
							} else {
								linceseBLService.saveLinceses(
										driver.getDriversfzmhm(), driver.getDabh(),1);
								

								Toast.makeText(DriverActivity.this, "信息存入成功",
										Toast.LENGTH_SHORT).show();
							}
						} else if ("重新".equals(mess)) {
							boolean d = driverService.updateDriver(driver);
							if (!d) {
								Toast.makeText(DriverActivity.this,
										"信息更新失败，请刷新",
										Toast.LENGTH_SHORT).show();
							} else {
								linceseBLService.saveLinceses(
										driver.getDriversfzmhm(), driver.getDabh(),2);
								Toast.makeText(DriverActivity.this, "信息更新成功",
										Toast.LENGTH_SHORT).show();
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								DriverActivity.this);
						builder.setTitle("提示信息");
						builder.setCancelable(false);
						builder.setMessage("恭喜，驾驶证" + mess + "绑定成功！");

						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface, int which) {
										if(index==0){
											Intent intent = new Intent();
											intent.setClass(DriverActivity.this, ShowDriverActivity.class);
											intent.putExtra("index", index);
											startActivity(intent);
										}
										finish();
									}
								});
						builder.create().show();

					// a response containing "1" carries the failure reason after the comma
					} else if (!StringTools.isEmpty(src) && src.length() > 2
							&& src.indexOf("1") > -1) {
						// Reaching here needs more than two characters and a 1 anywhere, e.g.
						// "1,reason" gives failReason "reason"; a reply like "1x9" with no comma
						// makes split(",")[1] throw, and the catch below absorbs that with no
						// dialog.
						Driver driver = new Driver();
						driver.setXm(truename.getText().toString());
						driver.setDabh(dabh.getText().toString());
						driver.setZxbh(zxbh.getText().toString());
						driver.setDriversfzmhm(zjhm.getText().toString());
						String failReason = src.split(",")[1];
						// A missing reason or the literal text null falls back to a fixed
						// licence-not-found message, which is also stored as the driver status.
						if (failReason.equals(null) || failReason.equals("null")
								|| failReason.equals("")) {
							failReason = "驾驶证不存在";
						}
						driver.setDriverstatus(failReason);

						// The failed outcome is still persisted, but no licence record is written
						// on this path.
						if (TextUtils.isEmpty(mess)) {
							boolean d = driverService.saveDriver(driver);
							if (!d) {
								Toast.makeText(DriverActivity.this,
										"信息存入失败，请刷新",
										Toast.LENGTH_SHORT).show();
							}
						} else if ("重新".equals(mess)) {
							boolean d = driverService.updateDriver(driver);
							if (!d) {
								Toast.makeText(DriverActivity.this,
										"信息更新失败，请刷新",
										Toast.LENGTH_SHORT).show();
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								DriverActivity.this);
						builder.setTitle("提示信息");
						builder.setCancelable(false);
						builder.setMessage("对不起，驾驶证" + mess + "绑定失败:"
								+ failReason);

						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface, int which) {
										if(index==0){
										Intent intent = new Intent(
												DriverActivity.this,
												ShowDriverActivity.class);
											intent.putExtra("username", username);
											intent.putExtra("index", index);
										startActivity(intent);
										}
										finish();
									}
								});
						builder.create().show();

					} else {
						// Any other non-empty reply, such as "1,", which is too short for the
						// branch above, is shown as an already-bound message and always opens
						// ShowDriverActivity, whatever index holds.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								DriverActivity.this);
						builder.setTitle("提示信息");
						builder.setCancelable(false);
						builder.setMessage("对不起，用户已绑定了驾驶证！");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface, int which) {
										Intent intent = new Intent(
												DriverActivity.this,
												ShowDriverActivity.class);
										intent.putExtra("username", username);
										intent.putExtra("index", index);
										startActivity(intent);
										finish();
									}
								});
						builder.show();
					}
				} catch (Exception ex) {
					// Exceptions are only logged; the progress dialog is already gone, so the user
					// sees no result.
					ex.printStackTrace();
				}
			} else {
				// An empty reply still persists the driver with a network-error status, using
				// update in update mode; the boolean results are not checked here.
				Toast.makeText(DriverActivity.this, "请求超时，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
				Driver driver = new Driver();
				driver.setXm(truename.getText().toString());
				driver.setDabh(dabh.getText().toString());
				driver.setZxbh(zxbh.getText().toString());
				driver.setDriversfzmhm(zjhm.getText().toString());
				driver.setDriverstatus("网络服务异常");
				if (mess.equals("重新")) {
					driverService.updateDriver(driver);
				} else {
					driverService.saveDriver(driver);
				}
			}
		}
	}

	private static String encodeParam(String value) {
		// String.valueOf turns null into the text "null"; encoding follows form rules, so "a b&c"
		// becomes "a+b%26c". UTF-8 is always supported, so the catch only returns the raw text as
		// a fallback.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and reports the key as handled, while other keys keep the default
		// handling; this local flag hides the field of the same name.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	};

}
