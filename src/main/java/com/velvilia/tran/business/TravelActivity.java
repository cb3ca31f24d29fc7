/*
 * Shows the type-1 messages stored by MessageService in a pull-to-refresh list and syncs them with
 * a server. At start, when nothing is stored locally, and on each pull-down refresh while online,
 * a background thread runs getPubMessage and then sends MSG_SUCCESS to mHandler. getPubMessage
 * saves any entries the server returns. The handler runs on the main thread, reloads msgList from
 * MessageService and notifies the adapter, which reads msgList directly. The worker thread itself
 * never touches the list or the views.
 */
package com.velvilia.tran.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.DialogUtil;
import com.velvilia.tran.util.HttpClienUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车提醒
 */
public class TravelActivity extends FragmentActivity implements XListView.IXListViewListener, View.OnClickListener {

	private View blackBut;
	private XListView infoListView;
	private List<com.velvilia.tran.entity.Message> msgList;
	private Myadapter myadapter;
	private MessageService messageService;
	private String username;
	private CheckNetWork checkNetWork;
	private static final int MSG_SUCCESS = 1;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	private ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message);
		init();
	}

	private void init() {
		checkNetWork = new CheckNetWork(this);
		messageService = new MessageService(this);
		progressDialog = new DialogUtil().getProgressDialog(this, "数据加载中，请稍后...");
		UserService userService = new UserService(this);
		username = userService.getUser().getUsername();
		msgList = new ArrayList<com.velvilia.tran.entity.Message>();
		// This list only decides whether a first fetch is needed; it is loaded again below before
		// the adapter is set.
		msgList = messageService.getMessageList(1);
		blackBut = findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);
		infoListView = (XListView) findViewById(R.id.info_alert_list);

		// With no stored messages, the progress dialog shows and pull-up loading stays off until
		// the handler sees a non-empty list. If offline, the dialog closes at once and a no-data
		// toast appears.
		if (msgList.size() == 0) {
			progressDialog.show();
			infoListView.setPullLoadEnable(false);
			if (checkNetWork.isConnectToInternet()) {
				new Thread() {
					public void run() {
						super.run();
						getPubMessage(TravelActivity.this, username);
						Message message = new Message();
						message.obj = "msg";
						message.what = MSG_SUCCESS;
						mHandler.sendMessage(message);
					};
				}.start();
			} else {
				progressDialog.cancel();
				Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
			}
		}
		infoListView.setXListViewListener(this);
		infoListView.setDividerHeight(0);
		myadapter = new Myadapter();
		msgList = messageService.getMessageList(1);
		infoListView.setAdapter(myadapter);
		messageService.updateAllMessage(1);
	}

	/**
	 * Holds a row's three text views in the row's tag, so recycled rows skip findViewById.
	 */
	static class HolderView {
		private TextView pushInfo, pushTime, pushNum;
	}

	private class Myadapter extends BaseAdapter {
		LayoutInflater mInflater;

		public Myadapter() {
			mInflater = LayoutInflater.from(TravelActivity.this);
		}

		@Override
		public int getCount() {
			return msgList.size() > 0 ? msgList.size() : 0;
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
		public View getView(int i, View convertView, ViewGroup viewgroup) {
			HolderView holderView = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.uc_pushinfo_listitem,
						null);
				holderView = new HolderView();
				holderView.pushInfo = (TextView) convertView
						.findViewById(R.id.pushinfo);
				holderView.pushTime = (TextView) convertView
						.findViewById(R.id.pushtime);
				holderView.pushNum = (TextView) convertView
						.findViewById(R.id.pushinfo_number);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			com.velvilia.tran.entity.Message message = msgList.get(i);
			holderView.pushInfo.setText(message.getContent());
			holderView.pushTime.setText(message.getSendtime());
			// The number column shows the row's 1-based position, not a stored value.
			holderView.pushNum.setText("" + (i + 1));
			return convertView;
		}

	}

	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current time
	 * as MM-dd HH:mm.
	 */
	private void onLoad() {
		infoListView.stopRefresh();
		infoListView.stopLoadMore();
		infoListView.setRefreshTime(dateFormat.format(new Date(System
				.currentTimeMillis())) + "");
	}

	@Override
	public void onRefresh() {
		if (checkNetWork.isConnectToInternet()) {
			new Thread() {
				public void run() {
					super.run();
					getPubMessage(TravelActivity.this, username);
					Message message = new Message();
					message.obj = "msg";
					message.what = MSG_SUCCESS;
					mHandler.sendMessage(message);
				};
			}.start();
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			// An offline refresh still calls onLoad so the pull header does not stay in its
			// refreshing state.
			onLoad();
		}

	}

	@Override
	public void onLoadMore() {
		// Load-more fetches nothing; it only stops the footer animation.
		onLoad();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 监听手机返回键
	 */
	@Override
	public void onBackPressed() {
		// Pops the fragment back stack first; the activity finishes only when there is nothing to
		// pop.
		if (!getSupportFragmentManager().popBackStackImmediate()) {
			this.finish();
		}
	}

	/**
	 * 数据加载到主线程
	 */
	private Handler mHandler = new Handler() {
		// The handler is created together with the activity, on the main thread, so this runs
		// there. It reloads the list from MessageService rather than taking data from the worker's
		// message.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SUCCESS:
				progressDialog.cancel();
				msgList.clear();
				msgList = messageService
						.getMessageList(1);
				if (msgList.size() > 0) {
					// Pull-up loading is switched on once any message exists.
					infoListView.setPullLoadEnable(true);
				}
				myadapter.notifyDataSetChanged();
				onLoad();
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread with its own MessageService. If a message is already stored, the
	 * send time from getNewMessage(1) goes out as updatetime. The reply is parsed only if it
	 * contains "listmessage", and each array entry is saved as a type-1 message with isnew 0. A
	 * JSONException stops parsing and is only printed, so entries saved before it remain. A failed
	 * or empty reply saves nothing.
	 */
	public void getPubMessage(Activity activity, String username) {
		MessageService messageService = new MessageService(activity);
		HttpClienUtil httpClienUtil = new HttpClienUtil(2, 2);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getmessage"));
		params.add(new BasicNameValuePair("username", username));
		com.velvilia.tran.entity.Message message = messageService.getNewMessage(1);
		if (message != null) {
			params.add(new BasicNameValuePair("updatetime", message.getSendtime()));
		}
		String url = "http://api.example/andriod.do";
		String result = httpClienUtil.doPost(url, params);
		if (result != null && !"".equals(result) && result.contains("listmessage")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray array = jsonObject.getJSONArray("listmessage");
				if (array != null && array.length() > 0) {
					com.velvilia.tran.entity.Message msg = new com.velvilia.tran.entity.Message();
					for (int i = 0; i < array.length(); i++) {
						msg.setContent(array.getJSONObject(i).getString(
								"message"));
						msg.setSendtime(array.getJSONObject(i).getString(
								"sendtime"));
						msg.setIsnew(0);
						msg.setType(1);
						messageService.save(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
