/*
 * Shows the driver licence binding stored on the device for the current user, or sends the user to
 * the binding form when nothing is stored. onCreate calls init to bind the views and load the
 * username. It then reads the first Driver record through DriverService and fills the read-only
 * fields, hiding both buttons when the status is verified. reset hands the stored values to
 * DriverActivity for editing. cancel asks for confirmation and runs RegisterTask, which sends a
 * delete request and, on the reply "0", deletes the local record matched by name before reopening
 * DriverActivity.
 */
package com.velvilia.tran.driver;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.core.utils.StringTools;
import com.velvilia.tran.driver.activity.DriverActivity;
import com.velvilia.tran.driver.service.DriverService;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ShowDriverActivity extends ActionBarActivity implements
		Constants, View.OnClickListener {

	private static String TAG = "ShowDriverActivity";

	private TextView tn, da, zj, zx, sts, et_upzxbh;
	private TextView titleText, zxbh_text;
	private Button cancel, reset;
	private DriverService driverService;
	private UserService userService;
	private String btMethod, username;
	private LinearLayout zxbh_llout;
	private View zxbh_vw;
	private boolean flag = false;

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView below, or Android rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bd_drive_show);
		// init has to run before the lookup because it creates driverService and sets username,
		// which the redirect branch needs.
		init();
		// Only the first returned record is shown; a null or empty list takes the redirect branch
		// at the bottom.
		List<Driver> list = driverService.findDriverByParam("");
		if (list != null && list.size() != 0) {
			Driver driver = list.get(0);

			truename = driver.getXm();
			dabh = driver.getDabh();
			zjhm = driver.getDriversfzmhm();
			zxbm = driver.getZxbh();

			// tempzxbm is used only for display, while zxbm keeps the full value for reset;
			// getZxbh() must be non-null because its length is read next.
			String tempzxbm = driver.getZxbh(); // 页面显示

			if (driver.getZxbh().length() > 0) {
				tempzxbm = StringUtil.CutOut(driver.getZxbh(), 3, 2);
			} else {
				zxbh_llout.setVisibility(View.GONE);
				zxbh_vw.setVisibility(View.GONE);
			}
			// The status shrinks to two values. Any stored text without the success marker, such
			// as a failure reason written by DriverActivity, shows as failure.
			if (!TextUtils.isEmpty(driver.getDriverstatus())
					&& driver.getDriverstatus().contains("成功")) {
				status = "验证成功";
			} else {
				status = "验证失败";
			}

			tn.setText(truename);
			// A dabh of five characters or fewer is shown unchanged; a longer one goes through
			// CutOut(dabh, 3, 2).
			if (dabh.length() > 5) {
				da.setText(StringUtil.CutOut(dabh, 3, 2));
			} else {
				da.setText(dabh);
			}
			zj.setText(StringUtil.CutOut(zjhm, 6, 4));
			zx.setText(tempzxbm);
			sts.setText(status);

			// On a verified record both buttons are hidden, so from this screen the record can be
			// neither rebound nor cancelled.
			if (!TextUtils.isEmpty(status) && "验证成功".equals(status)) {
				reset.setClickable(false);
				reset.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				reset.setBackgroundColor(Color.parseColor("#dfdfdf"));
				reset.setTextColor(Color.parseColor("#696969"));
				reset.setWidth(85);
			} else {
				// Only the failure case gives reset a listener; cancel gets its listener below in
				// every branch.
				sts.setText("验证失败");
				reset.setClickable(true);
				sts.setTextColor(Color.parseColor("#ff0000"));
				reset.setOnClickListener(this);
			}
		} else {
			// 跳转驾驶证绑定页面
			Intent intent = new Intent();
			Bundle bundles = new Bundle();
			bundles.putString("username", username);
			intent.putExtras(bundles);
			intent.setClass(this, DriverActivity.class);
			startActivity(intent);
			this.finish();
		}

		// This runs on both paths, including after finish() in the redirect branch.
		cancel.setOnClickListener(this);
	}

	/**
	 * 初始化资源 init
	 * */
	private void init() {
		titleText = (TextView) findViewById(R.id.topTextView_jszxx);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/RTW.OTF");
		titleText.setTypeface(typeface, Typeface.NORMAL);
		zxbh_llout = (LinearLayout) findViewById(R.id.zxbh_llout);
		zxbh_vw = findViewById(R.id.zxbh_vw);
		// **********部件绑定*********************
		tn = (TextView) findViewById(R.id.et_uptruename);
		da = (TextView) findViewById(R.id.et_updabh);
		zj = (TextView) findViewById(R.id.et_upzjhm);
		zx = (TextView) findViewById(R.id.et_upzxbh);
		sts = (TextView) findViewById(R.id.tv_status);
		zxbh_text = (TextView) findViewById(R.id.zxbh_text);
		et_upzxbh = (TextView) findViewById(R.id.et_upzxbh);

		// init forces these views visible; onCreate may then hide the surrounding zxbh_llout when
		// the stored zxbh is empty. zx and et_upzxbh point to the same view id.
		if (zxbh_text.getVisibility() == View.GONE)
			zxbh_text.setVisibility(View.VISIBLE);
		if (et_upzxbh.getVisibility() == View.GONE)
			et_upzxbh.setVisibility(View.VISIBLE);

		reset = (Button) findViewById(R.id.bt_reset);
		cancel = (Button) findViewById(R.id.bt_cancel);
		driverService = new DriverService(this);
		userService = new UserService(this);
		// getUser() must return a user here; username goes into the redirect extras and the delete
		// request.
		username = userService.getUser().getUsername();
	}

	public void userCenter(View v) {
		finish();
	}

	/**
	 * A null value stays null, so the concatenated URL would contain the text "null". UTF-8
	 * support is required of every Java platform, so the catch is not expected to run.
	 */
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

	/**
	 * These fields are set in onCreate and read later by reset and RegisterTask.
	 */
	private String truename, dabh, zjhm, zxbm, status;

	/**
	 * 重新绑定
	 * */
	private void reset() {
		// 跳转驾驶证绑定页面
		Intent i = new Intent(this, DriverActivity.class);
		// The extra keys match the ones DriverActivity reads; non-empty truename and dabh switch
		// that screen to update mode.
		i.putExtra("username", username);
		i.putExtra("truename", truename);
		i.putExtra("dabh", dabh);
		i.putExtra("zjhm", zjhm);
		i.putExtra("zxbm", zxbm);
		startActivity(i);
		this.finish();
	}

	/**
	 * 取消绑定
	 */
	private void cancel() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定取消绑定驾照吗？");
		// The dialog can only be closed with its buttons; the negative button has no listener and
		// only dismisses it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CheckNetWork network = new CheckNetWork(ShowDriverActivity.this);
				if (network.isConnectToInternet()) {
					// btMethod must be "cancel" before the task starts, because doInBackground and
					// onPostExecute both check it.
					btMethod = "cancel";
					RegisterTask task = new RegisterTask();
					task.execute(tn.getText().toString(), dabh, zjhm, zx
							.getText().toString());
				} else {
					Toast.makeText(ShowDriverActivity.this, "网络异常，请检查连接",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", null);

		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage("取消绑定驾照");
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			cancel();
			break;
		case R.id.bt_reset:
			reset();
			break;
		}

	}



	@Override
	public boolean onKeyDown(int keyCode,
			android.view.KeyEvent event) {
		boolean onKeyDown;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			this.finish();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	/**
	 * RegisterTask 
	 */
	public class RegisterTask extends AsyncTask<String, String, String> {
		/**
		 * Each task instance owns its own progress dialog, shown in onPreExecute and dismissed in
		 * onPostExecute.
		 */
		Loding proDialog = new Loding(ShowDriverActivity.this);

		@Override
		protected void onPreExecute() {
			System.out.println("onPreExecute");
			proDialog.setTitle("信息提示");
			proDialog.setMessage("与交管系统对接,请耐心等待。。");
			proDialog.setCancelable(false);
			proDialog.setCanceledOnTouchOutside(false);

			proDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			System.out.println("ShowDriverActivity:params.length="+ params.length);

			params[0].trim();
			params[1].trim();
			// The raw stored zjhm, not the shortened display text, identifies the licence in the
			// request.
			String sfzmhm = params[2].trim();
			params[3].trim();
			String returnVal = "";

			// If btMethod is not "cancel", no request is sent and the empty result falls into the
			// failure toast.
			if (!StringTools.isEmpty(btMethod)
					&& "cancel".equals(btMethod.trim())) {
				String validateURL = "http://driverapi.example/andriod.do?action=deletedriver&sfzmhm="
						+ encodeParam(sfzmhm) + "&username=" + encodeParam(username);
				returnVal = HttpUtil.queryStringForGet(validateURL);
			}
			return returnVal;
		}

		@Override
		protected void onPostExecute(String result) {
			proDialog.dismiss();
			super.onPostExecute(result);
			System.out.println("post:" + result);

				// result must be non-null; only a reply exactly equal to "0" counts as success.
				if (result.equals("0")) {
					try {
						if (!StringTools.isEmpty(btMethod)
								&& "cancel".equals(btMethod.trim())) {
							// Local rows are matched on the displayed name, with single quotes
							// doubled for the SQL literal; for example O'Neil becomes 'O''Neil'.
							boolean flag = driverService
									.deleteDriverByParam(" where xm='"
											+ tn.getText().toString().trim()
													.replace("'", "''") + "'");
							if (flag) {
								Toast.makeText(ShowDriverActivity.this, "清除数据成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ShowDriverActivity.this, "清除数据失败，请更新",
										Toast.LENGTH_SHORT).show();
							}
							
							// The success alert appears even when the local delete failed; its
							// button reopens DriverActivity with only the username.
							TranAlert builder = new TranAlert(
									ShowDriverActivity.this);
							builder.setTitle("提示信息");
							builder.setMessage("驾驶证已成功取消绑定！");
							builder.setButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(ShowDriverActivity.this,
											DriverActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("username", username);
									intent.putExtras(bundle);
									startActivity(intent);
									ShowDriverActivity.this.finish();
								}
							});
							builder.show();
						} else {
							Toast.makeText(ShowDriverActivity.this.getApplicationContext(),
									"不正确操作", Toast.LENGTH_SHORT).show();
							// userCenter ignores its view argument and only finishes the activity.
							userCenter(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ShowDriverActivity.this, "取消绑定失败",
							Toast.LENGTH_SHORT).show();
				}
			
		}
	}

}
