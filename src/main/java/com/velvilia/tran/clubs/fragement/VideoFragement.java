/*
 * Shows the videos of blog sort id "10" in a pull-to-refresh XListView. Rows come from
 * blogInfoList, which is first filled from the local BlogInfoService. When it is empty and the
 * network is up, a worker thread fetches from ClubsService and sends WHAT_DID_REFRESH to mHandler,
 * which re-reads the database on the UI thread and refreshes the adapter; pull-to-refresh follows
 * the same path. Each row's title, play count and thumbnail come from the BlogContent stored under
 * its bkey. Tapping a row opens VideoActivity while MyTask fetches the server play count and saves
 * it.
 */
package com.velvilia.tran.clubs.fragement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.VideoActivity;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.image.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  视频列表
 */
public class VideoFragement extends Fragment implements XListView.IXListViewListener,Constants {

    private FragmentActivity activity;
    private CheckNetWork checkNetWork;
    private int start = 0;
    private XListView mListView;
    private ArrayAdapter<String> mAdapter;
    private View rootView;
    private LinearLayout  video_list_proBar;
    private VideoAdapter myAdapter;
    private ClubsService clubsService;
    private BlogInfoService blogInfoService;
    private BlogContentService blogContentService;
    /**
     * The adapter reads this field on every call, so changes must happen on the UI thread and be
     * followed by notifyDataSetChanged, as the handler does.
     */
    private List<BlogInfo> blogInfoList;
    private  final static int WHAT_DID_REFRESH = 1;
    private static int refreshCnt = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment, so worker threads send
     * WHAT_DID_REFRESH here to change views and the list on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DID_REFRESH:
                    video_list_proBar.setVisibility(View.GONE);
                    // Rows are reloaded from the database rather than taken from the message, and
                    // an empty result keeps the current rows and leaves load-more off.
                    List cachedBlogs = blogInfoService.findAllBlogBySortId("10");
                    if(!cachedBlogs.isEmpty()){
                        blogInfoList.clear();
                        blogInfoList.addAll(cachedBlogs);
                        mListView.setPullLoadEnable(true);
                    }
                    myAdapter.notifyDataSetChanged();
                    // Ends the refresh animation whether or not any rows changed.
                    onLoad();
                    break;
            }

        }
    };

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cb_video_list,container,false);
        // init must run first because it creates the services, the progress bar and checkNetWork
        // that the steps below use.
        init();
        //数据载入适配器
        //安装适配器
        myAdapter = new VideoAdapter();
        mListView = (XListView) rootView.findViewById(R.id.video_list);
        // Load-more starts off and is switched on only by the handler after a non-empty reload.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setDividerHeight(0);
        //查找本地数据库
        blogInfoList = blogInfoService.findAllBlogBySortId("10");
        if(blogInfoList == null || blogInfoList.size() ==0 ){
            if (checkNetWork.isConnectToInternet() ){
                video_list_proBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List blogs = clubsService.findAllBlog(activity,20,"","","10",10,"0",1);
                        // The fetched list is only logged here, because the handler takes its rows
                        // from the database.
                        Log.i("chyy","返回的长度：："+blogs.size());
                        Message msg = mHandler.obtainMessage(VideoFragement.WHAT_DID_REFRESH);
                        msg.obj = "";
                        msg.sendToTarget();
                    }
                }).start();
            }else{
                showToast("网络异常！");
            }
        }else{
            video_list_proBar.setVisibility(View.GONE);
        }
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list index is the click position minus one, so position 1 opens the first
                // row.
                BlogInfo blogInfo = blogInfoList.get(i-1);
                final BlogContent blogContent =  blogContentService.findAllBlog(blogInfo.getBkey());
                // MyTask gets the zid as the server blog id and the bkey as the local content key,
                // and the activity starts at once with the stored video URL without waiting for
                // the count update.
                new MyTask().execute(blogInfo.getZid(),blogInfo.getBkey());
                Intent intent = new Intent();
                intent.setClass(getActivity(),VideoActivity.class);
                intent.putExtra("videoPath",blogContent.getVideoUrl());
                intent.putExtra("blogInfo",blogInfo);
                VideoFragement.this.startActivity(intent);

            }
        });
        return rootView;
    }

    /**
     * 初始化
     */
    private void init(){
        this.activity = getActivity();
        checkNetWork = new CheckNetWork(activity);
        video_list_proBar = (LinearLayout)rootView.findViewById(R.id.video_list_proBar);
        clubsService = new ClubsService(activity);
        blogInfoList = new ArrayList<>();
        blogInfoService = new BlogInfoService(activity);
        blogContentService = new BlogContentService(activity);
    }

    private class VideoAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public VideoAdapter() {
            mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return blogInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.cb_video_item, null);
                viewHolder.video_photo = (ImageView) view.findViewById(R.id.video_photo);
                viewHolder.video_play_num = (TextView) view.findViewById(R.id.video_play_num);
                viewHolder.video_title = (TextView) view.findViewById(R.id.video_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            BlogInfo blogInfo = blogInfoList.get(i);
            // Each row reads its BlogContent from the database by bkey on every getView call, so a
            // saved play count shows on the next redraw.
            BlogContent blogContent = blogContentService.findAllBlog(blogInfo.getBkey());
            //标题简略截取
            String tempStr = blogContent.getNewsTitle();
            if (tempStr != null  && !"null".equals(tempStr) && !"".equals(tempStr) ) {
                // Titles over 10 characters are cut, so a 14-character title shows its first 10
                // plus "...", 13 characters in all.
                if(tempStr.length() > 10 ){
                    viewHolder.video_title.setText(tempStr.substring(0,10) + "...");
                }else {
                    viewHolder.video_title.setText(tempStr);
                }
            }else {
                viewHolder.video_title.setText("");
            }
            //播放量
            String num = blogContent.getCheckcount();
            // A missing, empty or literal "null" count shows as 0.
            if(num != null && !"null".equals(num) && !"".equals(num)){
                viewHolder.video_play_num.setText(""+ blogContent.getCheckcount());
            }else{
                viewHolder.video_play_num.setText("0");
            }
            //播放图
            BitmapUtil.getImage(activity, blogContent.getImageUrl(), viewHolder.video_photo);
            return view;
        }
    }

    public static class ViewHolder {
        private ImageView video_photo;//视频图
        private TextView video_play_num;//播放数量
        private TextView video_title;//视频标题
    }

    @Override
    public void onRefresh() {
        // refreshList is sent as msg.obj, but the handler reloads from the database instead of reading it.
        final List refreshList = new ArrayList();
        // When offline, the toast appears and onLoad still ends the refresh animation, so the
        // header does not keep spinning.
        if (checkNetWork.isConnectToInternet() ){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List blogs = clubsService.findAllBlog(activity,20,"","", "10",10,"0",1);
                    refreshList.addAll(blogs);
                    Message msg = mHandler.obtainMessage(VideoFragement.WHAT_DID_REFRESH);
                    msg.obj = refreshList;
                    msg.sendToTarget();
                }
            }).start();
        }else{
            showToast("网络异常！");
            onLoad();
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 停止刷新和加载
     */
    private void onLoad() {
        // Stops both the header and footer indicators and sets the refresh label to "just now".
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    private void showToast(String str){
        Toast.makeText(activity,str,Toast.LENGTH_SHORT).show();
    }

    /**
     * 更新播放数
     */
    private class MyTask extends AsyncTask<String,String,String>{
        private String blContentId;//文章表id
        private String blogId;//文章Id
        @Override
        protected String doInBackground(String... strings) {
            // Arguments arrive in execute order: first the zid used in the request, then the bkey
            // used to find the local row.
            blogId = strings[0];
            blContentId = strings[1];
            // Runs on a background thread, and the returned string is handled in onPostExecute on
            // the UI thread.
            return HttpUtil.queryStringForGet("http://appsns.portal.example/"+"/app/checkBlog.do?"+"blogid="+blogId,3);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a non-empty response that isn't the text "null" is parsed, and a status other
            // than 1 or malformed JSON leaves the stored count unchanged.
            if(!"null".equals(result) && !"".equals(result) && result!= null){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int flag = jsonObject.getInt("status");
                    if( flag == 1 ){
                        String num = jsonObject.getString("contents");
                        BlogContent blogContent = blogContentService.findAllBlog(blContentId);
                        // The server's contents value becomes the new play count and is written
                        // back to the database.
                        blogContent.setCheckcount(num);
                        blogContentService.upDateCheckCount(blogContent);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
