/*
 * Registers a new user through a POST request while a non-cancellable progress dialog is shown,
 * and then reports the outcome in an alert. A body of "0" means success: local login data is
 * cleared, the new user is saved, and confirming the alert closes the activity. Any other body is
 * read as an error message, and the caller must set user before calling execute.
 */
package com.velvilia.tran.user.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.services.ClearData;
import com.velvilia.tran.services.UserService;

import java.util.HashMap;

/**
 * 用户注册异步任务
 * 
 */
public class UserRegTask extends AsyncTask<String, Integer, String> {

	/** 上下文 **/
	private FragmentActivity activity;

	/** 用户注册信息 **/
	private User user;

	private Loding loding;
	private TranAlert tranAlert;

	public UserRegTask(FragmentActivity activity) {
		this.activity = activity;
		loding = new Loding(activity);
		tranAlert = new TranAlert(activity);
	}

	@Override
	protected void onPreExecute() {
		loding.setMessage("正在注册.请稍后..");
		loding.setCanceledOnTouchOutside(false);
		loding.setCancelable(false);
		loding.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String URL = "http://api.example/andriod.do";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("action", "register");
		hashMap.put("username", user.getUsername());
		hashMap.put("cmspassword", user.getPassword());
		// The email field is always sent empty.
		hashMap.put("email", "");
		hashMap.put("mobilephone", user.getMobile());
		HttpUtils httpUtils = new HttpUtils(URL);
		return httpUtils.doPost(hashMap);
	}

	@Override
	protected void onPostExecute(String data) {
		loding.dismiss();
		if (data != null && !"".equals(data)) {
			// "0" is the only body treated as success, and anything else is shown as an error.
			if ("0".equals(data)) {
				ClearData clearData = new ClearData(activity.getApplicationContext());
				// Clears the previous account's data before the new user is stored.
				clearData.logoutData();
				UserService userService = new UserService(activity.getApplicationContext());
				userService.saveUser(user);
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("用户注册成功！点击确定登录系统！");
				tranAlert.setButton("确定", new DialogClick(1));
				tranAlert.show();
			} else {
				// The message is taken after the first comma: "1,abc" shows "abc", while "abc"
				// with no comma is shown as is.
				String[] resultArray = data.split(",");
				String message = resultArray.length > 1 ? resultArray[1] : data;
				tranAlert.setTitle("系统提示");
				// The user-exists reply is swapped for a hint to choose a different username.
				if("用户已存在".equals(message)){
					tranAlert.setMessage("您设置的登录用户名已经被注册，请更换其他用户名！");
				}else{
					tranAlert.setMessage(message);
				}
				tranAlert.setButton("确定", new DialogClick(2));
				tranAlert.show();
			}
		} else {
			// A null or empty body is reported as a network failure.
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("由于网络原因用户注册失败！请稍后重试！");
			tranAlert.setButton("确定", new DialogClick(2));
			tranAlert.show();
		}
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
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
			// Code 1, the success alert, also closes the activity, while code 2 only dismisses the
			// alert.
			switch (sum) {
			case 1:
				tranAlert.dismiss();
				activity.finish();
				break;
			case 2:
				tranAlert.dismiss();
				break;
			}
		}
	}
}
