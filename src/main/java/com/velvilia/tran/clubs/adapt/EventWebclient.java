/*
 * Routes link clicks inside an event WebView: mail and phone links open in an external viewer, one
 * list-page prefix stays in the same WebView, and every other link opens the EventDesc screen with
 * the address in its "url" extra. A Loding dialog shows from page start until the page finishes or
 * fails.
 */
package com.velvilia.tran.clubs.adapt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvilia.tran.clubs.EventDesc;
import com.velvilia.tran.controls.Loding;

public class EventWebclient extends WebViewClient {
	private FragmentActivity activity;
	private Loding loding;

	public EventWebclient(FragmentActivity activity) {
		this.activity = activity;
		loding = new Loding(activity);
	}

	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		if (url.startsWith("mailto:") || url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} else if(url.startsWith("http://cms.portal.example/m/list.html")){
			webview.loadUrl(url);
		}else{
			Intent intent=new Intent(activity,EventDesc.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}

		// Returning true tells the WebView not to load the link itself, so the list-page branch
		// has to call loadUrl explicitly.
		return true;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		loding.setMessage("正在加载.请稍后..");
		loding.show();
	}

	public void onPageFinished(WebView view, String url) {
		loding.dismiss();
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		loding.dismiss();
	}

}
