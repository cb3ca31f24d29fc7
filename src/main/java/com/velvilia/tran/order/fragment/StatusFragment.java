/*
 * Shows one order's status timeline in a pull-to-refresh list and reloads it from the server on
 * demand. onCreateView inflates the layout and binds the list, and it must run before
 * onActivityCreated, which reads the order from the arguments and feeds its status list to the
 * adapter. A pull schedules an OrderDetailTask after a 2-second delay. The task's reply comes back
 * to the handler as message 0, and the handler parses it and replaces the order's and the
 * adapter's status list through initOrderDetail.
 */
package com.velvilia.tran.order.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.maintain.model.Status;
import com.velvilia.tran.order.adapter.OrderStatusAdapter;
import com.velvilia.tran.order.task.OrderDetailTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusFragment extends Fragment {
    private View rootView;
    private XListView listOrderStatus;

    //订单实体
    private MaintainOrder maintainOrder;
    //流程数据集
    private ArrayList<Status> dataList ;
    /**
     * Formats the "last refreshed" label as month-day hour:minute, with no year or seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private OrderStatusAdapter statusAdapter;

    /**
     * Matches the what value 0 that OrderDetailTask sends from onPostExecute; other what values
     * are ignored.
     */
    private static final int UPBUSINES = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * both the delayed refresh runnable and the parsing below run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case UPBUSINES:
                    // Code 0 means the task got a null or empty reply and nothing is done; code 1
                    // carries the raw JSON string under "data".
                    switch (bundle.getInt("code")) {
                        case 0:
                            break;
                        case 1:
                            String result = bundle.getString("data");
                            Log.i("dbg","订单详情111111111111："+ result.toString());
                            try {
                                JSONObject js = new JSONObject(result);
                                // The reply must hold a "head" object with "rspCode". A missing
                                // key throws a JSONException that is only printed, and any code
                                // other than "0" leaves the list as it was.
                                String rspCode = js.getJSONObject("head").getString("rspCode");
                                if ("0".equals(rspCode)) {
                                    initOrderDetail(js.getJSONArray("body"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                    break;
            }
        }
    };
    /**
     * 初始化ui
     */
    private void assignViews(View v) {
        listOrderStatus = (XListView) v.findViewById(R.id.list_orderStatus);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_orderstatus, container,false);
        dataList = new ArrayList<Status>();
        assignViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are expected to carry the order as a Serializable under "mainOrder". Every
        // later step, including each refresh, reads maintainOrder.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            maintainOrder = (MaintainOrder) bundle.getSerializable("mainOrder");
        }
        Log.d("dbg","after==========="+maintainOrder.toString());
        dataList = maintainOrder.getStatusList();
        // Flags the first status with setChecked and the last with setEndchked. With a single
        // status, both flags land on the same item, and an empty or null list gets no flags.
        if(dataList!= null && dataList.size()!= 0) {
            dataList.get(0).setChecked(true);
            dataList.get(dataList.size() - 1).setEndchked(true);
        }
        //状态集
        statusAdapter = new OrderStatusAdapter(dataList,getActivity());
        // The adapter receives the same list twice, once through the constructor and once through
        // setDataList.
        statusAdapter.setDataList(dataList);
        listOrderStatus.setAdapter(statusAdapter);
        // Only pull-down refresh is enabled, which is why onLoadMore below is empty.
        listOrderStatus.setPullLoadEnable(false);
        listOrderStatus.setPullRefreshEnable(true);
        listOrderStatus.setDividerHeight(0);
        //下拉刷新
        listOrderStatus.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // After 2000 ms the runnable starts the fetch and then calls onLoad at once. The
                // refresh header therefore stops before the reply arrives, and the list changes
                // later, when the handler receives message 0.
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                //获取订单详情
                                String orderNo= maintainOrder.getOrderNo();
                                String consumerCode = maintainOrder.getConsumer().getConsumerCode();
                                Long orderId = maintainOrder.getOrderId();
                                HashMap<String, String> param = new HashMap<>();
                                param.put("orderNo", orderNo);
                                // The Long id is turned into text by string concatenation, so a
                                // null id is sent as the text "null".
                                param.put("orderId", orderId + "");
                                param.put("consumerCode", consumerCode);
                                // Passing false shows no progress dialog. Passing this fragment's
                                // handler routes the reply back as message 0.
                                new OrderDetailTask(getActivity(),false,handler).execute(param);

                                onLoad();
                            }
                        }, 2000);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * 刷新订单详情数据
     */
    private void initOrderDetail(JSONArray bodys){
        // An empty body array changes nothing.
        if (bodys.length() > 0) {
            try {
                // Only the first body element is read. If its "orderstatusList" is missing, a
                // JSONException is thrown and handled below with a toast.
                JSONArray jsonArray = bodys.getJSONObject(0).getJSONArray("orderstatusList");
                // This local list shadows the dataList field. The new list is stored in the order
                // and the adapter, while the field keeps the list set in onActivityCreated.
                ArrayList<Status> dataList =  new ArrayList<Status>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject statusJson = jsonArray.getJSONObject(j);
                        Status status = new Status();
                        // The opt getters give "" for a missing string key and 0 for a missing
                        // orderId, so incomplete entries are still added.
                        status.setDealTime(statusJson.optString("dealTime"));
                        status.setRemarks(statusJson.optString("remarks"));
                        status.setStatus(statusJson.optString("status"));
                        status.setType(statusJson.optString("type"));
                        status.setOrderId(statusJson.optInt("orderId"));
                        dataList.add(status);
                    }
                }
                maintainOrder.setStatusList(dataList);
                statusAdapter.setDataList(dataList);
            } catch (JSONException e) {
                e.printStackTrace();
                // The reply can arrive after the fragment has left its activity, in which case
                // getActivity returns null and the toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "订单状态数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * 刷新
     */
    private void onLoad() {
        // Stops both the header and footer indicators, then stamps the header with the current
        // time in dateFormat's pattern.
        listOrderStatus.stopRefresh();
        listOrderStatus.stopLoadMore();
        listOrderStatus.setRefreshTime(""
                + dateFormat.format(new Date(System
                .currentTimeMillis())));
    }
}
