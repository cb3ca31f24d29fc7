/*
 * Shows the signed-in user's header and a grid of friends. A tap opens a friend's blog or the
 * add-friend screen, and a long press deletes a friend. onCreate runs init first, fills the grid
 * from the local friend store, and, when online and the "friendUpdate" preference is not "true",
 * starts a background findAllFriends call. Worker threads never touch the views; they post results
 * to mHandler, which updates friendsList and the adapter. Each refill puts a blank Friends at
 * index 0 as the add-friend tile, so real friends start at index 1.
 */
package com.velvilia.tran.clubs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.clubs.service.FriendService;
import com.velvilia.tran.entity.Friends;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.image.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendList extends FragmentActivity implements View.OnClickListener {

	/**
	 * Message codes shared by the worker threads and mHandler: a finished friend sync, a
	 * successful deletion, and a failed deletion whose obj is the server's reply text.
	 */
	public static final int WHAT_FINAL_ALL_FRIENDS = 0, WHAT_SUCCESS = 1, WHAT_ERROR = 2;
	/**
	 * REQUEST_CODE tags the add-friend launch so onActivityResult can recognise it; RESULT_CODE is
	 * the result code checked there.
	 */
	public static final int REQUEST_CODE = 1, RESULT_CODE = 101;
	private String username;
	/**
	 * Set on every long press. When WHAT_SUCCESS arrives, the deleted friend carried by the message
	 * is removed.
	 */
	private int remove_position = 1;
	private FriendService friendService;
	private ClubsService clubsService;
	private CheckNetWork checkNetWork;
	private List<Friends> friendsList = new ArrayList<Friends>();
	private GridView gridView;
	private MyAdapter myAdapter;
	private LinearLayout self_info;
	private ImageButton blackBut;
	private ImageView photo;
	private TextView host_name, registTime;

	/**
	 * The handler is created together with the activity, so handleMessage runs on that thread's
	 * looper; it is where the worker threads' results change friendsList and the screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_FINAL_ALL_FRIENDS:
				// obj holds the findAllFriends reply. Only the exact text "true" reloads the list,
				// and in either case the friendUpdate flag is written back as "false".
				if (((String) msg.obj).equals("true")) {
					sharedPreferencesHelper.putValue("friendUpdate", "false");
					// Rebuilds in the same order as onCreate, placeholder first and then the
					// stored friends, so grid position N maps to friendsList index N.
					friendsList.clear();
					friendsList.add(new Friends());
					friendsList.addAll(friendService.getFriendList(1));
					myAdapter.notifyDataSetChanged();
				} else {
					sharedPreferencesHelper.putValue("friendUpdate", "false");
				}
				break;
			case WHAT_SUCCESS:
				// obj is the same Friends instance the long press read from friendsList, so the
				// object-based remove drops that entry rather than one chosen by index.
				final Friends removed = (Friends) msg.obj;
				// 这里进行列表的局部更新
				friendsList.remove(removed);
				myAdapter.notifyDataSetChanged();
				Toast.makeText(FriendList.this, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case WHAT_ERROR:
				// obj here is whatever delFriend returned other than "true", shown to the user
				// unchanged.
				final String result = (String) msg.obj;
				Toast.makeText(FriendList.this, result, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private SharedPreferencesHelper sharedPreferencesHelper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friend_list);
		init();
		// The sync is skipped when offline or when friendUpdate already reads "true"; the grid
		// then shows only what the local store holds.
		if (checkNetWork.isConnectToInternet()) {// 判断有无网络
			if (!"true".equals(sharedPreferencesHelper.getValue("friendUpdate"))) {
				// The network call runs off the UI thread, and its reply is handed to mHandler as
				// WHAT_FINAL_ALL_FRIENDS.
				new Thread() {
					public void run() {
						super.run();
						String flag = clubsService.findAllFriends(username);
						Message msg = new Message();
						msg.obj = flag;
						msg.what = WHAT_FINAL_ALL_FRIENDS;
						mHandler.sendMessage(msg);
					}
				}.start();


			}
		}

		// The grid is filled from the local store at once, without waiting for the sync; mHandler
		// repeats this fill if the sync reports "true". For example, three stored friends give
		// four grid items: the add tile plus three.
		friendsList.clear();
		friendsList.add(new Friends());
		friendsList.addAll(friendService.getFriendList(1));
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(new LookFriendBlog());
		gridView.setOnItemLongClickListener(new LongClickDelFrid());

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("sjy", "--------执行更新");
		// Every branch only passes the result on to the superclass. The RESULT_CODE branch from
		// the add-friend screen also logs the list size, and the list is not reloaded here.
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_CODE:
				Log.i("sjy", "--------执行更新-------" + friendsList.size());
				super.onActivityResult(requestCode, resultCode, data);
				return;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		
	}

	/**
	 * Creates checkNetWork, the services, sharedPreferencesHelper and myAdapter, so it must run
	 * before onCreate reads any of them. With no stored user, username stays null and the header
	 * keeps its layout text.
	 */
	private void init() {
		checkNetWork = new CheckNetWork(FriendList.this);
		UserService userService = new UserService(FriendList.this);
		User user = userService.getUser();
		String photoPath = null;
		if (user != null) {
			username = user.getUsername();
			photoPath = user.getPhoto();
		}
		self_info = (LinearLayout) findViewById(R.id.self_info);
		photo = (ImageView) findViewById(R.id.host_photo);
		host_name = (TextView) findViewById(R.id.host_username);
		registTime = (TextView) findViewById(R.id.host_regist_time);
		blackBut = (ImageButton) findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);
		self_info.setOnClickListener(new LookSelfInfo());

		gridView = (GridView) findViewById(R.id.gridView);

		if (user != null) {
			host_name.setText(user.getUsername());
			registTime.setText(user.getRegistertime());
		}
		// The photo is loaded only when the path is non-null, non-empty and not the literal text
		// "null"; otherwise the layout's image stays.
		if (photoPath != null && !"".equals(photoPath) && !"null".equals(photoPath)) {
			BitmapUtil.getSmailImage(FriendList.this, photoPath, photo);
		}
		sharedPreferencesHelper = new SharedPreferencesHelper(this, "tranAppConfig");
		friendService = new FriendService(this);
		clubsService = new ClubsService(this);
		myAdapter = new MyAdapter();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			FriendList.this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back first pops the support fragment back stack, and the activity finishes only when
		// there was nothing to pop.
		FragmentManager fragmentManager = getSupportFragmentManager();
		boolean isPopSuccess = fragmentManager.popBackStackImmediate();
		if (!isPopSuccess) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class LookSelfInfo implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FriendList.this,UserBlogList.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}

	}

	/**
	 * @描述 列表每项点击监听事件类
	 */
	private class LookFriendBlog implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the add-friend tile, opened for a result with REQUEST_CODE; other
			// positions open that friend's blog, passing the username.
			if (position == 0) {
				Intent intent = new Intent(FriendList.this, AddFriendActivity.class);
				FriendList.this.startActivityForResult(intent, REQUEST_CODE);
			} else {
				Friends friends = friendsList.get(position);
				Intent intent = new Intent(FriendList.this, UserBlogList.class);
				intent.putExtra("username", friends.getUsername());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}

	}

	/**
	 * Reads friendsList directly, so list changes appear after notifyDataSetChanged. getItem and
	 * getItemId carry no data, and the click listeners index friendsList themselves.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInfalater;

		public MyAdapter() {
			mInfalater = LayoutInflater.from(FriendList.this);
		}

		@Override
		public int getCount() {
			return friendsList.size();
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
			// A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a
			// cell is first inflated.
			if (convertView == null) {
				convertView = mInfalater.inflate(R.layout.cb_clubs_friend_item, null);
				holder = new ViewHolder();
				holder.username = (TextView) convertView.findViewById(R.id.username_friend);
				holder.imageView = (ImageView) convertView.findViewById(R.id.head_friend);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set the image and the text, so a recycled cell never keeps an earlier
			// friend's content.
			if (position == 0) {
				holder.imageView.setImageResource(R.drawable.cb_add_friend);
				holder.username.setText("添加朋友");
			}
			if (position > 0) {
				Friends friends = friendsList.get(position);
				holder.username.setText(friends.getUsername());
				if (friends.getPhoto() != null && !"".equals(friends.getPhoto()) && !"null".equals(friends.getPhoto())) {
					BitmapUtil.getSmailImage(FriendList.this, friends.getPhoto(), holder.imageView);
				} else {
					holder.imageView.setImageResource(R.drawable.head);
				}

			}
			return convertView;
		}

		private class ViewHolder {
			TextView username;
			ImageView imageView;
		}
	}

	/**
	 * @描述 长按删除好友
	 */
	private class LongClickDelFrid implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// Returning true consumes the long press in every case, so the tap listener does not
			// also fire. The add tile at position 0 shows no dialog.
			remove_position = position;
			if (position != 0) {
				final Friends friends = friendsList.get(position);
				final ClubsService clubsService = new ClubsService(FriendList.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(FriendList.this);
				builder.setMessage("是否删除好友").setTitle("提示").setCancelable(true);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 执行删除
						CheckNetWork checkNetWork = new CheckNetWork(FriendList.this);
						// Connectivity is read when the user confirms. When offline, only a toast
						// is shown and nothing is deleted.
						if (checkNetWork.isConnectToInternet()) {
							new Thread() {
								public void run() {
									super.run();
									// The server delete comes first, and the local record is
									// removed only after the server answers "true". A failed
									// request leaves both the store and the grid unchanged.
									String result = clubsService.delFriend(friends.getFriendid() + "");
									if ("true".equals(result)) {
										friendService.delByFriendId(friends.getFriendid() + "");
										Message msg = new Message();
										msg.what = WHAT_SUCCESS;
										msg.obj = friends;
										mHandler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = WHAT_ERROR;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								}
							}.start();
						} else {
							Toast.makeText(FriendList.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			return true;
		}
	}
}
