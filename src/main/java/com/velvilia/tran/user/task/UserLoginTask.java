/*
 * Logs a user in through a POST request and, on success, stores the returned user, vehicle and
 * driver data locally and then starts EditUserTask. isAutomatic selects the mode: 0 shows a
 * blocking progress dialog, reports errors in an alert and then finishes or redirects the
 * activity, while 1 does the same saving silently. The caller must set userName, passWord and
 * isAutomatic before calling execute.
 */
package com.velvilia.tran.user.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.user.service.LoginService;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录异步任务
 * 
 */
public class UserLoginTask extends AsyncTask<String, Integer, String> {

	/** 用户名 **/
	private String userName;
	/** 密码 **/
	private String passWord;
	/** 是否自动登录  0 手动登录， 1 自动登录 **/
	private int isAutomatic;
	/** 上下文 **/
	private FragmentActivity activity;
	
	private Loding loding;
	private TranAlert tranAlert;
	private SharedPreferencesHelper shdhper;

	public UserLoginTask(FragmentActivity activity) {
		this.activity = activity;
		// The dialog helpers and the preferences helper are built up front because the UI-thread
		// callbacks need them.
		loding = new Loding(activity);
		tranAlert = new TranAlert(activity);
		shdhper = new SharedPreferencesHelper(activity, "tranAppConfig");
	}

	@Override
	protected void onPreExecute() {
		// Only manual login blocks the screen, and any value other than 0 shows nothing.
		switch (isAutomatic) {
		case 0:
			loding.setMessage("正在登录.请稍后..");
			loding.setCanceledOnTouchOutside(false);
			loding.setCancelable(false);
			loding.show();
			break;
		case 1:
			break;
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String path = "http://api.example/andriod.do";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("action", "alogin");
		hashMap.put("username", userName);
		hashMap.put("password", passWord);
		HttpUtils httpUtils = new HttpUtils(path);
		// Returns the raw response body, which onPostExecute parses as a JSON object.
		return httpUtils.doPost(hashMap);
	}

	@Override
	protected void onPostExecute(String data) {
		boolean loginState = false;
		// This default remains when the body is null, empty or not valid JSON.
		String messAge = "系统出现异常，给您带来的不便敬请谅解！";
		VehicleService vehicleService = new VehicleService(activity);
		if (data != null && !"".equals(data)) {
			try {
				JSONObject jsonData = new JSONObject(data);
				String result = jsonData.optString("result");
				// Any result other than success is shown as a credential error, based on the
				// reason field.
				if ("success".equals(result)) {
					LoginService loginService = new LoginService(activity
							.getApplicationContext());
					loginService.saveUser(jsonData, userName, passWord);
					// User, vehicles and drivers are saved even in silent mode, because saving
					// happens before the isAutomatic switch.
					loginService.saveVehicles(jsonData, userName);
					loginService.saveDrivers(jsonData);
					EditUserTask editUserTask = new EditUserTask(activity);
					editUserTask.execute();
					loginState = true;
				} else {
					if ("user not existed".equals(jsonData.optString("reason")))
						messAge = "登录用户名不正确";
					else
						messAge = "登录密码不正确";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		switch (isAutomatic) {
		case 0:
			loding.dismiss();
			if (loginState) {
				// chickid is a stored preference that decides where a successful manual login goes
				// next.
				int chickid = shdhper.getInt("chickid");
				switch (chickid) {
				case 0:
					activity.finish();
					break;
				case 1:
					List<Vehicle> vehicleList = vehicleService.getVehicleList();
					// With more than one saved vehicle, the activity just closes; with one or
					// none, the action for chickid runs first.
					if(vehicleList != null && vehicleList.size() > 1){
						activity.finish();
					}else{
						OnclickService onclickService = new OnclickService(activity,chickid);
						onclickService.onClick(null);
						activity.finish();
					}
					break;
				default:
					// For any other chickid, its click action runs with a null view before the
					// activity closes.
					OnclickService onclickService = new OnclickService(activity,chickid);
					onclickService.onClick(null);
					activity.finish();
				}
			} else {
				errorMessage(messAge);
			}
			break;
		case 1:
			break;
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getIsAutomatic() {
		return isAutomatic;
	}

	public void setIsAutomatic(int isAutomatic) {
		this.isAutomatic = isAutomatic;
	}

	/**
	 * 错误提示框
	 * 
	 */
	private void errorMessage(String message) {
		tranAlert.setTitle("系统提示");
		tranAlert.setMessage(message);
		// The button code 1 only closes the alert, leaving the login screen open for another try.
		tranAlert.setButton("确定", new DialogClick(1));
		tranAlert.show();
	}

	/**
	 * 对话框按钮点击事件
	 * 
	 */
	private class DialogClick implements View.OnClickListener {
		private int sum;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View v) {
			switch (sum) {
			case 1:
				tranAlert.dismiss();
				break;
			}
		}
	}
}
