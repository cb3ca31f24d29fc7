/*
 * Shows a grid of blog categories above a pull-to-refresh list of blog posts, loading both on
 * worker threads and handing results to a main-thread Handler. onCreateView inflates the layout,
 * runs init to build the services, fills the grid from the local sort store, then starts
 * loadLableData for categories and geneItems for posts. Both loaders choose between server and
 * local database using timestamps kept in shared preferences. Worker threads post WHAT_* messages
 * to myhandle, which replaces the contents of list or blogList and notifies the adapters;
 * XListView refresh and load-more follow the same path. MyRefreshAdapter renders each post row and
 * binds the inner listeners for delete, report, follow, text expansion, pictures, links and author
 * pages.
 */
package com.velvilia.tran.clubs.fragement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.ShowLinkUrlActivity;
import com.velvilia.tran.clubs.ShowOneBlogActivity;
import com.velvilia.tran.clubs.ShowOnePicActivity;
import com.velvilia.tran.clubs.adapt.PicAdapter;
import com.velvilia.tran.clubs.entity.BlogContent;
import com.velvilia.tran.clubs.entity.BlogInfo;
import com.velvilia.tran.clubs.entity.Sort;
import com.velvilia.tran.clubs.pulldown.PullDownView;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.clubs.pullrefresh.XListView.IXListViewListener;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.FriendService;
import com.velvilia.tran.clubs.service.FriendsGridView;
import com.velvilia.tran.clubs.service.ReplyService;
import com.velvilia.tran.clubs.service.SortService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.DialogUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.image.BitmapUtil;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the XListView listener, so the list's pull gestures call onRefresh and
 * onLoadMore; the View click callback inherited from OnClickListener has an empty body.
 */
