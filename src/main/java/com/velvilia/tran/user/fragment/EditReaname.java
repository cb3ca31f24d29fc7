/*
 * Edits the stored user's real name. onActivityCreated loads the user through UserService and
 * prefills the field. Save checks that the field is not empty, writes the trimmed name into the
 * same User object and runs UpdataUser with handler. The task reports 2 for failure, which shows
 * an alert, or 3 for success, which saves that updated User through UserService and leaves the
 * screen.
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

/**
 * 修改真实姓名
 */
public class EditReaname extends Fragment implements View.OnClickListener{
	
	private View rootView;
	private FragmentActivity activity;
	private TranAlert tranAlert;
	private User user;
	private UserService service;
	
	private ImageButton blackBut;
	private Button saveBut;
	
	private EditText reaname;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = this.getActivity();
		rootView = inflater.inflate(R.layout.edit_reaname, container, false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
		user = service.getUser();
		// With no stored user the field stays empty, and save does nothing because of the null
		// check in onClick.
		if(user!=null){
			reaname.setText(user.getRealname());
		}
		blackBut.setOnClickListener(this);
		saveBut.setOnClickListener(this);
	}
	private void initialize(){
		service = new UserService(activity);
		tranAlert = new TranAlert(activity);
		reaname = (EditText) rootView.findViewById(R.id.reaname);
		blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
		saveBut = (Button) rootView.findViewById(R.id.saveBut);
	}
	/**
	 * 表单验证
	 */
	private boolean checkForm(){
		// The check passes unless the trimmed name is empty, and then shows a prompt.
		boolean flag = true;
		if("".equals(reaname.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入真实姓名。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			flag = false;
		}
		return flag;
	}
	/**
	 *  Handler消息对象
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The literal codes 2 and 3 are the msg.what values the UpdataUser task sends here.
			case 2:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("真实姓名修改失败，请稍后重试。");
				tranAlert.setButton("确定", new DialogClick(1));
				tranAlert.show();
				break;
			case 3:
				// This persists the User object whose real name was already set in onClick.
				service.updateUser(user);
				activity.getSupportFragmentManager().popBackStack();
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			this.getFragmentManager().popBackStack();
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.saveBut:
			if(checkForm() && user!=null){
				// The in-memory user changes before the request runs, so it keeps the new name
				// even when the task reports failure.
				user.setRealname(reaname.getText().toString().trim());
				UpdataUser updataUser = new UpdataUser(activity, handler,user,false);
				updataUser.execute();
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
			switch (sum) {
			case 1:
				tranAlert.dismiss();
				break;
			}
		}
	}
}
