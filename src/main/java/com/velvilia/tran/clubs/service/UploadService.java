package com.velvilia.tran.clubs.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONObject;

public class UploadService {

	/**
	 * Message.what codes sent to the caller's Handler.
	 */
	private static final int UPLOADFILEFAULSE = 1;
	private static final int UPLOADFILESUCCESS = 0;

	private static final String chyy = "chyy";

	private String flag;

	/**
	 * Returns at once with an empty string; the Future from submit is discarded, so the GET's
	 * result never reaches the caller.
	 */
	public String uploadFiles() {
		String message = "";

		ExecutorService fixedThreadPool = Executors.newFixedThreadPool(Runtime
				.getRuntime().availableProcessors());
		fixedThreadPool.submit(new ClubsThread(
				"http://upload.example/upload_fileUpload.action",
				"upload.example"));
		// shutdown stops new submissions but lets the task already submitted finish.
		fixedThreadPool.shutdown();
		
		return message;
	}
	
	/**
	 * Returns before the upload completes, since post is asynchronous; the real result arrives
	 * later at the handler.
	 */
	public String uploadFile(final File file,String project,String fileType,Context context, final Handler handler) {
		
		Log.i(chyy, "upload file start........");

		try {
			final AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			params.put("upload", file);
	
			params.put("project", project);
			params.put("fileType", fileType);

			// Allows at most 3 connections at once on this client.
			client.setMaxConnections(3);

			client.getTimeout();
			// 3000 ms connection and socket timeouts set on the underlying HttpClient, so a
			// stalled upload fails after about three seconds of waiting.
			client.getHttpClient().getParams()
					.setParameter("http.connection.timeout", 3000);
			client.getHttpClient().getParams()
					.setParameter("http.socket.timeout", 3000);

			client.post(context,"http://upload.example/upload_fileUpload.action", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();

						}

						// JSON failure path: always sends what 0 with an empty url.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {

							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i(chyy, "上传图片失败>>>》》》111" +
									"，statusCode:" + statusCode);

							
							Message me = new Message();


							me.what = 0;
							Bundle data = new Bundle();
							data.putString("url", "");
							me.setData(data);
							handler.sendMessage(me);

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							
							Message me = new Message();
							me.what = UPLOADFILESUCCESS;
							
							
							Bundle data = new Bundle();
							if (response.toString().indexOf("http://") > -1) {
								data.putString("url", response.toString());
							} else {
								data.putString("url", "");
							}
							me.setData(data);

							handler.sendMessage(me);

						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after success or failure and clears any basic auth on the
							// client.
							client.clearBasicAuth();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							Message me = new Message();
							me.what = 0;
							Bundle data = new Bundle();
							if (responseString.toString().indexOf("http://") > -1) {
								data.putString("url",
										responseString.toString());
							} else {
								data.putString("url", "");
							}
							me.setData(data);
							handler.sendMessage(me);
						}

					});
		} catch (Exception e) {
			// Covers exceptions thrown while the request is built. The message carries no Bundle,
			// so the handler finds no "url" here.
			Message me = new Message();
			me.what = UPLOADFILEFAULSE;
			handler.sendMessage(me);
			return "save fault";
		}

		return flag;
	}
}
