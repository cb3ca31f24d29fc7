/*
 * Lists one user's posts with pull-to-refresh and automatic load-more, and lets the signed-in user
 * praise, reply, reply to replies, delete, copy and paste from each row. Worker threads call
 * clubsService.findAllBlog and post the result to mUIHandler, which changes blogList on the UI
 * thread and then tells the adapter and the pull-down view. MyAdapter builds each row from
 * blogList plus per-row lookups in the local content and reply services, and attaches small
 * listener classes that capture that row's views and BlogInfo. The listeners share one reply popup
 * (viewPopup/popupWindow) and rebind its send button every time they open it. onCreateView must
 * run init before loadData, because the loading thread uses the services and loginUsername that
 * init sets up.
 */
package com.velvilia.tran.clubs.fragement;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.ShowOnePicActivity;
import com.velvilia.tran.clubs.adapt.PicAdapter;
import com.velvilia.tran.clubs.entity.BlogContent;
import com.velvilia.tran.clubs.entity.BlogInfo;
import com.velvilia.tran.clubs.entity.Friends;
import com.velvilia.tran.clubs.entity.Replay;
import com.velvilia.tran.clubs.pulldown.PullDownView;
import com.velvilia.tran.clubs.pulldown.PullDownView.OnPullDownListener;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.FriendsGridView;
import com.velvilia.tran.clubs.service.ReplyService;
import com.velvilia.tran.clubs.task.PublicBlogTask;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.image.BitmapUtil;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own pull-down listener (onRefresh/onMore) and as the click listener for the top bar
 * buttons it inflates into the host activity.
 */
public class ShowUserBlogFragment extends Fragment implements OnPullDownListener,OnClickListener,Constants
{
    private FragmentActivity activity;
    private View rootView;
    /**
     * Number of characters of post text a row shows before it truncates and offers "查看更多".
     * LookMore also cuts expanded text back to this length, so both places rely on the same value.
     */
    private static final int SHOWNUM = 110;
    /**
     * Message codes handled by mUIHandler. LOAD_DATA appends the first page, REFRESH replaces the
     * list, MORE appends the next page, and DEL shows the message object as a toast.
     */
    private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_MORE = 2;
    private static final int WHAT_DEL = 3;
    private PullDownView mPullDownView;
    private ListView mListView;
    private MyAdapter mAdapter;
    private List<String> mStrings = new ArrayList<String>();
    private BlogInfoService blogInfoService;
    private ClubsService clubsService;
    private BlogContentService blogContentService;
    private Friends friends;
    /**
     * Backing list for MyAdapter, indexed by row position. Handler messages and runOnUiThread
     * blocks change it on the UI thread, while onMore's worker thread reads its last element to
     * get the paging cursor.
     */
    private List<BlogInfo> blogList;
    private CheckNetWork checkNetWork;
    private ReplyService replyService;
    /**
     * Account of the device user, taken from UserService in init. It is compared with reply
     * authors and praise tokens to decide what this user may delete or has already praised.
     */
    private String loginUsername;
    /**
     * Owner of the posts being listed, passed to every findAllBlog call and to PublicBlogTask.
     */
    private String username;
    // 标题
    private String title;
    private TextView topTitle;
    private ImageButton blackBut;
    private ImageButton addBut;
    private LinearLayout networkStatus;
    /**
     * Single reply input view and its popup, shared by ClickReplay, ReplyDiscuss and
     * ClickTransmit. Each of them re-fetches reply_content and reply_send from it and replaces the
     * send listener, so only the most recently opened action's listener is live.
     */
    private View viewPopup;
    private PopupWindow popupWindow;
    /**
     * The framework uses this constructor when it re-creates the fragment. username and title then
     * come only from the restored arguments Bundle.
     */
    public ShowUserBlogFragment()
    {
        super();
    }

    /**
     * The values go into the arguments Bundle rather than fields, so onCreateView reads them the
     * same way whether the fragment is new or re-created.
     */
    public ShowUserBlogFragment(String username, String title)
    {
        super();
        Bundle arguments = new Bundle();
        arguments.putString("username", username);
        arguments.putString("title", title);
        setArguments(arguments);
    }
    
