/*
 * Shows one bound vehicle, loaded from local storage by the id in the launching Intent, with its
 * identification code masked and a verified or failed status taken from the stored status text.
 * From here the user can refresh dates and state through ReflashTask, whose results arrive on
 * refreshHandler and are saved locally. The user can also reopen the binding form in
 * VehicleActivity while the vehicle is unverified, or unbind it after a confirm dialog. Unbinding
 * runs RegisterTask, which sends an HTTP GET and, on success, deletes the vehicle, its violation
 * records and its messages locally, then broadcasts a TRANACTION intent. The extras Bundle bl is
 * shared by every path and decides whether leaving returns to CarActivity.
 */
package com.velvilia.tran.vehicle.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.vehiclebreak.service.BreakLawService;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.core.utils.StringTools;
import com.velvilia.tran.dao.BreakLawsDao;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.vehicle.service.ReflashTask;
import com.velvilia.tran.welcome.activity.CarActivity;
import com.velvilia.tran.welcome.activity.MainActivity;
import com.velvilia.tran.welcome.task.EditUserTask;

public class ShowVehicleActivity extends ActionBarActivity implements Constants {

	private TextView ve_cphm;
	private TextView ve_cllx;
	private TextView ve_clzt;
	private TextView ve_yzzt;
	private TextView ve_nszzrq;
	private TextView ve_bszzrq;
	private TextView ve_clsbdh;
	private Button ve_reset;
	private TranDialog builder;
	private Button ve_cancel;
	private String username;
	private BreakLawService breakLawService;
	private TranAlert alert;
	private Vehicle ve;
	/**
	 * Holds either the success or the failure verification text set in onCreate; only the success
	 * text disables the reset button.
	 */
	private String status;
	private String priv;
	private String cllx;
	private String cphm;
	private String hpzl;
	/**
	 * Tilde-separated string from the extras; when verified, onCreate shows its fields 2 and 3 as
	 * the two expiry dates.
	 */
	private String result;
	private LinearLayout bd_failed;
	/**
	 * Set to "cancel" before RegisterTask runs; doInBackground skips the request only when this
	 * equals "reset".
	 */
	private String mess;
	/**
	 * Unmasked identification code kept for reset, since the TextView only shows a masked copy.
	 */
	private String tempCLSBDH;
	private CheckNetWork checkNetWork;
	private VehicleService vehicleService;
	private String vehicleid;
	private Bundle bl;
	private TextView error_show;
	private TextView v_reflash;
	private String TAG = "ShowVehicleActivity";

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_detail);
		init();
		bl = this.getIntent().getExtras();
		username = bl.getString("username");
		vehicleid = bl.getString("vehicleid");
		// Reset stays usable unless the status below ends up as the success text.
		boolean resetButEnabled = true;
		// An empty username shows a toast and starts MainActivity, but this activity is not
		// finished, so the rest of setup still runs.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
		if (bl != null && vehicleid != null) {
			result = bl.getString("result");
			ve = vehicleService.getVehicle(vehicleid);
			if (ve != null) {
				cphm = ve.getHphm();
				hpzl = ve.getHpzl();
				// Blank dates and state are shown as "- -"; only the expiry and state values are
				// trimmed before the emptiness test.
				ve_bszzrq.setText((ve.getBxzzrq() != null && !"".equals(ve
						.getBxzzrq())) ? ve.getBxzzrq() : "- -");
				ve_nszzrq.setText((ve.getYxqz() != null && !"".equals(ve
						.getYxqz().trim())) ? ve.getYxqz() : "- -");
				ve_cphm.setText(ve.getHphm());
				ve_cllx.setText(ve.getHpzlname());
				ve_clzt.setText((ve.getClzt() != null && !"".equals(ve.getClzt()
						.trim())) ? ve.getClzt() : "- -");

				tempCLSBDH = ve.getClsbdh();
				// Codes longer than six characters go through StringUtil.CutOut with 3 and 2.
				// Shorter ones become fifteen asterisks plus the last two characters, or plus the
				// whole code when it has three or fewer. For example "AB1234" shows fifteen
				// asterisks then "34", and "AB1" shows fifteen asterisks then "AB1".
				if (ve.getClsbdh().length() > 6) {
					ve_clsbdh.setText(StringUtil.CutOut(ve.getClsbdh(), 3, 2));
				} else {
					StringBuffer tempsb = new StringBuffer();
					for (int i = 0; i < 15; i++) {
						tempsb.append("*");
					}
					if (ve.getClsbdh().length() > 3) {
						tempsb.append(ve.getClsbdh().substring(
								ve.getClsbdh().length() - 2));
					} else {
						tempsb.append(ve.getClsbdh());
					}
					ve_clsbdh.setText(tempsb.toString());
				}
				if (!TextUtils.isEmpty(ve.getVehiclestatus())) {
					// Any status text containing the success substring counts as verified. Any
					// other text, or an empty status, shows the failure text in red with the error
					// panel visible.
					if (ve.getVehiclestatus().contains("成功")) {
						ve_yzzt.setText("验证成功");
						status = "验证成功";
						v_reflash.setVisibility(View.VISIBLE);
						// When the plate number contains this character, the unbind button's click
						// listener is cleared and it is drawn grey.
						if (ve.getHphm().indexOf("云")!= -1) {
							ve_cancel.setOnClickListener(null);
							ve_cancel.setBackgroundResource(R.drawable.gray_corners_button_1);
							ve_cancel.setTextColor(getResources().getColor(R.color.gray));
						}
					} else {
						v_reflash.setVisibility(View.GONE);
						ve_yzzt.setText("验证失败");
						ve_yzzt.setTextColor(Color.RED);
						error_show.setText(getResources().getString(
								R.string.vehicle_error));
						bd_failed.setVisibility(View.VISIBLE);
						status = "验证失败";
					}
				} else {
					ve_yzzt.setText("验证失败");
					ve_yzzt.setTextColor(Color.RED);
					error_show.setText(getResources().getString(
							R.string.vehicle_error));
					bd_failed.setVisibility(View.VISIBLE);
					status = "验证失败";
				}
			} else {
				Toast.makeText(this, "车辆信息查询失败，请重试", Toast.LENGTH_LONG).show();
				// Leaves the screen, returning to CarActivity only when that is the recorded
				// caller.
				userCenter(null);
			}
			if ("验证成功".equals(status)) {
				resetButEnabled = false;
				ve_reset.setBackgroundResource(R.drawable.gray_corners_button_1);
				ve_reset.setTextColor(getResources().getColor(R.color.gray));
				// indexOf("~") > 0 needs a tilde after the first character, and the split with
				// limit -1 keeps empty trailing fields. For "x~y~P~Q", ve_nszzrq shows "P" and
				// ve_bszzrq shows "Q".
				if (result != null && !TextUtils.isEmpty(result) && result.length() > 0
						&& result.indexOf("~") > 0) {
					ve_bszzrq.setText(result.split("~", -1)[3]);
					ve_nszzrq.setText(result.split("~", -1)[2]);
					ve_yzzt.setTextColor(Color.parseColor("#31820c"));
				}
			}
		} else  {
			Toast.makeText(this, "车辆信息有误，请重试", Toast.LENGTH_LONG).show();
		}
		ve_reset.setClickable(resetButEnabled);
		ve_reset.setEnabled(resetButEnabled);
	}

	/**
	 * Must run before onCreate reads the extras, because onCreate writes to these views. The error
	 * panel starts with network-error text when offline and hidden when online; onCreate may later
	 * reuse it for the vehicle error.
	 */
	private void init() {
		checkNetWork = new CheckNetWork(this);
		Log.i(TAG, "show vehicle :net is connect...");
		BreakLawsDao dao = new BreakLawsDao("jdcwf_recorder", this);
		breakLawService = new BreakLawService(dao);
		vehicleService = new VehicleService(this);
		ve_cphm = (TextView) findViewById(R.id.ve_cphm_show);
		ve_cllx = (TextView) findViewById(R.id.ve_cllx);
		ve_clzt = (TextView) findViewById(R.id.ve_clzt);
		ve_yzzt = (TextView) findViewById(R.id.ve_yzzt);
		ve_nszzrq = (TextView) findViewById(R.id.ve_nszzrq);
		ve_bszzrq = (TextView) findViewById(R.id.ve_bszzrq);
		ve_clsbdh = (TextView) findViewById(R.id.ve_clsbdh);
		ve_reset = (Button) findViewById(R.id.ve_reset);
		v_reflash = (TextView) findViewById(R.id.v_reflash);

		bd_failed = (LinearLayout) findViewById(R.id.bd_failed);
		error_show = (TextView) findViewById(R.id.error_show);
		if (checkNetWork.isConnectToInternet()) {
			bd_failed.setVisibility(View.GONE);
		} else {
			error_show.setText(getResources().getString(R.string.net_error));
			bd_failed.setVisibility(View.VISIBLE);
		}
		ve_cancel = (Button) findViewById(R.id.ve_cancel);
	}

	/**
	 * Returns to CarActivity with the same extras only when "from" is "CarActivity"; otherwise it
	 * just finishes. The back key follows the same rule.
	 */
	public void userCenter(View view) {
		String from = bl.getString("from");
		if (!"".equals(from) && "CarActivity".equals(from)) {
			Intent intent = new Intent(this, CarActivity.class);
			intent.putExtras(bl);
			startActivity(intent);
			finish();
		} else {
			finish();
		}

	}
	
	/**
	 * Uses the plate type and number captured in onCreate; the task reports back through
	 * refreshHandler.
	 */
	public void reflash(View view){
		ReflashTask reflashTask = new ReflashTask(this, refreshHandler, username, hpzl, cphm);
		reflashTask.execute();
	}

	/**
	 * Splits the shown plate into its first character ("priv") and the rest ("cphm"), so "X12345"
	 * gives "X" and "12345". It passes these, the type name and the unmasked code to
	 * VehicleActivity, then closes this screen.
	 */
	public void reset(View view) {
		Intent intent = new Intent(this, VehicleActivity.class);
		if (bl == null) {
			bl = new Bundle();
		}
		bl.putString("cllx", ve_cllx.getText().toString().trim());
		if (ve_cphm.getText() != null && !"".equals(ve_cphm.getText().toString())) {
			bl.putString("cphm", ve_cphm.getText().toString().substring(1));
			bl.putString("priv", ve_cphm.getText().toString().substring(0, 1));
		}
		bl.putString("from", "ShowVehicleActivity");
		bl.putString("clsbdh", tempCLSBDH);
		bl.putString("username", username);
		intent.putExtras(bl);
		startActivity(intent);
		finish();
	}
	
	public void cancel(View view) {
		builder = new TranDialog(this);
		builder.setTitle("提示信息");
		builder.setCancelable(false);
		// The confirm button maps to DialogClick(2) and the cancel button to DialogClick(1).
		builder.setButton2("确定", new DialogClick(2));
		builder.setButton("取消", new DialogClick(1));
		builder.setMessage("您确定取消绑定车辆吗？");
		builder.show();
	}
	
	/**
	 * sum picks the action: 1 only closes the dialog, 2 closes it and, when online, submits the
	 * unbind request.
	 */
	private class DialogClick implements OnClickListener {

		private int sum;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View v) {
			switch (sum) {
			case 1:
				builder.dismiss();
				break;

			case 2:
				builder.dismiss();
				if (new CheckNetWork(ShowVehicleActivity.this)
						.isConnectToInternet()) {
					RegisterTask task = new RegisterTask();
					mess = "cancel";
					// The plate type is sent as the code that ContantMethod.getVehicleValue maps
					// from the displayed type name, upper-cased, next to the upper-cased displayed
					// plate.
					task.execute("andriod.do?action=deletecar&hpzl="
							+ ContantMethod.getVehicleValue(ve_cllx.getText()
									.toString()).toUpperCase()
							+ "&hphm="
							+ ve_cphm.getText().toString().toUpperCase()
							+ "&username=" + username);
				} else {
					Toast.makeText(ShowVehicleActivity.this,
							"网络异常，请检查连接", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * @ClassName: RegisterTask
	 * @Description: 提交取消绑定请求
	 */
	public class RegisterTask extends AsyncTask<String, String, String> {
		/**
		 * 进度条
		 */
		Loding proDialog = new Loding(ShowVehicleActivity.this);

		@Override
		protected void onPreExecute() {
			proDialog.setMessage("车辆取消绑定，请稍候");
			proDialog.setCancelable(false);
			proDialog.setCanceledOnTouchOutside(false);
			proDialog.show();
		}

		/**
		 * Prefixes the relative path with the API base URL and GETs it; the result stays an empty
		 * string when mess is "reset".
		 */
		@Override
		protected String doInBackground(String... param) {
			String result = "";
			cllx = ContantMethod.getVehicleValue(cllx);
			
			String validateURL = "http://vehicle-api.example/" + param[0];
			if (!"reset".equals(mess)) {
				result = HttpUtil.queryStringForGet(validateURL);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			proDialog.dismiss();// 消失对话框
			super.onPostExecute(result);
			alert = new TranAlert(ShowVehicleActivity.this);
			try {

				// Replies are matched by substring, with "0" tested first, so a reply containing
				// both "0" and "1" counts as success. Otherwise a "1" reports failure, and
				// anything else, including an empty reply, shows the server-error alert.
				if (!StringTools.isEmpty(result) && result.length() > 0 && result.indexOf("0") > -1) {
					//删除本地车辆信息
					vehicleService.deleteVehicle(ve_cphm.getText()
							.toString().trim(),
							ContantMethod.getVehicleValue(ve_cllx.getText()
							.toString()).toUpperCase());
					
					// Local cleanup order: the vehicle row, then EditUserTask, then violation
					// records and type-2 messages for this plate.
					EditUserTask editUserTask = new EditUserTask(ShowVehicleActivity.this);
					editUserTask.execute();
					
					breakLawService.delBreakLaw(
							ShowVehicleActivity.this,
							ve_cphm.getText().toString().trim(),
							ContantMethod
									.getVehicleValue(ve_cllx.getText()
											.toString().trim()));
					MessageService messageService = new MessageService(
							ShowVehicleActivity.this);
					messageService.deleteDataByuTypehp(2, ve_cphm.getText()
							.toString().trim());
					alert.setTitle("提示信息");
					alert.setCancelable(false);
					alert.setMessage("恭喜，车辆成功取消绑定！");
					alert.setButton("确定", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							alert.dismiss();
							// After success the alert sends the user back to CarActivity, with the
							// username, only when it was the caller; the activity finishes either
							// way.
							String from = bl.getString("from");
							if (!"".equals(from) && "CarActivity".equals(from)) {
								Intent intent = new Intent(
										ShowVehicleActivity.this,
										CarActivity.class);
								bl.putString("username", username);
								intent.putExtras(bl);
								startActivity(intent);
							}
							finish();

						}
					});
					alert.show();
					//发送广播
					Intent intent =  new Intent("TRANACTION");
					intent.putExtra("RECEIVERTYPE", 1);
					intent.putExtra("RECEIVERSTATUS", 1);
			    	sendBroadcast(intent);
				} else if (!StringTools.isEmpty(result) && result.length() > 0 && result.indexOf("1") > -1) {
					alert.setTitle("提示信息");
					// Shows the text after the first comma; a reply without a comma throws here,
					// and the catch below logs it without showing an alert.
					alert.setMessage("对不起，车辆取消绑定失败:"+ result.split(",")[1]);
					alert.setButton("确定", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							alert.dismiss();
						}
					});
					alert.show();
				} else {
					alert.setTitle("提示信息");
					alert.setMessage("服务器异常，请稍候再试！");
					alert.setButton("确定", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							alert.dismiss();
						}
					});
					alert.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "on post execute error:"+e.toString());
			}

		}
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active.
	 */
	private NetworkInfo getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
	
	/**
	 * Consumes the back key by returning true after the same CarActivity-or-finish choice as
	 * userCenter; other keys take default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String from = bl.getString("from");
			if (!"".equals(from) && "CarActivity".equals(from)) {
				Intent intent = new Intent(this, CarActivity.class);
				intent.putExtras(bl);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Created during field setup on the UI thread, so messages are handled on the main looper.
	 * Each non-empty value replaces both the TextView and the matching field of ve.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String yxqz = bundle.getString("yxqz");
				String bxzzrq = bundle.getString("bxzzrq");
				String zt = bundle.getString("zt");
				if (zt != null && !"".equals(zt)) {
					ve_clzt.setText(zt);
					ve.setClzt(zt);
				}
				if(yxqz != null && !"".equals(yxqz)){
					ve_nszzrq.setText(yxqz);
					ve.setYxqz(yxqz);
				}
				if(bxzzrq != null && !"".equals(bxzzrq)){
					ve_bszzrq.setText(bxzzrq);
					ve.setBxzzrq(bxzzrq);
				}
				// Saves ve and sends the broadcast whenever a bundle arrives, even if no value was
				// non-empty.
				vehicleService.updateVehicle(ve);
				Intent intent =  new Intent("TRANACTION");
				intent.putExtra("RECEIVERTYPE", 1);
				intent.putExtra("RECEIVERSTATUS", 1);
		    	sendBroadcast(intent);
			}
		}
	};
}
