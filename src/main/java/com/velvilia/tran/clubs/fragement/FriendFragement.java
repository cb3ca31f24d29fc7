/*
 * Shows the logged-in user's profile header and a grid of friends read from the local store, with
 * a fixed "add friend" tile at position 0. onCreateView calls init, fills friendsList from
 * FriendService, and, when online and the "friendUpdate" value is not "true", starts a thread that
 * runs ClubsService.findAllFriends. Background threads hand their results to mHandler, which
 * changes the list and the adapter on the handler's thread. A tap opens the add-friend screen or a
 * friend's feed. After a confirmation dialog, a long press deletes the friend on a background
 * thread, and the handler then removes that row.
 */
package com.velvilia.tran.clubs.fragement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.AddFriendActivity;
import com.velvilia.tran.clubs.entity.Friends;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.FriendService;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.image.BitmapUtil;
import com.velvilia.tran.welcome.service.FragmentRedirect;

import java.util.ArrayList;
import java.util.List;

/*
 好友Fragment
 */
public class FriendFragement extends Fragment {
	/**
	 * Message codes for mHandler: 0 carries the friend-sync result, 1 a successful delete, and 2 a
	 * failed delete with its message text.
	 */
	public static final int WHAT_ERROR = 2;
	public static final int WHAT_SUCCESS = 1;
	public static final int WHAT_FINAL_ALL_FRIENDS = 0;
	private View rootView;
	private FragmentActivity activity;
	
	private ProgressBar progressBar;
	private LinearLayout self_info;
	private ImageView photo;
	private TextView host_name;
	private TextView registTime;
	private MyAdapter myAdapter;
	private GridView gridView;
	
	private String username;
	private FriendService friendService;
	private ClubsService clubsService;
	/**
	 * Index 0 holds an empty placeholder Friends for the add tile, and real friends start at 1.
	 * The adapter and both click listeners rely on list index matching grid position.
	 */
	private List<Friends> friendsList = new ArrayList<Friends>();
	private SharedPreferencesHelper sharedPreferencesHelper;
	private CheckNetWork checkNetWork;
	/**
	 * Set on long press, but the success handler overwrites it from the message's arg1 before
	 * removing the row.
	 */
	private int remove_position = 1;  //要删除的好友所在位置  默认为1
// 消息处理
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_FINAL_ALL_FRIENDS:       // 获取所有好友in业务层,没从住set进sqlite 从sqlite获取
				String flag = (String) msg.obj;
				// Only the exact string "true" counts as a successful sync. The success path
				// rebuilds the list as placeholder first, then local rows, so the index offset is
				// kept.
				if (flag.equals("true")) {       //如果所有好友同步成功，就从sqlite刷新好友信息
					
					sharedPreferencesHelper.putValue("friendUpdate", "false"); // 所有好友同步一次，以后全部用手动操作
					friendsList.clear(); 
					friendsList.add(new Friends());  // 集合的头部显示一个 “添加好友”
					
					friendsList.addAll(friendService.getFriendList(1));
					myAdapter.notifyDataSetChanged();
					
				} else {
					// The value "false" is written after either outcome. Any value other than
					// "true" lets the next onCreateView start the sync again.
					sharedPreferencesHelper.putValue("friendUpdate", "false");  // 更新好友失败，手动更新
				}
 				break;
 				
			case WHAT_SUCCESS: // 删除好友成功
				String successMsg = (String) msg.obj;
				// arg1 carries the position captured when the long press opened the dialog.
				remove_position = msg.arg1;
				// remove(int) removes by index, so the row at that grid position leaves the list.
				friendsList.remove(remove_position); // 直接移除掉对应好 ||remove_position是全局变量 好友所在的位置
				myAdapter.notifyDataSetChanged(); 
				
				Toast.makeText(activity, successMsg, Toast.LENGTH_SHORT).show();
				