public class LableFragment extends Fragment implements IXListViewListener,
        OnClickListener, Constants {
    private GridView cb_lable_list;
    private MyAdapter mAdapter;
    /**
     * Categories backing the grid. onCreateView replaces it with the locally stored sorts, and
     * WHAT_SORT_SUC later replaces its contents in place with whatever loadLableData produced.
     */
    private List<Sort> list;
    private FragmentActivity activity;
    private int clickGrid = -1;
    private String loginUsername;
    private ClubsService clubsService;
    private BlogInfoService blogInfoService;
    private BlogContentService blogContentService;
    private ReplyService replyService;
    private List<BlogInfo> blogInfoList = new ArrayList<BlogInfo>();
    /**
     * Posts backing MyRefreshAdapter, the list click handler and DelBlog. Indexes here match
     * adapter positions, and only the main thread changes it, through myhandle or runOnUiThread.
     */
    private List<BlogInfo> blogList;
    private MyRefreshAdapter myRefreshAdapter;
    private XListView mListView;
    /**
     * Static formatter for the "last refreshed" label set in onLoad; it is only used from the main
     * thread, so sharing one instance is not an issue for SimpleDateFormat's thread rules.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    private FriendService friendService;
    private String username;
    private SharedPreferencesHelper sharedPHelper;
    private CheckNetWork checkNetWork;
    /**
     * Message codes for myhandle; each worker thread picks one so the handler knows which list to
     * rebuild or which toast to show.
     */
    private final static int WHAT_DID_REFRESH = 1;
    private final static int WHAT_DID_MORE = 2;
    private ArrayList<String> items = new ArrayList<String>();
    private ProgressDialog progressDialog;
    // 复制内容到剪切板
    private ClipboardManager mClipboard;
    private PullDownView mPullDownView;// 下拉刷新上拉加载
    private static final int WHAT_DEL = 3;
    /**
     * Post text longer than this many characters is cut for the row. For example, a 150-character
     * post shows its first 110 characters, and the remaining 40 go to LookMore.
     */
    private static final int SHOWNUM = 110;// 显示的博文字数
    private Sort sort;
    private SortService sortService;
    /**
     * Overwritten in init: the stored value is used once to look up sort, then reset to "0", which
     * every server request in this class sends.
     */
    private String sortid = "0";// 默认显示所有
    private DialogUtil dialogUtil;
    private PopupWindow popupWindow;// 弹出框--编辑界面
    private View viewPopup;// popupwindow的view
    private View rootView;
    /**
     * Sent as the friend filter by onRefresh and onLoadMore; it stays empty here, while geneItems
     * passes "" directly.
     */
    private String friendName = "";
    private String title = "";
    private List<String> mStrings = new ArrayList<String>();
    private static final int WHAT_DID_LOAD_DATA = 5;
    private static final int WHAT_SORT_SUC = 9;
    private static final int WHAT_SORT_ERO = 10;
    private static final int WHAT_ORROR = 0;

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment, the main thread. All view and adapter changes from worker results therefore happen
     * here.
     */
    private Handler myhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str;
            switch (msg.what) {
                // Has no break, so the error toast is followed by the WHAT_DID_REFRESH branch: the
                // rows are rebuilt from the local store and onLoad stops any refresh or load-more
                // spinner.
                case WHAT_ORROR:
                    String netErro = (String) msg.obj;
                    showToast(netErro);
                    // 提示后继续刷新列表
                case WHAT_DID_REFRESH:
                    // Rows are rebuilt from blogInfoService.findAllBlogBySort() rather than from
                    // the message, then the contents of blogList are replaced in place and the
                    // adapter is notified.
                    List<BlogInfo> refreshList = blogInfoService
                            .findAllBlogBySort();
                    blogList.clear();
                    blogList.addAll(refreshList);
                    myRefreshAdapter.notifyDataSetChanged();
                    onLoad();
                    break;
                // Load-more does not append: it replaces the whole list with the locally stored
                // posts, the same way a refresh does.
                case WHAT_DID_MORE:
                    List<BlogInfo> tempMore = blogInfoService
                            .findAllBlogBySort();
                    blogList.clear();
                    blogList.addAll(tempMore);
                    myRefreshAdapter.notifyDataSetChanged();
                    onLoad();
                    break;
                // Shows the text returned by a report request or a failed delete.
                case WHAT_DEL:
                    str = (String) msg.obj;
                    showToast(str);
                    break;
                // Ends the first load: dismisses the dialog geneItems may have shown and turns on
                // pull-up loading, which onCreateView left disabled.
                case WHAT_DID_LOAD_DATA:
                    progressDialog.dismiss();
                    mListView.setPullLoadEnable(true);
                    List<BlogInfo> loadedList = (List<BlogInfo>) msg.obj;
                    List<BlogInfo> cachedBlogs = blogInfoService
                            .findAllBlogBySort();
                    blogList.clear();
                    blogList.addAll(cachedBlogs);
                    myRefreshAdapter.notifyDataSetChanged();
                    onLoad();
                    break;
                // A new MyAdapter is attached only when at least one category arrived; with an
                // empty result the grid is not given a new adapter.
                case WHAT_SORT_SUC:
                    List<Sort> tempList = (List<Sort>) msg.obj;
                    list.clear();
                    list.addAll(tempList);
                    if (list.size() > 0) {
                        cb_lable_list.setAdapter(new MyAdapter(list));
                    }
                    break;
                case WHAT_SORT_ERO:
                    str = (String) msg.obj;
                    showToast(str);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: rootView must exist before init, which looks up views in it, and init must
     * run before findAllSort because it creates sortService.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cb_lable_frg, container, false);
        // Makes a view of the host activity visible whenever this fragment builds its view.
        getActivity().findViewById(R.id.main_end).setVisibility(View.VISIBLE);
        init();
        // Replaces the empty list from init with the categories already in the local database, so
        // the grid has content before the network answers.
        list = sortService.findAllSort();
        cb_lable_list.setAdapter(new MyAdapter(list));
        cb_lable_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Created before geneItems, which may show it, and before any WHAT_DID_LOAD_DATA message,
        // whose handler dismisses it.
        progressDialog = new DialogUtil().getProgressDialog(activity,
                "数据加载中，请稍后...");
        loadLableData();
        cb_lable_list.setOnItemClickListener(new LookSortInfo());
        // Starting rows come from the local store; their count decides in geneItems whether the
        // loading dialog is needed.
        blogList = blogInfoService.findAllBlogBySort();
        myRefreshAdapter = new MyRefreshAdapter(activity);
        mListView = (XListView) rootView.findViewById(R.id.refresh_ListView);
        // Pull-up loading stays off until the first WHAT_DID_LOAD_DATA message arrives, so
        // onLoadMore cannot run against the first batch of posts before it has loaded.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setAdapter(myRefreshAdapter);
        mListView.setDividerHeight(0);
        // Runs after the adapter is attached, so the handler's notifyDataSetChanged reaches a list
        // that is already wired up.
        geneItems();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one higher than blogList indexes, so the first post
                // arrives as position 1 and is read at index 0.
                BlogInfo blogInfo = blogList.get(position - 1);
                Intent intent = new Intent(getActivity(),
                        ShowOneBlogActivity.class);
                intent.putExtra("blogInfo", blogInfo);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Sets up the shared state every other method relies on: activity, the services, the
     * preferences helper, the views inside rootView and the reply popup.
     */
    private void init() {
        activity=getActivity();
        checkNetWork = new CheckNetWork(activity);
        dialogUtil = new DialogUtil();

        sharedPHelper = new SharedPreferencesHelper(activity, "tranAppConfig");
        list = new ArrayList<Sort>();
        blogList = new ArrayList<BlogInfo>();
        cb_lable_list = (GridView) rootView.findViewById(R.id.cb_lable);
        viewPopup = LayoutInflater.from(activity).inflate(
                R.layout.cb_replay_item, null);
        blogInfoList = new ArrayList<BlogInfo>();

        blogContentService = new BlogContentService(activity);
        blogInfoService = new BlogInfoService(activity);
        replyService = new ReplyService(activity);
        clubsService = new ClubsService(activity);
        sortService = new SortService(activity);
        friendService = new FriendService(activity);
        UserService userService = new UserService(activity);
        // username is compared with each post's author to show the delete button; loginUsername is
        // what the server requests send. Both come from the same stored user.
        username = userService.getUser().getUsername();
        loginUsername = userService.getUser().getUsername();
        // "sortid" is written by LookSortInfo when a category is tapped, so it is read here when a
        // fragment of this class is created.
        sortid = sharedPHelper.getValue("sortid");
        sort = sortService.findAllSort(sortid);
        sortid = "0";// 每次查看完自定义类别后，返回默认显示所有
        // Built once around viewPopup and reused by showReplyEdit and cancleReplyEdit.
        popupWindow = dialogUtil.getPopupWindow(activity, viewPopup, 1);
    }

    // 显示回复编辑
    public void showReplyEdit(View v) {
        // Anchors the popup to the post list's window, pinned to its bottom-right corner with no
        // offset.
        popupWindow.showAtLocation(rootView.findViewById(R.id.refresh_ListView),
                Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    // 隐藏回复编辑
    public void cancleReplyEdit(View v) {
        popupWindow.dismiss();
    }

    // 加载分类标签数据
    void loadLableData() {
        // Read on the calling thread and captured as final, so the worker thread sees the value
        // from the time of the call.
        final String sortUpdateTime = sharedPHelper.getValue("sortUpdateTime");
        new Thread() {
            public void run() {
                super.run();
                java.util.List<Sort> sorts = new ArrayList<Sort>();
                if (sortUpdateTime == null || "".equals(sortUpdateTime)) {// 第一次联网加载
                    if (checkNetWork.isConnectToInternet()) {
                        sorts = clubsService.getSort(myhandle, activity);
                    } else {
                        Message msg = new Message();
                        msg.obj = "网络异常！";
                        msg.what = WHAT_ORROR;
                        myhandle.sendMessage(msg);
                    }
                } else {
                    // The stored timestamp is parsed as "yyyy-MM-dd HH:mm:ss"; the interval from
                    // DateUtil.timeInterval is compared with 30 below.
                    Date oldDate = DateUtil.stringToDate(sortUpdateTime,
                            "yyyy-MM-dd HH:mm:ss");
                    Date newDate = new Date();
                    long days = DateUtil.timeInterval(oldDate, newDate,
                            4);
                    if (days >= 30) {// 超过时限如果有网络不管数据库是否有，都更新
                        if (checkNetWork.isConnectToInternet()) {
                            sorts.addAll(clubsService.getSort(myhandle,
                                    activity));
                            // 从数据库读，以防服务器出现错误
                            if (sorts.size() == 0) {
                                sorts.addAll(sortService.findAllSort());
                            }
                        } else {
                            List<Sort> tempList = sortService.findAllSort();
                            if (tempList.size() > 0) {
                                sorts.addAll(tempList);
                            }
                        }
                    } else {
                        // 未超过时限，加载数据库，如果数据库为空，加载联网
                        List<Sort> tempList = sortService.findAllSort();
                        if (tempList.size() > 0) {
                            sorts.addAll(tempList);
                        } else if (checkNetWork.isConnectToInternet()){
                            sorts.addAll(clubsService.getSort(myhandle,
                                    activity));
                        } else {
                            // The error message only produces a toast and a reload of posts; the
                            // code below still sends WHAT_SORT_SUC with an empty list.
                            Message msg = new Message();
                            msg.obj = "网络异常！";
                            msg.what = WHAT_ORROR;
                            myhandle.sendMessage(msg);
                        }
                    }
                }
                // Reached on every branch, including after an error, so the handler always
                // replaces the grid's list, possibly with nothing.
                Message msg = new Message();
                msg.obj = sorts;
                msg.what = WHAT_SORT_SUC;
                myhandle.sendMessage(msg);
            }
        }.start();
    }

    // 程序启动加载数据源
    private void geneItems() {
        final String blogUpdateTime = sharedPHelper.getValue("blogUpdateTime");
        if (checkNetWork.isConnectToInternet()) {
            // The blocking dialog is shown only when there is nothing cached on screen.
            if (blogList.size() <= 0) {
                progressDialog.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<BlogInfo> blogs = new ArrayList<BlogInfo>();
                    // With no stored timestamp this is the first load, so the server is asked for
                    // posts with the current category filter, sortid.
                    if (blogUpdateTime == null || "".equals(blogUpdateTime)) {
                        blogs = clubsService.findAllBlog(activity,
                                1, loginUsername, "", sortid, 20, "0", 1);
                    } else {
                        Date oldDate = DateUtil.stringToDate(blogUpdateTime,
                                "yyyy-MM-dd HH:mm:ss");
                        Date newDate = new Date();
                        long minutes = DateUtil.timeInterval(oldDate, newDate,
                                2);
                        if (minutes >= 20) {// 超过时限，请求服务器
                            blogs = clubsService.findAllBlog(activity,
                                    20, loginUsername, "", sortid, 20, "0", 1);
                            // 以防服务器出现错误
                            if (blogs.size() == 0) {
                                blogs.addAll(blogInfoService.findAllBlogBySort());
                            }
                        } else {// 没超过时限，加载数据库
                            List<BlogInfo> tempList = blogInfoService.findAllBlogBySort();
                            if (tempList.size() > 0) {
                                blogs.clear();
                                blogs.addAll(tempList);
                            } else {// 数据库为空，如果网络正常，加载服务器
                                // After this server call, the posts are read back from
                                // blogInfoService instead of taken from the call's return value.
                                clubsService.findAllBlog(activity,
                                        1, loginUsername, "", sortid, 20, "0", 1);
                                blogs.clear();
                                blogs=blogInfoService.findAllBlogBySort();
                            }
                        }
                    }
                    // obtainMessage ties the message to myhandle, so sendToTarget delivers it to
                    // the main thread.
                    Message msg = myhandle.obtainMessage(WHAT_DID_LOAD_DATA);
                    msg.obj = blogs;
                    msg.sendToTarget();
                }
            }).start();
        }
    }

    /**
     * Called after every refresh or load-more outcome, success, error or offline, so neither
     * spinner is left running. The label is stamped with the current month, day, hour and minute.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView
                .setRefreshTime(""
                        + dateFormat.format(new Date(System.currentTimeMillis())));
    }

    @Override
    public void onRefresh() {
        if (checkNetWork.isConnectToInternet()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The request uses the same friend and category filters as paging, starting
                    // from "0".
                    List<BlogInfo> refreshList = clubsService.findAllBlog(activity,
                            1, loginUsername, friendName, sortid, 20, "0", 1);
                    Message msg = myhandle.obtainMessage(WHAT_DID_REFRESH);
                    msg.obj = refreshList;
                    msg.sendToTarget();
                }
            }).start();
        } else {
            showToast("网络异常！");
            onLoad();
        }
    }

    @Override
    public void onLoadMore() {
        List<BlogInfo> moreList = new ArrayList<BlogInfo>();
        // Read on the main thread before the worker starts, so later changes to blogList do not
        // change which post the request pages from.
        final BlogInfo blogInfo = blogList.isEmpty() ? null : blogList.get(blogList.size() - 1);
        if (checkNetWork.isConnectToInternet()) {
            if (blogInfo != null && !"".equals(blogInfo)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        List<BlogInfo> moreList = clubsService.findAllBlog(
                                activity, 1, loginUsername, friendName, sortid,
                                20, blogInfo.getZid(), 0);
                        Message msg = myhandle.obtainMessage(WHAT_DID_MORE);
                        msg.obj = moreList;
                        msg.sendToTarget();
                    }
                }).start();
            } else {
                onLoad();
            }
        } else {
            showToast("网络异常！");
            onLoad();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Joins the text of every clipboard item in order; for example, items "ab" and "cd" give
     * "abcd". If there is no primary clip, it shows a toast and returns "". The ClipboardManager
     * is looked up on first use and cached.
     */
    private String pasteToResult() {
        if (mClipboard == null)
            mClipboard = (ClipboardManager) getActivity().getSystemService(
                    getActivity().CLIPBOARD_SERVICE);
        // Gets the clipboard data from the clipboard
        String resultString = "";

        if (!(mClipboard.hasPrimaryClip())) {

            showToast("Clipboard is empty");

        } else {
            // Gets all items from the clipboard data
            ClipData clipData = mClipboard.getPrimaryClip();
            int count = clipData.getItemCount();
            for (int i = 0; i < count; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                // coerceToText turns non-text items such as URIs or intents into text, so every
                // item contributes something to the result.
                CharSequence str = item.coerceToText(getActivity());
                Log.i("clipdemo", "item : " + i + ": " + str);
                resultString += str;
            }
        }
        return resultString;
    }

    /**
     * Uses the activity field, so it only works after init; callers on worker threads reach it
     * through myhandle or runOnUiThread.
     */
    private void showToast(String str) {
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the per-category blog screen through FragmentRedirect, then stores the tapped
     * category's id under "sortid", which init reads when a fragment of this class is next
     * created.
     */
    private class LookSortInfo implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Sort sort = list.get(position);
            FragmentRedirect fragmentRedirect = new FragmentRedirect(
                    getActivity());
            fragmentRedirect.redirectSortBlog();
            sharedPHelper.putValue("sortid", sort.getSortid());
        }
    }

    // 关注博主
    private class AddFocus implements OnClickListener {
        private String username;
        private String blogUsername;
        private String fuid;
        private TextView cb_focus;

        public AddFocus(TextView cb_focus, String username,
                        String blogUsername, String fuid) {
            this.username = username;
            this.blogUsername = blogUsername;
            this.fuid = fuid;
            this.cb_focus = cb_focus;
        }

        @Override
        public void onClick(View v) {
            if (checkNetWork.isConnectToInternet()) {
                // The network is checked before the dialog appears. The "取消" text sits on the
                // positive button and just dismisses the dialog, while "确定" on the negative button
                // starts the request.
                new AlertDialog.Builder(getActivity()).setTitle("提示")
                        .setMessage("是否关注")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread() {
                            public void run() {
                                super.run();
                                // A fuid that is not numeric makes parseInt throw on the worker
                                // thread before any UI update runs.
                                final boolean flag = clubsService.addFriend(
                                        activity, username, blogUsername,
                                        Integer.parseInt(fuid), myhandle);
                                // The label belongs to a list row, so its text and clickability
                                // must be changed on the main thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (flag) {
                                            cb_focus.setText("已关注");
                                            cb_focus.setClickable(false);
                                        } else {
                                            showToast("关注失败");
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                }).create().show();
            } else {
                showToast("网络异常！");
            }

        }
    }

    // 举报博客
    private class ReportBlog implements OnClickListener {
        private String blogId;

        public ReportBlog(String blogId) {
            this.blogId = blogId;
        }

        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(getActivity()).setTitle("提示")
                    .setMessage("是否举报该条博文？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkNetWork.isConnectToInternet()) {
                        new Thread() {
                            public void run() {
                                super.run();
                                String result = clubsService.report(blogId);
                                Message msg = new Message();
                                msg.what = WHAT_DEL;
                                msg.obj = result;
                                myhandle.sendMessage(msg);
                            }
                        }.start();
                    } else {
                        showToast("网络异常！");
                    }
                }
            }).create().show();
        }
    }

    // 查看连接的网址
    private class ShowLinkUrl implements OnClickListener {
        private String url;
        private String title;

        public ShowLinkUrl(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),
                    ShowLinkUrlActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    // 自定义spannable实现部分字体点击功能
    class Clickable extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener;

        public Clickable(OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }

    };

    // 查看更多
    private class LookMore implements OnClickListener {
        private int position;
        private String subContent;

        public LookMore(int position, String subContent) {
            this.position = position;
            this.subContent = subContent;
        }

        @Override
        public void onClick(View v) {
            // Assumes the button sits in a LinearLayout whose first child is the content TextView.
            LinearLayout ll = (LinearLayout) v.getParent();
            TextView tv = (TextView) ll.getChildAt(0);
            TextView bts = (TextView) v;
            bts.setTextColor(Color.parseColor("#06538d"));
            String strTest = tv.getText().toString().trim();
            if (strTest.length() > SHOWNUM) {
                tv.setText("");
                // Clearing the text first, then setting the new text, resets the selection state
                // before the text becomes selectable.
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

    // 查看九宫格里面的各个图片
    private class LookGridPic implements AdapterView.OnItemClickListener {
        private String[] picArr;

        public LookGridPic(String[] arr) {
            this.picArr = arr;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String s = picArr[position];
            Intent intent = new Intent(activity,
                    ShowOnePicActivity.class);
            intent.putExtra("url", picArr);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    // 查看单张图片
    private class LookOnePic implements OnClickListener {
        private String[] url;

        public LookOnePic(String[] url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity,
                    ShowOnePicActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    // 删除自己的博文
    private class DelBlog implements OnClickListener {
        private int position;
        private AlertDialog.Builder builder;
        private BlogInfo blogInfo;

        public DelBlog(int posttion, BlogInfo blogInfo) {
            this.position = posttion;
            this.blogInfo = blogInfo;
            // A new builder is created each time a row is bound, and onClick configures and shows
            // it.
            builder = new AlertDialog.Builder(activity);
        }

        @Override
        public void onClick(View v) {
            builder.setMessage("是否删除?").setTitle("提示").setCancelable(false);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            new Thread() {
                                public void run() {
                                    super.run();
                                    final String flag = clubsService
                                            .delBlog(blogInfo.getZid());
                                    if ("true".equals(flag)) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Removal by the index captured at bind time runs on
                                                // the main thread, because the adapter reads
                                                // blogList there. The local content is deleted by
                                                // bkey, while replies and blog info are deleted by
                                                // zid.
                                                blogList.remove(position);
                                                myRefreshAdapter
                                                        .notifyDataSetChanged();
                                                blogContentService
                                                        .delByBlogId(blogInfo
                                                                .getBkey());
                                                replyService
                                                        .delByBlogId(blogInfo
                                                                .getZid());
                                                blogInfoService
                                                        .delByBlogId(blogInfo
                                                                .getZid());
                                            }
                                        });
                                    } else {
                                        Message mesg = new Message();
                                        mesg.obj = flag;
                                        mesg.what = WHAT_DEL;
                                        myhandle.sendMessage(mesg);
                                    }
                                }
                            }.start();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    // 查看某一篇博文详细信息
    private class LookOneBlog implements OnClickListener {
        private BlogInfo blogInfo;

        public LookOneBlog(BlogInfo blogInfo) {
            this.blogInfo = blogInfo;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),
                    ShowOneBlogActivity.class);
            intent.putExtra("blogInfo", blogInfo);
            startActivity(intent);
        }
    }

    // 查看某个用户的博文
    private class LookUserBlog implements OnClickListener {
        private String username;

        public LookUserBlog(String username) {
            this.username = username;
        }

        @Override
        public void onClick(View v) {
            FragmentRedirect fragmentRedirect = new FragmentRedirect(activity);
            fragmentRedirect.redirectUserBlog(username, "好友动态");
        }
    }

    /**
     * Grid adapter for categories. Each cell shows a Sort's getDname(). getItem and getItemId
     * return constants, so callers read list directly, as LookSortInfo does.
     */
    private class MyAdapter extends BaseAdapter {
        private List<Sort> list;
        private LayoutInflater mInflater = LayoutInflater.from(getActivity());

        public MyAdapter(List list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero cells instead of throwing.
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView = null;
            // Inflates a cell and caches its TextView in a HoldView tag only when no recycled view
            // is offered.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = mInflater.inflate(R.layout.cb_lable_item, null);
                // 初始化item里面的部件
                holdView.sort_name = (TextView) convertView
                        .findViewById(R.id.cb_lable_name);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            Sort sort = list.get(position);
            holdView.sort_name.setText(sort.getDname());
            return convertView;
        }
    }

    /**
     * Renders posts from the fragment's blogList field directly, so every handler update followed
     * by notifyDataSetChanged is reflected on the next layout.
     */
    private class MyRefreshAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        public MyRefreshAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null blogList gives zero rows.
            return (blogList != null && !"".equals(blogList)) ? blogList
                    .size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // The holder caches every child view once per inflated row, and the forward control is
            // hidden once at that time.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.cb_clubs_items,
                        null);
                holder.cb_head = (ImageView) convertView
                        .findViewById(R.id.cb_head);
                holder.cb_username = (TextView) convertView
                        .findViewById(R.id.cb_username);
                holder.cb_pb_time = (TextView) convertView
                        .findViewById(R.id.cb_public_time);
                holder.model = (TextView) convertView.findViewById(R.id.model);
                holder.browse_line = (TextView) convertView
                        .findViewById(R.id.browse_line);
                holder.del_blog = (ImageView) convertView
                        .findViewById(R.id.del_blog);
                holder.cb_report = (TextView) convertView
                        .findViewById(R.id.cb_report);
                holder.cb_focus = (TextView) convertView
                        .findViewById(R.id.cb_focus);
                holder.praise_photo = (ImageView) convertView
                        .findViewById(R.id.praise_photo);
                holder.click_transmit = (LinearLayout) convertView
                        .findViewById(R.id.transmit);
                // 隐藏转发控件
                holder.click_transmit.setVisibility(View.GONE);
                holder.praise_num = (TextView) convertView
                        .findViewById(R.id.praise_num);
                holder.reply_num = (TextView) convertView
                        .findViewById(R.id.replay_num);
                holder.get_more_content = (LinearLayout) convertView
                        .findViewById(R.id.get_more_content);
                holder.blog_content = (TextView) convertView
                        .findViewById(R.id.blog_content);
                holder.look_more = (TextView) convertView
                        .findViewById(R.id.look_more);
                holder.along_pic = (ImageView) convertView
                        .findViewById(R.id.alone_pic);
                holder.mgv_pic = (FriendsGridView) convertView
                        .findViewById(R.id.gv_pic);
                //获取新闻连接地址
                holder.link_llt = (LinearLayout) convertView
                        .findViewById(R.id.link_llt);
                holder.link_title = (TextView) convertView
                        .findViewById(R.id.link_title);
                holder.link_img = (ImageView) convertView
                        .findViewById(R.id.link_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BlogInfo blogInfo = blogList.get(position);
            // Post text, images and link come from the local store by bkey. A missing record
            // becomes an empty BlogContent, so the getter checks below take their "absent"
            // branches.
            BlogContent blogContent = blogContentService
                    .findAllBlog(blogInfo.getBkey());
            if (blogContent == null || "".equals(blogContent)) {
                blogContent = new BlogContent();
            }
            // Case-insensitive author check: "ABC" and "abc" count as the same user, so the delete
            // icon is shown and the follow label is hidden.
            if (blogInfo.getUsername().toLowerCase()
                    .equals(username.toLowerCase())) {
                holder.del_blog.setVisibility(View.VISIBLE);
                holder.cb_focus.setVisibility(View.INVISIBLE);
            } else {
                holder.cb_focus.setVisibility(View.VISIBLE);
                holder.del_blog.setVisibility(View.GONE);
            }
            // Listeners are rebound on every call because recycled rows still carry listeners
            // bound to an earlier post.
            holder.del_blog.setOnClickListener(new DelBlog(position, blogInfo));
            holder.cb_username.setText(blogInfo.getUsername());
            holder.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo
                    .getAddtime()));
            // 展示头像
            if (!"".equals(blogInfo.getPhoto())
                    && blogInfo.getPhoto() != null
                    && !"null".equals(blogInfo.getPhoto())) {
                BitmapUtil.getImage(activity, blogInfo.getPhoto(),
                        holder.cb_head);
            } else {
                holder.cb_head.setImageResource(R.drawable.head);
            }
            holder.cb_head.setOnClickListener(new LookUserBlog(blogInfo.getUsername()));
            if (blogContent.getModel() != null
                    && !"".equals(blogContent.getModel())
                    && !"null".equals(blogContent.getModel())) {
                holder.model.setText(blogContent.getModel());
            } else {
                holder.model.setText("");
            }
            holder.cb_report.setOnClickListener(new ReportBlog(blogInfo.getZid()));
            // Followed status comes from the local friend table, looked up by the author's uid.
            if (friendService.findFriendById(blogInfo.getUid())) {
                holder.cb_focus.setText("已关注");
                holder.cb_focus.setClickable(false);
            } else {
                holder.cb_focus.setText("关注");
                holder.cb_focus.setOnClickListener(new AddFocus(
                        holder.cb_focus, loginUsername, blogInfo
                        .getUsername(), blogInfo.getUid()));
            }
            // 显示新闻连接
            holder.link_llt.setVisibility(View.GONE);
            String blogNeiRong = blogContent.getNeirong();
            if (!"".equals(blogContent.getNewsUrl()) && !TextUtils.isEmpty(blogContent.getNewsUrl())) {
                holder.link_llt.setVisibility(View.VISIBLE);
                holder.link_title.setText(blogContent.getNewsTitle());
                holder.link_llt.setOnClickListener(new ShowLinkUrl(blogContent.getNewsUrl(), blogContent.getNewsTitle()));
                if (!"".equals(blogContent.getNewsDescription()) && !TextUtils.isEmpty(blogContent.getNewsDescription())) {
                    // The news description field is used as the thumbnail image source; without
                    // it, a fixed link icon is shown.
                    BitmapUtil.getImage(getActivity(), blogContent.getNewsDescription(),holder.link_img);
                } else {
                    holder.link_img.setImageResource(R.drawable.cb_link);
                }
            } else {
                holder.link_llt.setVisibility(View.GONE);
            }
            // 展示文字内容
            if (!TextUtils.isEmpty(blogNeiRong)) {
                // For example, a 150-character post shows its first 110 characters plus the
                // look-more button; a post of 110 characters or fewer is shown whole and the
                // button is hidden.
                if (blogContent.getNeirong().length() > SHOWNUM) {// 控制只显示SHOWNUM个字
                    holder.blog_content.setVisibility(View.VISIBLE);
                    holder.look_more.setVisibility(View.VISIBLE);
                    // A recycled row whose button already reads 收起 is showing an expanded post, so
                    // the full text is used. The listener is always bound to this post's text.
                    if (holder.look_more.getText().toString().equals("收起")) {
                        holder.blog_content.setText(blogNeiRong);
                    } else {
                        holder.blog_content.setText(blogContent.getNeirong()
                                .substring(0, SHOWNUM));
                    }
                    // LookMore receives the text past SHOWNUM, which it appends when expanding.
                    holder.look_more.setOnClickListener(new LookMore(
                            position, blogNeiRong.substring(SHOWNUM)));
                } else {
                    holder.blog_content.setVisibility(View.VISIBLE);
                    holder.look_more.setVisibility(View.GONE);
                    holder.blog_content.setText(blogNeiRong);
                }
            } else {
                holder.blog_content.setVisibility(View.GONE);
                holder.look_more.setVisibility(View.GONE);
            }
            // 展示图片
            if (!"".equals(blogContent.getImageUrl())
                    && blogContent.getImageUrl() != null) {
                // Image URLs are comma-separated: "a.jpg" gives one entry and uses the single
                // image view, while "a.jpg,b.jpg" gives two entries and uses the grid with
                // PicAdapter.
                final String[] imgArr = blogContent.getImageUrl().split(",");
                if (imgArr.length == 1) {
                    holder.mgv_pic.setVisibility(View.GONE);
                    holder.along_pic.setVisibility(View.VISIBLE);
                    BitmapUtil.getImage(activity, imgArr[0], holder.along_pic);
                    holder.along_pic.setOnClickListener(new LookOnePic(imgArr));
                } else {
                    holder.mgv_pic.setVisibility(View.VISIBLE);
                    holder.along_pic.setVisibility(View.GONE);
                    PicAdapter picAdapter = new PicAdapter(activity, imgArr);
                    holder.mgv_pic.setAdapter(picAdapter);
                    holder.mgv_pic.setOnItemClickListener(new LookGridPic(imgArr));
                }
            } else {
                // Resets the single image view before hiding it, so a recycled row does not keep
                // an earlier post's picture.
                holder.along_pic.setImageResource(R.drawable.head);
                holder.along_pic.setVisibility(View.GONE);
                holder.mgv_pic.setVisibility(View.GONE);
            }
            //显示回复数量
            List replyList = replyService.findReply(blogInfo.getZid());
            holder.reply_num.setText(replyList.size() + "");
            // 点赞处理
            int praiseNum = 0;
            // Likes are stored as comma-separated ids, so the count is the number of parts:
            // "3,7,9" gives 3. The values "" and "null" give 0.
            if (!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid())) {
                String[] tempPraiseNum = blogInfo.getPraiseuid().split(",");
                praiseNum = tempPraiseNum.length;
            }
            holder.praise_num.setText(praiseNum + "");
            return convertView;
        }
    }

    /**
     * Caches the child views of one post row, so getView avoids repeated findViewById calls when a
     * row is recycled.
     */
    public static class ViewHolder {
        TextView cb_username;
        TextView cb_pb_time;
        TextView model;
        TextView browse_line;
        TextView cb_report;
        TextView cb_focus;
        TextView praise_num;
        TextView reply_num;
        TextView look_more;
        TextView blog_content;
        TextView link_title;
        ImageView del_blog;
        ImageView cb_head;
        ImageView praise_photo;
        ImageView along_pic;
        ImageView link_img;
        FriendsGridView mgv_pic;
        LinearLayout get_more_content;
        LinearLayout click_transmit;
        LinearLayout link_llt;
    }

    /**
     * Caches a category cell's label for MyAdapter's recycled views.
     */
    private static class HoldView {
        private TextView sort_name;
    }

}
