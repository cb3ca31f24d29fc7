/*
 * Closes the supplied activity when one of its background areas is tapped; each of the three entry
 * points simply finishes it.
 */
package com.velvilia.tran.welcome.service;

import android.app.Activity;

import com.velvilia.tran.util.SharedPreferencesHelper;

/**
 * 背景处理：点击后关闭当前activity
 *
 */
public class BlackService {
	private Activity context;
	private SharedPreferencesHelper sharedPHelper;
	
	/**
	 * Leaves context unset, so the black methods can only be used on an instance built with the
	 * Activity constructor.
	 */
	public BlackService(){}
	
	public BlackService(Activity context){
		this.context=context;
		sharedPHelper=new SharedPreferencesHelper(context,"tranAppConfig");
	}
	
	/**
	 * 登录界面背景
	 */
	public void blackLogin(){
		context.finish();
	}
	
	/**
	 * 程序主界面背景
	 */
	public void blackMain(){
		context.finish();
	}
	
	/**
	 * 消息界面背景
	 */
	public void blackMessage(){
		context.finish();
	}
	
	
}
