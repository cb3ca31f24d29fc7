/*
 * Shares the text of a TextView to WeChat Moments through ShareSDK and shows the outcome. A tap
 * first checks connectivity, then shows a spinner, gets the platform, builds the share parameters,
 * registers this activity as the listener and starts the share. The onComplete, onError and
 * onCancel callbacks each pack the result into a Message, with arg1 set to 1, 2 or 3, and pass it
 * through UIHandler back to this activity as a Handler.Callback. handleMessage dismisses the
 * spinner and shows a dialog or a toast. The SDK is initialised in onCreate and stopped in
 * onDestroy.
 */
package com.velvilia.tran.options.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvilia.tran.R;
import com.velvilia.tran.util.Constants;

import java.util.HashMap;

public class Shareapp extends Activity implements PlatformActionListener,Handler.Callback ,Constants{
	
	/**
	 * Created on each share tap and dismissed in handleMessage when any callback result arrives.
	 */
	public ProgressDialog pBar;		/**微信分享界面**/
	/**
	 * Holds the text to share; it is read only when getShareParams builds the parameters.
	 */
	TextView et=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_shareapp);
		
	     //自定义字体	
		  Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/RTW.OTF");
	        TextView tv = (TextView) findViewById(R.id.topTextView);//得到TextView;
	        tv.setTypeface(typeface);//把字体文件给TextView  
		 
	   //自定义字体结束	
		
		ShareSDK.initSDK(this);//初始化sharesdk

		Button button = (Button) findViewById(R.id.fenxiang);
		//获取分享内容
		et=(TextView) findViewById(R.id.scontent);
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				if (networkStatus() == true) {

					pBar = new ProgressDialog(Shareapp.this);
					pBar.setMessage("请稍候...");
					pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pBar.show();
					pBar.setCanceledOnTouchOutside(false);

					Platform plat = null;
					plat = ShareSDK.getPlatform(Shareapp.this,
							WechatMoments.NAME);

					Platform.ShareParams sp = getShareParams(view);
					// The listener is registered before share() so that the completion, error or
					// cancel callback reaches this activity.
					plat.setPlatformActionListener(Shareapp.this); // 设置分享事件回调

					// 执行分享
					plat.share(sp);
				} else {

					Toast.makeText(Shareapp.this, "网络异常", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
		
		//后退按钮
		ImageView back = (ImageView) findViewById(R.id.backhead);
		//返回按钮监听
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other screens, this one leaves with finish() plus a custom exit
				// animation rather than BlackService.
				Shareapp.this.finish();
				
				//进行返回动画
				Shareapp.this.overridePendingTransition(R.anim.in, R.anim.out);
			}
		});

	}

	protected void onDestroy(){
		ShareSDK.stopSDK(this);

		super.onDestroy();

	}

    /** 微信分享 */
	private Platform.ShareParams getShareParams(View v) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("好友分享");
		// A null text becomes the empty string, so setText always receives a String.
		sp.setText(et.getText()!=null? et.getText().toString() : "");
		sp.setShareType(1); // 文本分享
		return sp;
	}

    /**分享回调**/
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		// arg1 holds the outcome code that handleMessage switches on: 1 complete, 2 error, 3
		// cancel; arg2 carries the platform action.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		// Passing this as the Handler.Callback routes the message to handleMessage below.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		throwable.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// For errors, obj carries the Throwable instead of the platform, so handleMessage can look
		// at its class name.
		msg.obj = throwable;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		String Message = "分享成功";
		String Messages = null;

		// The spinner is dismissed before the switch, so it closes for all three outcomes.
		pBar.dismiss();

		actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {

			Messages = Message;
			LinearLayout layout = new LinearLayout(Shareapp.this);

			TextView tv = new TextView(Shareapp.this);
			tv.setTextSize(21);
			tv.setText(Messages);

			LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pm.setMargins(1, 30, 1, 30);
			layout.addView(tv, pm);
			layout.setGravity(Gravity.CENTER);

			new AlertDialog.Builder(Shareapp.this)
					.setView(layout)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									Shareapp.this.finish();

								}
							}).setCancelable(false).show();

		}
			break;
		case 2: {
			// The match is on the simple class name as a string, so no ShareSDK exception types
			// are referenced; both WeChat cases show the same install/upgrade message.
			if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
				Messages = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
			} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
				Messages = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
			} else {
				Messages = "分享失败";
			}
			Toast.makeText(this, Messages, Toast.LENGTH_LONG).show();

		}
			break;
		// 取消
		case 3: {
			Messages = "取消分享";
			Toast.makeText(this, Messages, Toast.LENGTH_LONG).show();
		}
			break;
		}
		// Under the Handler.Callback contract, false means this callback does not claim the
		// message as fully handled.
		return false;
	}

	 // 将action转换为String
    public static String actionToString(int action) {
        // Maps ShareSDK action codes to names; codes not listed, such as 3 or 4, give "UNKNOWN",
        // and the order of the cases (6 before 5) has no effect.
        switch (action) {
        case 1:
            return "ACTION_AUTHORIZING";
        case 2:
            return "ACTION_GETTING_FRIEND_LIST";
        case 6:
            return "ACTION_FOLLOWING_USER";
        case 5:
            return "ACTION_SENDING_DIRECT_MESSAGE";
        case 7:
            return "ACTION_TIMELINE";
        case 8:
            return "ACTION_USER_INFOR";
        case 9:
            return "ACTION_SHARE";
        default: {
            return "UNKNOWN";
        }
        }
    }
    
	// 网络判断网络
	public boolean networkStatus() {
		boolean netstatus = false;
		// 获得网络连接服务
		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network and counts as offline.
		if (info != null && info.isConnected()) {
			netstatus = true;
		} else {
			netstatus = false;
		}
		return netstatus;
	}

}