				break;
			case WHAT_ERROR:  // 删除失败
				String result = (String) msg.obj;
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cb_friend_frag, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gv_friend);
		activity = getActivity();
			
		// init reads rootView and activity, so both are set before it runs.
		init();
		
		// The sync starts only when the device is online and the stored "friendUpdate" value is
		// not "true"; a missing value also allows it.
		if (checkNetWork.isConnectToInternet()&&!"true".equals(sharedPreferencesHelper.getValue("friendUpdate"))) {
			new Thread() {
				public void run() {
					super.run();
					String flag = clubsService.findAllFriends(username);// 获取所有好友in业务层,没从住set进sqlite
					Message msg = new Message();
					msg.obj = flag;
					msg.what = WHAT_FINAL_ALL_FRIENDS;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
		
		// The grid first shows the local store right away without waiting for the sync thread.
		// init already added a placeholder, so clearing first keeps there from being two.
		friendsList.clear(); 
		friendsList.add(new Friends());
		friendsList.addAll(friendService.getFriendList(1)); // 刷新界面 从sqlite 获取所有的本地好友记录
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(new LookFriendBlog());  // 查看朋友
		gridView.setOnItemLongClickListener(new LongClickDelFrid()); // 长按 删除好友
		return rootView;
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Reads the logged-in user, hides the host activity's more_lable and addBut buttons, and
		// fills the header. It also creates the helpers and adapter that onCreateView and the
		// handler use.
		checkNetWork = new CheckNetWork(activity);
		UserService userService = new UserService(getActivity());
		User user = userService.getUser();
		// These buttons belong to the host activity's layout, so they are looked up there rather
		// than in rootView.
		ImageButton more_lable = (ImageButton) activity.findViewById(R.id.more_lable);
		ImageButton addBtn = (ImageButton) activity.findViewById(R.id.addBut);
		more_lable.setVisibility(View.GONE);
		addBtn.setVisibility(View.GONE);
		
		username = user.getUsername();
		photo = (ImageView) rootView.findViewById(R.id.host_photo);
		host_name = (TextView) rootView.findViewById(R.id.host_username);
		registTime = (TextView) rootView.findViewById(R.id.host_regist_time);
		self_info = (LinearLayout) rootView.findViewById(R.id.self_info);
		progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
		self_info.setOnClickListener(new LookSelfInfo());
		
		host_name.setText(user.getUsername());
		registTime.setText(user.getRegistertime());
		
		// A photo is loaded only when the value is not null, not empty and not the literal string
		// "null".
		if (user.getPhoto() != null && !"".equals(user.getPhoto()) && !"null".equals(user.getPhoto())) {
			BitmapUtil.getSmailImage(getActivity(), user.getPhoto(), photo);
		}	
		
		sharedPreferencesHelper = new SharedPreferencesHelper(getActivity(), "tranAppConfig");
		friendService = new FriendService(getActivity());
		 
		
		clubsService = new ClubsService(getActivity());
		myAdapter = new MyAdapter();
		// Placeholder for the add tile; onCreateView clears the list and adds it again before
		// refilling.
		friendsList.add(new Friends());
	}

	
	public void onResume() {
		super.onResume();
		// The buttons are hidden again on every resume, including the onResume that ClubsFragment
		// calls by hand when this tab is shown again.
		ImageButton more_lable = (ImageButton) activity.findViewById(R.id.more_lable);
		ImageButton addBtn = (ImageButton) activity.findViewById(R.id.addBut);
		more_lable.setVisibility(View.GONE);
		addBtn.setVisibility(View.GONE);
	}

	private class LookSelfInfo implements View.OnClickListener {
		public void onClick(View v) {
			FragmentRedirect fragmentRedirect = new FragmentRedirect(activity);
			fragmentRedirect.redirectUserBlog(username, "我的广播");
		}
	}

	private class LookFriendBlog implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			if (position == 0) {	
				Intent intent = new Intent(activity, AddFriendActivity.class);//添加好友
				activity.startActivity(intent);
			} else {	
				// Grid positions above 0 map straight onto friendsList indices.
				Friends friends = friendsList.get(position);
				FragmentRedirect fragmentRedirect = new FragmentRedirect(activity);
				fragmentRedirect.redirectUserBlog(friends.getUsername(), "好友动态");//查看好友
			}
		}
	}

	private class LongClickDelFrid implements AdapterView.OnItemLongClickListener {   //删除好友
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
			remove_position = position;
			final int delPosition = position;
			// Position 0 is the add tile and has no delete.
			if (position != 0) {   //在集合头部添加好友没有移除操作
					final Friends friends = friendsList.get(position);   //获取到要删除的好友
					final ClubsService clubsService = new ClubsService(activity);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("是否删除好友").setTitle("提示").setCancelable(true);

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							CheckNetWork checkNetWork = new CheckNetWork(activity);
							// The network check runs on the dialog tap. When offline, only a toast
							// is shown and no request is made.
							if (checkNetWork.isConnectToInternet()) {
								
								
								new Thread() {
									public void run() {
										super.run();
										String result = clubsService.delFriend("" + friends.getFriendid());
										// On "true", the friend is also removed from the local
										// store before the success message is posted, so the store
										// and the list agree. Any other result string is shown as
										// the toast text.
										if ("true".equals(result)) {
											friendService.delByFriendId("" + friends.getFriendid()); // 删除数据库好友
																										
											Message msg = new Message();
											msg.what = WHAT_SUCCESS;
											msg.arg1 = delPosition;
											msg.obj = "删除成功";
											mHandler.sendMessage(msg);

										} else {
											Message msg = new Message();
											msg.what = WHAT_ERROR;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};
								}.start();

							}
							else {
								Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
							}
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});

					AlertDialog alert = builder.create();
					alert.show();
				}
			// Returns true for every position, which consumes the long press so onItemClick does
			// not also fire.
			return true;
			}
	}
		
	
		/**
	 * 好友列表默认用网格来显示
	 * 提供adapter数据填充
	 */
	private class MyAdapter extends BaseAdapter{

		private LayoutInflater mInfalater;
		
		public MyAdapter() {
			mInfalater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			// The count includes the placeholder, so an empty friend list still shows one tile.
			return friendsList.size();
		}

		@Override
		public Object getItem(int position) {
			// The click listeners read friendsList by position, not through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are reused: a new row is inflated and its views cached in a ViewHolder, and a
			// recycled row takes them back from its tag.
			if (convertView == null) {
				convertView = mInfalater.inflate(R.layout.cb_clubs_friend_item, null);
				viewHolder = new ViewHolder();
				viewHolder.username = (TextView) convertView.findViewById(R.id.username_friend);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.head_friend);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
 
			// Both branches set the image and the text, so a recycled row never keeps another
			// row's content.
			if (position == 0) {
				viewHolder.imageView.setImageResource(R.drawable.cb_add_friend);
				viewHolder.username.setText("添加朋友");
			}

			if (position > 0) {
				Friends friends = friendsList.get(position); //获取本地friends实体类
				viewHolder.username.setText(friends.getUsername());
				// Uses the same photo check as the header; friends without a usable photo get the
				// default head image.
				if (friends.getPhoto()!=null&&!"".equals(friends.getPhoto())&&!"null".equals(friends.getPhoto())) {
					BitmapUtil.getSmailImage(activity, friends.getPhoto(), viewHolder.imageView);
				} else {
					viewHolder.imageView.setImageResource(R.drawable.head);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView username;
			ImageView imageView;
		}
	}
}
