/*
 * Posts a username check to the server and reports the result to a caller-supplied Handler,
 * optionally behind a modal loading dialog. The username is fixed by the constructor, and execute
 * arguments are ignored. A reply starting with "1" yields message 1, carrying the mobile and email
 * fields that follow. Anything else yields message 0 with an errorMessage.
 */
package com.velvilia.tran.user.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckUser extends  AsyncTask<String, Integer, String>{
	private boolean isLoding = false;
	private String userName;
    private Loding loding;
    private Handler handler;
    
    public CheckUser(FragmentActivity activity, Handler handler,boolean isLoding,String userName){
    	this.loding = new Loding(activity);
    	this.handler = handler;
    	this.isLoding = isLoding;
    	this.userName = userName;
    }
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isLoding){
        	loding.setMessage("验证用户.请稍后..");
            loding.setCanceledOnTouchOutside(false);
            loding.setCancelable(false);
            loding.show();
        }
    }
    
	@Override
	protected String doInBackground(String... strings) {
		
		// The two numeric arguments are passed through to HttpClienUtil unchanged.
		HttpClienUtil httpClien = new HttpClienUtil(2, 2);
		String URL = "http://api.service.example/andriod.do";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "checkuser"));
		params.add(new BasicNameValuePair("username", this.userName));
		return httpClien.doPost(URL, params);
	}
	
	 @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        if(isLoding){
        	loding.dismiss();
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        Log.i("devlog", "检查用户名的数据："+data);
        if(data != null){
        	// The limit -1 keeps trailing empty fields. For example, "1,abc," splits into "1",
        	// "abc" and "", so index 2 exists even when the email is empty. Without it the
        	// trailing field would be dropped, and reading index 2 would throw.
        	String[] dataMessage = data.split(",", -1);
        	// Success requires the first field to be exactly "1". The reply then needs at least
        	// three fields for the mobile and email reads.
        	if("1".equals(dataMessage[0])){
        		message.what = 1;
        		bundle.putString("mobile", dataMessage[1]);
        		bundle.putString("email", dataMessage[2]);
        	}else{
        		message.what = 0;
        		bundle.putString("errorMessage", "您输入的用户名不存在。");
        	}
        }else{
        	// A null response from doPost is reported as a network error rather than as an unknown
        	// user.
        	message.what = 0;
    		bundle.putString("errorMessage", "网络连接异常，请稍后重试。");
        }
		message.setData(bundle);
        handler.sendMessage(message);
    }
}
