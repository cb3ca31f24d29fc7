/*
 * Shows one blog post passed in the launching Intent as the "blogInfo" extra: it reads the post's
 * text, pictures and replies from local services and builds the screen from them. It also wires
 * handlers for viewing pictures, liking, commenting, answering a reply and deleting your own
 * replies. Each network action runs clubsService on a new Thread. Results come back to the main
 * thread through runOnUiThread or mUIHandler, and the local store is updated only after the server
 * call succeeds. The handlers share the single blogInfo object, whose praiseuid string they
 * rewrite, and the reply LinearLayout, which holds one TextView per reply. ClickReplay and
 * ReplyDiscuss both use the one popup editor in viewPopup.
 */
package com.velvilia.tran.clubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.adapt.PicAdapter;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.FriendsGridView;
import com.velvilia.tran.clubs.service.ReplyService;
import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.entity.Replay;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.DialogUtil;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.image.BitmapUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShowOneBlogActivity extends Activity implements Constants{
	/**
	 * Post shown on this screen. ClickPraise changes its praiseuid in place, so later checks in
	 * other handlers see the updated like list.
	 */
	private BlogInfo blogInfo;
	private BlogContent blogContent;
	/**
	 * Loaded once in onCreate and used only to build the first list. Replies added or deleted
	 * later are re-queried from replyService instead.
	 */
	private List<Replay> replyList;
	private TextView username,pub_time,tv_content,tv_more,cb_focus,model,cb_report;
	private LinearLayout reply,click_replay, list_divider,praise_name_lt,click_praise;
	private FriendsGridView gridView_pic;

	//评论
	private PopupWindow popupWindow;
	/**
	 * Editor layout inflated once in init and wrapped by popupWindow. Every comment or reply
	 * handler looks up its EditText and send Button again and replaces their listeners.
	 */
	private View viewPopup;
	private ImageView head_pic,del_blog,alone_pic;
	private BlogInfoService blogInfoService;
	private DialogUtil dialogUtil;
	private CheckNetWork checkNetWork;
	private  ClubsService clubsService;
	private BlogContentService blogContentService;
	private ReplyService replyService;
	private ProgressDialog progressDialog;
	/**
	 * Name of the signed-in user. It is compared with reply authors and wrapped as "[name]" when
	 * matched against the praiseuid string.
	 */
	private String loginUsername;
	private TextView praise_num,praise_name_tv,praise_line,reply_num;
	private ImageView praise_photo;
	/**
	 * Message.what code used by DelReplay to send toast text to mUIHandler.
	 */
	private static final int WHAT_DEL = 3;
	private UserService userService;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cb_show_one_blog);
		// Extras are read before init, but blogInfo is only used after init has found the views
		// and built the services.
		Bundle bl = getIntent().getExtras();
		init();
		ContentValues values = new ContentValues();
		blogInfo= (BlogInfo)  bl.get("blogInfo");
		username.setText(blogInfo.getUsername());
		pub_time.setText(blogInfo.getAddtime());
		// Post body is looked up by the post's bkey, while replies are looked up by its zid.
		blogContent = blogContentService.findAllBlog(blogInfo.getBkey());
		replyList = replyService.findReply(blogInfo.getZid());
		String strModel = blogContent.getModel();
		if(strModel != null && !"".equals(strModel)){
			model.setText(blogContent.getModel());
		}else{
			model.setText("");
		}
		tv_content.setText(blogContent.getNeirong());
		
		
		//填充图片区
		if(!"".equals(blogContent.getImageUrl()) && blogContent.getImageUrl() != null ){
			String imgStr = blogContent.getImageUrl();
			String[] imgArr = imgStr.split(",");
			// With one URL, e.g. "a.jpg", the single ImageView shows it. With two or more, e.g.
			// "a.jpg,b.jpg", the grid adapter shows them all.
			if(imgArr.length == 1){
				gridView_pic.setVisibility(View.GONE);
				alone_pic.setVisibility(View.VISIBLE);
				BitmapUtil.getImage(this,imgArr[0],alone_pic);
				// The listener keeps the whole array so the picture viewer gets the same "url"
				// extra type in both layouts.
				alone_pic.setOnClickListener(new LookOnePic(imgArr));
			}else{
				gridView_pic.setVisibility(View.VISIBLE);
				alone_pic.setVisibility(View.GONE);
				PicAdapter picAdapter = new PicAdapter(this,imgArr);
				gridView_pic.setAdapter(picAdapter);
				gridView_pic.setOnItemClickListener(new LookGridPic(imgArr));
			}
		 }else{
			 // The placeholder image is set even though the view is hidden right after.
			 alone_pic.setImageResource(R.drawable.head);
			 alone_pic.setVisibility(View.GONE);
			 gridView_pic.setVisibility(View.GONE);
		 }
		//评论条数
		if(replyList.size() > 0){
			// The divider between likes and replies shows only when there are both replies and
			// likes. The block at the like list below applies the same rule again, so the two
			// agree.
			if(!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid()) ){
				praise_line.setVisibility(View.VISIBLE);
			}else{
				praise_line.setVisibility(View.GONE);
			}

			reply.setVisibility(View.VISIBLE);
			for(int i=0;i<replyList.size();i++){
				Replay replay = replyList.get(i);
				TextView reply_tv = new TextView(this);
				reply_tv.setTextColor(Color.BLACK);
				reply_tv.setPadding(0, 2, 0, 2);
				reply_tv.setBackgroundResource(R.drawable.reply_discuss_press_screen);
				reply_tv.setText(getClickableSpan(replay));
				// LinkMovementMethod is set on every reply line, matching the lines added later by
				// the comment handlers.
				reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
				// Your own replies get a delete handler. Other replies open the editor to answer
				// them. Stored names are lowercased, so case is ignored.
				if(replay.getRusername().equalsIgnoreCase(loginUsername)){
					reply_tv.setOnClickListener(new DelReplay(reply,replay,blogInfo,praise_line));
				}else{
					reply_tv.setOnClickListener(new ReplyDiscuss(replay,blogInfo,reply,reply_num,praise_line));
				}
				// The order of views in this layout matches replyList. DelReplay later removes the
				// clicked view directly rather than by index.
				reply.addView(reply_tv);
			}
		}else{
			praise_line.setVisibility(View.GONE);
			reply.setVisibility(View.GONE);
		}

		// praiseuid holds comma-separated bracketed names, for example "[u1],[u2]". An empty
		// string or the text "null" counts as no likes.
		if(!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid()) ){
			if(replyList.size() >0 ){
				praise_line.setVisibility(View.VISIBLE);
			}else{
				praise_line.setVisibility(View.GONE);
			}

			praise_name_lt.setVisibility(View.VISIBLE);
			String[] tempPraiseNum=blogInfo.getPraiseuid().split(",");
			// The check ignores case. With login "U2" it looks for "[u2]" in "[u1],[u2]", finds it
			// and shows the liked state.
			if(blogInfo.getPraiseuid().toLowerCase().contains(("["+loginUsername+"]").toLowerCase())){
				praise_photo.setImageResource(R.drawable.cb_pass_praise);
				praise_num.setText("已赞");
			}else{
				praise_num.setText("赞");
				praise_photo.setImageResource(R.drawable.praise);
			}

			if(tempPraiseNum.length>0){
				// StringUtil.matchCon turns the name array into HTML, and the image getter
				// resolves any img tags in it.
				praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(tempPraiseNum), BitmapUtil.getImageGetterInstance(this),null));
			}
		}else{
			praise_photo.setImageResource(R.drawable.praise);
			praise_name_lt.setVisibility(View.GONE);
			praise_num.setText("赞");
		}
		// 赞
		click_praise.setBackgroundResource(R.drawable.praise_press_screen);
		// The handler holds the same views and blogInfo object, so one tap updates what onCreate
		// just drew.
		click_praise.setOnClickListener(new ClickPraise(praise_name_lt,praise_line,praise_name_tv,praise_num,blogInfo,praise_photo));
		// 查看更多
		tv_more.setVisibility(View.GONE);
		cb_focus.setVisibility(View.GONE);
		//删帖
		del_blog.setVisibility(View.GONE);
		// 评论
		click_replay.setBackgroundResource(R.drawable.praise_press_screen);
		// New top-level comments are added to the same reply layout that was filled above.
		click_replay.setOnClickListener(new ClickReplay(blogInfo,reply,reply_num,praise_line));
	}
	/**
	 * Must run before onCreate reads any view field or service, because all of them are assigned
	 * here.
	 */
	private void init() {
		dialogUtil = new DialogUtil();
		checkNetWork = new CheckNetWork(this);
		viewPopup = LayoutInflater.from(this).inflate(
				R.layout.cb_replay_item, null);
		// The popup is built once and reused by every comment and reply click. showReplyEdit and
		// cancleReplyEdit only show and dismiss it.
		popupWindow = dialogUtil.getPopupWindow(this, viewPopup, 1);
		
		clubsService = new ClubsService(this);
		blogContentService = new BlogContentService(this);
		blogInfoService = new BlogInfoService(this);
		replyService = new ReplyService(this);
		userService = new UserService(this);

		// The signed-in name is read once, so all handlers compare against the value read at
		// creation.
		loginUsername = userService.getUser().getUsername();

		username = (TextView) findViewById(R.id.cb_username);
		head_pic = (ImageView) findViewById(R.id.cb_head);
		
		pub_time = (TextView) findViewById(R.id.cb_public_time);
		tv_content = (TextView) findViewById(R.id.blog_content);
		tv_more = (TextView) findViewById(R.id.look_more);
		del_blog = (ImageView) findViewById(R.id.del_blog);
		cb_focus = (TextView) findViewById(R.id.cb_focus);
		model = (TextView) findViewById(R.id.model);
		cb_report = (TextView) findViewById(R.id.cb_report);
		reply = (LinearLayout) findViewById(R.id.replay);
		click_replay = (LinearLayout) findViewById(R.id.click_replay);
		reply_num = (TextView) findViewById(R.id.replay_num);
		list_divider = (LinearLayout) findViewById(R.id.list_divider);
		// The divider stays invisible but is still laid out, and showReplyEdit uses it as the
		// anchor for placing the popup.
		list_divider.setVisibility(View.INVISIBLE);
		
		gridView_pic =(FriendsGridView) findViewById(R.id.gv_pic);
		alone_pic=(ImageView) findViewById(R.id.alone_pic);
		//赞
		click_praise = (LinearLayout) findViewById(R.id.click_praise);
		praise_name_lt = (LinearLayout) findViewById(R.id.praise_name_lt);
		praise_name_tv = (TextView) findViewById(R.id.praise_name_tv);
		praise_line = (TextView) findViewById(R.id.praise_line);
		praise_photo = (ImageView) findViewById(R.id.praise_photo);
		praise_num = (TextView) findViewById(R.id.praise_num);
		
	}

	/**
	 * 显示评论
	 * @param view
	 */

	public void showReplyEdit(View view) {
		// The popup is placed at the bottom right of the window that holds list_divider, with no
		// offset.
		popupWindow.showAtLocation((View) findViewById(R.id.list_divider),
				Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	/**
	 * 取消评论
	 * @param view
	 */

	public void cancleReplyEdit(View view) {
		popupWindow.dismiss();
	};

	/**
	 * Builds "author: text", or "author回复target: text" when the reply answers someone, and colors
	 * the names.
	 */
	private SpannableString getClickableSpan(Replay replay) {
		/**
		 * 设置带颜色的用户名文字
		 */
		// 冒号后要显示的内容
		String neirong = ": " + replay.getReplynr();
		// 用户名部分
		String username = null;
		if(replay.getBrusername()!=null && !"".equals(replay.getBrusername())){
			username = replay.getRusername() + "回复" + replay.getBrusername();
		}else{
			username = replay.getRusername();
		}
		// 创建一个SpannableString对象
		SpannableString spanableInfo = new SpannableString(username + neirong);
		// 设置字体前景色,从头下标到尾下标
		spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")),0,replay.getRusername().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if(replay.getBrusername()!=null && !"".equals(replay.getBrusername())){
			// The target name ends the prefix. For author "u1", target "u2" and text "hi", the
			// prefix "u1回复u2" is 6 long, so indices 4 to 6 are colored.
			spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")),username.length()-replay.getBrusername().length(),username.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanableInfo;
	}
	/**
	 * Back finishes the activity and then still passes the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == event.KEYCODE_BACK) {
			ShowOneBlogActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void showOneBlogBack(View view){
		ShowOneBlogActivity.this.finish();
	}
	/**
	 * Opens the picture viewer from a grid tap, sending the full URL array plus the tapped
	 * position.
	 */
	private class LookGridPic implements AdapterView.OnItemClickListener {
		private String[] picArr;

		public LookGridPic(String[] picArr) {

			this.picArr = picArr;
		}

		/**
		 * position 点击的那张图片
		 */
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			String str=picArr[position];
			Intent intent=new Intent(ShowOneBlogActivity.this,ShowOnePicActivity.class);
			// The whole array is sent so the viewer can move between pictures. "position" selects
			// the one that was tapped.
			intent.putExtra("url", picArr);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	/**
	 * Opens the picture viewer for the single-picture layout. No "position" extra is sent.
	 */
	private class LookOnePic implements View.OnClickListener {
		private String[] url;
		public LookOnePic(String[] url) {
			this.url=url;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(ShowOneBlogActivity.this,ShowOnePicActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}	
	}
	/**
	 * Toggles the current user's like on the post. The server's answer decides whether the name is
	 * added or removed locally.
	 */
	private class ClickPraise implements View.OnClickListener{
		final TextView praise_num;
		final BlogInfo blogInfo;
		final ImageView praise_photo;
		final TextView praise_line,praise_name_tv;
		final LinearLayout praise_name_lt;

		public ClickPraise(LinearLayout praise_name_lt,TextView praise_line,TextView praise_name_tv,TextView praise_num,BlogInfo blogInfo,ImageView photo) {
			this.praise_num=praise_num;
			this.blogInfo=blogInfo;
			this.praise_photo=photo;
			this.praise_line=praise_line;
			this.praise_name_tv=praise_name_tv;
			this.praise_name_lt=praise_name_lt;
		}
		@Override
		public void onClick(View v) {
			String  repeatPraise = blogInfo.getPraiseuid();
			// Connectivity is checked on the main thread before any thread starts. Offline taps
			// only show a toast.
			if (checkNetWork.isConnectToInternet()) {
				new Thread() {
					public void run() {
						super.run();
						// The server receives the lowercased name, while the locally built entries
						// below keep the original case.
						final String prasieResult=clubsService.praise(loginUsername.toLowerCase(), blogInfo.getZid());
						// The result is applied through runOnUiThread because the views may only
						// be changed on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The branch depends on whether the result is the "add" string,
								// the "cancel" string, or something else.
								if(prasieResult == "add"){
									String addPraise;
									// Appends the new bracketed name. With existing "[u1]" and
									// login "u2" the result is "[u1],[u2]". With no likes it is
									// just "[u2]".
									if(blogInfo.getPraiseuid() !=null &&!"".equals(blogInfo.getPraiseuid())){
										addPraise = blogInfo.getPraiseuid()+",["+loginUsername+"]";
									}else{
										addPraise = "["+loginUsername+"]";
									}
									praise_photo.setImageResource(R.drawable.cb_pass_praise);
									praise_num.setText("已赞");
									// The divider depends on the current reply count in the local
									// store, not on replyList, so replies added since onCreate
									// count.
									if(replyService.findReply(blogInfo.getZid()).size() > 0){
										praise_line.setVisibility(View.VISIBLE);
									}
									praise_name_lt.setVisibility(View.VISIBLE);
									String  arrayToStr = StringUtil.arrayToStr(addPraise.split(","));
									praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(addPraise.split(",")), BitmapUtil.getImageGetterInstance(ShowOneBlogActivity.this),null));

									// The in-memory post keeps the original case, while the stored
									// copy is lowercased. Later contains checks ignore case, so
									// both still match.
									blogInfo.setPraiseuid(addPraise);
									blogInfoService.updateByid(blogInfo.getZid(),addPraise.toLowerCase());
								}else if(prasieResult == "cancel"){
									// Entries are lowercased before removal so they match the
									// lowercased "[name]" passed to StringUtil.delTem.
									String[] cancleStr = blogInfo.getPraiseuid().toLowerCase().split(",");
									// With a single entry it must be the user's own, so the like
									// list is cleared and hidden instead of filtered.
									if(cancleStr.length ==1){ //只有一条赞数据
										blogInfo.setPraiseuid("");
										praise_name_lt.setVisibility(View.GONE);
										praise_line.setVisibility(View.GONE);
										blogInfoService.updateByid(blogInfo.getZid(), "");
									}else{
										praise_name_lt.setVisibility(View.VISIBLE);
										String[] newArr = StringUtil.delTem(cancleStr,
												("["+loginUsername+"]").toLowerCase());
										//刷新显示
										praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(newArr),BitmapUtil.getImageGetterInstance(ShowOneBlogActivity.this),null));
										//更新praiseuid
										blogInfo.setPraiseuid(StringUtil.arrayToStr(newArr));
										blogInfoService.updateByid(blogInfo.getZid(), StringUtil.arrayToStr(newArr));
									}
									praise_photo.setImageResource(R.drawable.praise);
									praise_num.setText("赞");
								}else{
									// Any other server result is shown to the user as-is.
									Toast.makeText(ShowOneBlogActivity.this, prasieResult, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}.start();
			}else{
				Toast.makeText(ShowOneBlogActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Answers one existing reply. The new reply stores that reply's rid as brkey and its author as
	 * brusername, so it is drawn as "me回复them".
	 */
	private class ReplyDiscuss implements View.OnClickListener {
		private BlogInfo blogInfo;
		private LinearLayout reply_lt;
		private Replay replay;
		TextView reply_num;
		private TextView praise_line;
		
		public ReplyDiscuss(Replay replay, BlogInfo blogInfo,LinearLayout reply_lt, TextView reply_num,TextView praise_line) {
			this.replay = replay;
			this.blogInfo=blogInfo;
			this.reply_lt=reply_lt;
			this.reply_num=reply_num;
			this.praise_line=praise_line;
		}

		@Override
		public void onClick(View v) {
			showReplyEdit(v);
			// The same EditText is shared with ClickReplay, so it is cleared each time the popup
			// opens.
			final EditText replyCon = (EditText) viewPopup.findViewById(R.id.reply_content);
			replyCon.setText("");
			replyCon.setText("");
			// Long press offers a paste item. Returning false lets the view also run its default
			// long-click handling.
			replyCon.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					new AlertDialog.Builder(ShowOneBlogActivity.this).setTitle("提示").setItems(new String[]{"粘贴"},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									replyCon.setText(new DialogUtil().pasteToResult(ShowOneBlogActivity.this));
								}
							}).show();
					return false;
				}
			});
			Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
			// Replacing the send listener here means the last handler that opened the popup
			// decides whether text is sent as a comment or a reply.
			replyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Whitespace-only input is rejected, but the text sent is the untrimmed
					// original.
					if(!TextUtils.isEmpty(replyCon.getText().toString().trim())){
						if (checkNetWork.isConnectToInternet()) {
							final String replyContent = replyCon.getText().toString();
							new Thread() {
								@Override
								public void run() {
									super.run();
									final HashMap<String, String> map = clubsService.replyDicuss(loginUsername,blogInfo.getZid(),replyContent,replay.getRid());
									// Only a map that has "replyId" changes anything. Any other
									// answer leaves the list unchanged without a message.
									if(map.containsKey("replyId")){
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// The local record is built from what was sent plus
												// the server id, so it matches what a later
												// findReply would return.
												Replay newReplay = new Replay();
												newReplay.setZid(map.get("replyId"));
												newReplay.setBkey(blogInfo.getZid());
												newReplay.setRusername(loginUsername);
												newReplay.setReplynr(replyContent);
												newReplay.setBrkey(replay.getRid());
												// The time is formatted locally as "yyyy-MM-dd
												// HH:mm:ss" rather than taken from the server.
												newReplay.setAddtime(DateUtil.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
												newReplay.setBrusername(replay.getRusername());
												replyService.saveReplay(newReplay);
												TextView rep = new TextView(ShowOneBlogActivity.this);
												rep.setText(getClickableSpan(newReplay));
												rep.setPadding(0, 2, 0, 2);
												rep.setMovementMethod(LinkMovementMethod.getInstance());
												rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
												if(newReplay.getRusername().toLowerCase().equals(loginUsername.toLowerCase())){
													rep.setOnClickListener(new DelReplay(reply_lt,newReplay,blogInfo,praise_line));
												}else{
													rep.setOnClickListener(new ReplyDiscuss(replay,blogInfo,reply_lt,reply_num,praise_line));
												}
												// The new line goes to the end of the layout, after
												// all existing replies.
												reply_lt.addView(rep);
											}
										});
									}
								}
							}.start();
							// The popup closes right after the thread starts, without waiting for
							// the server.
							cancleReplyEdit(view);
						} else {
							Toast.makeText(ShowOneBlogActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ShowOneBlogActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	// 进入评论区编辑
		private class ClickReplay implements View.OnClickListener {
			private BlogInfo blogInfo;
			private String bkey = null;
			private LinearLayout reply_lt;
			private TextView reply_num;
			private TextView praise_line;

			public ClickReplay(BlogInfo blogInfo,LinearLayout reply_lt,TextView reply_num,TextView praise_line) {
				this.reply_lt= reply_lt;
				this.blogInfo=blogInfo;
				this.reply_num=reply_num;
				this.praise_line=praise_line;
			}
			@Override
			public void onClick(View v) {
				showReplyEdit(v);
				// Same shared editor as ReplyDiscuss. Clearing it drops any unsent text left from
				// the last opening.
				final EditText replyCon = (EditText) viewPopup.findViewById(R.id.reply_content);
				replyCon.setText("");
				replyCon.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						new AlertDialog.Builder(ShowOneBlogActivity.this).setTitle("提示").setItems(new String[]{"粘贴"},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
										replyCon.setText(dialogUtil.pasteToResult(ShowOneBlogActivity.this));
									}
								}).show();
						return false;
					}
				});
				Button replyBtn = (Button) viewPopup.findViewById(R.id.reply_send);
				replyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(replyCon.getText().toString().trim())){
							if (checkNetWork.isConnectToInternet()) {
								final String replyContent = replyCon.getText().toString();
								new Thread() {
									@Override
									public void run() {
										super.run();
										// pubDicuss gets no reply id, so the saved record leaves
										// brkey and brusername unset, and getClickableSpan shows
										// only the author.
										final HashMap<String, String> map = clubsService.pubDicuss(loginUsername,blogInfo.getZid(),replyContent);
										if(map.containsKey("replyId")){
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// A first comment on a liked post needs the divider,
													// which onCreate hid when there were no replies.
													if(blogInfo.getPraiseuid() != null && !"null".equals(blogInfo.getPraiseuid())&& !"".equals(blogInfo.getPraiseuid())){
														praise_line.setVisibility(View.VISIBLE);
													}
													// The reply layout may have been hidden because it
													// was empty, so it is shown before the line is
													// added.
													reply.setVisibility(View.VISIBLE);
													Replay replay = new Replay();
													replay.setZid(map.get("replyId"));
													replay.setBkey(blogInfo.getZid());
													replay.setAddtime(DateUtil.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
													replay.setRusername(loginUsername);
													replay.setReplynr(replyContent);
													replyService.saveReplay(replay);
													TextView rep = new TextView(ShowOneBlogActivity.this);
													rep.setPadding(0, 2, 0, 2);
													rep.setTextColor(Color.BLACK);
													rep.setText(getClickableSpan(replay));
													rep.setMovementMethod(LinkMovementMethod.getInstance());
													rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
													if(replay.getRusername().equals(loginUsername)){
														rep.setOnClickListener(new DelReplay(reply_lt,replay,blogInfo,praise_line));
													}else{
														rep.setOnClickListener(new ReplyDiscuss(replay,blogInfo,reply_lt,reply_num,praise_line));
													}
													// reply is the activity's own field and the same
													// layout that was passed in as reply_lt.
													reply.addView(rep);
												}
											});
										}
									}
								}.start();
								// The popup closes as soon as the request starts. A failed post
								// leaves no trace in the list.
								cancleReplyEdit(v);
							} else {
								Toast.makeText(ShowOneBlogActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ShowOneBlogActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
						}

					}
				});
			
			}
		}
		// 在主线程中弹出后台线程发来的提示
		private Handler mUIHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case WHAT_DEL:
					String str = (String) msg.obj;
					Toast.makeText(ShowOneBlogActivity.this, str,Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		
		
		/**
		 * Confirms and deletes one of the user's own replies, first on the server and then
		 * locally, and removes its line.
		 */
		private class DelReplay implements View.OnClickListener {
			private BlogInfo blogInfo;
			private Replay replay;
			private LinearLayout reply_ll;
			private AlertDialog.Builder builder;
			private TextView praise_line;
			
			public DelReplay(LinearLayout reply_ll,Replay replay,BlogInfo blogInfo,TextView praise_line){
				this.reply_ll=reply_ll;
				this.replay=replay;
				this.blogInfo = blogInfo;
				this.praise_line = praise_line;
				// One builder per reply line. onClick sets every field again before each create,
				// so repeated taps show the same dialog.
				builder = new AlertDialog.Builder(ShowOneBlogActivity.this);
				
			}

			@Override
			public void onClick(final View view) {
				builder.setMessage("是否删除?");
				builder.setCancelable(false);
				builder.setTitle("提示");
				builder.setPositiveButton("确认",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Unlike the other handlers, connectivity is checked inside the background
						// thread, and the failure toast goes through mUIHandler.
						new Thread() {
							@Override
							public void run() {
								super.run();
								if(checkNetWork.isConnectToInternet()){
									// Only the exact string "true" counts as success. Any other
									// answer is shown as a toast.
									final String flag = clubsService.delReply(replay.getZid());
									if("true".equals(flag)){
										// The local row is deleted before the UI runs, so the
										// count on the next step already excludes this reply.
										replyService.delByReplyId(replay.getZid());
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// When the last reply goes, the layout and the
												// divider line are hidden together.
												if(replyService.findReply(blogInfo.getZid()).size() == 0 ){
													reply.setVisibility(View.GONE);
													praise_line.setVisibility(View.GONE);
												}
												// view is the TextView that was tapped, so exactly
												// that line is removed wherever it sits in the
												// layout.
												reply.removeView(view);
											}
										});
									}else{
										Message msg = new Message();
										msg.what = WHAT_DEL;
										msg.obj = flag;
										mUIHandler.sendMessage(msg);
									}
								}else{
									Message msg = new Message();
									msg.what = WHAT_DEL;
									msg.obj = "网络异常！";
									mUIHandler.sendMessage(msg);
								}
							}
						}.start();
					}
				});

				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
				// The dialog cannot be cancelled by tapping outside or Back. Only the confirm or
				// cancel button closes it.
				builder.create().show();
		  }
		}
}
