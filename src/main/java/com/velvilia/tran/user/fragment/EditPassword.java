/*
 * Lets a logged-in user change their password and then logs them out. onActivityCreated binds the
 * views, loads the stored user and attaches this fragment as the click listener. The save button
 * runs checkForm and a match check, then passes the username, new password and old password to an
 * UpdataPassword task together with handler. The task answers through handler with UP_PASSWORD_NO,
 * which shows its error text, or UP_PASSWORD_YES, which shows a success alert. Each alert gets a
 * DialogClick whose code decides what its button does, and code 2 runs the logout sequence.
 */
package com.velvilia.tran.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.Utils;
import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.ClearData;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.task.UpdataPassword;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 修改密码
 */
public class EditPassword extends Fragment implements View.OnClickListener{
	/**
	 * 返回值
	 */
	public static final int UP_PASSWORD_NO = 0;
	/**
	 * These are the msg.what values that handler switches on; any other value sent to it is
	 * ignored.
	 */
	public static final int UP_PASSWORD_YES = 1;
	
	private View rootView;
	private FragmentActivity activity;
	private TranAlert tranAlert;
	private User user;
	private UserService service;
	
	private ImageButton blackBut;
	private Button saveBut;
	
	/**
	 * password and password1 must be equal after trimming before a request is sent; oldpassword is
	 * sent as typed, trimmed.
	 */
	private EditText oldpassword,password,password1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity is kept because initialize, the task and DialogClick all need a
		// Context after this call returns.
		activity = this.getActivity();
		rootView = inflater.inflate(R.layout.edit_password, container, false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initialize must come first: service, the alert and both buttons are null until it runs.
		initialize();
		// The user is read once here, and its username is what both the update task and the logout
		// request send.
		user = service.getUser();
		blackBut.setOnClickListener(this);
		saveBut.setOnClickListener(this);
	}
	private void initialize(){
		service = new UserService(activity);
		tranAlert = new TranAlert(activity);
		oldpassword = (EditText) rootView.findViewById(R.id.oldpassword);
		password = (EditText) rootView.findViewById(R.id.password);
		password1 = (EditText) rootView.findViewById(R.id.password1);
		blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
		saveBut = (Button) rootView.findViewById(R.id.saveBut);
	}
	/**
	 * 表单验证
	 */
	private boolean checkForm(){
		// The checks run in order and stop at the first failure, which shows exactly one alert;
		// the result is true only when all three fields are filled and the new password passes
		// checkPassword, while equality is checked by onClick.
		boolean flag = false;
		if("".equals(oldpassword.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入原始密码。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
		}else{
			if("".equals(password.getText().toString().trim())){
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("请输入新密码。");
				tranAlert.setButton("确定", new DialogClick(1));
				tranAlert.show();
			}else{
				// Example: "abc12" fails at 5 characters, "abc 1234" fails because of the space,
				// and "abc12345" passes.
				if(checkPassword(password.getText().toString().trim())){
					if("".equals(password1.getText().toString().trim())){
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("请输入确认密码。");
						tranAlert.setButton("确定", new DialogClick(1));
						tranAlert.show();
					}else{
						flag = true;
					}
				}else{
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("账户登录密码长度限制6-16位字符。");
					tranAlert.setButton("确定", new DialogClick(1));
					tranAlert.show();
				}
			}
		}
		return flag;
	}
	private boolean checkPassword(String passWord){
		boolean flag = false;
		try{
			Pattern p = Pattern.compile("^[^\\s\\u4e00-\\u9fa5]{6,16}$");
			Matcher m = p.matcher(passWord);
			flag = m.matches();
		}catch(Exception e){
			
		}
		return flag;
	}
	/**
	 *  Handler消息对象
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UP_PASSWORD_NO:
				Bundle data = msg.getData();
				// The failure text comes from the "errorMessage" key of the message's data bundle.
				String errorMessage = data.getString("errorMessage");
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage(errorMessage);
				tranAlert.setButton("确定", new DialogClick(1));
				tranAlert.show();
				break;
			case UP_PASSWORD_YES:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("账户密码修改成功，点击确定重新登录。");
				// Code 2 means that confirming the success alert logs the user out and closes the
				// activity.
				tranAlert.setButton("确定", new DialogClick(2));
				tranAlert.show();
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			// Back pops this fragment off the back stack and applies the zoom transition.
			this.getFragmentManager().popBackStack();
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.saveBut:
			if(checkForm()){
				// Both entries are compared after trimming, so "abc123 " and "abc123" count as
				// equal.
				if(password.getText().toString().trim().equals(password1.getText().toString().trim())){
					UpdataPassword updataPassword = new UpdataPassword(activity, handler,false);
					updataPassword.setEdit(true);
					updataPassword.setUserName(user.getUsername());
					updataPassword.setPassWord(password.getText().toString().trim());
					updataPassword.setOldPassWord(oldpassword.getText().toString().trim());
					updataPassword.execute();
				}else{
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("两次输入的密码不一致。");
					tranAlert.setButton("确定", new DialogClick(1));
					tranAlert.show();
				}
			}
			break;
		}
	}
	/**
	 * dialog监听事件
	 */
	private class DialogClick implements View.OnClickListener{
		private int sum;
		public DialogClick(int sum){
			this.sum = sum;
		}
		@Override
		public void onClick(View v) {
			// Code 1 only closes the alert; code 2 closes it and runs the full logout sequence
			// below in order.
			switch (sum) {
			case 1:
				tranAlert.dismiss();
				break;
			case 2:
				tranAlert.dismiss();
				// Broadcasts the "TRANACTION" action with the two extras to any receiver
				// registered for it.
				Intent intentt = new Intent("TRANACTION");
				intentt.putExtra("RECEIVERTYPE", 1);
				intentt.putExtra("RECEIVERSTATUS", 2);
				activity.sendBroadcast(intentt);
				// Clears local login data, stops push work and records the push binding as false,
				// in that order.
				ClearData clearData = new ClearData(EditPassword.this.getActivity());
				clearData.logoutData();
				PushManager.stopWork(EditPassword.this.getActivity());
				Utils.setBind(EditPassword.this.getActivity(), false);
				// The request runs on its own thread because the calling thread is the UI thread;
				// failures are only printed and never reach the user.
				new Thread(){
					@Override
					public void run() {
						try {
							String url = "http://api.example/andriod.do?action=updatebdinf&username=" + user.getUsername();
							HttpGet httpRequest = new HttpGet(url);
							DefaultHttpClient httpClient = new DefaultHttpClient();
							try {
								// The response body is consumed and discarded, and the finally
								// block shuts the connection manager down even when execute
								// throws.
								HttpEntity entity = httpClient.execute(httpRequest).getEntity();
								if (entity != null) {
									entity.consumeContent();
								}
							} finally {
								httpClient.getConnectionManager().shutdown();
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						super.run();
					}
				}.start();
				new OnclickService(activity, 0).onClick(null);
				// The activity finishes without waiting for the background thread, which keeps
				// running on its own.
				activity.finish();
				break;
			}
		}
	}
}
