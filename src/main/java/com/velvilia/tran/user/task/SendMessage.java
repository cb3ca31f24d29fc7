/*
 * Requests an SMS verification code for a mobile number, then runs a countdown on the code button.
 * setMobile must be called before execute, because doInBackground reads the field. On result 0 the
 * returned code is stored in preferences as messageCode, and a Timer ticks each second. The ticks
 * pass through a Handler that rewrites the button text. When the count reaches zero, messageCode
 * is set to "false" and the button is restored. Errors show a TranAlert with an OK button that
 * dismisses it.
 */
package com.velvilia.tran.user.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessage extends AsyncTask<String, Integer, String>{

	
	
	private SharedPreferencesHelper shdhper;
	private TranAlert tranAlert;
	private Button codeBut;
	private Timer timer;
	private String mobile;
	
	public SendMessage(FragmentActivity activity){
		this.tranAlert = new TranAlert(activity);
		this.shdhper = new SharedPreferencesHelper(activity, "tranAppConfig");
		// The button is looked up in the given activity, which must contain R.id.codeBut.
		this.codeBut = (Button) activity.findViewById(R.id.codeBut);
	}
	
	@Override
	protected String doInBackground(String... strings) {
		String URL = "http://api.service.example/andriod.do";
		HttpClienUtil httpClien = new HttpClienUtil(2, 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "sendverifymes"));
		params.add(new BasicNameValuePair("mobile", this.mobile));
		return httpClien.doPost(URL, params);
	}
	
	protected void onPostExecute(String data) {
		String message = "系统出现异常，给您带来的不便敬请谅解！";
		// An empty or null reply shows the generic system error message.
		if(data == null || "".equals(data)){
			errorMessage(message);
		}else{
			JSONObject jsonData;
			try {
				jsonData = new JSONObject(data);
				int result = jsonData.optInt("result");
				if(result == 0){
					String messageCode = jsonData.optString("shortmessage");
					shdhper.putValue("messageCode", messageCode);
					//启动计时器
					timer = new Timer();
					// The first tick runs immediately with count 100, then one runs every 1000 ms.
					// Ticks 100 down to 1 update the text, and the tick after that resets the
					// state, so the code expires after about 100 seconds.
					timer.schedule(new MessageTiming(100), 0, 1000);
		
				}else{
					// Any non-zero result replaces the generic text with the server's errormsg.
					message = jsonData.optString("errormsg");
					errorMessage(message);
				}
			} catch (JSONException e) {
				errorMessage(message);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 错误信息
	 */
	private void errorMessage(String message){
		this.tranAlert.setTitle("系统提示");
		this.tranAlert.setMessage(message);
		this.tranAlert.setButton("确定", new DialogClick(1));
		this.tranAlert.show();
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	/**
	 * This Handler binds to the looper of the thread that creates this object. Timer ticks on the
	 * timer thread can therefore change the button safely only by posting here.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	
            switch (msg.what) {
            case 1:
            	int count = msg.getData().getInt("count");
            	codeBut.setText(count+"秒后失效");
                break;
            case 2:
            	// At expiry the stored code becomes "false", so any earlier code no longer matches
            	// what preferences hold.
            	shdhper.putValue("messageCode", "false");
            	codeBut.setText("获取验证码");
            	codeBut.setClickable(true);
            	codeBut.setBackgroundResource(R.drawable.gray_corners_button);
                break;
            }
            super.handleMessage(msg);
        }
	};
	
	
	
	private class MessageTiming extends TimerTask{

		/**
		 * The starting value is overwritten by the constructor argument.
		 */
		private int count = 100;
		public MessageTiming(int count){
			this.count = count;
		}
		@Override
		public void run(){
			Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("count", count);
            message.setData(bundle);
            // The current count is put in the bundle before it is decremented. A count of 0 sends
            // what 2 and cancels the timer, so no further ticks follow.
            if(count > 0){
            	message.what = 1;
            	count--;
            }else{
            	message.what = 2;
            	timer.cancel();
            }
            handler.sendMessage(message);
		}
	}
	
	private class DialogClick implements View.OnClickListener{
		
		/**
		 * Selects what a click does. Only 1, which dismisses the alert, is handled.
		 */
		private int sum;
		
		public DialogClick(int sum){
			this.sum = sum;
		}
		
		@Override
		public void onClick(View v) {
			switch (sum) {
			case 1:
				tranAlert.dismiss();
				break;
			}
			
		}
		
	}

}
