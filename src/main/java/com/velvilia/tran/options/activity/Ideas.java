/*
 * Lets the signed-in user type feedback and submit it to a web service, reporting the outcome on
 * screen. A tap on the send button checks connectivity and non-blank input, shows a spinner, and
 * URL-encodes the user name and text into fields. It then starts a worker thread that sends them
 * in an HTTP GET and turns the response into a Message whose what is 1 for failure or 2 for
 * success. The handler dismisses the spinner and shows a toast or a confirmation dialog. The back
 * image, the back key and the dialog's OK button all leave through BlackService.blackMain().
 */
package com.velvilia.tran.options.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.welcome.service.BlackService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 意见反馈界面
 * 
 */
public class Ideas extends Activity implements Constants {

	Button btnflagSaveButton;
	EditText txtFlag;
	String content;
	/**
	 * Both encoded values are written on the UI thread just before the worker thread starts, and
	 * that thread reads them when it builds the URL.
	 */
	String encodedName = null;
	String encodedContent = null;
	/**
	 * A new dialog is created on each send, and the handler dismisses it once the result arrives.
	 */
	public ProgressDialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sz_ideas);

		// 自定义字体
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/RTW.OTF");
		TextView tv = (TextView) findViewById(R.id.topTextView);// 得到TextView;
		tv.setTypeface(typeface);// 把字体文件给TextView
		// 自定义字体结束

		txtFlag = (EditText) findViewById(R.id.txtFlag);
		txtFlag.requestFocus();

		btnflagSaveButton = (Button) findViewById(R.id.fasong);

		// 发送按钮
		btnflagSaveButton.setOnClickListener(new View.OnClickListener() {

			// the signed-in user of the live store (FlagDAO's old tran.db user table is never written)
			String name = new UserService(Ideas.this).getUser().getUsername();

			public void onClick(View v) {

				// The text is read at click time, so whatever is in the box when the button is
				// tapped gets sent.
				content = txtFlag.getText().toString();

				if (networkStatus()==true) {
					
					// Because of trim(), input of only spaces or line breaks counts as empty: it
					// gets the prompt toast and no request is sent.
					if ("".equals(content.trim())) {
						Toast.makeText(Ideas.this, "请输入意见或建议！",
								Toast.LENGTH_LONG).show();
					} else {
						pBar = new ProgressDialog(Ideas.this);
						pBar.setMessage("请稍候...");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pBar.show();
						pBar.setCanceledOnTouchOutside(false);

						try {
							// 汉字转码

							encodedName = URLEncoder.encode(name, "utf-8");
							// UTF-8 URL-encoding lets Chinese text and reserved characters travel
							// in the query string; for example, a space becomes "+" and "&"
							// becomes "%26", so the text cannot split into extra parameters.
							encodedContent = URLEncoder.encode(content, "utf-8");

						} catch (UnsupportedEncodingException e2) {
							e2.printStackTrace();
						}

						// 发送线程开始
						new Thread() {

							@Override
							public void run() {
								// Each path below sets what to 1 (failure) or 2 (success), and
								// handleMessage switches on that value.
								Message msg = new Message();
								try {
									String url = "http://cms.service.example/news_addAdnewsForPlat.action?news.adnewstypeid=40&news.adnewscontant="
											+ encodedContent
											+ "&news.adnewsname=" + encodedName
											+ "&news.isdelete=1";
									HttpGet get = new HttpGet(url);
									DefaultHttpClient client = new DefaultHttpClient();
									try {
									HttpResponse response = client
											.execute(get);
									if (response.getStatusLine()
											.getStatusCode() == 200) {
										// Success needs both status 200 and a non-empty body; a
										// 200 with an empty body is reported as failure.
										if (!"".equals(EntityUtils
												.toString(response.getEntity()))) {
											msg.what = 2;
										}else{
											msg.what = 1;
										}

									} else {
										msg.what = 1;
									}
									} finally {
										// The finally block shuts the connection manager down
										// whether execute returns or throws.
										client.getConnectionManager().shutdown();
									}
								} catch (ClientProtocolException e) {
									msg.what = 1;
									e.printStackTrace();
								} catch (IOException e) {
									msg.what = 1;
									e.printStackTrace();
								}
								super.run();
								// The result is handed to the handler so the UI changes run on the
								// main thread, not on this worker thread.
								handler.sendMessage(msg);
							};
						}.start();
					}

				} else {
					
					Toast.makeText(Ideas.this, "请检查您的网络！",
							Toast.LENGTH_LONG).show();
					
				}

			}
		});

		// 返回按钮监听
		ImageView back = (ImageView) findViewById(R.id.backhead);
		// The back image does the same as the hardware back key in onKeyDown.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 杀activity
				BlackService blackService = new BlackService(Ideas.this);
				blackService.blackMain();

			}
		});

	}

	// 返回按钮 杀activity
	/* 捕捉返回键事件,并处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the navigation comes only from BlackService and
		// not from Activity's default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			BlackService blackService = new BlackService(Ideas.this);
			blackService.blackMain();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 网络判断网络
	public boolean networkStatus() {
		boolean netstatus = false;
		// 获得网络连接服务
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so that case counts as
		// offline.
		if (info != null && info.isConnected()) {
			netstatus = true;
		} else {
			netstatus = false;
		}
		return netstatus;
	}

	/**
	 * The handler is built while the activity is constructed on the main thread, so it is bound to
	 * the main looper and handleMessage can touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The spinner is dismissed before the switch, so it closes for every outcome,
			// including an unexpected what value.
			pBar.dismiss();

			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "对不起，信息提交失败，请稍后再试！", Toast.LENGTH_LONG)
				.show();
				break;
			case 2:
				
				LinearLayout layout = new LinearLayout(Ideas.this);
				
				TextView tv = new TextView(Ideas.this);
				tv.setTextSize(21);
				tv.setText("意见提交成功，谢谢您的支持!");
				
				LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				pm.setMargins(1, 30, 1, 30);
				layout.addView(tv, pm);
				layout.setGravity(Gravity.CENTER);

				// setCancelable(false) means only the OK button closes the dialog, and that button
				// leaves the screen through BlackService.
				new AlertDialog.Builder(Ideas.this)
				.setView(layout)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										BlackService blackService = new BlackService(
												Ideas.this);
										blackService.blackMain();

									}
								}).setCancelable(false).show();
				break;

			default:
				break;
			}

		};
	};

}
