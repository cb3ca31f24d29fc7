/*
 * Fetches an order list page off the main thread and passes the raw reply to the caller's handler.
 * The first map given to execute becomes the RequestModel body, posted to UrlConfig.BUSS_URL plus
 * "m_order/orderDataGrid". onPostExecute logs the reply and sends it as a Message with what 0, the
 * same what value used by OrderCountTask and OrderDetailTask.
 */
package com.velvilia.tran.order.task;

import com.velvilia.tran.util.UrlConfig;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.httpclien.RequestModel;

import java.util.HashMap;

public class MaintainOrderTask extends AsyncTask<HashMap<String, String>, Integer , String> {
    private Loding loding;
    private Context context;
    private boolean isLoding;
    private Handler handler;

    /**
     * The flag decides whether a blocking progress dialog is shown for the request.
     */
    public MaintainOrderTask(Context context,Handler handler,boolean isLoding){
        this.context=context;
        this.handler=handler;
        this.isLoding=isLoding;
    }

    @Override
    protected void onPreExecute() {
        // The dialog ignores back presses and outside touches, so it stays up until onPostExecute
        // dismisses it.
        if(isLoding) {
            loding = new Loding(context);
            loding.setCancelable(false);
            loding.setCanceledOnTouchOutside(false);
            loding.setMessage("正在加载..请稍后..");
            loding.show();
        }
    }

    @Override
    protected String doInBackground(HashMap<String, String>... params) {
        String url=UrlConfig.BUSS_URL + "m_order/orderDataGrid";
        HttpUtils utils = new HttpUtils(url);
        RequestModel model=new RequestModel();
        // If no map is passed, the body stays unset and the request is still posted.
        if(params != null && params.length>0){
            model.setBody(params[0]);
        }
        return utils.doPost(model);
    }

    @Override
    protected void onPostExecute(String s) {
        Log.i("dbg","全部订单查询结果："+s);
        if(isLoding) {
            loding.dismiss();
        }
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        // Code is 1 with the text under "data" only for a non-empty reply. A null or "" reply
        // gives code 0 and no data.
        bundle.putInt("code", 0);
        if (s != null && !"".equals(s)) {
            bundle.putInt("code", 1);
            bundle.putString("data", s);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
