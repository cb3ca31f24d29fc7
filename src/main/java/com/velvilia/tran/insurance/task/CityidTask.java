/*
 * Looks up city entries for a name query and hands the result to a Handler, using the same message
 * pattern as BrandTask. It sends what 0 first and what 1 with a bundle holding "code" (0 for data,
 * 1 for none). On success, "data" holds the response as a bare JSON array.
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
 * 根据城市名称查询id
 */
public class CityidTask extends AsyncTask<String, Integer, String> {

    private Handler handler;

    public CityidTask(Handler handler) {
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
        dataList.add(new BasicNameValuePair("hotSign", "4"));
        dataList.add(new BasicNameValuePair("limit", "0"));
        // The query text is taken from params[0], so execute must be given the city name.
        dataList.add(new BasicNameValuePair("queryCon", params[0]));
        dataList.add(new BasicNameValuePair("encoding", "UTF-8"));
        dataList.add(new BasicNameValuePair("callback", "956122"));
        return httpClien.doPost("http://chexian.sinosig.com/travelCity!getTravelCityForInterface.action", dataList);
    }

    @Override
    protected void onPostExecute(String result) {
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        // A null or empty string is reported with code 1 and no "data" entry.
        if (result != null && !"".equals(result)) {
            bundle.putInt("code", 0);
            // This strips an array wrapper. For example, 956122([{...}]) becomes [{...}], ready
            // for a JSONArray.
            result = result.replace("956122([{", "[{");
            result = result.replace("}])", "}]");
            bundle.putString("data", result);
        } else {
            bundle.putInt("code", 1);
        }
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
