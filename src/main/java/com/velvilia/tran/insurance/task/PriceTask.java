/*
 * Posts quote input as a "jsondata" form field to one of several price actions chosen by type. It
 * then reports to a Handler with what 0 (data present) or what 1 (empty). Unlike the other tasks,
 * it sends no message before the request. Every result bundle carries "type", so one handler can
 * run several quotes and tell the replies apart.
 */
package com.velvilia.tran.insurance.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvilia.tran.util.HttpClienUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 根据基础数据获取报价
 */
public class PriceTask extends AsyncTask<String, Integer, String> {

    private Handler handler;
    private int type;

    /**
     * 传递对象为后去正式返回价格
     *
     * @param handler 主线程句柄
     * @param type    Integer 返回类型
     */
    public PriceTask(Handler handler, int type) {
        this.handler = handler;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        // No loading message is sent here, so the caller has to show any progress indicator
        // itself.
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is logged and then sent as is, so execute must be given the JSON string.
        Log.i("PriceTask", params[0]);
        String URL = "http://insurance.example/Insurance/";
        HttpClienUtil httpClien = new HttpClienUtil(80, 80);
        List<NameValuePair> dataList = new ArrayList<>();
        dataList.add(new BasicNameValuePair("jsondata", params[0]));
        // Type selects the action name added to the base path. For example, type 3 adds the fourth
        // name. Any type outside 0–4 adds nothing, and the base path itself is posted to.
        switch (type) {
            case 0:
                URL = URL + "cx_test.action";
                break;
            case 1:
                URL = URL + "cx_getAboutpriceRenbao.action";
                break;
            case 2:
                URL = URL + "cx_getYgprice.action";
                break;
            case 3:
                URL = URL + "cx_getAboutpricePingan.action";
                break;
            case 4:
                URL = URL + "cx_getAboutpriceTaipingyang.action";
                break;
        }
        return httpClien.doPost(URL, dataList);
    }

    @Override
    protected void onPostExecute(String result) {
        // The result is logged in full along with its type, before the success check.
        Log.i("PriceTask", "请求结果：-----" + type + "--------" + result);
        Message message = new Message();
        Bundle bundle = new Bundle();
        // Type is stored before the success check, so failure messages also say which quote
        // failed.
        bundle.putInt("type", type);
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