    /**
     * Reads username and title, inflates the list layout and caches the host activity. It then
     * calls init before loadData, because the loading thread uses clubsService and loginUsername,
     * which only init assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            username = arguments.getString("username");
            title = arguments.getString("title");
        }
        rootView = inflater.inflate(R.layout.cb_showuser_blog,container, false);
        this.activity = this.getActivity();
        
        init();
        loadData();
        return rootView;
    }
    /**
     * Rebuilds the host activity's chrome for this screen, creates the services and reads the
     * current user, sets up the pull-down list with its adapter, and builds the reply popup once.
     * It runs once per onCreateView.
     */
    private void init()
    {

        // Hides the activity-level bottom area while this screen is shown.
        activity.findViewById(R.id.main_end).setVisibility(View.GONE);

        View topBar = LayoutInflater.from(activity)
                .inflate(R.layout.cb_topbar, null);
        LinearLayout topBarContent = (LinearLayout) getActivity()
                .findViewById(R.id.topContent);
        // Expects topContent to already hold a child. That child is replaced by this fragment's
        // freshly inflated top bar; removeViewAt on an empty layout would throw.
        topBarContent.removeViewAt(0);
        topBarContent.addView(topBar);
        TextView topTitle = (TextView) topBar.findViewById(R.id.main_topText);
        // The font is loaded from assets each time init runs and is applied only to the title
        // text.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/RTW.OTF");
        topTitle.setTypeface(typeface, Typeface.ITALIC);
        topTitle.setText(title);
        
        checkNetWork = new CheckNetWork(activity);
        UserService userService = new UserService(activity);
        blogList = new ArrayList<BlogInfo>();
        clubsService = new ClubsService(activity);
        blogContentService = new BlogContentService(activity);
        replyService = new ReplyService(activity);
        blogInfoService = new BlogInfoService(activity);
        // getUser must return a user here, or the dereference fails before the list is set up.
        loginUsername = userService.getUser().getUsername();
        
        networkStatus =  (LinearLayout) activity
                .findViewById(R.id.networkStatus);
        
        // The offline banner is set only once, when the screen opens. Later refreshes do not
        // change its visibility.
        if (checkNetWork.isConnectToInternet())
        {
            networkStatus.setVisibility(View.GONE);
        }else
        {
            networkStatus.setVisibility(View.VISIBLE);
        } 
        
        // Only the back button is shown. The add button gets a listener but stays hidden.
        blackBut = (ImageButton) topBar.findViewById(R.id.blackBut);
        blackBut.setVisibility(View.VISIBLE);
        addBut = (ImageButton) topBar.findViewById(R.id.addBut);
        addBut.setVisibility(View.GONE);
        blackBut.setOnClickListener(this);        
        addBut.setOnClickListener(this);
        mPullDownView = (PullDownView) rootView.findViewById(R.id.show_pull_dv);
        mPullDownView.setOnPullDownListener(this);

        // The ListView belongs to PullDownView. Its adapter is set here on an empty blogList and
        // filled later through mUIHandler.
        mListView = mPullDownView.getListView();
        mListView.setDividerHeight(0);
        mAdapter = new MyAdapter(activity);
        mListView.setAdapter(mAdapter);
        // Turns on the pull-down view's automatic load-more, which reaches this fragment through
        // onMore.
        mPullDownView.enableAutoFetchMore(true, 1);
        viewPopup = LayoutInflater.from(activity).inflate(R.layout.cb_replay_item,null);
        // Full-width, content-height popup for typing a reply. It is created once and reused for
        // every row.
        popupWindow = new PopupWindow(viewPopup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //让键盘不挡住弹出框 键盘跟随
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true); 
        // A background drawable is set so that outside touches and back presses can dismiss the
        // popup, which PopupWindow needs on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);//如果有editText一定要设置可以获取到焦点
        // Back on the popup's content dismisses the popup. Returning false leaves the key event
        // unconsumed, so normal handling still runs.
        viewPopup.setOnKeyListener(new OnKeyListener()
        {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if (popupWindow != null)
                    {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        
    }
    //弹出输入内容评论框
    public void showReplyEdit(View view)
    {
        // Anchors the popup to the window that holds show_pull_dv and pins it to the bottom-right
        // with no offset; with full width, it spans the bottom of the screen.
        popupWindow.showAtLocation(activity.findViewById(R.id.show_pull_dv), Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
    }
    //取消评论框
    public void cancleReplyEdit(View view)
    {
        // Called by the send handlers right after they start their network thread, so the popup
        // closes without waiting for the server.
        popupWindow.dismiss();
    }


    
    /**
     * A Handler built with no Looper argument binds to the thread that creates the fragment,
     * normally the main thread. That lets the worker threads below hand results here for safe
     * changes to blogList and the views.
     */
    private Handler mUIHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {   
            switch (msg.what)
            {
            // 初始化数据
            case WHAT_DID_LOAD_DATA:
                // A null or empty first page adds nothing. notifyDidLoad is still called in every
                // case, so the pull-down view always leaves its loading state.
                if (msg.obj != null)
                {
                    List<BlogInfo> cList = (List<BlogInfo>) msg.obj;
                    if (!cList.isEmpty())
                    {
                        for (BlogInfo blogInfo : cList)
                        {
                            blogList.add(blogInfo);
                        }
                        // Setting the adapter again makes the ListView rebuild its rows from the
                        // now-filled blogList.
                        mListView.setAdapter(mAdapter);
                    }
                }
                mPullDownView.notifyDidLoad();
                break;
            // 刷新数据
            case WHAT_DID_REFRESH:
                List<BlogInfo> newList = (List<BlogInfo>) msg.obj;
                // An empty result keeps the rows already shown instead of clearing them; the
                // offline path in onRefresh relies on this. A non-empty result, for example 20
                // fresh posts over 40 shown, replaces the whole list with those 20.
                if (!newList.isEmpty())
                {
                    blogList.clear();
                    for (BlogInfo blogInfo : newList)
                    {
                        blogList.add(blogInfo);
                    }
                }
                mAdapter.notifyDataSetChanged();
                mPullDownView.notifyDidRefresh();
                break;
            // 加载更多数据
            case WHAT_DID_MORE:
                List<BlogInfo> moreList = (List<BlogInfo>) msg.obj;       
                // The next page is appended after the existing rows. An empty page changes
                // nothing, but notifyDidMore still ends the load-more state.
                if (!moreList.isEmpty())
                {
                    for (BlogInfo blogInfo : moreList)
                    {                       
                        blogList.add(blogInfo);
                    }
                }
                mAdapter.notifyDataSetChanged();
                mPullDownView.notifyDidMore();
                break;
            case WHAT_DEL:
                // DelBlog and DelReplay send their server failure text or a network message here,
                // so the toast always shows on the UI thread.
                String str = (String) msg.obj;
                Toast.makeText(activity,str , Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }

        }
    };
    
    private void loadData()
    {
        // Fetches the first page off the UI thread with the same arguments onRefresh uses, then
        // hands the list to mUIHandler as WHAT_DID_LOAD_DATA.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                List<BlogInfo> daList = clubsService.findAllBlog(
                        activity, 1, loginUsername, username, "0",
                        20, "0",1);

                Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
                msg.obj = daList;
                msg.sendToTarget();
            }
        }).start();
    }
    @Override
    public void onRefresh()
    {
        // Collects the refreshed posts. Offline, it is sent empty, and the handler then keeps the
        // current rows and only ends the refresh animation.
        final List<BlogInfo> refreshList = new ArrayList<BlogInfo>();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The fixed two-second pause keeps the refresh indicator visible for at least
                    // that long before any result arrives.
                    Thread.sleep(2000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                if (checkNetWork.isConnectToInternet())
                {
                    // Refresh requests the same first page as loadData, so the list returns to the
                    // newest posts.
                    List<BlogInfo> blogs = clubsService.findAllBlog(activity, 1, loginUsername, username, "0",20, "0",1);
                    refreshList.addAll(blogs);
                    Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
                    msg.obj = refreshList;
                    msg.sendToTarget();
                }else
                {
                    Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
                    msg.obj = refreshList;
                    msg.sendToTarget();
                }
                
            }
        }).start();
    }
    @Override
    public void onMore()
    {
        // Loads the next page after the last loaded post. Unlike onRefresh, it does not check the
        // network before querying.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(2000);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // The last post's zid is the paging cursor passed to findAllBlog together with a
                // final flag of 0. blogList must not be empty here, since get(size - 1) on an
                // empty list throws IndexOutOfBoundsException.
                BlogInfo blogInfo = blogList.get(blogList.size() - 1);
                List<BlogInfo> moreList = clubsService.findAllBlog(
                        activity, 1, loginUsername, username, "0",
                        20, blogInfo.getZid(),0);
                Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
                msg.obj = moreList;
                msg.sendToTarget();
            }
        }).start();
    }
    @Override
    public void onClick(View v)
    {
        // Dispatches clicks from the top bar: back pops this fragment off the back stack, and add
        // opens the publish screen through FragmentRedirect.
        switch (v.getId())
        {
        //返回
        case R.id.blackBut:
            getFragmentManager().popBackStack();
            break;
        case R.id.addBut:
        {
            FragmentRedirect fragmentRedirect = new FragmentRedirect(activity);
            fragmentRedirect.redirectPublicBlog();
            break;
        }
        default:
            break;
        }
    }
    
    /**
     * Renders each BlogInfo in blogList as a row. Post text and images come from
     * BlogContentService and replies from ReplyService, both queried synchronously on the UI
     * thread for every bind. getItem and getItemId return fixed placeholders, so callers must
     * index blogList directly.
     */
    private class MyAdapter extends BaseAdapter
    {
        // 初始化数据
        private Context mContext;
        private LayoutInflater mInflater;

        public MyAdapter(Context context)
        {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);

        }
        @Override
        public int getCount()
        {
            int size = 0;
            if (blogList != null && !"".equals(blogList))
            {
                size = blogList.size();
            }
            return size;
        }
        @Override
        public Object getItem(int position)
        {
            return null;
        }
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        /**
         * Reuses rows through the ViewHolder pattern. A recycled row still carries another post's
         * views, listeners and visibility, so each bind clears the dynamic containers, sets
         * visibility explicitly and rebinds every listener to this position's BlogInfo.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = View.inflate(activity, R.layout.cb_clubs_items, null);
                holder = new ViewHolder();

                holder.cb_head = (ImageView) convertView.findViewById(R.id.cb_head);
                holder.cb_username = (TextView) convertView.findViewById(R.id.cb_username);
                holder.cb_pb_time = (TextView) convertView.findViewById(R.id.cb_public_time);
                holder.model = (TextView) convertView.findViewById(R.id.model);
                holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
                
                holder.browse_line = (TextView) convertView.findViewById(R.id.browse_line);
                holder.click_praise = (LinearLayout) convertView.findViewById(R.id.click_praise);
                holder.praise_name_lt = (LinearLayout) convertView.findViewById(R.id.praise_name_lt);
                holder.praise_name_tv = (TextView) convertView.findViewById(R.id.praise_name_tv);
                holder.praise_photo = (ImageView) convertView.findViewById(R.id.praise_photo);
                holder.praise_line = (TextView) convertView.findViewById(R.id.praise_line);
                holder.click_transmit = (LinearLayout) convertView.findViewById(R.id.transmit);
                holder.click_transmit.setVisibility(View.VISIBLE);
                holder.praise_num = (TextView) convertView.findViewById(R.id.praise_num);
                holder.click_replay = (LinearLayout) convertView.findViewById(R.id.click_replay);
                holder.reply_num = (TextView) convertView.findViewById(R.id.replay_num);
                holder.get_more_content = (LinearLayout) convertView.findViewById(R.id.get_more_content);
                holder.reply = (LinearLayout) convertView.findViewById(R.id.replay);
                holder.along_pic = (ImageView) convertView.findViewById(R.id.alone_pic);
                holder.mgv_pic = (FriendsGridView) convertView.findViewById(R.id.gv_pic);
                holder.del_blog = (ImageView) convertView.findViewById(R.id.del_blog);
                
                convertView.setTag(holder);
            }else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hiding the forward button on every bind overrides the VISIBLE set at inflate time,
            // so forwarding is never reachable from this list.
            holder.click_transmit.setVisibility(View.GONE);
            // The delete icon appears only when the title is exactly "我的广播". title must be
            // non-null here, which only the two-argument constructor's arguments ensure.
            if (title.equals("我的广播"))
            {
                holder.del_blog.setVisibility(View.VISIBLE);
            }else
            {
                holder.del_blog.setVisibility(View.GONE);
            }
            // The text, "查看更多" button and reply views are added dynamically, so they must be
            // cleared or a recycled row would show the previous post's content as well.
            holder.get_more_content.removeAllViews();
            holder.get_more_content.removeAllViews();
            holder.reply.removeAllViews();
            // DelBlog captures the position at bind time and later removes blogList entry by that
            // index.
            final BlogInfo blogInfo = blogList.get(position);
            //删除
            holder.del_blog.setOnClickListener(new DelBlog(position,blogInfo));
            // Post body and images are looked up in local storage by the post's bkey. A missing
            // record becomes an empty BlogContent, and the empty-value checks below then skip the
            // text and hide the images.
            BlogContent blogContent = blogContentService.findAllBlog(blogInfo.getBkey());
            if (blogContent == null || "".equals(blogContent))
            {
                blogContent = new  BlogContent();
            }
            holder.cb_username.setText(blogInfo.getUsername());                    
            // 发表时间
            holder.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo.getAddtime()));     
            holder.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo.getAddtime()));
            holder.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo.getAddtime()));
            //用户头像
            if (!"".equals(blogInfo.getPhoto())&& blogInfo.getPhoto() != null && !"null".equals(blogInfo.getPhoto()))
            {
                BitmapUtil.getImage(activity, blogInfo.getPhoto(), holder.cb_head);
            }else
            {
                holder.cb_head.setImageResource(R.drawable.head);
            }
            // 所在位置
            holder.cityName.setText(blogInfo.getCityName());
            // The device model is written only when it holds a real value, using the same empty /
            // null / "null" test as the photo.
            if (blogContent.getModel() != null && !"".equals(blogContent.getModel()) && !("null").equals(blogContent.getModel()))
            {
                holder.model.setText(blogContent.getModel());
            }
            // A new TextView is created on every bind and placed as the first child of
            // get_more_content.
            TextView tv_content = new TextView(activity);
            tv_content.setTextSize(16);
            tv_content.setBackgroundResource(R.drawable.cb_copy_context);
            // Posts longer than SHOWNUM (110) chars are cut. For 150 chars the
            // view shows the first 110 plus "...", and the "查看更多" link holds the remaining 40
            // chars from substring(SHOWNUM). Long-press copy then gets only the first 110.
            if(!TextUtils.isEmpty(blogContent.getNeirong()))
            {
                if (blogContent.getNeirong().length() > SHOWNUM)
                {
                    tv_content.setText(blogContent.getNeirong().substring(0, SHOWNUM) + "...");
                    tv_content.setOnLongClickListener(new CopyContent(blogContent.getNeirong().substring(0, SHOWNUM)));
                    TextView more_bt = new TextView(activity);
                    more_bt.setTextSize(14);
                    more_bt.setTextColor(Color.parseColor("#06538d"));
                    more_bt.setText("查看更多");
                    more_bt.setPadding(5, 5, 5, 5);
                    more_bt.setOnClickListener(new LookMore(position, blogContent.getNeirong().substring(SHOWNUM)));
                    // tv_content must be added before more_bt, because LookMore finds the text
                    // view as child 0 of the button's parent.
                    holder.get_more_content.addView(tv_content);
                    holder.get_more_content.addView(more_bt);
                }else
                {
                    tv_content.setText(blogContent.getNeirong());
                    tv_content.setOnLongClickListener(new CopyContent(blogContent.getNeirong()));
                    holder.get_more_content.addView(tv_content);
                }
            }
            
            // imageUrl is a comma-separated list. "a.jpg" gives one entry and uses the single
            // large image. "a.jpg,b.jpg" gives two and fills the grid through PicAdapter. "a.jpg,"
            // also gives one entry, because String.split drops trailing empty strings.
            if (!"".equals(blogContent.getImageUrl()) && blogContent.getImageUrl() != null)
            {
                String imgStr = blogContent.getImageUrl();
                String[] imgArr = imgStr.split(",");
                // 只有一张图片
                if (imgArr.length == 1)
                {
                    holder.mgv_pic.setVisibility(View.GONE);
                    holder.along_pic.setVisibility(View.VISIBLE);
                    BitmapUtil.getImage(activity, imgArr[0], holder.along_pic);
                    holder.along_pic.setOnClickListener(new LookOnePic(imgArr));
                } else
                {
                    holder.mgv_pic.setVisibility(View.VISIBLE);
                    holder.along_pic.setVisibility(View.GONE);
                    PicAdapter picAdapter = new PicAdapter(activity, imgArr);
                    holder.mgv_pic.setAdapter(picAdapter);
                    holder.mgv_pic.setOnItemClickListener(new LookGridPic(imgArr));
                }
            } else
            {
                // With no images, both the single image and the grid are hidden, so a recycled row
                // shows none of the previous post's pictures.
                holder.along_pic.setImageResource(R.drawable.head);
                holder.along_pic.setVisibility(View.GONE);
                holder.mgv_pic.setVisibility(View.GONE);
            }
            // Replies come from the local store keyed by the post's zid. The praise divider shows
            // only when both replies and praises exist, for example 2 replies with praiseuid
            // "[amy]".
            List<Replay> replyList = replyService .findReply(blogInfo.getZid());
            if (replyList.size() > 0)
            {
                if (!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid()))
                {
                    holder.praise_line.setVisibility(View.VISIBLE);
                }else
                {
                    holder.praise_line.setVisibility(View.GONE);
                }
                holder.reply.setVisibility(View.VISIBLE);
                for (int i = 0; i < replyList.size(); i++)
                {
                    Replay replay = replyList.get(i);
                    TextView reply_tv = new TextView(activity);
                    reply_tv.setBackgroundResource(R.drawable.reply_discuss_press_screen);
                    reply_tv.setText(getClickableSpan(replay));
                    reply_tv.setMovementMethod(LinkMovementMethod.getInstance());                                
                    // The user's own replies open a delete dialog and other people's replies open
                    // a reply-to-reply popup. The comparison is case-sensitive and needs a
                    // non-null author name.
                    if (replay.getRusername().equals(loginUsername))
                    {
                        reply_tv.setOnClickListener(new DelReplay(holder.reply, replay,blogInfo,holder.praise_line));
                    }else
                    {
                        reply_tv.setOnClickListener(new ReplyDiscuss(replay, blogInfo,holder.reply,holder.reply_num,holder.praise_line));
                    }
                    holder.reply.addView(reply_tv);
                }
            } else
            {
                holder.praise_line.setVisibility(View.GONE);
                holder.reply.setVisibility(View.GONE);
            }
            // 评论按钮
            holder.click_replay.setOnClickListener(new ClickReplay(blogInfo, holder.reply,holder.reply_num,holder.praise_line));
            // 赞
            if (!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid()))
            {
                if (replyList.size() > 0)
                {
                    holder.praise_line.setVisibility(View.VISIBLE);
                }
                holder.browse_line.setVisibility(View.GONE);
                
                holder.praise_name_lt.setVisibility(View.VISIBLE);
                // A value made only of commas splits to a zero-length array: "," gives length 0.
                // The length check further down then skips filling in the names.
                String[] tempPraiseNum = blogInfo.getPraiseuid().split(",");
                                
                // The test is a case-insensitive substring match on "[login]". For "[Amy],[bob]"
                // and a login of "BOB", it finds "[bob]" and shows "已赞".
                if (blogInfo.getPraiseuid().toLowerCase().contains(("["+loginUsername +"]").toLowerCase()))
                {
                    holder.praise_num.setText("已赞");
                    holder.praise_photo.setImageResource(R.drawable.cb_pass_praise);
                }else
                {
                    holder.praise_num.setText("赞");
                    holder.praise_photo.setImageResource(R.drawable.praise);
                }

                if (tempPraiseNum.length > 0)
                {
                    // StringUtil.matchCon builds HTML from the tokens, and BitmapUtil's image
                    // getter supplies any images it references.
                    holder.praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(tempPraiseNum),BitmapUtil.getImageGetterInstance(activity), null));
                }
            }else 
            {
                holder.praise_photo.setImageResource(R.drawable.praise);
                holder.praise_name_lt.setVisibility(View.GONE);
                holder.browse_line.setVisibility(View.GONE);
                holder.praise_num.setText("赞");
            }
            // Praise and forward listeners are rebound on every bind so they act on this row's
            // current BlogInfo, BlogContent and views.
            holder.click_praise.setOnClickListener(new ClickPraise(holder.praise_name_lt, holder.praise_line,holder.praise_name_tv,holder.praise_num,blogInfo,holder.praise_photo));
            holder.click_transmit.setOnClickListener(new ClickTransmit(blogContent));
            return convertView;
        }
        /**
         * Caches view lookups for one inflated row. The fields are filled once when the row is
         * created and read back through getTag on reuse.
         */
        private class ViewHolder
        {
            LinearLayout reply;
            LinearLayout get_more_content;
            LinearLayout click_praise;
            LinearLayout click_transmit;
            LinearLayout click_replay;
            LinearLayout praise_name_lt;
            ImageView cb_head;
            ImageView del_blog;
            ImageView along_pic;
            ImageView praise_photo;
            TextView cb_username;
            TextView cb_pb_time;
            TextView cityName;
            TextView browse_line;
            TextView praise_name_tv;
            TextView praise_line;
            TextView model;
            TextView reply_num;
            TextView praise_num;
            FriendsGridView mgv_pic;
        }

    }
    /**
     * 删除广播
     */
    private class DelBlog implements OnClickListener{
        private int position;
        private BlogInfo blogInfo;
        private AlertDialog.Builder builder ;
        
        public DelBlog(int posttion,BlogInfo blogInfo){
            this.position = posttion;
            this.blogInfo = blogInfo;
            // The builder is created when the row is bound, and its message, title and buttons are
            // set again on each click before showing.
            builder = new AlertDialog.Builder(activity);
        }
        @Override
        public void onClick(View v)
        {
            // setCancelable(false) means the dialog closes only through its two buttons.
            builder.setMessage("是否删除?").setTitle("提示").setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new Thread(){
                        public void run() {
                            super.run();
                            String flag = clubsService.delBlog(blogInfo.getZid());
                            if ("true".equals(flag))
                            {
                                activity.runOnUiThread(new Runnable()
                                {
                                    
                                    @Override
                                    public void run()
                                    {
                                        // Removes by the position captured at bind time, then
                                        // refreshes the adapter. After that the post's local
                                        // content, replies and info rows are deleted by bkey and
                                        // zid.
                                        blogList.remove(position);
                                        mAdapter.notifyDataSetChanged();
                                        blogContentService.delByBlogId(blogInfo.getBkey());
                                        replyService.delByBlogId(blogInfo.getZid());
                                        blogInfoService.delByBlogId(blogInfo.getZid());
                                    }
                                });
                            }else
                            {
                                Message mesg = new Message();
                                mesg.obj = flag;
                                mesg.what = WHAT_DEL;
                                mUIHandler.sendMessage(mesg);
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
     * 查看更多
     */
    private class LookMore implements OnClickListener{
        private String subContent;
        private int position;
        public LookMore(int position, String subContent){
            this.position = position;
            this.subContent = subContent;
        }
        @Override
        public void onClick(View v)
        {
            LinearLayout ll = (LinearLayout) v.getParent();
            TextView tv = (TextView) ll.getChildAt(0);
            TextView bts = (TextView) v;
            String strTest = tv.getText().toString().trim();
            // A "收起" label means the text is expanded, and it is cut back to its first 110.
            // Otherwise the ellipsis is dropped and the held tail appended. For a 150-char post
            // the tail is 40 chars, so expanding shows 110 + 40 = 150.
            if ("收起".equals(bts.getText().toString()))
            {
                tv.setText("");
                // Collapsing leaves the first 110 characters with no "..." added. Expanding again
                // still works: for a 150-character post, the text does not end with "...", so
                // shortText is those 110 characters and the 40-character tail is appended again.
                tv.setText(strTest.substring(0, SHOWNUM));
                tv.setText(strTest.substring(0, SHOWNUM));
                tv.setBackgroundResource(R.drawable.cb_copy_context);
                tv.setOnLongClickListener(new CopyContent(strTest.substring(0, SHOWNUM)));
                bts.setText("查看更多");
            }else
            {
                tv.setText("");
                // Removes the trailing "..." added by getView before appending the tail. Text
                // without that suffix is used whole.
                String shortText = strTest.endsWith("...") ? strTest.substring(0, strTest.length() - 3) : strTest;
                tv.setText(shortText + subContent);
                tv.setText(shortText + subContent);
                tv.setBackgroundResource(R.drawable.cb_copy_context);
                // The long-press copy is rebound to the full expanded text, where collapsing
                // rebinds it to the short form.
                tv.setOnLongClickListener(new CopyContent(shortText + subContent));
                bts.setText("收起");
            }
            
        }
        
    }
    /**
     * 查看单张大图
     */
    private class LookOnePic implements OnClickListener{
        private String[] url;
        public LookOnePic(String[] url){
            this.url = url;
        }
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(activity,ShowOnePicActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
        
    }
    /**
     * 点赞
     */
    private class ClickPraise implements OnClickListener{
        final LinearLayout praise_name_lt;
        final TextView praise_name_tv;
        final TextView praise_num;
        final BlogInfo blogInfo;
        final ImageView praise_photo;
        final TextView praise_line;
        /**
         * praise_line is the row's praise divider line: it shows or hides the line between the
         * praise names and the replies, not the browse line.
         */
        public ClickPraise(LinearLayout praise_name_lt,TextView praise_line,TextView praise_name_tv,final TextView praise_num,final BlogInfo blogInfo,ImageView photo){
            this.praise_name_tv = praise_name_tv;
            this.praise_num = praise_num;
            this.blogInfo = blogInfo;
            this.praise_photo = photo;
            this.praise_line = praise_line;
            this.praise_name_lt = praise_name_lt;
        }
        @Override
        public void onClick(View v)
        {
            // This local value is unused. The UI block reads blogInfo.getPraiseuid() again, after
            // the server call returns.
            String praiseuid = blogInfo.getPraiseuid();
            if (new CheckNetWork(activity).isConnectToInternet())
            {
                new Thread(){
                    public void run() {
                        super.run();
                        // Performed off the UI thread because it is a network call. The result is
                        // marshalled back with runOnUiThread before any view is touched.
                        final String prasieResult = clubsService.praise(loginUsername,blogInfo.getZid());
                        activity.runOnUiThread(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                // 赞
                                if ("add".equals(prasieResult))
                                {
                                    String addPraise = "";
                                    // Appends the user's token, or starts the list when it is
                                    // empty. "[amy]" with login "bob" becomes "[amy],[bob]"; an
                                    // empty value becomes "[bob]".
                                    if (blogInfo.getPraiseuid() != null && !"".equals(blogInfo.getPraiseuid()))
                                    {
                                        addPraise = blogInfo.getPraiseuid()+",["+loginUsername+"]";
                                    }else
                                    {
                                        addPraise = "["+loginUsername+"]";
                                    }
                                    praise_photo.setImageResource(R.drawable.cb_pass_praise);
                                    praise_num.setText("已赞");
                                    // The divider between praise names and replies appears only
                                    // when this post has local replies.
                                    if (replyService.findReply(blogInfo.getZid()).size() > 0)
                                    {
                                        praise_line.setVisibility(View.VISIBLE);
                                    }
                                    
                                    praise_name_lt.setVisibility(View.VISIBLE);
                                    StringUtil.arrayToStr(addPraise.split(","));
                                    praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(addPraise.split(",")), BitmapUtil.getImageGetterInstance((activity)), null));
                                    // Keeping blogInfo in step matters because getView re-reads
                                    // praiseuid from this same object when the row is bound again.
                                    blogInfo.setPraiseuid(addPraise);
                                    blogInfoService.updateByid(blogInfo.getZid(), addPraise);
                                    
                                }else if("cancel".equals(prasieResult))
                                {
                                    
                                    
                                    // The list is lowercased before it is split. For "[bob]" there
                                    // is one token, so the praise is cleared to "". For
                                    // "[Amy],[bob]", the tokens "[amy]" and "[bob]" and the
                                    // lowercased own token go to StringUtil.delTem, and its
                                    // result, built from lowercased tokens, is saved as the new
                                    // list.
                                    String canclePraise = blogInfo.getPraiseuid().toLowerCase();
                                    String[] tempNum = canclePraise.split(",");
                                    if (tempNum.length == 1)
                                    {
                                        blogInfo.setPraiseuid("");
                                        praise_name_lt.setVisibility(View.GONE);
                                        praise_line.setVisibility(View.GONE);
                                        blogInfoService.updateByid(blogInfo.getZid(),"");
                                    }else
                                    {
                                        praise_line.setVisibility(View.GONE);
                                        praise_name_lt.setVisibility(View.VISIBLE);
                                        
                                        String[] newArr = StringUtil.delTem(tempNum, ("["+loginUsername+"]").toLowerCase());
                                        praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(newArr), BitmapUtil.getImageGetterInstance((activity)), null));                                        
                                        blogInfo.setPraiseuid(StringUtil.arrayToStr(newArr));
                                        blogInfoService.updateByid(blogInfo.getZid(), StringUtil.arrayToStr(newArr));
                                    }
                                    praise_photo.setImageResource(R.drawable.praise);
                                    praise_num.setText("赞");
                                    
                                }else
                                {
                                    Toast.makeText(activity, prasieResult, Toast.LENGTH_SHORT).show();
                                }                           
                                
                            }
                        });
                    }
                }.start();
            }else
            {
                // The toast is shown right away when offline, and no thread is started.
                Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        }
        
    }
    /**
     * 单击评论按钮，弹出回复框点击提交按钮
     */ 
    private class ClickReplay implements OnClickListener{
        private LinearLayout reply_lt;
        private BlogInfo blogInfo;
        private TextView reply_num;
        private TextView praise_line;
        public ClickReplay(BlogInfo blogInfo,LinearLayout reply_lt,TextView reply_num,TextView praise_line){
            this.reply_lt = reply_lt;
            this.blogInfo = blogInfo;
            this.reply_num = reply_num;
            this.praise_line = praise_line;
        }
        @Override
        public void onClick(View v)
        {
            showReplyEdit(v);
            final EditText replyCon = (EditText) viewPopup.findViewById(R.id.reply_content);
            replyCon.setText("");
            replyCon.setOnLongClickListener(new OnLongClickListener()
            {
                
                @Override
                public boolean onLongClick(View v)
                {
                    new AlertDialog.Builder(getActivity()) .setTitle("提示").setItems(new String[]{"粘贴"},  new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            replyCon.setText(pasteToResult());
                    }

                }).show();
                    // Returning false leaves the long press unconsumed, so the EditText's own
                    // long-press handling can still run after the paste dialog opens.
                    return false;
                }
            });
            Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
            replyBtn.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    if (!TextUtils.isEmpty(replyCon.getText().toString().trim()))
                    {
                        if (new CheckNetWork(activity).isConnectToInternet())
                        {
                            // The untrimmed text is sent and stored. Trimming is used only for the
                            // emptiness check.
                            final String replyContent = replyCon.getText().toString();
                            new Thread(){
                                public void run() {
                                    super.run();
                                    final HashMap<String, String> map = clubsService.pubDicuss(loginUsername, blogInfo.getZid(), replyContent);
                                    // The server's returned "replyId" marks success. Its value
                                    // becomes the new local reply's zid, which DelReplay later
                                    // uses to delete it on both server and local store.
                                    if (map.containsKey("replyId"))
                                    {
                                        
                                        activity.runOnUiThread(new Runnable()
                                        {
                                            
                                            @Override
                                            public void run()
                                            {
                                                //没有赞的时候不用显示线
                                                if (!"".equals(blogInfo.getPraiseuid())&&!"null".equals(blogInfo.getPraiseuid()))
                                                {
                                                    praise_line.setVisibility(View.VISIBLE);
                                                }
                                                
                                                reply_lt.setVisibility(View.VISIBLE);
                                                Replay replay = new Replay();
                                                replay.setZid(map.get("replyId"));
                                                replay.setBkey(blogInfo.getZid());
                                                replay.setAddtime(DateUtil.dateToString(new Date(),"yy-MM-dd HH:mm:ss"));
                                                replay.setRusername(loginUsername);
                                                replay.setReplynr(replyContent);
                                                // The reply is saved locally before its view is
                                                // added, so the count queries in getView and
                                                // DelReplay include it.
                                                replyService.saveReplay(replay);
                                                TextView rep = new TextView(activity);
                                                rep.setText(getClickableSpan(replay));
                                                rep.setMovementMethod(LinkMovementMethod.getInstance());
                                                rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
                                                if (replay.getRusername().equals(loginUsername))
                                                {
                                                    rep.setOnClickListener(new DelReplay(reply_lt, replay, blogInfo, praise_line));
                                                }else
                                                {
                                                    rep.setOnClickListener(new ReplyDiscuss(replay, blogInfo, reply_lt, reply_num,praise_line));
                                                }
                                                reply_lt.addView(rep);
                                                
                                                
                                            }
                                        });                
                                    }
                                }
                            }.start();
                            // Closes the popup as soon as the worker thread starts; the reply view
                            // appears later, when the server answers.
                            cancleReplyEdit(v);
                        }else
                        {
                            Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();                        }
                    }else
                    {
                        Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    } 
                }
            });
        }
        
    }
    /**
     * 评论评论
     * @param replay 评论
     * @param blogInfo 广播
     * @param reply_lt 评论布局
     * @param reply_num 评论条数
     */
    private class ReplyDiscuss implements OnClickListener{
        private Replay replay;
        private BlogInfo blogInfo;
        private LinearLayout reply_lt;
        private TextView reply_num;
        private TextView praise_line;
        public ReplyDiscuss(Replay replay,BlogInfo blogInfo,LinearLayout reply_lt,TextView reply_num,TextView praise_line){
            this.replay = replay;
            this.blogInfo = blogInfo;
            this.praise_line = praise_line;
            this.reply_lt = reply_lt;
            this.reply_num = reply_num;
        }
        @Override
        public void onClick(View v)
        {
            showReplyEdit(v);
            final EditText replyCon = (EditText) viewPopup.findViewById(R.id.reply_content);
            replyCon.setText("");
            replyCon.setOnLongClickListener(new OnLongClickListener()
            {
                
                @Override
                public boolean onLongClick(View v)
                {
                    new AlertDialog.Builder(getActivity()) .setTitle("提示").setItems(new String[]{"粘贴"},  new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            replyCon.setText(pasteToResult());
                    }

                }).show();
                    return false;
                }
            });
            Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
            replyBtn.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    if (!TextUtils.isEmpty(replyCon.getText().toString().trim()))
                    {
                        if (new CheckNetWork(activity).isConnectToInternet())
                        {
                            final String replyContent = replyCon.getText().toString();
                            new Thread(){
                                public void run() {
                                    super.run();
                                    // The parent reply's rid tells the server which comment is
                                    // being answered.
                                    final HashMap<String, String> map = clubsService.replyDicuss(loginUsername, blogInfo.getZid(), replyContent, replay.getRid());
                                    if (map.containsKey("replyId"))
                                    {
                                        activity.runOnUiThread(new Runnable()
                                        {
                                            
                                            @Override
                                            public void run()
                                            {
                                                Replay newReplay = new Replay();
                                                newReplay.setZid(map.get("replyId"));
                                                newReplay.setBkey(blogInfo.getZid());
                                                newReplay.setRusername(loginUsername);
                                                newReplay.setReplynr(replyContent);
                                                newReplay.setBrkey(replay.getRid());
                                                newReplay.setAddtime(DateUtil.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
                                                newReplay.setBrusername(replay.getRusername());
                                                replyService.saveReplay(newReplay);
                                                TextView rep = new TextView(activity);
                                                rep.setText(getClickableSpan(newReplay));
                                                rep.setMovementMethod(LinkMovementMethod.getInstance());
                                                rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
                                                // Only the user's own new reply gets a click
                                                // handler, the delete dialog. Other views built here
                                                // get none.
                                                if (newReplay.getRusername().equals(loginUsername))
                                                {
                                                    rep.setOnClickListener(new DelReplay(reply_lt, newReplay, blogInfo, praise_line));
                                                }
                                                reply_lt.addView(rep);
                                            }
                                        });                 
                                    }
                                }
                            }.start();
                            cancleReplyEdit(v);
                        }else
                        {
                            Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
                        }
                    }else
                    {
                        Toast.makeText(activity, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                    } 
                }
            });
        }
        
    }
    /**
     * Confirms, then deletes one reply on the server from a worker thread. On "true" it removes
     * the local record and updates the row; failure text, or "网络异常！" when offline, goes to
     * mUIHandler as WHAT_DEL. The network check runs inside the thread, after the user confirms.
     */
    private class DelReplay implements OnClickListener
    {
        private LinearLayout reply_ll;
        private Replay replay;
        private BlogInfo blogInfo;
        private TextView praise_line;
        private AlertDialog.Builder builder;
        public DelReplay(LinearLayout reply_ll,Replay replay, BlogInfo blogInfo,TextView praise_line){
            this.reply_ll = reply_ll;
            this.replay = replay;
            this.blogInfo = blogInfo;
            this.praise_line = praise_line;
            builder = new AlertDialog.Builder(activity);
        }
        @Override
        public void onClick(View view)
        {
            builder.setMessage("是否删除?");
            builder.setCancelable(false);
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    new Thread(){
                       public void run() {
                           super.run();
                           if (checkNetWork.isConnectToInternet())
                            {
                                // 删除评论
                                String flag = clubsService.delReply(replay.getZid());
                                if ("true".equals(flag))
                                {
                                    //成功
                                    replyService.delByReplyId(replay.getZid());
                                    activity.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // 剩余评论条数
                                            int replyNum = replyService .findReply(blogInfo.getZid()).size();
                                            if (replyNum == 0)
                                            {
                                                praise_line.setVisibility(View.GONE);
                                                reply_ll.setVisibility(View.GONE);
                                
                                            }else
                                            {
                                                reply_ll.removeView(view);
                                            }
                                                                                        
                                        }
                                    });
                                        
                                    
                                }else
                                {
                                    Message msg = new Message();
                                    msg.what = WHAT_DEL;
                                    msg.obj = flag;
                                    mUIHandler.sendMessage(msg);
                                }

                            }else
                            {
                                Message msg = new Message();
                                msg.what = WHAT_DEL;
                                msg.obj = "网络异常！";
                                mUIHandler.sendMessage(msg);
                                
                            }
                       }
                   }.start();
                    
                }

            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
         
    }
    /**
     * 转发
     */
    private class ClickTransmit implements OnClickListener{
        private BlogContent blogContent;
        public ClickTransmit(BlogContent blogContent){
            this.blogContent = blogContent;
        }
        @Override
        public void onClick(View v)
        {
            showReplyEdit(v);
            EditText original = (EditText) viewPopup.findViewById(R.id.reply_content);
            final Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
            replyBtn.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    CheckNetWork checkNetWork = new CheckNetWork(activity);
                    if (checkNetWork.isConnectToInternet())
                    {
                        // Build.MODEL is the device model name, passed to the task along with the
                        // content.
                        String mtype = Build.MODEL;
                        PublicBlogTask pc = new PublicBlogTask(activity);
                        pc.execute(username, "0", blogContent.getNeirong(), replyBtn.getText().toString(), null, null, mtype,blogContent.getCid());  
                    }else
                    {
                        Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();  
                    }

                }
            });
            
        }

    }
    /**
     * 大图
     */
    private class LookGridPic implements OnItemClickListener{
        private String[] picArr;
        public LookGridPic(String[] picArr){
            this.picArr = picArr;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            String s = picArr[position];
            Intent intent = new Intent(activity, ShowOnePicActivity.class);
            intent.putExtra("url", picArr);
            intent.putExtra("position", position);
            startActivity(intent);
            
        }
        
    }

    /**
     * Builds the reply line "author: text", or "author回复target: text" for a reply to a reply, and
     * colours the names. The first span covers author.length() characters from 0. For author "amy"
     * and target "bob", username is "amy回复bob" with 8 characters, so the second span runs from 8 -
     * 3 = 5 to 8 and covers "bob".
     */
    private SpannableString getClickableSpan(Replay replay)
    {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        SpannableString spanableInfo ;
        String neirong =": "+replay.getReplynr();
        String username = "";
        // A null or empty brusername means a top-level comment, so only the author's name is
        // coloured.
        if(replay.getBrusername() == null || "".equals(replay.getBrusername())){
            username = replay.getRusername();
            spanableInfo = new SpannableString(username+neirong);
        }else{
        username = replay.getRusername()+"回复"+replay.getBrusername();
        spanableInfo = new SpannableString(username+neirong);
        }
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")),
                                        0,
                                        replay.getRusername().length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(replay.getBrusername() != null && !"".equals(replay.getBrusername())){
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")),
                username.length()-replay.getBrusername().length(),
                username.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
        
    }
    /**
     * A ClickableSpan that forwards clicks to a View.OnClickListener. ClickableSpan's abstract
     * onClick(View) also satisfies OnClickListener, so one method implements both.
     */
    private class Clickable extends ClickableSpan implements OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
        /**
         * 重写该方法去掉下划线
         */
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the span in blue after the default link styling.
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    }
    /**
     * 复制
     * @param content
     */
    private void copyFromText(String content){
        if (mClipboard == null) {
            mClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        }        
    
      // 创建普通字符型ClipData
      ClipData mClipData = ClipData.newPlainText("simple text", content.trim());
      // 将ClipData内容放到系统剪贴板里。
      mClipboard.setPrimaryClip(mClipData);
      
    }

    /**
     * 粘贴
     */
    private String pasteToResult(){
        if (mClipboard == null) {
            mClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        String resultString="";
        if (!(mClipboard.hasPrimaryClip())) {
            Toast.makeText(getActivity(), "Clipboard is empty", Toast.LENGTH_SHORT).show();
        } else {
            // 获取剪贴板中的数据到ClipData对象中
            ClipData cdPaste = mClipboard.getPrimaryClip();
    
            // 操作数据
            int count = cdPaste.getItemCount();
            for (int i = 0; i < count; i++) {
                ClipData.Item item = cdPaste.getItemAt(i);
                CharSequence str = item.coerceToText(getActivity());
                Log.i("ClipboardTest", "item : " + i + ": " + str);
                resultString += str;
            }
    
              
        }
        return resultString;
    }
    
    /**
     * Long-press handler for post text. It shows a one-item "复制" dialog that copies the text
     * captured when the handler was created: the truncated or the full form, depending on where it
     * was bound.
     */
    private class CopyContent implements OnLongClickListener{
        private String content;
        public CopyContent(String content){
            this.content = content;
        }
        @Override
        public boolean onLongClick(View view)
        {
            String[] arr = {"复制"};
            new AlertDialog.Builder(getActivity()) .setTitle("提示").setItems(arr,  new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                        copyFromText(content);
                }

            }).show();
            // Returning false leaves the long press unconsumed by this listener.
            return false;
        }
        
    }
    /**
     * Clipboard service shared by copyFromText and pasteToResult, created on first use by either
     * of them.
     */
    private ClipboardManager mClipboard;    
}
