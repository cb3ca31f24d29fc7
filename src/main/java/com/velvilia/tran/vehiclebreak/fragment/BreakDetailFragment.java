/*
 * Shows violation messages for every vehicle that VehicleService returns, in a pull-to-refresh
 * XListView. On view creation initList reads the vehicle list and, when online, starts one MyTask
 * per vehicle; pull-to-refresh clears the rows and starts the same tasks again. Each task fetches
 * its vehicle's records over HTTP, replaces that vehicle's stored type-2 messages through
 * MessageService and appends new rows to the shared dataList. runningTasks counts tasks in flight
 * so the refresh header is stopped once the last one returns.
 */
package com.velvilia.tran.vehiclebreak.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.Message;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.message.adapter.breakAdapter;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章详细信息
 */
public class BreakDetailFragment extends Fragment {
    private MessageService messageService;
    private List<Vehicle> listVehicle;
    private XListView listBreakDetails;
    private List<Message> dataList;
    private VehicleService vehicleService;
    private breakAdapter myAdapter;
    private View rootView;
    private CheckNetWork checkNetWork;
    /**
     * Formats the refresh time in the list header as month-day hour:minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Tasks started but not yet finished; it rises in makeMyTask and falls in onPostExecute, and
     * both run on the main thread, so no locking is used.
     */
    private int runningTasks = 0;


    private void assignViews(View v) {
        listBreakDetails  = (XListView) v.findViewById(R.id.list_breakdetails);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_breakdetails, container, false);
        dataList = new ArrayList<Message>();
        assignViews(rootView);
        // initList starts tasks before the adapter exists, but their onPostExecute runs on the
        // main thread, which is busy until this method returns, so myAdapter is set by the time
        // results arrive.
        initList();
        myAdapter = new breakAdapter(getActivity(),dataList);
        listBreakDetails.setPullLoadEnable(false);
        listBreakDetails.setPullRefreshEnable(true);
        listBreakDetails.setDividerHeight(0);
        listBreakDetails.setAdapter(myAdapter);
        listBreakDetails.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if(checkNetWork.isConnectToInternet()){
                    //如果有网络
                    dataList.clear();
                    // Notifying right after clearing removes the old rows from the screen before
                    // any task adds new ones.
                    myAdapter.notifyDataSetChanged();
                    if (listVehicle!=null && listVehicle.size()>0) {
                        for (int i=0;i<listVehicle.size();i++) {
                            Vehicle vehicleObj = listVehicle.get(i);
                            makeMyTask(vehicleObj);
                        }
                    }else{
                        // With no vehicles no task will reach onLoad, so the refresh header is
                        // stopped here instead.
                        onLoad();
                    }
                }else{
                    //没有网络，弹窗提示
                    Toast.makeText(getActivity(),"网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        return rootView;
    }
    public void initList() {
        // Created first because the check below and later onRefresh calls use it; messageService
        // must also exist before any task reaches onPostExecute.
        checkNetWork =new CheckNetWork(getActivity());
        messageService =new MessageService(getActivity());
        vehicleService =new VehicleService(getActivity());
        listVehicle = vehicleService.getVehicleList();//获取车辆信息
        if(checkNetWork.isConnectToInternet()){
            //如果有网络
            dataList.clear();
            // With a null or empty vehicle list nothing is fetched and dataList stays empty.
            if (listVehicle!=null && listVehicle.size()>0) {
                for (int i=0;i<listVehicle.size();i++) {
                    Vehicle vehicleObj = listVehicle.get(i);
                    makeMyTask(vehicleObj);
                    // Called once per queued task, right after it is queued, so the header is
                    // stopped and the time stamped before any result arrives.
                    onLoad();
                }
            }
        }else{
            //没有网络，弹窗提示
            Toast.makeText(getActivity(),"网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
        }

    }
    private void onLoad() {
        listBreakDetails.stopRefresh();
        listBreakDetails.stopLoadMore();
        listBreakDetails.setRefreshTime(""+dateFormat.format(new Date(System.currentTimeMillis())));
    }
    private void makeMyTask(Vehicle vehicleObj) {
        // Pairs with the decrement in onPostExecute: with three vehicles the counter goes 1, 2, 3,
        // and only the third completion brings it back to 0.
        runningTasks++;
        MyTask task = new MyTask();
        // hpzl and hphm are passed in this order because doInBackground reads them by position.
        task.execute(vehicleObj.getHpzl(),vehicleObj.getHphm());
    }

    private class MyTask extends AsyncTask<String, String, String> {
        /**
         * Kept on the task instance so onPostExecute knows which vehicle the response belongs to.
         */
        private String hpzl;
        private String hphm;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            hpzl = strings[0];
            hphm = strings[1];
            //查询违章信息
            String url = "http://api.example/andriod.do?action=listvss&hpzl="+hpzl+"&hphm="+hphm;
            // Runs off the main thread; the raw response text is handed to onPostExecute on the
            // main thread.
            return HttpUtil.queryStringForGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Message msg;
            // A null response skips parsing but the task is still counted as finished below.
            if (result != null && result != "") {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Only a positive count replaces stored data; when count is missing or 0, the
                    // vehicle's stored messages are left as they are.
                    if(jsonObject.has("count") && jsonObject.getInt("count")>0){
                        String xh;String contime;String stauts;String jdsbh;
                        JSONArray jsonArray = jsonObject.getJSONArray("vss"); //综合信息
                        // Called with type 2 and this hphm, the same type and plate set on each
                        // message saved below, before any new row is saved.
                        messageService.deleteDataByuTypehp(2,hphm);
                        for(int i=0;i<jsonArray.length();i++){
                            xh = jsonArray.getJSONObject(i).getString("xh");//信息编号
                            if(jsonArray.getJSONObject(i).has("jdsbh"))
                                jdsbh = jsonArray.getJSONObject(i).getString("jdsbh");//有些没jdsbh项
                            else
                                jdsbh = "";
                            contime = jsonArray.getJSONObject(i).getString("contime");//时间
                            stauts = jsonArray.getJSONObject(i).getString("stauts");//信息状态
                            msg = new Message();
                            msg.setHphm(hphm);
                            msg.setHpzl(hpzl);
                            msg.setNumber(xh);
                            msg.setJdsbh(jdsbh);
                            msg.setSendtime(contime);
                            // stauts must be an integer string for parseInt.
                            msg.setStauts(Integer.parseInt(stauts));
                            msg.setType(2);
                            // Rows from every vehicle's task go into the one shared dataList,
                            // which is cleared before each load and refresh.
                            dataList.add(msg);
                            messageService.save(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error partway through the array leaves the rows already added and
                    // saved in place; the counter is still decremented below.
                    e.printStackTrace();
                }

            }
            // Decremented for every finished task whatever the response, so the header stop is
            // reached once all tasks have returned.
            runningTasks--;
            if (runningTasks==0) {
                onLoad();//刷新停止
            }
            // Setting the adapter again redraws the list with the rows added so far. Each finished
            // task with an empty list shows the no-data toast while the screen is attached.
            if(dataList.size()>0) {
                listBreakDetails.setAdapter(myAdapter);
            }else if (getActivity()!=null){
                Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
            }
        }

    }
}
