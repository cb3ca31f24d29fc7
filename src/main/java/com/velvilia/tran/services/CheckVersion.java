/*
 * Checks a server for a newer app build on a background thread and offers to download and install
 * it. doInBackground posts a timestamp to the version URL. onPostExecute parses the returned XML
 * with SaxService and compares its versionCode with the installed one, and the dialog's "立即更新"
 * button starts downLoadApk. The download runs on a plain Thread, checks that the fetched APK has
 * this app's package name and signatures, then launches the package installer and finishes the
 * activity. With the two-argument constructor, a progress box is shown, and the Handler receives
 * what=0 when no update is needed and what=1 when the download fails.
 */
package com.velvilia.tran.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.util.HttpClienUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckVersion extends AsyncTask<String, Integer, String> {
	private FragmentActivity activity;
	/**
	 * 等待框
	 */
	private Loding loding;
	/**
	 * 提示弹出框
	 */
	private TranDialog tranDialog;
	/**
	 * 结果通知
	 */
	private Handler handler;
	
	/**
	 * 格式化日期时间
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	/**
	 * 是否显示进度条
	 */
	private boolean isLoding = false;

	/**
	 * @param activity
	 */
	public CheckVersion(FragmentActivity activity) {
		// This constructor leaves loding and handler null. Because isLoding is false, none of the
		// code that uses them runs.
		this.activity = activity;
		tranDialog = new TranDialog(activity);
		isLoding = false;
	}

	/**
	 * @param activity
	 * @param handler
	 */
	public CheckVersion(FragmentActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		loding = new Loding(activity);
		tranDialog = new TranDialog(activity);
		isLoding = true;
	}

	@Override
	protected void onPreExecute() {
		if (isLoding) {
			loding.setMessage("检查更新.请稍后..");
			loding.setCanceledOnTouchOutside(false);
			loding.setCancelable(false);
			loding.show();
		}

	}

	@Override
	protected String doInBackground(String... strings) {
		String URL = "http://api.example/androidapk/android_version.xml";

		HttpClienUtil httpClien = new HttpClienUtil(2, 2);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// datatime carries the current time formatted as yyyyMMddHHmmss, so each request sends a
		// different value.
		params.add(new BasicNameValuePair("datatime", dateFormat
				.format(new Date())));
		return httpClien.doPost(URL, params);
	}

	@Override
	protected void onPostExecute(String data) {
		if (isLoding) {
			loding.dismiss();
		}

		// A null or blank response, or XML without a version element, ends silently with no dialog
		// and no Handler message.
		if (data != null && !"".equals(data.trim())) {

			List<Map<String, String>> list = SaxService.ReadXML(data, "version");

			if (list != null && list.size() > 0) {
				Map<String, String> map = list.get(0);
				// 检测版本
				int oldversioncode = getOldversion(activity);
				// For example, a server versionCode of 12 against an installed 11 shows the update
				// dialog. A server value of 11 against 11 only sends what=0, and only when a
				// Handler was given.
				int versioncode = Integer.parseInt(map.get("versionCode"));
				if (versioncode > oldversioncode) {
					tranDialog.setTitle("发现新版本" + map.get("versionName"));
					tranDialog.setMessage(map.get("versionContent"));

					tranDialog.setButton("稍后再说", new DialogClick(1));
					tranDialog.setButton2("立即更新", new DialogClick(2));
					tranDialog.show();
				} else {
					if (isLoding) {
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
					}
				}

			}

		}
	}

	/**
	 * 取出旧版本
	 * 
	 * @param context
	 * @return
	 */
	private static int getOldversion(Context context) {
		// Stays 0 when the package lookup fails, so any positive server code then counts as newer.
		int code = 0;
		try {
			// 获取程序包管理器
			PackageManager pm = context.getPackageManager();
			// 得到指定程序的包信息
			PackageInfo pinfo = pm.getPackageInfo(context
					.getApplicationContext().getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			code = pinfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}
		return code;

	}

	protected void downLoadApk() {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread() {
			public void run() {

				String URL = "http://api.example/androidapk/tran.apk?datatime="
						+ dateFormat.format(new Date());
				try {
					File file = DownLoadManager.getFileFromServer(URL,
							progressDialog);
					// A file that fails the signature check is treated like any other download
					// error: the dialog is dismissed and what=1 is sent.
					if (!isSignedAsThisApp(file)) {
						throw new Exception("apk signature mismatch");
					}
					sleep(1000);
					installApk(file);
					progressDialog.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					progressDialog.dismiss();
					if (isLoding) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
					e.printStackTrace();
				}
			}

		}.start();
	}

	private boolean isSignedAsThisApp(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = activity.getPackageManager();
		String packageName = activity.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// Requires the archive to parse, to declare the same package name and to carry at least
		// one signature.
		if (archive == null || !packageName.equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// The signatures are compared as sets, so their order does not matter, but the
			// installed and downloaded sets must be identical; for example, one extra signer in
			// the archive gives false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// The calling activity is finished right after the installer is started.
		activity.startActivity(intent);
		activity.finish();
	}

	private class DialogClick implements View.OnClickListener {
		/**
		 * A value of 1 dismisses the dialog, and 2 dismisses it and starts the download. Any other
		 * value does nothing.
		 */
		private int sum;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View view) {
			switch (sum) {
			case 1:// 关闭
				tranDialog.dismiss();
				break;
			case 2:// 更新
				tranDialog.dismiss();
				downLoadApk();
				break;
			}
		}

	}

}
