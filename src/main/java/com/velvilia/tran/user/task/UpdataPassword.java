/*
 * Posts a password change for a user and reports the result to a caller-supplied Handler,
 * optionally behind a modal loading dialog. The setters must be called before execute, because
 * doInBackground reads the fields. When isEdit is true, the default, the old password is sent as
 * well. A reply of exactly "0" yields message 1. Any other reply yields message 0 with an
 * errorMessage.
 */
package com.velvilia.tran.user.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdataPassword extends  AsyncTask<String, Integer, String>{
	private boolean isLoding = false;
	/**
	 * Defaults to true. Setting it false omits the oldpassword parameter from the request.
	 */
	private boolean isEdit = true;
	private String userName;
	private String oldPassWord;
	private  String passWord;
    private Loding loding;
    private Handler handler;
    
    public UpdataPassword(FragmentActivity activity, Handler handler,boolean isLoding){
    	this.loding = new Loding(activity);
    	this.handler = handler;
    	this.isLoding = isLoding;
    }
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(isLoding){
        	loding.setMessage("正在保存.请稍后..");
            loding.setCanceledOnTouchOutside(false);
            loding.setCancelable(false);
            loding.show();
        }
    }
    
	@Override
	protected String doInBackground(String... strings) {
		
		HttpClienUtil httpClien = new HttpClienUtil(2, 2);
		String URL = "http://api.service.example/andriod.do";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "updatepassword"));
		params.add(new BasicNameValuePair("username", this.userName));
		if(isEdit)
			params.add(new BasicNameValuePair("oldpassword", this.oldPassWord));
		
		// The new password is always sent under the name "cmspassword".
		params.add(new BasicNameValuePair("cmspassword", this.passWord));
		return httpClien.doPost(URL, params);
	}
	
	 @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        if(isLoding){
        	loding.dismiss();
        }
        Message message = new Message();
        // Only the exact reply "0" counts as success.
        if("0".equals(data)){
        	message.what = 1;
        }else{
        	message.what = 0;
        	Bundle bundle = new Bundle();
        	if(data != null){
        		// For a failure reply the text after the first comma becomes the message. For
        		// example, "1,wrong password" gives "wrong password".
        		String[] dataMessage = data.split(",");
            	bundle.putString("errorMessage", dataMessage[1]);
            	message.setData(bundle);
        	}else{
        		// A null reply means the request itself failed, so a fixed network error message
        		// is used.
        		bundle.putString("errorMessage", "由于网络原因，用户密码修改失败。");
        		message.setData(bundle);
        	}
        	
        }
        
        handler.sendMessage(message);
    }


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getPassWord() {
		return passWord;
	}


	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}


	public String getOldPassWord() {
		return oldPassWord;
	}


	public void setOldPassWord(String oldPassWord) {
		this.oldPassWord = oldPassWord;
	}


	public boolean isEdit() {
		return isEdit;
	}


	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	
}
