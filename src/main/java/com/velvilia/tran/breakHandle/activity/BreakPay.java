/*
 * Shows the online payment page for one decision number in a WebView. initialize reads that number
 * from the "jdsbh" intent extra; onResume then checks the network and, when a user is stored and
 * the number exists, builds the payment request URL and loads it. The WebViewClient keeps
 * navigation inside the view, shows a loading dialog for each page and closes the screen when a
 * URL contains APPCLOSE. onStop halts loading so that the next onResume can reload an unfinished
 * page.
 */
package com.velvilia.tran.breakHandle.activity;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;

import java.net.URLEncoder;

/**
 * 在线缴费处理Activity
 *
 */
public class BreakPay extends FragmentActivity implements View.OnClickListener {
	
	private ImageButton blackBut;
	private WebView webView;
	private View netStatus;
	private Loding loding;
	/**
	 * Decision number from the launching intent; a null value makes onResume show an error alert
	 * instead of loading.
	 */
	private String jdsbh;
	private TranAlert tranAlert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breakpay);
		initialize();
		webView.getSettings().setJavaScriptEnabled(true);//设置允许JS  
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				Log.i("sjy", url);
				// Any URL containing APPCLOSE ends the activity rather than loading; returning
				// true for all URLs keeps every other page in this WebView instead of an external
				// browser.
				if(url.indexOf("APPCLOSE")>-1){
					finish();
				}else{
					webview.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loding.setMessage("正在加载.请稍后..");
				loding.show();
			}
			@Override
            public void onPageFinished(WebView view, String url) {
            	
    			loding.dismiss();
            }
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loding.dismiss();
			}
		});
        webView.setWebChromeClient(new  WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
            	
                // The alert is confirmed at once without a dialog, so page scripts calling alert
                // continue immediately and the user never sees the message.
                result.confirm();//这里不使用super方法
                return true;    
            }   
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                
                return super.onJsConfirm(view, url, message, result);
            }
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
        });
        blackBut.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(networkStatus()){
			netStatus.setVisibility(View.GONE);
			User user = new UserService(this).getUser();
			// Without a stored user nothing is loaded and no alert is shown.
			if(user !=null ){
				if(jdsbh != null){
					StringBuffer stringBuffer = new StringBuffer("http://www.tran.example/");
					stringBuffer.append("peccancy.do");
					stringBuffer.append("?action=jdsPay");
					// The single-argument URLEncoder.encode uses the platform default charset.
					stringBuffer.append("&jdsbh=").append(URLEncoder.encode(jdsbh));
					stringBuffer.append("&username=").append(URLEncoder.encode(user.getUsername()));
					// A first resume loads the URL; later resumes reload only if the last load
					// stopped before 100 percent, for example after onStop, so a finished page is
					// kept as it is.
					if(webView.getUrl() == null){
						webView.loadUrl(stringBuffer.toString());
					}else if(webView.getProgress() < 100){
						webView.reload();
					}
				}else{
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("支付错误，支付请求参数有误！");
					// DialogClick(1) only dismisses the alert; the empty WebView stays on screen.
					tranAlert.setButton("确定", new DialogClick(1));
					tranAlert.show();
				}
			}
		}else{
			((TextView)netStatus.findViewById(R.id.notLinkText)).setText("当前网络不可用，请检查您的网络设置。");
			netStatus.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		webView.stopLoading();
	}
	/**
	 * 初始化数据控件
	 */
	private void initialize(){
		loding = new Loding(this);
		tranAlert = new TranAlert(this);
		webView = (WebView)findViewById(R.id.webView);
		netStatus = findViewById(R.id.networkStatus);
		blackBut = (ImageButton)findViewById(R.id.blackBut);
		Bundle bundle = getIntent().getExtras();
		jdsbh = bundle.getString("jdsbh");
	}
	/**
	 * 返回按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 网络是否可用
	 * @return
	 */
	private boolean networkStatus(){
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnected()){
        	//网络可用
        	status = true;
        }
        return status;
	}
	/**
	 * 返回键处理
	 */
	@Override
	public void onBackPressed() {
		// Fragments on the back stack are popped first; the screen closes only when none are left.
		if(getSupportFragmentManager().popBackStackImmediate()){
		}else{
			finish();
		}
	}
	
	/**
	 * 警告对话框单击事件
	 *
	 */
	private class DialogClick implements View.OnClickListener {
		private int sum;
		public DialogClick(int sum) {
			this.sum = sum;
		}
		public void onClick(View v) {
			switch (sum) {
			case 1:
				tranAlert.dismiss();
				break;
			default:	
				break;
			}
		}
	}
}
