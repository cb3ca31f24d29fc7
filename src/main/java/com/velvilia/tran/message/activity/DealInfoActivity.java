/*
 * Shows a vehicle's type-2 message records, read from a local store, on three swipeable pages: all
 * records, status 2 and status 4. onCreate reads the plate and time filters from the intent extras
 * and starts one background download per stored vehicle. It then builds the three lists and wires
 * the tab labels and sliding cursor to the ViewPager. When a download finishes, MyTask replaces
 * that plate's stored records with the parsed response, reloads all three lists from the store and
 * ends the pull-to-refresh state of the visible page. Pull-to-refresh repeats the downloads, and
 * the filter button hands the known plates to SelActivity and closes this screen.
 */
package com.velvilia.tran.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.Message;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.message.adapter.breakAdapter;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.vehicle.adapter.MyAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so that all three XListViews send their refresh and load-more
 * gestures to onRefresh and onLoadMore here.
 */
public class DealInfoActivity extends Activity implements
        XListView.IXListViewListener,Constants {
    private int current_index = 0;
    private CheckNetWork checkNetWork;
    private TextView b_all, b_succeed, b_failed;
    private ImageView imageView;
    private ViewPager viewPager;
    /**
     * Width of a tab label, taken from b_failed; it sets the cursor's maximum width and one step
     * of the cursor's travel.
     */
    private int bmWidth;
    /**
     * Gap used to space the cursor positions; see setViewpaper for how it is derived.
     */
    private int offSet;
    /**
     * Index of the selected page (0 all, 1 status 2, 2 status 4); onPageSelected reads it as the
     * animation's start point and onLoad uses it to choose which list stops refreshing.
     */
    private int currentItem;
    private Animation animation;
    private MyAdapter viewAdapter;
    private SimpleDateFormat dateFormat=new SimpleDateFormat("MM-dd HH:mm");
    private XListView xListView, xListView1, xListView2;
    /**
     * list holds the all page, list1 the status 2 page and list2 the status 4 page; breakAdapter
     * and XListView fields with the same suffix belong to the same page.
     */
    private List<Message> list,list1,list2;
    private breakAdapter myAdapter,myAdapter1,myAdapter2;
    private MessageService messageService;
    private VehicleService vehicleService;
    private List<Vehicle> listVehicle;
    /**
     * Pages in ViewPager order: all, status 2, status 4.
     */
    private List<View> lists = new ArrayList<View>();
    private Matrix matrix = new Matrix();
    private View b_sel_btn;
    private String[] car;
    /**
     * Plate passed to every query; it stays empty unless exactly one plate arrived in the s_car
     * extra.
     */
    private String onecar = "";
    /**
     * Date bound passed to every query; a recognised label from the s_time extra is turned into
     * yyyy-MM-dd, and any other text is passed through unchanged.
     */
    private String time = "";
    // 1: records since the given date, 0: records before it
    private int timetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_breakdeal_detail);
        // The three pages are inflated without a parent; init finds each page's list inside it,
        // and the ViewPager adapter attaches them later.
        View view = getLayoutInflater().inflate(R.layout.breakdeal_all, null);
        View view1 = getLayoutInflater().inflate(R.layout.breakdeal_succeed, null);
        View view2 = getLayoutInflater().inflate(R.layout.breakdeal_failed, null);

        b_all = (TextView) findViewById(R.id.b_all);
        b_succeed = (TextView) findViewById(R.id.b_succeed);
        b_failed = (TextView) findViewById(R.id.b_failed);
        imageView = (ImageView) findViewById(R.id.cursor);
        b_sel_btn = findViewById(R.id.b_sel_btn);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // String.split drops trailing empty strings, so "A," gives one element and sets onecar
            // to "A", while "A,B" gives two and leaves onecar empty.
            car = bundle.getString("s_car") != null ? bundle.getString("s_car").split(",") : null;
            if (car != null && car.length == 1) {
                onecar = car[0];
            } else {
                onecar = "";
            }
            time = bundle.getString("s_time");
            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //设置日期格式
            Calendar calendar = Calendar.getInstance(); //得到日历
            //30天
            if (time != null && time.equals("30天以内")) {
                timetype = 1;
                calendar.setTime(date);//把当前时间赋给日历
                calendar.add(calendar.MONTH, -1);  //设置为前1月
                time = df.format(calendar.getTime());
            }
            //3个月以内
            if (time != null && time.equals("三个月以内")) {
                timetype = 1;
                calendar.setTime(date);//把当前时间赋给日历
                calendar.add(calendar.MONTH, -3);  //设置为前3月
                time = df.format(calendar.getTime());
            }
            //3个月之前
            if (time != null && time.equals("三个月之前")) {
                timetype = 0;
                calendar.setTime(date);//把当前时间赋给日历
                calendar.add(calendar.MONTH, -3);  //设置为前3月
                time = df.format(calendar.getTime());
            }
        }
        // 获取消息list
        initList();
        init(view, 0);
        init(view1, 1);
        init(view2, 2);
        lists.add(view);
        lists.add(view1);
        lists.add(view2);
        // Needs lists to hold all three pages, because the ViewPager adapter is built from it.
        setViewpaper();
        b_sel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DealInfoActivity.this, SelActivity.class);
                // Each plate is followed by a comma, so plates A and B give "A,B,".
                String carstr = "";
                if (listVehicle != null) {
                    for (int i = 0; i < listVehicle.size(); i++) {
                        carstr += listVehicle.get(i).getHphm() + ",";
                    }
                }
                intent.putExtra("carstr", carstr);
                intent.putExtra("from", "DealInfoActivity");
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * 返回 事件
     *
     * @param view
     */
    public void dealBack(View view) {
        finish();
    }

    /**
     * Places the cursor under the first tab, attaches the pages and links tab clicks and page
     * changes to the cursor and label colours.
     */
    private void setViewpaper() {
        bmWidth = b_failed.getWidth();
        imageView.setMaxWidth(bmWidth);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Splits the screen width left after two label widths into six gaps. For example, with a
        // width of 1080 and a label of 120, offSet is (1080 - 240) / 6 = 140, and the cursor stops
        // sit at 0, 2*140+120 = 400 and 4*140+240 = 800.
        offSet = (dm.widthPixels - bmWidth * 2) / 6;
        matrix.setTranslate(offSet, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
        currentItem = 0;
        viewAdapter = new MyAdapter(lists);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(viewAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int position) {
                // Each case builds a translation from the stop of the page being left
                // (currentItem) to the stop of the page just selected.
                switch (position) {
                    case 0:
                        if (currentItem == 1) {
                            animation = new TranslateAnimation(offSet * 2 + bmWidth, 0, 0, 0);

                        } else if (currentItem == 2) {
                            animation = new TranslateAnimation(offSet * 4 + bmWidth *2, 0, 0, 0);
                        }
                        // The selected tab's label turns green and the other two turn dark grey.
                        b_all.setTextColor(Color.parseColor("#39b44a"));
                        b_succeed.setTextColor(Color.parseColor("#333333"));
                        b_failed.setTextColor(Color.parseColor("#333333"));
                        break;
                    case 1:
                        if (currentItem == 0) {
                            animation = new TranslateAnimation(0, offSet * 2 + bmWidth, 0, 0);

                        } else if (currentItem == 2) {
                            animation = new TranslateAnimation(offSet * 4 +bmWidth *2, offSet * 2 + bmWidth, 0, 0);
                        }
                        b_all.setTextColor(Color.parseColor("#333333"));
                        b_succeed.setTextColor(Color.parseColor("#39b44a"));
                        b_failed.setTextColor(Color.parseColor("#333333"));
                        break;
                    case 2:
                        if (currentItem == 0) {
                            animation = new TranslateAnimation(0, offSet * 4 +bmWidth *2, 0, 0);

                        } else if (currentItem == 1) {
                            animation = new TranslateAnimation(offSet * 2 + bmWidth, offSet * 4 + bmWidth *2, 0, 0);
                        }
                        b_all.setTextColor(Color.parseColor("#333333"));
                        b_succeed.setTextColor(Color.parseColor("#333333"));
                        b_failed.setTextColor(Color.parseColor("#39b44a"));
                        break;
                }

                // Updated only after the animation is built, because the switch above needs the
                // previous page as its start point.
                currentItem = position;
                animation.setDuration(500);
                // Keeps the cursor at its end position after the animation; without this it would
                // jump back to its start point.
                animation.setFillAfter(true);
                imageView.startAnimation(animation);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        b_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);

            }
        });
        b_succeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        b_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });

    }

    /**
     * Builds the services, loads the stored vehicles and starts one MyTask for each of them; when
     * offline it only shows a toast, and the lists then show only what is already stored.
     */
    public void initList() {
        checkNetWork = new CheckNetWork(this);
        messageService = new MessageService(this);
        vehicleService = new VehicleService(this);
        listVehicle = vehicleService.getVehicleList();
        current_index = 0;
        if (checkNetWork.isConnectToInternet()) {
            if (listVehicle != null && listVehicle.size() > 0) {
                for (int i = 0; i < listVehicle.size(); i++) {
                    current_index++;
                    Vehicle vehicle = listVehicle.get(i);
                    makeMyTask(vehicle);
                }
            }
        } else {
            Toast.makeText(this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads one page's records from the store and binds them to that page's list.
     * Pull-to-load-more is turned off and pull-to-refresh is turned on, and this activity handles
     * the refresh.
     */
    private void init(View view, int type) {
        if (type == 1) {
            // Every page queries message type 2 with the same plate and date filters; only the
            // second argument differs between pages.
            list1 = messageService.getMessageListbyall(2, 2, onecar, time,timetype);
            myAdapter1 = new breakAdapter(this, list1);
            xListView1 = (XListView) view.findViewById(
                    R.id.break_deal_list1);
            xListView1.setPullLoadEnable(false);
            xListView1.setPullRefreshEnable(true);
            xListView1.setXListViewListener(this);
            xListView1.setAdapter(myAdapter1);
            xListView1.setDividerHeight(0);
        } else if (type == 2) {
            list2 = messageService.getMessageListbyall(2, 4, onecar, time,timetype);
            myAdapter2 = new breakAdapter(this, list2);
            xListView2 = (XListView) view.findViewById(
                    R.id.break_deal_list2);
            xListView2.setPullLoadEnable(false);
            xListView2.setPullRefreshEnable(true);
            xListView2.setXListViewListener(this);
            xListView2.setAdapter(myAdapter2);
            xListView2.setDividerHeight(0);
        } else {
            // Any type other than 1 or 2 builds the all page, which passes -1 as the second
            // argument.
            list = messageService.getMessageListbyall(2, -1, onecar, time,timetype);
            myAdapter = new breakAdapter(this, list);
            xListView = (XListView) view.findViewById(
                    R.id.break_deal_list);
            xListView.setPullLoadEnable(false);
            xListView.setPullRefreshEnable(true);
            xListView.setXListViewListener(this);
            xListView.setAdapter(myAdapter);
            xListView.setDividerHeight(0);
        }
    }
    /**
     * Ends the refresh and load-more animations on the list that matches the page index and stamps
     * it with the current time as MM-dd HH:mm.
     */
    private void onLoad(int type) {
        if(type==1){
            xListView1.stopRefresh();
            xListView1.stopLoadMore();
            String time=""+dateFormat.format(new Date( System.currentTimeMillis()));
            xListView1.setRefreshTime(time+"");
        }else if(type==2){
            xListView2.stopRefresh();
            xListView2.stopLoadMore();
            String time=""+dateFormat.format(new Date( System.currentTimeMillis()));
            xListView2.setRefreshTime(time+"");
        }else{
            xListView.stopRefresh();
            xListView.stopLoadMore();
            String time=""+dateFormat.format(new Date( System.currentTimeMillis()));
            xListView.setRefreshTime(time+"");
        }
    }


    /**
     * Passes the vehicle's hpzl then hphm, the order in which doInBackground reads them.
     */
    private void makeMyTask(Vehicle vehicle) { // hpzl,hphm
        MyTask myTask = new MyTask();
        myTask.execute(vehicle.getHpzl(), vehicle.getHphm());
    }


    @Override
    public void onRefresh() {
        //启动任务加载数据
        current_index = 1;
        // With vehicles and a network connection, the refresh ends only when the tasks call
        // onLoad. With no vehicles or no network it ends here, so the list's spinner is not left
        // running.
        if (checkNetWork.isConnectToInternet()) {
            if (listVehicle != null && listVehicle.size() > 0) {
                for (int i = 0; i < listVehicle.size(); i++) {
                    current_index++;
                    Vehicle vehicle = listVehicle.get(i);
                    makeMyTask(vehicle);
                }
            } else {
                onLoad(currentItem);
            }
        } else {
            Toast.makeText(this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
            onLoad(currentItem);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is turned off on every list, so this only resets the list state.
        onLoad(currentItem);
    }


    /**
     * Downloads the records for one plate and then rebuilds all three pages from the store; one
     * task runs for each vehicle, so the pages are rebuilt once per finished task.
     */
    private class MyTask extends AsyncTask<String, String, String> {
        private String hpzlTemp;
        private String hphmTemp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // 查询
            hpzlTemp = strings[0];
            hphmTemp = strings[1];
            String url = "http://api.example/andriod.do?action=listvss&hpzl="
                    + hpzlTemp + "&hphm=" + hphmTemp;
            // The plate type and number are appended to the query as given; the response body is
            // returned, and onPostExecute treats null and empty the same way.
            return HttpUtil.queryStringForGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("ldd", "result的结果到底有没？？？" + result);
            // An empty, unparsable or zero-count response leaves that plate's stored records as
            // they are, but the pages below are still reloaded.
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("count")) {
                        if (jsonObject.getInt("count") > 0) {
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("vss");
                            // 删除
                            messageService.deleteDataByuTypehp(2,hphmTemp);

                            for (int j = 0; j < jsonArray.length(); j++) {

                                String xh = jsonArray.getJSONObject(j)
                                        .getString("xh");
                                String jdsbh = "";
                                // jdsbh is optional in each entry and is stored as an empty string
                                // when absent; xh, contime and stauts are read without a check, so
                                // a missing one raises JSONException and ends the loop.
                                if (jsonArray.getJSONObject(j).has("jdsbh")) {
                                    jdsbh = jsonArray.getJSONObject(j)
                                            .getString("jdsbh");
                                }
                                String contime = jsonArray.getJSONObject(j)
                                        .getString("contime");
                                String stauts = jsonArray.getJSONObject(j)
                                        .getString("stauts");

                                Message msg = new Message();
                                msg.setHphm(hphmTemp);
                                msg.setHpzl(hpzlTemp);
                                msg.setNumber(xh);
                                msg.setJdsbh(jdsbh);
                                msg.setSendtime(contime);
                                // stauts arrives as text and must hold an integer for parseInt.
                                msg.setStauts(Integer.parseInt(stauts));
                                msg.setType(2);
                                //保存
                                messageService.save(msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 执行到这里 的时候表明是查询完毕.
            // 重新查询
            list1.clear();
            // Each page gets a new list and adapter from the store, so records saved by this task,
            // or by other finished tasks, appear on all three pages.
            list1 = messageService.getMessageListbyall(2, 2, onecar, time,timetype);
            myAdapter1 = new breakAdapter(DealInfoActivity.this, list1);
            xListView1.setAdapter(myAdapter1);

            list2.clear();
            list2 = messageService.getMessageListbyall(2, 4, onecar, time,timetype);
            myAdapter2 = new breakAdapter(DealInfoActivity.this, list2);
            xListView2.setAdapter(myAdapter2);


            list.clear();
            list = messageService.getMessageListbyall(2, -1, onecar, time,timetype);
            myAdapter = new breakAdapter(DealInfoActivity.this, list);
            xListView.setAdapter(myAdapter);
            // Ends the refresh only for the page that is currently shown.
            onLoad(currentItem);
        }
    }
}
