/*
 * Plays a video from a path passed in the launching intent through a Vitamio VideoView, with two
 * tabs below it that switch between a text introduction and a pull-to-refresh list of replies.
 * Reply rows come from a local ReplyService store keyed by the blog info's zid. Posting, deleting
 * and loading more go to ClubsService on background threads, which then update the store and the
 * list on the UI thread or through the handler. Buffering info events pause playback, show a
 * progress bar and rate labels, and resume playback when buffering ends.
 */
package com.velvilia.tran.clubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.ReplyService;
import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.entity.Replay;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.DialogUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VideoActivity extends Activity implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,XListView.IXListViewListener,Constants {
	/**
	 * Handler message codes: WHAT_DEL carries text shown as a toast, sent when a delete returns
	 * anything but "true" or when there is no network; WHAT_GET_DISCUSS carries "true" to reload
	 * replies after a load-more call.
	 */
	public static final int WHAT_DEL = 0;
	public static final int WHAT_GET_DISCUSS = 1;
	
	/**
	 * Static and shared by every instance; used only by onLoad to stamp the list's refresh time as
	 * month-day hour:minute.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	private VideoView mVideoView;
	private TextView downloadRateView, loadRateView;// 流量
	private ProgressBar pb;// 加载视频
	private String path;// 视频路径
	private MediaController controller; // 视频控制器
	private Animation animation;
	private DisplayMetrics dm; // 屏幕像素
	private View videoView;// 视频控制器
	private Uri uri;
	private ImageView video_cursor;
	private TextView intro_video; // 课程简介
	private TextView tv_intro, tv_discuss;
	private XListView xListView;// 评论列表
	private TextView write_discuss; // 写评论
	private String title;
	private int screenW = 0;
	private View viewPopup; // 评论弹出窗口
	/**
	 * Tab slot the cursor currently sits under: 0 for the introduction, 1 for the replies; it
	 * pairs with one, the per-slot step in pixels.
	 */
	private int current_index = 0;
	private int one;
	private String loginName;
	private LinearLayout intro_ll, discuss_ll;// 简介和评论的整体布局
	private PopupWindow popupWindow;
	private BlogInfo blogInfo; // 博客信息表
	private BlogContent blogContent; // 博客内容表
	private List<Replay> replayList;
	private MyAdapter myAdapter;
	private boolean pausedForBuffering = true; // the first buffering end starts playback
	private CheckNetWork checkNetWork;
	private ClubsService clubsService;
	
	private BlogContentService blogContentService;
	private ReplyService replyService;
	private UserService userService;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread; background threads send messages here instead of touching views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_DEL:// 删除回应回调消息
				String result = (String) msg.obj;
				Toast.makeText(VideoActivity.this, result, Toast.LENGTH_SHORT)
						.show();
				break;
			case WHAT_GET_DISCUSS:
				String flag = (String) msg.obj;
				if (flag.equals("true")) {
					replayList.clear();
					// Swaps in a fresh list read from the store; the adapter reads the replayList
					// field on every call, so the notify below shows the new list.
					replayList = replyService.findReply(blogInfo.getZid());
					myAdapter.notifyDataSetChanged();
				}
				// Runs whether or not the flag is "true", so the list's refresh and load-more
				// indicators always stop.
				onLoad();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView. If the Vitamio check fails, onCreate
		// returns before the layout and init, so every view field stays null.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.activity_video);
		init();

	}

	/**
	 * Order matters here: dm is filled before initCursor reads its width, and videoView is found
	 * before setVideoHeight sizes it. The intent must carry a "videoPath" string and a "blogInfo"
	 * extra.
	 */
	private void init() {
		checkNetWork = new CheckNetWork(VideoActivity.this);
		blogContentService = new BlogContentService(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 评论数据
		replyService = new ReplyService(this);
		userService = new UserService(this);
		clubsService = new ClubsService(this);
		// Needs a current user; loginName signs new replies and decides which replies the user may
		// delete.
		loginName = userService.getUser().getUsername();
		xListView = (XListView) findViewById(R.id.video_dicuss);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		replayList = new ArrayList<Replay>();// 存放所有评论
		myAdapter = new MyAdapter();
		tv_intro = (TextView) findViewById(R.id.tv_video_intro);
		tv_discuss = (TextView) findViewById(R.id.tv_video_discuss);
		video_cursor = (ImageView) findViewById(R.id.video_cursor);
		write_discuss = (TextView) findViewById(R.id.write_discuss);
		intro_video = (TextView) findViewById(R.id.intro_video);

		viewPopup = LayoutInflater.from(this).inflate(
				R.layout.cb_replay_item, null);
		// The reply popup is built once and reused; WriteDiscuss clears its text and rebinds its
		// listeners on each open.
		popupWindow = new DialogUtil().getPopupWindow(this, viewPopup,
				1);
		write_discuss.setOnClickListener(new WriteDiscuss());
		// 初始化游标布局，导航事件等
		initCursor();
		xListView.setAdapter(myAdapter);
		xListView.setOnItemClickListener(new DelReply());
		// 播放视频
		mVideoView = (VideoView) findViewById(R.id.buffer);
		videoView = findViewById(R.id.videoView);

		Bundle bundle = getIntent().getExtras();
		path = bundle.getString("videoPath");
		blogInfo = (BlogInfo) bundle.get("blogInfo");
		blogContent = blogContentService
				.findAllBlog(blogInfo.getBkey());
		title = blogContent.getNewsTitle();
		// Null or empty titles become "", and longer ones are cut to their first 10 characters for
		// the controller's file name; a 14-character title keeps characters 0 to 9.
		if (blogContent.getNewsTitle()==null || "".equals(title)) {
			title = "";
		} else {
			if (title.length() > 10) {
				title = title.substring(0, 10);
			} 
		}

		intro_video.setText(blogContent.getNeirong());
		// The list starts empty and is replaced here before the first layout pass, so the first
		// draw shows the stored replies.
		replayList = replyService.findReply(blogInfo.getZid());
		setVideoHeight();

		pb = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);

		// With an empty path a toast is shown and setup stops before the controller and listeners
		// exist, while the introduction and replies stay usable.
		if ("".equals(path)) {
			// Tell the user to provide a media file URL.
			Toast.makeText(
					VideoActivity.this,
					"Please edit VideoBuffer Activity, and set path"
							+ " variable to your media file URL/path",
					Toast.LENGTH_LONG).show();
			return;
		}

		// Create a new media controller
		controller = new MediaController(this, true, videoView);
		// The controller starts hidden and is anchored to the videoView container.
		controller.setVisibility(View.GONE);
		controller.setFileName(title);
		uri = Uri.parse(path);
		mVideoView.setMediaController(controller);
		mVideoView.setVideoURI(uri);
		mVideoView.requestFocus();

		// Listen for information and buffering events
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		// Play at normal speed once prepared
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
			
		});
	}

	/***
	 * 初始化游标布局,导航事件处理等
	 */
	private void initCursor() {
		// The cursor is half the screen wide and 6 px tall, and one is the distance between tab
		// slots. A 1080 px wide screen gives a 540 x 6 cursor and a 540 px step.
		screenW = dm.widthPixels;
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				screenW / 2, 6);
		video_cursor.setLayoutParams(params);
		one = screenW / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(screenW / 2, 0);
		video_cursor.setImageMatrix(matrix);

		intro_ll = (LinearLayout) findViewById(R.id.video_intro_ll);
		discuss_ll = (LinearLayout) findViewById(R.id.video_dicuss_ll);

		// The introduction tab starts selected: green text, with the reply layout hidden.
		tv_intro.setTextColor(getResources().getColor(R.color.green));
		discuss_ll.setVisibility(View.GONE);

		tv_intro.setOnClickListener(new MyOnClickListener(0));
		tv_discuss.setOnClickListener(new MyOnClickListener(1));

	}

	/***
	 * 显示评论弹出框
	 */
	public void showReplyEdit() {
		popupWindow.showAtLocation((View) findViewById(R.id.video_cursor),
				Gravity.RIGHT | Gravity.BOTTOM, 0, 0);

	}

	/***
	 * 消失评论弹出框
	 */
	public void cancleReplyEdit() {
		popupWindow.dismiss();
	}

	/**
	 * The branch is chosen by the clicked view's id, while index gives the target slot. The cursor
	 * slides from one * current_index to one * index, with fillAfter keeping it at the new
	 * position. At width 1080, moving from the introduction to the replies goes from 0 to 540;
	 * clicking the current tab gives equal ends and no move.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 1;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_video_intro:
				tv_intro.setTextColor(getResources().getColor(R.color.green));
				tv_discuss.setTextColor(getResources().getColor(R.color.gray));
				intro_ll.setVisibility(View.VISIBLE);
				discuss_ll.setVisibility(View.GONE);
				animation = new TranslateAnimation(one * current_index, one
						* index, 0, 0);
				animation.setFillAfter(true);
				// A 1 ms duration makes the slide effectively instant.
				animation.setDuration(1);
				video_cursor.startAnimation(animation);
				current_index = index;
				break;
			case R.id.tv_video_discuss:
				tv_discuss.setTextColor(getResources().getColor(R.color.green));
				tv_intro.setTextColor(getResources().getColor(R.color.gray));
				discuss_ll.setVisibility(View.VISIBLE);
				intro_ll.setVisibility(View.GONE);
				animation = new TranslateAnimation(one * current_index, one
						* index, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(1);
				video_cursor.startAnimation(animation);
				current_index = index;
				break;

			}

		}
	}

	/***
	 * 旋转屏幕时调用此方法
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs only when the activity handles the change itself instead of being recreated. The
		// height is reset first and then the video layout is applied again; mVideoView is null
		// when the Vitamio check ended onCreate early.
		setVideoHeight();
		if (mVideoView != null) {
			mVideoView.setVideoLayout(1, 0);
		}
		super.onConfigurationChanged(newConfig);
	}

	/***
	 * 播放视频监听
	 */
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		// BUFFERING_START acts only while playing, and sets the flag so that the matching
		// BUFFERING_END resumes playback. Both rate labels are blanked so old values don't flash.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pausedForBuffering = true;
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setText("");
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Playback starts at the first buffering end; later it resumes only if buffering paused it.
			if (pausedForBuffering) {
				pausedForBuffering = false;
				mVideoView.start();
			}
			// The indicators are hidden on every BUFFERING_END, even when playback was not paused.
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra is shown as a rate, so 120 gives "120kb/s  ".
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		// Every info code is reported as handled.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Shows the buffered percentage, so 45 gives "45%".
		loadRateView.setText(percent + "%");
	}

	public void setVideoHeight() {
		Configuration mConfiguration = this.getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// In landscape the container fills its parent. Layout params are changed in place rather
		// than replaced.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			videoView.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
		} else {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int heigh = dm.heightPixels;

			// Portrait height is two fifths of the screen height, divided before multiplying. For
			// example, 1920 gives 384 * 2 = 768, and 1001 gives 200 * 2 = 400. dm is re-read
			// here so the current metrics are used.
			videoView.getLayoutParams().height = (heigh / 5) * 2;
		}
	}

	/**
	 * Caches one row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class HolderView {
		private TextView content_discuss;
		private TextView date_discuss;
		private ImageView head_discuss;
		private TextView name_discuss;
	}

	/***
	 * 主界面课程介绍，评论适配器
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = LayoutInflater.from(VideoActivity.this);
		}

		@Override
		public int getCount() {
			// Returns the size of whichever list the field holds at call time, which is 0 when it
			// is empty.
			return replayList.size() > 0 ? replayList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified only by position; DelReply reads replayList directly and never
			// uses the item or id.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (null == convertView) {
				holderView = new HolderView();
				convertView = mInflater.inflate(
						R.layout.cb_video_dicuss_item, null);
				holderView.head_discuss = (ImageView) convertView
						.findViewById(R.id.head_discuss);
				holderView.name_discuss = (TextView) convertView
						.findViewById(R.id.name_discuss);
				holderView.date_discuss = (TextView) convertView
						.findViewById(R.id.date_discuss);
				holderView.content_discuss = (TextView) convertView
						.findViewById(R.id.content_discuss);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			Replay replay = replayList.get(position);

			holderView.name_discuss.setText(replay.getRusername());
			holderView.date_discuss.setText(replay.getAddtime());
			holderView.content_discuss.setText(replay.getReplynr());

			return convertView;
		}

	}

	/**
	 * 写评论事件
	 */
	private class WriteDiscuss implements View.OnClickListener {

		/**
		 * Each click shows the popup, clears the text and sets fresh listeners on the same views;
		 * setOnClickListener replaces the earlier one, so only the latest binding runs.
		 */
		@Override
		public void onClick(View v) {
			showReplyEdit();
			final EditText replyCon = (EditText) viewPopup
					.findViewById(R.id.reply_content);
			replyCon.setText("");
			replyCon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							VideoActivity.this);
					builder.setItems(new String[] { "粘贴" },
							new DialogInterface.OnClickListener() {
								// 实现DialogInterface.OnClickListener接口
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									DialogUtil dialogUtil =new DialogUtil();
									replyCon.setText(dialogUtil.pasteToResult(VideoActivity.this));
								}
							});
					builder.show();
					// Returning false leaves the long click unconsumed, so the EditText's own
					// long-click handling can still run after the paste dialog opens.
					return false;
				}
			});

			Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
			replyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Whitespace-only input is rejected, but the text that gets sent is the
					// untrimmed content.
					if (!TextUtils.isEmpty(replyCon.getText().toString().trim())) {
						// 发送评论
						if (checkNetWork.isConnectToInternet()) {
							final String replyContent = replyCon.getText()
									.toString();
								// The network post runs off the UI thread. Only a result
								// containing "replyId" builds a local Replay with the server's id
								// and the current time, saves it, rereads the list and sets the
								// adapter again so the list is rebuilt.
								new Thread() {
									public void run() {
										super.run();
										final HashMap<String, String> map = clubsService
												.pubDicuss(
														loginName,
														blogInfo.getZid(),
														replyContent);
										if (map.containsKey("replyId")) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Replay replay =new Replay();
													replay.setZid(map.get("replyId"));
													replay.setBkey(blogInfo.getZid());
													replay.setAddtime(DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
													replay.setRusername(loginName);
													replay.setReplynr(replyContent);
													replyService.saveReplay(replay);// 保存并刷新
													replayList = replyService.findReply(blogInfo.getZid());
													xListView.setAdapter(myAdapter);
												}
												
											});
									
										}
									}
								}.start();
							{
							
								// The popup is dismissed right after the thread starts, without
								// waiting for the post to finish.
								cancleReplyEdit();
							}
						} else {
							Toast.makeText(VideoActivity.this, "网络异常！",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(VideoActivity.this, "评论内容不能为空",
								Toast.LENGTH_SHORT).show();

					}

				}
			});
		}

	}
	/**
	 * One AlertDialog.Builder is created per listener and reused for each click. Only replies
	 * whose user name matches loginName, ignoring case, open the delete dialog; other rows do
	 * nothing.
	 */
	private class DelReply implements android.widget.AdapterView.OnItemClickListener {
		private AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
		private int posttion =0;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			posttion = position;
			// Adapter rows start at list position 1, so the reply shown at position p is
			// replayList entry p - 1. That same reply object is removed from the list after
			// deletion.
			final Replay replay =replayList.get(position-1);
			if (replay.getRusername().equalsIgnoreCase(loginName)) {
				builder.setMessage("是否删除?");
				builder.setCancelable(false);
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								 // The delete runs off the UI thread. The network state is checked
								 // on that thread. On "true" the reply is removed from the local
								 // store and then from the list on the UI thread; any other
								 // answer, or no network, goes to the handler as a WHAT_DEL toast.
								 new Thread(){
                                     public void run(){
                                    	 super.run();
                                    	 if(checkNetWork.isConnectToInternet()){
                                    		 final String flag = clubsService.delReply(replay.getZid());
                                    		 if ("true".equals(flag)) {
												replyService.delByReplyId(replay.getZid());
												runOnUiThread(new Runnable(){
													public void run(){
														// The reply read when the dialog opened is the one
														// removed from the list.
														replayList.remove(replay);
														myAdapter.notifyDataSetChanged();
													}
												});
											}else{
												Message msg =new Message();
												msg.what =WHAT_DEL;
												msg.obj = flag;
												handler.sendMessage(msg);
											}
                                    	 }else{
                                    		 Message msg =new Message();
     										msg.what =WHAT_DEL;
     										msg.obj = "网络异常！";
     										handler.sendMessage(msg);
                                    	 }
                                     }
                                 }.start();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();

			}
		}
		
	}
	/**
	 * Ends both the pull-down refresh and the load-more states, and stamps the current time on the
	 * list.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(""
				+ dateFormat.format(new Date(System.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The last reply's bkey and zid are the anchor for fetching more; "10" and "1" are passed
		// to getDiscussList as given. After the call returns, the thread posts WHAT_GET_DISCUSS
		// with "true" so the handler rereads replies from the local store.
		if (replayList.size() > 0) {
			final Replay replay =replayList.get(replayList.size()-1);
			if (checkNetWork.isConnectToInternet()) {
				  new Thread(){
						public void run() {
							super.run();
							 clubsService.getDiscussList(replay.getBkey(),"10",replay.getZid(),"1");
							 Message msg = new Message();
								msg.what =WHAT_GET_DISCUSS;
								msg.obj = "true";
								handler.sendMessage(msg);
						}
					}.start();
			} else {
				Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
				onLoad();
			}
		} else {
			// With no replies there is no anchor, so loading just ends.
			onLoad();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

}
