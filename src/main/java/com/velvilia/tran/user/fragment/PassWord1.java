/*
 * First step of a password reset that uses an SMS code. The fragment takes a username and mobile
 * number as arguments, shows the mobile through StringUtil.CutOut, and lets the user request a
 * code through SendMessage. On submit it compares the typed code with the value stored under
 * messageCode in the tranAppConfig preferences. If they are equal, it replaces the userContent
 * container with PassWord2 for that username and keeps this step on the back stack. Errors appear
 * in a TranAlert dialog.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.user.task.SendMessage;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassWord1 extends Fragment implements View.OnClickListener{

	private String mobile,userName;
	
	private TranAlert tranAlert;
	
	private FragmentActivity activity;
	
	private View rootView;
	
	private ImageButton blackBut;
	
	private EditText mobileCode;
	
	private Button submitBut,codeBut;
	
	private TextView mobileText;
	
	private SharedPreferencesHelper shdhper;
	
	public PassWord1(){
	}

	/**
	 * Arguments go into a Bundle rather than fields so they survive the fragment being recreated
	 * through the empty constructor.
	 */
	public PassWord1(String userName,String mobile){
		Bundle arguments = new Bundle();
		arguments.putString("mobile", mobile);
		arguments.putString("userName", userName);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is cached here because initialize and the click handlers use it later.
		activity = getActivity();
		rootView = inflater.inflate(R.layout.password1, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			Bundle arguments = getArguments();
			if(arguments != null){
				mobile = arguments.getString("mobile");
				userName = arguments.getString("userName");
			}
			// initialize must run before any listener is set, since it looks up the buttons in
			// rootView.
			initialize();
			blackBut.setOnClickListener(this);
			// Back always works, but the code and submit buttons get listeners only when both
			// arguments are present and the mobile passes checkMobile; otherwise those buttons do
			// nothing.
			if(userName != null && mobile != null && checkMobile(mobile)){
				mobileText.setText(StringUtil.CutOut(mobile, 3, 4));
				codeBut.setOnClickListener(this);
				submitBut.setOnClickListener(this);
			}
	}
	
	/**
	 * 初始化数据
	 */
	private void initialize(){
		shdhper = new SharedPreferencesHelper(activity, "tranAppConfig");
		tranAlert = new TranAlert(activity);
		mobileCode = (EditText) rootView.findViewById(R.id.mobileCode);
		blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
		submitBut = (Button) rootView.findViewById(R.id.submitBut);
		mobileText = (TextView) rootView.findViewById(R.id.mobileText);
		codeBut = (Button) rootView.findViewById(R.id.codeBut);
	}
	
	/**
	 * 信息验证
	 * @return
	 */
	private boolean checkForm(){
		boolean status = true;
		if("".equals(mobileCode.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入短信验证码。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			status = false;
		}
		return status;
	}
	
	/**
	 * Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9: 13812345678
	 * passes, while 12812345678 and 1381234567 fail. Any exception, such as one from a null input,
	 * yields false.
	 */
	public static boolean checkMobile(String mobile){
		  boolean flag = false;    
		  try{    
		    Pattern regex = Pattern.compile("^1[3-9]\\d{9}$");    
		    Matcher matcher = regex.matcher(mobile);    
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
					String code =mobileCode.getText().toString().trim();
					// Only an exact match after trimming moves on; the next step is added to the
					// back stack, so Back returns here.
					if(code.equals(shdhper.getValue("messageCode"))){
						FragmentTransaction fmentTran = activity.getSupportFragmentManager().beginTransaction();
						fmentTran.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
						fmentTran.replace(R.id.userContent, new PassWord2(userName)).addToBackStack(null).commitAllowingStateLoss();
					}else{
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("验证码错误，请输入正确的手机验证码。");
						tranAlert.setButton("确定", new DialogClick(1));
						tranAlert.show();
					}
				}
				break;
			case R.id.codeBut:
				// The button is disabled and greyed before sending starts; nothing in this
				// fragment turns it back on.
				codeBut.setClickable(false);
				codeBut.setBackgroundResource(R.drawable.gray_corners_button_1);
				SendMessage sendMessage = new SendMessage(activity);
				sendMessage.setMobile(mobile);
				sendMessage.execute();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Dialog button handler: code 1 dismisses the shared alert, and other codes do nothing.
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
