/*
 * Lets the user edit the stored address and postcode. The form is filled from UserService's
 * current user. A valid save copies the trimmed fields into that User and runs UpdataUser, which
 * answers through the handler. Message 3 writes the user back through UserService and pops the
 * back stack, message 2 shows a failure alert, and other codes are ignored.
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

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.task.UpdataUser;

public class EditAddres extends Fragment implements View.OnClickListener{
	
	private View rootView;
	
	private ImageButton blackBut;
	private Button saveBut;
	
	//地址
	private EditText addres;
	
	private EditText postcode;
	
	private FragmentActivity activity;
	private User user;
	private UserService service;	
	private TranAlert tranAlert;

	/**
	 * Only inflates the view and captures the activity; initialize, run later from
	 * onActivityCreated, needs both to be set here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = this.getActivity();
		rootView = inflater.inflate(R.layout.edit_addres, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initialize();
		
		// With no current user the fields stay empty, and saving does nothing once the form check
		// passes.
		user = service.getUser();
		if(user!=null){
			addres.setText(user.getAddress());
			postcode.setText(user.getPostcoce());
		}
		
		blackBut.setOnClickListener(this);
		saveBut.setOnClickListener(this);
	}
	
	private void initialize(){
		
		service = new UserService(activity);
		tranAlert = new TranAlert(activity);
		
		addres = (EditText) rootView.findViewById(R.id.addres);
		postcode = (EditText) rootView.findViewById(R.id.postcode);
		blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
		saveBut = (Button) rootView.findViewById(R.id.saveBut);
		
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("通讯地址修改失败，请稍后重试。");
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
	 * Checks the address before the postcode, so only the first empty field is reported, and
	 * whitespace-only input counts as empty. It returns true only when both fields have text.
	 */
	private boolean checkForm(){
		boolean flag = false;
		if("".equals(addres.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入详细地址。");
			tranAlert.setButton("确定", new DialogClick(1));
	        tranAlert.show();
		}else if("".equals(postcode.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入邮政编码。");
			tranAlert.setButton("确定", new DialogClick(1));
	        tranAlert.show();
		}else{
			flag = true;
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
			if(checkForm() && user!=null){
				user.setAddress(addres.getText().toString().trim());
				user.setPostcoce(postcode.getText().toString().trim());
				UpdataUser updataUser = new UpdataUser(activity,handler,user,false);
				updataUser.execute();
			}
			break;	
		}
	}
	
	/**
	 * Alert button listener; code 1 dismisses the shared alert, and any other code does nothing.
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
