/*
 * Shows a pull-to-refresh list of blog posts plus a dropdown of sort labels, and handles the
 * actions on each post: delete, report, follow, praise, reply, expand text, open pictures and open
 * links. Every server call runs on a plain background thread. Results come back to the main thread
 * either as mHandler messages keyed by the WHAT_* codes or through activity.runOnUiThread, and
 * then blogList or lableList is refilled and its adapter notified. Local services supply cached
 * rows when there is no network and are updated after each successful server action. onCreateView
 * must set rootView before init runs, because init and the helpers it calls look up views inside
 * it.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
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
import android.widget.ProgressBar;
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
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.image.BitmapUtil;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewLableFragment extends Fragment implements OnClickListener, Constants, IXListViewListener {

	private View rootView;
	/**
	 * Both buttons belong to the host activity's layout, not to rootView, so they are found with
	 * activity.findViewById and made visible again in onResume.
	 */
	private ImageButton more_lable, addBtn;
	private FragmentActivity activity;
	private SortService sortService;
	private ClubsService clubsService;
	private SharedPreferencesHelper sharedPreferencesHelper;
	/**
	 * Backs MyLableAdapter. It is refilled in place from the server result in handleMessage, or
	 * replaced outright by sortService.findAllSort when offline; the adapter reads the field on
	 * every call, so either way is seen after notifyDataSetChanged.
	 */
	private List<Sort> lableList;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private ListView listView;
	private MyLableAdapter myLableAdapter;
    private ProgressBar progressBar_fl;
	private UserService userService;
	/**
	 * Never reassigned in this class, so every clubsService.findAllBlog call here passes "0". The
	 * "sortid" preference written in onClick and LookSortInfo is a separate value.
	 */
	private String sortid = "0";
	/**
	 * Stays null when userService has no stored user; row binding checks it for null before the
	 * owner comparison.
	 */
	private String loginUsername = null;
	private CheckNetWork checkNetWork;
	
	//自动加载
	private BlogInfoService blogInfoService;
	private BlogContentService blogContentService; 
	private FriendService friendService;
	private ReplyService replyService;
	/**
	 * Rows shown by MyAdapter. It is refilled in place on WHAT_DID_LOAD_DATA, appended to on
	 * WHAT_DID_MORE, and replaced by a new list on the offline paths of getBlogInfoData, onRefresh
	 * and onLoadMore.
	 */
	private List<BlogInfo> blogList; 
	/**
	 * One reply popup is shared by ReplyDiscuss and ClickReplay. Each click rebinds the same
	 * EditText and send button, so the listener attached by the most recent click decides what
	 * sending does.
	 */
	private PopupWindow replyPopupWindow;
	private View replyPopupWindowView;
	private XListView xListView;
	private MyAdapter myAdapter;
	/**
	 * handleMessage switches on these codes, so the four values must stay distinct. WHAT_DEL also
	 * serves as a plain "show this text as a toast" message for blog delete, reply delete and
	 * report results.
	 */
	private static final int WHAT_DID_LOAD_DATA = 5;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_DEL = 3;
	public static final int WHAT_GET_SORT_SUCC = 0;
	/**
	 * Content longer than this many characters is cut in the row. For example, a 150-character
	 * text shows its first 110 characters and hands the other 40 to LookMore.
	 */
	private static final int SHOWNUM=110;//第一次显示多少个字
	
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view itself; init
		// runs next and needs rootView to find the progress bar and list.
		rootView = inflater.inflate(R.layout.cb_new_lable_frg, container, false);
		init();
		return rootView;
	}

	/**
	 * The order matters. myLableAdapter must exist before loadLableData, whose offline branch
	 * notifies it, and initBlogData must run before loadLableData, because that offline branch
	 * calls onLoad, which uses xListView.
	 */
	private void init() {
		activity = this.getActivity();
		checkNetWork = new CheckNetWork(activity);
		userService = new UserService(activity);
		if(userService.getUser()!=null){
			loginUsername = userService.getUser().getUsername();
		}
		// The "tranAppConfig" preferences hold the "blogUpdateTime" value read by getBlogInfoData
		// and the "sortid" value written when a label is chosen or a post is started.
		sharedPreferencesHelper = new SharedPreferencesHelper(activity,"tranAppConfig");
		more_lable = (ImageButton)activity.findViewById(R.id.more_lable);
		addBtn = (ImageButton)activity.findViewById(R.id.addBut);
		progressBar_fl = (ProgressBar) rootView.findViewById(R.id.progressBar_fl);
		// Hidden at start; getBlogInfoData shows it only when the local cache is empty, and
		// WHAT_DID_LOAD_DATA hides it again.
		progressBar_fl.setVisibility(View.GONE);
	    more_lable.setVisibility(View.VISIBLE);
		addBtn.setVisibility(View.VISIBLE);
		more_lable.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		
		lableList = new ArrayList<Sort>();
		sortService = new SortService(activity);
		clubsService = new ClubsService(activity);
		myLableAdapter = new MyLableAdapter();
		
		initBlogData();
		loadLableData();
		initPoupWindow();
	}
	
	private void initBlogData(){
		// These services must be built before getBlogInfoData at the end of this method, because
		// both its worker thread and the handler use them.
		blogContentService = new BlogContentService(activity);
		blogInfoService = new BlogInfoService(activity);
		friendService = new FriendService(activity);
		replyService  = new ReplyService(activity);	
		blogList = blogInfoService.findAllBlogBySort();
		myAdapter = new MyAdapter(activity);
		blogList = new ArrayList<BlogInfo>();
		xListView = (XListView)rootView.findViewById(R.id.blog_xlist);
		// Load-more starts off because onLoadMore reads the last element of blogList;
		// handleMessage enables it only after WHAT_DID_LOAD_DATA has put cached rows into the
		// list.
		xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setDividerHeight(0);
		xListView.setAdapter(myAdapter);
		getBlogInfoData();
	}
	
	/**
	 * Builds two popups: the sort-label dropdown, whose list is bound to myLableAdapter and
	 * LookSortInfo, and the reply input panel, whose EditText and send button ReplyDiscuss and
	 * ClickReplay look up again on each click.
	 */
	private void initPoupWindow(){
		popupWindowView = LayoutInflater.from(activity)
				.inflate(R.layout.cb_lable_popup, null);
		replyPopupWindowView = LayoutInflater.from(activity).inflate(R.layout.cb_replay_item, null);
		replyPopupWindow = new DialogUtil().getPopupWindow(activity, replyPopupWindowView,1);
		listView = (ListView)popupWindowView.findViewById(R.id.list_view_popup);
		listView.setItemsCanFocus(false);
		listView.setDividerHeight(0);
		listView.setAdapter(myLableAdapter);
		listView.setOnItemClickListener(new LookSortInfo());
		popupWindow = new DialogUtil().getPopupWindow(activity, popupWindowView,2);
	}

	
	/**
	 * When online, a worker thread fetches the sorts and posts them as WHAT_GET_SORT_SUCC. When
	 * offline, the cached sorts replace lableList at once and onLoad resets the list header.
	 */
	private void loadLableData(){
		if (checkNetWork.isConnectToInternet()) {
        	new Thread(){
        		@Override
        		public void run() {
        			super.run();
        			List<Sort> tempList = new ArrayList<Sort>();
					// clubsService.getSort also receives mHandler and the activity; its list
					// result is sent on as msg.obj.
					tempList = clubsService.getSort(mHandler,activity);
        			Message message = new Message();
        			message.what =WHAT_GET_SORT_SUCC;
        			message.obj=tempList;
        			mHandler.sendMessage(message);
        		}
    		}.start();
        }else {
        	lableList = sortService.findAllSort();
 			myLableAdapter.notifyDataSetChanged();
 			onLoad();
		}
	}
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread constructing
	 * the fragment. handleMessage is the single place where the results of these background loads
	 * reach the views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case WHAT_GET_SORT_SUCC:
				List<Sort> list = (List<Sort>) msg.obj;
				// A null or empty sort result leaves the labels already shown unchanged instead of
				// clearing the dropdown.
				if (list != null && list.size() > 0) {
					lableList.clear();
					lableList.addAll(list);
					myLableAdapter.notifyDataSetChanged();
				}
				break;
			// The rows shown are re-read from blogInfoService.findAllBlogBySort rather than taken
			// from msg.obj. An empty cache keeps the current rows and leaves load-more as it was.
			case WHAT_DID_LOAD_DATA:
				progressBar_fl.setVisibility(View.GONE);
				List<BlogInfo> newBlogList = (List<BlogInfo>) msg.obj;
				List<BlogInfo> tempBlogList= blogInfoService.findAllBlogBySort();				
				if(tempBlogList!=null&&tempBlogList.size()>0){
					blogList.clear();
					blogList.addAll(tempBlogList);
					myAdapter.notifyDataSetChanged();
					// Load-more becomes available only once there is at least one row, which
					// onLoadMore needs for its paging cursor.
					xListView.setPullLoadEnable(true);
				}

		        // Always called, so the refresh header stops spinning even when nothing new was
		        // shown.
		        onLoad();
		        break;
			case WHAT_DID_MORE:
				List<BlogInfo> newBlog= (List<BlogInfo>) msg.obj;
				if(!newBlog.isEmpty()){
					blogList.addAll(newBlog);
				}
				// Notified even when the page is empty, and onLoad then resets the footer so
				// another load-more can start.
				myAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case WHAT_DEL:
			    // The text is whatever the worker passed: the server's result string or the
			    // network error text.
			    String result= (String) msg.obj;
			    Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
			    break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Chooses between fetching and using the cache. With no stored "blogUpdateTime" it fetches.
	 * Otherwise, a value of 20 or more from DateUtil.timeInterval means fetch, and anything less
	 * means use the cache, fetching only when the cache is empty. For example, an interval of 25
	 * fetches, while 5 with 12 cached rows just posts those 12.
	 */
	private void getBlogInfoData(){
		final String blogUpdateTime = sharedPreferencesHelper.getValue("blogUpdateTime");
		if (checkNetWork.isConnectToInternet()) {
			if(blogInfoService.findAllBlogBySort().size()<=0){
				// The spinner appears only when there is nothing cached to show while the fetch
				// runs.
				progressBar_fl.setVisibility(View.VISIBLE);
			}
			 new Thread(new Runnable() {
			        @Override
			        public void run() {
			        	
			        	List<BlogInfo> tempList= new ArrayList<BlogInfo>();
						// The null and empty checks both route a missing or blank stored time to
						// the first-fetch call.
						if(blogUpdateTime == null || "".equals(blogUpdateTime)){
							tempList = clubsService.findAllBlog(activity,1, loginUsername,
									"",sortid, 20, "0",1);
						}else{
							Date updateTime = DateUtil.stringToDate(blogUpdateTime, "yyyy-MM-dd HH:mm:ss");
							long minute = DateUtil.timeInterval(updateTime, new Date(), 2);
							if(minute>=20){
								tempList = clubsService.findAllBlog(activity,20, loginUsername,
										"", sortid, 20, "0",1);
							   // An empty fetch result falls back to the cached rows.
							   if(tempList.size()==0){
								   tempList.addAll(blogInfoService.findAllBlogBySort()); 
							   }
							}else{
								List<BlogInfo> blogdb = blogInfoService.findAllBlogBySort();
								if(blogdb.size()>0){
									tempList.clear();
									tempList.addAll(blogdb);
								}else{
									// The return value of this fetch is not used; the cache is
									// read again right after it.
									clubsService.findAllBlog(activity,1, loginUsername,
											"", sortid, 20,"0",1);
									tempList.clear();
									tempList = blogInfoService.findAllBlogBySort();
								}
							}
						}
						// obtainMessage sets mHandler as the target, so sendToTarget delivers the
						// list to the main thread.
						Message msg = mHandler.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = tempList;
						msg.sendToTarget();
					}
		    }).start();	
		}else {
			// The offline path replaces the field with the cached list; the progress bar is never
			// shown here and onLoad is not called.
			blogList = blogInfoService.findAllBlogBySort();
			myAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Stops both the refresh header and the load-more footer, and stamps the refresh time in
	 * "MM-dd HH:mm" form. Every load path ends here.
	 */
	private void onLoad() {
	    xListView.stopRefresh();
	    xListView.stopLoadMore();
	    xListView.setRefreshTime(""+DateUtil.dateToString(new Date(System.currentTimeMillis()), "MM-dd HH:mm"));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, because these buttons live in the activity layout rather than in
		// rootView.
		more_lable.setVisibility(View.VISIBLE);
		addBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_lable:
			// The same button toggles the dropdown: it opens below more_lable when hidden and
			// closes when already showing.
			if(!popupWindow.isShowing()){
				popupWindow.showAsDropDown(more_lable,0,0);
			}else{
				popupWindow.dismiss();
			}
			break;
		case R.id.addBut:
			// Clears the stored "sortid" before redirectPublicBlog is called.
			sharedPreferencesHelper.putValue("sortid", "");
			FragmentRedirect fragmentRedirect = new FragmentRedirect(activity);
			fragmentRedirect.redirectPublicBlog();
			break;
		default:
			break;
		}
	}
	
	 /**
	  * A ClickableSpan that forwards clicks to a wrapped listener; updateDrawState draws its text
	  * blue and without underline.
	  */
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
         public void updateDrawState(TextPaint ds) {// 删除中划线
        	 super.updateDrawState(ds);
        	 ds.setColor(Color.BLUE);
        	 ds.setUnderlineText(false);
         }
     }
	/**
	 * Shows one row per Sort with its getDname text, read from lableList by position.
	 */
	private class MyLableAdapter extends BaseAdapter{
		private LayoutInflater mInflater=LayoutInflater.from(activity);

		public MyLableAdapter() {
		}

		@Override
		public int getCount() {
			return lableList.size()>0?lableList.size():0;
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
			// A new row is inflated on every call, and convertView is not reused.
			View view=mInflater.inflate(R.layout.cb_new_lable_item, null);
			TextView textView=(TextView)view.findViewById(R.id.lable_tv);
			Sort info=lableList.get(position);
			textView.setText(info.getDname());
			return view;
		}
	}
	
	/**
	 * Closes the dropdown if it is open, calls redirectSortBlog, and then stores the chosen Sort's
	 * id under "sortid".
	 */
	private class LookSortInfo implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
            if(popupWindow.isShowing()){
            	popupWindow.dismiss();
            }
            Sort sort = lableList.get(position);
            FragmentRedirect fragmentRedirect = new FragmentRedirect(getActivity());
        	fragmentRedirect.redirectSortBlog();
        	sharedPreferencesHelper.putValue("sortid", sort.getSortid());
		}	
		
	}
	
	/**
	 * Holds the row's child views found once in MyAdapter.getView and kept on the row with setTag,
	 * so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		ImageView del_blog;
		//图片
		ImageView along_pic;
		ImageView praise_photo;
		FriendsGridView mgv_pic;
		TextView praise_num,praise_line, link_title;
		TextView cityName;
		LinearLayout click_transmit,reply,click_praise, click_replay,get_more_content,praise_name_lt,link_llt;
		//型号
		TextView model,cb_report,cb_focus,praise_name_tv,reply_num,look_more,blog_content,browse_line;
		//用户名，时间
		TextView cb_username,cb_pb_time;
		ImageView cb_head, link_img;
	}
	
	/**
	 * Binds each BlogInfo to a cb_clubs_items row. For every row it looks up the post content in
	 * blogContentService, the replies in replyService and the follow state in friendService.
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
			return (blogList != null && !"".equals(blogList)) ? blogList.size()
					: 0;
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
			ViewHolder holder;
			// Rows are recycled, so every branch below has to set visibility, text and listeners
			// for each case. Otherwise a reused row would keep the previous post's state.
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();

				view = View.inflate(activity, R.layout.cb_clubs_items, null);
				holder.cb_head = (ImageView) view.findViewById(R.id.cb_head);
				holder.cb_username = (TextView) view
						.findViewById(R.id.cb_username);
				holder.cb_pb_time = (TextView) view
						.findViewById(R.id.cb_public_time);
				holder.model = (TextView) view
						.findViewById(R.id.model);
				holder.browse_line = (TextView) view.findViewById(R.id.browse_line);
				holder.del_blog = (ImageView)view.findViewById(R.id.del_blog);
				holder.cb_report = (TextView)view.findViewById(R.id.cb_report);
				holder.cb_focus = (TextView)view.findViewById(R.id.cb_focus);
				holder.click_praise = (LinearLayout) view
						.findViewById(R.id.click_praise);
				holder.praise_name_lt = (LinearLayout) view.findViewById(R.id.praise_name_lt);
				holder.praise_name_tv = (TextView) view.findViewById(R.id.praise_name_tv);
				holder.praise_photo = (ImageView) view.findViewById(R.id.praise_photo);
				holder.praise_line = (TextView) view.findViewById(R.id.praise_line);
				holder.click_transmit = (LinearLayout) view
						.findViewById(R.id.transmit);
				// The forward action is hidden on every row.
				holder.click_transmit.setVisibility(View.GONE);
				holder.praise_num = (TextView) view.findViewById(R.id.praise_num);
				holder.click_replay = (LinearLayout) view
						.findViewById(R.id.click_replay);
				holder.reply_num = (TextView) view.findViewById(R.id.replay_num);
				holder.get_more_content = (LinearLayout)view.findViewById(R.id.get_more_content);
				holder.blog_content = (TextView)view.findViewById(R.id.blog_content);
				holder.look_more = (TextView)view.findViewById(R.id.look_more);
				
				holder.reply = (LinearLayout)view.findViewById(R.id.replay);
				holder.along_pic = (ImageView)view.findViewById(R.id.alone_pic);
				holder.mgv_pic = (FriendsGridView) view.findViewById(R.id.gv_pic);
				holder.link_llt = (LinearLayout) view.findViewById(R.id.link_llt);
				holder.link_title = (TextView) view.findViewById(R.id.link_title);
				holder.link_img = (ImageView) view.findViewById(R.id.link_img);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Clears the reply views a recycled row kept from its previous post before this post's
			// replies are added.
			holder.reply.removeAllViews();
			final BlogInfo blogInfo = blogList.get(position);
			BlogContent blogContent = blogContentService.findAllBlog(blogInfo.getBkey());
			// A missing content row is replaced by an empty BlogContent, so the getter calls below
			// run without a null check.
			if(blogContent==null || "".equals(blogContent)){
				blogContent = new BlogContent();
			}
			
			// The owner check ignores case. The author sees the delete icon, and the follow label
			// is made INVISIBLE, so it still takes up its space.
			if (loginUsername != null && blogInfo.getUsername().toLowerCase().equals(loginUsername.toLowerCase())) {
				holder.del_blog.setVisibility(View.VISIBLE);
				holder.cb_focus.setVisibility(View.INVISIBLE);
			}else {
				holder.cb_focus.setVisibility(View.VISIBLE);
				holder.del_blog.setVisibility(View.GONE);
			}
			// DelBlog keeps this position and later removes blogList at that index after a
			// successful delete.
			holder.del_blog.setOnClickListener(new DelBlog(position,blogInfo));
			holder.cb_username.setText(blogInfo.getUsername());
			holder.cb_pb_time
					.setText(ContantMethod.getReplyTime(blogInfo.getAddtime()));
			
			// An empty value, null, or the literal text "null" all fall back to the default head
			// drawable.
			if(!"".equals(blogInfo.getPhoto()) && blogInfo.getPhoto()!=null && !"null".equals(blogInfo.getPhoto())){
				BitmapUtil.getImage(activity,blogInfo.getPhoto(), holder.cb_head);
			}else {
				holder.cb_head.setImageResource(R.drawable.head);
			}
			
			if(blogContent.getModel()!=null && !"".equals(blogContent.getModel()) && !"null".equals(blogContent.getModel())){
				holder.model.setText(blogContent.getModel());
			}
            holder.cb_report.setOnClickListener(new ReportBlog(blogInfo.getZid()));
			// A known friend gets a non-clickable "已关注" label; anyone else gets an AddFocus
			// listener.
			if (friendService.findFriendById(blogInfo.getUid())) {
				holder.cb_focus.setText("已关注");
				holder.cb_focus.setClickable(false);
			}else {
				holder.cb_focus.setText("关注");
			    holder.cb_focus.setOnClickListener(new AddFocus(holder.cb_focus,loginUsername, blogInfo.getUsername(), blogInfo.getUid()));
			}
			

		    // The link block is hidden first and shown again only when newsUrl is non-empty.
		    // newsDescription is then used as the thumbnail URL, with the cb_link drawable when it
		    // is empty.
		    holder.link_llt.setVisibility(View.GONE);             
			String blogNeiRong = blogContent.getNeirong();
			if("".equals(blogContent.getNewsUrl())|| TextUtils.isEmpty(blogContent.getNewsUrl())){
			    holder.link_llt.setVisibility(View.GONE);
			}else if(blogContent.getNewsUrl()!= null&& !"".equals(blogContent.getNewsUrl())){
				holder.link_llt.setVisibility(View.VISIBLE);
				holder.link_title.setText(blogContent.getNewsTitle());
				holder.link_llt.setOnClickListener(new ShowLinkUrl(blogContent.getNewsUrl(),blogContent.getNewsTitle()));
				
				if(blogContent.getNewsDescription() == null|| "".equals(blogContent.getNewsDescription())
						|| TextUtils.isEmpty(blogContent.getNewsDescription())){
					holder.link_img.setImageResource(R.drawable.cb_link);
				}else {
					BitmapUtil.getImage(getActivity(), blogContent.getNewsDescription(), holder.link_img);
				}
			}
			if(!TextUtils.isEmpty(blogNeiRong)){
				// Long text takes the truncated path with the "more" label; text of SHOWNUM
				// characters or fewer is shown whole and made selectable.
				if(blogContent.getNeirong().length()>SHOWNUM){
					holder.blog_content.setVisibility(View.VISIBLE);
					holder.look_more.setVisibility(View.VISIBLE);
					// A row whose "more" label reads "收起" for this same blog is treated as
					// expanded. It shows the full text and keeps its existing listener.
					if(holder.look_more.getText().toString().equals("收起") && holder.look_more.getTag() == blogInfo){
						holder.blog_content.setText(blogNeiRong);
					}else {
						holder.look_more.setText("查看更多");
						holder.look_more.setTag(blogInfo);
						// With 150 characters, the row shows substring(0, 110), and LookMore
						// receives the remaining 40 to append when expanded.
						holder.blog_content.setText(blogContent.getNeirong().substring(0, SHOWNUM));
						holder.look_more.setOnClickListener(new LookMore(position,blogNeiRong.substring(SHOWNUM)));
					}
				}else {
					holder.blog_content.setVisibility(View.VISIBLE);
					holder.look_more.setVisibility(View.GONE);
					holder.blog_content.setText(blogNeiRong);
					holder.blog_content.setTextIsSelectable(true);
				}
			}else {
				holder.blog_content.setVisibility(View.GONE);
				holder.look_more.setVisibility(View.GONE);
			}
			
			if(!"".equals(blogContent.getImageUrl()) && blogContent.getImageUrl()!= null){  //设置图片
				String imgStr = blogContent.getImageUrl();
				// Split on commas, so "a.jpg,b.jpg" gives two URLs and a grid. Java's split drops
				// trailing empty strings, so "a.jpg," gives one URL and the single-image view.
				String imgArr[] = imgStr.split(",");
				if(imgArr.length==1){
					holder.mgv_pic.setVisibility(View.GONE);
					holder.along_pic.setVisibility(View.VISIBLE);
					BitmapUtil.getImage(activity, imgArr[0],holder.along_pic);
					holder.along_pic.setOnClickListener(new LookOnePic(imgArr));
				}else {
					holder.mgv_pic.setVisibility(View.VISIBLE);
					holder.along_pic.setVisibility(View.GONE);
					PicAdapter picAdapter = new PicAdapter(activity, imgArr);
					holder.mgv_pic.setAdapter(picAdapter);
					holder.mgv_pic.setOnItemClickListener(new LookGridPic(imgArr));
				}
			}else {
				holder.along_pic.setImageResource(R.drawable.head);
				holder.along_pic.setVisibility(View.GONE);
				holder.mgv_pic.setVisibility(View.GONE);
			}
			
			// Replies come from the local cache by the post's zid. Each becomes its own TextView,
			// with the names coloured by getClickableSpan.
			List<Replay> replyList = replyService.findReply(blogInfo.getZid());
			
			if(replyList.size()>0){
				if("".equals(blogInfo.getPraiseuid()) || "null".equals(blogInfo.getPraiseuid())){ //没人点赞的时候观看line不显示
					holder.praise_line.setVisibility(View.GONE);
				}else {
					holder.praise_line.setVisibility(View.VISIBLE);
				}
				holder.reply.setVisibility(View.VISIBLE);
				for (int i = 0; i < replyList.size(); i++) {
					Replay replay = replyList.get(i);
					TextView reply_tv = new TextView(activity);
					reply_tv.setPadding(0, 2, 0, 2);
					reply_tv.setBackgroundResource(R.drawable.reply_discuss_press_screen);
					reply_tv.setText(getClickableSpan(replay));
					reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
					// This owner comparison is case-sensitive. Your own replies get a delete
					// listener, and other people's replies open the reply panel aimed at that
					// reply.
					if (replay.getRusername().equals(loginUsername)) {
						reply_tv.setOnClickListener(new DelReplay(holder.reply, replay, blogInfo,holder.praise_line));
					}else {
						reply_tv.setOnClickListener(new ReplyDiscuss(replay, blogInfo, holder.reply, holder.reply_num,holder.praise_line));
					}
					holder.reply.addView(reply_tv);
				}
			}else {
				holder.praise_line.setVisibility(View.GONE);
				holder.reply.setVisibility(View.GONE);
			}
			
			holder.click_replay.setBackgroundResource(R.drawable.praise_press_screen);
			// ClickReplay posts a top-level comment, which is different from the per-reply
			// ReplyDiscuss listener set above.
			holder.click_replay.setOnClickListener(new ClickReplay(blogInfo, holder.reply, holder.reply_num,holder.praise_line));
			
			// praiseuid is a comma-separated list of "[name]" entries, and the literal "null"
			// counts as no praise. The praise_line divider shows only when the post has both
			// praise and replies.
			if(!"".equals(blogInfo.getPraiseuid()) && !"null".equals(blogInfo.getPraiseuid())){
				if(replyList.size()>0){
					holder.praise_line.setVisibility(View.VISIBLE);
				}else {
					holder.praise_line.setVisibility(View.GONE);
				}
				holder.praise_name_lt.setVisibility(View.VISIBLE);
				String tempPraiseNum[] = blogInfo.getPraiseuid().split(",");
				// Matching on the bracketed, lowercased name avoids partial hits. With praiseuid
				// "[amy],[bob]", the login "Bob" finds "[bob]", while the login "bo" does not
				// match.
				if(blogInfo.getPraiseuid().toLowerCase().contains(("["+loginUsername+"]").toLowerCase())){
					holder.praise_photo.setImageResource(R.drawable.cb_pass_praise);
					holder.praise_num.setText("已赞");
				}else {
					holder.praise_num.setText("赞");
					holder.praise_photo.setImageResource(R.drawable.praise);
				}
				
				// Guards the case where splitting yields no elements, for example a praiseuid of
				// just ",".
				if(tempPraiseNum.length>0){
					holder.praise_name_tv.setText(Html.fromHtml(StringUtil.matchCon(tempPraiseNum),
							BitmapUtil.getImageGetterInstance(activity), null));
				}
			}else {
				holder.praise_photo.setImageResource(R.drawable.praise);
				holder.praise_name_lt.setVisibility(View.GONE);
				holder.praise_num.setText("赞");
			}
			
			holder.click_praise.setBackgroundResource(R.drawable.praise_press_screen);
			holder.click_praise.setOnClickListener(new ClickPraise(holder.praise_name_lt, holder.praise_line,
					holder.praise_name_tv,holder.praise_num, blogInfo,holder.praise_photo));

			return view;
		}

	}
	
	/**
	 * Toggles a truncated post between short and full text. It reads the text view as the first
	 * child of the tapped label's parent, so the row layout must keep blog_content at index 0.
	 */
	private class LookMore implements OnClickListener{
        private int position;
        private String subContent;
		public LookMore(int position,String subcontent) {
			this.position=position;
			this.subContent = subcontent;
		}
		@Override
		public void onClick(View v) {
			LinearLayout ll = (LinearLayout) v.getParent();
			TextView tv = (TextView) ll.getChildAt(0);
			TextView bts = (TextView)v;
			bts.setTextColor(Color.parseColor("#06538d"));
			String strTest = tv.getText().toString().trim();
			// The trimmed current length decides the direction. An expanded 150-character text
			// collapses to its first 110, while a collapsed 110-character text becomes 110 plus
			// the 40 held in subContent.
			if(strTest.length()>SHOWNUM){
				tv.setText("");
				tv.setText(strTest.substring(0, SHOWNUM));
				tv.setBackgroundResource(R.drawable.cb_copy_context);
				tv.setTextIsSelectable(true);
				bts.setText("查看更多");
			}else{
				tv.setText("");
				tv.setText(strTest+subContent);
				tv.setBackgroundResource(R.drawable.cb_copy_context);
				tv.setTextIsSelectable(true);
				bts.setText("收起");
			}
			
		}	
	}
	private class LookGridPic implements OnItemClickListener{
		private String picArr[];
		public LookGridPic(String arr[]){
			picArr = arr;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The whole URL array and the tapped index go to ShowOnePicActivity under "url" and
			// "position".
			String s = picArr[position];
			Intent intent = new Intent(activity,ShowOnePicActivity.class);
			intent.putExtra("url", picArr);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	private class LookOnePic implements OnClickListener{
		private String url[];
		public LookOnePic(String[] urlArray){
			url = urlArray;
		}
		@Override
		public void onClick(View v) {
            Intent intent = new Intent(activity,ShowOnePicActivity.class);
            // Only the URL array is passed, with no "position" extra.
            intent.putExtra("url", url);
            activity.startActivity(intent);
		}
	}
	
	private class ShowLinkUrl implements OnClickListener{
		private String url,title;
		public ShowLinkUrl(String url,String title){
			this.url=url;
			this.title = title;
		}
		@Override
		public void onClick(View v) {
            // Opens ShowLinkUrlActivity with the link's url and title as extras.
            Intent intent = new Intent(getActivity(),ShowLinkUrlActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivity(intent);
		}
	}
	
	/**
	 * Asks for confirmation and then deletes the post on a worker thread. Only the string "true"
	 * counts as success; that removes the row and its local content, replies and blog record on
	 * the UI thread, and any other result is toasted through WHAT_DEL.
	 */
	private class DelBlog implements OnClickListener{
		private AlertDialog.Builder builder;
		private BlogInfo blogInfo;
		private int position;
		public DelBlog(int posttion,BlogInfo blogInfo){
			this.position=posttion;
			this.blogInfo=blogInfo;
			builder = new AlertDialog.Builder(activity);
		}
		@Override
		public void onClick(View v) {
			
			// The builder is created once per listener and reconfigured on each click before a new
			// dialog is created from it.
			builder.setMessage("是否删除?").setTitle("提示").setCancelable(false);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread(){
						public void run() {
							super.run();
							String flag = clubsService.delBlog(blogInfo.getZid());
							if("true".equals(flag)){
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Uses the index captured when the row was bound.
										blogList.remove(position);
										myAdapter.notifyDataSetChanged();
										blogContentService.delByBlogId(blogInfo.getBkey());
										replyService.delByBlogId(blogInfo.getZid());
										blogInfoService.delByBlogId(blogInfo.getZid());
									}
								});
							}else {
								Message mesg = new Message();
								mesg.obj=flag;
								mesg.what=WHAT_DEL;
								mHandler.sendMessage(mesg);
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
	
    /**
     * Confirms and then deletes one of the user's own replies. The network check runs inside the
     * worker thread, and a missing connection reaches the user as a WHAT_DEL toast.
     */
    private class DelReplay implements OnClickListener{
		
		private LinearLayout reply_ll;
		private Replay replay;
		private AlertDialog.Builder builder ;
		private BlogInfo blogInfo;
		private TextView praise_line;
        public DelReplay(LinearLayout reply_ll,Replay replay,BlogInfo blogInfo, TextView praise_line){
			this.reply_ll=reply_ll;
			this.replay=replay;
			this.blogInfo=blogInfo;
			this.praise_line = praise_line;
			builder = new AlertDialog.Builder(activity);
		}
		@Override
		public void onClick(final View view) {
			builder.setMessage("是否删除?");
			builder.setCancelable(false);
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread(){
						public void run() {
							super.run();
							if(checkNetWork.isConnectToInternet()){
								String flag = clubsService.delReply(replay.getZid());
								if("true".equals(flag)){
									// The local row is deleted before the UI callback, so the
									// count below already excludes it; reaching zero hides the
									// reply block and the praise divider.
									replyService.delByReplyId(replay.getZid());
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if(replyService.findReply(blogInfo.getZid()).size()==0){
												reply_ll.setVisibility(View.GONE);
												praise_line.setVisibility(View.GONE);
											}
											// Removes just the tapped reply view and leaves the
											// other replies in place.
											reply_ll.removeView(view);
										}
									});
								}else {
									Message mmsg = new Message();
									mmsg.obj=flag;
									mmsg.what=WHAT_DEL;
									mHandler.sendMessage(mmsg);
								}
							}
							else{
									Message mmsg = new Message();
									mmsg.obj="网络异常！";
									mmsg.what=WHAT_DEL;
									mHandler.sendMessage(mmsg);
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
	
	/**
	 * Replies to a specific reply through the shared popup. The send button posts with the
	 * target's rid, and on success it builds a local Replay with brkey and brusername set, so
	 * getClickableSpan shows "author回复target".
	 */
	private class ReplyDiscuss implements OnClickListener {
		private Replay replay;
		private BlogInfo blogInfo;
		private LinearLayout reply_lt;
		TextView reply_num;
		private TextView praise_line;

		public ReplyDiscuss(Replay replay, BlogInfo blogInfo,LinearLayout reply_lt, TextView reply_num, TextView praise_line) {
			this.replay = replay;
			this.blogInfo = blogInfo;
			this.reply_lt=reply_lt;
			this.reply_num = reply_num;
			this.praise_line = praise_line;
		}

		@Override
		public void onClick(View view) {
			if (!replyPopupWindow.isShowing()) {
				replyPopupWindow.showAtLocation(rootView.findViewById(R.id.blog_xlist),
						Gravity.BOTTOM, 0, 0);
			}
			final EditText replyCon = (EditText) replyPopupWindowView
					.findViewById(R.id.reply_content);
			// The input is cleared each time the panel opens for a new target.
			replyCon.setText("");
			replyCon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                	new AlertDialog.Builder(getActivity()).setTitle("提示")
                	.setItems(new String[] {"粘贴" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							replyCon.setText(new DialogUtil().pasteToResult(activity));
						}
					}).show();						            	
                    // Returning false leaves the long click unconsumed after the paste dialog is
                    // shown.
                    return false;
                }
            });
			Button replyBtn = (Button) replyPopupWindowView
					.findViewById(R.id.reply_send);
			replyBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(replyCon.getText().toString().trim())) {
						CheckNetWork checkNetWork=new CheckNetWork(activity);
						if (checkNetWork.isConnectToInternet()) {
							// The text is read before the thread starts, because the popup is
							// dismissed right after the thread is launched and does not wait for
							// the result.
							final String replyContent=replyCon.getText().toString();
							new Thread() {
								@Override
								public void run() {
									super.run();
									final HashMap<String, String> map = clubsService
											.replyDicuss(loginUsername, blogInfo.getZid(), 
											replyContent,replay.getRid());
									
									// Only a map that contains "replyId" changes the list; any
									// other result shows nothing.
									if (map.containsKey("replyId")) {
										activity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												Replay newReplay = new Replay();
												newReplay.setZid(map.get("replyId"));
												newReplay.setBkey(blogInfo.getZid());
												newReplay.setRusername(loginUsername);
												newReplay.setReplynr(replyContent);
												newReplay.setBrkey(replay.getRid());
												newReplay.setAddtime(DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
												newReplay.setBrusername(replay.getRusername());
												// Saved to the local cache so that the next bind of
												// this row still shows the new reply.
												replyService.saveReplay(newReplay);
				                                TextView rep = new TextView(activity);
				                                rep.setText(getClickableSpan(newReplay));
				                                rep.setPadding(0, 2, 0, 2);
				                                rep.setMovementMethod(LinkMovementMethod.getInstance());
				                                rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
				                                if (newReplay.getRusername().toLowerCase().equals(loginUsername.toLowerCase())) {
												rep.setOnClickListener(new DelReplay(reply_lt,newReplay, blogInfo,praise_line));
												}else {
												rep.setOnClickListener(new ReplyDiscuss(replay,blogInfo, reply_lt, reply_num,praise_line));
												}
												reply_lt.addView(rep);
											}
										});
									}

								}
							}.start();
							if (replyPopupWindow != null && replyPopupWindow.isShowing()) {
								replyPopupWindow.dismiss();
							}
							
						}else {
							Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(activity, "回复内容不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * Posts a top-level comment through the shared popup with pubDicuss. On success it shows the
	 * reply block, saves a Replay with no reply target, and appends its view.
	 */
	private class ClickReplay implements OnClickListener {
		private BlogInfo blogInfo;
		private String bkey = null;
		private LinearLayout reply_lt;
		private TextView reply_num;
		private TextView praise_line;

		public ClickReplay(BlogInfo blogInfo,
				LinearLayout reply_lt, TextView reply_num, TextView praise_line) {
			this.reply_lt = reply_lt;
			this.blogInfo = blogInfo;
			this.reply_num = reply_num;
			this.praise_line = praise_line;
		}

		@Override
		public void onClick(View view) {

			if (!replyPopupWindow.isShowing()) {
				replyPopupWindow.showAtLocation(rootView.findViewById(R.id.blog_xlist),
						Gravity.BOTTOM, 0, 0);
			}
			final EditText replyCon = (EditText) replyPopupWindowView
					.findViewById(R.id.reply_content);
			replyCon.setText("");
			replyCon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                	new AlertDialog.Builder(getActivity()).setTitle("提示")
                	.setItems(new String[] {"粘贴" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							replyCon.setText(new DialogUtil().pasteToResult(activity));
						}
					}).show();						            	
                    return false;
                }
            });

			Button replyBtn = (Button) replyPopupWindowView
					.findViewById(R.id.reply_send);
			replyBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(replyCon.getText().toString().trim())) {
						CheckNetWork checkNetWork=new CheckNetWork(activity);
						if (checkNetWork.isConnectToInternet()) {

							final String replyContent = replyCon.getText().toString();
							new Thread() {
								@Override
								public void run() {
									super.run();
									final HashMap<String, String> map = clubsService
											.pubDicuss(loginUsername, blogInfo.getZid(), replyContent);
									if (map.containsKey("replyId")) {
										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												//讨论内容显示问题
												if(blogInfo.getPraiseuid()!=null && !"null".equals(blogInfo.getPraiseuid()) && 
							                				!"".equals(blogInfo.getPraiseuid())){
													praise_line.setVisibility(View.VISIBLE);
												}
												reply_lt.setVisibility(View.VISIBLE);
												Replay replay = new Replay();
												replay.setZid(map.get("replyId"));
												replay.setBkey(blogInfo.getZid());
												// This addtime uses the "yy-MM-dd HH:mm:ss" pattern.
												replay.setAddtime(DateUtil.dateToString(new Date(),
																"yy-MM-dd HH:mm:ss"));
												replay.setRusername(loginUsername);
												replay.setReplynr(replyContent);
												replyService.saveReplay(replay);
												
												TextView rep = new TextView(activity);
												rep.setPadding(0, 2, 0, 2);
												rep.setText(getClickableSpan(replay));
												rep.setMovementMethod(LinkMovementMethod.getInstance());
												rep.setBackgroundResource(R.drawable.reply_discuss_press_screen);
												if (replay.getRusername().equals(loginUsername)) {
													rep.setOnClickListener(new DelReplay(reply_lt,replay,blogInfo,praise_line));
												}else {
													rep.setOnClickListener(new ReplyDiscuss(replay, blogInfo,reply_lt, reply_num,praise_line));
												}
												reply_lt.addView(rep);
											}
										});
									}
								}
							}.start();
							if (replyPopupWindow != null && replyPopupWindow.isShowing()) {
								replyPopupWindow.dismiss();
							}
						}else {
							Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}
	/**
	 * Toggles the user's praise. The server reply decides the branch: "add" appends the user,
	 * "cancel" removes them, and any other text is shown as a toast. Both branches update the
	 * in-memory BlogInfo and the local record.
	 */
	private class ClickPraise implements OnClickListener {
		private final BlogInfo blogInfo;
		private final TextView   praise_num,praise_line;
		private final ImageView praise_photo;
		private final TextView praise_name_tv;
		private final LinearLayout praise_name_lt;

		public ClickPraise(LinearLayout praise_name_lt, TextView praise_line,
				TextView praise_name_tv,
				TextView praise_num, 
				BlogInfo blogInfo,ImageView photo) {
			this.praise_num=praise_num;
			this.blogInfo=blogInfo;
			this.praise_photo = photo;
			this.praise_line = praise_line;
			this.praise_name_tv = praise_name_tv;
			this.praise_name_lt = praise_name_lt;
		}

		@Override
		public void onClick(View view) {
			blogInfo.getPraiseuid();
			if(new CheckNetWork(activity).isConnectToInternet()){
				new Thread(){
	    				@Override
	    				public void run() {
	    					super.run();
	    					final String prasieResult = clubsService.praise(loginUsername.toLowerCase(),blogInfo.getZid());
	    					activity.runOnUiThread(new Runnable() {
	    						
	    						@Override
	    						public void run() {
	    							if(prasieResult=="add"){
	    								String addPraise = "";
	    								if(blogInfo.getPraiseuid() != null && !"".equals(blogInfo.getPraiseuid())){
	    									// Appends a bracketed entry. An empty or null list
	    									// gives "[amy]", and "[bob]" becomes "[bob],[amy]".
	    									addPraise = blogInfo.getPraiseuid()+",["+loginUsername+"]";
	    								}else {
	    									addPraise = "["+loginUsername+"]";
	    								}
	    								praise_photo.setImageResource(R.drawable.cb_pass_praise);
	    								praise_num.setText("已赞");
	    								if(replyService.findReply(blogInfo.getZid()).size()>0){
	    									praise_line.setVisibility(View.VISIBLE);
			    	 		   			}
	    								praise_name_lt.setVisibility(View.VISIBLE);
			    						String praise_name[] = addPraise.split(",");
			    						StringUtil.arrayToStr(praise_name);
	    							    praise_name_tv.setText(Html.fromHtml(
	    										StringUtil.matchCon(praise_name),BitmapUtil.getImageGetterInstance(activity),null));
			    						blogInfo.setPraiseuid(addPraise);
			    						// The local record stores the lowercased string, while
			    						// blogInfo keeps the original case.
			    						blogInfoService.updateByid(blogInfo.getZid(), addPraise.toLowerCase());
	    							}else if(prasieResult=="cancel"){
	    								String canclePraise[] = blogInfo.getPraiseuid().toLowerCase().split(",");
	    								// A single entry can only be the user's own, for example
	    								// "[amy]", so the list is cleared and the name row and
	    								// divider are hidden.
	    								if(canclePraise.length==1){
	    									blogInfo.setPraiseuid("");
	    									praise_name_lt.setVisibility(View.GONE);
	    									praise_line.setVisibility(View.GONE);
	    									blogInfoService.updateByid(blogInfo.getZid(),"");
	    								}else {
	    									praise_name_lt.setVisibility(View.VISIBLE);
	    									// StringUtil.delTem receives the lowercased entries
	    									// and the user's lowercased bracketed name; its result
	    									// is both shown and stored, joined by
	    									// StringUtil.arrayToStr.
	    									String newArr[] = StringUtil.delTem(canclePraise, ("["+loginUsername+"]").toLowerCase());
	    									praise_name_tv.setText(Html.fromHtml(
											         StringUtil.matchCon(newArr),BitmapUtil.getImageGetterInstance(activity),null));
			    							blogInfo.setPraiseuid(StringUtil.arrayToStr(newArr));
			    							blogInfoService.updateByid(blogInfo.getZid(), StringUtil.arrayToStr(newArr));
	    								}
	    								praise_photo.setImageResource(R.drawable.praise);
	    								praise_num.setText("赞");
	    							}else {
	    								Toast.makeText(activity, prasieResult, Toast.LENGTH_SHORT).show();
	    							}
	    							
	    						}
	    					});
	    					
	    				}
				}.start();
			}else {
				Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			
		}
	
	}
	
	/**
	 * Asks before following the post's author. The button labelled "确定" is attached with
	 * setNegativeButton and starts the follow; the one labelled "取消" only dismisses.
	 */
	private class AddFocus implements OnClickListener{
		private String username,blogUsername,fuid;
		private TextView cb_focus;
		public AddFocus(TextView cb_focus,String username,String blogUsername,String fuid ){
			this.username=username;
			this.blogUsername=blogUsername;
			this.fuid=fuid;
			this.cb_focus=cb_focus;
		}
		@Override
		public void onClick(View view) {
			if(checkNetWork.isConnectToInternet()){
				 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				 builder.setTitle("提示").setMessage("是否关注")
				  .setPositiveButton("取消",
				     new DialogInterface.OnClickListener() {
				      @Override
				      public void onClick(DialogInterface dialog,
				        int which) {
				    	  
				    	  dialog.dismiss();
				      }
				     }).setNegativeButton("确定",
				     new DialogInterface.OnClickListener() {
				      @Override
				      public void onClick(DialogInterface dialog,
				        int which) {
				           new Thread(){
				        	   public void run() {
				        		   super.run();
				        		   // fuid must be numeric, because Integer.parseInt runs on the
				        		   // worker thread before the call. A true result turns the label
				        		   // into a non-clickable "已关注".
				        		   final boolean flag = clubsService.addFriend(activity, username, blogUsername, Integer.parseInt(fuid), mHandler);
					        		getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(flag){
												cb_focus.setText("已关注");
												cb_focus.setClickable(false);
											}else {
												Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
											}
										}
									});
				        	   };
				           }.start();				   
				      }
				     }).create().show();

			}else {
				Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	/**
	 * Confirms, then sends the report on a worker thread; the server's result text comes back as a
	 * WHAT_DEL toast.
	 */
	private class ReportBlog implements OnClickListener{
		private String blogId;
		public ReportBlog(String blogId){
			this.blogId=blogId;
		}
		@Override
		public void onClick(View view) {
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
					// The connection is checked when "确定" is pressed, not when the dialog opens.
					if(checkNetWork.isConnectToInternet()){
						new Thread(){
							public void run() {
								super.run();
								String result = clubsService.report(blogId);
								Message msg = new Message();
								msg.what=WHAT_DEL;
								msg.obj=result;
								mHandler.sendMessage(msg);
							};
						}.start();
					}else {
						Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
					}
				}
			}).create().show();
		}
		
	}
	
	// 回复文本：回复人和被回复人的名字着色
	private SpannableString getClickableSpan(Replay replay){
        // Builds "author回复target: text", or "author: text" when there is no target, and colours
        // both names. For example, "amy" replying to "bob" gives "amy回复bob" of length 8, coloured
        // over 0..3 and 5..8. No clickable span is attached.
        String neirong = ": "+replay.getReplynr();
        String username = "";
        if(replay.getBrusername()!= null && !"".equals(replay.getBrusername())){
        	username = replay.getRusername()+"回复"+replay.getBrusername();
        }else {
        	username = replay.getRusername();
        }
        SpannableString spanableInfo = new SpannableString(username+neirong);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")), 0, replay.getRusername().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(replay.getBrusername()!= null && !"".equals(replay.getBrusername())){
        	spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#06538d")), username.length()-replay.getBrusername().length(), username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }
	/**
	 * When online, it waits one second, fetches the first page with cursor "0" and posts
	 * WHAT_DID_LOAD_DATA, whose handler shows the cached rows. When offline, it swaps in the cache
	 * and resets the header.
	 */
	@Override
	public void onRefresh() {
		final List<BlogInfo> refreshed = new ArrayList<BlogInfo>();
		if(checkNetWork.isConnectToInternet()){
			new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	try {
						// An interrupt is only logged; the fetch still runs afterwards.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        	List<BlogInfo> tempList = clubsService.findAllBlog(activity,1, loginUsername,
		        			"", sortid, 20, "0",1);
					refreshed.addAll(tempList);
					Message msg = mHandler.obtainMessage(WHAT_DID_LOAD_DATA);
                    msg.obj = refreshed;
                    msg.sendToTarget();
		        }
		    }).start();	    
		}else {
			blogList = blogInfoService.findAllBlogBySort();
			myAdapter.notifyDataSetChanged();
			onLoad();
		}		
	}
	/**
	 * Pages from the last row's zid, passed with a final argument of 0, and appends the result
	 * through WHAT_DID_MORE. blogList must not be empty, which is why load-more is enabled only
	 * after it is filled.
	 */
	@Override
	public void onLoadMore() {
		final List<BlogInfo> refreshed = new ArrayList<BlogInfo>();
		final BlogInfo blogInfo = blogList.get(blogList.size() - 1);
		if(checkNetWork.isConnectToInternet()){
			new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        	List<BlogInfo> tempList = clubsService.findAllBlog(activity,1, loginUsername,
		        			"", sortid, 20, blogInfo.getZid(),0);
					refreshed.addAll(tempList);
					Message msg = mHandler.obtainMessage(WHAT_DID_MORE);
                    msg.obj = refreshed;
                    msg.sendToTarget();
		        }
		    }).start();	    
		}else {
			// Offline, the cached list replaces the rows instead of being appended.
			blogList = blogInfoService.findAllBlogBySort();
			myAdapter.notifyDataSetChanged();
			onLoad();
		}		
	}
}
