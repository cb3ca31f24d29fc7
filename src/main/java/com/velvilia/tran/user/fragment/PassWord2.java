/*
 * Second step of the password reset. It collects a new password twice for the username passed in,
 * validates it, and starts UpdataPassword with this fragment's handler. The handler turns what 0
 * into an error dialog showing errorMessage from the message data. It turns what 1 into a success
 * dialog whose button replaces the userContent container with UserLogin. checkForm validates
 * first, and the two entries are compared for equality only after it passes.
 */
package com.velvilia.tran.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.user.task.UpdataPassword;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassWord2 extends Fragment implements View.OnClickListener{

	private String userName;
	
	private TranAlert tranAlert;
	
	private FragmentActivity activity;
	
	private View rootView;
	
	private ImageButton blackBut;
	
	private EditText password,password1;
	
	private Button submitBut;
	
	public PassWord2(){
	}

	/**
	 * Stored in arguments so the username survives recreation through the empty constructor.
	 */
	public PassWord2(String userName){
		Bundle arguments = new Bundle();
		arguments.putString("userName", userName);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.password2, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			Bundle arguments = getArguments();
			if(arguments != null){
				userName = arguments.getString("userName");
			}
			initialize();
			blackBut.setOnClickListener(this);
			// Without a username, the submit button gets no listener, so only Back works.
			if(userName != null){
				submitBut.setOnClickListener(this);
			}
	}
	
	/**
	 * 初始化数据
	 */
	private void initialize(){
		tranAlert = new TranAlert(activity);
		password = (EditText) rootView.findViewById(R.id.password);
		password1 = (EditText) rootView.findViewById(R.id.password1);
		blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
		submitBut = (Button) rootView.findViewById(R.id.submitBut);
	}
	
	/**
	 * 信息验证
	 * @return
	 */
	private boolean checkForm(){
		// Starts false and becomes true only when no branch showed an alert; the first failing
		// check wins, so one dialog appears per submit.
		boolean status = false;
		if("".equals(password.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入新密码。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
		}else if(!checkPassword(password.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("账户登录密码长度限制6-16位字符。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
		}else if("".equals(password1.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入确认密码。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
		}else{
			status = true;
		}
		return status;
	}
	
	/**
	 * 密码验证
	 * @return
	 */
	private boolean checkPassword(String passWord){
		boolean flag = false;    
		  try{    
		    // Six to sixteen characters, none of them whitespace and none in the range U+4E00 to
		    // U+9FA5: abc123 passes, while abc 12 and abc fail.
		    Pattern regex = Pattern.compile("^[^\\s\\u4e00-\\u9fa5]{6,16}$");    
		    Matcher matcher = regex.matcher(passWord);    
		    flag = matcher.matches();    
		  }catch(Exception e){    
		    flag = false;    
		  }    
		  return flag; 
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.blackBut:
				getFragmentManager().popBackStack();
				break;
			case R.id.submitBut:
				if (checkForm()) {
					// Both entries are trimmed before comparison, so leading or trailing spaces in
					// either field are ignored.
					if(password.getText().toString().trim().equals(password1.getText().toString().trim())){
						// The handler is given to the task so that its outcome comes back to
						// handleMessage below.
						UpdataPassword updataPassword = new UpdataPassword(activity, handler, false);
						updataPassword.setEdit(false);
						updataPassword.setUserName(userName);
						updataPassword.setPassWord(password.getText().toString().trim());
						updataPassword.setOldPassWord(null);
						updataPassword.execute();
					}else{
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("两次输入的密码不一致。");
						tranAlert.setButton("确定", new DialogClick(1));
						tranAlert.show();
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Messages with what 0 or 1 reuse the single tranAlert; other values are ignored.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				String errorMessage = msg.getData().getString("errorMessage");
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage(errorMessage);
				tranAlert.setButton("确定", new DialogClick(1));
				tranAlert.show();
				break;
			case 1:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("账户密码修改成功，点击确定登录。");
				// Code 2 makes the dialog button also navigate to the login screen.
				tranAlert.setButton("确定", new DialogClick(2));
				tranAlert.show();
				break;
			default:
				break;
		}
	}
		
	};
	
	private class DialogClick implements View.OnClickListener{

		private int sum;
		
		public DialogClick(int sum){
			this.sum = sum;
		}
				
		@Override
		public void onClick(View view) {
			switch (sum) {
				case 1:
					tranAlert.dismiss();
					break;
				case 2:
					tranAlert.dismiss();
					FragmentTransaction fmentTran = activity.getSupportFragmentManager().beginTransaction();
					fmentTran.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
					// No addToBackStack here, so Back from the login screen does not return to
					// this form.
					fmentTran.replace(R.id.userContent, new UserLogin()).commitAllowingStateLoss();
					break;
				default:
					break;
			}
		}
	}
	
}
