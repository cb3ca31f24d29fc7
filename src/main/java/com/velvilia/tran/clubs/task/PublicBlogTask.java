/*
 * Posts a new blog to the server and, on success, stores the blog the server sends back. The
 * constructor shows a spinner at once, and onPostExecute dismisses it. doInBackground sends nine
 * positional strings as form fields by POST. onPostExecute parses the reply and fills a BlogInfo
 * and a BlogContent from the first entry of contents. It moves links out of the post text into
 * news fields, saves both records, shows a toast and pops the fragment back stack. A status other
 * than 1 shows the server's contents text instead.
 */
package com.velvilia.tran.clubs.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpClienUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicBlogTask extends AsyncTask<String, String, String> implements Constants {
    private FragmentActivity activity;
    private BlogContentService blogContentService;
    private BlogInfoService blogInfoService;
    private ProgressDialog dialog;

    public PublicBlogTask(FragmentActivity activity) {
        this.activity = activity;
        blogContentService = new BlogContentService(activity);
        blogInfoService = new BlogInfoService(activity);
        // Made and shown in the constructor rather than in onPreExecute, so the task must be built
        // on the UI thread; if it is never executed, nothing dismisses the dialog.
        dialog = new ProgressDialog(activity);
        //设置风格为转圈
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置不可以取消
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("提交中，请稍后...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... values) {
        String path = "http://appsns.example/app/addBlog.do";
        // values needs at least nine entries in exactly this order, or indexing throws on the
        // background thread.
        String username = values[0];
        String bsort = values[1];
        String btype = values[2];
        String content = values[3];
        String title = values[4];
        String imgurl = values[5];
        String videourl = values[6];
        String model = values[7];
        String blogid = values[8];

        HttpClienUtil clienUtils = new HttpClienUtil(5, 5);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("btype", btype));
        list.add(new BasicNameValuePair("bsort", bsort));
        list.add(new BasicNameValuePair("content", content));
        list.add(new BasicNameValuePair("Title", title));
        list.add(new BasicNameValuePair("imgurl", imgurl));
        list.add(new BasicNameValuePair("videourl", videourl));
        list.add(new BasicNameValuePair("model", model));
        list.add(new BasicNameValuePair("blogid", blogid));
        Log.i("chyy", "转发请求结果");
        return clienUtils.doPost(path, list);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Dismissed before parsing, so the dialog closes whatever the result, including bad JSON.
        dialog.dismiss();
        Log.i("chyy", "请求返回结果：" + s);
        JSONObject jsonObject = null;
        // Unlike the fetch tasks, an empty string also counts as a network failure here.
        if (s != null && !"null".equals(s) && !"".equals(s)) {//传回来的不为空
            try {
                jsonObject = new JSONObject(s);
                if (jsonObject.getInt("status") == 1) {//发表成功
                    JSONArray jsonArray = jsonObject.getJSONArray("contents");
                    BlogInfo blogInfo = new BlogInfo();
                    // Only the first entry of contents is used; an empty array throws
                    // JSONException, so nothing is saved and no toast appears.
                    blogInfo.setAddtime(jsonArray.getJSONObject(0).getString("addtime"));
                    blogInfo.setBtype(jsonArray.getJSONObject(0).getString("btype"));
                    blogInfo.setZid(jsonArray.getJSONObject(0).getString("id"));
                    blogInfo.setPraiseuid(jsonArray.getJSONObject(0).getString("praiseusername"));
                    blogInfo.setTitle(jsonArray.getJSONObject(0).getString("title"));
                    blogInfo.setBsortkey(jsonArray.getJSONObject(0).getString("bsort"));

                    JSONObject blogJb = jsonArray.getJSONObject(0).getJSONObject("blogcontent");
                    JSONObject user = jsonArray.getJSONObject(0).getJSONObject("user");
                    BlogContent blogContent = new BlogContent();
                    blogContent.setCid(blogJb.getString("id"));
                    blogContent.setImageUrl(blogJb.getString("imgurl"));
                    blogContent.setCheckcount(blogJb.getString("checkcount"));
                    blogContent.setReservecount(blogJb.getString("reservedcount"));
                    String bCont=blogJb.getString("content");
                    // Matches an http or https address whose host is either a dotted name ending
                    // in a two-to-six-letter label or four dot-separated groups of digits,
                    // followed by optional port digits and an optional path.
                    String reg="((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|" +
                            "([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-z#A-Z0-9\\&%_\\./-~-]*)?";
                    StringBuffer sb=new StringBuffer();
                    Pattern pattern = Pattern.compile(reg);
                    Matcher matcher = pattern.matcher(bCont);
                    HashMap<String, String> hashMap=null;
                    String newsUrl="";
                    // 取出正文中的链接，并从正文中去掉
                    while (matcher.find()) {
                        // replace drops every copy of this link from the text; the matcher keeps
                        // scanning the unchanged original string, so later links are still found.
                        String purl=matcher.group();
                        sb.append(purl).append(",");
                        bCont = bCont.replace(purl,"");
                    }
                    if(!"".equals(sb.toString())){
                        // E.g. with links A and B in the text, sb is "A,B,"; the trailing comma is
                        // cut, the split gives [A, B], and only A is kept and passed to parseUrl.
                        String[]arrUrl =sb.toString().substring(0,sb.length()-1).split(",");
                        if(arrUrl.length>0){
                            newsUrl = arrUrl[0];
                            // parseUrl is called here inside onPostExecute, so it runs on the UI
                            // thread.
                            hashMap = new ClubsService(activity).parseUrl(arrUrl[0]);
                        }
                    }
                    // With no link in the text, or a null result from parseUrl, the news fields
                    // stay unset; the text with its links removed is stored either way.
                    if(hashMap !=null){
                        blogContent.setNewsUrl(newsUrl);
                        blogContent.setNewsTitle(hashMap.get("title"));
                        blogContent.setNewsDescription(hashMap.get("picUrl"));
                    }
                    blogContent.setNeirong(bCont);

                    blogContent.setVideoUrl(blogJb.getString("videourl"));
                    blogContent.setModel(blogJb.getString("model"));
                    // The content id doubles as the blog's bkey, so both saved records carry the
                    // same key.
                    blogInfo.setBkey(blogJb.getString("id"));
                    blogInfo.setUid(user.getString("id"));
                    blogInfo.setUsername(user.getString("username"));
                    blogInfo.setPhoto(user.getString("photo"));

                    blogInfoService.saveBlogInfo(blogInfo);
                    blogContentService.saveBlogContent(blogContent);

                    Toast.makeText(activity, "发表成功", Toast.LENGTH_SHORT).show();
                    // The screen is left only after a successful save; after a failed status or a
                    // bad reply the user stays on it.
                    activity.getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(activity, jsonObject.getString("contents"), Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
        }
    }

}
