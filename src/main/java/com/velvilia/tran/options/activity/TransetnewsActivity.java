/*
 * Settings screen that shows the stored city, opens the sub-screens, checks for a newer app
 * version and logs the user out. For the version check, a getNew worker thread fetches an XML
 * file, parses it with SAXGetVersionService and stores the result in the field newV. The UI thread
 * waits up to four seconds for that thread, then compares newV with the installed versionCode and
 * opens UpdateActivity when the server's number is higher. Logout is confirmed in a dialog, then
 * stops Baidu push, records the unbound state and calls quxiao, which tells the server the
 * username on a background thread. The back image and the back key both leave through
 * BlackService.
 */
package com.velvilia.tran.options.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.Utils;
import com.velvilia.tran.R;
import com.velvilia.tran.options.dao.FlagDAO;
import com.velvilia.tran.options.service.SAXGetVersionService;
import com.velvilia.tran.user.fragment.AboutTran;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.welcome.service.BlackService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;

/**
 * 系统设置界面
 * 
 */
public class TransetnewsActivity extends Activity implements Constants {

	/**
	 * Written by the getNew thread and read on the UI thread after join; it stays null if the
	 * fetch or parse fails.
	 */
	String newV;
	/**
	 * Set on the UI thread in quxiao before the logout thread reads it.
	 */
	String username;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_transet);

		// 自定义字体
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/RTW.OTF");
		TextView tv1 = (TextView) findViewById(R.id.topTextView);// 得到TextView;
		tv1.setTypeface(typeface);// 把字体文件给TextView
		// 自定义字体结束

		FlagDAO flagDAO = new FlagDAO(this);
		// An empty city name leaves the text view with the text from its layout.
		String cityName = flagDAO.find();

		TextView tv = (TextView) findViewById(R.id.citysets);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.set1);

		// 获取设置的城市名称并显示出来
		if (!"".equals(cityName)) {
			tv.setText(cityName);
		}
		// 添加城市
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TransetnewsActivity.this,
						CitysetActivity1.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an instance of the city screen already in the task
				// is reused, and the activities above it are cleared.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});

		// 推送设置按钮监听
		RelativeLayout r2 = (RelativeLayout) findViewById(R.id.cet2);
		r2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TransetnewsActivity.this, Tuisong.class));
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		// 分享按钮监听
		RelativeLayout r5 = (RelativeLayout) findViewById(R.id.cet5);
		r5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TransetnewsActivity.this,
						Shareapp.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		// 版本更新按钮监听
		RelativeLayout r6 = (RelativeLayout) findViewById(R.id.cet6);
		r6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (networkStatus() == true) {

					Thread t1 = new Thread(new getNew());
					t1.start();
					try {
						// join(4000) blocks the UI thread for up to four seconds; if the fetch is
						// still running, the comparison below uses whatever newV holds at that
						// moment.
						t1.join(4000);// 设置主线程等待时间
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					int nowV = getCode();

					// A missing server version, or a versionCode of 0 from a failed lookup, is
					// reported as up to date. Otherwise the server string is parsed as a double:
					// for example, "12" against installed 11 gives 12.0 > 11, which opens the
					// update screen, while "11.0" against 11 is reported as latest.
					if (newV == null || nowV == 0) {
						Toast.makeText(TransetnewsActivity.this, "当前版本为最新版本", Toast.LENGTH_LONG)
								.show();
					} else if (Double.parseDouble(newV.trim()) <= nowV) {
						Toast.makeText(TransetnewsActivity.this, "当前版本为最新版本", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(TransetnewsActivity.this, "检测到新版本", Toast.LENGTH_LONG)
								.show();

						Intent intent = new Intent(TransetnewsActivity.this,
								UpdateActivity.class);
						Bundle bu = new Bundle();
						// UpdateActivity receives the server version under the key "newV".
						bu.putCharSequence("newV", newV);
						intent.putExtras(bu);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}

				} else {

					Toast.makeText(TransetnewsActivity.this, "网络异常", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		// 条款按钮监听
		RelativeLayout r7 = (RelativeLayout) findViewById(R.id.cet7);
		r7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(TransetnewsActivity.this,
						Xieyijsy.class));
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});

		// 返佣条款监听
		RelativeLayout r8 = (RelativeLayout) findViewById(R.id.cet8);
		r8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TransetnewsActivity.this,
						Xieyicl.class));
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		// 关于按钮监听
		RelativeLayout r9 = (RelativeLayout) findViewById(R.id.cet9);
		r9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(TransetnewsActivity.this,
						AboutTran.class));
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		// 注销按钮监听
		Button zhuxiao = (Button) findViewById(R.id.zhuxiao);
		zhuxiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new AlertDialog.Builder(TransetnewsActivity.this)
						.setTitle("提示")
						.setMessage("您确定要退出登陆吗！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									// The steps run in order: stop Baidu push, store the unbound
									// flag, then notify the server through quxiao.
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// 关闭百度推送
										PushManager
												.stopWork(getApplicationContext());

										// 百度推送系统关闭后保存值
										Utils.setBind(getApplicationContext(),
												false);

										// 通知服务器注销
										quxiao();

									}

								}).setNegativeButton("取消", null).show();
			}
		});

		// 返回按钮监听
		ImageView back = (ImageView) findViewById(R.id.backhead);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BlackService blackService = new BlackService(
						TransetnewsActivity.this);
				blackService.blackMain();
			}
		});

	}

	// 保存值，注销按钮函数
	private void quxiao() {

		FlagDAO flagDAO = new FlagDAO(this);
		// The username is read from FlagDAO on the UI thread, and the worker thread builds its URL
		// from this field.
		username = flagDAO.findname();

		new Thread() {
			@Override
			public void run() {
				try {
					String url = "http://api.service.example/andriod.do?action=updatebdinf&username=" + username;

					HttpGet get = new HttpGet(url);
					HttpResponse response = new DefaultHttpClient()
							.execute(get);

					// The body is read only on status 200 and its contents are not used; the
					// thread sends nothing back to the UI either way.
					if (response.getStatusLine().getStatusCode() == 200) {
						EntityUtils.toString(response.getEntity());

					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.run();
			}

		}.start();

	}

	/**
	 * Runs on the worker thread started by the version button and stores its result in the shared
	 * field newV.
	 */
	class getNew implements Runnable {
		@Override
		public void run() {

			// The address is the base host plus the path held in the string resource xmlweb.
			newV = getVersionxml("http://api.service.example/"
					+ getResources().getString(R.string.xmlweb));
		}
	}

	// 解析XML，获取最新版本
	public String getVersionxml(String resourceUrl) {

		String version = null;
		URL url = null;
		try {

			// If the URL is malformed, url stays null, and openStream below throws; the catch-all
			// then leaves version as null.
			url = new URL(resourceUrl);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			InputSource is = new InputSource(url.openStream());
			// The encoding is fixed to UTF-8 for the SAX parse rather than taken from the XML
			// declaration.
			is.setEncoding("UTF-8");
			version = SAXGetVersionService.readRssXml(is);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null on any failure, which the caller treats as "already latest".
		return version;
	}

	// 网络判断网络
	public boolean networkStatus() {
		boolean netstatus = false;
		// 获得网络连接服务
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			netstatus = true;
		} else {
			netstatus = false;
		}
		return netstatus;
	}

	// 获取版本号
	private int getCode() {
		// Stays 0 when the package lookup fails, and the version check treats 0 as up to date.
		int versionCode = 0;
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getApplicationContext()
					.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	// 返回按钮 杀activity
	// 捕捉返回键事件,并处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through BlackService, as the back image does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			BlackService blackService = new BlackService(
					TransetnewsActivity.this);
			blackService.blackMain();

		}
		// Returns false for every key without calling super.onKeyDown, so no key gets Activity's
		// own onKeyDown handling, unlike Ideas, which passes other keys on.
		return false;
	}

}
