/*
 * Shows the user's violation-report messages (type 2) in a pull-to-refresh list that is always
 * filled from the local message store. On creation the stored rows are shown first. If the device
 * is online, one MyTask per registered vehicle then queries the server by plate type and number.
 * Each finished task saves the rows it received, reloads every type-2 row from the store into the
 * shared list and re-attaches MyAdapter, which reads that list. current_index decides which task
 * shows the progress dialog, and cleared makes sure that only one wipe of stored rows happens per
 * round. A pull-to-refresh resets both fields and starts the same per-vehicle round again.
 */
package com.velvilia.tran.message;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.Message;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.ContantMethod;
import com.velvilia.tran.util.DialogUtil;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章举报消息详情列表
 */
public class DealInfoFragment extends Fragment implements XListView.IXListViewListener{
	private com.velvilia.tran.clubs.pullrefresh.XListView xListView;
	private MyAdapter myAdapter;
	private MessageService messageService;
	private VehicleService vehicleService;
	/**
	 * Rows drawn by MyAdapter. After each task this field is swapped for a fresh list from the
	 * store, and the adapter always reads the field, so it picks up the new object.
	 */
	private List<Message> list;
	private List<Vehicle> listVehicle;
	private View rootView;
	private FragmentActivity activity;
	private int current_index = 0;//已发起查询的车辆数
	private boolean cleared = false;//本轮查询是否已删除本地数据
	private SimpleDateFormat dateFormat=new SimpleDateFormat("MM-dd HH:mm");
	private CheckNetWork checkNetWork;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.uc_breakdeal_detail, container, false);
		activity = getActivity();
		init();
		return rootView;
	}
	/**
	 * 初始化页面
	 */
	private void init(){
		checkNetWork = new CheckNetWork(activity);
		messageService = new MessageService(activity);
		vehicleService = new VehicleService(activity);
		myAdapter = new MyAdapter();
		xListView = (XListView) rootView.findViewById(R.id.break_deal_list);
		list = new ArrayList<Message>();
		// Cached type-2 rows fill the list before any reply arrives, so stored results show even
		// offline. The empty ArrayList made just above is replaced here.
		list = messageService.getMessageList(2);
		listVehicle = vehicleService.getVehicleList();
		//请求后台，将获取的数据保存到手机，每次查询手机中已有的数据
		current_index = 0;
		cleared = false;
		boolean isL = checkNetWork.isConnectToInternet();
		if(isL){
			//多少辆车就遍历多少辆
			if(null!=listVehicle && listVehicle.size()>0){
				for(int i=0; i<listVehicle.size();i++){
					// The counter is raised before execute, and execute runs onPreExecute at once
					// on this thread. The first task therefore sees 1 and opens the progress
					// dialog, while the second sees 2 and does not.
					this.current_index++;
					Vehicle vehicle = listVehicle.get(i);
					makeMyTask(vehicle);
				}
			}
		}else{
			Toast.makeText(activity, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
		
		//显示list
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setAdapter(myAdapter);
		xListView.setDividerHeight(0);
	}
	
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Stamps the refresh header with the current time as month-day hour:minute.
		xListView.setRefreshTime("" + dateFormat.format(new Date(System.currentTimeMillis())));
	}
	
	/**
	 * 根据车辆创建异步线程查询用户的违章举报
	 */
	private void makeMyTask(Vehicle vehicle){
		MyTask myTask = new MyTask();
		myTask.execute(vehicle.getHpzl(), vehicle.getHphm());
	}
	
	
	/*
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Starting at 1 means the first refresh task already sees 2 in onPreExecute, so a
		// pull-to-refresh never opens the progress dialog.
		this.current_index = 1;
		cleared = false;
		boolean isL = checkNetWork.isConnectToInternet();
		if(isL){
			//取出用户的车辆，以便传递查询
			if(null!=listVehicle && listVehicle.size()>0){
				//多少辆车就遍历多少辆
				for(int i=0; i<listVehicle.size();i++){
					this.current_index++;
					Vehicle vehicle = listVehicle.get(i);
					makeMyTask(vehicle);
				}
			}else{
				// With no vehicles no task runs, and nothing else would call onLoad, so the
				// refresh indicator is stopped here.
				onLoad();
			}
		}else{
			Toast.makeText(activity, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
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
	 * 获取vss列表的异步实现类
	 *
	 */
	private class MyTask extends AsyncTask<String, String, String>{
		private final ProgressDialog dialog = new DialogUtil().getProgressDialog(activity, "数据加载中,请稍后...");//初始化Dialog控件属性
		private String hpzlTemp;
		private String hphmTemp;

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Plate type and number are kept on the task so that onPostExecute can tag each saved
			// message with the vehicle it was queried for.
			hpzlTemp = params[0];
			hphmTemp = params[1];
			StringBuffer sb = new StringBuffer("http://api.transit.example/andriod.do?action=listvss");
			// The values are appended to the query string as given.
			sb.append("&hpzl="+hpzlTemp);
			sb.append("&hphm="+hphmTemp);
			result = HttpUtil.queryStringForGet(sb.toString());
			return result;
		}

		//执行之前显示进度条
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(current_index == 1){
				dialog.show();
			}
		}

		//执行之后隐藏进度条
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Clearing here is followed by a full reload from the store at the end, so the shown
			// list never mixes old and new objects.
			list.clear();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing or zero count skips both the delete and the save. If every vehicle
				// answers with nothing, the rows stored earlier remain and are shown again.
				if(jsonObject.has("count") && jsonObject.getInt("count")>0){
					JSONArray jsonArray = jsonObject.getJSONArray("vss");
					//先删除本地数据，以便保存查询到的新数据
					if(!cleared){
						messageService.deleteDataByuType(2);
						cleared = true;
					}
					for(int i=0; i<jsonArray.length(); i++){
						String xh = jsonArray.getJSONObject(i).getString("xh");
						String jdsbh = null;
						if(jsonArray.getJSONObject(i).has("jdsbh")){
							jdsbh = jsonArray.getJSONObject(i).getString("jdsbh");
						}else{
							// An empty string instead of null lets getView test the length to hide
							// the electronic-eye number views.
							jdsbh = "";
						}
						String contime = jsonArray.getJSONObject(i).getString("contime");
						String stauts = jsonArray.getJSONObject(i).getString("stauts");
						Message msg = new Message();
						msg.setHphm(hphmTemp);
						msg.setHpzl(hpzlTemp);
						msg.setNumber(xh);
						msg.setJdsbh(jdsbh);
						msg.setSendtime(contime);
						msg.setStauts(Integer.parseInt(stauts));
						msg.setType(2);
						messageService.save(msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//把所有查询到的数据加载到页面
			onLoad();
			list = messageService.getMessageList(2);
			xListView.setAdapter(myAdapter);
			if(list.size() <= 0){
				Toast.makeText(activity, "暂无数据", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public MyAdapter(){
			mInflater=LayoutInflater.from(activity);
		}
		@Override
		public int getCount() {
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
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.uc_breakdeal_listitem, null);
				holder = new ViewHolder();
				holder.hphm = (TextView) convertView.findViewById(R.id.hphm);
				holder.hpzl = (TextView) convertView.findViewById(R.id.hpzl);
				holder.deal_xh = (TextView) convertView.findViewById(R.id.deal_xh);
				holder.jdsbhs = (TextView) convertView.findViewById(R.id.jdsbh);
				holder.jdsbhsTw2 = (TextView) convertView.findViewById(R.id.tw2);
				holder.contime = (TextView) convertView.findViewById(R.id.contime);
				holder.status = (TextView) convertView.findViewById(R.id.dealstatus);
				holder.bdnum = (TextView) convertView.findViewById(R.id.bd_number);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			Message msg = (Message)list.get(position);
			
			// The shown number is 1-based and is evaluated left to right: position 0 gives 0+1=1,
			// which becomes "1".
			holder.bdnum.setText(position+1+"");
			holder.hphm.setText(msg.getHphm());
			String tempHpzl = msg.getHpzl();
			holder.hpzl.setText(new ContantMethod().getVehicleType(tempHpzl));
			holder.deal_xh.setText(msg.getNumber());
			//电子眼编号（若有则显示，没有则隐藏电子眼编号的TextView）
			if(null == msg.getJdsbh().toString() || msg.getJdsbh().toString().length()<=0){
				holder.jdsbhsTw2.setVisibility(View.GONE);
				holder.jdsbhs.setVisibility(View.GONE);
			}else{
				holder.jdsbhsTw2.setVisibility(View.VISIBLE);
				holder.jdsbhs.setVisibility(View.VISIBLE);
				holder.jdsbhs.setText(StringUtil.CutOut(msg.getJdsbh(), 3, 2));
			}
			holder.contime.setText(msg.getSendtime());
			// Status codes 1 to 4 map to confirming, confirmed, disputed and failed. Any other
			// value leaves the label blank.
			if(1 == msg.getStauts()){
				holder.status.setText("确认中");
			}else if(2 == msg.getStauts()){
				holder.status.setText("确认成功");
			}else if(3 == msg.getStauts()){
				holder.status.setText("违章异议");
			}else if(4 == msg.getStauts()){
				holder.status.setText("确认失败");
			}else{
				holder.status.setText("");
			}
			return convertView;
		}
	}
	
	/**
	 * 缓存
	 *
	 */
    static class ViewHolder{
    	private TextView hpzl; //号牌种类
		private TextView hphm;	//号牌号码
		private TextView deal_xh; //违法序号
		private TextView jdsbhs; //电子眼编号
		private TextView jdsbhsTw2;//电子眼编号的显示
		private TextView contime;//举报时间
		private TextView status;  //举报状态
		private TextView bdnum; //举报编号
    }
}
