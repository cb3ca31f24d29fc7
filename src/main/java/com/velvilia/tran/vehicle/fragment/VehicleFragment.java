/*
 * Binds a vehicle to the user's account, or re-verifies a bound one, from a plate prefix, plate
 * number, vehicle type and identification code. onCreate fills the form from intent extras when
 * editing. In that case the submit button is relabelled "确认修改", and tjyz, doInBackground and
 * onPostExecute all read that label as the add-or-edit mode flag. tjyz validates the input and
 * starts RegisterTask, which sends an addcar or updatecar GET request off the main thread.
 * onPostExecute parses the comma-separated reply, saves or updates a local Vehicle with a status,
 * stores violation data through BreakLawService and opens VehicleActivity with the reply.
 */
package com.velvilia.tran.vehicle.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.velvilia.tran.breakHandle.activity.VehicleActivity;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.user.task.EditUserTask;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.Validate;
import com.velvilia.tran.vehicle.activity.ProselActivity;
import com.velvilia.tran.vehiclebreak.service.BreakLawService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VehicleFragment extends FragmentActivity implements Constants{
	private TextView ve_priv,ve_cllx,titleText,error_show;
	private EditText ve_cphm,ve_clsbdh,ve_czxm,ve_czsfzh;
	private List<String> priv,cllx;
	private BreakLawService breakLawService;
	private ArrayAdapter<String> adaPriv,adaType;
	private RegisterTask task;
	private CheckNetWork checkNetWork,netWork;
	private Button ve_tjyz;
	private LinearLayout lay_hm,lay_xm,bd_failed;
	private View vie_hm,vie_xm;
	private DriverService driverService;
	/**
	 * Holds the result of the last validation in tjyz, or of the last save in SaveTOSDK; onKeyDown
	 * declares a local of the same name that shadows it.
	 */
	private boolean flag = false;
	/**
	 * Read from the "username" extra in onCreate and sent in every request; with no extras it
	 * stays null and encodeParam sends the text "null".
	 */
	private String username;
	private VehicleService vehicleService;
	private static String TAG = "AddActivity";
	private String btMethod = "add";
	/**
	 * All start null; only init assigns czxm and czsfzh, and only when a stored driver exists.
	 * priv_index is passed unchanged to Validate.checkVehicle.
	 */
	private String czxm = null,czsfzh = null,priv_index = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_input);
		init();
		// With no connection only the error panel is shown and the rest of setup is skipped, so
		// breakLawService is created only on the connected branch.
		if (!checkNetWork.isConnectToInternet()) {
			error_show.setText(getResources().getString(R.string.net_error));
			bd_failed.setVisibility(View.VISIBLE);
		}else {
			bd_failed.setVisibility(View.GONE);
			breakLawService = new BreakLawService(this);
				Bundle bl = this.getIntent().getExtras();
				if(bl!=null)
				    username = bl.getString("username");
				// Edit mode is chosen when a non-empty "cphm" extra arrives: its first character
				// becomes the prefix and the rest the plate number, e.g. "P1234" gives prefix "P"
				// and field "1234".
				if(bl!=null && bl.getString("cphm")!=null && !TextUtils.isEmpty(bl.getString("cphm"))){
					String temp = bl.getString("cphm").substring(0,1);
					ve_priv.setText(temp);
					temp = bl.getString("cllx");
					ve_cllx.setText(temp);
					ve_cphm.setText(bl.getString("cphm").substring(1));
					ve_clsbdh.setText(bl.getString("clsbdh"));
					// Locks the plate so an edit cannot change which vehicle is updated; the new
					// button label is what later selects updatecar and updateVehicle.
					ve_cphm.setEnabled(false);
					ve_tjyz.setText("确认修改");
				}
				
				// The owner-name and ID rows are shown only for the 渝 prefix; in add mode ve_priv
				// still holds whatever text the layout gave it.
				if("渝".equals(ve_priv.getText().toString())){
					showYu();
				}else{
					hiddenYu();
				}
		}
	}
	/**
	 * Must run after setContentView, since every findViewById here needs the inflated
	 * vehicle_input layout.
	 */
	private void init() { 
		checkNetWork = new CheckNetWork(this);

		ve_cphm = (EditText)findViewById(R.id.ve_cphm);
		ve_clsbdh = (EditText)findViewById(R.id.ve_clsbdh);
		
		
		ve_priv = (TextView)findViewById(R.id.ve_priv);
		ve_priv.setClickable(true);
		
		
		ve_cllx = (TextView)findViewById(R.id.ve_cllx);
		bd_failed = (LinearLayout)findViewById(R.id.bd_failed);
		error_show = (TextView) findViewById(R.id.error_show);
		//获取驾驶证信息
		driverService = new DriverService(this);
		Driver driver = driverService.getDriver();
		if (driver != null && !"".equals(driver) && !"null".equals(driver)){
			czxm = driver.getXm();
			czsfzh = driver.getDriversfzmhm();
		}

		
		titleText = (TextView)findViewById(R.id.topTextView_clbd);
		// createFromAsset throws if the font asset is missing, which would abort onCreate.
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/RTW.OTF");
		titleText.setTypeface(typeface,0);
		vehicleService = new VehicleService(this);
		ve_tjyz = (Button)findViewById(R.id.ve_tjyz);
		priv = new ArrayList<String>();
		cllx = new ArrayList<String>();
		ve_czxm = (EditText)findViewById(R.id.ve_czxm);
		ve_czsfzh = (EditText)findViewById(R.id.ve_czsfzh);
		vie_hm = findViewById(R.id.vie_hm);
			vie_xm = findViewById(R.id.vie_xm);
			lay_hm = (LinearLayout)findViewById(R.id.lay_hm);
			lay_xm = (LinearLayout)findViewById(R.id.lay_xm);
	}
	
	private void showYu(){
		vie_hm.setVisibility(View.VISIBLE);
		lay_hm.setVisibility(View.VISIBLE);
		vie_xm.setVisibility(View.VISIBLE);
		lay_xm.setVisibility(View.VISIBLE);
	}
	
	private void hiddenYu(){
		vie_hm.setVisibility(View.GONE);
		lay_hm.setVisibility(View.GONE);
		vie_xm.setVisibility(View.GONE);
		lay_xm.setVisibility(View.GONE);
	}


	public void VehicleBack(View view){
		this.finish();
	}
	/**
	 * Takes a View argument, the signature of a layout click handler; nothing starts unless
	 * Validate.checkVehicle accepts the trimmed fields.
	 */
	public void tjyz(View view){
		flag = Validate.checkVehicle(this,ve_cphm.getText().toString().trim(), ve_clsbdh.getText().toString().trim(), priv_index,ve_czxm.getText().toString().trim(), ve_czsfzh.getText().toString().trim());

		if(flag){  
			// Only add mode checks the local store for a duplicate plate and type code; edit mode
			// skips it because the record is expected to exist already.
			if(!ve_tjyz.getText().equals("确认修改")){

			boolean judge = vehicleService.Judge(ve_priv.getText()+ve_cphm.getText().toString().trim(), ContantMethod.getVehicleValue(ve_cllx.getText().toString().trim()));
			if(judge){
				Toast.makeText(this, "此车辆已绑定",Toast.LENGTH_SHORT).show();
			}else{
				task = new RegisterTask();
				// Parameter order is type name, prefix, plate, identification code and button
				// label; doInBackground reads them by index, so the order must match.
				task.execute(ve_cllx.getText().toString().trim(),ve_priv.getText().toString().trim(),ve_cphm.getText().toString().trim(),ve_clsbdh.getText().toString().trim(),ve_tjyz.getText().toString());
			}
			}else{
				task = new RegisterTask();
				task.execute(ve_cllx.getText().toString().trim(),ve_priv.getText().toString().trim(),ve_cphm.getText().toString().trim(),ve_clsbdh.getText().toString().trim(),ve_tjyz.getText().toString());
			}
			
		}
	}
