/*
 * Checks in the background whether the server offers a newer build and, if so, opens CheckActivity
 * with the release notes. check() starts the gengxin runnable, which requires an active network.
 * It fetches the remote version on one thread and reads the local versionCode. Only when the
 * remote number is larger does it fetch the notes on another thread. Results pass between threads
 * through the newV and cont fields, each read after a join with a 3-second limit.
 */
package com.velvilia.tran.options.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvilia.tran.R;
import com.velvilia.tran.options.activity.CheckActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.InputSource;

public class CheckUpdate {
	
	SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	String ver = "?ver=" + df.format(new Date());
	private String newV, cont;
	private long mExitTime;
	private Context context;


	public CheckUpdate(Context context) {
		this.context = context;
	}

	public void check() {
		Thread new_ver = new Thread(new gengxin());
		new_ver.start();
	}

	/**
	 * Opens an HTTP connection and gives its stream to SAXGetVersionService.pullCout. Exceptions
	 * at each stage are printed rather than thrown, and null is returned when parsing fails.
	 */
	public String getCont(String resourceUrl) {
		String content = null;
		URL url = null;
		try {
			url = new URL(resourceUrl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		HttpURLConnection httpUrl = null;
		InputStream ism = null;
		try {
			httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.connect();
			ism = httpUrl.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			content = SAXGetVersionService.pullCout(ism);
			ism.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUrl.disconnect();
		return content;
	}

	// 获取服务器代码
	public String getVersionxml(String resourceUrl) {
		String version = null;
		URL url = null;
		try {
			url = new URL(resourceUrl);

			InputStream stream = url.openStream();
			try {
				InputSource is = new InputSource(stream);
				is.setEncoding("UTF-8");
				version = SAXGetVersionService.readRssXml(is);
			} finally {
				stream.close();
			}
		} catch (MalformedURLException e1) {
			return version;
		} catch (Exception e) {
		}

		return version;
	}


	class getNew implements Runnable {
		@Override
		public void run() {
			newV = getVersionxml("http://updates.example/"
					+ context.getResources().getString(R.string.xmlweb));
		}
	}

	class getCont implements Runnable {
		@Override
		public void run() {
			cont = getCont("http://updates.example/"
					+ context.getResources().getString(R.string.xmlcont));
		}
	}

	/**
	 * Fetches the remote version on a separate thread and reads the installed versionCode while
	 * that fetch runs.
	 */
	class gengxin implements Runnable {
		@Override
		public void run() {
			if (networkStatus(context)) {
				Thread xml = new Thread(new getNew());
				xml.start();
				int nowV = getCode(context);
				try {
					// Waits at most 3 seconds. If the fetch is still running, newV is still null
					// and no update is offered.
					xml.join(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (newV != null && nowV != 0) {
					// The remote value is trimmed and parsed as a double before comparing. For
					// example, "12" against an installed code of 11 opens the update screen, while
					// "11" does not.
					if (Double.parseDouble(newV.trim()) > nowV) {
						Thread xml1 = new Thread(new getCont());
						xml1.start();
						try {
							xml1.join(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The activity is started from the application context, which is not an
						// activity, so FLAG_ACTIVITY_NEW_TASK is required.
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context.getApplicationContext(),
								CheckActivity.class);
						// cont is null here if the notes fetch failed or took longer than the
						// 3-second join.
						intent.putExtra("cont", cont);
						context.getApplicationContext().startActivity(intent);
					}

				}
			}
		}
	}

	/**
	 * Returns 0 when the package lookup fails, and that 0 stops the update check in gengxin.
	 */
	private int getCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context
					.getApplicationContext().getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Returns true only when there is an active network and it reports being connected.
	 */
	public boolean networkStatus(Context context) {
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info != null && info.isConnected()) {
			flag = true;
		}
		return flag;
	}
}
