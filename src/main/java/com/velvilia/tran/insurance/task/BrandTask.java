/*
 * Looks up vehicle models for a search code through a JSONP-style POST and hands the result to a
 * Handler. It sends what 0 before the request and what 1 afterwards. The what 1 bundle holds the
 * int "code" (0 means there is data, 1 means the result was empty or null) and, on success, "data"
 * with the callback wrapper removed.
 */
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
 * 车辆品牌型号
 */
public class BrandTask extends AsyncTask<String, Integer, String> {

    private Handler handler;

    public BrandTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    protected String doInBackground(String... params) {
        HttpClienUtil httpClien = new HttpClienUtil(2, 2);
        List<NameValuePair> dataList = new ArrayList<>();
        dataList.add(new BasicNameValuePair("page", "1"));
        dataList.add(new BasicNameValuePair("pageSize", "1000"));
        // execute must be given the search code as its first argument; calling it with no
        // arguments throws when params[0] is read.
        dataList.add(new BasicNameValuePair("searchCode", params[0]));
        dataList.add(new BasicNameValuePair("searchType", "1"));
        dataList.add(new BasicNameValuePair("isSeats", "1"));
        dataList.add(new BasicNameValuePair("encoding", "UTF-8"));
        // The server wraps its JSON in this callback name, which is why onPostExecute strips the
        // same token.
        dataList.add(new BasicNameValuePair("callback", "956122"));
        return httpClien.doPost("http://chexian.sinosig.com/Partner/netVehicleModel.action", dataList);
    }

    @Override
    protected void onPostExecute(String result) {
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        // Both null and empty responses count as failure, so the handler must read "code" before
        // it reads "data".
        if (result != null && !"".equals(result)) {
            bundle.putInt("code", 0);
            // This strips an object wrapper. For example, 956122({...}) becomes {...}, which a
            // JSONObject can parse.
            result = result.replace("956122({", "{");
            result = result.replace("})", "}");
            bundle.putString("data", result);
        } else {
            bundle.putInt("code", 1);
        }
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
