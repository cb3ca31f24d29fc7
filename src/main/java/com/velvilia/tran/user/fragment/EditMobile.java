/*
 * Changes the user's bound mobile number after SMS verification. The code button checks the
 * number's format, disables itself, starts SendMessage for that number and remembers it in phone.
 * A save must pass the form check, and the number must equal phone and the code must equal the
 * "messageCode" value in the tranAppConfig preferences. Only then does UpdataUser run, and its
 * handler replies with message 3, which saves the user locally and pops the fragment, or message
 * 2, which shows a failure alert.
 */
package com.velvilia.tran.user.fragment;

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
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.task.SendMessage;
import com.velvilia.tran.user.task.UpdataUser;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditMobile extends Fragment implements View.OnClickListener{
	
	private View rootView;
	
	private ImageButton blackBut;
	private Button saveBut,codeBut;
	
	//手机
	private EditText mobile;
	//验证码
	private EditText mobileCode;
	
	private TextView oldmobile;
	
	private FragmentActivity activity;
	private User user;
	private UserService service;	
	private TranAlert tranAlert;
	/**
	 * The number the last code was requested for; it stays null until the code button accepts a
	 * number, so before that every save fails the code check.
	 */
	private String phone = null;
	private SharedPreferencesHelper shdhper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = this.getActivity();
		rootView = inflater.inflate(R.layout.edit_mobile, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initialize();
		
		user = service.getUser();
		if(user!=null){
			// The current number is only displayed; the new number comes from the mobile field.
			oldmobile.setText("当前绑定的手机号码为"+user.getMobile());
		}
		
		blackBut.setOnClickListener(this);
		saveBut.setOnClickListener(this);
		codeBut.setOnClickListener(this);
	}
	
	private void initialize(){
		shdhper = new SharedPreferencesHelper(activity, "tranAppConfig");
		service = new UserService(activity);
		tranAlert = new TranAlert(activity);
		
		oldmobile = (TextView) rootView.findViewById(R.id.oldmobile);
		mobile = (EditText) rootView.findViewById(R.id.mobile);
		mobileCode = (EditText) rootView.findViewById(R.id.mobileCode);
		blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
		saveBut = (Button) rootView.findViewById(R.id.saveBut);
		codeBut = (Button) rootView.findViewById(R.id.codeBut);
		
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("手机号码修改失败，请稍后重试。");
				tranAlert.setButton("确定", new DialogClick(1));
		        tranAlert.show();
				break;
			case 3:
				service.updateUser(user);
				activity.getSupportFragmentManager().popBackStack();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Checks run in order: empty number, format, then empty code, and only the first failure is
	 * shown. The format check gets the untrimmed text, so a number with surrounding spaces is
	 * reported as incorrect.
	 */
	private boolean checkForm(){
		boolean flag = false;
		if("".equals(mobile.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入手机号码。");
			tranAlert.setButton("确定", new DialogClick(1));
	        tranAlert.show();
		}else if(!checkMobile(mobile.getText().toString())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("您输入的手机号码不正确。");
			tranAlert.setButton("确定", new DialogClick(1));
	        tranAlert.show();
		}else if("".equals(mobileCode.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入短信验证码。");
			tranAlert.setButton("确定", new DialogClick(1));
	        tranAlert.show();
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9: 13812345678
	 * passes, while 12812345678 and the 10-digit 1381234567 fail. Any exception, such as one from
	 * a null argument, gives false.
	 */
	public static boolean checkMobile(String mobile) {
		boolean flag = false;
		try {
			Pattern p = Pattern
					.compile("^1[3-9]\\d{9}$");
			Matcher m = p.matcher(mobile);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			getFragmentManager().popBackStack();
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.saveBut:
			if(checkForm()){
				String mobileCodeText = mobileCode.getText().toString().trim();
				// For example, requesting a code for 13812345678 and then typing 13912345678 fails
				// here even with the right code, because the number must equal phone.
				if(!mobile.getText().toString().trim().equals(phone)||!mobileCodeText.equals(shdhper.getValue("messageCode"))){
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("您输入的短信验证码不正确或已失效。");
					tranAlert.setButton("确定", new DialogClick(1));
			        tranAlert.show();
				}else if(user!=null){
					user.setMobile(mobile.getText().toString().trim());
					UpdataUser updataUser = new UpdataUser(activity,handler,user,false);
					updataUser.execute();
				}
			}
			break;	
		case R.id.codeBut:
			String mobileText = mobile.getText().toString().trim();
			if(checkMobile(mobileText)){
				// The button is disabled and greyed before the request, so a second tap cannot
				// start another SendMessage.
				codeBut.setClickable(false);
				codeBut.setBackgroundResource(R.drawable.gray_corners_button_1);
				SendMessage sendMessage = new SendMessage(activity);
				sendMessage.setMobile(mobileText);
                sendMessage.execute();
                // phone is recorded when the request starts, not when it completes.
                phone = mobileText;
			}else{
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("请输入正确的手机号码。");
				tranAlert.setButton("确定", new DialogClick(1));
		        tranAlert.show();
			}
			break;
		}
	}
	
	/**
	 * Alert button listener; code 1 dismisses the alert, and other codes do nothing.
	 */
	private class DialogClick implements View.OnClickListener{
		
		private int sum = 0;
		
		public DialogClick(int sum){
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
