/*
 * Hosts two tabs, a ServiceOrder fragment and a PayInfoFragment, and keeps the open tab under the
 * "jump" key of the "tranAppConfig" preferences. It also keeps a list of type-3 order messages
 * read through MessageService and filtered by car and time. onCreate reads the filter extras from
 * SelActivity and turns the time choice into a yyyy-MM-dd cutoff plus a timetype flag. init then
 * loads the matching local rows, and starts MyTask only when none match and the network is up.
 * MyTask replaces the stored type-3 rows with the server's orders and reloads the list with the
 * same filter.
 */
package com.velvilia.tran.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.entity.Message;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.index.fragment.ServiceOrder;
import com.velvilia.tran.message.PayInfoFragment;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoActivity extends FragmentActivity implements XListView.IXListViewListener,Constants {
	 /**
	  * Replaced by a fresh list from MessageService after every load rather than refilled in
	  * place; BreakPayAdapter reads this field on each call, so it sees the latest list.
	  */
	 private List<Message> list = new ArrayList<Message>();//定义一个订单消息的集合
	 private XListView xListView;//下滑刷新列表
	 private CheckNetWork checkNetWork;//检查网络类
	 /**
	  * Held so onDestroy can cancel a fetch that is still running.
	  */
	 private MyTask myTask;//刷新进程
	 private VehicleService vehicleService;//车辆服务
	 private MessageService messageService;//消息记录服务
     private BreakPayAdapter breakPayAdapter;//订单适配器类
     private String username;//用户名
     private String password;
     private List<Vehicle> listVehicle;//车辆信息集合
     private SharedPreferencesHelper sharedPHelper;//系统配置

    //刷新进程
    private class MyTask extends AsyncTask<String,String,String>{
        
        private final Loding dialog = new Loding(PayInfoActivity.this);
        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; it writes the passed name back into the outer username
            // field and returns the raw body of a GET for that user's order list, passing 10 as
            // HttpUtil's second argument.
            username = strings[0];
            return HttpUtil.queryStringForGet("http://api.example/andriod.do?action=listorder&username=" + username,10);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // A null or empty response skips parsing but still falls through to the reload below,
            // so the rows already stored are shown.
            if(!TextUtils.isEmpty(result)){
            	//json解析
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.has("orders")){
                       // Old type-3 rows are deleted only when the server sends at least one
                       // order, so an empty "orders" array keeps the stored records.
                       if(jsonObject.getJSONArray("orders").length()>0){
                            JSONArray jsonArray = jsonObject.getJSONArray("orders");
                            messageService.deleteDataByuType(3);
                            list.clear();
                            // Each order becomes a Message of type 3 and status 1 that is saved to
                            // the store; the cleared in-memory list is not filled here but rebuilt
                            // from the store afterwards. A JSONException midway keeps the rows
                            // saved so far and drops the rest.
                            for(int i=0;i<jsonArray.length();i++){
                                String ordid = jsonArray.getJSONObject(i).getString("ordid");
                                String transtime = jsonArray.getJSONObject(i).getString("transtime");
                                String transamt = jsonArray.getJSONObject(i).getString("transamt");
                                Message msg = new Message();
                                msg.setNumber(ordid);
                                msg.setSendtime(transtime);
                                msg.setTransamt(transamt);
                                msg.setType(3);
                                msg.setStauts(1);
                                messageService.save(msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            onLoad();
            // Queries with the filter fields set in onCreate, so a server refresh still shows only
            // the filtered rows.
            list = messageService.getMessageListbyall(3, -1, onecar, time, timetype);
            if(list.size()<=0){
                Toast.makeText(getApplicationContext(),"暂无记录",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private TextView tv_index_py,tv_index_order ;
    private ImageView iv_index_py,iv_index_order;						//定义imageview
    private PayInfoFragment payInfoFragment;
    private ServiceOrder orderFragment;
    private ImageView b_sel_btn;							//筛选按钮
    /**
     * Plates from the "s_car" extra split on commas, or null when that extra is absent.
     */
    private String[] car;//车辆
    /**
     * Starts as the time label from the extras; for the three known labels it becomes a yyyy-MM-dd
     * cutoff, and any other value is used unchanged, including null.
     */
    private String time = "";//时间
    /**
     * 1 for the two "within" choices, 0 for "before three months" and also the default when no
     * time is chosen.
     */
    private int timetype;
    /**
     * Set only when exactly one plate was chosen; two plates or none both give "", so the query is
     * not limited to a plate.
     */
    private String onecar = "";//一辆车的车牌号
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_breakpay_detail);
		sharedPHelper = new SharedPreferencesHelper(getApplicationContext(), "tranAppConfig");
		initFragment();
		// A missing or empty "jump" value defaults to "1", the order tab; a value other than "1"
		// or "2" leaves neither fragment added.
		String result  = sharedPHelper.getValue("jump");
        if(result==null|| "".equals(result)){
            result="1";
        }
        if(result.equals("1")){
        	sharedPHelper.putValue("jump", "1");
            iv_index_order.setVisibility(View.VISIBLE);
            iv_index_py.setVisibility(View.INVISIBLE);
            tv_index_order.setTextColor(getResources().getColor(R.color.green));
            tv_index_py.setTextColor(getResources().getColor(R.color.gray));
            // A fragment that is already added gets onResume called directly instead of being
            // added again, because adding the same fragment twice makes the transaction throw
            // IllegalStateException.
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (orderFragment.isAdded()) {
            	orderFragment.onResume();
            } else {
                ft.add(R.id.content_View,orderFragment);
            }
            ft.show(orderFragment);
            ft.hide(payInfoFragment);
            ft.commitAllowingStateLoss();
        }else if(result.equals("2")){
        	sharedPHelper.putValue("jump", "2");
            iv_index_py.setVisibility(View.VISIBLE);
            iv_index_order.setVisibility(View.INVISIBLE);
            tv_index_py.setTextColor(getResources().getColor(R.color.green));
            tv_index_order.setTextColor(getResources().getColor(R.color.gray));
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The order fragment gets onPause called directly before it is hidden, since hiding
            // does not pause it.
            orderFragment.onPause();
            if (payInfoFragment.isAdded()) {
                payInfoFragment.onResume();
            } else {
                ft.add(R.id.content_View,payInfoFragment);
            }
            ft.show(payInfoFragment);
            ft.hide(orderFragment);
            ft.commitAllowingStateLoss();
        }
        //读取筛选条件
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
           // For example "A,B" gives two plates and onecar "", while "A" gives onecar "A".
           car = bundle.getString("s_car")!=null ? bundle.getString("s_car").split(","):null;
           if(car!=null && car.length==1){onecar = car[0];}else {onecar="";}
           time = bundle.getString("s_time");
   				Date date = new Date();  
               SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
               Calendar cal = Calendar.getInstance(); 
           // Calendar.add moves back whole calendar months and clamps the day to the target
           // month's length, so the 31st of a month, stepped back into a 30-day month, becomes the
           // 30th.
           if(time!=null&&time.equals("30天以内")){
        	   timetype = 1;
        	   cal.setTime(date);  
                   cal.add(Calendar.MONTH, -1);
                   time = df.format(cal.getTime());
           }
           if(time!=null&&time.equals("三个月以内")){
        	   timetype = 1;
        	   cal.setTime(date);  
               cal.add(Calendar.MONTH, -3); 
               time = df.format(cal.getTime());
           }
           // Uses the same three-month cutoff as the previous choice; only timetype 0 tells the
           // query to look before that date.
           if(time!=null&&time.equals("三个月之前")){
        	   timetype = 0;
        	   cal.setTime(date);  
               cal.add(Calendar.MONTH, -3); 
               time = df.format(cal.getTime());
           }   
        }
        // Must run after the filter fields are set, because it queries with them, and before the
        // listener below, because it looks up b_sel_btn.
        init();
        b_sel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// An empty carstr makes SelActivity hide its car choices; this activity finishes,
            	// so the chosen filter comes back as extras to a new PayInfoActivity.
            	final Intent intent = new Intent(PayInfoActivity.this, SelActivity.class);
            	String carstr = ""; 
            	intent.putExtra("carstr",carstr);
            	intent.putExtra("from", "PayInfoActivity");
            	startActivity(intent);		//启动筛选类
                finish();
            }
        });
	}

	 /**
	  * Creates fresh fragment instances and binds the tab views; it must run before the "jump"
	  * logic in onCreate, which uses them.
	  */
	 private void initFragment() {				//初始化fragment
			orderFragment = new ServiceOrder();
			payInfoFragment = new PayInfoFragment();
			tv_index_order = (TextView)findViewById(R.id.tv_index_order);        //服务订单
			tv_index_py = (TextView)findViewById(R.id.tv_index_py);
			iv_index_order = (ImageView)findViewById(R.id.iv_index_order);
			iv_index_py = (ImageView)findViewById(R.id.iv_index_py);
			tv_index_order.setOnClickListener(new MyOnClickListener(1,PayInfoActivity.this));
			tv_index_py.setOnClickListener(new MyOnClickListener(2,PayInfoActivity.this));
		}
	 /**
	  * Index 1 opens the order tab and index 2 the pay tab; each stores its choice in "jump" and
	  * makes the active tab unclickable, so tapping it again does nothing.
	  */
	 public class MyOnClickListener implements View.OnClickListener {

	        private Activity activity;
	        private int index = 1;

	        public MyOnClickListener(int i, Activity activity) {
	            index = i;
	            this.activity = activity;
	        }
	        @Override
	        public void onClick(View view) {
	            final FragmentTransaction ft;
	            switch (index){
	                case 1:
	                    sharedPHelper.putValue("jump", "1");
	                    iv_index_order.setVisibility(View.VISIBLE);
	                    iv_index_py.setVisibility(View.INVISIBLE);
	                    tv_index_order.setTextColor(getResources().getColor(R.color.green));
	                    tv_index_py.setTextColor(getResources().getColor(R.color.gray));
	                    ft = getSupportFragmentManager().beginTransaction();
	                    if (orderFragment.isAdded()) {
	                    	orderFragment.onResume();
	                    } else {
	                        ft.add(R.id.content_View,orderFragment);
	                    }
	                    ft.show(orderFragment);
	                    ft.hide(payInfoFragment);
	                    // Uses plain commit here, unlike the commitAllowingStateLoss used during
	                    // onCreate.
	                    ft.commit();
	                    tv_index_order.setClickable(false);
	                    tv_index_py.setClickable(true);
	                    break;
	                case 2:
	                    sharedPHelper.putValue("jump", "2");
	                    iv_index_py.setVisibility(View.VISIBLE);
	                    iv_index_order.setVisibility(View.INVISIBLE);
	                    tv_index_py.setTextColor(getResources().getColor(R.color.green));
	                    tv_index_order.setTextColor(getResources().getColor(R.color.gray));
	                    ft = getSupportFragmentManager().beginTransaction();
	                    orderFragment.onPause();
	                    if (payInfoFragment.isAdded()) {
	                        payInfoFragment.onResume();
	                    } else {
	                        ft.add(R.id.content_View,payInfoFragment);
	                    }
	                    ft.show(payInfoFragment);
	                    ft.hide(orderFragment);
	                    ft.commit();
	                    tv_index_py.setClickable(false);
	                    tv_index_order.setClickable(true);
	                    break;
	            }

	        }

	    }
    /**
     * Public and taking a View, the form Android requires for an onClick handler named in a
     * layout; it closes the activity.
     */
    public void payBack(View view){
        finish();
    }


    /**
     * Builds the services, reads the current user's name and the vehicles, and loads the filtered
     * local rows before deciding whether to fetch.
     */
    private void init() {
		messageService = new MessageService(this);
        checkNetWork = new CheckNetWork(this);
        UserService userService = new UserService(this);
        User user = userService.getUser();
        username = user.getUsername();
        vehicleService = new VehicleService(this);
        listVehicle = vehicleService.getVehicleList();
        b_sel_btn = (ImageView) findViewById(R.id.sel_pay);
        list = messageService.getMessageListbyall(3, -1, onecar, time, timetype);
            breakPayAdapter = new BreakPayAdapter();

        // A server fetch starts only when no local rows match, so cached records are shown without
        // a refresh.
        if((new CheckNetWork(this)).isConnectToInternet()){
            if(list.size()<=0) {
                myTask = new MyTask();
                myTask.execute(username);
            }
        }
        else {
            Toast.makeText(this,"网络异常",Toast.LENGTH_SHORT).show();
        }


    }

    private void onLoad() {
    }

    @Override
    public void onRefresh() {
        // Unlike init, a refresh fetches whether or not local rows exist.
        if (checkNetWork.isConnectToInternet()) {
            myTask = new MyTask();
            myTask.execute(username);
        } else {
            Toast.makeText(this, "网络异常！", Toast.LENGTH_LONG).show();
            onLoad();
        }
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onDestroy() {
        // cancel(true) on a task that has not finished means AsyncTask runs onCancelled instead of
        // onPostExecute, so no result is applied to a destroyed activity.
        if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
            myTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Reads the outer list field on every call, so a replaced list is seen on the next redraw.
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
            ViewHolder viewHolder = null;
            // Each inflated row gets one holder, stored in its tag; a recycled row takes its
            // holder back from the tag instead of searching its views again.
            if(view==null){
                view = getLayoutInflater().inflate(R.layout.uc_breakpay_listitem,null);
                viewHolder = new ViewHolder();
                viewHolder.num = (TextView) view.findViewById(R.id.bp_number);
                viewHolder.ordid = (TextView) view.findViewById(R.id.ordid);
                viewHolder.transtime = (TextView) view.findViewById(R.id.transtime);
                viewHolder.status = (TextView) view.findViewById(R.id.ordstatus);
                viewHolder.transamt = (TextView) view.findViewById(R.id.transamt);
                //为view设置标签
                view.setTag(viewHolder);
            }
            else{
                //取出holder
                viewHolder = (ViewHolder)view.getTag();
            }

            Message msg = list.get(i);
    	   	   // The row number is the 1-based position; the status text is the same fixed string
    	   	   // for every row, and the amount gets a yuan suffix.
    	   	   viewHolder.num.setText(""+(i+1));
    	   	   viewHolder.ordid.setText(msg.getNumber());
    	   	   viewHolder.transtime.setText(msg.getSendtime());
    	   	   viewHolder.status.setText("确认成功");
    	   	   viewHolder.transamt.setText(msg.getTransamt()+"元");
        	return view;

        }
    }

    /**
     * Caches one row's text views so getView looks them up only when a row is first inflated.
     */
    static class ViewHolder{
        //第几条信息的标记
        private TextView num;
        private TextView transtime;
        private TextView ordid;
        private TextView status;
        private TextView transamt;
    }
}
