/*
 * Order list that merges insurance and maintenance orders for the stored user. onCreateView queues
 * message 0, which shows the loading dialog, and calls downData. On a worker thread, downData
 * posts the two HTTP requests one after the other and sends both JSON strings in a Bundle as
 * message 1. On that message the handler parses each string, merges and sorts the orders with
 * OrderByTime, and gives them to the adapter. Pull-to-refresh repeats downData when the network is
 * up, and tapping a row opens the detail activity for the order's type.
 */
package com.velvilia.tran.index.fragment;

import com.velvilia.tran.util.UrlConfig;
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
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.entity.CountOrder;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.index.adapter.MaintainOrderAdapter;
import com.velvilia.tran.index.service.OrderByTime;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.util.OrdersJsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceOrder extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
    private FragmentActivity activity;
    private View orderView;
    private XListView xListView;
    
    private MaintainOrderAdapter maintainOrderAdapter;
    Bundle bundle;
    // 列表展示
	private List<CountOrder> countOrderList = new ArrayList<CountOrder>();
    // 保养订单展示
	private List<CountOrder> byList = new ArrayList<CountOrder>();
    // 保险订单展示
    private List<CountOrder> bxList = new ArrayList<CountOrder>();

    private CheckNetWork checkNetWork;
    // 订单时间的格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
   
    /**
     * Static, so it is shared by every instance of the fragment; init replaces it with a dialog
     * tied to the current activity.
     */
    private static Loding loding;
    // 用户账号
    private String username = null;
    // 按时间对订单的排列
    private static OrderByTime orderByTime = new OrderByTime();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderView= inflater.inflate(R.layout.fragment_userorder, container, false);

        activity = getActivity();
        
        checkNetWork = new CheckNetWork(activity);
        
        init();
        // Only queues the dialog show; it runs after onCreateView returns, while the download is
        // already under way.
        handler.sendEmptyMessage(0);
        downData();
        return orderView;
    }

    //在onCreate方法之后调用
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        maintainOrderAdapter = new MaintainOrderAdapter(activity,countOrderList);
        xListView.setAdapter(maintainOrderAdapter);
    }

    private void init() {
    	// 取得当前的用户信息
        UserService userService = new UserService(activity);
        User user = userService.getUser();
        // The user name is read once here, and both requests on every refresh use it.
        username = user.getUsername();

        //取得视图中的控件
        xListView = (XListView) orderView.findViewById(R.id.xListView);
        // Load-more is off, so the list only refreshes by pulling down.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        xListView.setDividerHeight(0);

        loding = new Loding(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String initInsureData(){
        String url = "http://insurance.example/Insurance/cx_findOrder.action";
        HttpClienUtil httpClien = new HttpClienUtil(2, 2);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", username));
        // Sends the user name with empty time-range and status filters plus two fixed values, "1"
        // and "2".
        params.add(new BasicNameValuePair("shbtime", ""));
        params.add(new BasicNameValuePair("ehbtime", ""));
        params.add(new BasicNameValuePair("jkstatus", ""));
        params.add(new BasicNameValuePair("hbstatus", "1"));
        params.add(new BasicNameValuePair("beizhu", "2"));
        // Returns the response body as a string; the handler treats a null or empty one as no data
        // for this order type.
        return httpClien.doPost(url, params);
    }
    
    private String initMaintainData(){
        String url = UrlConfig.BUSS_URL + "getOrderMaster.do";
        HttpClienUtil httpClien = new HttpClienUtil(2, 2);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", username));
        return httpClien.doPost(url, params);
    }
    
    // 停止刷新
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        // Stops both indicators and stamps the label with the current time in dateFormat.
        xListView.setRefreshTime("" + dateFormat.format(new Date(System.currentTimeMillis())));
    }

    @Override
    public void onRefresh() {
        if (checkNetWork.isConnectToInternet()) {
            xListView.setPullRefreshEnable(true);
            downData();
        }else {
            // With no network, the toast shows and the pull indicator stops at once, without a
            // request.
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }
    
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// 页面已离开时，不再更新列表和对话框
			if (!isAdded()) {
				return;
			}
	        switch (msg.what) {
			case 0://加载页面开始
				loding.setMessage("正在加载.请稍后..");
		        loding.show();
				break;
				
			case 1://加载成功后的回调方法
				Bundle bundle = (Bundle) msg.obj;
				String insureJson = bundle.getString("insure");
				String maintainJson = bundle.getString("maintain");
				// 分别解析两种订单
				if (insureJson != null && !"".equals(insureJson)) {
					bxList = OrdersJsonUtil.insuranceOrders(insureJson);
				}
				
				if (maintainJson != null && !"".equals(maintainJson)) {
					byList = OrdersJsonUtil.maintainOrders(maintainJson);
				}
				// 填入新的数据
				countOrderList.clear();
				// Insurance orders are added first. Collections.sort is stable, so two orders that
				// OrderByTime ranks equal keep insurance before maintenance.
				countOrderList.addAll(bxList);
				countOrderList.addAll(byList);
				// 按订单时间排序
				Collections.sort(countOrderList, orderByTime);
				// 订单列表刷新
				maintainOrderAdapter.setList(countOrderList);
				onLoad();
				loding.dismiss();
				break;
			}
		};
	};
    // 下载数据的远程调用
    private void downData() {
    	// The Bundle is final so the worker thread can fill it; the message moves the parsing and
    	// UI work back to the handler's thread.
    	final Bundle bundle = new Bundle();
		new Thread(){
			public void run() {
				super.run();
				
				bundle.putString("insure", initInsureData());
				bundle.putString("maintain", initMaintainData());
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = bundle;
				handler.sendMessage(msg);
			};
		}.start();
	}
    
    @Override
    public void onLoadMore() {
        // Load-more does nothing beyond stopping the indicators.
        onLoad();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表首行为下拉刷新头
        CountOrder countOrder = countOrderList.get(position-1);

        Intent intent = new Intent();
        switch (countOrder.getOrderType()){
            case 1:// 保险订单
                intent.putExtra("insurance",countOrder.getInsurance());
                intent.setClass(activity,InsuranceDetails.class);

                break;

            case 2:// 保养订单
                // Uses the key that MaintainDetails reads in onCreate.
                intent.putExtra("maintainOrder", countOrder.getMaintainOrder());
                intent.setClass(activity,MaintainDetails.class);

                break;
        }
        startActivity(intent);

	}
}
