/*
 * Asks the server whether a mobile number exists and reports the outcome to a caller-supplied
 * Handler. When enabled, a modal loading dialog covers the request. The number comes from the
 * first execute argument and is sent as a GET query parameter. Message 2 means the number exists.
 * Message 3 carries an errorMessage for an unknown number or a network failure.
 */
package com.velvilia.tran.user.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.util.HttpUtil;

public class CheckMobile extends  AsyncTask<String, Integer, String>{
	private boolean isLoding = false;
	private String mobile;
    private Loding loding;
    private Handler handler;
    
    public CheckMobile(FragmentActivity activity, Handler handler,boolean isLoding){
    	this.loding = new Loding(activity);
    	this.handler = handler;
    	this.isLoding = isLoding;
    }
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isLoding){
        	loding.setMessage("验证手机号.请稍后..");
            loding.setCanceledOnTouchOutside(false);
            loding.setCancelable(false);
            loding.show();
        }
    }
    
	@Override
	protected String doInBackground(String... params) {
		
		// The first execute argument is required, and an empty call fails here.
		this.mobile = params[0];
		String path="http://api.service.example/andriod.do?action=checkPhoneNO&phoneNo="+mobile;
		return HttpUtil.queryStringForGet(path);
	}
	
	 @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        if(isLoding){
        	loding.dismiss();
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        Log.i("devlog", "注册手机号返回的数据："+data);
        if(data != null){
        	// Only the first comma field is checked: "1,..." yields what 2, and any other first
        	// field yields what 3 with the not-found message.
        	String[] dataMessage = data.split(",");
        	if("1".equals(dataMessage[0])){
        		message.what = 2;
        	}else{
        		message.what = 3;
        		bundle.putString("errorMessage", "您输入的手机号不存在。");
        	}
        }else{
        	// A null response is treated as a network failure.
        	message.what = 3;
    		bundle.putString("errorMessage", "网络连接异常，请稍后重试。");
        }
		message.setData(bundle);
        handler.sendMessage(message);
    }
}
