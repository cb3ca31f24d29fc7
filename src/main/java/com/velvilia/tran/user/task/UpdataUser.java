package com.velvilia.tran.user.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads the given user's profile fields to the server and signals the Handler with message 3
 * when the reply is exactly "0", or 2 otherwise. When enabled, a modal loading dialog is shown
 * around the request. Execute arguments are ignored, and all data comes from the User passed to
 * the constructor.
 */
public class UpdataUser extends  AsyncTask<String, Integer, String>{

	private boolean isLoding = false;
	private FragmentActivity activity;
    private Loding loding;
    private Handler handler;
    private User user;
    
    public UpdataUser(FragmentActivity activity, Handler handler,User user,boolean isLoding){
    	this.activity = activity;
    	this.loding = new Loding(activity);
    	this.handler = handler;
    	this.user = user;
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
		params.add(new BasicNameValuePair("action", "updateuser"));
		// user must be non-null, since its getters are called here in the background.
		params.add(new BasicNameValuePair("username", this.user.getUsername()));
		params.add(new BasicNameValuePair("address", this.user.getAddress()));
		params.add(new BasicNameValuePair("realname", this.user.getRealname()));
		// The local mobile field is sent as "mobilephone", and the postcoce field below is sent as
		// "postcode".
		params.add(new BasicNameValuePair("mobilephone", this.user.getMobile()));
		params.add(new BasicNameValuePair("postcode", this.user.getPostcoce()));
		params.add(new BasicNameValuePair("photo", this.user.getPhoto()));
		params.add(new BasicNameValuePair("email", this.user.getEmail()));
		return httpClien.doPost(URL, params);
	}
	
	 @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        if(isLoding){
        	loding.dismiss();
        }
        Message message = new Message();
        // Message 2 is the default, so a null reply and any reply other than "0" are reported the
        // same way.
        message.what = 2;
        if("0".equals(data)){
        	message.what =3;
        }
        
        handler.sendMessage(message);
    }
}
