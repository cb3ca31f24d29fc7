/*
 * Runs the user registration screen. onCreateView inflates the form and puts a registration top
 * bar, with a font from assets, into the host activity's top bar container in place of its first
 * child. onActivityCreated looks up the form and host views, wires the click and check listeners,
 * and shows the host's network-status view when no network is connected. The register button turns
 * green and clickable only while all three agreement boxes are checked, and the back button hides
 * the keyboard and pops the back stack. checkForm checks the fields in a fixed order and shows the
 * first failure in a dialog.
 */
package com.velvilia.tran.welcome.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.MessageDialog;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegFragment extends Fragment implements OnClickListener, OnCheckedChangeListener {

	private MessageDialog dialog;
	private FragmentRedirect fragmentRedirect;
	
	private View networkStatus;
	private ImageButton blackBut;
	private EditText userName;
	private EditText passWord;
	private EditText passWord1;
	private EditText phone;
	private EditText email;
	
	private CheckBox userZcxy;
	private CheckBox userClxy;
	private CheckBox userLtft;
	
	private TextView zcxyText;
	private TextView clxyText;
	private TextView ltftText;
	
	private Button userRegBut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot lets the fragment container attach the root view itself.
		View rootView = inflater.inflate(R.layout.fragment_userreg, container, false);
		// Inflated with no parent because it is added to the activity's top bar container by hand
		// below.
		View topBar = inflater.inflate(R.layout.userreg_topbar, null);
		TextView main_top_title = (TextView) topBar.findViewById(R.id.main_topText);
		Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RTW.OTF");
		main_top_title.setTypeface(fontFace, Typeface.NORMAL);
		
		LinearLayout topBarContent=(LinearLayout)getActivity().findViewById(R.id.topContent);
		// Removing child 0 before adding swaps out the current bar, so bars do not pile up each
		// time this fragment's view is created.
		topBarContent.removeViewAt(0);
		topBarContent.addView(topBar);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, not in onCreateView, because getView() only returns the
		// inflated form once onCreateView has finished; blackBut and networkStatus belong to the
		// host activity's layout.
		fragmentRedirect = new FragmentRedirect(getActivity());
		dialog = new MessageDialog(getActivity());
		blackBut = (ImageButton) getActivity().findViewById(R.id.blackBut);
		userName = (EditText) getView().findViewById(R.id.userName);
		passWord = (EditText) getView().findViewById(R.id.passWord);
		userZcxy = (CheckBox) getView().findViewById(R.id.userZcxy);
		zcxyText = (TextView) getView().findViewById(R.id.zcxyText);
		userClxy = (CheckBox) getView().findViewById(R.id.userClxy);
		clxyText = (TextView) getView().findViewById(R.id.clxyText);
		userLtft = (CheckBox) getView().findViewById(R.id.userLtft);
		ltftText = (TextView) getView().findViewById(R.id.ltftText);
		userRegBut = (Button) getView().findViewById(R.id.userRegBut);
		networkStatus = getActivity().findViewById(R.id.networkStatus);
		
		blackBut.setOnClickListener(this);
		zcxyText.setOnClickListener(this);
		clxyText.setOnClickListener(this);
		ltftText.setOnClickListener(this);
		userZcxy.setOnCheckedChangeListener(this);
		userClxy.setOnCheckedChangeListener(this);
		userLtft.setOnCheckedChangeListener(this);
		// This only makes the status view visible; nothing here hides it again when the network
		// comes back.
		if(!networkStatus()){
			networkStatus.setVisibility(View.VISIBLE);
		}
		userRegBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// 取得输入框管理者
		View v = getActivity().getWindow().peekDecorView();
		// peekDecorView can return null when the window has no decor yet, so the keyboard is
		// hidden only when v exists.
		InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (view.getId()) {
		case R.id.blackBut:
			if (v != null) {
				// 隐藏输入法盘
				inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			// Popping the back stack returns to the fragment shown before registration.
			getFragmentManager().popBackStack();
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.userZcxy:
		case R.id.userClxy:
		case R.id.userLtft:
			// Any change re-checks all three boxes, not just the one that changed; with two of
			// three checked the button stays gray and ignores clicks.
			if (userZcxy.isChecked() && userClxy.isChecked() && userLtft.isChecked()) {
				userRegBut.setBackgroundResource(R.color.green);
				userRegBut.setClickable(true);
			} else {
				userRegBut.setBackgroundResource(R.color.gray);
				userRegBut.setClickable(false);
			}
			break;
		}
	}
	
	/**
	 * 表单验证
	 */
	public boolean checkForm() {
		// The nested ifs stop at the first failing rule, so only one message shows per call. The
		// order is: name empty, name format, password empty, password format, passwords equal,
		// phone empty, phone format, email empty, email format. The result is true only when every
		// rule passes.
		boolean isSubmit = false;
		if ("".equals(userName.getText().toString())) {
			alertDialog("用户名不能为空");
		} else {
			if (!checkUserName(userName.getText().toString())) {
				alertDialog("用户名格式不正确");
			} else {
				if ("".equals(passWord.getText().toString())) {
					alertDialog("密码不能为空");
				} else {
					if (!checkPassword(passWord.getText().toString())) {
						alertDialog("密码格式不正确");
					} else {
						if (!passWord.getText().toString().equals(passWord1
								.getText().toString())) {
							alertDialog("两次输入的密码不一致");
						} else {
							if ("".equals(phone.getText().toString())) {
								alertDialog("手机号码不能为空");
							} else {
								if (!checkMobile(phone.getText().toString())) {
									alertDialog("手机号码输入错误");
								} else {
									if ("".equals(email.getText().toString())) {
										alertDialog("邮箱地址不能为空");
									} else {
										if (!checkEmail(email.getText()
												.toString())) {
											alertDialog("邮箱地输入错误");
										} else {
											isSubmit = true;
										}

									}
								}
							}
						}
					}
				}
			}
		}
		return isSubmit;
	}

	private void alertDialog(String message) {
		// The dialog cannot be cancelled by back or an outside tap, and its single button has a
		// null listener, which only dismisses it.
		new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
				.setMessage(message).setPositiveButton("确定", null)
				.setCancelable(false).show();
	}

	/**
	 * 对用户名的验证
	 */
	private boolean checkUserName(String userName) {
		boolean flag = false;
		try {
			String check = "^[^\\s\\u4e00-\\u9fa5]{6,16}$"; // 6-16位，不含空白字符和中文
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(userName);
			flag = matcher.matches();
		} catch (Exception e) {
			// The pattern is a constant, so this catch only turns any unexpected exception into a
			// rejection.
			flag = false;
		}
		return flag;
	}

	/**
	 * 对密码的验证
	 */
	private boolean checkPassword(String passWord) {
		boolean flag = false;
		try {
			// Uses the same rule as the user name; whether the two password fields match is
			// checked separately in checkForm.
			String check = "^[^\\s\\u4e00-\\u9fa5]{6,16}$"; // 6-16位，不含空白字符和中文
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(passWord);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 对手机号的验证
	 */
	public static boolean checkMobile(String mobiles) {
		boolean flag = false;
		try {
			// 号段：13*至19*
			Pattern pattern = Pattern
					.compile("^1[3-9]\\d{9}$");
			Matcher matcher = pattern.matcher(mobiles);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 对邮箱的验证
	 */
	private boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 判断当前网络的连接状态
	 */
	private boolean networkStatus() {
		boolean netStatus = false;
		// getActiveNetworkInfo returns null when there is no default network, so both null and
		// not-connected give false.
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			netStatus = true;
		}
		return netStatus;
	}

}
