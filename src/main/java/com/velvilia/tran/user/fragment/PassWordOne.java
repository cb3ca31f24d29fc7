/*
 * First step of a password reset: it shows a masked phone number, requests an SMS code through
 * SendMessage, and compares what the user types with the value read by
 * shdhper.getValue("messageCode") from the "tranAppConfig" preferences. The "mobile" and
 * "userName" arguments come from the fragment's bundle. The code and submit buttons get listeners
 * only when both are present and the number passes checkMobile, so otherwise only the back button
 * responds. On a match it replaces the userContent container with PassWordTwo, passes userName on,
 * and adds the step to the back stack so back returns here.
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

public class PassWordOne  extends Fragment implements View.OnClickListener{

	private View rootView;
	private FragmentActivity activity;

	private EditText mobileCode;
	private ImageButton blackBut;
	private Button submitBut;
	private TextView mobileText;
	private Button codeBut;

	private SharedPreferencesHelper shdhper;
	private TranAlert tranAlert;

	private String userName;
	private String mobile;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// The activity is cached here because initialize and the click handlers use it once the
		// view exists.
		activity = getActivity();
		rootView = inflater.inflate(R.layout.password1, container,false);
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
		// initialize must run before any listener is set, since it fills the view fields those
		// calls dereference.
		initialize();
		blackBut.setOnClickListener(this);
		// If an argument is missing or the number fails checkMobile, the code and submit buttons
		// keep no listener and do nothing when tapped.
		if(userName != null && mobile != null && checkMobile(mobile)){
			mobileText.setText(StringUtil.CutOut(mobile, 3, 4));
			codeBut.setOnClickListener(this);
			submitBut.setOnClickListener(this);
		}
	}

	private void initialize() {
		shdhper = new SharedPreferencesHelper(activity,"tranAppConfig");
		tranAlert = new TranAlert(activity);
		mobileCode = (EditText) rootView.findViewById(R.id.mobileCode);
		blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
		submitBut = (Button) rootView.findViewById(R.id.submitBut);
		mobileText = (TextView) rootView.findViewById(R.id.mobileText);
		codeBut = (Button) rootView.findViewById(R.id.codeBut);
	}

	/**
	 * Returns false and shows a dismissible alert only when the trimmed code field is empty. Any
	 * other text passes here, and the comparison with the stored code happens in onClick.
	 */
	private boolean checkForm(){
		boolean flag = true;
		if("".equals(mobileCode.getText().toString().trim())){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入短信验证码。");
			tranAlert.setButton("确定", new DialogClick(1));
			tranAlert.show();
			flag = false;
		}
		return flag;
	}

	/**
	 * Accepts exactly eleven digits where the first is 1 and the second is 3 to 9. A string whose
	 * second digit is 2, or one with ten digits, fails. A null argument makes matcher throw, and
	 * the catch turns that into false.
	 */
	public static boolean checkMobile(String mobiles) {
		boolean flag = false;
		try {
			Pattern regex = Pattern.compile("^1[3-9]\\d{9}$");
			Matcher matcher = regex.matcher(mobiles);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.blackBut:
				getFragmentManager().popBackStack();
				break;

			case R.id.codeBut:
				// The button is disabled and greyed before the task starts, so repeated taps
				// cannot launch a second SendMessage. Nothing in this class re-enables it.
				codeBut.setClickable(false);
				codeBut.setBackgroundResource(R.drawable.gray_corners_button_1);
				SendMessage sendMessage = new SendMessage(activity);
				sendMessage.setMobile(mobile);
				sendMessage.execute();
				break;

			case R.id.submitBut:
				if(checkForm()){
					String messageCode = mobileCode.getText().toString().trim();
					// Compares the trimmed input with the stored "messageCode" value. If the
					// stored value is null, equals returns false and the mismatch alert shows.
					if(messageCode.equals(shdhper.getValue("messageCode"))){
						FragmentTransaction aboutFT = activity.getSupportFragmentManager().beginTransaction();
						aboutFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
						PassWordTwo passWordTwo = new PassWordTwo();
						Bundle arguments = new Bundle();
						arguments.putString("userName",userName);
						passWordTwo.setArguments(arguments);
						// commitAllowingStateLoss lets the transaction run even after the activity
						// has saved its state. addToBackStack keeps this step reachable with back.
						aboutFT.replace(R.id.userContent, passWordTwo).addToBackStack(null).commitAllowingStateLoss();
					} else {
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("验证码错误，请输入正确的手机验证码。");
						tranAlert.setButton("确定", new DialogClick(1));
						tranAlert.show();
					}
				}
				break;
		}
	}

	/**
	 * Listener for the alert's button. sum selects the action, and 1, the only case here, just
	 * closes the shared tranAlert.
	 */
	private class DialogClick implements View.OnClickListener{
		private int sum;
		public DialogClick(int sum) {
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
