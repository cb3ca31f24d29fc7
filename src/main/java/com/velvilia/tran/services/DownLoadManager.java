/*
 * Downloads the file at path over HTTP into the external storage root, names it after the URL's
 * last path segment, and returns the File. The call blocks, so it has to run off the UI thread.
 * Progress goes to the optional ProgressDialog as bytes arrive.
 */
package com.velvilia.tran.services;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.os.Environment;

/**
 * 下载文件到外部存储根目录，下载过程中更新进度条
 */
public class DownLoadManager {

	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		try {
			// Any status other than 200 throws; the outer finally still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("下载失败：" + conn.getResponseCode());
			}
			int length = conn.getContentLength();
			// getContentLength returns -1 when the size is unknown, and then the dialog's max is
			// left unchanged.
			if (pd != null && length > 0) {
				pd.setMax(length);
			}
			// 文件名取地址最后一段（不含参数）
			String name = url.getPath();
			// A path of /files/app.apk gives app.apk. A path ending in / gives an empty name,
			// which falls back to update.apk.
			name = name.substring(name.lastIndexOf('/') + 1);
			if (name.length() == 0) {
				name = "update.apk";
			}
			File dir = Environment.getExternalStorageDirectory();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, name);
			InputStream in = conn.getInputStream();
			// An existing file with the same name is overwritten.
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				int total = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					total += len;
					if (pd != null) {
						pd.setProgress(total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
