/*
 * Shows a pull-to-refresh feed of posts in an XListView and lets the user follow authors, report,
 * delete, like and comment on posts. Posts are read from local stores: BlogInfoService holds the
 * rows, BlogContentService holds the body, links and images, and ReplyService holds the replies.
 * ClubsService talks to the server on worker threads. Results come back either as messages to
 * mHandler, which refills blogList, calls notifyDataSetChanged and stops the list indicators, or
 * through runOnUiThread when one row's views change in place. The reply popup, with its EditText
 * and send button, is shared by every row and is rewired on each comment click.
 */
package com.velvilia.tran.clubs.fragement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.ShowLinkUrlActivity;
import com.velvilia.tran.clubs.ShowOnePicActivity;
import com.velvilia.tran.clubs.adapt.PicAdapter;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.FriendService;
import com.velvilia.tran.clubs.service.FriendsGridView;
import com.velvilia.tran.clubs.service.ReplyService;
import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.entity.Replay;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.DialogUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.image.BitmapUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the list's own listener in initBlogData, so pulling down calls onRefresh and
 * pulling up calls onLoadMore.
 */
public class BlogList extends Fragment implements Constants, XListView.IXListViewListener {

    /**
     * Character count at which a post body is cut. A longer body first shows its first 110
     * characters plus a 查看更多 toggle that appends the rest through LookMore.
     */
    private static final int SHOWNUM = 110;

    /**
     * Message code for a plain toast whose text is in msg.obj. Worker threads use it for report
     * results, failed deletes and offline errors, because they cannot show a toast themselves.
     */
    private static final int WHAT_DEL = 3;

    /**
     * 获取排序定制信息成功
     */
    public static final int WHAT_GET_SORT_SUCC = 0;

    /**
     * Message code for a load-more result; msg.obj holds the fetched rows, which the handler
     * appends to blogList.
     */
    private static final int WHAT_DID_MORE = 2;

    /**
     * Message code for an initial load or a refresh; the handler rebuilds blogList from the local
     * store when it receives it.
     */
    private static final int WHAT_DID_LOAD_DATA = 5;

    /**
     * Host activity, taken once in init. It serves as the Context for services, dialogs, toasts
     * and runOnUiThread, including calls made from worker threads and listeners.
     */
    private FragmentActivity activity;

    private UserService userService;

    private View rootView;

    private ProgressBar progressBar_fl;

    private ClubsService clubsService;

    private CheckNetWork checkNetWork;

    private BlogContentService blogContentService;

    private BlogInfoService blogInfoService;

    private SharedPreferencesHelper sharedPreferencesHelper;

    private FriendService friendService;

    private XListView xListView;

    /**
     * Backing list of the adapter. The load handler clears and refills it in place, while the
     * offline paths assign a fresh list read from the local store. Either way,
     * notifyDataSetChanged must follow.
     */
    private List<BlogInfo> blogList;

    private MyAdapter myAdapter;

    /**
     * Comment input popup shared by all rows. ClickReplay and ReplyDiscuss show it and rebind its
     * send button to their own post.
     */
    private PopupWindow replyPopupWindow;

    /**
     * Layout inside the popup. Its reply_content and reply_send views are looked up again on each
     * comment click.
     */
    private View replyPopupWindowView;

    private ReplyService replyService;

    /**
     * Sort id passed to every findAllBlog call; no code in this class changes it from "0".
     */
    private String sortid = "0";

