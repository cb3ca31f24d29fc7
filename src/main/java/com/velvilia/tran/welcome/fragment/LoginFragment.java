/*
 * Shows the login form and routes its actions: the login button hides the keyboard, stops with a
 * toast when offline and checks that both fields are filled. The forgot-password and register
 * links hide the keyboard and hand navigation to FragmentRedirect. The top bar is swapped in
 * onResume rather than in onCreateView, so it is put back whenever the screen returns to the
 * front. loginQQ starts a QQ SDK login, and its callback, BaseIUiListener, requests the user's
 * profile and logs the avatar URL.
 */
package com.velvilia.tran.welcome.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velvilia.tran.R;
import com.velvilia.tran.util.MessageDialog;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements OnClickListener {

	private EditText userName, passWord;
	private Button loginBut;
	private TextView backPassword,regText,QQ_Login,WX_Login;
	private Tencent mTencent;
	private FragmentRedirect fragmentRedirect;
	private MessageDialog dialog;
	private View networkStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views from the activity, such as the network banner, and from this fragment's layout are
		// both resolved here, once the fragment's view and the activity exist.
		networkStatus = getActivity().findViewById(R.id.networkStatus);
		networkStatus.setVisibility(View.GONE);
		dialog = new MessageDialog(getActivity());
		userName = (EditText) getView().findViewById(R.id.userName);
		passWord = (EditText) getView().findViewById(R.id.passWord);
		loginBut = (Button) getView().findViewById(R.id.loginBut);
		backPassword = (TextView)getView().findViewById(R.id.backPassword);
		regText = (TextView)getView().findViewById(R.id.regText);
		fragmentRedirect = new FragmentRedirect(getActivity());

		if (!networkStatus()) {
			networkStatus.setVisibility(View.VISIBLE);
		}

		loginBut.setOnClickListener(this);
		backPassword.setOnClickListener(this);
		regText.setOnClickListener(this);
	}

	/**
	 * QQ登陆
	 */
	public void loginQQ() {
		// The SDK instance is created with the application context. Login starts only when the SDK
		// reports no valid session, so with an existing session no callback arrives.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity()
				.getApplicationContext());
		if (!mTencent.isSessionValid()) {
			// The fragment is passed as the caller, and "all" is the requested permission scope.
			mTencent.login(this, "all", new BaseIUiListener());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen replaces index 0 of topContent with
		// a freshly inflated login bar and reloads the font.
		View topBar = LayoutInflater.from(getActivity()).inflate(
				R.layout.login_topbar, null);
		TextView topTitle = (TextView) topBar.findViewById(R.id.main_topText);
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/RTW.OTF");
		topTitle.setTypeface(typeface);
		LinearLayout topBarContent = (LinearLayout) getActivity().findViewById(
				R.id.topContent);
		topBarContent.removeViewAt(0);
		topBarContent.addView(topBar);

	}

	@Override
	public void onClick(View view) {
		View inputView = getActivity().getWindow().peekDecorView();
		InputMethodManager inputmanger = (InputMethodManager) getActivity()
				.getSystemService(getActivity().INPUT_METHOD_SERVICE);
		// Each branch first hides the keyboard when the window has a decor view, since
		// peekDecorView can return null.
		switch (view.getId()) {
		case R.id.loginBut:
			if (inputView != null) {
				inputmanger.hideSoftInputFromWindow(
						inputView.getWindowToken(), 0);
			}
			// An offline tap ends here with a toast, before the form fields are read.
			if (!networkStatus()) {
				dialog.ShowToast("网络连接失败，请检查网络设置！");
				break;
			}
			if (checkForm()) {
				
			}
			break;
		case R.id.backPassword:
			if (inputView != null) {
				inputmanger.hideSoftInputFromWindow(
						inputView.getWindowToken(), 0);
			}
			fragmentRedirect.redirectForgotPassWord();
			break;
		case R.id.regText:
			if (inputView != null) {
				inputmanger.hideSoftInputFromWindow(
						inputView.getWindowToken(), 0);
			}
			fragmentRedirect.redirectUserReg();
			break;
		}
	}

	/**
	 * The user name is checked before the password, so only the first empty field's toast shows.
	 * Returns true only when both fields are non-empty, and spaces count as content.
	 */
	public boolean checkForm() {
		boolean flag = false;
		if ("".equals(userName.getText().toString())) {
			dialog.ShowToast("请输入用户名");
		} else if ("".equals(passWord.getText().toString())) {
			dialog.ShowToast("请输入登录密码");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 检查网络连接状态
	 */
	private boolean networkStatus() {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			status = true;
		}
		return status;
	}

	/**
	 * QQ登录回调
	 */
	private class BaseIUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			Log.i("tranlog", "----------QQ登录成功---------");
			// mTencent is the instance set in loginQQ. After a successful login it holds the token
			// used here to build the profile request.
			QQToken qqToken = mTencent.getQQToken();
			UserInfo userInfo = new UserInfo(getActivity()
					.getApplicationContext(), qqToken);
			userInfo.getUserInfo(new IUiListener() {

				@Override
				public void onComplete(Object response) {
					Log.i("tranlog", response.toString());
					// The profile response is cast to JSONObject. A missing figureurl_qq_2 key
					// throws JSONException, which is caught and printed.
					JSONObject obj = (JSONObject) response;
					try {
						String figureUrl = obj.getString("figureurl_qq_2");
						Log.i("tranlog", figureUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(UiError uiError) {

				}

				@Override
				public void onCancel() {

				}
			});
		}

		@Override
		public void onError(UiError uiError) {
			// The error code is an int, so it is joined to an empty string to form the String
			// message Log.i takes.
			Log.i("tranlog", "" + uiError.errorCode);
			Log.i("tranlog", uiError.errorMessage);
			Log.i("tranlog", uiError.errorDetail);
		}

		@Override
		public void onCancel() {

		}
	}

}
