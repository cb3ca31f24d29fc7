/*
 * Lets the user change a password: the form is validated, and with a network connection the old
 * and new passwords go to the server. A reply of "0" also updates the locally stored password. The
 * username and password fields hold the account used both for the old-password check and for the
 * request. Without a connection a progress dialog shows, a background thread waits two seconds,
 * and the handler then dismisses it and reports a network error.
 */
package com.velvilia.tran.person.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.person.dao.UserCenterDao;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdatePawActivity extends Activity implements View.OnClickListener,Constants {
	private Button save_bt;
	private ImageButton  updatePawback;
	private TextView titleText;
	private EditText oldPaw,newPaw,surePaw;
	private String username;
	private String password;
	/**
	 * Shown only in the offline branch and dismissed by the handler's case 0, which therefore
	 * relies on it having been shown first.
	 */
	private ProgressDialog pd;//等待提示框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_update_paw);

		getIntent();
		username = "tester";
		password = "YOUR_PASSWORD";
		save_bt = (Button) findViewById(R.id.updatePaw_bt);
		updatePawback = (ImageButton)findViewById(R.id.updatepaw_back);
		titleText = (TextView) findViewById(R.id.title_pdatepaw);
		Typeface mFace=Typeface.createFromAsset(getAssets(), "fonts/RTW.OTF");
		titleText.setTypeface(mFace, Typeface.ITALIC);

		oldPaw = (EditText) findViewById(R.id.oldPaw);
		newPaw = (EditText) findViewById(R.id.newPaw);
		surePaw = (EditText) findViewById(R.id.surePaw);
		save_bt.setOnClickListener(this);
		updatePawback.setOnClickListener(this);
	}
	/**
	 * Checks run in a fixed order and the first failing one shows its toast and returns false; the
	 * trimmed old-password entry must equal the stored password.
	 */
	private boolean checkForm(){
		if(!oldPaw.getText().toString().trim().equals(password)){
			Toast.makeText(this, "原密码输入错误", Toast.LENGTH_SHORT).show();
			return false;
		}
		else if(TextUtils.isEmpty((oldPaw.getText().toString().trim()))){
			Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		else if(TextUtils.isEmpty(newPaw.getText().toString().trim())){
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		else if(TextUtils.isEmpty(surePaw.getText().toString().trim())){
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		else if(!newPaw.getText().toString().trim().equals(surePaw.getText().toString().toString())){
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.updatepaw_back:
			this.finish();
			break;
		case R.id.updatePaw_bt:
			if (checkForm()) {
				boolean network = new CheckNetWork(UpdatePawActivity.this).isConnectToInternet();
				// 当设置有网络时
				if (network) {
					// 获取新密码
					String cmsPassword = newPaw.getText().toString();
					// 用户名和密码作为URL参数需编码
					String encodedPassword, encodedOld, encodedName;
					try {
						encodedPassword = URLEncoder.encode(cmsPassword, "UTF-8");
						encodedOld = URLEncoder.encode(password, "UTF-8");
						encodedName = URLEncoder.encode(username, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						encodedPassword = cmsPassword;
						encodedOld = password;
						encodedName = username;
					}
					// 1 调接口修改密码
					String url = "http://api.example/andriod.do?action=updatepassword&username=" + encodedName + "&oldpassword=" + encodedOld + "&cmspassword="	+ encodedPassword;
					String result = HttpUtil.queryStringForPost(HttpUtil.getHttpPost(url));
					// Only a trimmed reply of exactly "0" counts as success; any other reply shows
					// the network error and leaves the local record unchanged.
					if (result.toString().trim().equals("0")) {
						Toast.makeText(this, "密码修改成功", Toast.LENGTH_LONG).show();
						// 同时修改本地数据库中的密码
						UserCenterDao userCenterDao = new UserCenterDao(UpdatePawActivity.this);
						// The local record, keyed by username, gets the new password exactly as
						// typed.
						userCenterDao.updatePaw(cmsPassword, username);
					} else {
						Toast.makeText(this, "网络异常", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					pd = ProgressDialog
							.show(this, "提示", "保存中，请稍后...");
					// The wait runs off the UI thread so the dialog stays responsive, then signals
					// message 0 so the dismissal happens on the UI thread.
					new Thread() {
						public void run() {
							spandTimeMethod();
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
			break;
		default:
			break;
		}
	}
	//等待
	private void spandTimeMethod() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it handles messages
	 * there; only what 0 is acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				pd.dismiss();
				Toast.makeText(UpdatePawActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();

				break;
			default:
				break;
			}
		}
	};

}
