/*
 * Refreshes a driver's figures from the server in the background while a modal Loding dialog
 * covers the screen. onPreExecute shows the dialog on the UI thread. doInBackground posts the
 * refreshdriver form with sfzmhm, dabh and username. onPostExecute hides the dialog, parses the
 * JSON reply and hands ljjf, zjcx and djzsxxdz to the caller's Handler. The Handler hears only
 * about success; a failure shows only a toast.
 */
package com.velvilia.tran.driver.service;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflashdTask extends AsyncTask<String, Integer, String> {
    private Handler handler;
    private String username;
    private String dabh;
    private String sfzmhm;
    private Loding loding;
    private FragmentActivity activity;

    /**
     * The values are kept in fields because doInBackground ignores the varargs passed to
     * execute().
     */
    public ReflashdTask(FragmentActivity activity, Handler handler, String username, String dabh, String sfzmhm) {
        loding = new Loding(activity);
        this.handler = handler;
        this.username = username;
        this.dabh = dabh;
        this.sfzmhm = sfzmhm;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        loding.setMessage("数据刷新中，请稍后..");
        // Touching outside and pressing back cannot dismiss it, so it stays until onPostExecute
        // calls dismiss.
        loding.setCanceledOnTouchOutside(false);
        loding.setCancelable(false);
        loding.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpClienUtil httpClien = new HttpClienUtil(15, 15);
        String URL = "http://api.example/andriod.do";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "refreshdriver"));
        params.add(new BasicNameValuePair("sfzmhm", sfzmhm));
        params.add(new BasicNameValuePair("dabh", dabh));
        params.add(new BasicNameValuePair("username", username));
        // Whatever doPost returns, null included, reaches onPostExecute unchanged.
        return httpClien.doPost(URL, params);
    }

    @Override
    protected void onPostExecute(String result) {
        loding.dismiss();
        // A plain Message keeps what at 0, so the Handler can tell the data apart only by its
        // Bundle keys.
        Message message = new Message();
        // The substring test is only a quick filter. A reply that contains ljjf but lacks zjcx or
        // djzsxxdz makes getString throw JSONException and ends in the failure toast.
        if (result != null && !TextUtils.isEmpty(result) && result.indexOf("ljjf") != -1) {
            try {
                //解析
                JSONObject jsonObject = new JSONObject(result);
                String ljjf = jsonObject.getString("ljjf");
                String zjcx = jsonObject.getString("zjcx");
                String djzsxxdz = jsonObject.getString("djzsxxdz");
                Bundle bundle = new Bundle();
                bundle.putString("ljjf", ljjf);
                bundle.putString("zjcx", zjcx);
                bundle.putString("djzsxxdz", djzsxxdz);
                message.setData(bundle);
                handler.sendMessage(message);
                Toast.makeText(activity, "数据刷新成功", Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "数据刷新失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "数据刷新失败", Toast.LENGTH_SHORT).show();
        }
    }
}
