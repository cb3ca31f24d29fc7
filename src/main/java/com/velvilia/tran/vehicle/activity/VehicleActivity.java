/*
 * Collects a vehicle's plate province, plate number, plate type and identification code, validates
 * them, and binds the vehicle to the current user through a remote HTTP call. onCreate refills the
 * form from the launching extras, and switches to edit mode when a province is supplied and "from"
 * is not ProselActivity. tjyz validates the form and starts RegisterTask, which shows a blocking
 * dialog, sends an addcar or updatecar GET in the background, and then parses the comma-separated
 * reply on the UI thread. Each reply outcome writes a Vehicle locally through VehicleService,
 * shows a dialog and routes back according to the "from" extra. The button label "确认修改" is the
 * state that selects edit mode across tjyz, doInBackground and onPostExecute.
 */
package com.velvilia.tran.vehicle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.vehiclebreak.service.BreakLawService;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranAlertpic;
import com.velvilia.tran.core.utils.StringTools;
import com.velvilia.tran.dao.BreakLawsDao;
import com.velvilia.tran.driver.activity.DriverActivity;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.user.task.UpdateTask;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.Validate;
import com.velvilia.tran.vehicle.dao.VehicleDao;
import com.velvilia.tran.vehicle.service.VehicleService;
import com.velvilia.tran.welcome.activity.CarActivity;
import com.velvilia.tran.welcome.task.EditUserTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VehicleActivity extends FragmentActivity implements
		Constants{

	private static String TAG = "VehicleActivity";
	private Loding loding;
	private View vie_hm, vie_xm;
	/**
	 * Holds the result of the last Validate.checkVehicle call; SaveTOSDK also overwrites it with
	 * the local write result.
	 */
	private boolean flag = false;
	private List<String> cllx, priv;
	private EditText ve_cphm, ve_clsbdh, ve_czxm, ve_czsfzh;
	private TextView ve_priv, ve_cllx, error_show;
	private ArrayAdapter<String> adaType, adaPriv;
	private LinearLayout lay_hm, lay_xm, bd_failed;
	/**
	 * priv_index is set only when the launching extras carry a province, so without one tjyz
	 * passes null to the validator.
	 */
	private String btMethod = "add", czxm = null, czsfzh = null, priv_index = null;
	/**
	 * A single alert field is reused by onCreate and every onPostExecute branch; each click
	 * listener dismisses whatever the field holds at click time.
	 */
	TranAlert builder;
	/**
	 * The running bind request, kept so onDestroy can cancel it.
	 */
	private RegisterTask task;
	private Button ve_tjyz;
	private CheckNetWork checkNetWork;
	private VehicleService vehicleService;
	/**
	 * Launch extras; after onCreate this is never null, so VehicleBack and onKeyDown read it
	 * directly.
	 */
	private Bundle bl;
	private String username;
	ProgressDialog dialog;
	private DriverService driverService;
	private BreakLawService breakLawService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_input);
		// init must run first because the refill below writes into views that init looks up.
		init();
		bl = this.getIntent().getExtras();
		if (bl == null)
			bl = new Bundle();
		username = bl.getString("username");
		// Only an empty name is replaced; a missing name stays null, and encodeParam later sends
		// it as the text "null".
		if ("".equals(username)) {
			username = "demo_user";
		}
		BreakLawsDao dao = new BreakLawsDao("jdcwf_recorder", VehicleActivity.this);
		breakLawService = new BreakLawService(dao);
		if (bl != null) {
			// Edit state is restored only when a province was passed; otherwise the layout
			// defaults remain and priv_index stays null.
			if (!TextUtils.isEmpty(bl.getString("priv"))) {
				ve_priv
						.setText(!TextUtils.isEmpty(bl.getString("priv")) ? bl
								.getString("priv") : "浙");
				priv_index = (String) ve_priv.getText().toString();
				ve_cllx
						.setText(!TextUtils.isEmpty(bl.getString("cllx")) ? bl
								.getString("cllx") : "小型汽车");
				ve_cphm.setText(bl.getString("cphm"));
				ve_clsbdh.setText(bl.getString("clsbdh"));
				ve_czxm.setText(bl.getString("czxm"));
				ve_czsfzh.setText(bl.getString("czsfzh"));
				// Coming back from the province picker keeps the form in add mode. Any other
				// caller with a province makes it an edit: the plate is locked, and the button
				// label becomes the edit-mode marker read by tjyz and RegisterTask.
				if ("ProselActivity".equals(bl.getString("from"))) {
					ve_priv.setClickable(true);
				} else {
					ve_cphm.setEnabled(false);
					ve_tjyz.setText("确认修改");
					ve_priv.setClickable(false);
				}
			}

		}
		// The province 渝 exposes the owner name and ID rows and also requires a bound driver with
		// a non-empty name. Otherwise the alert forces a detour to DriverActivity, and this screen
		// finishes.
		if ("渝".equals(ve_priv.getText())) {
			showYu();
			DriverService driverService = new DriverService(this);
			Driver driver = driverService.getDriver();
			if (driver == null||"".equals(driver.getXm())) {
				builder = new TranAlert(this);
				builder.setTitle("系统提示");
				builder.setMessage("请先绑定驾驶证再绑定车辆");
				builder.setButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						builder.dismiss();
						Intent intent = new Intent(VehicleActivity.this,
								DriverActivity.class);
						Bundle bundle = VehicleActivity.this.getIntent()
								.getExtras();
						// The original extras are forwarded when present, and only a freshly
						// created bundle gets the username added.
						if (bundle == null) {
							bundle = new Bundle();
							bundle.putString("username", username);
						}
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});
				builder.show();
			}

		} else {
			hiddenYu();
		}

	}

	/**
	 * Looks up the views, caches the bound driver's name and ID number, and disables the submit
	 * button while there is no network.
	 */
	private void init() {
		checkNetWork = new CheckNetWork(this);
		ve_cphm = (EditText) findViewById(R.id.ve_cphm);
		ve_clsbdh = (EditText) findViewById(R.id.ve_clsbdh);
		ve_priv = (TextView) findViewById(R.id.ve_priv);
		ve_priv.setClickable(true);
		ve_cllx = (TextView) findViewById(R.id.ve_cllx);
		ve_cllx.setClickable(true);
		ve_czxm = (EditText) findViewById(R.id.ve_czxm);
		ve_czsfzh = (EditText) findViewById(R.id.ve_czsfzh);
		bd_failed = (LinearLayout) findViewById(R.id.bd_failed);
		error_show = (TextView) findViewById(R.id.error_show);
		driverService = new DriverService(this);
		Driver driver = driverService.getDriver();
		if (driver != null && !"".equals(driver) && !"null".equals(driver)) {
			czxm = driver.getXm();
			czsfzh = driver.getDriversfzmhm();
		}
		vehicleService = new VehicleService(this);
		ve_tjyz = (Button) findViewById(R.id.ve_tjyz);
		vie_hm = findViewById(R.id.vie_hm);
		vie_xm = findViewById(R.id.vie_xm);
		lay_hm = (LinearLayout) findViewById(R.id.lay_hm);
		lay_xm = (LinearLayout) findViewById(R.id.lay_xm);
		// The connectivity check runs once here, so a connection gained later does not re-enable
		// the button until the activity is recreated.
		if (!checkNetWork.isConnectToInternet()) {
			error_show.setText(getResources().getString(R.string.net_error));
			bd_failed.setVisibility(LinearLayout.VISIBLE);// 显示验证失败
			ve_tjyz.setClickable(false);
		} else {
			bd_failed.setVisibility(LinearLayout.GONE);// 隐藏验证失败
			ve_tjyz.setClickable(true);
		}
	}

	/**
	 * String.valueOf turns null into "null" before encoding. UTF-8 support is guaranteed on every
	 * Java platform, so the checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Shows the separator and row pairs for the owner name and ID fields used for 渝 plates.
	 */
	private void showYu() {
		vie_hm.setVisibility(View.VISIBLE);
		lay_hm.setVisibility(View.VISIBLE);
		vie_xm.setVisibility(View.VISIBLE);
		lay_xm.setVisibility(View.VISIBLE);
	}

	private void hiddenYu() {
		vie_hm.setVisibility(View.GONE);
		lay_hm.setVisibility(View.GONE);
		vie_xm.setVisibility(View.GONE);
		lay_xm.setVisibility(View.GONE);
	}

	public void showPic(View v) {
		TranAlertpic builder = new TranAlertpic(this);
		builder.setMessage("怎么样查找识别代码");
		builder.setPic(R.drawable.jdcxsz);
		builder.show();
	}

	/**
	 * Returns to CarActivity or ShowVehicleActivity with the same extras when "from" names one of
	 * them; any other value, including null, just finishes. onKeyDown repeats this routing for the
	 * hardware back key.
	 */
	public void VehicleBack(View v) {
		String from = bl.getString("from");
		if (!"".equals(from) && "CarActivity".equals(from)) {
			Intent intent = new Intent(this, CarActivity.class);
			intent.putExtras(bl);
			startActivity(intent);
			finish();
		} else if (!"".equals(from) && "ShowVehicleActivity".equals(from)) {
			Intent intent = new Intent(this, ShowVehicleActivity.class);
			intent.putExtras(bl);
			startActivity(intent);
			finish();
		} else
			finish();
	}

	/**
	 * Validation uses trimmed input. Edit mode sends the request straight away, while add mode
	 * first asks VehicleDao whether this province plus plate and type code already exist locally.
	 */
	public void tjyz(View v) {
		flag = Validate.checkVehicle(this, ve_cphm.getText().toString().trim(),
				ve_clsbdh.getText().toString().trim(), priv_index, ve_czxm
						.getText().toString().trim(), ve_czsfzh.getText()
						.toString().trim());
		if (flag) {
			if (ve_tjyz.getText().equals("确认修改")) {
				// Task parameters are positional: plate type name, province, plate number,
				// identification code, and the button label, which acts as the mode flag.
				task = new RegisterTask();
				task.execute(ve_cllx.getText().toString().trim(), ve_priv
						.getText().toString().trim(), ve_cphm.getText()
						.toString().trim(), ve_clsbdh.getText().toString()
						.trim(), ve_tjyz.getText().toString());
			} else {
				VehicleDao vehicledao = new VehicleDao(this);
				boolean flag = vehicledao.Judge(ve_priv.getText()
						+ ve_cphm.getText().toString().trim(),
						ContantMethod.getVehicleValue(ve_cllx.getText()
								.toString().trim()));
				// 若返回结果为true，表明该车辆信息已经存在于SDK中，不再重复绑定
				if (flag) {
					Toast.makeText(this, "此车辆已绑定", Toast.LENGTH_SHORT).show();
				} else {
					task = new RegisterTask();
					task.execute(ve_cllx.getText().toString().trim(), ve_priv
							.getText().toString().trim(), ve_cphm.getText()
							.toString().trim(), ve_clsbdh.getText().toString()
							.trim(), ve_tjyz.getText().toString());
				}
			}

		}
	}

	/**
	 * Runs one bind request per press. The four plate fields are read again from the views in
	 * onPostExecute rather than taken from the request, so they must not change while the task
	 * runs.
	 */
	public class RegisterTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// The loading dialog cannot be dismissed by the user; only onPostExecute closes it.
			loding = new Loding(VehicleActivity.this);
			loding.setCancelable(false);
			loding.setCanceledOnTouchOutside(false);
			loding.setTitle("信息提示");
			loding.setMessage("与交管系统对接，请耐心等待..");
			loding.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String validateURL;
			String cllx = params[0].trim();
			String priv = params[1].trim();
			String cphm = params[2].trim();
			String clsbdh = params[3].trim();
			String meth = params[4].trim();
			// The displayed plate type name is turned into its code before it is sent.
			cllx = ContantMethod.getVehicleValue(cllx);
			// Both URLs take the same parameters and differ only in the action. For example,
			// province 浙 with plate a123b is sent as the percent-encoded form of 浙A123B.
			if ("确认修改".equals(meth)) {
				validateURL = "http://api.example/andriod.do?action=updatecar&hpzl="
						+ encodeParam(cllx.toUpperCase())
						+ "&hphm="
						+ encodeParam((priv + cphm).toUpperCase())
						+ "&clsbdh="
						+ encodeParam(clsbdh.toUpperCase())
						+ "&username=" + encodeParam(username);
			} else {
				validateURL = "http://api.example/andriod.do?action=addcar&hpzl="
						+ encodeParam(cllx.toUpperCase())
						+ "&hphm="
						+ encodeParam((priv + cphm).toUpperCase())
						+ "&clsbdh="
						+ encodeParam(clsbdh.toUpperCase()) 
						+ "&username=" + encodeParam(username);
			}
			// The call blocks this background thread, passing 30 to HttpUtil; its return value is
			// handed unchanged to onPostExecute.
			return HttpUtil.queryStringForGet(validateURL, 30);
		}

		@Override
		protected void onPostExecute(String result) {
			loding.dismiss();
			super.onPostExecute(result);
			Log.i("demo_user", "绑定VehicleActivity请求结果：" + result);
			String mess = "";
			String res = result;
			// mess is "重新" in edit mode. It is inserted into the dialog text and also chooses
			// updateVehicle over saveVehicle in every branch below.
			if ("确认修改".equals(ve_tjyz.getText().toString())) {
				mess = "重新";
			}
			builder = new TranAlert(VehicleActivity.this);
			try {
				// A reply whose first comma field is "0" means the bind succeeded. Splitting with
				// -1 keeps trailing empty fields, so "0,,,,,,," still yields eight fields.
				if (!StringTools.isEmpty(result) && result.length() > 0
						&& "0".equals(result.split(",", -1)[0].trim())) {// 绑定成功

					Vehicle v = new Vehicle();
					v.setHphm((ve_priv.getText().toString().trim() + ve_cphm
							.getText().toString().trim()).toUpperCase());
					// Fields 1 to 7 map to brand, validity date, insurance date, registration
					// date, status, ID number and owner. The length test counts characters rather
					// than fields, so a longer reply with fewer than eight fields throws here and
					// ends in the catch below.
					if(!TextUtils.isEmpty(result)&&result.length()>5){
						v.setBxzzrq(result.split(",", -1)[3]);
						v.setCcdjrq(result.split(",", -1)[4]);
						v.setClpp1(result.split(",", -1)[1]);
						v.setYxqz(result.split(",", -1)[2]);
						v.setClzt(result.split(",", -1)[5]);
						v.setSfzhm(result.split(",", -1)[6]);
						v.setClsyr(result.split(",", -1)[7]);
					}
					v.setClsbdh(ve_clsbdh.getText().toString().trim()
							.toUpperCase());
					v.setHpzl(ContantMethod.getVehicleValue(ve_cllx.getText()
							.toString().trim()));
					v.setHpzlname(ve_cllx.getText().toString().trim());
					v.setVehiclegxsj("");
					v.setVehiclepic("");
					v.setVehiclestatus("验证成功");
					v.setVehicletypename("");

					// The vehicle is pushed through UpdateTask and also written locally;
					// EditUserTask starts only when the local write reports success.
					UpdateTask updateTask = new UpdateTask(VehicleActivity.this);
					List<Vehicle> vehicles = new ArrayList<Vehicle>();
					vehicles.add(v);
					updateTask.setVehicles(vehicles);
					updateTask.execute();
					if (!TextUtils.isEmpty(mess) && "重新".equals(mess)) {
						boolean flag = vehicleService.updateVehicle(v);
						if (flag) {
							EditUserTask editUserTask = new EditUserTask(VehicleActivity.this);
							editUserTask.execute();
						}
						// Violation records are keyed by province plus plate and the type code;
						// the last argument is 2 when editing and 1 when adding.
						breakLawService
								.saveBreakLaws(
										ve_priv.getText().toString().trim()
												+ ve_cphm.getText().toString()
														.trim(),
										ContantMethod.getVehicleValue(ve_cllx
												.getText().toString().trim()),
										2);
					}else{
						boolean flag = vehicleService.saveVehicle(v);
						if (flag) {
							EditUserTask editUserTask = new EditUserTask(VehicleActivity.this);
							editUserTask.execute();
						}
						Boolean flags = breakLawService.saveBreakLaws(ve_priv
								.getText().toString().trim()
								+ ve_cphm.getText().toString().trim(),
										ContantMethod.getVehicleValue(ve_cllx
										.getText().toString().trim()), 1);
						Log.i(TAG, "flags:"+flags);
					}

					builder.setTitle("提示信息");
					builder.setCancelable(false);
					builder.setMessage("恭喜，车辆" + mess + "绑定成功！");
					builder.setButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
							builder.dismiss();
							Intent intent = new Intent();
							if (bl == null)
								bl = new Bundle();
							String from = bl.getString("from");
							// Without a caller the screen simply closes. Otherwise the local id of
							// the new plate is looked up and passed to CarActivity, along with the
							// raw reply with commas changed to "~".
							if ("".equals(from) || null == from) {
								finish();
							} else {
								List<Vehicle> vehicles=vehicleService.findVehicleByParam(" where hphm='"+(ve_priv.getText().toString().trim() 
										+ ve_cphm.getText().toString().trim()).toUpperCase().replace("'", "''")+"'");
								if(vehicles!=null&&vehicles.size()>0){
									bl.putString("vehicleid", String.valueOf(vehicles.get(0).getId()));
								}
								bl.putString("username", username);
								bl.putString("result", res.replaceAll(",", "~"));
								intent.putExtras(bl);
								intent.setClass(VehicleActivity.this,
										CarActivity.class);
								startActivity(intent);
								finish();
							}
						}
					});
					builder.show();
				} else if (!StringTools.isEmpty(result) && result.length() > 0
						&& result.indexOf("1") > -1) {
					// 如果此用户已经绑定了两辆车辆无法绑定第三辆车辆 并给如下提示
					if (result.indexOf("此用户已绑定两辆车辆") > -1) {
						Toast.makeText(VehicleActivity.this, "此用户已绑定两辆车辆",
								Toast.LENGTH_SHORT).show();
						VehicleBack(null);
					} else {
						Vehicle v = new Vehicle();
						v.setHphm((ve_priv.getText().toString().trim() + ve_cphm
								.getText().toString().trim()).toUpperCase());
						v.setClsbdh(ve_clsbdh.getText().toString().trim()
								.toUpperCase());
						v.setHpzl(ContantMethod.getVehicleValue(ve_cllx
								.getText().toString().trim()));
						v.setHpzlname(ve_cllx.getText().toString().trim());
						v.setVehiclegxsj("");
						v.setVehiclepic("");
						v.setVehicletypename("");
						// Split without -1 drops trailing empty fields, so a reply with no second
						// field throws and is handled by the catch. An empty or "null" reason
						// becomes 车辆不存在.
						String tempinfo = result.split(",")[1];
						if (null == tempinfo || tempinfo.equals("")
								|| tempinfo.equals("null"))
							tempinfo = "车辆不存在";
						v.setVehiclestatus(tempinfo);

						// Failed binds are still stored locally, with the server's reason as the
						// vehicle status.
						if (!TextUtils.isEmpty(mess) && "重新".equals(mess)) {
							vehicleService.updateVehicle(v);
						}else{
							vehicleService.saveVehicle(v);
						}

						builder.setTitle("提示信息");
						builder.setCancelable(false);
						builder.setMessage("对不起，车辆" + mess + "绑定失败:" + tempinfo);
						builder.setButton("确定", new View.OnClickListener() {
							public void onClick(View v) {
								builder.dismiss();
								Intent intent = new Intent();
								if (bl == null)
									bl = new Bundle();
								String from = bl.getString("from");
								if ("".equals(from) || null == from) {
									finish();
								} else {
									bl.putString("username", username);
									intent.putExtras(bl);
									intent.setClass(VehicleActivity.this,
											CarActivity.class);
									startActivity(intent);
									finish();
								}
							}
						});
						builder.show();
					}

				} else {
					// An empty reply, or one that matched neither case, is stored as a
					// network-service failure and reported as a server error.
					Vehicle v = new Vehicle();
					v.setHphm((ve_priv.getText().toString().trim() + ve_cphm
							.getText().toString().trim()).toUpperCase());
					v.setClsbdh(ve_clsbdh.getText().toString().trim()
							.toUpperCase());
					v.setHpzl(ContantMethod.getVehicleValue(ve_cllx.getText()
							.toString().trim()));
					v.setHpzlname(ve_cllx.getText().toString().trim());
					v.setVehiclegxsj("");
					v.setVehiclepic("");
					v.setVehiclestatus("网络服务异常");
					v.setVehicletypename("");
					if (mess.equals("重新")) {
						vehicleService.updateVehicle(v);
					}else{
						vehicleService.saveVehicle(v);
					}
					builder.setTitle("提示信息");
					builder.setCancelable(false);
					builder.setMessage("服务器异常，请稍候再试！");
					builder.setButton("确定", new View.OnClickListener() {
						public void onClick(View v) {
							builder.dismiss();
							Intent intent = new Intent();
							if (bl == null)
								bl = new Bundle();
							String from = bl.getString("from");
							if ("".equals(from) || null == from) {
								finish();
							} else {
								bl.putString("username", username);
								intent.putExtras(bl);
								intent.setClass(VehicleActivity.this,
										CarActivity.class);
								startActivity(intent);
								finish();
							}
						}
					});
					builder.show();

				}
				// The broadcast goes out after every branch that finished without an exception;
				// the catch below skips it and only shows a toast.
				Intent intent = new Intent("TRANACTION");
				intent.putExtra("RECEIVERTYPE", 1);
				intent.putExtra("RECEIVERSTATUS", 1);
				sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "vehicle on post error:" + e.toString());
				Toast.makeText(VehicleActivity.this, "服务器异常，请稍候再试！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Copies the current form into the extras and opens the province picker, clearing activities
	 * above it. onCreate reads these same keys, so a relaunch with them refills the form.
	 */
	public void go_Pro(View v) {
		Intent intent = new Intent(this, ProselActivity.class);
		Bundle bu = this.getIntent().getExtras();
		if (bu == null) {
			bu = new Bundle();
		}
		bu.putCharSequence("priv", ve_priv.getText().toString());
		bu.putCharSequence("cphm", ve_cphm.getText().toString());
		bu.putCharSequence("cllx", ve_cllx.getText().toString());
		bu.putCharSequence("clsbdh", ve_clsbdh.getText().toString());
		bu.putCharSequence("czxm", ve_czxm.getText().toString());
		bu.putCharSequence("czsfzh", ve_czsfzh.getText().toString());
		intent.putExtras(bu);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Same hand-off as go_Pro, but it opens the plate type picker.
	 */
	public void go_Cllx(View v) {
		Intent intent = new Intent(this, CllxActivity.class);
		Bundle bu = this.getIntent().getExtras();
		if (bu == null) {
			bu = new Bundle();
		}
		bu.putCharSequence("priv", ve_priv.getText().toString());
		bu.putCharSequence("cphm", ve_cphm.getText().toString());
		bu.putCharSequence("cllx", ve_cllx.getText().toString());
		bu.putCharSequence("clsbdh", ve_clsbdh.getText().toString());
		bu.putCharSequence("czxm", ve_czxm.getText().toString());
		bu.putCharSequence("czsfzh", ve_czsfzh.getText().toString());
		intent.putExtras(bu);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Writes the vehicle locally with a new VehicleService, updating when mess is "重新" and
	 * inserting otherwise, and shows a toast for the outcome. Exceptions are only logged.
	 */
	public void SaveTOSDK(Vehicle v, String result, String mess) {
		try {
			vehicleService = new VehicleService(this);
			if (!TextUtils.isEmpty(mess) && "重新".equals(mess)) {
				flag = vehicleService.updateVehicle(v);
				if (!flag) {
					Toast.makeText(VehicleActivity.this, "信息更新失败，请刷新",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(VehicleActivity.this, "信息更新成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				flag = vehicleService.saveVehicle(v);
				if (!flag) {
					Toast.makeText(VehicleActivity.this, "信息存入失败，请刷新",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(VehicleActivity.this, "信息存入成功",
							Toast.LENGTH_SHORT).show();
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "saveSDK error:" + e.toString());
		}
	}

	@Override
	protected void onDestroy() {	
		// Cancelling with interruption stops the blocking GET, and AsyncTask then skips
		// onPostExecute, which would otherwise touch this finished activity's views.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * The back key follows the same routing as VehicleBack and returns true so the default back
	 * handling does not also run; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String from = bl.getString("from");
			if (!"".equals(from) && "CarActivity".equals(from)) {
				Intent intent = new Intent(this, CarActivity.class);
				intent.putExtras(bl);
				startActivity(intent);
				finish();
			} else if (!"".equals(from) && "ShowVehicleActivity".equals(from)) {
				Intent intent = new Intent(this, ShowVehicleActivity.class);
				intent.putExtras(bl);
				startActivity(intent);
				finish();
			} else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
