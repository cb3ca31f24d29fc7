/*
 * Fills a list with recommended friends, one row per RecoFriend showing photo, username and
 * registration time, plus an add-friend button. Rows reuse their views through a ViewHoder stored
 * in the view's tag. Tapping the button checks connectivity, then calls ClubsService.addFriend on
 * a new thread with the signed-in user's name, the friend's name and numeric id, and the Handler
 * passed to the constructor.
 */
package com.velvilia.tran.clubs.adapt;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.entity.RecoFriend;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.image.BitmapUtil;

import java.util.List;

public class RecoFriendAdapter extends BaseAdapter implements Constants {

	private List list;
	private Activity activity;
	private LayoutInflater mInflater;
	private ClubsService clubsService;
	private UserService userService;
	private Handler handler;
	private final static int WHAT_FINDUSER_SUC = 6;
	public RecoFriendAdapter(Activity activity, List list,Handler handler) {
		this.list = list;
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		userService = new UserService(activity);
		clubsService = new ClubsService(activity);
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows instead of failing on size().
		if(list == null || "".equals(list)){
			return 0;
		}
		return list.size();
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
	public View getView(int i, View view, ViewGroup vg) {
		ViewHoder viewHoder = null;

		if (view == null) {
			viewHoder = new ViewHoder();
			view = mInflater.inflate(R.layout.cb_recom_friend_item, null);
			viewHoder.host_photo = (ImageView)view.findViewById(R.id.host_photo);
			viewHoder.host_username = (TextView)view.findViewById(R.id.host_username);
			viewHoder.retist_time = (TextView)view.findViewById(R.id.regist_time);
			view.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) view.getTag();
		}
		// The add-friend view is looked up on every call, including for recycled rows, so it
		// always points into the row being bound.
		viewHoder.add_friend = (TextView)view.findViewById(R.id.add_friend);
        final RecoFriend recoFriend = (RecoFriend)list.get(i);
        //头像
		if(recoFriend.photo !=null && !"".equals(recoFriend.photo) && !"null".equals(recoFriend.photo)){
			BitmapUtil.getImage(activity, recoFriend.photo, viewHoder.host_photo);
		}
        viewHoder.host_username.setText(recoFriend.username);
		viewHoder.retist_time.setText(recoFriend.regtime);
		// A new listener is bound on each call and captures this row's RecoFriend, so a recycled
		// button adds the friend it now shows rather than an earlier one.
		viewHoder.add_friend.setOnClickListener(new AddFriend(recoFriend));
		return view;
	}

	private class AddFriend implements View.OnClickListener {
		private RecoFriend recoFriend;
		public AddFriend(RecoFriend recoFriend){
			this.recoFriend = recoFriend;
		}
		@Override
		public void onClick(View view) {
			final String fuid = recoFriend.id;
			final  String username = userService.getUser().getUsername();
			CheckNetWork checkNetWork = new CheckNetWork(activity);
			// Without a connection only a short toast appears and no request is made.
			if( checkNetWork.isConnectToInternet() ){
				new Thread() {
					public void run() {
						super.run();
						// The request runs off the UI thread, and a non-numeric friend id makes
						// parseInt throw inside that thread.
						clubsService.addFriend(activity,username,recoFriend.username,Integer.parseInt(fuid),handler);
					}
				}.start();

			}else{
				Toast.makeText(activity, "网络异常！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class ViewHoder {
		ImageView host_photo;//头像
		TextView host_username;//用户名
        TextView retist_time;//注册时间
		TextView add_friend;//加为好友
	}

}
