/*
 * Requests cardpic.do with servicetype 5 on a background thread and reports to the given handler.
 * It sends message 0 with the body under "data" when a non-empty reply comes back, and otherwise
 * message 1 with no data.
 */
package com.velvilia.tran.travle.task;

import com.velvilia.tran.util.UrlConfig;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.util.HttpClienUtil;

import java.util.HashMap;
import java.util.Map;

public class CardpicTask extends AsyncTask<String, Integer, String>{
	
	private Handler handler;
	
    public CardpicTask(Handler handler){
    	// The handler must outlive the task, because onPostExecute always posts to it.
    	this.handler = handler;
    }

	@Override
	protected String doInBackground(String... strings) {
		HttpClienUtil util = new HttpClienUtil(2, 2);
     	Map<String, Object> params = new HashMap<String, Object>();
     	params.put("servicetype", 5);
     	return util.doGet(UrlConfig.BUSS_URL + "cardpic.do", params);
	}
	
	/**
	 * 运行在ui线程中，在doInBackground()执行完毕后执行
	 */
	@Override
	protected void onPostExecute(String data) {
	    Bundle bundle = new Bundle();
	    Message message = new Message();
		if(data!=null&&!"".equals(data)){
			bundle.putString("data", data);
			message.what = 0;
			message.setData(bundle);
        }else{
        	message.what = 1;
        }
		handler.sendMessage(message);
	}
}
