/*
 * Shows a pull-to-refresh feed of blog posts for one user, or for the signed-in user when no user
 * is passed in, and lets the viewer praise, comment, reply, repost, delete, view images and copy
 * or paste text. Worker threads fetch pages through clubsService and post them to mUIHandler,
 * which merges them into blogList; blogList is the only list MyAdapter renders. For each row,
 * getView reads the post's content and comments from the local services and attaches listener
 * objects that capture that row's views and BlogInfo. The repost, comment and reply actions share
 * one PopupWindow whose send button is rebound each time it opens. Server calls run off the main
 * thread and apply screen and local-store changes through runOnUiThread or the handler.
 */
package com.velvilia.tran.clubs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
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
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.velvilia.tran.clubs.adapt.PicAdapter;
import com.velvilia.tran.clubs.pulldown.PullDownView;
import com.velvilia.tran.clubs.pulldown.PullDownView.OnPullDownListener;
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
 * Serves as the pull-down list's callback for onRefresh and onMore, and as the click handler for
 * the back button. blogList is read by onMore's worker thread but is written only on the main
 * thread, in the handler and in DelBlog.
 */
public class UserBlogList extends FragmentActivity implements
		OnPullDownListener, OnClickListener {
	private ImageButton blackBut;// 返回按钮
	private TextView topText;
	private PullDownView mPullDownView;
	private ListView mListView;
	private MyAdapter mAdapter;
	private List<BlogInfo> blogList;
	private BlogInfoService blogInfoService;// 博客主体
	private ClubsService clubsService;// 逻辑业务层
	private BlogContentService blogContentService;// 博客内容
	private ReplyService replyService;// 回复表
	/**
	 * Owner of the feed being shown. onCreate falls back to loginUsername when the launching
	 * intent gives none.
	 */
	private String username;// 用户名
	/**
	 * Signed-in user. It decides which comments can be deleted and whether the viewer has already
	 * praised a post. It stays null if UserService returns no user.
	 */
	private String loginUsername;// 登陆用户名
	private CheckNetWork checkNetWork;// 网络判断
	/**
	 * Message codes for mUIHandler. The first three carry a List<BlogInfo> from the loaders, and
	 * WHAT_DEL carries a String that is shown as a toast.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DEL = 3;
	private static final int SHOWNUM = 110;// 默认显示的内容字数,超过部分隐藏,显示为查看更多
	// 回复弹出框初始化及调用的控件
	private View viewPopup;
	/**
	 * One popup shared by repost, comment and reply. Each opener replaces the send button's
	 * listener, so the most recent opener decides what sending does.
	 */
	private PopupWindow popupWindow;
	// 剪切板
	private ClipboardManager mClipboard;

	/**
	 * init must run before loadData, because loadData's worker uses clubsService and the handler
	 * it posts to uses mAdapter and mPullDownView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_blog_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.username = bundle.getString("username");
		}
		init();
		// 加载登陆用户的信息
		UserService userService = new UserService(this);
		User loginUser = userService.getUser();
		if (loginUser != null) {
			this.loginUsername = loginUser.getUsername();
		}
		// 判断是否加载的是自己的动态
		if (this.username == null || "".equals(this.username)) {
			this.username = loginUsername;
		}
		// 设置标题栏
		if (this.username != null && this.username.equals(this.loginUsername)) {
			topText.setText("与我相关");
		} else {
			topText.setText("好友动态");
		}
		loadData();
	}

	/***
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		// Builds the services, wires the pull-down list to an empty blogList through mAdapter, and
		// prepares the shared reply popup. Nothing is fetched here.
		topText = (TextView) findViewById(R.id.topText);
		checkNetWork = new CheckNetWork(this);
		blogList = new ArrayList<BlogInfo>();
		clubsService = new ClubsService(this);
		blogContentService = new BlogContentService(this);
		replyService = new ReplyService(this);
		blogInfoService = new BlogInfoService(this);
		blackBut = (ImageButton) findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);
		mPullDownView = (PullDownView) findViewById(R.id.show_pull_dv);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setDividerHeight(0);
		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		// 回复弹出框
		viewPopup = LayoutInflater.from(this).inflate(
				R.layout.cb_replay_item, null);
		popupWindow = new PopupWindow(viewPopup,
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so the focusable popup can be dismissed by a touch outside
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		viewPopup.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Closes the popup on the back key. Returning false leaves the key event
				// unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// popBackStackImmediate returns true when a fragment was popped, so the activity finishes
		// only when the back stack is already empty.
		if (!UserBlogList.this.getSupportFragmentManager()
				.popBackStackImmediate()) {
			UserBlogList.this.finish();
		}
	}

	/**
	 * 显示回复编辑框
	 * 
	 * @param v
	 */
	public void showReplyEdit(View v) {
		// Anchors the shared popup at the bottom-right of the pull-down list, whatever view was
		// clicked.
		popupWindow.showAtLocation((View) findViewById(R.id.show_pull_dv),
				Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	/**
	 * 取消编辑框
	 * 
	 * @param v
	 */
	public void cancleReplyEdit(View v) {
		popupWindow.dismiss();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Fetches the first page on a worker thread and hands it to mUIHandler as
		// WHAT_DID_LOAD_DATA. A null or empty result leaves blogList unchanged, but the load is
		// still reported to mPullDownView.
		new Thread(new Runnable() {
			public void run() {
				List<BlogInfo> loadBlogList = clubsService.findAllBlog(
						UserBlogList.this, 1, loginUsername, username, "0", 20,
						"0", 1);
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.obj = loadBlogList;
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// The list is final so the worker thread can fill it. When offline, it is sent empty, and
		// the handler then keeps the current blogList.
		final List<BlogInfo> infoList = new ArrayList<BlogInfo>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 2 seconds before fetching, so a refresh takes at least that long to
					// finish.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (checkNetWork.isConnectToInternet()) {// 判断网络
					// Uses the same arguments as loadData. A refresh therefore refetches the first
					// page and, when it is not empty, replaces blogList entirely.
					List<BlogInfo> infoBlogs = clubsService.findAllBlog(
							UserBlogList.this, 1, loginUsername, username, "0",
							20, "0", 1);
					infoList.addAll(infoBlogs);
					Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
					msg.obj = infoList;
					msg.sendToTarget();
				} else {// 网络异常处理
					Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
					msg.obj = infoList;
					msg.sendToTarget();

				}
			}
		}).start();
	}

	@Override
	public void onMore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Needs at least one entry in blogList. Where loadData passes "0", this passes the
				// zid of the last entry, and it passes 0 instead of 1 as the final argument.
				BlogInfo blogInfo = blogList.get(blogList.size() - 1);
				List<BlogInfo> loadBlogList = clubsService.findAllBlog(
						UserBlogList.this, 1, loginUsername, username, "0", 20,
						blogInfo.getZid(), 0);
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.obj = loadBlogList;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 与我相关listview的Adapter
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
			// Returns the size of blogList, or 0 when the list is null.
			return blogList != null && !"".equals(blogList) ? blogList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from blogList by position in getView, so item and id lookups are not
			// supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row is inflated only when no recycled view is offered. Its child views are
			// cached in a ViewHolder stored as the row's tag.
			if (convertView == null) {
				convertView = View.inflate(UserBlogList.this,
						R.layout.cb_clubs_items, null);
				vh = new ViewHolder();
				vh.cb_head = (ImageView) convertView.findViewById(R.id.cb_head);// 用户头像
				vh.cb_username = (TextView) convertView
						.findViewById(R.id.cb_username);// 用户名
				vh.cb_pb_time = (TextView) convertView
						.findViewById(R.id.cb_public_time);// 发布时间
				vh.model = (TextView) convertView.findViewById(R.id.model);// 设备型号
				vh.cityName = (TextView) convertView.findViewById(R.id.cityName);// 城市名
				vh.browse_line = (TextView) convertView
						.findViewById(R.id.browse_line);// 浏览分隔线
				vh.click_praise = (LinearLayout) convertView
						.findViewById(R.id.click_praise);// 点击赞
				vh.praise_name_lt = (LinearLayout) convertView
						.findViewById(R.id.praise_name_lt);// 赞的用户名
				vh.praise_name_tv = (TextView) convertView
						.findViewById(R.id.praise_name_tv);// 赞的用户名
				vh.praise_photo = (ImageView) convertView
						.findViewById(R.id.praise_photo);// 赞的图片
				vh.praise_line = (TextView) convertView
						.findViewById(R.id.praise_line);// 赞分隔线
				vh.click_transmit = (LinearLayout) convertView
						.findViewById(R.id.transmit);// 点击转发
				vh.click_transmit.setVisibility(View.VISIBLE);
				vh.praise_num = (TextView) convertView
						.findViewById(R.id.praise_num);// 赞的数目
				vh.click_replay = (LinearLayout) convertView
						.findViewById(R.id.click_replay);// 点击展开回复框
				vh.reply_num = (TextView) convertView
						.findViewById(R.id.replay_num);// 回复数
				vh.get_more_content = (LinearLayout) convertView
						.findViewById(R.id.get_more_content);// 长按复制
				vh.reply = (LinearLayout) convertView
						.findViewById(R.id.replay);// 回复
				vh.along_pic = (ImageView) convertView
						.findViewById(R.id.alone_pic);// 单张图片
				vh.mgv_pic = (FriendsGridView) convertView
						.findViewById(R.id.gv_pic);// 多张图片
				vh.del_blog = (ImageView) convertView
						.findViewById(R.id.del_blog);// 删除博客
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// 初始化数据
			vh.click_transmit.setVisibility(View.GONE);
			vh.get_more_content.removeAllViews();
			vh.reply.removeAllViews();
			final BlogInfo blogInfo = blogList.get(position);
			// DelBlog keeps the bound blogInfo and removes that entry from blogList once the
			// server confirms the delete.
			vh.del_blog.setOnClickListener(new DelBlog(position, blogInfo));
			// Content is read from local storage by bkey. A missing record becomes an empty
			// BlogContent so the getter checks below run on an object.
			BlogContent blogContent = blogContentService.findAllBlog(blogInfo
					.getBkey());
			if (blogContent == null || "".equals(blogContent))
				blogContent = new BlogContent();
			vh.cb_username.setText(blogInfo.getUsername());
			vh.cb_pb_time.setText(ContantMethod
					.getReplyTime(blogInfo.getAddtime()));
			vh.cb_pb_time.setText(ContantMethod
					.getReplyTime(blogInfo.getAddtime()));
			vh.cb_pb_time.setText(ContantMethod
					.getReplyTime(blogInfo.getAddtime()));
			// The literal text "null" is treated like a missing photo, and the default head image
			// is shown instead.
			if (blogInfo.getPhoto() != null && !"".equals(blogInfo.getPhoto())
					&& !"null".equals(blogInfo.getPhoto())) {
				BitmapUtil.getImage(UserBlogList.this, blogInfo.getPhoto(),
						vh.cb_head);
			} else {
				vh.cb_head.setImageResource(R.drawable.head);
			}
			vh.cityName.setText(blogInfo.getCityName());
			if (blogContent.getModel() != null
					&& !"".equals(blogContent.getModel())
					&& !"null".equals(blogContent.getModel()))
				vh.model.setText(blogContent.getModel());
			else
				vh.model.setText("");
			TextView tv_content = new TextView(UserBlogList.this);
			tv_content.setTextSize(16);
			tv_content.setBackgroundResource(R.drawable.cb_copy_context);
			// 博客内容
			if (!TextUtils.isEmpty(blogContent.getNeirong())) {
				// Long text is cut at SHOWNUM characters. For example, 150 characters show the
				// first 110 plus "...", and 查看更多 receives the remaining 40. Text of exactly 110
				// characters is shown whole with no button.
				if (blogContent.getNeirong().length() > SHOWNUM) {
					tv_content.setText(blogContent.getNeirong()
							.substring(0, SHOWNUM) + "...");
					tv_content.setOnLongClickListener(new CopyContent(
							blogContent.getNeirong().substring(0, SHOWNUM)));
					TextView more_bt = new TextView(UserBlogList.this);
					more_bt.setTextSize(14);
					more_bt.setTextColor(Color.parseColor("#06538d"));
					more_bt.setText("查看更多");
					more_bt.setPadding(5, 5, 5, 5);
					more_bt.setOnClickListener(new LookMore(position,
							blogContent.getNeirong().substring(SHOWNUM)));
					vh.get_more_content.addView(tv_content);
					vh.get_more_content.addView(more_bt);
				} else {
					tv_content.setText(blogContent.getNeirong());
					tv_content.setOnLongClickListener(new CopyContent(
							blogContent.getNeirong()));
					vh.get_more_content.addView(tv_content);
				}
			}
			// imageUrl is a comma-separated list. "a.jpg" shows the single ImageView, while
			// "a.jpg,b.jpg,c.jpg" shows a three-cell grid. An empty or null value hides both.
			if (!"".equals(blogContent.getImageUrl())
					&& blogContent.getImageUrl() != null) {
				String imgStr = blogContent.getImageUrl();
				String imgArr[] = imgStr.split(",");
				if (imgArr.length == 1) {
					vh.mgv_pic.setVisibility(View.GONE);
					vh.along_pic.setVisibility(View.VISIBLE);
					BitmapUtil.getImage(UserBlogList.this, imgArr[0],
							vh.along_pic);
					vh.along_pic.setOnClickListener(new LookOnePic(imgArr));
				} else {
					vh.mgv_pic.setVisibility(View.VISIBLE);
					vh.along_pic.setVisibility(View.GONE);
					PicAdapter picAdapter = new PicAdapter(UserBlogList.this,
							imgArr);
					vh.mgv_pic.setAdapter(picAdapter);
					vh.mgv_pic.setOnItemClickListener(new LookGridPic(imgArr));
				}
			} else {
				vh.along_pic.setImageResource(R.drawable.head);
				vh.along_pic.setVisibility(View.GONE);
				vh.mgv_pic.setVisibility(View.GONE);
			}
			// 展开回复框处理
			List<Replay> replayList = replyService
					.findReply(blogInfo.getZid());
			if (replayList.size() > 0) {
				// The separator between the praise names and the comments is shown only when both
				// exist.
				if (!"".equals(blogInfo.getPraiseuid())
						&& !"null".equals(blogInfo.getPraiseuid())) {
					vh.praise_line.setVisibility(View.VISIBLE);
				} else {
					vh.praise_line.setVisibility(View.GONE);
				}
				vh.reply.setVisibility(View.VISIBLE);
				for (int i = 0; i < replayList.size(); i++) {
					Replay replay = replayList.get(i);
					TextView reply_tv = new TextView(UserBlogList.this);
					reply_tv
							.setBackgroundResource(R.drawable.reply_discuss_press_screen);
					reply_tv.setText(getClickableSpan(replay));
					reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
					// Comments whose author matches loginUsername, ignoring case, open the delete
					// dialog. All other comments open a reply to that comment.
					if (replay.getRusername().equalsIgnoreCase(loginUsername)) {
						reply_tv.setOnClickListener(new DelReplay(vh.reply,
								replay, blogInfo, vh.praise_line));
					} else {
						reply_tv.setOnClickListener(new ReplyDiscuss(replay,
								blogInfo, vh.reply, vh.reply_num,
								vh.praise_line));
					}
					vh.reply.addView(reply_tv);
				}
			} else {
				vh.praise_line.setVisibility(View.GONE);
				vh.reply.setVisibility(View.GONE);
			}
			vh.click_replay.setOnClickListener(new ClickReplay(blogInfo,
					vh.reply, vh.reply_num, vh.praise_line));
			// 赞的处理
			if (!"".equals(blogInfo.getPraiseuid())
					&& !"null".equals(blogInfo.getPraiseuid())) {
				if (replayList.size() > 0) {
					vh.praise_line.setVisibility(View.VISIBLE);
				}
				vh.browse_line.setVisibility(View.GONE);
				vh.praise_name_lt.setVisibility(View.VISIBLE);
				String tempPraiseNum[] = blogInfo.getPraiseuid().split(",");
				// The check ignores case. With praiseuid "[Amy],[bob]" and login "amy", the row
				// shows 已赞 and the praised icon.
				if (blogInfo.getPraiseuid().toLowerCase()
						.contains(("[" + loginUsername + "]").toLowerCase())) {
					vh.praise_num.setText("已赞");
					vh.praise_photo.setImageResource(R.drawable.cb_pass_praise);
				} else {
					vh.praise_num.setText("赞");
					vh.praise_photo.setImageResource(R.drawable.praise);
				}
				// The names are rendered as HTML, with an image getter, so the markup built by
				// matchCon can include images.
				if (tempPraiseNum.length > 0)
					vh.praise_name_tv.setText(Html.fromHtml(
							StringUtil.matchCon(tempPraiseNum), BitmapUtil
									.getImageGetterInstance(UserBlogList.this),
							null));
			} else {
				vh.praise_photo.setImageResource(R.drawable.praise);
				vh.praise_name_lt.setVisibility(View.GONE);
				vh.browse_line.setVisibility(View.GONE);
				vh.praise_num.setText("赞");
			}
			// 点击赞的处理
			vh.click_praise.setOnClickListener(new ClickPraise(
					vh.praise_name_lt, vh.praise_line, vh.praise_name_tv,
					vh.praise_num, blogInfo, vh.praise_photo));
			// 点击分享的处理
			vh.click_transmit.setOnClickListener(new ClickTransmit(blogContent));
			return convertView;
		}

		private class ViewHolder {
			TextView praise_name_tv;
			LinearLayout praise_name_lt;
			ImageView cb_head;
			ImageView praise_photo;
			TextView cb_username;
			TextView cb_pb_time;
			TextView model;
			TextView cityName;
			TextView browse_line;
			LinearLayout click_praise;
			TextView praise_line;
			LinearLayout click_transmit;
			TextView praise_num;
			LinearLayout click_replay;
			TextView reply_num;
			LinearLayout get_more_content;
			LinearLayout reply;
			ImageView del_blog;
			ImageView along_pic;
			FriendsGridView mgv_pic;
		}
	}

	/***
	 * 点击转发
	 */
	private class ClickTransmit implements OnClickListener {
		private BlogContent blogContent;

		public ClickTransmit(BlogContent blogContent) {
			this.blogContent = blogContent;
		}

		@Override
		public void onClick(View v) {
			showReplyEdit(v);
			final EditText text = (EditText) viewPopup
					.findViewById(R.id.reply_content);
			final Button replyBtn = (Button) viewPopup
					.findViewById(R.id.reply_send);
			replyBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (new CheckNetWork(UserBlogList.this)
							.isConnectToInternet()) {
						String mtype = android.os.Build.MODEL;
						PublicBlogTask pc = new PublicBlogTask(UserBlogList.this);
						// Passes, in order: the signed-in user, two fixed flags, the original
						// text, the typed comment, two nulls, the device model and the content's
						// cid. The network call runs in PublicBlogTask.
						pc.execute(new String[] {
								loginUsername,
								"1", "0",
								blogContent.getNeirong(),
								text.getText().toString(),
								null,null,mtype,blogContent.getCid()});
					} else {
						Toast.makeText(UserBlogList.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/***
	 * 查看更多处理
	 */
	private class LookMore implements OnClickListener {
		private int position;
		private String subContent;

		public LookMore(int position, String subContent) {
			this.position = position;
			this.subContent = subContent;
		}

		@Override
		public void onClick(View v) {
			LinearLayout ll = (LinearLayout) v.getParent();
			TextView tv = (TextView) ll.getChildAt(0);
			TextView bts = (TextView) v;
			String strTest = tv.getText().toString().trim();
			// Toggle direction comes from the button's label: expanded text is cut to its first
			// SHOWNUM characters, otherwise a trailing "..." is dropped and subContent is
			// appended. The long-press copy text always follows what is shown.
			if ("收起".equals(bts.getText().toString())) {
				tv.setText("");
				tv.setText(strTest.substring(0, SHOWNUM));
				tv.setText(strTest.substring(0, SHOWNUM));
				tv.setBackgroundResource(R.drawable.cb_copy_context);
				tv.setOnLongClickListener(new CopyContent(strTest.substring(0,
						SHOWNUM)));
				bts.setText("查看更多");
			} else {
				// Example with a 150-character post: the collapsed view shows 110 characters plus
				// "...". Expanding drops the "..." and appends the remaining 40 characters, giving
				// all 150. Collapsing again cuts back to 110 characters without the "...".
				if (strTest.endsWith("...")) {
					strTest = strTest.substring(0, strTest.length() - 3);
				}
				tv.setText("");
				tv.setText(strTest + subContent);
				tv.setText(strTest + subContent);
				tv.setBackgroundResource(R.drawable.cb_copy_context);
				tv.setOnLongClickListener(new CopyContent(strTest + subContent));
				bts.setText("收起");
			}
		}
	}

	/***
	 * 点击评论
	 */
	private class ClickReplay implements OnClickListener {
		private LinearLayout reply_lt;
		private BlogInfo blogInfo;
		private TextView reply_num;
		private TextView praise_line;

		public ClickReplay(BlogInfo blogInfo, LinearLayout reply_lt,
				TextView reply_num, TextView praise_line) {
			this.reply_lt = reply_lt;
			this.blogInfo = blogInfo;
			this.reply_num = reply_num;
			this.praise_line = praise_line;
		}

		@Override
		public void onClick(View v) {
			showReplyEdit(v);
			final EditText replyCon = (EditText) viewPopup
					.findViewById(R.id.reply_content);
			// Clears the shared edit field, which may still hold text from a previous opener.
			replyCon.setText("");
			// Long-pressing the field offers a 粘贴 item. Choosing it replaces the field's text with
			// pasteToResult's output, which is "" when the clipboard is empty.
			replyCon.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String[] arr = { "粘贴" };
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UserBlogList.this);
					builder.setTitle("提示").setItems(arr,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									replyCon.setText(pasteToResult());
								}
							}).show();
					return false;
				}
			});
			final Button replyBtn = (Button) viewPopup
					.findViewById(R.id.reply_send);
			replyBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Whitespace-only input is rejected, but the untrimmed text is what gets sent.
					if (!TextUtils
							.isEmpty(replyCon.getText().toString().trim())) {
						if (new CheckNetWork(UserBlogList.this)
								.isConnectToInternet()) {
							final String replyContent = replyCon.getText()
									.toString();
							new Thread() {
								public void run() {
									super.run();
									final HashMap<String, String> map = clubsService
											.pubDicuss(loginUsername,
													blogInfo.getZid(),
													replyContent);
									// A map that contains replyId marks success. Without it,
									// nothing changes on screen.
									if (map.containsKey("replyId")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (!"".equals(blogInfo
														.getPraiseuid())
														&& !"null"
																.equals(blogInfo
																		.getPraiseuid())) {
													praise_line
															.setVisibility(View.VISIBLE);
												}
												reply_lt
														.setVisibility(View.VISIBLE);
												final Replay replay = new Replay();
												// The new comment takes the server's replyId as its
												// zid, the post's zid as its bkey and the current
												// time as its addtime. This matches how getView
												// later finds comments by post zid.
												replay.setZid(map
														.get("replyId"));
												replay.setBkey(blogInfo
														.getZid());
												replay
														.setAddtime(DateUtil
																.dateToString(
																		new Date(),
																		"yyyy-MM-dd HH:mm:ss"));
												replay
														.setRusername(loginUsername);
												replay
														.setReplynr(replyContent);
												// Saved locally so that the row keeps the comment
												// when the list redraws.
												replyService
														.saveReplay(replay);
												TextView rep = new TextView(UserBlogList.this);
												rep.setText(getClickableSpan(
														replay));
												rep.setMovementMethod(
																LinkMovementMethod.getInstance());
												rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
												if (replay
														.getRusername()
														.equals(loginUsername)) {
													rep.setOnClickListener(new DelReplay(
															reply_lt, replay,
															blogInfo,
															praise_line));
												} else {
													rep.setOnClickListener(new ReplyDiscuss(
															replay, blogInfo,
															reply_lt,
															reply_num,
															praise_line));
												}
												reply_lt.addView(rep);
											}
										});
									}
								};
							}.start();
							// The popup closes as soon as the thread starts, without waiting for
							// the server's answer.
							cancleReplyEdit(v);
						} else {
							Toast.makeText(UserBlogList.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserBlogList.this, "评论内容不能为空",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/***
	 * 点赞事件
	 */
	private class ClickPraise implements OnClickListener {
		final BlogInfo blogInfo;
		final ImageView praise_photo;
		final TextView praise_num;
		final TextView praise_line;
		final TextView praise_name_tv;
		final LinearLayout praise_name_lt;

		/**
		 * The second argument is the row's praise_line separator.
		 */
		public ClickPraise(LinearLayout praise_name_lt, TextView praise_line,
				TextView praise_name_tv, TextView praise_num,
				BlogInfo blogInfo, ImageView photo) {
			this.praise_num = praise_num;
			this.blogInfo = blogInfo;
			this.praise_photo = photo;
			this.praise_line = praise_line;
			this.praise_name_tv = praise_name_tv;
			this.praise_name_lt = praise_name_lt;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public void onClick(View v) {
			String praiseUserName = blogInfo.getPraiseuid();
			if (new CheckNetWork(UserBlogList.this).isConnectToInternet()) {
				new Thread() {
					public void run() {
						super.run();
						final String prasieResult = clubsService.praise(loginUsername,
								blogInfo.getZid());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The add branch appends the user's bracketed name, the cancel
								// branch removes it, and any other result is shown as a toast.
								if (prasieResult == "add") {
									String addPraise;
									if (blogInfo.getPraiseuid() != null
											&& !"".equals(blogInfo
													.getPraiseuid())
											&& !"null".equals(blogInfo.getPraiseuid())) {
										// For example, existing "[bob]" and login "amy" give
										// "[bob],[amy]". With no praise yet, the result is
										// "[amy]".
										addPraise = blogInfo.getPraiseuid()
												+ ",[" + loginUsername + "]";
									} else {
										addPraise = "["
												+ loginUsername
												+ "]";
									}
									praise_photo
											.setImageResource(R.drawable.cb_pass_praise);
									praise_num.setText("已赞");
									// The separator is shown only if the post also has local
									// comments, which matches the rule in getView.
									if (replyService.findReply(
											blogInfo.getZid()).size() > 0) {
										praise_line.setVisibility(View.VISIBLE);
									}
									praise_name_lt
											.setVisibility(View.VISIBLE);
									String[] tempPraiseUserArr = addPraise.split(",");
									StringUtil.arrayToStr(tempPraiseUserArr);
									String praiseUserStr = StringUtil.matchCon(tempPraiseUserArr);
									praise_name_tv
											.setText(Html.fromHtml(
													praiseUserStr,
													BitmapUtil.getImageGetterInstance(UserBlogList.this),
													null));
									// The new list is written back to both BlogInfo and the local
									// table, so the next getView renders it.
									blogInfo.setPraiseuid(addPraise);
									// 修改博客主表
									blogInfoService.updateByid(blogInfo.getZid(),addPraise);
								} else if (prasieResult == "cancel") {
									// Lowercases and splits the current list. With a single token,
									// that token is taken to be the user's own, so the list is
									// cleared and the praise area is hidden.
									String[] canclePraise = blogInfo.getPraiseuid().toLowerCase().split(",");
									if (canclePraise.length == 1) {
										blogInfo.setPraiseuid("");
										praise_name_lt.setVisibility(View.GONE);
										praise_line.setVisibility(View.GONE);
										blogInfoService.updateByid(blogInfo.getZid(),"");
									} else {
										praise_line.setVisibility(replyService.findReply(
												blogInfo.getZid()).size() > 0 ? View.VISIBLE : View.GONE);
										praise_name_lt.setVisibility(View.VISIBLE);
										// Drops the user's lowercased token from the rest. For
										// example, "[bob],[amy]" with login "amy" leaves only the
										// bob token.
										String[] newArr = StringUtil.delTem(canclePraise,("["+loginUsername+ "]").toLowerCase());
										
										String praiseUserStr = StringUtil.matchCon(newArr);
										praise_name_tv
												.setText(Html
														.fromHtml(
																praiseUserStr,
																BitmapUtil.getImageGetterInstance(UserBlogList.this),
																null));
										blogInfo.setPraiseuid(StringUtil
												.arrayToStr(newArr));
										// 修改博客主表
										blogInfoService.updateByid(blogInfo.getZid(),StringUtil.arrayToStr(newArr));
									}
									praise_photo.setImageResource(R.drawable.praise);
									praise_num.setText("赞");
								}else{
									Toast.makeText(UserBlogList.this, prasieResult, Toast.LENGTH_SHORT).show();
								}
							}
						});
					};
				}.start();
			} else {
				Toast.makeText(UserBlogList.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/***
	 * 删除评论
	 */
	private class DelReplay implements OnClickListener {
		private LinearLayout reply_ll;
		private Replay replay;
		private BlogInfo blogInfo;
		private TextView praise_line;
		private AlertDialog.Builder builder;

		public DelReplay(LinearLayout reply_ll, Replay replay,
				BlogInfo blogInfo, TextView praise_line) {
			this.reply_ll = reply_ll;
			this.replay = replay;
			this.blogInfo = blogInfo;
			this.praise_line = praise_line;
			// Created once per listener. Each click sets the same message and buttons again before
			// showing a new dialog.
			builder = new AlertDialog.Builder(UserBlogList.this);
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
						public void run() {
							super.run();
							// Network and server failures both reach mUIHandler as WHAT_DEL, with
							// the text to toast.
							if (checkNetWork.isConnectToInternet()) {
								String flag = clubsService.delReply(replay
										.getZid());
								if ("true".equals(flag)) {
									// The local record is removed before the UI check, so the
									// count below already excludes this comment.
									replyService.delByReplyId(replay.getZid());
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// When this was the post's last comment, the comment
											// container and the praise separator are hidden along
											// with the row.
											if (replyService.findReply(
													blogInfo.getZid()).size() == 0) {
												reply_ll.removeView(v);
												praise_line
														.setVisibility(View.GONE);
												reply_ll.setVisibility(View.GONE);
											} else {
												reply_ll.removeView(v);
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
						};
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

	/***
	 * 删除博客
	 */
	private class DelBlog implements OnClickListener {
		private AlertDialog.Builder builder;
		private BlogInfo blogInfo;
		private int position;

		public DelBlog(int posttion, BlogInfo blogInfo) {
			this.position = posttion;
			this.blogInfo = blogInfo;
			this.builder = new AlertDialog.Builder(UserBlogList.this);
		}

		@Override
		public void onClick(View v) {
			this.builder.setMessage("是否删除?").setTitle("提示").setCancelable(false);
			this.builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread() {
						public void run() {
							super.run();
							String flag = clubsService.delBlog(blogInfo
									.getZid());
							if ("true".equals(flag)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Removes by object, so the entry removed is the BlogInfo
										// captured at bind time, wherever it now sits in the list.
										blogList.remove(blogInfo);
										mAdapter.notifyDataSetChanged();
										// bkey must be a decimal integer string, or parseInt
										// throws NumberFormatException.
										blogContentService
												.delByBlogId(new int[] { Integer
														.parseInt(blogInfo
																.getBkey()) });
										replyService.delByBlogId(blogInfo
												.getZid());
										blogInfoService.delByBlogId(blogInfo
												.getZid());
									}
								});
							} else {
								Message mesg = new Message();
								mesg.obj = flag;
								mesg.what = WHAT_DEL;
								mUIHandler.sendMessage(mesg);
							}
						};
					}.start();
				}
			});
			this.builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/***
	 * 对评论进行回复
	 */
	private class ReplyDiscuss implements OnClickListener {
		private Replay replay;
		private BlogInfo blogInfo;
		private LinearLayout reply_lt;
		private TextView reply_num;
		private TextView praise_line;

		public ReplyDiscuss(Replay replay, BlogInfo blogInfo,
				LinearLayout reply_lt, TextView reply_num, TextView praise_line) {
			this.replay = replay;
			this.blogInfo = blogInfo;
			this.praise_line = praise_line;
			this.reply_lt = reply_lt;
			this.reply_num = reply_num;
		}

		public void onClick(View v) {
			showReplyEdit(v);
			final EditText replyCon = (EditText) viewPopup
					.findViewById(R.id.reply_content);
			replyCon.setText("");
			replyCon.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String[] arr = { "粘贴" };
					AlertDialog.Builder builder = new AlertDialog.Builder(
							UserBlogList.this);
					builder.setTitle("提示").setItems(arr,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									replyCon.setText(pasteToResult());
								}
							}).show();
					return false;
				}
			});
			final Button replyBtn = (Button) viewPopup
					.findViewById(R.id.reply_send);
			replyBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils
							.isEmpty(replyCon.getText().toString().trim())) {
						if (new CheckNetWork(UserBlogList.this)
								.isConnectToInternet()) {
							final String replyContent = replyCon.getText()
									.toString();
							new Thread() {
								public void run() {
									super.run();
									// The parent comment's rid goes to the server as the comment
									// being answered.
									final HashMap<String, String> map = clubsService
											.replyDicuss(loginUsername, blogInfo
													.getZid(), replyContent,
													replay.getRid());
									if (map.containsKey("replyId")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Replay newReplay = new Replay();
												newReplay.setZid(map
														.get("replyId"));
												newReplay.setBkey(blogInfo
														.getZid());
												newReplay
														.setRusername(loginUsername);
												newReplay
														.setReplynr(replyContent);
												// brkey and brusername mark this comment as a reply.
												// getClickableSpan uses brusername to add the 回复
												// part.
												newReplay.setBrkey(replay
														.getRid());
												newReplay
														.setAddtime(DateUtil
																.dateToString(
																		new Date(),
																		"yyyy-MM-dd HH:mm:ss"));
												newReplay
														.setBrusername(replay
																.getRusername());
												replyService
														.saveReplay(newReplay);
												TextView rep = new TextView(UserBlogList.this);
												rep
														.setText(getClickableSpan(newReplay));
												rep
														.setMovementMethod(LinkMovementMethod
																.getInstance());
												rep
														.setBackgroundResource(R.drawable.reply_discuss_press_screen);
												// Only the user's own new reply gets a click action,
												// which opens the delete dialog. Any other reply
												// stays inert.
												if (newReplay.getRusername()
														.equals(loginUsername)) {
													rep
															.setOnClickListener(new DelReplay(
																	reply_lt,
																	newReplay,
																	blogInfo,
																	praise_line));
												}
												reply_lt.addView(rep);
											}
										});
									}
								};
							}.start();
							cancleReplyEdit(v);
						} else {
							Toast.makeText(UserBlogList.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserBlogList.this, "回复内容不能为空",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/***
	 * 显示对回复信息对方的名字
	 * 
	 * @param replay
	 * @return
	 */
	private SpannableString getClickableSpan(Replay replay) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		String neirong = ": " + replay.getReplynr();
		String str;
		if (replay.getBrusername() == null
				|| "".equals(replay.getBrusername())) {
			str = replay.getRusername();
		} else {
			str = replay.getRusername() + "回复" + replay.getBrusername();
		}
		SpannableString spanableInfo = new SpannableString(str + neirong);
		spanableInfo.setSpan(new ForegroundColorSpan(Color
				.parseColor("#06538d")), 0, replay.getRusername().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (replay.getBrusername() != null
				&& !"".equals(replay.getBrusername())) {
			// The second span covers the last brusername.length() characters of str. These are
			// exactly the target's name, because str ends with it.
			spanableInfo.setSpan(new ForegroundColorSpan(Color
					.parseColor("#06538d")), str.length()
					- replay.getBrusername().length(), str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanableInfo;
	}

	/***
	 * 查看单张图片
	 */
	private class LookOnePic implements OnClickListener {
		private String[] url;

		public LookOnePic(String[] url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserBlogList.this,
					ShowOnePicActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/***
	 * 查看多张图片
	 */
	private class LookGridPic implements OnItemClickListener {
		private String[] picArr;

		public LookGridPic(String[] arr) {
			this.picArr = arr;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String picUrl = picArr[position];
			Intent intent = new Intent(UserBlogList.this,
					ShowOnePicActivity.class);
			intent.putExtra("url", picArr);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	/**
	 * Created along with the activity, so it runs messages on the main thread. Worker threads
	 * therefore route every change to blogList and the list view through it.
	 */
	private Handler mUIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					List<BlogInfo> loadBlogList = (List<BlogInfo>) msg.obj;
					// An empty first page leaves the list as it is. A non-empty page is appended
					// and the adapter is attached again.
					if (!loadBlogList.isEmpty()) {
						blogList.addAll(loadBlogList);
						mListView.setAdapter(mAdapter);
					}
				}
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:
				List<BlogInfo> infoList = (List<BlogInfo>) msg.obj;
				// An empty refresh result, which is also what is sent when offline, keeps the
				// current list rather than clearing it. Only a non-empty result replaces blogList.
				if (!infoList.isEmpty()) {
					blogList.clear();
					blogList.addAll(infoList);
				}
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				List<BlogInfo> moreList = (List<BlogInfo>) msg.obj;
				// An extra page is appended after the current entries, and an empty page adds
				// nothing.
				if (!moreList.isEmpty()) {
					blogList.addAll(moreList);
				}
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			case WHAT_DEL:
				// The text is the server's failure flag, or 网络异常 when the device was offline.
				String str = (String) msg.obj;
				Toast.makeText(UserBlogList.this, str, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/***
	 * 长按复制内容
	 */
	private class CopyContent implements OnLongClickListener{
		private String content;
		public CopyContent(String content){
			this.content = content;
		}
		@Override
		public boolean onLongClick(View v) {
			final String[] arr = {"复制"};
			AlertDialog.Builder builder = new AlertDialog.Builder(UserBlogList.this);
			builder.setTitle("提示").setItems(arr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					copyFromText(content);
				}
			}).show();
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}
	/**
	 * Stores the text, trimmed, as a plain-text clip. The clipboard service is fetched on first
	 * use.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyFromText(String text){
		if (mClipboard== null) {
			mClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		}
		ClipData clip = ClipData.newPlainText("simple text", text.trim());
		mClipboard.setPrimaryClip(clip);
	}
	
	/**
	 * Returns all clipboard items concatenated as text. For example, two items "ab" and "cd" give
	 * "abcd". An empty clipboard shows a toast and returns "".
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private String pasteToResult(){
		String resultString = "";
		if(mClipboard == null){
			mClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		}
		if(!mClipboard.hasPrimaryClip()){
			Toast.makeText(this, "Clipboard is empty", Toast.LENGTH_SHORT).show();
		}else{
			ClipData clipData = mClipboard.getPrimaryClip();
			int count = clipData.getItemCount();
			for(int i = 0; i < count; i++){
				ClipData.Item item = clipData.getItemAt(i);
				final CharSequence str = item.coerceToText(this);
				Log.i("mengdd", "item : " + i + ": " + str);
				resultString += str;
			}
		}
		return resultString;
	}
}
