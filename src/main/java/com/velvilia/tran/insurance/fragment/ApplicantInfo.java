/*
 * Collects and validates a contact's name, ID number, mobile and optional email, then hands the
 * result back to the fragment tagged "PurchaseInsurance". Arguments read in init set the mode flag
 * and a prefilled model; onActivityCreated then sets the title, locks fields in mode 3 and fills
 * the inputs. On submit, checkForm reads and checks the inputs, stopping at the first failure with
 * an alert. On success the values are copied into the shared static model and sent back with the
 * flag before the back stack is popped.
 */
package com.velvilia.tran.insurance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.InsuranceContacts;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicantInfo extends Fragment implements OnClickListener {

	/* Fragment */
	private FragmentActivity activity;
	private View rootView;
	/**
	 * Mode switch used by onActivityCreated: 2 is the applicant form and 3 the owner form. Being
	 * static, a value read from one instance's arguments stays in force for a later instance
	 * created without arguments.
	 */
	private static int flag = 2;

	/* 弹出框 */
	private TranAlert tranAlert;

	private EditText name, sfzhm, mobile, email;
	private Button submitBut;
	private View blackBut;
	private TextView topText;

	/* 获取输入内容 */
	private static String nameText, sfzhmText, mobileText, emailText;

	/**
	 * Static, so it outlives this fragment; onActivityCreated creates an empty one when none was
	 * passed, so it is non-null by the time submit runs.
	 */
	private static InsuranceContacts infoModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.applicant_info, container, false);
		activity = getActivity();
		// Runs here so flag and infoModel are read from the arguments and the views are found
		// before onActivityCreated uses them.
		init();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// In mode 3 name and ID are read-only, so only mobile and email can be changed; any value
		// other than 2 or 3 keeps the layout's title.
		switch (flag) {
		case 2:
			topText.setText("完善投保人信息");
			break;
		case 3:
			topText.setText("完善车主信息");
			name.setEnabled(false);
			sfzhm.setEnabled(false);
			break;
		default:
			break;
		}

		if (infoModel != null) {
			/* 初始化详细资料 */
			name.setText(infoModel.getName());
			sfzhm.setText(infoModel.getSfzhm());
			mobile.setText(infoModel.getMobile());
			email.setText(infoModel.getEmail());
		} else {
			infoModel = new InsuranceContacts();
		}

		blackBut.setOnClickListener(this);
		submitBut.setOnClickListener(this);
	}

	private void init() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			flag = bundle.getInt("flag");
			infoModel = (InsuranceContacts) bundle.getSerializable("infoModel");
		}
		blackBut = rootView.findViewById(R.id.blackBut);
		tranAlert = new TranAlert(activity);
		topText = (TextView) rootView.findViewById(R.id.topText);
		submitBut = (Button) rootView.findViewById(R.id.submitBut);
		name = (EditText) rootView.findViewById(R.id.name);
		sfzhm = (EditText) rootView.findViewById(R.id.sfzhm);
		mobile = (EditText) rootView.findViewById(R.id.mobile);
		email = (EditText) rootView.findViewById(R.id.email);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			hideInput();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.popBackStack();
			break;
		case R.id.submitBut:
			hideInput();
			/* 表单校验 */
			if (checkForm()) {
				Bundle bundle = new Bundle();
				// The flag travels back with the model so the receiver can tell applicant data
				// from owner data.
				bundle.putInt("flag", flag);
				/* 获取页面值 */
				infoModel.setName(nameText);
				infoModel.setSfzhm(sfzhmText);
				infoModel.setMobile(mobileText);
				infoModel.setEmail(emailText);
				/* 将获取到的内容封装后回传给主界面 */
				bundle.putSerializable("infoModel", infoModel);
				// Relies on a fragment tagged "PurchaseInsurance" being registered with this
				// fragment manager.
				PurchaseInsurance purchaseInsurance = (PurchaseInsurance) getFragmentManager()
						.findFragmentByTag("PurchaseInsurance");
				purchaseInsurance.onSetdata(bundle);
				getFragmentManager().popBackStack();
			}
			break;
		default:
			break;
		}

	}

	/* 表单数据校验 */
	private boolean checkForm() {
		// Checks run in the order name, ID, mobile, email; the first failure shows a single alert
		// and leaves checkResult false.
		boolean checkResult = false;
		/* 获取输入内容 */
		nameText = name.getText().toString().trim();
		// Upper-casing turns a trailing x into X before the ID pattern is applied.
		sfzhmText = sfzhm.getText().toString().trim().toUpperCase();
		mobileText = mobile.getText().toString().trim();
		emailText = email.getText().toString().trim();
		if (checkNotEmpty(nameText)) {
			if (checkNotEmpty(sfzhmText)) {
				if (checkInsuredIdNo(sfzhmText)) {
					if (checkNotEmpty(mobileText)) {
						if (checkInsuredMobile(mobileText)) {
							if (checkNotEmpty(emailText)) {
								if (checkInsuredEmail(emailText)) {
									checkResult = true;
								} else {
									tranAlert.setTitle("系统提示");
									tranAlert.setMessage("您输入的邮箱地址有误。");
									tranAlert.setButton(
											"确定",
											new ApplicantInfo.DialogClick(
													DialogClick.CONFIRM));
									tranAlert.show();
								}
							} else {
								// An empty email is accepted; only a non-empty one must match the
								// email pattern.
								checkResult = true;
							}
						} else {
							tranAlert.setTitle("系统提示");
							tranAlert.setMessage("您输入的手机号码有误。");
							tranAlert.setButton("确定",
									new ApplicantInfo.DialogClick(DialogClick.CONFIRM));
							tranAlert.show();
						}
					} else {
						tranAlert.setTitle("系统提示");
						// The wording names the owner when flag is 3 and the applicant otherwise;
						// the same choice is made in the other "missing field" alerts.
						tranAlert.setMessage("请输入" + (flag == 3 ? "车主" : "投保人") + "手机号码。");
						tranAlert.setButton("确定",
								new ApplicantInfo.DialogClick(DialogClick.CONFIRM));
						tranAlert.show();
					}

				} else {
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("您输入的身份证号码有误。");
					tranAlert.setButton("确定",
							new ApplicantInfo.DialogClick(DialogClick.CONFIRM));
					tranAlert.show();
				}
			} else {
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("请输入" + (flag == 3 ? "车主" : "投保人") + "身份证号码。");
				tranAlert.setButton("确定",
						new ApplicantInfo.DialogClick(DialogClick.CONFIRM));
				tranAlert.show();
			}
		} else {
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入" + (flag == 3 ? "车主" : "投保人") + "姓名。");
			tranAlert.setButton("确定",
					new ApplicantInfo.DialogClick(DialogClick.CONFIRM));
			tranAlert.show();
		}
		return checkResult;
	}

	/* 模块单击事件 */
	private class DialogClick implements OnClickListener {
		private static final int CONFIRM = 0;// 确定

		/**
		 * Chooses the action in onClick; only CONFIRM, which just closes the alert, is handled.
		 */
		private int sum = -1;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View view) {
			switch (sum) {
			/* 确定 */
			case CONFIRM:
				tranAlert.dismiss();
				break;
			}
		}
	}

	/* 判断是否为空 */
	private boolean checkNotEmpty(String string) {

		// True means the string has content.
		return string != null && !"".equals(string) && string.length() > 0 ? true
				: false;
	}

	/* 判断身份证号是否正确 */
	private boolean checkInsuredIdNo(String idNo) {
		boolean checkResult = false;
		try {
			// Expects 18 characters: 6 digits starting 1–9, a 4-digit year starting 1–9, a 2-digit
			// month, a 2-digit day, 3 digits, then a digit or X (6+4+2+2+3+1 = 18).
			Pattern p = Pattern
					.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|(3[0-1]))\\d{3}(\\d|X|x)$");
			Matcher m = p.matcher(idNo);
			checkResult = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkResult;
	}

	/* 判断手机号码是否正确 */
	private boolean checkInsuredMobile(String mobile) {
		boolean checkResult = false;
		try {
			// 11 digits: 1, a digit from 3 to 9, then 9 digits, e.g. 13812345678.
			Pattern p = Pattern
					.compile("^1[3-9]\\d{9}$");
			Matcher m = p.matcher(mobile);
			checkResult = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkResult;
	}

	/* 判断邮箱是否正确 */
	private boolean checkInsuredEmail(String email) {
		boolean checkResult = false;
		try {
			Pattern p = Pattern
					.compile("^([-_]?[a-zA-Z0-9])*@([-_]?[a-zA-Z0-9])+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$");
			Matcher m = p.matcher(email);
			checkResult = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkResult;
	}

	/* 隐藏输入法 */
	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each input's window token is passed so the keyboard closes whichever field had focus.
		imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(sfzhm.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mobile.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
	}
}
