/*
 * Fetches a user's blogs and comments from the server by GET and stores each blog locally.
 * doInBackground builds the query and returns the raw reply text. onPostExecute parses it and,
 * when status is 1, turns each entry of contents.blogs into a BlogInfo and a BlogContent, saves
 * both through the two services, then records the current time under blogUpdateTime in the
 * tranAppConfig preferences. A null reply or the text "null" shows a network-error toast; any
 * other status does nothing, and a JSONException stops parsing where it occurs, so blogs saved
 * before it stay saved.
 */
package com.velvilia.tran.clubs.task;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.entity.Replay;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAllFriendBlogTask extends AsyncTask<String, String, String> {
    private BlogContentService blogContentService;
    private BlogInfoService blogInfoService;
    private SharedPreferencesHelper sharedPHelper;
    private Activity activity;

    public FindAllFriendBlogTask(Activity activity) {
        this.activity = activity;
        blogContentService = new BlogContentService(activity);
        blogInfoService =new BlogInfoService(activity);
        sharedPHelper = new SharedPreferencesHelper(activity, "tranAppConfig");
    }

    @Override
    protected String doInBackground(String... args) {
        // Callers must pass at least five strings or indexing throws; only the first, userName, and
        // the third, countsum, are put into the request.
        String userName = args[0];
        String pageStr = args[1];
        String countsum = args[2];
        String currPage = args[3];
        String states = args[4];
        // Only userName is URL-encoded; countsum is appended as given, so it must already be safe
        // to use in a query.
        String url="http://appsns.example/tranSns/app/findBlogs.do?username="+Uri.encode(userName)+"&countsum="+countsum;
        Log.i("chyy","全部博文：url："+ url);
        // The returned text is handed unchanged to onPostExecute on the UI thread.
        return HttpUtil.queryStringForGet(url,20);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        Log.i("chyy","全部博文：段结果返回："+s);
        super.onPostExecute(s);
        JSONObject jsonObject = null;
        // The literal text "null" counts as no response; an empty string passes this test, then
        // fails in the JSONObject constructor and ends in the catch without a toast.
        if(s!=null&&!"null".equals(s)){//传回来的不为空
            try {
                jsonObject = new JSONObject(s);
                if(jsonObject.getInt("status")==1){//查询成功，进入二线
                    JSONObject jObject =jsonObject.getJSONObject("contents");
                    JSONArray replyJsonArray=null;
                    JSONArray blogJsonArray=null;
                    // get() throws JSONException if a key is missing, and toString() turns
                    // whatever value is there into text that is parsed again below.
                    String commentStr = jObject.get("comments").toString();
                    String blogsStr = jObject.get("blogs").toString();
                    Log.i("chyy",commentStr+"::::"+blogsStr);
                    if(commentStr != null && "".equals(commentStr)==false){
                        replyJsonArray= new JSONArray(commentStr);
                    }
                    if(blogsStr!=null && "".equals(blogsStr)==false){
                        blogJsonArray =  new JSONArray(blogsStr);
                    }
                        // Only the null test decides here, since a JSONArray never equals a
                        // String.
                        if(blogJsonArray!=null && "".equals(blogJsonArray)==false){
                        for(int i=0;i<blogJsonArray.length();i++){
                            BlogInfo blogInfo = new BlogInfo();
                            BlogContent blogContent = new BlogContent();
                            blogInfo.setAddtime(blogJsonArray.getJSONObject(i).getString("addtime"));
                            blogInfo.setBtype(blogJsonArray.getJSONObject(i).getString("btype"));

                            blogInfo.setUid(blogJsonArray.getJSONObject(i).getString("uid"));
                            blogInfo.setId(blogJsonArray.getJSONObject(i).getInt("id"));
                            blogInfo.setPraiseuid(blogJsonArray.getJSONObject(i).getString("praiseuid"));
                            blogInfo.setTitle(blogJsonArray.getJSONObject(i).getString("title"));
                            JSONObject blogJb = blogJsonArray.getJSONObject(i).getJSONObject("blogcontent");
                            blogContent.setCid(blogJb.getString("id"));
                            blogContent.setImageUrl(blogJb.getString("imgurl"));
                            blogContent.setCheckcount(blogJb.getString("checkcount"));
                            blogContent.setReservecount(blogJb.getString("reservedcount"));
                            blogContent.setNeirong(blogJb.getString("content"));
                            blogContent.setVideoUrl(blogJb.getString("videourl"));
                            // The content id is stored as the blog's bkey too, so both saved
                            // records carry the same key.
                            blogInfo.setBkey(blogJb.getString("id"));

                            Log.i("chyy","进入最终阶段，保存");
                            // Blogs are saved one by one as they are parsed: if entry 2 lacks a
                            // field such as title, entries 0 and 1 are already saved, the loop
                            // stops, and blogUpdateTime below is not written.
                            blogInfoService.saveBlogInfo(blogInfo);
                            blogContentService.saveBlogContent(blogContent);
                        }
                    }
                    String dateTime = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
                    // Reached only after every blog has parsed and been saved.
                    sharedPHelper.putValue("blogUpdateTime", dateTime);
                    if(!"".equals(replyJsonArray)&&replyJsonArray!= null){
                        for(int i=0;i<replyJsonArray.length();i++){
                            Replay replay = new Replay();
                            replay.setZid(replyJsonArray.getJSONObject(i).getString("id"));
                            replay.setBkey(replyJsonArray.getJSONObject(i).getString("bid"));
                            replay.setAddtime(replyJsonArray.getJSONObject(i).getString("addtime"));
                            replay.setReplynr(replyJsonArray.getJSONObject(i).getString("content"));
                        }
                    }


                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            Toast.makeText(activity,"网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
        }
    }
}
