/*
 * Shows the page named by the launching intent's "url" extra in a WebView, with a header title
 * taken from the "title" extra and a progress bar that hides when loading ends. Links followed
 * inside the page load in the same WebView. The back key walks the page history before closing the
 * activity, while the header's back button closes it at once.
 */
package com.velvilia.tran.clubs;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.Constants;

public class ShowLinkUrlActivity extends Activity implements Constants,View.OnClickListener {
	
	private WebView webView;
	private ProgressBar progressBar;
	private Animation animation;
	private String url = null;
	private TextView titleText;
	private ImageButton link_show_back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cb_clubs_show_linkurl);
		init();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle.containsKey("url")) {
			url = bundle.getString("url");
		}
		// Titles over 10 characters are cut to their first 10 plus "...", so a 15-character title
		// shows its first 10 characters followed by "...". A missing or empty title shows the
		// fixed placeholder text.
		if (bundle.getString("title") != null && !"".equals(bundle.getString("title"))) {
			String titleStr = bundle.getString("title");
			if(titleStr.length()>10){
				titleText.setText(titleStr.substring(0, 10)+"...");
			}else{
				titleText.setText(titleStr);
			}
		} else {
			titleText.setText("无标题");
		}
		

		webView.getSettings().setJavaScriptEnabled(true);// 可用JS
		webView.getSettings().setSupportZoom(true);// 设置缩放
		webView.getSettings().setBuiltInZoomControls(true);// 显示放大缩小按钮
		// 加载需要显示的网页
		webView.loadUrl(url);
		// 设置Web视图
		webView.setWebChromeClient(new WebChromeClient() {
			// Below 100 the bar is shown and advanced. At 100 it is filled, the R.anim.animation
			// animation starts and the bar is set invisible.
			public void onProgressChanged(WebView view, int newProgress) {// 载入进度改变而触发
				progressBar.setMax(100);
				if (newProgress < 100) {
					if (progressBar.getVisibility() != View.VISIBLE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(100);
					animation = AnimationUtils.loadAnimation(ShowLinkUrlActivity.this, R.anim.animation);
					progressBar.startAnimation(animation);
					progressBar.setVisibility(View.INVISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		// Web视图
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void init() {
		webView = (WebView) this.findViewById(R.id.wview);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		titleText = (TextView) this.findViewById(R.id.link_title_text);
		// The italic title font is loaded from the app's assets each time the activity is created.
		Typeface typeFace =Typeface.createFromAsset(getAssets(), "fonts/RTW.OTF");
		titleText.setTypeface(typeFace, Typeface.ITALIC);
		link_show_back = (ImageButton)this.findViewById(R.id.link_show_back);
		link_show_back.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes one page back while history exists; with no history the WebView is paused and
		// the activity finishes. Other keys keep the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
			webView.onPause();
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.link_show_back:
			// The header button pauses the WebView and closes the activity at once, without
			// walking the page history.
			webView.onPause();
			finish();
			break;
		default:
			break;
		}
	}
}
