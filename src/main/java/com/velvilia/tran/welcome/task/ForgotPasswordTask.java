/*
 * Asks the server to send a password-reset mail for userName and shows the reply in a dialog.
 * doInBackground posts the request, and onPostExecute chooses the dialog's button listener: only
 * the exact success text gets the listener that redirects to login. Any other reply, or an empty
 * one, shows a message whose button just closes the dialog.
 */
package com.velvilia.tran.welcome.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordTask extends AsyncTask<String, Integer, String> {

	private FragmentActivity activity;
	private String userName;
	private FragmentRedirect fragmentRedirect;

	public ForgotPasswordTask(FragmentActivity activity, String userName) {
		this.activity = activity;
		this.userName = userName;
		this.fragmentRedirect = new FragmentRedirect(activity);
	}

	@Override
	protected void onPreExecute() {
	   
	}

	@Override
	protected String doInBackground(String... arg0) {
		HttpClienUtil httpClien = new HttpClienUtil(2, 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "sendmail"));
		params.add(new BasicNameValuePair("username", userName));
		String url = "http://open.traffic.example/andriod.do";
		return httpClien.doPost(url, params);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null && !"".equals(result)) {
			// Exact match against the whole reply; any other wording from the server takes the
			// branch that does not redirect.
			if("邮件发送成功，请登陆邮箱修改密码".equals(result)) {
				AlertDialog dialog = new AlertDialog.Builder(activity).create();
				dialog.setTitle("温馨提示");
				dialog.setMessage(result);
				// The two-argument setButton sets the positive button, which is the case
				// redirectLoginListener checks for.
				dialog.setButton("确定", redirectLoginListener);
				dialog.show();
			}else {
				AlertDialog dialog = new AlertDialog.Builder(activity).create();
				dialog.setTitle("温馨提示");
				dialog.setMessage(result);
				dialog.setButton("确定", listener);
				dialog.show();
			}
		} else {
			AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.setTitle("温馨提示");
			dialog.setMessage("您现在的网络比较慢，请稍后重试！");
			dialog.setButton("确定", listener);
			dialog.show();
		}
	}
	
	/**
	 * Has no action of its own; clicking the button still dismisses the dialog.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int i) {
			
		}
	};
	
	private DialogInterface.OnClickListener redirectLoginListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int i) {
			switch (i) {
			case DialogInterface.BUTTON_POSITIVE:
				fragmentRedirect.redirectLogin();
				break;
			}
		}
	};
}
