package com.velvilia.tran.insurance.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.util.HttpClienUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 预约核保
 */
public class UnderwritingTask extends AsyncTask<String, Integer, String> {
    private Handler handler;

    /**
     * @param handler 主线程句柄
     */
    public UnderwritingTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String URL = "http://insurance.example/Insurance/cx_applyYg.action";

        HttpClienUtil httpClien = new HttpClienUtil(50, 50);
        List<NameValuePair> dataList = new ArrayList<>();
        // The order is sent as the single "orderinfo" field taken from params[0], so execute must
        // be given it.
        dataList.add(new BasicNameValuePair("orderinfo", params[0]));
        return httpClien.doPost(URL, dataList);
    }

    @Override
    protected void onPostExecute(String result) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        // Unlike the JSONP tasks, no wrapper is stripped; the handler receives the response text
        // exactly as returned.
        if (result != null && !"".equals(result)) {
            message.what = 0;
            bundle.putString("data", result);
        } else {
            message.what = 1;
        }
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
