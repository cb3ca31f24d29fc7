/*
 * List adapter for topic rows, each with a praise area, a reply area and a container that lists
 * replies. All rows share one reply popup. Tapping a row's reply area opens it and points its send
 * button at that row. Sent text is stored per row position in replies, so getView can rebuild the
 * reply views when a row view is recycled.
 */
package com.velvilia.tran.clubs.adapt;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class AllTopicAdapter  extends  BaseAdapter{
	private Activity activity;
	private List list;
	private LayoutInflater mInflater;
	private PopupWindow popupWindow;
	private View  viewPopup;
	/**
	 * Reply texts keyed by row position. Entries exist only for rows that have received a reply.
	 */
	private SparseArray<List<String>> replies = new SparseArray<List<String>>();
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	public AllTopicAdapter(Activity activity, List list) {
		super();
		this.activity = activity;
		this.list = list;
		this.mInflater = LayoutInflater.from(activity);
		 // One popup, inflated once, serves every row, so its EditText and send button are shared.
		 viewPopup = mInflater.inflate(R.layout.cb_replay_item, null);

		popupWindow = new PopupWindow(viewPopup, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		viewPopup.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the back key keep propagating after the popup is dismissed.
				if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
					popupWindow.dismiss();

				}
				return false;
			}
		});
		
	}
	/**
	 * @param view 获取焦点，弹出回复框
	 */
	public void showReplyEdit(View view) {
		// Anchored to R.id.lv_user in the activity, which must exist in its current layout.
		popupWindow.showAtLocation(activity.findViewById(R.id.lv_user), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}
	/**
	 * 取消焦点，退出回复框
	 * @param view
	 */
	public void cancleReplyEdit(View view){
		popupWindow.dismiss();
	}
	
	@Override
	public int getCount() {
		// getItem returns null and getItemId returns 0 for every row, so callers can only rely on
		// the count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private class ViewHolder {
		LinearLayout click_praise;//点赞区域
		LinearLayout click_replay;//点评区域
		LinearLayout get_more_content;//内容布局视图
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.cb_clubs_items, null);
			viewHolder.click_praise = (LinearLayout) convertView.findViewById(R.id.click_praise);
			viewHolder.click_replay = (LinearLayout) convertView.findViewById(R.id.click_replay);
			viewHolder.get_more_content = (LinearLayout) convertView.findViewById(R.id.get_more_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled view still holds the previous row's reply views, so it is cleared and
		// refilled from replies for this position.
		viewHolder.get_more_content.removeAllViews();
		List<String> rowReplies = replies.get(position);
		if (rowReplies != null) {
			for (String reply : rowReplies) {
				TextView replyTV = new TextView(activity);
				replyTV.setText(reply);
				viewHolder.get_more_content.addView(replyTV);
			}
		}
		// New listeners are attached on every bind, so a recycled view never keeps the old row's
		// position.
		viewHolder.click_praise.setOnClickListener(new ClickPraise());
		viewHolder.click_replay.setOnClickListener(new ClickReplay(viewHolder.get_more_content, position));
		return convertView;
	}
		
		/*
		 * 点击点赞事件处理
		 */
		private class ClickPraise implements View.OnClickListener{
        public ClickPraise() {
		}
			@Override
			public void onClick(View view) {
				Toast.makeText(activity, "为什么不变色", Toast.LENGTH_LONG).show();
			}
		}
		/*
		 * 点击评论事件处理
		 */
		private class ClickReplay implements View.OnClickListener{
		        /**
		         * Captured at bind time so the send button knows which container and which
		         * position to update.
		         */
		        private LinearLayout get_more_content;
		        private int position;

		public ClickReplay(LinearLayout get_more_content, int position) {
				this.get_more_content = get_more_content;
				this.position = position;
			}
		@Override
		public void onClick(View v) {
			showReplyEdit(v);
			final EditText replyCon = (EditText) viewPopup
					.findViewById(R.id.reply_content);
			final Button replyBtn = (Button) viewPopup
					.findViewById(R.id.reply_send);
			
			// This replaces the shared button's listener on each open, so only the most recently
			// tapped row receives the reply.
			replyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView newsTV = new TextView(activity);
					newsTV.setText(replyCon.getText().toString());
					List<String> rowReplies = replies.get(position);
					if (rowReplies == null) {
						rowReplies = new ArrayList<String>();
						replies.put(position, rowReplies);
					}
					// The text is stored even when empty. The view is appended directly, so it
					// shows without notifyDataSetChanged, and replies re-adds it on later binds.
					rowReplies.add(replyCon.getText().toString());
					get_more_content.addView(newsTV);
					cancleReplyEdit(v);
				}
			});
		}
	}
}
