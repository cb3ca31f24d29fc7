/*
 * Hosts the main screen. On each resume it reopens the tab last recorded under blackStr through
 * FragmentRedirect, starts a MessageTask when the logged-in user's loadtime is recent, and
 * refreshes the unread-message badge. On create it shows a location prompt that cannot be
 * cancelled while isLocation holds neither true nor false; refusing stores false and default
 * places. Back pops a fragment, or else asks before ending the process.
 */
package com.velvilia.tran.welcome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.index.task.MessageTask;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import java.util.Date;

public class MainActivity extends FragmentActivity {
	
	private SharedPreferencesHelper  sharedPHelper;
	private FragmentRedirect redirectFragment;
	private TextView messageText;
	
	private LocationClient locationClient = null;
	
	/***
	 * 主函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		redirectFragment = new FragmentRedirect(this);
		
		sharedPHelper = new SharedPreferencesHelper(MainActivity.this, "tranAppConfig");
		
		messageText = (TextView)findViewById(R.id.messageCount);
		
		// The prompt shows only while isLocation holds neither the text true nor the text false.
		if(!"false".equals(sharedPHelper.getValue("isLocation")) && !"true".equals(sharedPHelper.getValue("isLocation"))){
			AlertDialog locationDialog=new AlertDialog.Builder(this).create();
			locationDialog.setTitle("系统提示");
			locationDialog.setMessage("“示例出行”全国驾驶员服务平台需要访问您的位置信息");
			locationDialog.setButton("允许", clickListener);
			locationDialog.setButton2("拒绝", clickListener);
			// The dialog cannot be cancelled, so it closes only through one of its two buttons.
			locationDialog.setCancelable(false);
			locationDialog.show();
		}
	}

	/**
     * 位置信息询问框点击事件
     */
	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
				case DialogInterface.BUTTON_NEGATIVE:
					// Refusal stores isLocation as false, which stops the prompt on later
					// launches, and stores 北京 as both city and province.
					sharedPHelper.putValue("isLocation", "false");
					sharedPHelper.putValue("city", "北京");
					sharedPHelper.putValue("province", "北京");
					break;
				// The allow button writes nothing here.
				default:
					break;
			}
		}
   };
	
   /**
	 * 加载页
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int lastWho = 0;
		// blackStr holds a number naming the tab to reopen. An absent or empty value leaves
		// lastWho at 0, which matches no case, so no redirect happens.
		if(sharedPHelper.getValue("blackStr") != null && !"".equals(sharedPHelper.getValue("blackStr"))){
			lastWho = Integer.parseInt(sharedPHelper.getValue("blackStr"));
		}
		
		switch(lastWho){
			case 2:
				redirectFragment.redirectMain();
				break;
			case 5:
				redirectFragment.redirectClubs();
				break;
			case 3:
				redirectFragment.redirectMessage();
				break;
			case 4:
				redirectFragment.redirectMy();
				break;
			case 1:
				redirectFragment.redirectLogin();
				break;
		}
		
		UserService userService = new UserService(this);
		User user = userService.getUser();
		if(user != null){
			//登录时间间隔较短时拉取消息
			Date startTime = DateUtil.stringToDate(user.getLoadtime(), "yyyy-MM-dd HH:mm:ss");
			Date endTime = new Date();
			long interval = DateUtil.timeInterval(startTime, endTime, 2);
			if(interval < 10){
				new MessageTask(this,user.getUsername()).execute();
			}
		}
		
		MessageService service = new MessageService(this);
		//设置未读消息
		long messageSum = service.getNewSum(0);
		// A positive count is written to the badge; zero or less hides it with INVISIBLE, which
		// keeps its layout space.
		if(messageSum > 0){
			messageText.setText(messageSum+"");
			messageText.setVisibility(View.VISIBLE);
		}else{
			messageText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 网络状态检测
	 */
	private boolean networkStatus(){
		// True only when there is an active network and it reports connected; no active network
		// gives false.
		boolean netstate = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected())
		{
			netstate = true;
		}
		return netstate;
	}
	/**
	 * 系统回收函数
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * 重写onBackPressed事件
     */
    @Override
    public void onBackPressed(){
    	// The exit prompt appears only when no fragment back-stack entry was popped.
    	if(!getSupportFragmentManager().popBackStackImmediate()){
    		AlertDialog exitDialog=new AlertDialog.Builder(this).create();
    		exitDialog.setTitle("系统提示");
    		exitDialog.setMessage("确定要退出吗");
    		exitDialog.setButton("确定", listener);
    		exitDialog.setButton2("取消", listener);
    		exitDialog.show();
    	}
    }
    
    /**
	 * 
	 * 退出询问框
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
				case DialogInterface.BUTTON_POSITIVE:
					// jump is stored as 1 before finish(), and then System.exit(0) ends the whole
					// process.
					sharedPHelper.putValue("jump", "1");
					MainActivity.this.finish();
					System.exit(0);
					break;
				default:
					break;
			}
		}
	};
     
}
