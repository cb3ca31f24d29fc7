/*
 * Loads a remote page in a JavaScript-enabled WebView for the Surveil passed in the intent. init()
 * reads the record, adds znj to fkje to get the amount, appends the fields as URL-encoded query
 * parameters and loads the page while a spinner shows. When the page closes its own window, the
 * stored record for that hphm and hpzl is updated and the user returns to BreakLawsActivity.
 */
package com.velvilia.tran.breaklaws.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.vehiclebreak.entity.Surveil;
import com.velvilia.tran.vehiclebreak.service.BreakLawService;
import com.velvilia.tran.dao.BreakLawsDao;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.welcome.service.BlackService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JKWebActivity extends ActionBarActivity implements Constants {

	public final static String TAG = "JKWebActivity";

	private AlertDialog alertDialog;
	private String username;

	/**
	 * As in BreakLawsActivity, the back key is consumed and routed through
	 * BlackService.blackMain() instead of finishing this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BlackService blackService = new BlackService(JKWebActivity.this);
			blackService.blackMain();

			rtn = true;
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jkweb);

		Typeface rft = Typeface.createFromAsset(getAssets(), "fonts/RTW.OTF");
		TextView tv = (TextView) findViewById(R.id.topTextView);
		tv.setTypeface(rft);
		ImageButton back = (ImageButton) this.findViewById(R.id.imageShezhiBut);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BlackService blackService = new BlackService(JKWebActivity.this);
				blackService.blackMain();
			}
		});
		init();
	}
	
	private WebView wv = null;
	private ProgressDialog progressBar = null;
	/**
	 * Base address; init() appends the encoded query to it, once per instance.
	 */
	private String url = "http://api.example/peccancy.do?action=androidOrder";

	private void init() {
		wv = (WebView) this.findViewById(R.id.JK_webview);

		progressBar = new ProgressDialog(this); // 实例化网页加载进度条
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setCancelable(true); // 默认是false，设置为true,该对话框可以被返回键取消
		progressBar.setMessage("页面加载中请稍候..."); // 设置信息
		progressBar.show();

		wv.getSettings().setJavaScriptEnabled(true);
		alertDialog = new AlertDialog.Builder(this).create();
		
		Bundle bundle = getIntent().getExtras(); 
		
		// The Surveil must arrive as a parcelable under "obj"; all request values and the return
		// navigation come from it.
		final Surveil surveil = (Surveil) bundle.getParcelable("obj");
		
		String transamt = surveil.fkje;
		String hphm = surveil.hphm;
		String jdsbh = surveil.jdsbh;
		String username = surveil.username;
		String fkje = surveil.fkje;
		String znj = surveil.znj;
		
		int znjValue = 0;
		if (znj != null && !"".equals(znj)) {
			znjValue = Integer.parseInt(znj);
		}
		
		// The amount sent is fkje plus znj as integers: fkje "100" with znj "20" gives "120", and
		// an empty or missing znj counts as 0. fkje must be a plain integer string here.
		transamt = (Integer.parseInt(transamt) + znjValue) + "";
		
		String fxjg = surveil.fxjg;
		String cljg = surveil.cljg;
		String cljgmc = surveil.cljgmc;
		String wsjyw = surveil.wsjyw;

		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}
			
			/*
			 * 当网页关闭时执行
			 * @see android.webkit.WebChromeClient#onCloseWindow(android.webkit.WebView)
			 */
			@Override
			public void onCloseWindow(WebView window) {
				// Runs when the page closes its window: the stored record is updated, then
				// BreakLawsActivity reopens on its first tab because no pageFlag is sent, and this
				// screen finishes.
				super.onCloseWindow(window);
				BreakLawsDao breakLawsDao = new BreakLawsDao("jdcwf_recorder", JKWebActivity.this);
				BreakLawService campaignservice = new BreakLawService(breakLawsDao);
				//查询完毕后，更新缴款标识为已缴款
				campaignservice.updateBreakLaws(surveil.hphm, surveil.hpzl);
				//跳转至违陆记录页面
				Intent intent = new Intent(JKWebActivity.this,
						BreakLawsActivity.class);
				intent.putExtra("hphm", surveil.hphm);
				intent.putExtra("hpzl", surveil.hpzl);
				intent.putExtra("username", surveil.username);
				
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
				
			}

		});

		// Each value is URL-encoded before joining; transamt and fkje differ only when znj is
		// non-zero.
		url += "&transamt=" + encodeParam(transamt) + "&hphm=" + encodeParam(hphm) +
				"&jdsbh=" + encodeParam(jdsbh) +
				"&username=" + encodeParam(username) + "&fkje="
				+ encodeParam(fkje) + "&znj=" + encodeParam(znj) + 
				"&fxjg=" + encodeParam(fxjg) + 
				"&cljg=" + encodeParam(cljg) +
				"&cljgmc=" + encodeParam(cljgmc) +
				"&wsjyw=" + encodeParam(wsjyw);
				
		Log.d(TAG, "url=======" + url);
		wv.loadUrl(url);

	}

	/**
	 * String.valueOf turns null into the text "null", so a missing field is sent as that word; the
	 * catch returns the raw text if UTF-8 is unsupported.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