    /**
     * Stays null when no user is stored.
     */
    private String loginUsername = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before init, because init and initBlogData look up
        // progressBar_fl and blog_xlist in rootView.
        rootView = inflater.inflate(R.layout.club_list, container, false);
        // Runs the whole setup, including the first data load, before the view is returned to the
        // framework.
        init();
        return rootView;
    }

    private void init() {

        // Setup order matters: activity comes first because every helper below takes it as its
        // Context. The list is built next, which starts the first load, and the reply popup is
        // built last.
        activity = getActivity();

        checkNetWork = new CheckNetWork(activity);

        userService = new UserService(activity);

        // The name is set only when a user is stored. equalsIgnoreCase(null) returns false, so
        // with no user every row shows follow rather than delete.
        if (userService.getUser() != null) {
            loginUsername = userService.getUser().getUsername();
        }

        // Preferences file that holds blogUpdateTime, which getBlogInfoData reads to decide
        // whether to fetch again.
        sharedPreferencesHelper = new SharedPreferencesHelper(activity, "tranAppConfig");

        progressBar_fl = (ProgressBar) rootView.findViewById(R.id.progressBar_fl);

        // Hidden until getBlogInfoData starts a server fetch; the WHAT_DID_LOAD_DATA handler hides
        // it again.
        progressBar_fl.setVisibility(View.GONE);

        clubsService = new ClubsService(activity);

        initBlogData();

        initPoupWindow();

    }

    /**
     * 初始化博客列表
     */
    private void initBlogData() {
        // All four services must exist before setAdapter below, because getView reads content,
        // follow state and replies through them as soon as rows are drawn.
        blogContentService = new BlogContentService(activity);

        blogInfoService = new BlogInfoService(activity);

        friendService = new FriendService(activity);

        replyService = new ReplyService(activity);

        blogList = blogInfoService.findAllBlogBySort();

        myAdapter = new MyAdapter(activity);

        // The adapter starts from an empty list; getBlogInfoData or the load handler then fills it
        // or replaces it.
        blogList = new ArrayList<BlogInfo>();

        xListView = (XListView) rootView.findViewById(R.id.blog_xlist);

        // Pull-to-load stays off until the WHAT_DID_LOAD_DATA handler finds stored rows, because
        // onLoadMore reads the last element of blogList.
        xListView.setPullLoadEnable(false);

        xListView.setPullRefreshEnable(true);

        xListView.setXListViewListener(this);

        // Divider height is zero here; rows draw their own spacing from the cb_clubs_items layout.
        xListView.setDividerHeight(0);

        xListView.setAdapter(myAdapter);

        // Must run after setAdapter, because the offline and stored-data branches call
        // notifyDataSetChanged directly.
        getBlogInfoData();
    }

    /**
     * 初始化评论和发表的窗口
     */
    private void initPoupWindow() {
        // Inflated with no parent. DialogUtil.getPopupWindow wraps the layout, and ClickReplay and
        // ReplyDiscuss later look up the views inside it.
        replyPopupWindowView = LayoutInflater.from(activity).inflate(R.layout.cb_replay_item, null);
        replyPopupWindow = new DialogUtil().getPopupWindow(activity, replyPopupWindowView, 1);
    }

    /**
     * 获取定制页面首页数据
     */
    private void getBlogInfoData() {

        // Read on the calling thread and captured as final for the worker. When present, the value
        // must parse as yyyy-MM-dd HH:mm:ss.
        final String blogUpdateTime = sharedPreferencesHelper.getValue("blogUpdateTime");

        // 先检查网络，网络正常且本地没有数据时从服务器获取，有则直接显示
        if (checkNetWork.isConnectToInternet()) {
            // The server is fetched only when the device is online and the local store is empty.
            // Otherwise the stored rows are shown at once, with no progress bar, by the else
            // branches below.
            if (blogInfoService.findAllBlogBySort().size() <= 0) {
                progressBar_fl.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<BlogInfo> list = new ArrayList<BlogInfo>();
                        // With a stored time, an interval of 20 or more from DateUtil.timeInterval
                        // triggers a fetch with 20 as the second argument, and the local store is
                        // used instead if the server returns no rows. A smaller interval uses
                        // local rows and fetches only when there are none. Without a stored time
                        // the worker fetches directly. Example: interval 25 and an empty server
                        // reply leaves the list filled from the local store.
                        if (!(blogUpdateTime == null) && !"".equals(blogUpdateTime)) {
                            Date onLineBlogUptTime = DateUtil.stringToDate(blogUpdateTime, "yyyy-MM-dd HH:mm:ss");
                            Date curDate = new Date();
                            // 距上次更新的间隔达到20时重新获取
                            long timeInterval = DateUtil.timeInterval(onLineBlogUptTime, curDate, 2);
                            if (timeInterval >= 20) {
                                list = clubsService.findAllBlog(activity, 20, loginUsername, "", sortid, 20, "0", 1);
                                if (list.size() == 0) {
                                    list.addAll(blogInfoService.findAllBlogBySort());
                                }
                            } else {
                                List<BlogInfo> blogList = blogInfoService.findAllBlogBySort();
                                if (blogList.size() > 0) {
                                    list.clear();
                                    list.addAll(blogList);
                                } else {
                                    // In this branch the list is taken from the local store,
                                    // re-read after the fetch, rather than from the call's return
                                    // value.
                                    clubsService.findAllBlog(activity, 1, loginUsername, "", sortid, 20, "0", 1);
                                    list.clear();
                                    list = blogInfoService.findAllBlogBySort();
                                }
                            }
                        } else {
                            list = clubsService.findAllBlog(activity, 1, loginUsername, "", sortid, 20, "0", 1);
                        }
                        // Posted whatever branch ran. The handler reloads rows from the local
                        // store and turns off the progress bar.
                        Message msg = mHandler.obtainMessage(WHAT_DID_LOAD_DATA);
                        msg.obj = list;
                        msg.sendToTarget();
                    }
                }).start();
            } else {
                // Online with stored rows: they are shown directly, without a fetch or the
                // progress bar.
                blogList = blogInfoService.findAllBlogBySort();
                myAdapter.notifyDataSetChanged();
            }

        } else {
            // Offline: the local store is the only source; pull-to-load stays off on this path.
            blogList = blogInfoService.findAllBlogBySort();
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends both pull indicators and stamps the header with the current time as MM-dd HH:mm. Each
     * load result calls this once its rows are on screen.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        // The time shown is when loading finished, formatted with a fresh DateUtil instance.
        xListView.setRefreshTime("" + new DateUtil().dateToString(new Date(System.currentTimeMillis()), "MM-dd HH:mm"));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {
        // Created on the UI thread but filled only by the worker, before the message is sent, so
        // the handler receives the complete list.
        final List<BlogInfo> refreshBlog = new ArrayList<BlogInfo>();
        if (checkNetWork.isConnectToInternet()) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The worker waits one second before the request; an interrupt only prints
                        // the trace and the request still runs.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs off the UI thread, so the network call cannot block the list.
                    List<BlogInfo> list = clubsService.findAllBlog(activity, 1, loginUsername, "", sortid, 20, "0", 1);

                    refreshBlog.addAll(list);

                    Message msg = mHandler.obtainMessage(WHAT_DID_LOAD_DATA);
                    msg.obj = refreshBlog;
                    msg.sendToTarget();
                }
            }).start();

        } else {
            // Offline refresh shows the stored rows and ends the indicator without touching the
            // server.
            blogList = blogInfoService.findAllBlogBySort();
            myAdapter.notifyDataSetChanged();
            onLoad();
        }
    }

    @Override
    public void onLoadMore() {
        // The last shown row's zid is sent to findAllBlog with 0 as the final argument, where
        // refresh passes "0" and 1. The returned rows are posted as WHAT_DID_MORE and appended.
        final List<BlogInfo> moreBlog = new ArrayList<BlogInfo>();
        // Read on the UI thread before the worker starts, so the request uses the row that was
        // last when the user pulled. blogList must hold at least one row at this point.
        final BlogInfo blogInfo = blogList.get(blogList.size() - 1);
        if (checkNetWork.isConnectToInternet()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<BlogInfo> list = clubsService.findAllBlog(activity, 1, loginUsername, "", sortid, 20,
                            blogInfo.getZid(), 0);

                    moreBlog.addAll(list);

                    // obtainMessage ties the message to mHandler, so sendToTarget delivers it on
                    // the handler's thread.
                    Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
                    msg.obj = moreBlog;
                    msg.sendToTarget();
                }
            }).start();
        } else {
            // Offline, the load-more gesture reloads the whole list from the local store instead
            // of appending.
            blogList = blogInfoService.findAllBlogBySort();
            myAdapter.notifyDataSetChanged();
            onLoad();
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Worker threads post their
     * results here, so blogList and the views change only on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_DID_MORE:
                @SuppressWarnings("unchecked")
                List<BlogInfo> tempList = (List<BlogInfo>) msg.obj;
                // An empty page leaves the rows unchanged but still refreshes the list and ends
                // the load indicator.
                if (!tempList.isEmpty()) {
                    blogList.addAll(tempList);
                }
                myAdapter.notifyDataSetChanged();
                onLoad();
                break;

            case WHAT_DID_LOAD_DATA:
                // Hidden whichever branch the worker took, including when no rows were found.
                progressBar_fl.setVisibility(View.GONE);
                @SuppressWarnings("unchecked")
                List<BlogInfo> list = (List<BlogInfo>) msg.obj;

                // This local shadows the field, so the field is reached as BlogList.this.blogList
                // below. Rows come from this re-read of the local store; if it is empty, the
                // current rows stay and pull-to-load is not switched on.
                List<BlogInfo> blogList = blogInfoService.findAllBlogBySort();

                if (null != blogList && blogList.size() > 0) {
                    BlogList.this.blogList.clear();
                    BlogList.this.blogList.addAll(blogList);
                    myAdapter.notifyDataSetChanged();
                    // Enabled only once stored rows exist, so onLoadMore always has a last row to
                    // page from.
                    xListView.setPullLoadEnable(true);
                }

                onLoad();
                break;
            case WHAT_DEL:
                // The string from the worker is shown as it is, for example the server's report or
                // delete reply, or 网络异常！.
                String result = (String) msg.obj;
                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }

        }
    };

    /**
     * 获取完整的回复内容
     */
    private SpannableString getClickableSpan(Replay replay) {
        // Builds one reply line: the author, then 回复 and the replied-to name when brusername is
        // set, then ": " and the body, with both names colored. Example: ann, bob and hi give
        // ann回复bob: hi, where username is 8 long, so the spans cover 0..3 and 5..8. Without
        // brusername the text is ann: hi and only 0..3 is colored.
        String neirong = ": " + replay.getReplynr();
        String username;
        if (null == replay.getBrusername() || "".equals(replay.getBrusername())) {
            username = replay.getRusername();
        } else {
            username = replay.getRusername() + "回复" + replay.getBrusername();
        }
        SpannableString spanableInfo = new SpannableString(username + neirong);
        // rusername must not be null, because its length bounds the first span.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")), 0, replay.getRusername().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (null != replay.getBrusername() && !"".equals(replay.getBrusername())) {
            // The start is counted back from the end of username, which works because brusername
            // is always its last part.
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")), username.length()
                    - replay.getBrusername().length(), username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }

    /**
     * Holds one row's child views, so findViewById runs only when a row is first inflated. getView
     * stores it as the row's tag and reads it back for recycled rows.
     */
    public static class ViewHolder {
        LinearLayout link_llt;

        ImageView link_img;

        TextView link_title;

        ImageView cb_head;

        TextView cb_username;

        TextView cb_pb_time;

        TextView model;

        TextView cb_report;

        TextView cb_focus;

        TextView cityName;

        LinearLayout click_praise;

        LinearLayout praise_name_lt;

        TextView praise_name_tv;

        ImageView praise_photo;

        TextView praise_num;

        LinearLayout click_replay;

        TextView reply_num;

        LinearLayout click_transmit;

        LinearLayout get_more_content;

        TextView blog_content;

        TextView look_more;

        LinearLayout reply;

        ImageView del_blog;

        FriendsGridView mgv_pic;

        ImageView along_pic;

        TextView browse_line;

        TextView praise_line;

    }

    /**
     * Row binder for blogList. Each bind reads the post's content, follow state and replies from
     * the local stores, and gives every control a new listener tied to that row's BlogInfo and
     * views.
     */
    private class MyAdapter extends BaseAdapter {

        private Context mContext;

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Counts the field directly, so the adapter always reflects whichever list blogList
            // currently points to.
            return (null != blogList && !("".equals(blogList))) ? blogList.size() : 0;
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder vh;

            // Inflates only when the list offers no recycled row. The transmit control is hidden
            // once here and no bind shows it again.
            if (view == null) {
                vh = new ViewHolder();
                view = View.inflate(activity, R.layout.cb_clubs_items, null);
                vh.cb_head = (ImageView) view.findViewById(R.id.cb_head);
                vh.cb_username = (TextView) view.findViewById(R.id.cb_username);
                vh.cb_pb_time = (TextView) view.findViewById(R.id.cb_public_time);
                vh.model = (TextView) view.findViewById(R.id.model);
                vh.browse_line = (TextView) view.findViewById(R.id.browse_line);
                vh.del_blog = (ImageView) view.findViewById(R.id.del_blog);
                vh.cb_report = (TextView) view.findViewById(R.id.cb_report);
                vh.cb_focus = (TextView) view.findViewById(R.id.cb_focus);
                vh.click_praise = (LinearLayout) view.findViewById(R.id.click_praise);
                vh.praise_name_lt = (LinearLayout) view.findViewById(R.id.praise_name_lt);
                vh.praise_name_tv = (TextView) view.findViewById(R.id.praise_name_tv);
                vh.praise_photo = (ImageView) view.findViewById(R.id.praise_photo);
                vh.praise_line = (TextView) view.findViewById(R.id.praise_line);
                vh.click_transmit = (LinearLayout) view.findViewById(R.id.transmit);
                vh.click_transmit.setVisibility(View.GONE);
                vh.praise_num = (TextView) view.findViewById(R.id.praise_num);
                vh.click_replay = (LinearLayout) view.findViewById(R.id.click_replay);
                vh.reply_num = (TextView) view.findViewById(R.id.replay_num);
                vh.get_more_content = (LinearLayout) view.findViewById(R.id.get_more_content);
                vh.blog_content = (TextView) view.findViewById(R.id.blog_content);
                vh.look_more = (TextView) view.findViewById(R.id.look_more);
                vh.reply = (LinearLayout) view.findViewById(R.id.replay);
                vh.along_pic = (ImageView) view.findViewById(R.id.alone_pic);
                vh.mgv_pic = (FriendsGridView) view.findViewById(R.id.gv_pic);
                vh.link_llt = (LinearLayout) view.findViewById(R.id.link_llt);
                vh.link_title = (TextView) view.findViewById(R.id.link_title);
                vh.link_img = (ImageView) view.findViewById(R.id.link_img);
                // The holder is kept as the row's tag for the else branch below.
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // A recycled row still holds the previous post's reply views, so they are removed
            // before this post's replies are added.
            vh.reply.removeAllViews();

            final BlogInfo blogInfo = blogList.get(position);

            // Body, model, link and image data live in a separate store keyed by the post's bkey.
            BlogContent blogContent = blogContentService.findAllBlog(blogInfo.getBkey());

            // 如果为空，就创建一个，防止应用崩溃
            if (null == blogContent || "".equals(blogContent)) {
                blogContent = new BlogContent();
            }

            // Only the author sees delete; everyone else (also with no stored user) sees
            // follow. The comparison ignores case.
            if (blogInfo.getUsername().equalsIgnoreCase(loginUsername)) {
                vh.del_blog.setVisibility(View.VISIBLE);
                vh.cb_focus.setVisibility(View.INVISIBLE);
            } else {
                vh.cb_focus.setVisibility(View.VISIBLE);
                vh.del_blog.setVisibility(View.GONE);
            }

            // The delete listener is set on each bind, even when the button is hidden, so it
            // matches the post the row now shows.
            vh.del_blog.setOnClickListener(new DelBlog(position, blogInfo));

            vh.cb_username.setText(blogInfo.getUsername());

            // The raw addtime is turned into display text by ContantMethod.getReplyTime.
            vh.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo.getAddtime()));

            // 加载头像
            if (!"".equals(blogInfo.getPhoto()) && null != blogInfo.getPhoto() && !"null".equals(blogInfo.getPhoto())) {
                // Reached only for a value that is non-empty and not the literal text null. The
                // else branch resets a recycled row to the default head drawable.
                BitmapUtil.getImage(activity, blogInfo.getPhoto(), vh.cb_head);
            } else {
                vh.cb_head.setImageResource(R.drawable.head);
            }

            // The model text is cleared when missing, so a recycled row does not keep another
            // post's model.
            if (null != blogContent.getModel() && !"".equals(blogContent.getModel())
                    && !"null".equals(blogContent.getModel())) {
                vh.model.setText(blogContent.getModel());
            } else {
                vh.model.setText("");
            }

            // Report is keyed by the post's zid, not its bkey.
            vh.cb_report.setOnClickListener(new ReportBlog(blogInfo.getZid()));

            // 设置关注
            if (friendService.findFriendById(blogInfo.getUid())) {
                // The local friend list has the author's uid, so the label reads 已关注 and clicks
                // are turned off.
                vh.cb_focus.setText("已关注");
                vh.cb_focus.setClickable(false);
            } else {
                vh.cb_focus.setText("关注");
                // fuid is the author's uid, which AddFocus parses as an int.
                vh.cb_focus.setOnClickListener(new AddFocus(vh.cb_focus, loginUsername, blogInfo.getUsername(),
                        blogInfo.getUid()));
            }

            vh.link_llt.setVisibility(View.GONE);

            String blogNeiRong = blogContent.getNeirong();

            // A link preview appears only when newsUrl is non-empty. When the description field is
            // present it is loaded as the preview image; otherwise the default link drawable is
            // shown.
            if (null == blogContent.getNewsUrl() || "".equals(blogContent.getNewsUrl())
                    || TextUtils.isEmpty(blogContent.getNewsUrl())) {
                vh.link_llt.setVisibility(View.GONE);
            } else {
                vh.link_llt.setVisibility(View.VISIBLE);
                vh.link_title.setText(blogContent.getNewsTitle());
                vh.link_llt.setOnClickListener(new ShowLinkUrl(blogContent.getNewsUrl(), blogContent.getNewsTitle()));
                if (null == blogContent.getNewsDescription() || "".equals(blogContent.getNewsDescription())
                        || TextUtils.isEmpty(blogContent.getNewsDescription())) {
                    vh.link_img.setImageResource(R.drawable.cb_link);
                } else {
                    BitmapUtil.getImage(getActivity(), blogContent.getNewsDescription(), vh.link_img);
                }
            }

            // An empty or null body hides both the text and the toggle.
            if (!TextUtils.isEmpty(blogNeiRong)) {
                // Example: a 150-character body shows characters 0..109 here, and LookMore keeps
                // the remaining 40 to append on expand.
                if (blogContent.getNeirong().length() > SHOWNUM) {
                    vh.blog_content.setVisibility(View.VISIBLE);
                    vh.look_more.setVisibility(View.VISIBLE);
                    // A reused row may still carry the "收起" label from another post, so every
                    // bind starts collapsed with a listener for this post's remaining text.
                    if (vh.look_more.getText().toString().equals("收起")) {
                        vh.look_more.setText("查看更多");
                    }
                    // Only the cut part is set here; the full body is rebuilt by LookMore from its
                    // kept remainder.
                    vh.blog_content.setText(blogContent.getNeirong().substring(0, SHOWNUM));
                    vh.look_more.setOnClickListener(new LookMore(position, blogNeiRong.substring(SHOWNUM)));
                } else {
                    vh.blog_content.setVisibility(View.VISIBLE);
                    vh.look_more.setVisibility(View.GONE);
                    vh.blog_content.setText(blogNeiRong);
                    // A short body is selectable at once; a long one becomes selectable after its
                    // first toggle.
                    vh.blog_content.setTextIsSelectable(true);
                }
            } else {
                vh.blog_content.setVisibility(View.GONE);
                vh.look_more.setVisibility(View.GONE);
            }

            // imageUrl is a comma-separated list. One entry, such as a.jpg, shows the single
            // ImageView; two or more, such as a.jpg,b.jpg, fill the grid through a new PicAdapter.
            // Each branch sets both views, so a recycled row shows at most one of them.
            if (!"".equals(blogContent.getImageUrl()) && null != blogContent.getImageUrl()) {
                String imgStr = blogContent.getImageUrl();
                final String[] imgArr = imgStr.split(",");
                if (imgArr.length == 1) {
                    vh.mgv_pic.setVisibility(View.GONE);
                    vh.along_pic.setVisibility(View.VISIBLE);
                    BitmapUtil.getImage(activity, imgArr[0], vh.along_pic);
                    vh.along_pic.setOnClickListener(new LookOnePic(imgArr));
                } else {
                    vh.mgv_pic.setVisibility(View.VISIBLE);
                    vh.along_pic.setVisibility(View.GONE);
                    // A new PicAdapter is built on each bind from this post's URL array.
                    PicAdapter picAdapter = new PicAdapter(activity, imgArr);
                    vh.mgv_pic.setAdapter(picAdapter);
                    vh.mgv_pic.setOnItemClickListener(new LookGridPic(imgArr));
                }

            } else {
                // With no images both views hide, and the single view's old bitmap is replaced
                // with a drawable.
                vh.along_pic.setImageResource(R.drawable.head);
                vh.along_pic.setVisibility(View.GONE);
                vh.mgv_pic.setVisibility(View.GONE);
            }

            // 加载回复
            List<Replay> byReplyList = replyService.findReply(blogInfo.getZid());
            // Replies come from the local store by the post's zid, and each one becomes a new
            // TextView whose text is built by getClickableSpan.
            if (byReplyList.size() > 0) {
                // Here praise_line is shown when praiseuid is neither empty nor the literal text
                // null.
                if (!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid())) {
                    vh.praise_line.setVisibility(View.VISIBLE);
                } else {
                    vh.praise_line.setVisibility(View.GONE);
                }
                vh.reply.setVisibility(View.VISIBLE);
                for (int i = 0; i < byReplyList.size(); i++) {
                    Replay replay = byReplyList.get(i);
                    TextView reply_tv = new TextView(activity);
                    reply_tv.setPadding(0, 2, 0, 2);
                    reply_tv.setBackgroundResource(R.drawable.reply_discuss_press_screen);
                    reply_tv.setText(getClickableSpan(replay));
                    // LinkMovementMethod lets the spans in the reply text receive touches.
                    reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The current user's own replies open delete; other people's replies open a
                    // reply to them. Stored names are lowercased, so case is ignored.
                    if (replay.getRusername().equalsIgnoreCase(loginUsername)) {
                        // Own replies get the delete dialog. Every other reply opens the shared
                        // popup to answer its author.
                        reply_tv.setOnClickListener(new DelReplay(vh.reply, replay, blogInfo, vh.praise_line));
                    } else {
                        reply_tv.setOnClickListener(new ReplyDiscuss(replay, blogInfo, vh.reply, vh.reply_num,
                                vh.praise_line));
                    }
                    // Replies are added in the order findReply returns them.
                    vh.reply.addView(reply_tv);
                }
            } else {
                vh.praise_line.setVisibility(View.GONE);
                vh.reply.setVisibility(View.GONE);
            }

            // 回复
            vh.click_replay.setBackgroundResource(R.drawable.praise_press_screen);

            // Each bind passes this row's reply container, count and praise_line, so a new comment
            // is appended to the row that is currently showing this post.
            vh.click_replay.setOnClickListener(new ClickReplay(blogInfo, vh.reply, vh.reply_num, vh.praise_line));

            // praiseuid is a comma-separated list of [name] entries. Within this branch,
            // praise_line shows only if the post also has replies.
            if (null != blogInfo.getPraiseuid() && !"".equals(blogInfo.getPraiseuid())
                    && !"null".equals(blogInfo.getPraiseuid())) {
                if (byReplyList.size() > 0) {
                    vh.praise_line.setVisibility(View.VISIBLE);
                } else {
                    vh.praise_line.setVisibility(View.GONE);
                }
                vh.praise_name_lt.setVisibility(View.VISIBLE);
                String[] tempPraiseNum = blogInfo.getPraiseuid().split(",");
                // The liked state is a case-insensitive search for the bracketed login name.
                // Example: praiseuid [amy],[Bob] with login bob finds [bob] and shows 已赞.
                if (blogInfo.getPraiseuid().toLowerCase()
                        .contains(("[" + loginUsername + "]").toLowerCase())) {
                    vh.praise_photo.setImageResource(R.drawable.cb_pass_praise);
                    vh.praise_num.setText("已赞");
                } else {
                    vh.praise_num.setText("赞");
                    vh.praise_photo.setImageResource(R.drawable.praise);
                }
                if (tempPraiseNum.length > 0) {
                    // StringUtil.matchCon turns the entries into markup, and Html.fromHtml renders
                    // it using BitmapUtil's image getter for img tags.
                    vh.praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(tempPraiseNum),
                            BitmapUtil.getImageGetterInstance(activity), null));
                }
            } else {
                // With no likes the heart and label reset and the names row hides, clearing any
                // like state left by a recycled row.
                vh.praise_photo.setImageResource(R.drawable.praise);
                vh.praise_name_lt.setVisibility(View.GONE);
                vh.praise_num.setText("赞");
            }

            // 点赞
            vh.click_praise.setBackgroundResource(R.drawable.praise_press_screen);

            // Each listener gets this row's views and BlogInfo, so a like updates both the visible
            // row and the cached post object.
            vh.click_praise.setOnClickListener(new ClickPraise(vh.praise_name_lt, vh.praise_line, vh.praise_name_tv,
                    vh.praise_num, blogInfo, vh.praise_photo));

            return view;
        }
    }

    /**
     * A ClickableSpan that passes clicks on to a View.OnClickListener and draws its text blue
     * without an underline.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base style is applied first, then the color and underline are overridden.
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    }

    /**
     * 关注
     * 
     */
    private class AddFocus implements View.OnClickListener {

        /**
         * Follow action for one row. It asks for confirmation, sends the request on a worker
         * thread, then updates the row's label on the UI thread.
         */
        private String username;

        private String blogUsername;

        private String fuid;

        private TextView cb_focus;

        public AddFocus(TextView cb_focus, String username, String blogUsername, String fuid) {
            this.username = username;
            this.blogUsername = blogUsername;
            this.fuid = fuid;
            this.cb_focus = cb_focus;
        }

        @Override
        public void onClick(View view) {
            // The network is checked before the dialog opens, so offline users get only the toast.
            if (checkNetWork.isConnectToInternet()) {
                // The positive button carries 取消 and only dismisses; the negative button carries
                // 确定 and sends the follow request.
                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否关注")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // fuid must parse as an int, or the worker throws
                                        // NumberFormatException. mHandler is handed to addFriend
                                        // as well.
                                        final boolean flag = clubsService.addFriend(activity, username, blogUsername,
                                                Integer.parseInt(fuid), mHandler);
                                        // Views may change only on the UI thread, so the result is
                                        // applied here: success makes the label 已关注 and
                                        // unclickable, and failure shows 关注失败.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (flag) {
                                                    cb_focus.setText("已关注");
                                                    cb_focus.setClickable(false);
                                                } else {
                                                    Toast.makeText(activity, "关注失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }.start();

                            }
                        }).create().show();
            } else {
                Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 举报
     * 
     */
    private class ReportBlog implements View.OnClickListener {

        /**
         * Report action for a post, keyed by its zid.
         */
        private String blogId;

        public ReportBlog(String blogId) {
            this.blogId = blogId;
        }

        @Override
        public void onClick(View view) {
            // Here the negative button cancels and the positive button confirms, unlike the follow
            // dialog.
            new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否举报该条博文？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The network is checked after confirmation, so an offline user sees
                            // the dialog first.
                            if (checkNetWork.isConnectToInternet()) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();

                                        // Runs on the worker, and its result string is shown
                                        // unchanged, whatever it says.
                                        String result = clubsService.report(blogId);

                                        // The result goes to the toast through mHandler, because
                                        // this thread cannot show it.
                                        Message msg = new Message();
                                        msg.what = WHAT_DEL;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);

                                    }
                                }.start();
                            } else {
                                Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).create().show();
        }
    }

    /**
     * 查看网址
     * 
     */
    private class ShowLinkUrl implements View.OnClickListener {

        /**
         * Opens ShowLinkUrlActivity with the link's url and title as extras.
         */
        private String url;

        private String title;

        public ShowLinkUrl(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ShowLinkUrlActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }

    }

    /**
     * 删除
     * 
     */
    private class DelBlog implements View.OnClickListener {

        /**
         * Delete action for a post. Rows show its button only when the author matches the login
         * name.
         */
        private int position;

        private BlogInfo blogInfo;

        private AlertDialog.Builder builder;

        public DelBlog(int posttion, BlogInfo blogInfo) {
            this.position = posttion;
            this.blogInfo = blogInfo;
            // Built once per listener and set up again on each click. setCancelable(false) on the
            // next click stops back or outside touches from closing it.
            builder = new AlertDialog.Builder(activity);
        }

        @Override
        public void onClick(View v) {
            builder.setMessage("是否删除?").setTitle("提示").setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Only the exact reply true counts as success; any other text,
                            // including null, takes the else branch.
                            final String flag = clubsService.delBlog(blogInfo.getZid());
                            if ("true".equals(flag)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // blogInfo was captured when the row was bound. The row is
                                        // removed from the list first, then its
                                        // content, replies and info are deleted from the local
                                        // store. getBkey() must parse as an int.
                                        blogList.remove(blogInfo);
                                        myAdapter.notifyDataSetChanged();
                                        blogContentService.delByBlogId(new int[] { Integer.parseInt(blogInfo.getBkey()) });
                                        replyService.delByBlogId(blogInfo.getZid());
                                        blogInfoService.delByBlogId(blogInfo.getZid());
                                    }
                                });
                            } else {
                                // Any reply other than "true" is sent to mHandler.
                                Message mesg = new Message();
                                mesg.obj = flag;
                                mesg.what = WHAT_DEL;
                                mHandler.sendMessage(mesg);
                            }
                        }
                    }.start();
                }
            });
            // Cancel only dismisses; nothing is sent and nothing is changed locally.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }

    /**
     * 查看多张图片
     * 
     */
    private class LookGridPic implements AdapterView.OnItemClickListener {

        /**
         * Grid image tap: starts ShowOnePicActivity with every image URL of the post under url and
         * the tapped index under position.
         */
        private String[] picArr;

        public LookGridPic(String[] arr) {
            this.picArr = arr;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            String s = picArr[i];
            Intent intent = new Intent(activity, ShowOnePicActivity.class);
            intent.putExtra("url", picArr);
            intent.putExtra("position", i);
            startActivity(intent);
        }
    }

    /**
     * 查看单张图片
     * 
     */
    private class LookOnePic implements View.OnClickListener {
        /**
         * Single-image tap: passes the one-element URL array under url, with no position extra.
         */
        private String[] url;

        public LookOnePic(String[] url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(activity, ShowOnePicActivity.class);
            intent.putExtra("url", url);

            activity.startActivity(intent);

        }

    }

    /**
     * 查看更多
     * 
     */
    private class LookMore implements View.OnClickListener {

        /**
         * Expand and collapse toggle for a long body. subContent is the text after the first
         * SHOWNUM characters, captured when the row was bound.
         */
        private int position;

        private String subContent;

        public LookMore(int position, String subContent) {
            this.position = position;
            this.subContent = subContent;
        }

        @Override
        public void onClick(View view) {
            // The body TextView must be the first child of the button's parent, or the cast fails.
            LinearLayout ll = (LinearLayout) view.getParent();
            TextView tv = (TextView) ll.getChildAt(0);
            TextView bts = (TextView) view;
            bts.setTextColor(Color.parseColor("#06538d"));
            String strTest = tv.getText().toString();
            // The state comes from the current text length: longer than SHOWNUM means expanded, so
            // the text is cut back to 110 characters; otherwise subContent is appended. For a
            // 150-character post it goes 110, then 150 with label 收起, then back to 110 with label
            // 查看更多.
            if (strTest.length() > SHOWNUM) {
                tv.setText("");
                tv.setText(strTest.substring(0, SHOWNUM));
                tv.setBackgroundResource(R.drawable.cb_copy_context);
                tv.setTextIsSelectable(true);
                bts.setText("查看更多");
            } else {
                tv.setText("");
                tv.setText(strTest + subContent);
                tv.setBackgroundResource(R.drawable.cb_copy_context);
                tv.setTextIsSelectable(true);
                bts.setText("收起");
            }
        }
    }

    /**
     * 发表评论
     * 
     */
    private class ClickReplay implements View.OnClickListener {
        private String bkey = null;

        /**
         * New comment on a post. The popup, EditText and send button are shared, so each click
         * replaces their listeners with ones bound to this row's post and views.
         */
        private LinearLayout reply_lt;

        private BlogInfo blogInfo;

        private TextView reply_num;

        private TextView praise_line;

        public ClickReplay(BlogInfo blogInfo, LinearLayout reply_lt, TextView reply_num, TextView praise_line) {
            this.reply_lt = reply_lt;
            this.blogInfo = blogInfo;
            this.reply_num = reply_num;
            this.praise_line = praise_line;
        }

        @Override
        public void onClick(View v) {

            // Shown only if not already open, anchored to the bottom of the list view.
            if (!replyPopupWindow.isShowing()) {
                replyPopupWindow.showAtLocation((View) rootView.findViewById(R.id.blog_xlist), Gravity.BOTTOM, 0, 0);
            }

            final EditText replyCon = (EditText) replyPopupWindowView.findViewById(R.id.reply_content);
            // The field is cleared each time, so text typed for another post is dropped.
            replyCon.setText("");
            // A long press offers a single 粘贴 item that replaces the field with
            // DialogUtil.pasteToResult. Returning false lets the default long-press handling run
            // as well.
            replyCon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(getActivity()).setTitle("提示")
                            .setItems(new String[] { "粘贴" }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    replyCon.setText(new DialogUtil().pasteToResult(activity));
                                }
                            }).show();
                    return false;
                }
            });

            final Button replyBtn = (Button) replyPopupWindowView.findViewById(R.id.reply_send);

            // setOnClickListener replaces the previous row's listener, so the send button posts to
            // whichever post was clicked last.
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Whitespace-only input is refused with a toast; the text actually sent is the
                    // untrimmed value.
                    if (!TextUtils.isEmpty(replyCon.getText().toString().trim())) {
                        // 判断网络
                        if (new CheckNetWork(activity).isConnectToInternet()) {

                            // Captured before the worker starts, so clearing the field later does
                            // not change what is sent.
                            final String replyContent = replyCon.getText().toString();

                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();

                                    // pubDicuss returns a map. A replyId key marks success and its
                                    // value becomes the local reply's zid; without it nothing is
                                    // shown or saved.
                                    final HashMap<String, String> map = clubsService.pubDicuss(loginUsername,
                                            blogInfo.getZid(), replyContent);

                                    if (map.containsKey("replyId")) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // praise_line appears once the post has likes and,
                                                // now, at least one reply.
                                                if (null != blogInfo.getPraiseuid()
                                                        && !"null".equals(blogInfo.getPraiseuid())
                                                        && !"".equals(blogInfo.getPraiseuid())) {
                                                    praise_line.setVisibility(View.VISIBLE);
                                                }
                                                reply_lt.setVisibility(View.VISIBLE);
                                                // The reply is rebuilt locally from the server's id
                                                // and the sent text, with the current time, rather
                                                // than reloaded.
                                                Replay replay = new Replay();
                                                replay.setZid(map.get("replyId"));
                                                replay.setBkey(blogInfo.getZid());
                                                replay.setAddtime(DateUtil.dateToString(new Date(),
                                                        "yyyy-MM-dd HH:mm:ss"));
                                                replay.setRusername(loginUsername);
                                                replay.setReplynr(replyContent);
                                                // Saved locally so that later binds of this row show
                                                // the reply from the store.
                                                replyService.saveReplay(replay);

                                                TextView rep = new TextView(activity);
                                                rep.setPadding(0, 2, 0, 2);
                                                rep.setText(getClickableSpan(replay));
                                                rep.setMovementMethod(LinkMovementMethod.getInstance());
                                                rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
                                                // rusername was set to loginUsername just above, so
                                                // this compares the name with itself.
                                                if (replay.getRusername().equals(loginUsername)) {
                                                    rep.setOnClickListener(new DelReplay(reply_lt, replay, blogInfo,
                                                            praise_line));
                                                } else {
                                                    rep.setOnClickListener(new ReplyDiscuss(replay, blogInfo, reply_lt,
                                                            reply_num, praise_line));
                                                }
                                                // Appended to the container captured at click time,
                                                // which is the row view bound to this post then.
                                                reply_lt.addView(rep);

                                            }
                                        });
                                    }

                                }

                            }.start();

                            // 关闭输入框
                            if (replyPopupWindow != null && replyPopupWindow.isShowing()) {
                                // The popup closes right after the request starts, not after it
                                // completes.
                                replyPopupWindow.dismiss();
                            }
                        } else {
                            Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The empty-input case keeps the popup open so the user can type.
                        Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            });

        }

    }

    /**
     * 点赞
     * 
     */
    private class ClickPraise implements View.OnClickListener {

        /**
         * Like toggle. The server replies add, cancel, or a message to toast. On add or cancel,
         * the row's views, the in-memory BlogInfo and the local store are updated together.
         */
        final TextView praise_num;

        final BlogInfo blogInfo;

        final ImageView praise_photo;

        final TextView praise_line;

        final TextView praise_name_tv;

        final LinearLayout praise_name_lt;

        /**
         * praise_line receives the row's praise_line view, which the adapter passes in.
         */
        public ClickPraise(LinearLayout praise_name_lt, TextView praise_line, TextView praise_name_tv,
                TextView praise_num, BlogInfo blogInfo, ImageView photo) {
            this.praise_num = praise_num;
            this.blogInfo = blogInfo;
            this.praise_photo = photo;
            this.praise_line = praise_line;
            this.praise_name_tv = praise_name_tv;
            this.praise_name_lt = praise_name_lt;
        }

        @Override
        public void onClick(View v) {

            blogInfo.getPraiseuid();

            // A fresh CheckNetWork is created per click instead of using the shared one.
            if (new CheckNetWork(activity).isConnectToInternet()) {

                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        // The login name is sent lowercased.
                        final String prasieResult = clubsService.praise(loginUsername.toLowerCase(), blogInfo.getZid());

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("add".equals(prasieResult)) {
                                    String addPraise;
                                    // Example: praiseuid [amy] becomes [amy],[bob] for login bob;
                                    // an empty or null value becomes [bob].
                                    if (null != blogInfo.getPraiseuid() && !"".equals(blogInfo.getPraiseuid())) {
                                        addPraise = blogInfo.getPraiseuid() + ",[" + loginUsername + "]";
                                    } else {
                                        addPraise = "[" + loginUsername + "]";
                                    }
                                    // 点赞成功后，修改心形
                                    praise_photo.setImageResource(R.drawable.cb_pass_praise);
                                    praise_num.setText("已赞");
                                    // praise_line shows only when the post also has stored
                                    // replies, matching getView.
                                    if (replyService.findReply(blogInfo.getZid()).size() > 0) {
                                        praise_line.setVisibility(View.VISIBLE);
                                    }
                                    praise_name_lt.setVisibility(View.VISIBLE);
                                    // 添加一条赞
                                    String[] praiseNums = addPraise.split(",");
                                    StringUtil.arrayToStr(praiseNums);
                                    // The new list is rendered the same way getView renders it.
                                    String praise = StringUtil.matchCon(praiseNums);
                                    praise_name_tv.setText(Html.fromHtml(praise,
                                            BitmapUtil.getImageGetterInstance(activity), null));
                                    // 修改并保存博客信息
                                    blogInfo.setPraiseuid(addPraise);
                                    // The in-memory value keeps the name's case while the stored
                                    // copy is lowercased, which the case-insensitive checks in
                                    // getView allow for.
                                    blogInfoService.updateByid(blogInfo.getZid(), addPraise.toLowerCase());
                                } else if ("cancel".equals(prasieResult)) {
                                    // 如果是取消点赞
                                    String[] canclePraise = blogInfo.getPraiseuid().toLowerCase().split(",");
                                    // Cancel works on a lowercased split. A single entry is taken
                                    // to be the user's own like, so praiseuid is cleared and both
                                    // the names row and praise_line hide.
                                    if (canclePraise.length == 1) {
                                        blogInfo.setPraiseuid("");
                                        praise_name_lt.setVisibility(View.GONE);
                                        praise_line.setVisibility(View.GONE);
                                        blogInfoService.updateByid(blogInfo.getZid(), "");
                                    } else {
                                        praise_name_lt.setVisibility(View.VISIBLE);
                                        String tem = "[" + loginUsername + "]";
                                        // The user's lowercased entry is passed to
                                        // StringUtil.delTem. The array it returns is shown, set on
                                        // the BlogInfo and stored through StringUtil.arrayToStr.
                                        String[] newArr = StringUtil.delTem(canclePraise, tem.toLowerCase());
                                        praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(newArr),
                                                BitmapUtil.getImageGetterInstance(activity), null));
                                        blogInfo.setPraiseuid(StringUtil.arrayToStr(newArr));
                                        blogInfoService.updateByid(blogInfo.getZid(), StringUtil.arrayToStr(newArr));
                                    }
                                    // In both cancel cases the heart and label go back to the
                                    // unliked state.
                                    praise_photo.setImageResource(R.drawable.praise);
                                    praise_num.setText("赞");
                                } else {
                                    // Any other server reply is shown to the user as it is.
                                    Toast.makeText(activity, prasieResult, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }.start();
            } else {
                Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 删除个人回复
     * 
     */
    private class DelReplay implements View.OnClickListener {
        /**
         * Delete action for one of the current user's replies; on success the clicked TextView
         * itself is removed from the row.
         */
        private LinearLayout reply_ll;

        private Replay replay;

        private BlogInfo blogInfo;

        private TextView praise_line;

        private AlertDialog.Builder builder;

        public DelReplay(LinearLayout reply_ll, Replay replay, BlogInfo blogInfo, TextView praise_line) {
            this.reply_ll = reply_ll;
            this.replay = replay;
            this.blogInfo = blogInfo;
            this.praise_line = praise_line;
            // Built once per reply view and set up again on each click; it cannot be cancelled by
            // back or outside touch.
            builder = new AlertDialog.Builder(activity);
        }

        @Override
        public void onClick(final View v) {
            builder.setMessage("是否删除?");
            builder.setCancelable(false);
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The network check runs on the worker, so the offline message reaches
                            // the user as a WHAT_DEL toast through mHandler.
                            if (checkNetWork.isConnectToInternet()) {

                                // Only the exact reply true deletes anything; other replies are
                                // shown as toasts.
                                String flag = clubsService.delReply(replay.getZid());
                                if ("true".equals(flag)) {
                                    // 删除对应本地回复数据
                                    replyService.delByReplyId(replay.getZid());
                                    // The local delete runs before this, so the count below
                                    // already leaves out the removed reply. At zero, the reply
                                    // container and praise_line hide.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (replyService.findReply(blogInfo.getZid()).size() == 0) {
                                                reply_ll.setVisibility(View.GONE);
                                                praise_line.setVisibility(View.GONE);
                                            }
                                            // v is the reply TextView passed to onClick, so
                                            // exactly that line disappears.
                                            reply_ll.removeView(v);
                                        }
                                    });
                                } else {
                                    Message msg = new Message();
                                    msg.what = WHAT_DEL;
                                    msg.obj = flag;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = WHAT_DEL;
                                msg.obj = "网络异常！";
                                mHandler.sendMessage(msg);
                            }
                        }
                    }.start();

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * 回复评论
     * 
     */
    private class ReplyDiscuss implements View.OnClickListener {
        /**
         * Reply to another user's comment. It works like ClickReplay, but calls replyDicuss with
         * the target's rid and records the target as brkey and brusername.
         */
        private Replay replay;

        private BlogInfo blogInfo;

        private LinearLayout reply_lt;

        TextView reply_num;

        private TextView praise_line;

        public ReplyDiscuss(Replay replay, BlogInfo blogInfo, LinearLayout reply_lt, TextView reply_num,
                TextView praise_line) {
            this.replay = replay;
            this.blogInfo = blogInfo;
            this.reply_lt = reply_lt;
            this.reply_num = reply_num;
            this.praise_line = praise_line;
        }

        @Override
        public void onClick(View v) {

            // The popup is shared with ClickReplay, so whichever listener ran last owns the send
            // button.
            if (!replyPopupWindow.isShowing()) {
                replyPopupWindow.showAtLocation((View) rootView.findViewById(R.id.blog_xlist), Gravity.BOTTOM, 0, 0);
            }

            final EditText replyCon = (EditText) replyPopupWindowView.findViewById(R.id.reply_content);
            replyCon.setText("");
            replyCon.setText("");
            replyCon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(getActivity()).setTitle("提示")
                            .setItems(new String[] { "粘贴" }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    replyCon.setText(new DialogUtil().pasteToResult(activity));
                                }
                            }).show();
                    return false;
                }
            });
            final Button replyBtn = (Button) replyPopupWindowView.findViewById(R.id.reply_send);
            // Replaces any earlier send listener, binding the button to this comment's target.
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(replyCon.getText().toString().trim())) {
                        // 判断网络
                        if (new CheckNetWork(activity).isConnectToInternet()) {
                            // Captured before the worker starts, so later edits to the field do
                            // not change what is sent.
                            final String replyContent = replyCon.getText().toString();
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();

                                    // A replyId key marks success; without it nothing changes on
                                    // screen or in the store.
                                    final HashMap<String, String> map = clubsService.replyDicuss(loginUsername,
                                            blogInfo.getZid(), replyContent, replay.getRid());

                                    if (map.containsKey("replyId")) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Replay newReplay = new Replay();
                                                newReplay.setZid(map.get("replyId"));
                                                newReplay.setBkey(blogInfo.getZid());
                                                newReplay.setRusername(loginUsername);
                                                newReplay.setReplynr(replyContent);
                                                // brkey and brusername make getClickableSpan render
                                                // author回复target: text for this line.
                                                newReplay.setBrkey(replay.getRid());
                                                newReplay.setAddtime(DateUtil.dateToString(new Date(),
                                                        "yyyy-MM-dd HH:mm:ss"));
                                                newReplay.setBrusername(replay.getRusername());
                                                // Saved locally so later binds of the row list it
                                                // among the stored replies.
                                                replyService.saveReplay(newReplay);

                                                TextView rep = new TextView(activity);
                                                rep.setText(getClickableSpan(newReplay));
                                                rep.setPadding(0, 2, 0, 2);
                                                rep.setMovementMethod(LinkMovementMethod.getInstance());
                                                rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
                                                // Compared in lowercase, so the new line opens
                                                // delete for its own author.
                                                if (newReplay.getRusername().toLowerCase()
                                                        .equals(loginUsername.toLowerCase())) {
                                                    rep.setOnClickListener(new DelReplay(reply_lt, newReplay, blogInfo,
                                                            praise_line));
                                                } else {
                                                    rep.setOnClickListener(new ReplyDiscuss(replay, blogInfo,
                                                            reply_lt, reply_num, praise_line));
                                                }
                                                // Appended to the end of the row's replies, after
                                                // the stored ones.
                                                reply_lt.addView(rep);
                                            }
                                        });
                                    }
                                }
                            }.start();

                            // 关闭输入框
                            if (replyPopupWindow != null && replyPopupWindow.isShowing()) {
                                // The popup closes as soon as the request starts, without waiting
                                // for the result.
                                replyPopupWindow.dismiss();
                            }
                        } else {
                            Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Whitespace-only input is refused and the popup stays open.
                        Toast.makeText(activity, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            });

        }
    }
}
