/*
 * First step of password recovery. The user enters a username, and a CheckUser task checks it and
 * posts the result to handler. CHECKUSER_NO shows the task's error text. CHECKUSER_YES looks at
 * the returned mobile and email: a valid mobile number moves on to PassWordOne, and otherwise an
 * alert says whether email recovery or contacting support is needed. The handler has no branch for
 * CHECKMOBILE_YES or CHECKMOBILE_NO.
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
import com.velvilia.tran.user.task.CheckUser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 */
public class PassWord extends Fragment implements View.OnClickListener{
	/**
	 * 返回码：
	 * CHECKUSER_NO	：用户不存在
	 * CHECKUSER_YES	：用户存在
	 * CHECKMOBILE_YES	：已绑定手机
	 * CHECKMOBILE_NO	：未绑定手机
	 */
	public static final int CHECKUSER_NO = 0;
	public static final int CHECKUSER_YES = 1;
	public static final int CHECKMOBILE_YES = 2;
	public static final int CHECKMOBILE_NO = 3;
	private View rootView;
	private FragmentActivity activity;
	private TranAlert tranAlert;
	private EditText userName;
	/**
	 * The username is saved at submit time so that handler passes on the name that was checked,
	 * even if the field is edited later.
	 */
	private String nameText;
	private ImageButton blackBut;
	private Button  submitBut;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = this.getActivity();
		rootView = inflater.inflate(R.layout.password, container, false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		initialize();
		blackBut.setOnClickListener(this);
		submitBut.setOnClickListener(this);
	}
	private void initialize(){
		tranAlert = new TranAlert(activity);
		userName = (EditText) rootView.findViewById(R.id.userName);
		blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
		submitBut = (Button) rootView.findViewById(R.id.submitBut);
	}
	
	/**
	 * 表单验证
	 */
	private boolean checkForm(){
		boolean flag = true;
		if("".equals(userName.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入用户名。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			flag = false;
		}
		return flag;
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			FragmentTransaction fmentTran = null;
			switch (msg.what) {
			case CHECKUSER_NO:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage(data.getString("errorMessage"));
				tranAlert.setButton("确定", new DialogClick(1));
				tranAlert.show();
				break;
			case CHECKUSER_YES:
				String mobile = data.getString("mobile");
				String email = data.getString("email");
				// The mobile number must be non-null, non-blank and pass checkMobile after
				// trimming; for example, "13812345678" continues and "12812345678" falls through
				// to the email check.
				if((mobile!=null) && !"".equals(mobile.trim())&&checkMobile(mobile.trim())){
					fmentTran = activity.getSupportFragmentManager().beginTransaction();
					fmentTran.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
					PassWordOne passWordOne = new PassWordOne();
					// The bundle received from the task becomes PassWordOne's arguments with
					// "userName" added, so the next step gets the mobile, the email and the name
					// together.
					data.putString("userName", nameText);
					passWordOne.setArguments(data);
					// commitAllowingStateLoss avoids the IllegalStateException a normal commit
					// throws after the state is saved, but the transaction can be lost if the
					// state is later restored.
					fmentTran.replace(R.id.userContent, passWordOne).addToBackStack(null).commitAllowingStateLoss();
				}else{
					if((email!=null) && !"".equals(email.trim())){
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("您的账户未绑定手机，请登录开车邦官网通过Email找回密码。");
						tranAlert.setButton("确定", new DialogClick(1));
						tranAlert.show();
					}else{
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("无法找回密码，请与客服人员联系。");
						tranAlert.setButton("确定", new DialogClick(1));
						tranAlert.show();
					}
					
				}
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			this.getFragmentManager().popBackStack();
			break;
		case R.id.submitBut:
			if(checkForm()){
				nameText = userName.getText().toString().trim();
				// The trimmed username is checked again here so that an empty or whitespace-only
				// value never reaches the task.
				CheckUser checkUser = new CheckUser(activity, handler,true, userName.getText().toString().trim());
				checkUser.execute();
			}
			break;
		}
	}
	/**
	 * 手机号验证
	 */
	public static boolean checkMobile(String mobile){
		boolean flag = false;
		try{
			// 11 digits: 1, then a digit from 3 to 9, then 9 digits, e.g. 138 followed by 8
			// digits. No spaces or country code are allowed.
			Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
			// A null mobile makes matcher throw a NullPointerException, which the catch turns into
			// false.
			Matcher m = p.matcher(mobile);
			flag = m.matches();
		}catch(Exception e){
			
		}
		return flag;
	}
	
	/**
	 * dialog监听事件
	 */
	private class DialogClick implements View.OnClickListener{
		/**
		 * Only code 1 is handled, so every alert here just closes.
		 */
		private int sum;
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
