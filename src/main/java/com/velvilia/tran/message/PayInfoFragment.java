/*
 * Shows the user's payment orders (type 3) in a pull-to-refresh list backed by the local message
 * store. init shows the stored orders and calls the server only when none are stored and the
 * device is online. current_index tells MyTask whether this is the first load (0: progress dialog)
 * or a pull-to-refresh (1: no dialog, and the refresh indicator is stopped afterwards). A reply
 * holding at least one order replaces both the stored type-3 rows and the in-memory list, which
 * BreakPayAdapter reads. onDestroy cancels a task still running and closes its dialog.
 */
package com.velvilia.tran.message;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.Message;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class PayInfoFragment extends Fragment implements XListView.IXListViewListener,Constants{
	private CheckNetWork checkNetWork;
	private XListView xListView;
	private FragmentActivity activity;
	private ProgressDialog progressDialog;
	private TextView titleText;
	private ImageButton pay_back;
	private View rootView;
	private MessageService messageService;
	private BreakPayAdapter breakPayAdapter;
	private List<Message> list = new ArrayList<Message>();
	
	private int current_index = 0;//0为首次加载，1为下拉刷新
	private SimpleDateFormat dateFormat=new SimpleDateFormat("MM-dd HH:mm");
	private String username;
	private String password;
	private MyTask myTask;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_userpay, container, false);
		activity = getActivity();
		init();
		return rootView;
	}
	/**
	 * 初始化页面
	 */
	private void init(){
		messageService = new MessageService(activity);
		checkNetWork = new CheckNetWork(activity);
		UserService userService = new UserService(activity);
		User user = userService.getUser();
		this.username = user.getUsername();
		xListView = (XListView) rootView.findViewById(R.id.break_deal_list);//显示订单列表
		// Stored orders are shown straight away and also decide, below, whether a first-load
		// request is needed.
		list = messageService.getMessageList(3);
		breakPayAdapter = new BreakPayAdapter();
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setAdapter(breakPayAdapter);
		xListView.setDividerHeight(0);
		//请求后台，将获取的数据保存到手机，每次查询手机中已有的数据
		boolean isLink = new CheckNetWork(activity).isConnectToInternet();
		if(isLink){
			// With orders already stored, nothing is fetched on open. They stay on screen until
			// the user pulls to refresh.
			if(list.size() <= 0){
				//查询订单详情
				current_index = 0;
				myTask = new MyTask();
				myTask.execute(this.username);
			}
		}else{
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("" + dateFormat.format(new Date(System.currentTimeMillis())));
	}
	
	
	/*
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		//请求后台，将获取的数据保存到手机，每次查询手机中已有的数据
		this.current_index = 1;
		// current_index was set to 1 just above. That makes onPreExecute skip the dialog and makes
		// onPostExecute stop the refresh indicator.
		boolean isLink = checkNetWork.isConnectToInternet();
		if(isLink){
			myTask = new MyTask();
			myTask.execute(this.username);
		}else{
			Toast.makeText(activity, "网络异常！", Toast.LENGTH_LONG).show();
			onLoad();
		}
	}

	

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		onLoad();
	}
	
	/**
	 * 获取订单列表的异步实现类
	 *
	 */
	private class MyTask extends AsyncTask<String, String, String>{
		private final ProgressDialog dialog = new ProgressDialog(activity);//初始化Dialog控件属性
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// This overwrites the username field with the value that was passed in, which is that
			// same field.
			username = params[0];
			StringBuffer sb = new StringBuffer("http://api.transit.example/andriod.do?action=listorder");
			sb.append("&username="+username);
			result = HttpUtil.queryStringForGet(sb.toString(),10);
			return result;
		}
		//执行之前显示进度条
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(current_index == 0){
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("数据加载中...请稍后");
				dialog.show();
			}
		}

		//执行之后隐藏进度条
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// An empty reply skips parsing. On a first load nothing else happens, and on a refresh
			// only the indicator stops.
			if(!TextUtils.isEmpty(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The stored rows and the list are replaced only when at least one order came
					// back. An empty or missing orders array leaves both as they were, and the
					// cached orders stay visible.
					if(jsonObject.has("orders") && jsonObject.getJSONArray("orders").length()>0){
						JSONArray jsonArray = jsonObject.getJSONArray("orders");
						messageService.deleteDataByuType(3);
						list.clear();
						for(int i=0; i<jsonArray.length(); i++){
							String ordid = jsonArray.getJSONObject(i).getString("ordid");
							String transtime = jsonArray.getJSONObject(i).getString("transtime");
							String transamt = jsonArray.getJSONObject(i).getString("transamt");
							Message msg = new Message();
							msg.setNumber(ordid);//订单号
							msg.setSendtime(transtime);//订单时间
							msg.setTransamt(transamt);//钱的数量
							msg.setType(3);
							// The status is fixed at 1, and getView ignores it anyway.
							msg.setStauts(1);
							messageService.save(msg);
							list.add(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only a refresh started the pull-to-refresh indicator, so only a refresh stops it
				// here.
				if(current_index == 1){
					onLoad();
				}
				// Re-attaching the adapter redraws the rows from the rebuilt list.
				if(list.size() > 0){
					xListView.setAdapter(breakPayAdapter);
				}else{
					Toast.makeText(activity, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}else if(current_index == 1){
				onLoad();
			}
		}
	}
	
	
	
	
	
	/**
	 * 本适配器用来显示用户的订单列表
	 *
	 */
	private class BreakPayAdapter extends BaseAdapter{
		@Override
		public int getCount() {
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
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if(view == null){
				view = activity.getLayoutInflater().inflate(R.layout.uc_breakpay_listitem, null);
				holder = new ViewHolder();
				holder.num = (TextView) view.findViewById(R.id.bp_number);
				holder.ordid = (TextView) view.findViewById(R.id.ordid);
				holder.transtime = (TextView) view.findViewById(R.id.transtime);
				holder.status = (TextView) view.findViewById(R.id.ordstatus);
				holder.transamt = (TextView) view.findViewById(R.id.transamt);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			Message msg = list.get(i);
			holder.num.setText(i+1+"");
			holder.ordid.setText(msg.getNumber());
			holder.transtime.setText(msg.getSendtime());
			// Every order shows the same confirmed label, whatever status was stored.
			holder.status.setText("确认成功");//订单状态
			// The amount string is shown with a yuan suffix, so "50" appears as "50元".
			holder.transamt.setText(msg.getTransamt()+"元");
			return view;
		}
	}
	
	/**
	 * 缓存
	 *
	 */
    static class ViewHolder{
		private TextView num;			//序号
		private TextView ordid;			//订单号或者流水号
		private TextView transtime;		//充值时间
		private TextView status;		//充值状态
		private TextView transamt;	    //充值金额
    }
    
   
    @Override
    public void onDestroy() {
    	// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the dialog is
    	// dismissed here, where that method would have done it. The cancelled task then changes
    	// neither the store nor the list.
    	if(myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED){
    		myTask.dialog.dismiss();
    		myTask.cancel(true);
    	}
    	super.onDestroy();
    }
}