/**
 * FLAG_ACTIVITY_CLEAR_TOP makes an existing ProselActivity in the task come forward with the
 * activities above it removed, instead of stacking a new copy.
 */
public void go_Pro(View view){
	Intent intent = new Intent(this, ProselActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	this.startActivity(intent);
}
	/**
	 * The progress dialog cannot be dismissed by the user; onPostExecute is the only place that
	 * dismisses it.
	 */
	public class RegisterTask extends AsyncTask<String, String, String>{
		private final ProgressDialog dialog = new ProgressDialog( VehicleFragment.this);

		@Override
		protected void onPreExecute() {
			System.out.println("onPreExecute");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle("信息提示");
			// The message promises about thirty seconds, in line with the timeout of 30 passed to
			// HttpUtil below.
			dialog.setMessage("与交管系统对接验证需30秒左右，请耐心等待..");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String cllx = params[0].trim();
			String priv = params[1].trim();
			String cphm = params[2].trim();
			String clsbdh = params[3].trim();
			String meth = params[4].trim();
			String result = "";
			// The type name is turned into its code before sending, and the code, full plate and
			// identification code are upper-cased and URL-encoded.
			cllx = ContantMethod.getVehicleValue(cllx);
			String queryString = "";
			if("确认修改".equals(meth)){
				queryString = "http://api.traffic.example/andriod.do?action=updatecar&hpzl="+encodeParam(cllx.toUpperCase()) + "&hphm="+encodeParam((priv+cphm).toUpperCase())+"&clsbdh="+encodeParam(clsbdh.toUpperCase())+ "&username="+encodeParam(username);
			}else{
				queryString = "http://api.traffic.example/andriod.do?action=addcar&hpzl="+encodeParam(cllx.toUpperCase()) + "&hphm="+encodeParam((priv+cphm).toUpperCase())+"&clsbdh="+encodeParam(clsbdh.toUpperCase())+ "&username="+encodeParam(username);
			}
			int timeout = 30;
			// The reply is returned as-is; an empty reply after timeout or failure is handled by
			// the final else in onPostExecute.
			result = HttpUtil.queryStringForGet(queryString, timeout);

			return result;
			
		}
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			super.onPostExecute(result);
			// res is copied so the anonymous click listeners below can use the reply.
			String res = result;
			String mess = "";
			// mess is "重新" only in edit mode; it is put into the dialog text and selects
			// updateVehicle over saveVehicle.
			if("确认修改".equals(ve_tjyz.getText().toString()))
				mess = "重新";
			if(!TextUtils.isEmpty(result)){
				try{
					// The reply is comma-separated with a status first, and "0" means success.
					// Splitting with -1 keeps trailing empty fields, so positions stay fixed.
					if(!StringUtil.isEmpty(result) && result.length()>0 && "0".equals(result.split(",", -1)[0].trim())){
				
					Vehicle vehicle = new Vehicle();
					vehicle.setHphm((ve_priv.getText().toString().trim() + ve_cphm.getText().toString().trim()).toUpperCase());
					// This checks characters, not fields. For "0,b,y,i,c", field 1 goes to clpp1,
					// 2 to yxqz, 3 to bxzzrq and 4 to ccdjrq. A reply over five characters with
					// fewer fields throws, and the catch below reports it.
					if(!TextUtils.isEmpty(result) && result.length()>5){
						vehicle.setBxzzrq(result.split(",",-1)[3]);
						vehicle.setCcdjrq(result.split(",", -1)[4]);
						vehicle.setClpp1(result.split(",", -1)[1]);
						vehicle.setYxqz(result.split(",", -1)[2]);
					}
					vehicle.setClsbdh(ve_clsbdh.getText().toString().trim().toUpperCase());
					vehicle.setHpzl(ContantMethod.getVehicleValue(ve_cllx.getText().toString().trim()));
					vehicle.setHpzlname(ve_cllx.getText().toString().trim());
					vehicle.setVehiclegxsj("");
					vehicle.setVehiclepic("");
					vehicle.setVehiclestatus("验证成功");
					vehicle.setVehicletypename("");
					boolean b = false;
					// Edit mode updates the record and passes 2 to saveBreakLaws, while add mode
					// saves and passes 1. EditUserTask runs only when the local write succeeded.
					if(!TextUtils.isEmpty(mess) && "重新".equals(mess)){
						b = vehicleService.updateVehicle(vehicle);
						if(!b){
							Toast.makeText(VehicleFragment.this, "信息更新失败，请刷新", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(VehicleFragment.this, "信息更新成功", Toast.LENGTH_SHORT).show();
							EditUserTask editUserTask = new EditUserTask(VehicleFragment.this);
							editUserTask.execute();
						}
						breakLawService.saveBreakLaws(ve_priv.getText().toString().trim() + ve_cphm.getText().toString().trim(), ContantMethod.getVehicleValue(ve_cllx.getText().toString().trim()),2);
					}else{
						b = vehicleService.saveVehicle(vehicle);
						if(!b){
							Toast.makeText(VehicleFragment.this, "信息存入失败，请刷新", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(VehicleFragment.this, "信息存入成功", Toast.LENGTH_SHORT).show();
							EditUserTask editUserTask = new EditUserTask(VehicleFragment.this);
							editUserTask.execute();
						}
					    Boolean flags = breakLawService.saveBreakLaws(ve_priv.getText().toString().trim() + ve_cphm.getText().toString().trim(), ContantMethod.getVehicleValue(ve_cllx.getText().toString().trim()),1);
						Log.i(TAG, "flags:" + flags);
					}
				
					// A non-cancelable dialog leaves OK as the only way on. OK looks up the stored
					// vehicle by prefix and plate, passes its id, username and the reply with
					// commas made hyphens ("0,a,b" becomes "0-a-b") to VehicleActivity, and then
					// closes this screen.
					AlertDialog.Builder builder = new AlertDialog.Builder(VehicleFragment.this);
				    builder.setTitle("提示信息");
					builder.setCancelable(false);
					builder.setMessage("恭喜，车辆"+mess+"绑定成功！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent();
							Bundle bl = new Bundle();
							List<Vehicle> list = vehicleService.getVehicleList(ve_priv.getText().toString().trim(),ve_cphm.getText().toString().trim()); 
							if(list!=null && list.size()>0){
								bl.putString("vehicleid", String.valueOf(list.get(0).getId()));
							}
							bl.putString("username", username);
							bl.putString("result", res.replaceAll(",", "-"));
						    intent.putExtras(bl);
							intent.setClass(VehicleFragment.this, VehicleActivity.class);
							VehicleFragment.this.startActivity(intent);
							VehicleFragment.this.finish();
						}
					});
					
					
					AlertDialog dialog = builder.create();
					dialog.show();	
				}else if(!StringUtil.isEmpty(result) && result.length()>0 && result.indexOf("1")>-1){
					// When the reply holds the two-vehicle limit message, nothing is saved and the
					// screen closes.
					if(result.indexOf("此用户已绑定两辆车辆") > -1){
						Toast.makeText(VehicleFragment.this, "此用户已绑定两辆车辆", Toast.LENGTH_SHORT).show();
						VehicleBack(null);
					}else{
						Vehicle vehicle = new Vehicle();
						vehicle.setHphm((ve_priv.getText().toString().trim() + ve_cphm.getText().toString().trim()).toUpperCase());
						vehicle.setClsbdh(ve_clsbdh.getText().toString().trim().toUpperCase());
						vehicle.setHpzl(ContantMethod.getVehicleValue(ve_cllx.getText().toString().trim()));
						vehicle.setHpzlname(ve_cllx.getText().toString().trim());
						vehicle.setVehiclegxsj("");
						vehicle.setVehiclepic("");
						vehicle.setVehicletypename("");
						// This split drops trailing empty fields, and a reply with no comma throws
						// into the catch below; an empty or "null" second field becomes "车辆不存在".
						String tempinfo = res.split(",")[1];
						if(tempinfo == null || tempinfo.equals("") || tempinfo.equals("null")){
							tempinfo = "车辆不存在";
						}
						// The vehicle is still stored locally, with the server's failure text as
						// its status, before the failure dialog is shown.
						vehicle.setVehiclestatus(tempinfo);
						boolean b = false;
						if(!TextUtils.isEmpty(mess) && "重新".equals(mess)){
							b = vehicleService.updateVehicle(vehicle);
							if(!b){
								Toast.makeText(VehicleFragment.this, "信息更新失败，请刷新", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(VehicleFragment.this, "信息更新成功", Toast.LENGTH_SHORT).show();
							}
						}else{
							b = vehicleService.saveVehicle(vehicle);
							if(!b){
								Toast.makeText(VehicleFragment.this, "信息存入失败，请刷新", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(VehicleFragment.this, "信息存入成功", Toast.LENGTH_SHORT).show();
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(VehicleFragment.this);
					    builder.setTitle("提示信息");
						builder.setCancelable(false);
						builder.setMessage("对不起，车辆"+mess+"绑定失败:"+tempinfo);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								Intent intent = new Intent();
								Bundle bl = new Bundle();
								List<Vehicle> list = vehicleService.getVehicleList(ve_priv.getText().toString().trim(),ve_cphm.getText().toString().trim()); 
								if(list!=null && list.size()>0){
									bl.putString("vehicleid", String.valueOf(list.get(0).getId()));
								}
								bl.putString("result", res.replaceAll(",", "-"));
								bl.putString("username", username);
							    intent.putExtras(bl);
								intent.setClass(VehicleFragment.this, VehicleActivity.class);
								VehicleFragment.this.startActivity(intent);
								VehicleFragment.this.finish();
							}
						});
						
						AlertDialog dialog = builder.create();
						dialog.show();	
					}
				}else{
					Toast.makeText(getApplicationContext(), "不正确操作", Toast.LENGTH_SHORT).show();
					VehicleBack(null);
				}
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, "vehicle on post error:" + e.toString());
					Toast.makeText(VehicleFragment.this, "不正确操作", Toast.LENGTH_SHORT).show();
				}
			}else{
				Vehicle vehicle = new Vehicle();
				vehicle.setHphm((ve_priv.getText().toString().trim() + ve_cphm.getText().toString().trim()).toUpperCase());
				vehicle.setClsbdh(ve_clsbdh.getText().toString().trim().toUpperCase());
				vehicle.setHpzl(ContantMethod.getVehicleValue(ve_cllx.getText().toString().trim()));
				vehicle.setHpzlname(ve_cllx.getText().toString().trim());
				vehicle.setVehiclegxsj("");
				vehicle.setVehiclepic("");
				vehicle.setVehiclestatus("网络服务异常");
				vehicle.setVehicletypename("");
				if(mess.equals("重新")){
					vehicleService.updateVehicle(vehicle);
				}else{
			    vehicleService.saveVehicle(vehicle);
				}
				Toast.makeText(VehicleFragment.this, "请求超时，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a fresh VehicleService, then updates when mess is "重新" and saves otherwise, keeping
	 * the outcome in flag. Exceptions are only logged.
	 */
	public void SaveTOSDK(Vehicle v,String result,String mess){
		try{
			vehicleService = new VehicleService(this);
			if(!TextUtils.isEmpty(mess) && "重新".equals(mess)){
				flag = vehicleService.updateVehicle(v);
				if(!flag){
					Toast.makeText(VehicleFragment.this, "信息更新失败，请刷新", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(VehicleFragment.this, "信息更新成功", Toast.LENGTH_SHORT).show();
				}
			}else{
				flag = vehicleService.saveVehicle(v);
				if(!flag){
					Toast.makeText(VehicleFragment.this, "信息存入失败，请刷新", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(VehicleFragment.this, "信息存入成功", Toast.LENGTH_SHORT).show();
				}
			}
		}catch(Exception e){
			Log.e(TAG, "saveSDK error:" + e.toString());
		}
	}

	/**
	 * String.valueOf makes a null argument "null". UTF-8 support is required on every Java
	 * platform, so the empty fallback is not expected to be used.
	 */
	private String encodeParam(String value){
		try{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}catch(UnsupportedEncodingException e){
			return "";
		}
	}

	 /**
	  * Returns the active network's info, or null when the system reports no active network.
	  */
	 private NetworkInfo getNetworkInfo(){
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		}

	@Override
	protected void onDestroy() {
		// Cancelling an unfinished task means onCancelled runs instead of onPostExecute, so no
		// dialog or toast targets this destroyed activity.
		if(task != null && task.getStatus() != AsyncTask.Status.FINISHED)task.cancel(true);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		} 
		return flag;
		
	}
 
}
