/*
 * Shows a pull-to-refresh list of blog posts, either for the category whose id is stored under
 * "sortid" or, when a friendName extra arrives, for that user. geneItems loads a page on a worker
 * thread, choosing between server and local cache, and posts it to myhandle, which refills
 * blogInfoList on the main thread for MyAdapter to draw. Each row is bound from the local services
 * (content, replies, praise names), and inner listener classes handle praise, comments, replies,
 * deletes, text expansion, image viewing and copy/paste. Network calls run on new threads, and
 * their results return through runOnUiThread or a WHAT_DEL message to myhandle. One popup view,
 * viewPopup, is shared by every comment and reply action.
 */
package com.velvilia.tran.clubs.pullrefresh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.velvilia.tran.clubs.pulldown.PullDownView;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.FriendsGridView;
import com.velvilia.tran.clubs.service.ReplyService;
import com.velvilia.tran.clubs.service.SortService;
import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.entity.Replay;
import com.velvilia.tran.entity.Sort;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.image.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that receives XListView's pull-down and pull-up callbacks through IXListViewListener
 * and handles the header's back button through View.OnClickListener.
 */
public class XListViewFragement extends Activity implements XListView.IXListViewListener,
		Constants, View.OnClickListener {

	private CheckNetWork checkNetWork;

	/**
	 * Rows drawn by MyAdapter. It is changed only on the main thread, by myhandle and by DelBlog's
	 * runOnUiThread block.
	 */
	private List<BlogInfo> blogInfoList = new ArrayList<BlogInfo>();
	
	// 下拉刷新布局
	private XListView mListView;
	
	// 适配器
	private MyAdapter mAdapter;
	private PullDownView mPullDownView;

	private BlogInfoService blogInfoService;
	private ImageButton blog_show_back;
	private ProgressBar blog_show_probar;
	private ReplyService replyService;
	private BlogContentService blogContentService;
	private ClubsService clubsService;
	private View viewPopup;
	private PopupWindow popupWindow;
	private InputMethodManager imm;
	private TextView topTitle;
	/**
	 * Stays the signed-in user's name for ownership checks and as the acting user in requests,
	 * while username may be replaced by a friend's name in init.
	 */
	private String loginUsername;
	private ImageButton cb_pb_blog;
	private Sort sort;
	private SharedPreferencesHelper sharedPHelper;
	private String username;
	private ArrayList<String> items = new ArrayList<String>();
	private List<BlogInfo> blogList;
	private ProgressDialog progressDialog;
	private int status = 0;
	/**
	 * Number of content characters shown before the 查看更多 toggle.
	 */
	private static final int SHOWNUM = 110;
	private SortService sortService;
	/**
	 * Category id read from shared preferences in init and sent with every own-category request in
	 * geneItems.
	 */
	private String sortid = "0";

	// 设置消息常量
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_DEL = 3;
	/**
	 * Formats only the "更新于" label in onLoad, which runs on the main thread.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	/**
	 * Stays empty unless the starting intent carries friendName; empty selects the own-category
	 * branches of init and geneItems.
	 */
	private String friendName = "";
	private String title = "";

	// 创建全局Handler对象
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before init, because init looks up the header views with
		// findViewById.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cb_gailiang_pull_main);
		// init must run before geneItems, which reads sharedPHelper, checkNetWork, sort and
		// friendName on its worker thread.
		init(); // 初始化
		geneItems(); // 收集数据
		// 找到XListView控件
		mListView = (XListView) findViewById(R.id.xListView);
		// 设置可以加载更多
		mListView.setPullLoadEnable(true);
		// 设置适配器

		mAdapter = new MyAdapter();
		// The adapter is set after geneItems starts its thread. That thread's message is handled
		// on the main thread only after onCreate returns, so mAdapter already exists when myhandle
		// uses it.
		mListView.setAdapter(mAdapter);
		// 设置监听接口
		mListView.setXListViewListener(this);
		// 实例化Handler
		mHandler = new Handler();

	}

	private void init() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(this);
		viewPopup = inflater.inflate(R.layout.cb_replay_item, null);
		topTitle = (TextView) findViewById(R.id.blog_show_title);
		blog_show_back = (ImageButton) findViewById(R.id.blog_show_back);
		blog_show_probar = (ProgressBar) findViewById(R.id.blog_show_probar);
		cb_pb_blog = (ImageButton) findViewById(R.id.addBut);
		
		// The header title is drawn in an asset font with italic style.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/RTW.OTF"); 
		topTitle.setTypeface(typeFace,Typeface.ITALIC);
		checkNetWork = new CheckNetWork(this);
		checkNetWork = new CheckNetWork(this);
		blogInfoList = new ArrayList<BlogInfo>();
		blogContentService = new BlogContentService(this);
		blogInfoService = new BlogInfoService(this);
		replyService = new ReplyService(this);
		clubsService = new ClubsService(this);
		sortService = new SortService(this);
		sharedPHelper = new SharedPreferencesHelper(this, "tranAppConfig");
		UserService userService = new UserService(this);
		username = userService.getUser().getUsername();
		loginUsername = userService.getUser().getUsername();
		// sort is the local category record for sortid; geneItems uses its sortid for cache
		// lookups.
		sortid = sharedPHelper.getValue("sortid");
		sort = sortService.findAllSort(sortid);
		
		// With no extras, friendName keeps its empty default. With extras but no friendName key,
		// getString gives null, which the next check also treats as the own-category case.
		Bundle bl = this.getIntent().getExtras();
		
		if (bl != null) {
			friendName = bl.getString("friendName");
			title = bl.getString("title");
		}
		
		if ("".equals(friendName) || friendName == null) {
			username = userService.getUser().getUsername();
			sortid = sharedPHelper.getValue("sortid");
			sort = sortService.findAllSort(sortid);
			topTitle.setText(sort.getDname());
		} else {
			// In friend mode the friend's name goes into username, which geneItems sends as the
			// user filter, and the header shows the title extra.
			username = friendName;
			topTitle.setText(title);
		}
		
		blog_show_back.setOnClickListener(this);
		cb_pb_blog.setOnClickListener(this);
		// The popup spans the screen width and is as tall as the reply editor. The resize input
		// mode keeps it above the soft keyboard.
		popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		// The background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// Back closes the popup. Returning false leaves the key event unconsumed.
		viewPopup.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Creates a new non-cancelable spinner dialog on each call and keeps it in progressDialog.
	 */
	public void showDialog(String messageText) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(messageText);
		progressDialog.show();
	}
	
	/**
	 * Created during construction on the main thread, so every case below runs there and may touch
	 * views and blogInfoList.
	 */
	private Handler myhandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A loaded first page replaces the rows shown, so a refresh does not repeat them. An
			// empty one, as when offline, leaves them.
			case WHAT_DID_LOAD_DATA:
				blog_show_probar.setVisibility(View.GONE);
				// The cast holds because geneItems is the only sender of WHAT_DID_LOAD_DATA, and
				// it always sends a List of BlogInfo.
				List<BlogInfo> tempList = (List<BlogInfo>) msg.obj;
				if (tempList.size() > 0)
					blogInfoList.clear();
				blogInfoList.addAll(tempList);
				mAdapter.notifyDataSetChanged();
				break;
			// WHAT_DEL carries a text to show: the server's reply to a failed delete, or the
			// network error message.
			case WHAT_DEL:
				String del = (String) msg.obj;
				Toast.makeText(XListViewFragement.this, del, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/**
	 * Shows the shared reply popup at the bottom right of the list; the view argument is not used
	 * for placement.
	 */
	public void showReplyEdit(View view) {
		popupWindow
				.showAtLocation((View) findViewById(R.id.xListView), Gravity.BOTTOM
						| Gravity.RIGHT, 0, 0);
	}

	public void cancleReplyEdit(View view) {

		popupWindow.dismiss();
	}

	/**
	 * Loads the first page on a new thread and posts the result to myhandle, which puts a
	 * non-empty one in place of the rows shown.
	 */
	private void geneItems() {
		// Read on the calling thread before the worker starts; an empty or absent value means no
		// earlier update time is known.
		final String blogUpdateTime = sharedPHelper.getValue("blogUpdateTime");
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				List<BlogInfo> loadedBlogs = new ArrayList<BlogInfo>();
				if ("".equals(friendName) || friendName == null) {
					if (blogUpdateTime != null && !"".equals(blogUpdateTime)) {
						// Interval from the stored update time to now. The code names it minutes
						// and treats 20 or more as stale.
						long minutes = DateUtil.timeInterval(DateUtil
								.stringToDate(blogUpdateTime,
										"yyyy-MM-dd HH:mm:ss"), new Date(),
								2);
						// Stale: fetch from the server when online and fall back to the local
						// category cache if the server returns nothing. When offline, use the
						// cache only. Example: an interval of 25 goes to the server; an interval
						// of 5 goes to the else branch below.
						if (minutes >= 20) {
							if (checkNetWork.isConnectToInternet()) {
								loadedBlogs = clubsService.findAllBlog(
										XListViewFragement.this,
										20, loginUsername, "", sortid,
										20, "0", 1);
								if (loadedBlogs.size() == 0) {
									loadedBlogs.addAll(blogInfoService
											.findAllBlogBySortId(sort
													.getSortid()));
								}
							} else {
								List<BlogInfo> cachedBlogs = blogInfoService
										.findAllBlogBySortId(sort.getSortid());
								if (cachedBlogs.size() > 0) {
									loadedBlogs.addAll(cachedBlogs);
								}
							}

						} else {
							// Fresh: the cache is tried first, and the server is asked only when
							// the cache is empty and the device is online. If both fail,
							// loadedBlogs stays empty.
							List<BlogInfo> cachedBlogs = blogInfoService
									.findAllBlogBySortId(sort.getSortid());
							if (cachedBlogs.size() > 0) {
								loadedBlogs.addAll(cachedBlogs);
							} else {
								if (checkNetWork.isConnectToInternet()) {
									loadedBlogs = clubsService.findAllBlog(
											XListViewFragement.this,
											1, loginUsername,
											"", sortid, 20,
											"0", 1);
								}
							}
						}
					} else {

						// With no stored update time the server is asked directly, without a
						// connectivity check.
						loadedBlogs = clubsService.findAllBlog(
								XListViewFragement.this, 1, loginUsername, "",
								sortid, 20, "0", 1);
					}
				} else {
					// The friend branch shows the progress bar through runOnUiThread because this
					// code runs on the worker thread. myhandle hides it again.
					runOnUiThread(new Runnable() {
						public void run() {
							blog_show_probar.setVisibility(View.VISIBLE);
						}
					});
					// Friend posts are requested with the friend's name as the user filter and
					// category "0" instead of sortid.
					loadedBlogs = clubsService.findAllBlog(XListViewFragement.this,
							1, loginUsername, username, "0", 20, "0", 1);
				}

				// 发消息到 Handler 更新已经加载的数据到 ListView
				Message msg = myhandle.obtainMessage(WHAT_DID_LOAD_DATA);
				// The message is sent even when loadedBlogs is empty, so the handler still hides the
				// progress bar.
				msg.obj = loadedBlogs;
				msg.sendToTarget();
			}
		});
		th.start();
	}

	/**
	 * 停止下拉加载刷新
	 */
	private void onLoad() {
		// 停止刷新
		mListView.stopRefresh();
		// 停止加载
		mListView.stopLoadMore();
		// 更改时间为现在
		mListView.setRefreshTime("更新于："
				+ dateFormat.format(new Date(System.currentTimeMillis())));
	}

	/**
	 * 监听接口实现下拉刷新
	 */
	@Override
	public void onRefresh() {
		// After 2000 ms this runs on the main thread. geneItems only starts its worker, so
		// notifyDataSetChanged redraws the current rows and onLoad closes the header at once. The
		// fresh rows arrive later through myhandle.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				mAdapter.notifyDataSetChanged();
				onLoad(); // 停止刷新
			}
		}, 2000);
	}

	/**
	 * 监听接口实现加载更多
	 */
	@Override
	public void onLoadMore() {
		// Same request as onRefresh, with the same page arguments. Its result replaces the rows
		// like every other load.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				mAdapter.notifyDataSetChanged();
				onLoad(); // 停止加载
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the activity.
		switch (v.getId()) {
		case R.id.blog_show_back:
			finish();
			break;
		}
	}

	/**
	 * Builds the reply line "author: text", or "author回复target: text" when a reply target is set,
	 * and colours the names apart from the text. Example: author "aa", target "bbb", text "hi"
	 * gives "aa回复bbb: hi" of length 11. Span 0..2 colours aa, span 4..7 colours bbb, and span
	 * 7..11 is black. getRusername must not be null, since its length is read.
	 */
	private SpannableString getClickableSpan(Replay replay) {

		// 评论的内容
		String neirong = ": " + replay.getReplynr();
		// cString is the name part without the ": " separator, so its length marks where the
		// comment text begins.
		String cString = null;
		if (replay.getBrusername() != null
				&& !"".equals(replay.getBrusername())) {
			cString = replay.getRusername() + "回复" + replay.getBrusername();
		} else {
			cString = replay.getRusername();
		}
		SpannableString spanableInfo = new SpannableString(cString + neirong);
		// 设置评论者用户名的字体颜色
		spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")),
				0, replay.getRusername().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(Color.BLACK),
				cString.length(), cString.length() + neirong.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 设置被回复用户名和评论内容的字体颜色
		if (replay.getBrusername() != null
				&& !"".equals(replay.getBrusername())) {
			// The target name always ends cString, so its span starts cString.length() minus the
			// target's length.
			spanableInfo
					.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")),
							cString.length() - replay.getBrusername().length(),
							cString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanableInfo.setSpan(new ForegroundColorSpan(Color.BLACK),
					cString.length(), cString.length() + neirong.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spanableInfo;

	}

	// 类ViewHolder
	private class ViewHolder {
		LinearLayout praise_name_lt, click_transmit, link_llt;
		LinearLayout reply;
		LinearLayout click_praise;
		LinearLayout get_more_content;
		LinearLayout click_replay;
		ImageView praise_photo, del_blog, along_pic, cb_head,
				link_img;
		TextView cb_username;
		TextView model;
		TextView cityName;
		TextView cb_pb_time;
		TextView praise_name_tv;
		TextView praise_line;
		TextView praise_num;
		TextView link_title;
		TextView browse_line;
		TextView reply_num;
		TextView blog_content;
		TextView look_more;
		FriendsGridView mgv_pic;
	}

	// 类MyAdapter
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(XListViewFragement.this);
		}

		@Override
		public int getCount() {
			// Row count follows blogInfoList, which myhandle refills and DelBlog shrinks.
			return blogInfoList.size();
		}

		// 这里不需要这个方法，所以我这里return null即可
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
			ViewHolder holder = null;
			// A new row is inflated and its views cached in a ViewHolder set as the tag. A
			// recycled row gets its holder back from the tag, and every field is rebound below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(XListViewFragement.this,
						R.layout.cb_clubs_items, null);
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
				holder.click_praise = (LinearLayout) convertView
						.findViewById(R.id.click_praise);
				holder.praise_name_lt = (LinearLayout) convertView
						.findViewById(R.id.praise_name_lt);
				holder.praise_name_tv = (TextView) convertView
						.findViewById(R.id.praise_name_tv);
				holder.praise_photo = (ImageView) convertView
						.findViewById(R.id.praise_photo);
				holder.praise_line = (TextView) convertView
						.findViewById(R.id.praise_line);
				holder.click_transmit = (LinearLayout) convertView
						.findViewById(R.id.transmit);
				// The transmit action is hidden on every new row.
				holder.click_transmit.setVisibility(View.GONE);
				holder.praise_num = (TextView) convertView
						.findViewById(R.id.praise_num);
				holder.click_replay = (LinearLayout) convertView
						.findViewById(R.id.click_replay);
				holder.reply_num = (TextView) convertView
						.findViewById(R.id.replay_num);
				holder.get_more_content = (LinearLayout) convertView
						.findViewById(R.id.get_more_content);
				holder.blog_content = (TextView) convertView
						.findViewById(R.id.blog_content);
				holder.look_more = (TextView) convertView
						.findViewById(R.id.look_more);
				holder.reply = (LinearLayout) convertView
						.findViewById(R.id.replay);
				holder.along_pic = (ImageView) convertView
						.findViewById(R.id.alone_pic);
				holder.mgv_pic = (FriendsGridView) convertView
						.findViewById(R.id.gv_pic);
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
			// 重新加载时移除评论区所有内容
			holder.reply.removeAllViews();
			final BlogInfo blogInfo = blogInfoList.get(position);
			// The full post body is looked up in the local content store by bkey on every bind, on
			// the main thread.
			BlogContent blogContent = blogContentService.findAllBlog(blogInfo
					.getBkey());
			// A missing record is replaced with an empty BlogContent so the getter calls below
			// have an object to read.
			if (blogContent == null || "".equals(blogContent)) {
				blogContent = new BlogContent();
			}
			// 设置删除按钮的监听事件
			if (blogInfo.getUsername().toLowerCase()
					.equals(loginUsername.toLowerCase())) {
				holder.del_blog.setVisibility(View.VISIBLE);

			} else {
				holder.del_blog.setVisibility(View.GONE);
			}
			holder.del_blog.setOnClickListener(new DelBlog(position, blogInfo));

			// 设置显示的用户
			holder.cb_username.setText(blogInfo.getUsername());
			// 设置发表的时间
			holder.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo
					.getAddtime()));
			// An empty value, null or the literal text "null" all mean no photo, and the default
			// head image is used.
			if (!"".equals(blogInfo.getPhoto()) && blogInfo.getPhoto() != null
					&& !"null".equals(blogInfo.getPhoto())) {
				BitmapUtil.getImage(XListViewFragement.this,
						blogInfo.getPhoto(), holder.cb_head);
			} else {
				holder.cb_head.setImageResource(R.drawable.head);
			}
			// 设置model文本
			if (blogContent.getModel() != null
					&& !"".equals(blogContent.getModel())
					&& !"null".equals(blogContent.getModel())) {
				holder.model.setText(blogContent.getModel());
			} else {
				holder.model.setText("");
			}

			// 设置分享链接监听事件
			holder.link_llt.setVisibility(View.GONE);
			holder.blog_content.setMovementMethod(LinkMovementMethod
					.getInstance());
			String blogNeiRong = blogContent.getNeirong();
			Log.i("BlogLog", "内容：：" + blogNeiRong + "图地址"
					+ blogContent.getNewsDescription());
			if ("".equals(blogContent.getNewsUrl())
					|| TextUtils.isEmpty(blogContent.getNewsUrl())) {

				holder.link_llt.setVisibility(View.GONE);
			} else {

				holder.link_llt.setVisibility(View.VISIBLE);
				holder.link_title.setText(blogContent.getNewsTitle());

				holder.link_llt.setOnClickListener(new ShowLinkUrl(blogContent
						.getNewsUrl(), blogContent.getNewsTitle()));
				// newsDescription is used as the image address for the link thumbnail and is
				// loaded only when non-empty.
				if (!"".equals(blogContent.getNewsDescription())
						&& !TextUtils.isEmpty(blogContent.getNewsDescription())) {
					Log.i("BlogLog", "内容：：" + blogNeiRong + "图地址"
							+ blogContent.getNewsDescription());
					BitmapUtil.getImage(XListViewFragement.this, blogContent
							.getNewsDescription(), holder.link_img);
				}
			}

			// Posts longer than SHOWNUM show a 110-character prefix plus the 查看更多 toggle. Example:
			// a 150-character post shows characters 0..110, and LookMore keeps the other 40.
			// Shorter posts show in full with long-press copy.
			if (!TextUtils.isEmpty(blogNeiRong)) {
				// 分享的内容
				if (blogContent.getNeirong().length() > SHOWNUM) {
					holder.blog_content.setVisibility(View.VISIBLE);
					holder.look_more.setVisibility(View.VISIBLE);
					// The look_more label doubles as the expanded flag. A recycled row may still
					// read 收起, so it is reset to the collapsed state.
					if (holder.look_more.getText().toString().equals("收起")) {
						holder.look_more.setText("查看更多");
					}
					holder.blog_content.setText(blogContent.getNeirong()
							.substring(0, SHOWNUM));
					holder.look_more.setOnClickListener(new LookMore(
							position, blogNeiRong.substring(SHOWNUM)));
				} else {
					holder.blog_content.setVisibility(View.VISIBLE);
					holder.look_more.setVisibility(View.GONE);
					holder.blog_content.setText(blogNeiRong);

					holder.blog_content
							.setOnLongClickListener(new CopyContent(blogNeiRong));
				}
			} else {
				holder.blog_content.setVisibility(View.GONE);
				holder.look_more.setVisibility(View.GONE);
			}
			// 设置单张或多张图片
			if (!"".equals(blogContent.getImageUrl())
					&& blogContent.getImageUrl() != null) {
				String imgStr = blogContent.getImageUrl();
				String[] imgArr = imgStr.split(",");
				if (imgArr.length == 1) {
					holder.mgv_pic.setVisibility(View.GONE);
					holder.along_pic.setVisibility(View.VISIBLE);

					BitmapUtil.getImage(XListViewFragement.this, imgArr[0],
							holder.along_pic);
					holder.along_pic.setOnClickListener(new LookOnePic(imgArr));
				} else {
					holder.mgv_pic.setVisibility(View.VISIBLE);
					holder.along_pic.setVisibility(View.GONE);
					PicAdapter picadapter = new PicAdapter(
							XListViewFragement.this, imgArr);
					holder.mgv_pic.setAdapter(picadapter);

					holder.mgv_pic
							.setOnItemClickListener(new LookGridPic(imgArr));
				}
			} else {
				holder.along_pic.setImageResource(R.drawable.head);
				holder.along_pic.setVisibility(View.GONE);
				holder.mgv_pic.setVisibility(View.GONE);
			}

			// 设置评论信息
			final List<Replay> replyList = replyService.findReply(blogInfo
					.getZid());
			if (replyList.size() > 0) {
				// praise_line separates the praise names from the replies and is shown only when
				// both exist. The same rule is applied again below from the praise side.
				if (!"".equals(blogInfo.getPraiseuid())
						&& !"null".equals(blogInfo.getPraiseuid())) {
					holder.praise_line.setVisibility(View.VISIBLE);
				} else {
					holder.praise_line.setVisibility(View.GONE);
				}
				holder.reply.setVisibility(View.VISIBLE);
				for (int i = 0; i < replyList.size(); i++) {
					final Replay replay = replyList.get(i);
					TextView reply_tv = new TextView(XListViewFragement.this);
					reply_tv.setPadding(0, 2, 0, 2);
					reply_tv
							.setBackgroundResource(R.drawable.reply_discuss_press_screen);
					reply_tv.setText(getClickableSpan(replay));
					reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
					// The signed-in user's own replies open the delete dialog; anyone else's open
					// the reply popup aimed at that comment. Names are compared
					// case-insensitively.
					if (replay.getRusername().equalsIgnoreCase(loginUsername)) {
						reply_tv.setOnClickListener(new DelReplay(
								holder.reply, replay, blogInfo,
								holder.praise_line));
					} else {
						reply_tv.setOnClickListener(new ReplyDiscuss(replay,
								blogInfo, holder.reply, holder.reply_num,
								holder.praise_line));
					}

					holder.reply.addView(reply_tv);
				}
			} else {
				holder.praise_line.setVisibility(View.GONE);
				holder.reply.setVisibility(View.GONE);
			}
			// 设置评论监听事件
			holder.click_replay.setOnClickListener(new ClickReplay(blogInfo,
					holder.reply, holder.reply_num, holder.praise_line));
			// 设置点赞的名称
			if (!"".equals(blogInfo.getPraiseuid())
					&& !"null".equals(blogInfo.getPraiseuid())) {
				if (replyList.size() > 0) {
					holder.praise_line.setVisibility(View.VISIBLE);
				} else {
					holder.praise_line.setVisibility(View.GONE);
				}
				holder.praise_name_lt.setVisibility(View.VISIBLE);
				// praiseuid holds comma-separated "[name]" entries. Example: "[aa],[cc]" splits
				// into two entries, and the row shows 已赞 when login "cc" appears as "[cc]",
				// compared in lower case.
				final String[] tempPraiseNum = blogInfo.getPraiseuid().split(
						",");
				if (blogInfo.getPraiseuid().toLowerCase()
						.contains(("[" + loginUsername + "]").toLowerCase())) {
					holder.praise_photo.setImageResource(R.drawable.cb_pass_praise);
					holder.praise_num.setText("已赞");
				} else {
					holder.praise_num.setText("赞");
					holder.praise_photo.setImageResource(R.drawable.praise);
				}
				if (tempPraiseNum.length > 0) {
					// StringUtil.matchCon turns the entries into HTML, and the BitmapUtil image
					// getter resolves any images in it.
					holder.praise_name_tv.setText(Html.fromHtml(StringUtil
							.matchCon(tempPraiseNum), BitmapUtil
							.getImageGetterInstance(XListViewFragement.this),
							null));
				}
			} else {
				holder.praise_photo.setImageResource(R.drawable.praise);
				holder.praise_name_lt.setVisibility(View.GONE);
				holder.praise_num.setText("赞");
			}
			// 设置点赞监听事件
			holder.click_praise.setOnClickListener(new ClickPraise(
					holder.praise_name_lt, holder.praise_line,
					holder.praise_name_tv, holder.praise_num, blogInfo,
					holder.praise_photo));

			return convertView;
		}

	}

	/**
	 * Opens ShowLinkUrlActivity with the shared link's url and title as extras.
	 */
	private class ShowLinkUrl implements View.OnClickListener{

		private String url;
		private String title;
		
		public ShowLinkUrl(String url,String title){
			this.url = url;
			this.title = title;
		}
		
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(XListViewFragement.this,ShowLinkUrlActivity.class);
			intent.putExtra("url",url);
			intent.putExtra("title",title);
			startActivity(intent);
		}
		
	}
	
	/**
	 * 可点击文字的ClickableSpan
	 * 
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		/**
		 * 重写父类点击事件
		 */
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		/**
		 * 重写父类updateDrawState方法 我们可以给TextView设置字体颜色,背景颜色等等...
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(Color.BLUE);
			ds.setUnderlineText(false);

		}
	}

	
	/**
	 * Fetched on first use and shared by copyFromText and pasteToResult.
	 */
	private ClipboardManager mClipboard;
	
	private void copyFromText(String content) {

		if (mClipboard == null) {
			mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}

		// The text is trimmed before it goes on the clipboard.
		ClipData clip = ClipData.newPlainText("simple text", content.trim());

		mClipboard.setPrimaryClip(clip);
	}

	// Paste event handler
	private String pasteToResult() {
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
		String resultString = "";
		if (!mClipboard.hasPrimaryClip()) {

			Toast.makeText(this, "Clipboard is empty", Toast.LENGTH_SHORT)
					.show();
		} else {

			// Gets the ClipData from the ClipBoard
			ClipData clipData = mClipboard.getPrimaryClip();
			int count = clipData.getItemCount();
			for (int i = 0; i < count; i++) {
				ClipData.Item item = clipData.getItemAt(i);
				CharSequence str = item.coerceToText(this);
				Log.i("ClipLog", "item : " + i + ": " + str);
				resultString += str;
			}

		}
		return resultString;
	}

	/**
	 * Long-press handler that offers a one-item "复制" menu and copies the text it was built with.
	 */
	private class CopyContent implements View.OnLongClickListener {

		private String content;

		public CopyContent(String content) {

			this.content = content;
		}

		@Override
		public boolean onLongClick(View v) {
			String[] arr = new String[1];
			arr[0] = "复制";
			new AlertDialog.Builder(XListViewFragement.this).setTitle("提示").setItems(arr, new DialogInterface.OnClickListener() {
				 
				public void onClick(DialogInterface dialog, int which) {
					
					copyFromText(content);
				}
			}).show();
		
			// Returning false leaves the long press unconsumed.
			return false;
		}

	}

	// 删除自己发布的评论
	private class DelReplay implements View.OnClickListener {
		private LinearLayout reply_ll;
		AlertDialog.Builder builder;
		private Replay replay;
		private BlogInfo blogInfo;
		private TextView praise_line;

		public DelReplay(LinearLayout linearLayout, Replay replay,
				BlogInfo blogInfo, TextView praise_line) {
			reply_ll = linearLayout;
			this.replay = replay;
			this.blogInfo = blogInfo;
			this.praise_line = praise_line;
			// The builder is made once per listener, and its message, title and buttons are set
			// again on every click.
			builder = new AlertDialog.Builder(XListViewFragement.this);
		}

		@Override
		public void onClick(final View view) {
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
							if (checkNetWork.isConnectToInternet()) {
								// Runs on the worker thread. Only the text "true" counts as
								// success; anything else is shown through WHAT_DEL.
								final String flag = clubsService.delReply(replay
										.getZid());
								if ("true".equals(flag)) {
									// The local row is deleted before the UI block counts the
									// remaining replies, so the count leaves out this reply. When
									// it reaches 0, the container and divider are hidden.
									replyService.delByReplyId(replay.getZid());
									runOnUiThread(new Runnable() {
										public void run() {

											if (replyService.findReply(
													blogInfo.getZid()).size() == 0) {
												reply_ll.setVisibility(View.GONE);
												praise_line
														.setVisibility(View.GONE);
											}
											// view is the tapped reply TextView, which is a child
											// of reply_ll.
											reply_ll.removeView(view);
										}
									});
								} else {
									Message msg = new Message();
									msg.what = WHAT_DEL;
									msg.obj = flag;
									myhandle.sendMessage(msg);
								}
							} else {
								Message msg = new Message();
								msg.what = WHAT_DEL;
								msg.obj = "网络异常！";
								myhandle.sendMessage(msg);
							}
						}
					}.start();
				}// end onClick
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	// 点击评论监听事件（回复评论）
	private class ReplyDiscuss implements View.OnClickListener {
		private Replay replay;
		private BlogInfo blogInfo;
		private LinearLayout reply_lt;
		TextView reply_num;
		private TextView praise_line;

		public ReplyDiscuss(Replay replay, BlogInfo blogInfo,
				LinearLayout reply_lt, TextView reply_num, TextView praise_line) {
			this.replay = replay;
			this.blogInfo = blogInfo;
			this.reply_lt = reply_lt;
			this.reply_num = reply_num;
			this.praise_line = praise_line;
		}
		
		@Override
		public void onClick(View v) {
			showReplyEdit(v);
			// The popup's editor and send button are shared. Each click clears the text and
			// replaces their listeners, so the latest opened comment is the one a send replies to.
			final EditText replyCon = (EditText) viewPopup
					.findViewById(R.id.reply_content);
			replyCon.setText("");
			replyCon.setText("");
			replyCon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					String[] arr = new String[1];
					arr[0] = "粘贴";

					new AlertDialog.Builder(XListViewFragement.this).setTitle(
							"提示").setItems(arr,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Long press offers "粘贴", which replaces the editor text with
									// the joined clipboard contents.
									replyCon.setText(pasteToResult());
								}
							}).show();
					return false;
				}
			});
			final Button replyBtn = (Button) viewPopup
					.findViewById(R.id.reply_send);
			
			replyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Blank input, checked after trimming, is refused. The text sent is untrimmed.
					if (!TextUtils.isEmpty(replyCon.getText().toString().trim())) {
						if (checkNetWork.isConnectToInternet()) {
							final String replyContent = replyCon.getText()
							.toString();
							new Thread() {
								@Override
								public void run() {
									super.run();
									final HashMap<String, String> map = clubsService
											.replyDicuss(loginUsername,
													blogInfo.getZid(),
													replyContent, replay.getRid());
									// Success needs a replyId in the returned map. The reply is
									// then saved locally and appended without reloading the list.
									if (map.containsKey("replyId")) {
										runOnUiThread(new Runnable() {
											public void run() {
												Replay newReplay = new Replay();
												newReplay
														.setZid(map.get("replyId"));
												newReplay.setBkey(blogInfo.getZid());
												newReplay.setRusername(loginUsername);
												newReplay.setReplynr(replyContent);
												newReplay.setBrkey(replay.getRid());
												newReplay.setAddtime(DateUtil
														.dateToString(new Date(),
																"yyyy-MM-dd HH:mm:ss"));
												newReplay.setBrusername(replay
														.getRusername());
												replyService
														.saveReplay(newReplay);
												TextView rep = new TextView(
														XListViewFragement.this);
												rep.setText(getClickableSpan(newReplay));
												rep.setPadding(0, 2, 0, 2);
												rep.setMovementMethod(LinkMovementMethod
														.getInstance());
												rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
												// newReplay's author was just set to loginUsername,
												// so this check picks DelReplay and the new line can
												// be deleted by its author.
												if (newReplay
														.getRusername()
														.toLowerCase()
														.equals(loginUsername
																.toLowerCase())) {
													rep.setOnClickListener(new DelReplay(
															reply_lt, newReplay,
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

								}
							}.start();
							// The popup closes as soon as the request starts, without waiting for
							// the server.
							cancleReplyEdit(view);
						}else {
							Toast.makeText(XListViewFragement.this, "网络异常！", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(XListViewFragement.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
	}

	// 评论监听事件
	private class ClickReplay implements View.OnClickListener {

		private String bkey = null;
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
			// Clears the previous draft, because the popup's editor is shared with ReplyDiscuss.
			replyCon.setText("");
			replyCon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					String[] arr = new String[1];
					arr[0] = "粘贴";

					new AlertDialog.Builder(XListViewFragement.this).setTitle(
							"提示").setItems(arr,
							new DialogInterface.OnClickListener() {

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
			
			
			replyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					if(!TextUtils.isEmpty(replyCon.getText().toString().trim())){
						if (checkNetWork.isConnectToInternet()) {
							final String replyContent = replyCon.getText()
							.toString();
							new Thread() {
								@Override
								public void run() {
									super.run();
									final HashMap<String, String> map = clubsService
											.pubDicuss(loginUsername, blogInfo.getZid(),
													replyContent);
									if (map.containsKey("replyId")) {
										runOnUiThread(new Runnable() {
											public void run() {
												// The divider appears only when the post also has
												// praise names, matching the rule in getView.
												if (blogInfo.getPraiseuid() != null
														&& !"null"
																.equals(blogInfo
																		.getPraiseuid())
														&& !""
																.equals(blogInfo
																		.getPraiseuid())) {
	
													praise_line
															.setVisibility(View.VISIBLE);
												}
												// The container may have been hidden because there
												// were no replies, so it is shown before the first
												// comment is added.
												reply_lt.setVisibility(View.VISIBLE);
												Replay replay = new Replay();
												replay.setZid(map.get("replyId"));
												replay.setBkey(blogInfo.getZid());
												replay.setAddtime(DateUtil
														.dateToString(new Date(),
																"yyyy-MM-dd HH:mm:ss"));
												replay.setRusername(loginUsername);
												replay.setReplynr(replyContent);
												
												replyService.saveReplay(replay);
												TextView rep = new TextView(
														XListViewFragement.this);
												rep.setPadding(0, 2, 0, 2);
												rep.setText(getClickableSpan(replay));
												rep.setMovementMethod(LinkMovementMethod
														.getInstance());
												rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
												if (replay.getRusername().equalsIgnoreCase(
														loginUsername)) {
	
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
	
								}
							}.start();
							cancleReplyEdit(view);
						} else {
							Toast.makeText(XListViewFragement.this, "网络异常！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(XListViewFragement.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// 点赞的监听事件
	private class ClickPraise implements View.OnClickListener {

		final TextView praise_num;
		final BlogInfo blogInfo;
		final ImageView praise_photo;
		final TextView praise_line;
		final TextView praise_name_tv;
		final LinearLayout praise_name_lt;

		public ClickPraise(LinearLayout praise_name_lt, TextView praise_line,
				TextView praise_name_tv, TextView praise_num, BlogInfo blogInfo,
				ImageView photo) {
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
			
			if (checkNetWork.isConnectToInternet()) {
				new Thread() {
					@Override
					public void run() {
						super.run();
						// The server answers "add", "cancel" or a message text, which is shown as
						// a toast.
						final String prasieResult = clubsService.praise(
								loginUsername.toLowerCase(), blogInfo.getZid());
						runOnUiThread(new Runnable() {
							public void run() {
								if (prasieResult == "add") {
									String addPraise = "";
									if (blogInfo.getPraiseuid() != null
											&& !"".equals(blogInfo
													.getPraiseuid())) {

										// Example: "[aa]" with login "cc" becomes "[aa],[cc]"; an
										// empty or null list becomes "[cc]".
										addPraise = blogInfo.getPraiseuid()
												+ ",[" + loginUsername + "]";
									} else {
										addPraise = "[" + loginUsername + "]";
									}

									praise_photo
											.setImageResource(R.drawable.cb_pass_praise);
									praise_num.setText("已赞");
									if (replyService.findReply(
											blogInfo.getZid()).size() > 0) {
										praise_line.setVisibility(View.VISIBLE);
									}
									praise_name_lt.setVisibility(View.VISIBLE);
									StringUtil.arrayToStr(addPraise.split(","));
									praise_name_tv.setText(Html.fromHtml(StringUtil
											.matchCon(addPraise.split(",")),
											BitmapUtil
													.getImageGetterInstance(XListViewFragement.this),
											null));
									// The in-memory list keeps the original case, while the local
									// store gets a lower-cased copy.
									blogInfo.setPraiseuid(addPraise);
									blogInfoService.updateByid(blogInfo
											.getZid(), addPraise.toLowerCase());

								} else if (prasieResult == "cancel") {
									// Lower-cased before splitting so removal matches "[login]"
									// whatever the stored case.
									String[] canclePraise = blogInfo
											.getPraiseuid().toLowerCase()
											.split(",");
									// A single entry is taken as the user's own praise, so the
									// list is cleared and the praise row and divider are hidden.
									if (canclePraise.length == 1) {
										blogInfo.setPraiseuid("");
										praise_name_lt.setVisibility(View.GONE);
										praise_line.setVisibility(View.GONE);
										blogInfoService.updateByid(blogInfo
												.getZid(), "");

									} else {
										praise_name_lt
												.setVisibility(View.VISIBLE);
										// Example: "[aa],[cc]" with login "cc" gives
										// ["[aa]","[cc]"]; delTem drops "[cc]", and arrayToStr
										// rebuilds the stored text.
										String[] newArr = StringUtil.delTem(
												canclePraise, ("["
														+ loginUsername + "]")
														.toLowerCase());
										praise_name_tv
												.setText(Html.fromHtml(
														StringUtil
																.matchCon(newArr),
														BitmapUtil
																.getImageGetterInstance(XListViewFragement.this),
														null));
										blogInfo.setPraiseuid(StringUtil
												.arrayToStr(newArr));
										blogInfoService.updateByid(blogInfo
												.getZid(), StringUtil
												.arrayToStr(newArr));

									}
									praise_photo
											.setImageResource(R.drawable.praise);
									praise_num.setText("赞");

								} else {
									Toast.makeText(XListViewFragement.this,
											prasieResult, Toast.LENGTH_SHORT)
											.show();
								}

							}
						});

					}
				}.start();
			} else {
				Toast.makeText(XListViewFragement.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 查看更多文字
	private class LookMore implements View.OnClickListener {

		private int position;
		private String subContent;

		public LookMore(int position, String sub) {
			this.position = position;
			subContent = sub;
		}

		@Override
		public void onClick(View v) {
			LinearLayout ll = (LinearLayout) v.getParent();
			// The post text is taken as the first child of the toggle's parent layout, so the
			// layout must keep blog_content first there.
			TextView tv = (TextView) ll.getChildAt(0);
			TextView bts = (TextView) v;
			bts.setTextColor(Color.parseColor("#06538d"));
			String strTest = tv.getText().toString();

			// The length currently shown decides the toggle. Example with a 150-character post:
			// collapsed it shows 110, so a click appends the 40 held in subContent and the label
			// becomes 收起. The next click sees 150 > 110 and cuts back to 110.
			if (strTest.length() > SHOWNUM) {
				tv.setText("");
				tv.setText(strTest.substring(0, SHOWNUM));
				tv.setBackgroundResource(R.drawable.cb_copy_context);
				// Copy follows what is on screen: the prefix when collapsed, the full text when
				// expanded.
				tv.setOnLongClickListener(new CopyContent(strTest.substring(0,
						SHOWNUM)));
				bts.setText("查看更多");
			} else {
				tv.setText("");
				tv.setText(strTest + subContent);
				tv.setBackgroundResource(R.drawable.cb_copy_context);
				tv.setOnLongClickListener(new CopyContent(strTest + subContent));
				bts.setText("收起");
			}
		}

	}

	// 查看多张图片
	private class LookGridPic implements AdapterView.OnItemClickListener {
		private String[] picArr;

		public LookGridPic(String[] arr) {
			picArr = arr;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String s = picArr[position];
			Intent intent = new Intent(XListViewFragement.this,
					ShowOnePicActivity.class);
			intent.putExtra("url", picArr);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	// 查看一张图
	private class LookOnePic implements View.OnClickListener {
		private String[] url;

		public LookOnePic(String[] url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(XListViewFragement.this,
					ShowOnePicActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

	}

	// 删除自己发表的话题
	private class DelBlog implements View.OnClickListener {

		private int position;
		private AlertDialog.Builder builder;
		private BlogInfo blogInfo;

		public DelBlog(int posttion, BlogInfo blogInfo) {
			this.position = posttion;
			this.blogInfo = blogInfo;
			builder = new AlertDialog.Builder(XListViewFragement.this);
		}

		@Override
		public void onClick(View view) {
			builder.setMessage("是否删除?").setTitle("提示").setCancelable(false);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread() {
						@Override
						public void run() {
							super.run();
							// No connectivity check is made here. A failed or offline call goes to
							// the WHAT_DEL toast unless the server answers "true".
							final String flag = clubsService.delBlog(blogInfo
									.getZid());
							if ("true".equals(flag)) {
								XListViewFragement.this.runOnUiThread(new Runnable() {
									public void run() {
										// blogInfo was captured when the row was bound. The server
										// delete succeeds before any local data is removed.
										blogInfoList.remove(blogInfo);
										mAdapter.notifyDataSetChanged();
										// bkey is parsed as an int for the content delete; a
										// non-numeric bkey throws NumberFormatException on the
										// main thread.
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
								myhandle.sendMessage(mesg);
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
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
