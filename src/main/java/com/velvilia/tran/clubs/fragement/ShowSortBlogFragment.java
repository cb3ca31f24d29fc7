/*
 * Shows a pull-to-refresh list of blog posts, either for the sort whose id is stored under
 * "sortid" or for a friend named in the arguments, and lets the user praise, comment, reply,
 * report, follow, delete, open links and view pictures. loadData, onRefresh and onMore fetch posts
 * on background threads and post the list to mUIHandler. On the main thread, mUIHandler replaces
 * or extends blogList and tells PullDownView the load ended. AllTopicAdapter builds each row from
 * blogList plus the local content, reply and friend stores, and attaches one small listener object
 * per control. Those listeners call ClubsService off the main thread and return to views through
 * runOnUiThread or mUIHandler; init must run first because it creates every service, the popup and
 * the sort they use.
 */
package com.velvilia.tran.clubs.fragement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.velvilia.tran.clubs.ShowLinkUrlActivity;
import com.velvilia.tran.clubs.ShowOnePicActivity;
import com.velvilia.tran.clubs.adapt.PicAdapter;
import com.velvilia.tran.clubs.entity.BlogContent;
import com.velvilia.tran.clubs.entity.BlogInfo;
import com.velvilia.tran.clubs.entity.Replay;
import com.velvilia.tran.clubs.entity.Sort;
import com.velvilia.tran.clubs.pulldown.PullDownView;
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
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.image.BitmapUtil;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShowSortBlogFragment extends Fragment implements PullDownView.OnPullDownListener,Constants,View.OnClickListener {

	/**
	 * Character index where blog text is cut. getView shows the first SHOWNUM characters of longer
	 * posts, and LookMore toggles between that prefix and the full text.
	 */
	private static final int SHOWNUM = 110;// 收起展示内容
	private int status = 0;
	/**
	 * The "what" codes that background threads put on messages for mUIHandler. Each code selects
	 * one branch of handleMessage.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DEL = 3;
	private static final int FRIEND_LIST = 5;

	/**
	 * Stays "0" in friend mode. In own-sort mode init replaces it with the stored "sortid" value,
	 * and loadData, onRefresh and onMore all send it to the server.
	 */
	private String sortid = "0";
	/**
	 * An empty value selects own-sort mode, and any other value selects that friend's posts.
	 * onCreateView overwrites it from the arguments before init reads it.
	 */
	private String friendName = "";
    private String title = "";

	/**
	 * Leaves friendName empty, which selects the own-sort view. The platform also re-creates
	 * fragments through this constructor, and a restored instance reads the arguments it was
	 * given, so it opens the same view.
	 */
	public ShowSortBlogFragment(){

	}
	/**
	 * Stores both values in the argument bundle rather than in fields, so onCreateView can read
	 * them back every time the view is built. A non-empty friendName hides the add button and uses
	 * title as the header text.
	 */
	public ShowSortBlogFragment(String friendName,String title) {
		Bundle arguments = new Bundle();
		arguments.putString("friendName", friendName);
		arguments.putString("title", title);
		setArguments(arguments);
	}

	private View rootView;
	private PullDownView mPullDownView;
	private ListView allTopicListView;
	private AllTopicAdapter allTopicAdapter;
    private TextView topTitle;
    private ImageButton addBut,blackBut;




	private ProgressDialog progressDialog;
	private ReplyService replyService;

	private BlogInfoService blogInfoService;
	private BlogContentService blogContentService;
	/**
	 * Backing list for AllTopicAdapter. It is cleared, filled or shortened only inside mUIHandler
	 * and DelBlog's runOnUiThread block, so adapter reads and writes stay on the main thread.
	 */
	private List<BlogInfo> blogList;

	private CheckNetWork checkNetWork;
	private ClipboardManager mClipboard;
	private ClubsService clubsService;
    private FriendService friendService;

	private InputMethodManager imm; // 键盘管理器
	/**
	 * One reply input layout shared by every ClickReplay and ReplyDiscuss. Each click re-binds its
	 * send button, so the row opened last decides where a sent reply goes.
	 */
	private View viewPopup;
	private PopupWindow popupWindow;
	private FragmentActivity activity;
	private String loginUsername;
    private String username;
    private SharedPreferencesHelper sharedPHelper;
    private SortService sortService;
    private Sort sort;

	private List<String> mStrings = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The mode is read from the arguments each time the view is created, so friendName and
		// title are set before init branches on them.
		Bundle arguments = getArguments();
		if (arguments != null) {
			friendName = arguments.getString("friendName");
			title = arguments.getString("title");
		}
		rootView = inflater.inflate(R.layout.cb_messg_frag, container, false);

		// Must come after inflation, because init looks up the header title and both buttons
		// inside rootView.
		init();
		mPullDownView = (PullDownView) rootView.findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);

		allTopicListView = mPullDownView.getListView();

		allTopicListView.setDividerHeight(0);
		// The adapter is attached before any data arrives, so the list shows the empty blogList
		// until the first WHAT_DID_LOAD_DATA message fills it.
		allTopicAdapter = new AllTopicAdapter(activity);
		allTopicListView.setAdapter(allTopicAdapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		loadData();

		return rootView;
	}

	/**
	 * Creates the services and helpers that the listeners share, and sets up the header for the
	 * current mode. In own-sort mode it reads "sortid" from the "tranAppConfig" preferences, loads
	 * that sort for the title and wires the add button. In friend mode it hides the add button and
	 * shows the passed title.
	 */
	private void init() {
		activity = getActivity();
		imm = (InputMethodManager) activity
				.getSystemService(activity.INPUT_METHOD_SERVICE);
		viewPopup = LayoutInflater.from(activity).inflate(R.layout.cb_replay_item,
				null);
		checkNetWork = new CheckNetWork(activity);
		blogList = new ArrayList<BlogInfo>();
		blogInfoService = new BlogInfoService(activity);
		blogContentService = new BlogContentService(activity);
		replyService = new ReplyService(activity);
        sortService = new SortService(activity);
        friendService = new FriendService(activity);
        sharedPHelper = new SharedPreferencesHelper(activity,"tranAppConfig");
        UserService userService = new UserService(activity);
        topTitle = (TextView) rootView.findViewById(R.id.main_topText);
        addBut = (ImageButton) rootView.findViewById(R.id.addBut);
        blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
        // loginUsername is the signed-in user. Author checks, praise and replies throughout the
        // fragment compare against it.
        loginUsername = userService.getUser().getUsername();
        if("".equals(friendName)) {
            username = userService.getUser().getUsername();
            sortid = sharedPHelper.getValue("sortid");
            // sort is assigned only here, in own-sort mode. loadData reads sort.getSortid() only
            // on paths reached when friendName is empty.
            sort = sortService.findAllSort(sortid);
            topTitle.setText(sort.getDname());
            addBut.setVisibility(View.VISIBLE);
            addBut.setOnClickListener(this);
        }else {
            addBut.setVisibility(View.GONE);
            username = friendName;
            topTitle.setText(title);
        }
		clubsService = new ClubsService(activity);

        blackBut.setOnClickListener(this);
		// The popup wraps viewPopup. showReplyEdit and cancleReplyEdit open and close it for both
		// kinds of comment.
		popupWindow = new DialogUtil().getPopupWindow(activity, viewPopup, 1);
	}

	/**
	 * 显示编辑框
	 *
	 * @param view
	 */
	public void showReplyEdit(View view) {
		// Anchors the popup to a view with id lv_user looked up in the host activity, not in
		// rootView, and places it at the bottom right.
		popupWindow.showAtLocation(activity.findViewById(R.id.lv_user),
				Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	/**
	 * 取消编辑框
	 *
	 * @param view
	 */
	public void cancleReplyEdit(View view) {
		popupWindow.dismiss();
	}

	/**
	 * Picks the source for the first page. In own-sort mode with a stored blogUpdateTime: if
	 * timeInterval reports 20 or more, it asks the server when online and falls back to the cached
	 * posts of the sort; below 20, it uses the cache and asks the server only when the cache is
	 * empty. With no stored time it asks the server, and friend mode always asks the server with
	 * sortid "0". The result is posted as WHAT_DID_LOAD_DATA.
	 */
	private void loadData() {
        // Read on the calling thread before the worker starts, so the worker only sees the
        // captured final value.
        final String blogUpdateTime = sharedPHelper.getValue("blogUpdateTime");
		new Thread(new Runnable() {
			public void run() {
                List<BlogInfo> loadedBlogs = new ArrayList<BlogInfo>();
				if("".equals(friendName)) {
                    if (!(blogUpdateTime == null || "".equals(blogUpdateTime))) {
						// Example: if timeInterval returns 25, the server branch runs; if it
						// returns 19, the cached posts are tried first.
						if(DateUtil.timeInterval(DateUtil.stringToDate(blogUpdateTime,"yyyy-MM-dd HH:mm:ss"),new Date(),2) >= 20){
							if(checkNetWork.isConnectToInternet()){
								// Differs from the other first-page requests here only in its
								// first argument, 20 instead of 1.
								loadedBlogs = clubsService.findAllBlog(activity, 20,loginUsername,"",sortid,20, "0", 1);
								// An empty server answer falls back to the stored posts of this
								// sort instead of leaving the list empty.
								if(loadedBlogs.size() == 0){
									loadedBlogs.addAll(blogInfoService.findAllBlogBySortId(sort.getSortid()));
								}
							}else{
								List<BlogInfo> tempList = blogInfoService.findAllBlogBySortId(sort.getSortid());
								if(tempList.size() > 0){
									loadedBlogs.addAll(tempList);
								}
							}
						}else{
							List<BlogInfo> tempList = blogInfoService.findAllBlogBySortId(sort.getSortid());
							if(tempList.size() > 0){
								loadedBlogs.addAll(tempList);
							}else{
								if (checkNetWork.isConnectToInternet()) {
									loadedBlogs = clubsService.findAllBlog(activity, 1,loginUsername,"",sortid,20, "0", 1);
								}else {
									// A Toast has to be shown from the main thread. loadedBlogs
									// stays empty here, so the handler keeps whatever list is
									// already shown.
									activity.runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}
                    } else {
                        loadedBlogs = clubsService.findAllBlog(activity, 1,loginUsername,"",sortid,20, "0", 1);
                    }
                }else {
                    // Friend mode ignores the cache and the stored time, and sends "0" as the sort
                    // id with the friend's name.
                    loadedBlogs = clubsService.findAllBlog(activity, 1,loginUsername,friendName,"0",20, "0", 1);
                }
                // Posted even when the list is empty, because the handler must call notifyDidLoad
                // to end the loading state.
                Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
                msg.obj = loadedBlogs;
                msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Reloads the newest page with the same last two arguments as the first load ("0", 1). When
	 * offline it posts an empty list at once; the handler keeps the current items and only ends
	 * the refresh.
	 */
	@Override
	public void onRefresh() {
		final List<BlogInfo> refreshList = new ArrayList<BlogInfo>();
		if(checkNetWork.isConnectToInternet()){
			new Thread(new Runnable() {
				public void run() {
					try {
						// Waits 1000 ms before the request. An interruption is only logged, and
						// the fetch still runs.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    // Both filters are passed every time: in own-sort mode friendName is empty,
                    // and in friend mode sortid is still "0".
                    List<BlogInfo> blogs = clubsService.findAllBlog(activity, 1,loginUsername,friendName,sortid,20, "0", 1);
                    refreshList.addAll(blogs);
                    Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
                    msg.obj = refreshList;
                    msg.sendToTarget();
				}
			}).start();
		}else {
			Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
			msg.obj = refreshList;
			msg.sendToTarget();
		}
	}

	/**
	 * Requests the page after the last loaded post by passing its zid with a final argument of 0
	 * instead of "0" and 1. With an empty list there is nothing to page from, so it skips the
	 * request and only ends the footer state.
	 */
	@Override
	public void onMore() {
		final BlogInfo blogInfo = blogList.isEmpty() ? null : blogList.get(blogList.size() - 1);
		// The last item is null only when blogList is empty, and that case alone takes the else
		// branch.
		if (!(blogInfo == null || "".equals(blogInfo))) {
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					List<BlogInfo> moreList = clubsService.findAllBlog(activity, 1,loginUsername, friendName,sortid,20, blogInfo.getZid(), 0);
					Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
					msg.obj = moreList;
					msg.sendToTarget();
				}
			}).start();
		} else {
			// Ends the fetch-more state even though no request was made; without this the footer
			// would stay in its loading state.
			allTopicAdapter.notifyDataSetChanged();
			mPullDownView.notifyDidMore();
		}
	}

	/**
	 * A ClickableSpan that passes clicks to the wrapped listener and draws its text blue without
	 * an underline.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {

		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The base method applies the default link style first; the two lines after it then
			// override the color and remove the underline.
			super.updateDrawState(ds);
			ds.setColor(Color.BLUE);
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Caches the child views of one row in the convertView tag, so a recycled row skips the
	 * findViewById lookups in getView.
	 */
	public static class ViewHolder {
		ImageView cb_head,praise_photo, del_blog, link_img;
		LinearLayout praise_name_lt;
		TextView cb_username;// 用户名
		TextView cb_pb_time;// 发表时间
		TextView model;
		TextView browse_line;
		LinearLayout get_more_content, click_replay,click_transmit, click_praise, reply,link_llt;
		TextView look_more;// 查看更多
		TextView blog_content, praise_num, reply_num, cb_report,
				cb_focus, praise_line,link_title;
		TextView praise_name_tv;
		ImageView along_pic;// 单张图片
		FriendsGridView mgv_pic;// 多张图
		TextView cityName;
	}

	/**
	 * 查看更多
	 *
	 * @ClassName: LookMore
	 */
	private class LookMore implements View.OnClickListener {

		private String subContent;
		private int position;

		/**
		 * subContent is the part of the post from index SHOWNUM onward, as cut in getView.
		 */
		public LookMore(int position, String subContent) {
			this.position = position;
			this.subContent = subContent;
		}

		@Override
		public void onClick(View v) {
			LinearLayout ll = (LinearLayout) v.getParent();
			TextView tv = (TextView) ll.getChildAt(0);
			TextView bts = (TextView) v;
			bts.setTextColor(Color.parseColor("#06538d"));
			String strTest = tv.getText().toString().trim();// 获取内容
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
	 * 举报
	 *
	 * @ClassName: ReportBlog
	 */
	private class ReportBlog implements View.OnClickListener {

		private String blogId;

		public ReportBlog(String blogId) {
			this.blogId = blogId;
		}

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(getActivity()).setTitle("提示")
					.setMessage("是否举报该条博文？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (checkNetWork.isConnectToInternet()) {
								new Thread() {
									public void run() {
										super.run();
										String result = clubsService.report(blogId);
										Message msg = new Message();
										msg.what = WHAT_DEL;
										msg.obj = result;
										mUIHandler.sendMessage(msg);
									}
								}.start();
							} else {
								Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}).create().show();

		}
	}

	/**
	 * 删除回复
	 *
	 * @ClassName: DelReplay
	 */
	private class DelReplay implements View.OnClickListener {

		private LinearLayout reply_ll;
		private Replay replay;
		private BlogInfo blogInfo;
		private TextView praise_line;

		/**
		 * The builder is created once per listener. onClick sets the title, message and both
		 * buttons again before every show.
		 */
		public DelReplay(LinearLayout reply_ll, Replay replay,
				BlogInfo blogInfo, TextView praise_line) {
			this.reply_ll = reply_ll;
			this.replay = replay;
			this.blogInfo = blogInfo;
			this.praise_line = praise_line;
			builder = new AlertDialog.Builder(activity);
		}

		private AlertDialog.Builder builder;

		@Override
		public void onClick(final View view) {

			builder.setMessage("是否删除?");
			builder.setCancelable(false);
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Network is checked on the worker thread. A "true" result deletes the
							// reply locally and then updates views on the main thread. Any other
							// flag, or the network text, is posted as WHAT_DEL so mUIHandler can
							// toast it.
							new Thread() {
								public void run() {
									super.run();
									if (checkNetWork.isConnectToInternet()) {
										String flag = clubsService.delReply(replay
												.getZid());
										if ("true".equals(flag)) {
											// Deleted locally before the count below is taken, so
											// the count already excludes this reply. When it
											// reaches 0, the reply block and praise_line are
											// hidden.
											replyService.delByReplyId(replay
													.getZid());
											activity.runOnUiThread(new Runnable() {
												public void run() {
													if (replyService
															.findReply(
																	blogInfo.getZid())
															.size() == 0) {
														reply_ll.setVisibility(View.GONE);
														praise_line
																.setVisibility(View.GONE);
													}
													// view is the clicked reply TextView, which is a
													// child of reply_ll.
													reply_ll.removeView(view);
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
										msg.obj = "网络异常！";
										mUIHandler.sendMessage(msg);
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

	/**
	 * 回复评论
	 *
	 * @ClassName: ReplyDiscuss
	 */
	private class ReplyDiscuss implements View.OnClickListener {
		private Replay replay;
		private BlogInfo blogInfo;
		private LinearLayout reply_lt;
		TextView reply_num;
		private TextView praise_line;

		/**
		 * Answers an existing reply, not the blog itself. The server call carries replay.getRid(),
		 * and the local copy stores the answered user, so getClickableSpan renders it as
		 * "name回复name".
		 */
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
			// The popup opens before the input is cleared and the listeners are re-bound, so the
			// send button always acts for this row.
			showReplyEdit(v);
			final EditText replyCon = (EditText) viewPopup
					.findViewById(R.id.reply_content);
			replyCon.setText("");
			replyCon.setText("");
			// A long press offers a single "粘贴" item that replaces the field with the text from
			// DialogUtil.pasteToResult. The method returns false, so the default long-press
			// handling still runs.
			replyCon.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(getActivity()).setTitle("提示")
							.setItems(new String[]
									{"粘贴"},
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											//获得系统剪贴板
											replyCon.setText(new DialogUtil().pasteToResult(activity));
										}
									}).show();
					return false;
				}
			});
			Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
			replyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(replyCon.getText().toString().trim())) {
						// Empty or blank input is rejected before the network check. The text is
						// captured on the main thread, before the worker starts.
						if (new CheckNetWork(activity).isConnectToInternet()) {
							final String replyContent = replyCon.getText().toString();
							new Thread() {
								public void run() {
									super.run();
									final HashMap<String, String> map = clubsService
											.replyDicuss(loginUsername,blogInfo.getZid(),
													replyContent, replay.getRid());
									// Only an answer map that contains "replyId" counts as
									// success. Otherwise nothing is added, and the popup is
									// already closed.
									if (map.containsKey("replyId")) {
										activity.runOnUiThread(new Runnable() {
											public void run() {
												Replay newReplay = new Replay();
												newReplay.setZid(map.get("replyId"));
												newReplay.setBkey(blogInfo.getZid());
												newReplay.setRusername(loginUsername);
												newReplay.setReplynr(replyContent);
												newReplay.setBrkey(replay.getRid());
												// The time is stored with a four-digit year, the
												// format loadData also uses for its stored time.
												newReplay.setAddtime(DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
												newReplay.setBrusername(replay.getRusername());
												replyService.saveReplay(newReplay);

												TextView rep = new TextView(activity);
												rep.setText(getClickableSpan(newReplay));
												rep.setPadding(0, 2, 0, 2);
												rep.setMovementMethod(LinkMovementMethod.getInstance());
												rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
												// newReplay's author was just set to loginUsername,
												// so this comparison always matches and the new row
												// gets DelReplay.
												if (newReplay.getRusername().toLowerCase().equals(loginUsername.toLowerCase())) {
													rep.setOnClickListener(new DelReplay(reply_lt, newReplay, blogInfo, praise_line));
												} else {
													rep.setOnClickListener(new ReplyDiscuss(replay,
															blogInfo, reply_lt, reply_num, praise_line));
												}
												reply_lt.addView(rep);
											}
										});
									}
								}
							}.start();
							// Closes the popup right after the thread starts, without waiting for
							// the server.
							cancleReplyEdit(v);
						} else {
							Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "回复内容不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * 评论
	 *
	 * @ClassName: ClickReplay
	 */
	private class ClickReplay implements View.OnClickListener {
		private String bkey = null;
		private BlogInfo blogInfo;
		private LinearLayout reply_lt;
		private TextView reply_num;
		private TextView praise_line;

		/**
		 * Posts a top-level comment on the blog with pubDicuss. On success it shows the reply
		 * block, saves the comment locally and appends it as a clickable row.
		 */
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
			replyCon.setText("");
			replyCon.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(getActivity()).setTitle("提示")
							.setItems(new String[]
									{"粘贴"},
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											//获得系统剪贴板
											replyCon.setText(new DialogUtil().pasteToResult(activity));
										}
									}).show();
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
								public void run() {
									super.run();
									final HashMap<String, String> map = clubsService
											.pubDicuss(loginUsername,blogInfo.getZid(),
													replyContent);
									if (map.containsKey("replyId")) {
										activity.runOnUiThread(new Runnable() {
											public void run() {
												// praise_line is shown only if the blog already has
												// praise names, meaning praiseuid is not null,
												// "null" or empty.
												if (!(blogInfo.getPraiseuid() == null
														|| "null".equals(blogInfo.getPraiseuid()) || "".equals(blogInfo.getPraiseuid()))) {
													praise_line.setVisibility(View.VISIBLE);
												}
												reply_lt.setVisibility(View.VISIBLE);
												Replay replay = new Replay();
												replay.setZid(map.get("replyId"));
												replay.setBkey(blogInfo.getZid());
												// Stored with a two-digit year, unlike the
												// four-digit year used in ReplyDiscuss.
												replay.setAddtime(DateUtil.dateToString(new Date(), "yy-MM-dd HH:mm:ss"));
												replay.setRusername(loginUsername);
												replay.setReplynr(replyContent);
												replyService.saveReplay(replay);
												TextView rep = new TextView(activity);
												rep.setPadding(0, 2, 0, 2);
												rep.setText(getClickableSpan(replay));
												rep.setMovementMethod(LinkMovementMethod.getInstance());
												rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
												// Case-sensitive comparison. The author was just set
												// to loginUsername, so this branch always attaches
												// DelReplay.
												if (replay.getRusername().equals(loginUsername)) {
													rep.setOnClickListener(new DelReplay(reply_lt, replay, blogInfo, praise_line));
												} else {
													rep.setOnClickListener(new ReplyDiscuss(replay,blogInfo, reply_lt, reply_num, praise_line));
												}
												reply_lt.addView(rep);
											}
										});
									}
								}
							}.start();
							cancleReplyEdit(v);
						} else {
							Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private class AddFocus implements View.OnClickListener{

		private String username;
		private String blogUsername;
		private String fuid;
        private TextView cb_focus;

		/**
		 * username is the follower and blogUsername the post's author. fuid is the author's uid as
		 * text and is parsed to an int when the follow runs.
		 */
		public AddFocus(TextView cb_focus,final String username,final String blogUsername,final String fuid){
			this.username = username;
			this.blogUsername = blogUsername;
			this.fuid = fuid;
            this.cb_focus = cb_focus;
		}
		@Override
		public void onClick(View v) {
			// In this dialog the button labelled "确定" is the negative button and runs the follow,
			// and "取消" is the positive button and only dismisses.
			if (checkNetWork.isConnectToInternet()) {
				new AlertDialog.Builder(getActivity()).setTitle("提示")
						.setMessage("是否关注")
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new Thread() {
									public void run() {
										super.run();
										// Integer.parseInt throws NumberFormatException on the
										// worker thread if fuid is not numeric.
										final boolean flag = clubsService
												.addFriend(activity,username,blogUsername, Integer.parseInt(fuid),
                                                        mUIHandler);
										activity.runOnUiThread(new Runnable() {
											public void run() {
												// On success the label changes to "已关注" and stops
												// taking clicks; getView also decides this state
												// from the local friend store.
												if(flag){
                                                    cb_focus.setText("已关注");
                                                    cb_focus.setClickable(false);
												}else {
													Toast.makeText(activity,"关注失败", Toast.LENGTH_SHORT).show();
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
	 * 点赞
	 *
	 * @ClassName: ClickPraise
	 */
	private class ClickPraise implements View.OnClickListener {

		final TextView praise_num;
		final BlogInfo blogInfo;
		final TextView praise_name_tv, praise_line;
		final ImageView praise_photo;
		final LinearLayout praise_name_lt;

		/**
		 * Keeps references to one row's praise views, so the toggle result can be drawn in place
		 * without rebinding the row.
		 */
		public ClickPraise(LinearLayout praise_name_lt, TextView praise_line,
				TextView praise_name_tv,TextView praise_num, BlogInfo blogInfo,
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
			String praiseNames = blogInfo.getPraiseuid();
			if (new CheckNetWork(activity).isConnectToInternet()) {
				new Thread() {
					public void run() {
						super.run();
						// The server receives the login name in lowercase.
						final String prasieResult = clubsService.praise(loginUsername.toLowerCase(), blogInfo.getZid());
						activity.runOnUiThread(new Runnable() {
							public void run() {
                                if ("add".equals(prasieResult)) {
                                    String addPraise;
                                    if (!(blogInfo.getPraiseuid() == null || "".equals(blogInfo.getPraiseuid()))) {
                                        addPraise = blogInfo.getPraiseuid() + ",[" + loginUsername + "]";
                                    } else {
                                        addPraise = "[" + loginUsername + "]";
                                    }
                                    //点赞成功
                                    praise_photo.setImageResource(R.drawable.cb_pass_praise);
                                    praise_num.setText("已赞");
                                    // The same rule as getView: praise_line is visible only when
                                    // the blog also has stored replies.
                                    if (replyService.findReply(blogInfo.getZid()).size() > 0) {
                                        praise_line.setVisibility(View.VISIBLE);
                                    }
                                    praise_name_lt.setVisibility(View.VISIBLE);
                                    String[] praiseArr = addPraise.split(",");
                                    String praiseStr = StringUtil.arrayToStr(praiseArr);
                                    praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(addPraise.split(",")),
                                            BitmapUtil.getImageGetterInstance(activity), null));
                                    blogInfo.setPraiseuid(addPraise);
                                    // The local store gets a lowercased copy, while blogInfo keeps
                                    // the original case.
                                    blogInfoService.updateByid(blogInfo.getZid(), addPraise.toLowerCase());
                                } else if ("cancel".equals(prasieResult)) {
                                    // Lowercased before splitting, so the entry passed to
                                    // StringUtil.delTem is lowercased to match.
                                    String[] canclePraise = blogInfo.getPraiseuid().toLowerCase().split(",");
                                    // A single entry is treated as the user's own praise: the list
                                    // becomes "", and the names row and praise_line are hidden.
                                    if (canclePraise.length == 1) {
                                        blogInfo.setPraiseuid("");
                                        praise_name_lt.setVisibility(View.GONE);
                                        praise_line.setVisibility(View.GONE);
                                        blogInfoService.updateByid(blogInfo.getZid(), "");
                                    } else {
                                        //取消点赞成功
                                        praise_name_lt.setVisibility(View.VISIBLE);
                                        String[] arr = StringUtil.delTem(canclePraise, ("[" + loginUsername + "]").toLowerCase());
                                        praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(arr), BitmapUtil.getImageGetterInstance(activity), null));
                                        blogInfo.setPraiseuid(StringUtil.arrayToStr(arr));
                                        blogInfoService.updateByid(blogInfo.getZid(), StringUtil.arrayToStr(arr));
                                    }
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
				Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 回复文字：用户名及被回复的用户名着色
	 */
	private SpannableString getClickableSpan(Replay replay) {
		String username;
		String neirong = ": " + replay.getReplynr();
		if(replay.getBrusername() != null && !"".equals(replay.getBrusername())){
			username = replay.getRusername() +"回复"+replay.getBrusername();
		}else {
			username = replay.getRusername();
		}

		SpannableString spanableInfo = new SpannableString(username + neirong);
		spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")), 0, replay.getRusername().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(replay.getBrusername() != null && !"".equals(replay.getBrusername())){
			spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")), username.length() - replay.getBrusername().length(),
					username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanableInfo;
	}

    private class ShowLinkUrl implements View.OnClickListener{

        private String url;
        private String title;

        /**
         * Opens ShowLinkUrlActivity with the link and its title as the "url" and "title" extras.
         */
        public ShowLinkUrl(String url,String title){
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),ShowLinkUrlActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("title",title);
            startActivity(intent);
        }
    }

	private class LookOnePic implements View.OnClickListener{

		private String[] url;

		/**
		 * getView passes a one-element array. The whole array is sent as the "url" extra.
		 */
		public LookOnePic(String[] url){
			this.url = url;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity,ShowOnePicActivity.class);
			intent.putExtra("url",url);
			activity.startActivity(intent);
		}
	}

	private class LookGridPic implements AdapterView.OnItemClickListener{

		private String[] picArr;

		public LookGridPic(String[] arr){
			picArr = arr;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            String s = picArr[i];
			Intent intent = new Intent(activity,ShowOnePicActivity.class);
			intent.putExtra("url",picArr);
            intent.putExtra("position",i);
            startActivity(intent);
		}
	}

	/**
	 * 删除博客列表
	 *
	 * @ClassName: DelBlog
	 */
	private class DelBlog implements View.OnClickListener {

		private BlogInfo blogInfo;
		private int position;
		private AlertDialog.Builder builder;

		/**
		 * position is the row index when the row was bound. The delete removes that index from
		 * blogList.
		 */
		public DelBlog(int posttion, BlogInfo blogInfo) {
			this.position = posttion;
			this.blogInfo = blogInfo;
			builder = new AlertDialog.Builder(activity);
		}

		@Override
		public void onClick(View v) {
			builder.setMessage("是否删除?")
					.setTitle("提示").setCancelable(false);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							new Thread() {
								public void run() {
									super.run();
									String flag = clubsService.delBlog(blogInfo.getZid());
									// Only a "true" answer deletes anything. The list row goes
									// first, then the stored content by bkey and the replies and
									// blog by zid. Any other answer is shown through WHAT_DEL.
									if ("true".equals(flag)) {
										activity.runOnUiThread(new Runnable() {
											public void run() {
												blogList.remove(position);
												allTopicAdapter.notifyDataSetChanged();
												blogContentService.delByBlogId(blogInfo.getBkey());
												replyService.delByBlogId(blogInfo.getZid());
												blogInfoService.delByBlogId(blogInfo.getZid());
											}
										});
									} else {
										Message mesg = new Message();
										mesg.obj = flag;
										mesg.what = WHAT_DEL;
										mUIHandler.sendMessage(mesg);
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

	/**
	 * Created without an explicit Looper, so it uses the looper of the thread that builds the
	 * fragment. Background threads post here instead of touching blogList or views themselves.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
            String str;
			switch (msg.what) {
				case WHAT_DID_LOAD_DATA:
					List<BlogInfo> loadedBlogs = (List<BlogInfo>) msg.obj;
					// An empty or null result leaves the current list. Setting the adapter again
					// makes the list query it afresh.
					if (msg.obj != null) {
						if (!loadedBlogs.isEmpty()) {
							blogList.clear();
							blogList.addAll(loadedBlogs);
							allTopicListView.setAdapter(allTopicAdapter);
						}
					}
					mPullDownView.notifyDidLoad();
					break;
				case WHAT_DID_REFRESH:
					List<BlogInfo> refreshList = (List<BlogInfo>) msg.obj;
					// An empty refresh, whether offline or with no results, keeps the old items; a
					// non-empty one replaces them entirely.
					if (!refreshList.isEmpty()) {
						blogList.clear();
						blogList.addAll(refreshList);
					}
					allTopicAdapter.notifyDataSetChanged();
					mPullDownView.notifyDidRefresh();
					break;
				case WHAT_DID_MORE:
					List<BlogInfo> moreList = (List<BlogInfo>) msg.obj;
					// Later pages are appended, so the order is first page, then each page from
					// onMore.
					if (!moreList.isEmpty()) {
						blogList.addAll(moreList);
					}
					allTopicAdapter.notifyDataSetChanged();
					mPullDownView.notifyDidMore();
					break;
				case WHAT_DEL:
					// WHAT_DEL carries a ready-to-show String, either from the server or a network
					// message, from the report and delete paths.
					str = (String) msg.obj;
					Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Turns each BlogInfo in blogList into a row. Content, replies and follow state come from the
	 * local services at bind time, and every control gets a listener holding that row's data.
	 */
	private class AllTopicAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public AllTopicAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);

		}

		public int getCount() {
			// Returns 0 when blogList is null; otherwise returns its size.
			return (blogList != null && !"".equals(blogList)) ? blogList.size() : 0;
		}

		/**
		 * getItem and getItemId return placeholders. Row listeners capture their BlogInfo directly
		 * instead of looking it up by position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.cb_clubs_items,
						null);
				holder.cb_head = (ImageView) convertView.findViewById(R.id.cb_head);
				holder.cb_username = (TextView) convertView.findViewById(R.id.cb_username);
				holder.cb_pb_time = (TextView) convertView.findViewById(R.id.cb_public_time);
				holder.model = (TextView) convertView.findViewById(R.id.model);
				holder.browse_line = (TextView) convertView.findViewById(R.id.browse_line);
				holder.del_blog = (ImageView) convertView.findViewById(R.id.del_blog);
				holder.cb_report = (TextView) convertView.findViewById(R.id.cb_report);
				holder.cb_focus = (TextView) convertView.findViewById(R.id.cb_focus);
				holder.click_praise = (LinearLayout) convertView.findViewById(R.id.click_praise);
				holder.praise_name_lt = (LinearLayout) convertView.findViewById(R.id.praise_name_lt);
				holder.praise_name_tv = (TextView) convertView.findViewById(R.id.praise_name_tv);
				holder.praise_photo = (ImageView) convertView.findViewById(R.id.praise_photo);
				holder.praise_line = (TextView) convertView.findViewById(R.id.praise_line);
				holder.click_transmit = (LinearLayout) convertView.findViewById(R.id.transmit);
				// The forward control is hidden when the row is first inflated and never shown
				// again in this fragment.
				holder.click_transmit.setVisibility(View.GONE);
				holder.praise_num = (TextView) convertView.findViewById(R.id.praise_num);
				holder.click_replay = (LinearLayout) convertView.findViewById(R.id.click_replay);
				holder.reply_num = (TextView) convertView.findViewById(R.id.replay_num);
				holder.get_more_content = (LinearLayout) convertView.findViewById(R.id.get_more_content);
				holder.blog_content = (TextView) convertView.findViewById(R.id.blog_content);
				holder.look_more = (TextView) convertView.findViewById(R.id.look_more);
				holder.reply = (LinearLayout) convertView.findViewById(R.id.replay);
				holder.along_pic = (ImageView) convertView.findViewById(R.id.alone_pic);
				holder.mgv_pic = (FriendsGridView) convertView.findViewById(R.id.gv_pic);
                holder.link_llt = (LinearLayout)convertView.findViewById(R.id.link_llt);
                holder.link_title = (TextView)convertView.findViewById(R.id.link_title);
                holder.link_img = (ImageView)convertView.findViewById(R.id.link_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row still holds the previous blog's reply views, so they are removed
			// before this blog's replies are added.
			holder.reply.removeAllViews();
			final BlogInfo blogInfo = blogList.get(position);
			// Content is looked up by bkey. A missing record is replaced by an empty BlogContent,
			// so the getter checks below see null or default values.
			BlogContent blogContent = blogContentService.findAllBlog(blogInfo.getBkey());
			if (blogContent == null || "".equals(blogContent)) {
				blogContent = new BlogContent();
			}
			// Author check ignoring case. Own posts show the delete icon and hide the follow label
			// with INVISIBLE, which keeps its space.
			if (blogInfo.getUsername().toLowerCase().equals(loginUsername.toLowerCase())) {
				holder.del_blog.setVisibility(View.VISIBLE);
                holder.cb_focus.setVisibility(View.INVISIBLE);
			} else {
                holder.cb_focus.setVisibility(View.VISIBLE);
				holder.del_blog.setVisibility(View.GONE);
			}
			holder.del_blog.setOnClickListener(new DelBlog(position, blogInfo));
			holder.cb_username.setText(blogInfo.getUsername());
			holder.cb_pb_time.setText(ContantMethod.getReplyTime(blogInfo.getAddtime()));
			if (!"".equals(blogInfo.getPhoto()) && blogInfo.getPhoto() != null
					&& !"null".equals(blogInfo.getPhoto())) {
				BitmapUtil.getImage(activity,blogInfo.getPhoto(),holder.cb_head);
			} else {
				holder.cb_head.setImageResource(R.drawable.head);
			}
			if (blogContent.getModel() != null && !"".equals(blogContent.getModel()) && !"null".equals(blogContent.getModel())) {
				holder.model.setText(blogContent.getModel());
			}
			holder.cb_report.setOnClickListener(new ReportBlog(blogInfo.getZid()));
			// Follow state comes from the local friend store by uid. Setting a click listener
			// makes the label clickable again, undoing setClickable(false) left by a recycled
			// "已关注" row.
			if (friendService.findFriendById(blogInfo.getUid())) {
				holder.cb_focus.setText("已关注");
                holder.cb_focus.setClickable(false);
			} else {
				holder.cb_focus.setText("关注");
                holder.cb_focus.setOnClickListener(new AddFocus(holder.cb_focus,loginUsername,
                        blogInfo.getUsername(), blogInfo.getUid()));
			}
            // The link block is hidden by default and shown only when newsUrl is non-empty.
            // newsDescription is loaded as the link image URL, falling back to the cb_link
            // drawable.
            holder.link_llt.setVisibility(View.GONE);
			String blogNeiRong = blogContent.getNeirong();
            if ("".equals(blogContent.getNewsUrl()) || TextUtils.isEmpty(blogContent.getNewsUrl())) {
                holder.link_llt.setVisibility(View.GONE);
            } else {
                holder.link_llt.setVisibility(View.VISIBLE);
                holder.link_title.setText(blogContent.getNewsTitle());
                holder.link_llt.setOnClickListener(new ShowLinkUrl(blogContent.getNewsUrl(),blogContent.getNewsTitle()));
                if ("".equals(blogContent.getNewsDescription()) || TextUtils.isEmpty(blogContent.getNewsDescription())){
                    holder.link_img.setImageResource(R.drawable.cb_link);
                } else {
                    BitmapUtil.getImage(getActivity(),blogContent.getNewsDescription(),holder.link_img);
                }
            }
			// Posts over SHOWNUM characters show the full text if this view's look_more label
			// reads "收起", and otherwise the first SHOWNUM characters; LookMore gets the text from
			// index SHOWNUM onward. Example: 150 characters show 110, and LookMore holds the last
			// 40. Shorter posts show in full and hide the label.
			if (!TextUtils.isEmpty(blogNeiRong)) {
				if (blogContent.getNeirong().length() > SHOWNUM) {
					holder.blog_content.setVisibility(View.VISIBLE);
					holder.look_more.setVisibility(View.VISIBLE);
					if (holder.look_more.getText().toString().equals("收起")) {
						holder.blog_content.setText(blogNeiRong);
						holder.look_more.setOnClickListener(new LookMore(position, blogNeiRong.substring(SHOWNUM)));
					} else {
						holder.blog_content.setText(blogContent.getNeirong().substring(0, SHOWNUM));// 默认显示字符数
						holder.look_more.setOnClickListener(new LookMore(position, blogNeiRong.substring(SHOWNUM)));
					}
				} else {
					holder.blog_content.setVisibility(View.VISIBLE);
					holder.look_more.setVisibility(View.GONE);
					holder.blog_content.setText(blogNeiRong);
					holder.blog_content.setTextIsSelectable(true);
				}
			} else {
				holder.blog_content.setVisibility(View.GONE);
				holder.look_more.setVisibility(View.GONE);
			}
			// imageUrl is a comma-separated list. One entry shows a single image with LookOnePic,
			// and several fill the grid through PicAdapter with LookGridPic. Example:
			// "a.jpg,b.jpg" gives a two-cell grid.
			if ("".equals(blogContent.getImageUrl()) || blogContent.getImageUrl() == null) {
				holder.along_pic.setImageResource(R.drawable.head);
				holder.along_pic.setVisibility(View.GONE);
				holder.mgv_pic.setVisibility(View.GONE);
			} else {
				String imgStr = blogContent.getImageUrl();
				String[] imgArr = imgStr.split(",");
				if (imgArr.length == 1) {
					holder.mgv_pic.setVisibility(View.GONE);
					holder.along_pic.setVisibility(View.VISIBLE);
					BitmapUtil.getImage(activity,imgArr[0],holder.along_pic);
					holder.along_pic.setOnClickListener(new LookOnePic(imgArr));
				} else {
					holder.mgv_pic.setVisibility(View.VISIBLE);
					holder.along_pic.setVisibility(View.GONE);
					PicAdapter picAdapter = new PicAdapter(activity, imgArr);
					holder.mgv_pic.setAdapter(picAdapter);
					holder.mgv_pic.setOnItemClickListener(new LookGridPic(imgArr));
				}
			}
			// Replies come from the local store by the blog's zid. Each becomes a clickable
			// TextView: the user's own replies, matched with a case-sensitive comparison, get
			// DelReplay, and others get ReplyDiscuss.
			final List<Replay> replyList = replyService.findReply(blogInfo
					.getZid());
			if (replyList.size() > 0) {
				if (!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid())) {
					holder.praise_line.setVisibility(View.VISIBLE);
				} else {
					holder.praise_line.setVisibility(View.GONE);
				}
				holder.reply.setVisibility(View.VISIBLE);
				for (int i = 0; i < replyList.size(); i++) {
					final Replay replay = replyList.get(i);
					TextView reply_tv = new TextView(activity);
					reply_tv.setPadding(0, 2, 0, 2);
					reply_tv.setBackgroundResource(R.drawable.reply_discuss_press_screen);
					reply_tv.setText(getClickableSpan(replay));
					reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
					if (replay.getRusername().equals(loginUsername)) {
						reply_tv.setOnClickListener(new DelReplay(holder.reply,
								replay, blogInfo, holder.praise_line));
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
			holder.click_replay.setBackgroundResource(R.drawable.praise_press_screen);
			holder.click_replay.setOnClickListener(new ClickReplay(blogInfo,
					holder.reply, holder.reply_num, holder.praise_line));
			// The praise state counts as active when the lowercased list contains "[login]" in
			// lowercase. The names row is shown whenever the list is non-empty and not "null", and
			// praise_line only when replies also exist.
			if (blogInfo.getPraiseuid() != null && !"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid())) {
				if (replyList.size() > 0) {
					holder.praise_line.setVisibility(View.VISIBLE);
				} else {
					holder.praise_line.setVisibility(View.GONE);
				}
				holder.praise_name_lt.setVisibility(View.VISIBLE);
				String[] tempPraiseNum = blogInfo.getPraiseuid().split(",");
				if(blogInfo.getPraiseuid().toLowerCase().contains(("[" + loginUsername + "]").toLowerCase())){
					holder.praise_photo.setImageResource(R.drawable.cb_pass_praise);
					holder.praise_num.setText("已赞");
				}else {
                    holder.praise_num.setText("赞");
					holder.praise_photo.setImageResource(R.drawable.praise);
				}
                if (tempPraiseNum.length > 0) {
                    holder.praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(tempPraiseNum),
                            BitmapUtil.getImageGetterInstance(activity), null));
                }
			} else {
				holder.praise_photo.setImageResource(R.drawable.praise);
				holder.praise_name_lt.setVisibility(View.GONE);
				holder.praise_num.setText("赞");
			}

            holder.click_praise.setBackgroundResource(R.drawable.praise_press_screen);
			// ClickPraise toggles the row's praise_line view.
			holder.click_praise.setOnClickListener(new ClickPraise(
					holder.praise_name_lt, holder.praise_line,
					holder.praise_name_tv, holder.praise_num, blogInfo,
					holder.praise_photo));
			return convertView;
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blackBut:
                getFragmentManager().popBackStack();
                break;
            case R.id.addBut:
                FragmentRedirect fragmentRedirect = new FragmentRedirect(activity);
                fragmentRedirect.redirectPublicBlog();
                break;
        }
    }
}
