/*
 * Login screen: reads account and password, checks both are non-empty after trimming, and hands
 * them to UserLoginTask marked as a manual login. The register and password-recovery links each
 * replace the R.id.userContent container and add the change to the back stack, so the back button,
 * which calls the activity's onBackPressed, returns here. initialize must run before listeners are
 * attached, as it assigns all view fields.
 */
package com.velvilia.tran.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.user.task.UserLoginTask;

public class UserLogin extends Fragment implements View.OnClickListener {
	private FragmentActivity activity;
	private View rootView;
	private TranAlert tranAlert;
	private TextView regText;
	private EditText userName;
	private EditText passWord;
	private Button loginBut;
	private TextView backPassword;
		
	private View blackBut;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_login, container,false);
		activity = getActivity();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
		backPassword.setOnClickListener(this);
		regText.setOnClickListener(this);
		blackBut.setOnClickListener(this);
	}
	
	private void initialize() {
		tranAlert = new TranAlert(activity);
		blackBut = rootView.findViewById(R.id.blackBut);
		backPassword = (TextView)rootView.findViewById(R.id.backPassword);
		regText = (TextView)rootView.findViewById(R.id.regText);
		userName = (EditText)rootView.findViewById(R.id.userName);
		passWord = (EditText)rootView.findViewById(R.id.passWord);
		loginBut = (Button)rootView.findViewById(R.id.loginBut);
		// The login button's listener is set here, while the other three are set in
		// onActivityCreated after initialize returns.
		loginBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			getActivity().onBackPressed();
			break;
		case R.id.loginBut:
			if (checkForm()) {
				UserLoginTask userLoginTask = new UserLoginTask(activity);
				// 0 marks a login the user started, as opposed to an automatic one.
				userLoginTask.setIsAutomatic(0);
				// Trimmed the same way checkForm trims, so the values checked are the values sent.
				userLoginTask.setUserName(userName.getText().toString().trim());
				userLoginTask.setPassWord(passWord.getText().toString().trim());
				userLoginTask.execute();
			}
			break;
		case R.id.backPassword:
			showPassWord(true);
			break;
		case R.id.regText:
			showReg(true);
			break;
		default:
			break;
		}
	}
	
	private boolean checkForm(){
		// The account is checked first; if both are empty only the account prompt shows, and each
		// failure stops the task from starting.
		if ("".equals(userName.getText().toString().trim())) {
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入登录账户名。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			return false;
		}else if ("".equals(passWord.getText().toString().trim())) {
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入账户密码。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			return false;
		}
		return true;
	}

	/**
	 * 显示注册
	 */
	private void showReg(boolean isAnim) {
		FragmentTransaction regFT = activity.getSupportFragmentManager().beginTransaction();
		if (isAnim) {
			regFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
		}
		// Added to the back stack so Back returns to the login form rather than leaving the
		// activity.
		regFT.replace(R.id.userContent,new UserReg()).addToBackStack(null).commitAllowingStateLoss();
	}
	
	/**
	 * 显示找密码界面
	 */
	private void showPassWord(boolean isAnim) {
		FragmentTransaction passwordFT = activity.getSupportFragmentManager().beginTransaction();
		if (isAnim) {
			passwordFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
		}
		passwordFT.replace(R.id.userContent,new PassWord()).addToBackStack(null).commitAllowingStateLoss();
	}
		
	/**
	 * Only code 1 does anything: it closes the validation alert.
	 */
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
			default:
				break;
			}
		}
	}
}
