/*
 * Looks up a user by name and stores that user's id under userId in the tranAppConfig preferences.
 * doInBackground sends the GET and returns the raw reply. onPostExecute parses it and, when status
 * is 1, copies the fields of each entry of contents into one ClubsUser. A null or "null" reply
 * shows a network-error toast, while a failed status or bad JSON is only logged.
 */
package com.velvilia.tran.clubs.task;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvilia.tran.entity.ClubsUser;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindUseridTask extends AsyncTask<String, String, String> {
    private Activity activity;

    public FindUseridTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Only the first argument is used, and it is URL-encoded before it goes into the query.
        String username = strings[0];
        // 此时已在后台线程中执行
        String url ="http://appsns.example/tranSns/app/selectUser.do?username="+Uri.encode(username);
        return HttpUtil.queryStringForGet(url,20);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        JSONObject jsonObject = null;
        ClubsUser clubsUser= new ClubsUser();
        if(s!=null&&!"null".equals(s)){//传回来的不为空
            clubsUser=new ClubsUser();
            try {
                jsonObject = new JSONObject(s);
                if(jsonObject.getInt("status")==1){//查询成功，进入二线
                    JSONArray jsonArray =jsonObject.getJSONArray("contents");
                    // Each entry overwrites the same object, so with several matches the id saved
                    // below is the last one's.
                    for(int i=0;i<jsonArray.length();i++){
                        clubsUser.setId(jsonArray.getJSONObject(i).getInt("id"));
                        clubsUser.setPhoto(jsonArray.getJSONObject(i).getString("photo"));
                        clubsUser.setRegtime(jsonArray.getJSONObject(i).getString("regtime"));
                        clubsUser.setUsername(jsonArray.getJSONObject(i).getString("username"));
                        clubsUser.setUtype(jsonArray.getJSONObject(i).getInt("utype"));
                    }
                    // With an empty contents array no id is stored.
                    if(jsonArray.length()>0){
                        SharedPreferencesHelper sharedPHelper = new SharedPreferencesHelper(activity, "tranAppConfig");
                        // The int id is saved as text, e.g. 42 becomes "42".
                        sharedPHelper.putValue("userId",Integer.toString(clubsUser.getId()));
                    }
                    Log.i("chyy","查询成功，进入二线》》开启查询数据");

                }else{
                    Log.i("chyy","查询失败");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            Toast.makeText(activity,"网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
        }
    }
}
