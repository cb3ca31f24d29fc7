/*
 * Shows a pull-to-refresh list of blog posts for the user named in the host activity's "username"
 * extra, or for the logged-in user when that extra is absent. Pages of posts are fetched on worker
 * threads through ClubsService and posted to mUIHandler, which merges them into the shared
 * blogList that MyAdapter reads on the UI thread. Each row is rebuilt from local stores
 * (BlogContentService, ReplyService) keyed by the post's bkey and zid. The row's click handlers
 * call the server on their own threads and then update views, blogList and the local stores
 * through runOnUiThread or mUIHandler. Reply, reply-to-reply and transmit actions all share one
 * popup with one edit field and one send button, and each action rebinds that button when it opens
 * the popup.
 */
package com.velvilia.tran.clubs.fragement;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.ShowOnePicActivity;
import com.velvilia.tran.clubs.adapt.PicAdapter;
import com.velvilia.tran.clubs.pulldown.PullDownView;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.FriendsGridView;
import com.velvilia.tran.clubs.service.ReplyService;
import com.velvilia.tran.clubs.task.PublicBlogTask;
import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.entity.Replay;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.image.BitmapUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own back-button click listener and as the PullDownView listener, so the pull
 * gestures arrive here as onRefresh and onMore.
 */
public class UserBlogList extends Fragment implements View.OnClickListener, PullDownView.OnPullDownListener {

    /**
     * Codes for the Message.what values that the worker threads send to mUIHandler. Each code
     * picks how the list in msg.obj is merged into blogList.
     */
    private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_MORE = 2;

    /**
     * With this code, msg.obj holds a String rather than a list, and the handler only toasts it.
     * Failed post and reply deletions use this code.
     */
    private static final int WHAT_DEL = 3;

    /**
     * The adapter's backing list is created in init. After that it is only changed on the UI
     * thread, either in mUIHandler or inside runOnUiThread.
     */
    private List<BlogInfo> blogList;
    private ListView mListView;
    private MyAdapter mAdapter;
    private PullDownView mPullDownView;

    private ClubsService clubsService;

    /**
     * The owner of the feed being shown. It comes from the intent extra and falls back to
     * loginUsername when the extra is null or empty.
     */
    private String username;

    /**
     * Read from the stored User. It stays null when no user is stored, and in that case no reply
     * matches it as the user's own.
     */
    private String loginUsername;

    private CheckNetWork checkNetWork;

    /**
     * One popup serves every reply and transmit action. Its send button's listener is replaced
     * each time one of those actions opens it.
     */
    private PopupWindow popupWindow;

    private View viewPopup;

    /**
     * Fetched lazily by pasteToResult and copyFromText on first use.
     */
    private ClipboardManager mClipboard;

    private RelativeLayout reLayout;

    /**
     * Maximum number of characters shown before a post is truncated. A 150-character post shows
     * its first 110 characters plus "...", and the other 40 characters are kept by LookMore.
     */
    private static final int SHOWNUM = 110;

    private ReplyService replyService;


    private BlogContentService blogContentService;

    private BlogInfoService blogInfoService;

    private TextView topText;

    private ImageButton blackBut;

    private View rootView;

    private FragmentActivity activity;

