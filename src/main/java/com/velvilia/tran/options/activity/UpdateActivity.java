/*
 * Shows available update notes and downloads and installs a new APK on request. onCreate builds
 * the download URL and starts a worker thread that fetches the update notes. That thread hands the
 * result to the main-thread handler through message 0. The update button starts a second worker
 * that downloads the file behind a progress dialog and launches the system installer. On a
 * download failure, message 1 shows a toast and closes the screen.
 */
package com.velvilia.tran.options.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.options.service.SAXGetVersionService;
import com.velvilia.tran.services.DownLoadManager;
import com.velvilia.tran.util.Constants;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.InputSource;

public class UpdateActivity extends Activity implements Constants {
	public ProgressDialog pBar;

	private String fileEx = "";
	SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * A timestamp query suffix in yyyyMMddHHmmss form, fixed once when the activity is created, so
	 * each screen visit requests a distinct URL.
	 */
	String ver = "?ver=" + df.format(new Date());
	private String strURL = "";
	private String strURL1, nowV, newV,cont,versionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_update);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/RTW.OTF");
		TextView tv = (TextView) findViewById(R.id.topTextView);
		tv.setTypeface(typeface);
		strURL1 = "http://updates.example/" + getResources().getString(R.string.updateweb);
		// The download URL is the server base plus the updateweb string, then ".apk", then the
		// timestamp query suffix.
		strURL = strURL1 + ".apk" + ver;
		Thread xml = new Thread(new getCont());
		xml.start();
		Button update = (Button) this.findViewById(R.id.supdate);
		update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downLoadApk();
			}
		});
		ImageView backhead = (ImageView) findViewById(R.id.backhead);
		backhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateActivity.this.finish();
				UpdateActivity.this
						.overridePendingTransition(R.anim.in, R.anim.out);
			}
		});
	}



	/**
	 * Opens the URL, reads it as UTF-8 and passes it to SAXGetVersionService.readRssXml. Any
	 * failure, including a malformed URL that leaves url null, is caught and printed, and null is
	 * returned.
	 */
	public String getVersionxml(String resourceUrl) {
		String version = null;
		URL url = null;
		try {
			url = new URL(resourceUrl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		try {

			InputSource it = new InputSource(url.openStream());
			it.setEncoding("UTF-8");
			version = SAXGetVersionService.readRssXml(it);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Runs off the main thread because it does network I/O. It stores the result in cont and then
	 * posts message 0 so that only the handler touches views.
	 */
	class getCont implements Runnable {
		@Override
		public void run() {
			cont = getVersionxml("http://updates.example/"
					+ getResources().getString(R.string.xmlcont));
			handler.sendEmptyMessage(0);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				TextView newTV = (TextView) findViewById(R.id.newV);
				// Converts each literal two-character backslash-n in the fetched text into a real
				// line break. A null result clears the text instead of showing the heading.
				newTV.setText(cont != null ? "更新内容：" + "\n"+ cont.toString().replace("\\n", "\n"): "");
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "下载新版本失败",
						Toast.LENGTH_LONG).show();
				UpdateActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	protected void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download runs on its own thread. The progress dialog is passed in so the download
		// code can work with it.
		new Thread() {
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(strURL, pd);
					// Waits one second after the download returns before launching the installer.
					sleep(1000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Asks the system to view the file as an Android package archive, which opens the installer.
	 * FLAG_ACTIVITY_NEW_TASK allows it to be started from the download thread's call.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