    /**
     * Caches the host activity in a field. Worker threads and listeners use this field rather than
     * calling getActivity() again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_blog_list,container,false);
        activity = getActivity();
        return rootView;
    }

    /**
     * Steps run in this order: read the extras, then init, then resolve the usernames, then set
     * the title, then loadData. loadData depends on clubsService, which init creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = activity.getIntent().getExtras();
        if(bundle != null){
            username = bundle.getString("username");
        }
        init();
        // The fragment's own title bar is always hidden.
        reLayout.setVisibility(View.GONE);
        UserService userService = new UserService(activity);
        User user = userService.getUser();
        if (user != null)
            loginUsername = user.getUsername();

        // An empty or missing extra means the user's own feed. If both names are null, username
        // stays null and the else branch below sets the title.
        if (username == null || "".equals(username))
            username = loginUsername;

        // The title depends on whether the shown user is the logged-in user.
        if (username != null && username.equals(loginUsername)) {
            topText.setText("与我相关");
        } else {
            topText.setText("好友动态");
        }

        loadData();
    }

    /**
     * Wires up the views and creates the services that the loaders and row listeners use. It also
     * builds the shared reply popup once, so later clicks only show and rebind that popup.
     */
    private void init(){
        reLayout = (RelativeLayout)rootView.findViewById(R.id.title_text);
        topText = (TextView)rootView.findViewById(R.id.topText);
        checkNetWork = new CheckNetWork(activity);
        blogList = new ArrayList<BlogInfo>();
        clubsService = new ClubsService(activity);
        blogContentService = new BlogContentService(activity);
        replyService = new ReplyService(activity);
        blogInfoService = new BlogInfoService(activity);

        blackBut = (ImageButton)rootView.findViewById(R.id.blackBut);
        blackBut.setOnClickListener(this);

        mPullDownView = (PullDownView) rootView.findViewById(R.id.show_pull_dv);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        // A divider height of zero removes the list's separators between post rows.
        mListView.setDividerHeight(0);
        mAdapter = new MyAdapter(activity);
        mListView.setAdapter(mAdapter);
        mPullDownView.enableAutoFetchMore(true, 1);

        viewPopup = LayoutInflater.from(activity).inflate(R.layout.cb_replay_item, null);
        // Full-width popup whose height follows its content.
        popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ADJUST_RESIZE lets the popup stay above the soft keyboard while the user types a reply.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, together with being outside-touchable and focusable, lets a touch
        // outside the popup dismiss it. It also lets the popup's EditText receive the keyboard.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Back presses inside the popup close it. Returning false leaves the key event unconsumed,
        // so it continues to other handlers.
        viewPopup.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Only the back button is handled here, and it finishes the whole host activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.blackBut :
                activity.finish();
            break;
        }
    }

    /**
     * Reloads the first page after a fixed two-second pause on a worker thread. When there is no
     * network, it still posts an empty list, so the handler calls notifyDidRefresh and the pull
     * indicator stops.
     */
    @Override
    public void onRefresh() {

        // The list is shared with the handler through msg.obj. When it is empty, the handler keeps
        // the rows already shown.
        final List<BlogInfo> result = new ArrayList<BlogInfo>();


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (checkNetWork.isConnectToInternet()) {

                    // Same arguments as loadData: a page of 20 from cursor "0" with a final flag
                    // of 1. The new rows replace the list rather than adding to it.
                    List<BlogInfo> daList = clubsService.findAllBlog(activity, 1, loginUsername, username, "0", 20, "0", 1);
                    result.addAll(daList);
                    Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
                    msg.obj = result;
                    msg.sendToTarget();
                } else {

                    Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
                    msg.obj = result;
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Next page: the last row's zid is the cursor, as in the Activity copy.
     */
    @Override
    public void onMore() {
        // With no rows there is no last zid to page from. The more indicator is closed at once
        // instead of starting a thread.
        if (blogList.isEmpty()) {
            mPullDownView.notifyDidMore();
            return;
        }
        // The cursor row is read on the calling thread before the worker starts.
        final BlogInfo blogInfo = blogList.get(blogList.size() - 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Differs from the first-page call only in the cursor, which is the last row's
                // zid, and in a final flag of 0.
                List<BlogInfo> loadBlogList = clubsService.findAllBlog(activity, 1, loginUsername, username, "0", 20, blogInfo.getZid(), 0);
                Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
                msg.obj = loadBlogList;
                msg.sendToTarget();
            }
        }).start();
    }


    /**
     * Initial load. Unlike onRefresh, it neither checks the network nor pauses before fetching.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BlogInfo> daList = clubsService.findAllBlog(activity, 1, loginUsername, username, "0", 20, "0", 1);
                Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
                msg.obj = daList;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment. All of its cases touch views and blogList.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The initial load is the only case that tolerates a null obj. Non-empty results
                // are appended, and the adapter is set again so the list redraws.
                case WHAT_DID_LOAD_DATA:
                    if (msg.obj != null) {
                        List<BlogInfo> newList = (List<BlogInfo>) msg.obj;
                        if (!newList.isEmpty()) {
                            blogList.addAll(newList);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                    mPullDownView.notifyDidLoad();
                    break;
                // A non-empty refresh replaces all rows. An empty one, such as the offline result,
                // leaves the old rows in place.
                case WHAT_DID_REFRESH:
                    List<BlogInfo> newList = (List<BlogInfo>) msg.obj;
                    if (!newList.isEmpty()) {
                        blogList.clear();
                        blogList.addAll(newList);
                    }
                    mAdapter.notifyDataSetChanged();
                    mPullDownView.notifyDidRefresh();
                    break;
                // Older posts are appended after the existing rows. notifyDidMore runs even when
                // nothing came back.
                case WHAT_DID_MORE:
                    List<BlogInfo> moreList = (List<BlogInfo>) msg.obj;
                    if (!moreList.isEmpty()) {
                        blogList.addAll(moreList);
                    }
                    mAdapter.notifyDataSetChanged();
                    mPullDownView.notifyDidMore();
                    break;
                // Shows a server's failure text or the network-error text from a delete thread.
                case WHAT_DEL:
                    String str = (String) msg.obj;
                    Toast.makeText(activity,str,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Builds each post row from blogList and the local stores. getView indexes blogList directly,
     * so the values returned by getItem and getItemId are not used by it.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Returns the list size, or 0 when blogList is null.
            return blogList != null && !"".equals(blogList) ? blogList.size() : 0;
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
            // Uses the view-holder pattern, so a recycled view still carries the previous post's
            // dynamic children and visibility. The resets below clear them before binding.
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(activity, R.layout.cb_clubs_items, null);
                holder = new ViewHolder();
                holder.cb_head = (ImageView) view.findViewById(R.id.cb_head);
                holder.cb_username = (TextView) view.findViewById(R.id.cb_username);
                holder.cb_pb_time = (TextView) view.findViewById(R.id.cb_public_time);
                holder.model = (TextView) view.findViewById(R.id.model);
                holder.cityName = (TextView) view.findViewById(R.id.cityName);
                holder.browse_line = (TextView) view.findViewById(R.id.browse_line);
                holder.click_praise = (LinearLayout) view.findViewById(R.id.click_praise);
                holder.praise_name_lt = (LinearLayout) view.findViewById(R.id.praise_name_lt);
                holder.praise_name_tv = (TextView) view.findViewById(R.id.praise_name_tv);
                holder.praise_photo = (ImageView) view.findViewById(R.id.praise_photo);
                holder.praise_line = (TextView) view.findViewById(R.id.praise_line);
                holder.click_transmit = (LinearLayout) view.findViewById(R.id.transmit);
                holder.click_transmit.setVisibility(View.VISIBLE);
                holder.praise_num = (TextView) view.findViewById(R.id.praise_num);
                holder.click_replay = (LinearLayout) view.findViewById(R.id.click_replay);
                holder.reply_num = (TextView) view.findViewById(R.id.replay_num);
                holder.get_more_content = (LinearLayout) view.findViewById(R.id.get_more_content);
                holder.reply = (LinearLayout) view.findViewById(R.id.replay);
                holder.along_pic = (ImageView) view.findViewById(R.id.alone_pic);
                holder.mgv_pic = (FriendsGridView) view.findViewById(R.id.gv_pic);
                holder.del_blog = (ImageView) view.findViewById(R.id.del_blog);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Runs on every bind, after the inflate branch has made the transmit area visible, so
            // the area ends up hidden for every row.
            holder.click_transmit.setVisibility(View.GONE);
            // The content text and the replies are added as new child views on each bind. Without
            // these clears, a recycled row would pile up old posts' text and replies.
            holder.get_more_content.removeAllViews();
            holder.reply.removeAllViews();

            BlogInfo blogInfo = blogList.get(position);

            // A new listener on each bind captures this row's BlogInfo, so a recycled view deletes
            // the post it currently shows.
            holder.del_blog.setOnClickListener(new DelBlog(position,blogInfo));

            // Loads the post body synchronously from local storage by bkey. A missing body becomes
            // an empty BlogContent, so the getters below return empty values instead of the code
            // failing on null.
            BlogContent blogContent = blogContentService.findAllBlog(blogInfo.getBkey());

            if (blogContent == null || "".equals(blogContent))
                blogContent = new BlogContent();

            holder.cb_username.setText(blogInfo.getUsername());
            holder.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo.getAddtime()));
            holder.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo.getAddtime()));
            holder.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo.getAddtime()));

            // Treats an empty string, null or the literal "null" as no photo and shows the default
            // head image.
            if (!"".equals(blogInfo.getPhoto()) && blogInfo.getPhoto() != null && !"null".equals(blogInfo.getPhoto())) {
                BitmapUtil.getImage(activity, blogInfo.getPhoto(), holder.cb_head);
            } else {
                holder.cb_head.setImageResource(R.drawable.head);
            }


            holder.cityName.setText(blogInfo.getCityName());

            // The same three "missing" cases apply to the model text, and any of them blanks the
            // field.
            if (blogContent.getModel() != null && !"".equals(blogContent.getModel()) && !"null".equals(blogContent.getModel()))
                holder.model.setText(blogContent.getModel());
            else
                holder.model.setText("");

            // A new TextView is created for each bind and placed first in get_more_content.
            // LookMore depends on it being child 0.
            TextView tv_content = new TextView(activity);
            tv_content.setTextSize(16);
            tv_content.setBackgroundResource(R.drawable.cb_copy_context);
            if (!TextUtils.isEmpty(blogContent.getNeirong())) {
                // Example: for a 130-character body, the row shows characters 0 to 109 plus "...".
                // A long press copies those 110 characters, and LookMore keeps the remaining 20.
                if (blogContent.getNeirong().length() > SHOWNUM) {
                    tv_content.setText(blogContent.getNeirong().substring(0, SHOWNUM) + "...");
                    tv_content.setOnLongClickListener(new CopyContent(blogContent.getNeirong().substring(0, SHOWNUM)));

                    TextView more_bt = new TextView(activity);
                    more_bt.setTextSize(14);
                    more_bt.setTextColor(Color.parseColor("#06538d"));
                    more_bt.setText("查看更多");
                    more_bt.setPadding(5, 5, 5, 5);
                    more_bt.setOnClickListener(new LookMore(position, blogContent.getNeirong().substring(SHOWNUM)));

                    holder.get_more_content.addView(tv_content);
                    holder.get_more_content.addView(more_bt);

                } else {

                    tv_content.setText(blogContent.getNeirong());
                    tv_content.setOnLongClickListener(new CopyContent(blogContent.getNeirong()));
                    holder.get_more_content.addView(tv_content);
                }
            }

            // Image URLs are stored comma-separated. One URL shows the single ImageView, and two
            // or more show the grid. Java's split drops trailing empty parts, so "a.jpg," still
            // counts as one image.
            if (!"".equals(blogContent.getImageUrl()) && blogContent.getImageUrl() != null) {
                String imgStr = blogContent.getImageUrl();
                String[] imgArr = imgStr.split(",");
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
                holder.along_pic.setImageResource(R.drawable.head);
                holder.along_pic.setVisibility(View.GONE);
                holder.mgv_pic.setVisibility(View.GONE);
            }

            // Replies come from the local store keyed by the post's zid. The list must not be
            // null, because its size is read directly.
            List<Replay> replyList = replyService.findReply(blogInfo.getZid());

            if (replyList.size() > 0) {
                // The praise/reply separator appears only when the post has both praises and
                // replies.
                if (!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid()))
                    holder.praise_line.setVisibility(View.VISIBLE);
                else
                    holder.praise_line.setVisibility(View.GONE);

                holder.reply.setVisibility(View.VISIBLE);

                for (int i = 0; i < replyList.size(); i++) {
                    final Replay replay = replyList.get(i);
                    TextView reply_tv = new TextView(activity);
                    reply_tv.setBackgroundResource(R.drawable.reply_discuss_press_screen);
                    reply_tv.setText(getClickableSpan(replay));
                    reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The comparison ignores case. A reply by the logged-in user opens delete on
                    // click, and any other reply opens a reply-to-that-reply popup.
                    if (replay.getRusername().equalsIgnoreCase(loginUsername)) {
                        reply_tv.setOnClickListener(new DelReplay(holder.reply, replay, blogInfo, holder.praise_line));
                    } else {
                        reply_tv.setOnClickListener(new ReplyDiscuss(replay, blogInfo, holder.reply, holder.reply_num, holder.praise_line));
                    }
                    holder.reply.addView(reply_tv);
                }

            } else {
                holder.praise_line.setVisibility(View.GONE);
                holder.reply.setVisibility(View.GONE);
            }

            // Opens the popup for a new top-level comment on this post.
            holder.click_replay.setOnClickListener(new ClickReplay(blogInfo, holder.reply, holder.reply_num, holder.praise_line));


            // praiseuid holds comma-separated "[name]" entries, for example "[amy],[bob]" for two
            // likers. An empty string or the literal "null" means nobody has praised the post.
            if (!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid())) {

                if (replyList.size() > 0) {
                    holder.praise_line.setVisibility(View.VISIBLE);
                }
                holder.browse_line.setVisibility(View.GONE);
                holder.praise_name_lt.setVisibility(View.VISIBLE);
                String[] tempPraiseNum = blogInfo.getPraiseuid().split(",");
                // Both sides are lowercased. With "[Amy],[bob]" and login "amy", the check matches
                // and the row shows the already-praised label and icon.
                if (blogInfo.getPraiseuid().toLowerCase().contains(("[" + loginUsername + "]").toLowerCase())) {
                    holder.praise_num.setText("已赞");
                    holder.praise_photo.setImageResource(R.drawable.cb_pass_praise);
                } else {
                    holder.praise_num.setText("赞");
                    holder.praise_photo.setImageResource(R.drawable.praise);
                }

                if (tempPraiseNum.length > 0) {
                    // StringUtil.matchCon turns the entries into HTML, which is rendered with
                    // BitmapUtil's image getter so inline images can load.
                    holder.praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(tempPraiseNum), BitmapUtil.getImageGetterInstance(activity), null));
                }

            } else {
                holder.praise_photo.setImageResource(R.drawable.praise);
                holder.praise_name_lt.setVisibility(View.GONE);
                holder.browse_line.setVisibility(View.GONE);
                holder.praise_num.setText("赞");
            }

            // The listener captures this row's views and BlogInfo so it can switch the praise
            // state in place without reloading the list.
            holder.click_praise.setOnClickListener(new ClickPraise(holder.praise_name_lt, holder.praise_line, holder.praise_name_tv, holder.praise_num, blogInfo, holder.praise_photo));

            // The BlogContent is captured so a repost can reuse the post's text and cid.
            holder.click_transmit.setOnClickListener(new ClickTransmit(blogContent));

            return view;
        }

        /**
         * Caches the row's subviews, which are looked up once per inflated view.
         */
        private class ViewHolder {

            ImageView cb_head, praise_photo, along_pic,del_blog;

            FriendsGridView mgv_pic;

            TextView cb_username, cb_pb_time, model, cityName, browse_line, praise_line, praise_name_tv, praise_num, reply_num;

            LinearLayout click_praise, praise_name_lt, reply, get_more_content, click_replay, click_transmit;


        }
    }

    /**
     * Opens the shared popup at the bottom-right of the pull view, found in the host activity. The
     * clicked view is not used.
     */
    public void showReplyEdit(View v) {
        popupWindow.showAtLocation((View) activity.findViewById(R.id.show_pull_dv),
                Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    /**
     * Hides the shared popup. Callers close it right after starting the send thread, without
     * waiting for the server's reply.
     */
    public void cancleReplyEdit(View v) {
        popupWindow.dismiss();
    }

    /**
     * Builds "author: text", or "author回复target: text" when the reply answers someone, with both
     * names in blue. Example: author "al", target "bo", text "hi" gives "al回复bo: hi". The spans
     * cover characters 0 to 2 and 4 to 6.
     */
    private SpannableString getClickableSpan(final Replay replay) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        String neirong = ": " + replay.getReplynr();
        String username;
        if (replay.getBrusername() != null && !"".equals(replay.getBrusername())) {
            username = replay.getRusername() + "回复" + replay.getBrusername();
        } else {
            username = replay.getRusername();
        }

        SpannableString spanableInfo = new SpannableString(username + neirong);

        // The span runs from 0 to the author's length, so it covers exactly the author prefix.
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")), 0, replay.getRusername().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (replay.getBrusername() != null && !"".equals(replay.getBrusername())) {
            // The target span ends at the end of the name part, before ": ". It starts at that
            // length minus the target's length.
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")), username.length() - replay.getBrusername().length(), username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanableInfo;
    }

    /**
     * Asks for confirmation, then deletes the post on the server in a worker thread. Only the
     * result "true" removes the post from blogList and the local stores. Any other result is shown
     * through mUIHandler.
     */
    private class DelBlog implements View.OnClickListener {
        private int position ;
        private BlogInfo blogInfo;

        AlertDialog.Builder builder ;

        public DelBlog(int posttion, BlogInfo blogInfo) {
            this.position = posttion;
            this.blogInfo = blogInfo;
            // The builder is created when the listener is constructed, which happens on each bind.
            this.builder = new AlertDialog.Builder(activity);
        }

        @Override
        public void onClick(final View view) {

            builder.setMessage("是否删除?")
                    .setTitle("提示")
                    .setCancelable(false);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Runs the blocking server call off the UI thread, then hops back to
                            // the UI thread for list changes.
                            final String flag = clubsService.delBlog(blogInfo.getZid());
                            if("true".equals(flag)){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Removes the row by the captured BlogInfo object rather
                                        // than by position, so a shifted list still loses the
                                        // right row.
                                        blogList.remove(blogInfo);
                                        mAdapter.notifyDataSetChanged();

                                        // bkey must be a numeric string, because it is parsed to
                                        // an int for the content delete.
                                        blogContentService.delByBlogId(new int[]{Integer.parseInt(blogInfo.getBkey())});

                                        // Removes the cached replies and the post record as well,
                                        // so no local data for the deleted post remains.
                                        replyService.delByBlogId(blogInfo.getZid());

                                        blogInfoService.delByBlogId(blogInfo.getZid());
                                    }
                                });
                            }else{
                                Message mesg = new Message();
                                mesg.obj = flag;
                                mesg.what= WHAT_DEL;
                                mUIHandler.sendMessage(mesg);
                            }
                        }
                    }.start();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Concatenates every clipboard item, coerced to text. An empty clipboard shows a toast and
     * returns "". ClipData and this ClipboardManager need API level 11, which is why the method
     * targets HONEYCOMB.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String pasteToResult() {
        if (mClipboard == null) {
            mClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        String resultString = "";

        if (!(mClipboard.hasPrimaryClip())) {
            Toast.makeText(activity, "Clipboard is empty", Toast.LENGTH_SHORT).show();
        } else {
            ClipData clipData = mClipboard.getPrimaryClip();
            int count = clipData.getItemCount();
            for (int i = 0; i < count; ++i) {
                ClipData.Item item = clipData.getItemAt(i);
                CharSequence str = item.coerceToText(activity);
                Log.i("ClipTag", "item : " + i + ": " + str);
                resultString += str;
            }
        }
        return resultString;
    }

    /**
     * Puts the trimmed content on the clipboard as a single plain-text clip.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyFromText(String content) {
        if (mClipboard == null) {
            mClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        ClipData clip = ClipData.newPlainText("simple text", content.trim());
        mClipboard.setPrimaryClip(clip);

    }

    /**
     * Replies to an existing reply. The new reply records the parent's rid and author, so it
     * renders as "me回复author: text".
     */
    private class ReplyDiscuss implements View.OnClickListener {
        private Replay replay;
        private BlogInfo blogInfo;
        private TextView reply_num, praise_line;
        private LinearLayout reply_lt;

        public ReplyDiscuss(Replay replay, BlogInfo blogInfo, LinearLayout reply_lt, TextView reply_num, TextView praise_line) {
            this.replay = replay;
            this.blogInfo = blogInfo;
            this.praise_line = praise_line;
            this.reply_lt = reply_lt;
            this.reply_num = reply_num;
        }

        @Override
        public void onClick(final View view) {

            // The popup is shown before it is rebound. The field and the send button are the
            // shared ones, so a draft typed for another post is cleared here.
            showReplyEdit(view);
            final EditText replyCon = (EditText) viewPopup.findViewById(R.id.reply_content);
            replyCon.setText("");
            replyCon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setItems(new String[]{"粘贴"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    replyCon.setText(pasteToResult());
                                }
                            });
                    dialog.show();
                    // Returning false leaves the long press unconsumed while the paste dialog is
                    // shown.
                    return false;
                }
            });
            Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only blank input is rejected here. The text sent to the server is untrimmed.
                    if (!TextUtils.isEmpty(replyCon.getText().toString().trim())) {
                        if (new CheckNetWork(activity).isConnectToInternet()) {
                            final String replyContent = replyCon.getText().toString();

                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // The reply counts as successful only when the returned map
                                    // contains "replyId". Any other result is ignored, with no
                                    // message to the user.
                                    final HashMap<String, String> map = clubsService.replyDicuss(loginUsername, blogInfo.getZid(), replyContent, replay.getRid());
                                    if (map.containsKey("replyId")) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Mirrors the server reply locally and saves it, so
                                                // the next bind of this row finds it through
                                                // findReply.
                                                Replay newReplay = new Replay();
                                                newReplay.setZid(map.get("replyId"));
                                                newReplay.setBkey(blogInfo.getZid());
                                                newReplay.setRusername(loginUsername);
                                                newReplay.setReplynr(replyContent);
                                                newReplay.setBrkey(replay.getRid());
                                                newReplay.setAddtime(DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                                newReplay.setBrusername(replay.getRusername());
                                                replyService.saveReplay(newReplay);
                                                TextView rep = new TextView(activity);

                                                rep.setText(getClickableSpan(newReplay));
                                                rep.setMovementMethod(LinkMovementMethod.getInstance());
                                                rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);

                                                // The new reply is always authored by loginUsername,
                                                // so it gets the delete listener.
                                                if (newReplay.getRusername().equals(loginUsername)) {
                                                    rep.setOnClickListener(new DelReplay(reply_lt, newReplay, blogInfo, praise_line));
                                                }
                                                reply_lt.addView(rep);
                                            }
                                        });
                                    }
                                }
                            }.start();
                            cancleReplyEdit(view);
                        } else {
                            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Deletes one of the user's own replies after confirmation. The network check and the server
     * call run on the worker thread, and failures or offline state are reported through mUIHandler
     * as WHAT_DEL.
     */
    private class DelReplay implements View.OnClickListener {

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
            this.builder = new AlertDialog.Builder(activity);
        }

        @Override
        public void onClick(final View view) {
            builder.setMessage("是否删除?");
            builder.setCancelable(false);
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (checkNetWork.isConnectToInternet()) {
                                final String flag = clubsService.delReply(replay.getZid());
                                if ("true".equals(flag)) {
                                    // The local row is deleted before the UI step, so the reply
                                    // count checked there already excludes this reply.
                                    replyService.delByReplyId(replay.getZid());
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // When the last reply is gone, this view is removed
                                            // and the whole reply block and the praise/reply
                                            // separator are hidden too.
                                            if (replyService.findReply(blogInfo.getZid()).size() == 0) {
                                                reply_ll.removeView(view);
                                                praise_line.setVisibility(View.GONE);
                                                reply_ll.setVisibility(View.GONE);
                                            } else {
                                                reply_ll.removeView(view);
                                            }
                                        }
                                    });
                                } else {
                                    Message msg = new Message();
                                    msg.what = WHAT_DEL;
                                    msg.obj = flag;
                                    mUIHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = WHAT_DEL;
                                msg.obj = "网络异常";
                                mUIHandler.sendMessage(msg);
                            }
                        }
                    }.start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Posts a new top-level comment. It works like ReplyDiscuss but calls pubDicuss without a
     * parent id, and it can reveal a reply block that was hidden because the post had no replies.
     */
    private class ClickReplay implements View.OnClickListener {
        private BlogInfo blogInfo;
        private TextView reply_num, praise_line;
        private LinearLayout reply_lt;

        public ClickReplay(BlogInfo blogInfo, LinearLayout reply_lt, TextView reply_num, TextView praise_line) {
            this.reply_lt = reply_lt;
            this.blogInfo = blogInfo;
            this.reply_num = reply_num;
            this.praise_line = praise_line;
        }

        @Override
        public void onClick(final View view) {
            showReplyEdit(view);
            final EditText replyCon = (EditText) viewPopup.findViewById(R.id.reply_content);
            replyCon.setText("");
            replyCon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setItems(new String[]{"粘贴"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    replyCon.setText(pasteToResult());
                                }
                            });
                    dialog.show();
                    return false;
                }
            });

            Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(replyCon.getText().toString().trim())) {
                        if (new CheckNetWork(activity).isConnectToInternet()) {
                            final String replyContent = replyCon.getText().toString();
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();

                                    final HashMap<String, String> map = clubsService.pubDicuss(loginUsername, blogInfo.getZid(), replyContent);
                                    if (map.containsKey("replyId")) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The separator returns only when the post also has
                                                // praises, matching the rule used in getView.
                                                if (!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid())) {
                                                    praise_line.setVisibility(View.VISIBLE);
                                                }
                                                reply_lt.setVisibility(View.VISIBLE);
                                                // The Replay has no target fields set, so
                                                // getClickableSpan renders it as "me: text".
                                                Replay replay = new Replay();
                                                replay.setZid(map.get("replyId"));
                                                replay.setBkey(blogInfo.getZid());
                                                replay.setAddtime(DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                                replay.setRusername(loginUsername);
                                                replay.setReplynr(replyContent);
                                                replyService.saveReplay(replay);

                                                TextView rep = new TextView(activity);
                                                rep.setText(getClickableSpan(replay));
                                                rep.setMovementMethod(LinkMovementMethod.getInstance());
                                                rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);

                                                // rusername was just set to loginUsername, so with a
                                                // logged-in user the delete branch is taken.
                                                if (replay.getRusername().equals(loginUsername)) {
                                                    rep.setOnClickListener(new DelReplay(reply_lt, replay, blogInfo, praise_line));
                                                } else {
                                                    rep.setOnClickListener(new ReplyDiscuss(replay, blogInfo, reply_lt, reply_num, praise_line));
                                                }

                                                reply_lt.addView(rep);
                                            }
                                        });
                                    }

                                }
                            }.start();
                            cancleReplyEdit(view);
                        } else {
                            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Reposts an existing post's body and cid through PublicBlogTask. The task's fourth argument
     * is the send button's label, and the device model is passed as well.
     */
    private class ClickTransmit implements View.OnClickListener {
        private BlogContent blogContent;

        public ClickTransmit(BlogContent bc) {
            this.blogContent = bc;
        }

        @Override
        public void onClick(View view) {
            showReplyEdit(view);

            // Reads the shared edit field, but the typed text is not passed on to the task.
            EditText text = (EditText) viewPopup.findViewById(R.id.reply_content);

            final Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (new CheckNetWork(activity).isConnectToInternet()) {
                        String mtype = android.os.Build.MODEL;
                        PublicBlogTask pc = new PublicBlogTask(activity);
                        pc.execute(username,
                                "0",
                                blogContent.getNeirong(),
                                replyBtn.getText().toString(),
                                null,
                                null,
                                mtype,
                                blogContent.getCid());
                    } else {
                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * Toggles the logged-in user's praise.
     */
    private class ClickPraise implements View.OnClickListener {

        /**
         * Row views and the BlogInfo are captured at bind time, so the praise state changes in
         * place in the row's views.
         */
        final TextView praise_num, praise_line, praise_name_tv;
        final BlogInfo blogInfo;
        final ImageView praise_photo;
        final LinearLayout praise_name_lt;


        public ClickPraise(LinearLayout praise_name_lt, TextView praise_line, TextView praise_name_tv, TextView praise_num, BlogInfo blogInfo, ImageView photo) {
            this.praise_num = praise_num;
            this.blogInfo = blogInfo;
            this.praise_photo = photo;
            this.praise_line = praise_line;
            this.praise_name_tv = praise_name_tv;
            this.praise_name_lt = praise_name_lt;

        }

        /**
         * The server answers "add", "cancel" or a message to show. On add, "[login]" is appended
         * to praiseuid. On cancel, the entry is removed. The new string goes into both the
         * in-memory BlogInfo and BlogInfoService, so later binds agree with it.
         */
        @Override
        public void onClick(View view) {
            blogInfo.getPraiseuid();
            if (new CheckNetWork(activity).isConnectToInternet()) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The blocking praise call runs on the worker thread, and every view
                        // change is sent back through runOnUiThread.
                        final String prasieResult = clubsService.praise(loginUsername, blogInfo.getZid());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (prasieResult == "add") {
                                    String addPraise;
                                    // Example: "[amy]" with login "bob" becomes "[amy],[bob]". An
                                    // empty or "null" list starts fresh with "[bob]".
                                    if (blogInfo.getPraiseuid() != null && !"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid()))
                                        addPraise = blogInfo.getPraiseuid() + "," + "[" + loginUsername + "]";
                                    else
                                        addPraise = "[" + loginUsername + "]";

                                    praise_photo.setImageResource(R.drawable.cb_pass_praise);

                                    praise_num.setText("已赞");

                                    List<Replay> replyList = replyService.findReply(blogInfo.getZid());

                                    // The separator appears only when the post also has replies.
                                    if (replyList.size() > 0) {
                                        praise_line.setVisibility(View.VISIBLE);
                                    }

                                    praise_name_lt.setVisibility(View.VISIBLE);
                                    StringUtil.arrayToStr(addPraise.split(","));
                                    praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(addPraise.split(",")), BitmapUtil.getImageGetterInstance(activity), null));
                                    blogInfo.setPraiseuid(addPraise);
                                    blogInfoService.updateByid(blogInfo.getZid(), addPraise);
                                } else if (prasieResult == "cancel") {
                                    // The whole list is lowercased before splitting, so the
                                    // entries written back are lowercase.
                                    String[] canclePraise = blogInfo.getPraiseuid().toLowerCase().split(",");
                                    // A single entry is taken to be the user's own. The list is
                                    // cleared, and the praise names and separator are hidden.
                                    if (canclePraise.length == 1) {
                                        blogInfo.setPraiseuid("");
                                        praise_name_lt.setVisibility(View.GONE);
                                        praise_line.setVisibility(View.GONE);
                                        blogInfoService.updateByid(blogInfo.getZid(), "");
                                    } else {
                                        praise_line.setVisibility(replyService.findReply(blogInfo.getZid()).size() > 0 ? View.VISIBLE : View.GONE);
                                        praise_name_lt.setVisibility(View.VISIBLE);

                                        // Removes the lowercased "[login]" entry, then rejoins the
                                        // rest with StringUtil.arrayToStr for display and storage.
                                        String[] newArr = StringUtil.delTem(canclePraise, ("[" + loginUsername + "]").toLowerCase());

                                        praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(newArr), BitmapUtil.getImageGetterInstance(activity), null));
                                        blogInfo.setPraiseuid(StringUtil.arrayToStr(newArr));
                                        blogInfoService.updateByid(blogInfo.getZid(), StringUtil.arrayToStr(newArr));
                                    }
                                    // Both cancel paths reset the icon and label to the
                                    // not-praised state.
                                    praise_photo.setImageResource(R.drawable.praise);
                                    praise_num.setText("赞");
                                } else {
                                    Toast.makeText(activity, prasieResult, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }.start();
            } else {
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens the picture viewer with the whole URL array under "url", which for this listener holds
     * one URL.
     */
    private class LookOnePic implements View.OnClickListener {
        private String[] url;

        public LookOnePic(String[] url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, ShowOnePicActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Passes every grid URL under "url" and the tapped index under "position", so the viewer
     * starts at that image.
     */
    private class LookGridPic implements AdapterView.OnItemClickListener {

        private String[] picArr;

        public LookGridPic(String[] arr) {
            this.picArr = arr;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String s = picArr[position];
            Intent intent = new Intent(activity, ShowOnePicActivity.class);
            intent.putExtra("url", picArr);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * Copies the exact text given at construction. On a truncated row that is only the first
     * SHOWNUM characters, until LookMore swaps the listener.
     */
    private class CopyContent implements View.OnLongClickListener {
        private String content;

        public CopyContent(String c) {
            this.content = c;
        }


        @Override
        public boolean onLongClick(View view) {
            String[] arr = {"复制"};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setItems(arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            copyFromText(content);
                        }
                    });

            builder.show();
            // Returning false leaves the long press unconsumed while the copy dialog is shown.
            return false;
        }
    }

    /**
     * Toggles a truncated post between short and full text. The state is read from the button
     * label, not from a flag.
     */
    private class LookMore implements View.OnClickListener {
        private int position;

        /**
         * Holds the part of the body after the first SHOWNUM characters, as cut in getView.
         */
        private String subContent;


        public LookMore(int pos, String con) {
            this.position = pos;
            this.subContent = con;
        }


        @Override
        public void onClick(View view) {
            // Relies on getView's layout: the content TextView is child 0 of the button's parent,
            // and the button comes after it.
            LinearLayout pareantView = (LinearLayout) view.getParent();
            TextView tv = (TextView) pareantView.getChildAt(0);
            TextView bts = (TextView) view;
            String strTest = tv.getText().toString().trim();
            // A "收起" label means the text is expanded, and it is cut back to SHOWNUM characters.
            // Otherwise the ellipsis is dropped, the stored tail is appended and the button turns
            // to "收起".
            if ("收起".equals(bts.getText().toString())) {
                tv.setText("");
                // Collapsing keeps only the first SHOWNUM characters of the expanded text. A
                // 130-character body shrinks back to 110 characters, and the copy listener is
                // narrowed to match.
                tv.setText(strTest.substring(0, SHOWNUM));
                tv.setText(strTest.substring(0, SHOWNUM));
                tv.setBackgroundResource(R.drawable.cb_copy_context);
                tv.setOnLongClickListener(new CopyContent(strTest.substring(0, SHOWNUM)));
                bts.setText("查看更多");
            } else {
                tv.setText("");
                // Expanding strips the "..." and appends the stored tail. With 110 shown
                // characters plus "..." and a 20-character tail, the result is the full 130
                // characters, which also becomes the copy text.
                String shortText = strTest.endsWith("...") ? strTest.substring(0, strTest.length() - 3) : strTest;
                tv.setText(shortText + subContent);
                tv.setText(shortText + subContent);
                tv.setBackgroundResource(R.drawable.cb_copy_context);
                tv.setOnLongClickListener(new CopyContent(shortText + subContent));
                bts.setText("收起");
            }

        }
    }
}
