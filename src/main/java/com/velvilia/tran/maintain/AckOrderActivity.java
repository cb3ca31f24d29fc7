/*
 * Shows the order-confirmation screen for a maintenance order received in the intent under
 * "maintainOrder", fills the contact fields from the stored user, lists the parts in the main list
 * and the services in the embedded list. When any service is checked, onCreate sends the merchant
 * id and the comma-joined service ids to WorkPriceTask, and the UPWORKPRICE reply replaces the
 * service list with server prices and recomputes the totals. The pay button validates the name and
 * phone, copies contact details, fixed types and totals into the order, and sends it as JSON
 * through SubmitTask. A successful SUBMITORDER reply stores the order number, consumer code and
 * id, then opens PayWayActivity. Both tasks report back through the shared handler with msg.what
 * and a bundle holding "code" and "data".
 */
package com.velvilia.tran.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.base.BaseActivity;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.maintain.adapter.AckListServiceAdapter;
import com.velvilia.tran.maintain.adapter.AckListServicePayAdapter;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.Consumer;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.maintain.model.Service;
import com.velvilia.tran.maintain.service.ResolveData;
import com.velvilia.tran.maintain.task.SubmitTask;
import com.velvilia.tran.maintain.task.WorkPriceTask;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AckOrderActivity extends BaseActivity implements View.OnClickListener{
	
	
	private ImageButton btnBack;					//返回
	private EditText editName;						//用户姓名
	private EditText editTel;						//用户电话
	private TextView txtStoreName;					//门店名称
	private TextView txtSite;						//门店地址
	private RatingBar grade;						//门店等级
	private TextView txtDistance;					//门店距离
	private TextView txtStoreTel;					//门店电话
	private NoScrollListview listService;			//服务项目
	private TextView txtYunfei;						//商品运费
	private TextView txtProductNum;					//商品数量
	private TextView txtServiceNum;					//服务数量
	private TextView txtAllPay;						//总计金额
	private View viewPaytype;						//选择支付方式
	private View viewFapiao;						//发票
	private View viewYhquan;						//优惠券
	private View viewNotice;						//注意事项
	private TextView txtPaytype;					//支付方式
	private TextView txtFapiao;						//发票抬头
	private TextView txtYhquan;						//优惠券信息
	private TextView txtActulPay;					//实付金额
	private Button btnPay;							//去付款
	private ListView listView;						//listview
	
	private SmartImageView imgPackagePic;			//包装图片
	
	private AckListServiceAdapter serviceAdapter;	//服务适配器
	private AckListServicePayAdapter payAdapter;
	
	private ArrayList<Service> serviceList = new ArrayList<Service>();
	private ArrayList<Parts> partsList = new ArrayList<Parts>();
	
	private MaintainOrder maintainOrder;
	private TranAlert tranAlert;
	/**
	 * Amounts in yuan; calculatedTotalPrice sets totalPrice and payPrice, and the pay button
	 * copies all three into the order.
	 */
	private Double totalPrice = 0.0;
	private Double discountPrice = 0.0;
	private Double payPrice = 0.0;
	/**
	 * Sent with the order; nothing on this screen changes it from 1.
	 */
	private int payType = 1;					//支付方式
	private User user;
	
	/*
	 * 初始化组件
	 */
	private void assignViews(){
		listView = (ListView)findViewById(R.id.listView);
		View header = getLayoutInflater().inflate(R.layout.header_ackorder, null);
		// Header and footer are added here, before the adapter is set later in onCreate, which
		// older ListView versions require.
		listView.addHeaderView(header);
		View footer = getLayoutInflater().inflate(R.layout.footer_ackorder, null);
		listView.addFooterView(footer);
		
		
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		editName = (EditText)findViewById(R.id.edit_name);
		editTel = (EditText)findViewById(R.id.edit_tel);
		txtStoreName = (TextView)findViewById(R.id.txt_storeName);
		txtSite = (TextView)findViewById(R.id.txt_site);
		grade =(RatingBar)findViewById(R.id.grade);
		txtDistance= (TextView)findViewById(R.id.txt_distance);
		txtStoreTel = (TextView)findViewById(R.id.txt_storeTel);
		listService = (NoScrollListview)findViewById(R.id.list_servicePay);
		txtYunfei = (TextView)findViewById(R.id.txt_yunfei);
		txtProductNum= (TextView)findViewById(R.id.txt_productNum);
		txtServiceNum = (TextView)findViewById(R.id.txt_serviceNum);
		txtAllPay =(TextView)findViewById(R.id.txt_allPay);
		viewPaytype =findViewById(R.id.view_paytype);
		viewFapiao= findViewById(R.id.view_fapiao);
		viewYhquan = findViewById(R.id.view_yhquan);
		viewNotice = findViewById(R.id.view_notice);
		txtPaytype = (TextView)findViewById(R.id.txt_paytype);
		txtFapiao = (TextView)findViewById(R.id.txt_fapiao);
		txtYhquan = (TextView)findViewById(R.id.txt_yhquan);
		txtActulPay = (TextView)findViewById(R.id.txt_actulPay);
		btnPay = (Button)findViewById(R.id.btn_pay);
	}
	

	
	/**
	 * msg.what values the handler dispatches on: the work-price reply and the order-submit reply.
	 */
	public static final int UPWORKPRICE = 0;				//更新工时费
	public static final int SUBMITORDER = 1;				//提交订单
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ackorder);
		assignViews();
		
		// The starting intent must carry extras holding a MaintainOrder under "maintainOrder".
		maintainOrder = (MaintainOrder)this.getIntent().getExtras().getSerializable("maintainOrder");
		Log.i("ldd", maintainOrder.toString());
		user = new UserService(AckOrderActivity.this).getUser();
		// With no stored user, nothing is filled in or priced, but the adapters below are still
		// built over the initial empty lists.
		if(user!=null){
			editName.setText(user.getRealname());
			editTel.setText(user.getMobile());
			if(maintainOrder!=null){
				// These lists replace the empty initial ones and are the same objects the adapters
				// display and the pay button submits.
				serviceList = maintainOrder.getServiceList();
				partsList = maintainOrder.getPartsList();
				
				//组装数据
				String serviceID = "";
				// Counts the ids appended so far, so a comma goes only between ids: checked ids 5
				// and 9 give "5,9".
				int num = 0;
				for (int i = 0; i < serviceList.size(); i++) {
					Service s = serviceList.get(i);
					if(s.isChecked()){
						if(num>0){
							serviceID += ",";
						}
						serviceID += serviceList.get(i).getServiceID();
						num++;
					}
				}
				
				// If any service is checked, the totals wait for the server prices in the
				// UPWORKPRICE reply; otherwise they are computed at once from the current lists.
				if(StringUtil.isNotEmpty(serviceID)){
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("merid", maintainOrder.getBusines().getBusinesID());
					data.put("serids",serviceID);
					new WorkPriceTask(this, handler, true).execute(data);
				}else if(partsList!=null){
					calculatedTotalPrice();
				}
				
				//赋值
				txtStoreName.setText(maintainOrder.getBusines().getBusinesName());
				txtSite.setText(maintainOrder.getBusines().getAddress());
				// The level string is parsed as a float, so a non-numeric level throws
				// NumberFormatException.
				grade.setRating(Float.valueOf(maintainOrder.getBusines().getLevel()));
				txtDistance.setText(getDistance(maintainOrder.getBusines().getDistance()));
				txtStoreTel.setText(maintainOrder.getBusines().getPhone());
			}
		}
		btnBack.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		// Parts fill the outer list between header and footer; services fill the no-scroll list
		// inside the layout.
		serviceAdapter = new AckListServiceAdapter(partsList, AckOrderActivity.this);
		listView.setAdapter(serviceAdapter);
		payAdapter = new AckListServicePayAdapter(serviceList, AckOrderActivity.this);
		listService.setAdapter(payAdapter);
		tranAlert = new TranAlert(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.btn_pay:
			//判断联系人填写
			String name = editName.getText().toString().trim();		//姓名
			String tel = editTel.getText().toString().trim();		//电话
			// On failure, checkForm has already shown its alert, so nothing is submitted.
			if(checkForm(name, tel)){
				//给maintainOrder赋值
				maintainOrder.getBookingInfo().setAccount(user!=null?user.getUsername():null);		//用户名
				maintainOrder.getBookingInfo().setAddress(user!=null?user.getAddress():null);		//地址
				// The city code is a fixed value, not taken from the user or a location.
				maintainOrder.getBookingInfo().setCityCode("0531");					//城市代码
				maintainOrder.getBookingInfo().setPostalCode(user!=null?user.getPostcoce():null);	//邮政编号
				maintainOrder.getBookingInfo().setName(name);						//联系人姓名
				maintainOrder.getBookingInfo().setPhoneNo(tel);						//联系人手机电话
				maintainOrder.setOrderType(1);										//订单类型
				maintainOrder.setServiceType(1);									//服务类型
				// The three amounts stay 0.0 until calculatedTotalPrice has run.
				maintainOrder.setOrderTotalPrice(totalPrice);						//总计价格
				maintainOrder.setDiscountPrice(discountPrice);						//优惠金额
				maintainOrder.setPayPrice(payPrice);								//实付金额
				maintainOrder.setPayType(payType);									//支付方式
				
				maintainOrder.setServiceList(serviceList);							//服务项集合
				maintainOrder.setPartsList(partsList);								//商品集合
				
				ResolveData rd = new ResolveData();
				String json = rd.submitOrderJson(maintainOrder);
				// The reply comes back to the handler as SUBMITORDER.
				new SubmitTask(this, handler,true).execute(json);
				
			}
			break;

		default:
			break;
		}
		
	}
	
	/*
	 * 表单验证
	 */
	public boolean checkForm(String name,String tel){
		// Checks run in order (empty name, empty phone, phone format), and only the first failure
		// is shown.
		boolean result = false;		//报错
		if(StringUtil.isEmpty(name)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请务必输入联系人姓名。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else{
			if(StringUtil.isEmpty(tel)){
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("请务必输入联系人手机号码。");
				tranAlert.setButton("确定",new DialogClick(0));
				tranAlert.show();
			}else{
				if(checkMobile(tel)){
					result = true;
				}else{
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("您输入的手机号码不正确。");
					tranAlert.setButton("确定",new DialogClick(0));
					tranAlert.show();	
				}
			}
		}
		return result;
	}
	
	/**
	 * 判断输入的是否是手机号
	 * @param mobile 手机号
	 * @return true 手机号
	 */
	public static boolean checkMobile(String mobile){
		boolean flag= false;
		try {
			// Expects 11 digits: 1, then a digit from 3 to 9, then nine digits.
			// For example, "13812345678" matches and "12012345678" does not.
			String regex = "^1[3-9]\\d{9}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(mobile);
			flag = m.matches();
		} catch (Exception e) {
			// A null mobile makes Pattern.matcher throw, which lands here and counts as not a
			// mobile number.
			flag = false;
		}
		return flag;
	}
	
	/*
	 * Handler
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Both replies carry an int "code" in the bundle; code 1 comes with the response text
			// under "data".
			Bundle bundle = msg.getData();
			JSONObject rs = null;
			String data = "";
			switch(msg.what){
			case UPWORKPRICE:
				switch (bundle.getInt("code")) {
				case 1:
					Log.i("sjy", "工时费更新结果："+bundle.getString("data"));
					data = bundle.getString("data");
					try {
						rs = new JSONObject(data);
						// Any other rspCode, or a parse error, shows an alert and disables paying.
						if("0".equals(rs.getJSONObject("head").getString("rspCode"))){
							// optJSONArray gives null when serFeeList is missing, and initService
							// then keeps the current service list.
							initService(rs.getJSONObject("body").optJSONArray("serFeeList"));
							//重新赋值
							payAdapter.setDataList(serviceList);
							//更新显示
							calculatedTotalPrice();
						}else{
							// A nonzero rspCode or unparsable text is handled by showPriceError,
							// which blocks paying.
							showPriceError();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showPriceError();
					}
					break;

				default:
					break;
				}
				break;
			case SUBMITORDER:
				switch (bundle.getInt("code")) {
				case 1:
					Log.i("sjy", "提交订单返回的结果："+bundle.getString("data"));
					data = bundle.getString("data");
					try {
						rs = new JSONObject(data);
						if("0".equals(rs.getJSONObject("head").getString("rspCode"))){
							//提交成功
							JSONArray orders = rs.optJSONArray("body");
							JSONObject order = orders.optJSONObject(0);

							maintainOrder.setOrderNo(order.optString("orderNo"));	
							Consumer consumer = new Consumer();
							consumer.setConsumerCode(order.optString("consumerCode"));
							maintainOrder.setConsumer(consumer);											//消费者编码
							// optLong yields 0 when "id" is absent.
							maintainOrder.setOrderId(order.optLong("id"));
					
							Busines busines = maintainOrder.getBusines();
							maintainOrder.setMerchantName(busines.getBusinesName());		//商家名称
							maintainOrder.setMerchantPhone(busines.getPhone());				//商家电话号码
							maintainOrder.setMerchantAddress(busines.getAddress());			//商家地址
							// Merchant details and booking time are copied onto the order itself
							// so the payment screen has them.
							maintainOrder.setBookingTime(maintainOrder.getBookingInfo().getBookingTime());		//预约时间

						
							//跳转到支付
							Intent intent = new Intent(AckOrderActivity.this,PayWayActivity.class);
							intent.putExtra("maintainOrder", maintainOrder);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							// Finishing here means going back from the payment screen skips this
							// confirmation page.
							finish();
						
						}else{
							//提交失败
							tranAlert.setTitle("系统提示");
							tranAlert.setMessage("订单提交失败。");
							tranAlert.setButton("确定",new DialogClick(0));
							tranAlert.show();
							
						}
					} catch (Exception e) {
						e.printStackTrace();
						//提交失败
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("订单提交失败。");
						tranAlert.setButton("确定",new DialogClick(0));
						tranAlert.show();
					}
					break;
				// Code 0 shows the same failure alert; any other code is ignored.
				case 0:
					//提交失败
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("订单提交失败。");
					tranAlert.setButton("确定",new DialogClick(0));
					tranAlert.show();
					break;

				default:
					break;
				}
				break;

			}
		}
	};
	
	/**
	 * Nothing on this screen re-enables the pay button, so after a price failure the order cannot
	 * be submitted from here.
	 */
	private void showPriceError(){
		btnPay.setEnabled(false);
		tranAlert.setTitle("系统提示");
		tranAlert.setMessage("工时费获取失败。");
		tranAlert.setButton("确定",new DialogClick(0));
		tranAlert.show();
	}
	
	/**
	 * 解析Json数据，初始化服务列表数据
	 */
	private void initService(JSONArray js){
		// A null or empty array leaves serviceList unchanged; otherwise the list is cleared and
		// refilled in server order with only id, name and price set.
		if(js!=null){
			if(js.length()>0){
				try {
					serviceList.clear();
					for(int i = 0;i<js.length();i++){
						JSONObject jsS = js.getJSONObject(i);
						Service service = new Service();
						service.setServiceID(jsS.optLong("id"));
						service.setServiceName(jsS.optString("name"));
						service.setWorkPrice(jsS.optDouble("price"));
						
						serviceList.add(service);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
	
	
	/*
	 * 计算总价
	 */
	private void calculatedTotalPrice(){
		// Every service in the list is summed, checked or not, plus each part's price times its
		// quantity: services at 80.0 and 20.0 with parts 2 × 35.5 give 171.0, shown as "171.00元"
		// and "￥171.00".
		Double total_price = 0.0;
		//获取所有服务项目价格
		if(serviceList!=null){
			if(serviceList.size()>0){
				for(int i = 0;i<serviceList.size();i++){
					Service s = serviceList.get(i);
					total_price+=s.getWorkPrice();
				}
			}
		}
		//获取所有商品配件价格
		if(partsList!=null){
			if(partsList.size()>0){
				for(int i = 0;i<partsList.size();i++){
					Parts p = partsList.get(i);
					total_price +=p.getMerPrice()*p.getComponentNum();
				}
			}
		}
		//总价格保留两位小数
		DecimalFormat df = new DecimalFormat("0.00");  
				
		txtProductNum.setText("共"+partsList.size()+"件商品");	//更新总计商品件数
		txtServiceNum.setText("("+serviceList.size()+"项服务)");//更新总计服务数目
		totalPrice = total_price;		//总额
		// The paid amount is the total minus discountPrice.
		payPrice = total_price-discountPrice;	//实付金额
		txtAllPay.setText(df.format(totalPrice)+"元");		//显示总额
		txtActulPay.setText("￥"+df.format(payPrice));
	}
	
	/*
	 * getDistance
	 * @param distance 原始距离
	 * @return 换算为公里后的距离
	 */
	private String getDistance(String distance){
		// Divides the raw distance by 1000: "1500" gives 1.5f and "1.5KM"; an empty value returns
		// null, which leaves the TextView blank.
		String distanceStr = null;
		if(StringUtil.isNotEmpty(distance)){
			float dis = Float.valueOf(distance)/1000;
			distanceStr = dis+"KM";
		}
		return distanceStr;
	}
	
	/**
	 * Listener for the alert buttons; the constructor value picks the action, and only 0, which
	 * closes the alert, has one.
	 */
	private class DialogClick implements View.OnClickListener{
		 private int sum=0; 
		 public DialogClick(int sum){ 
		  this.sum=sum; 
		 } 
		 @Override
		 public void onClick(View v) { 
			 switch(sum){
		     case 0: 
		    	 tranAlert.dismiss();
		    	 break;
		    	 
			 }
		 } 
	}
	
	@Override
	public void onBackPressed() {
		// Uses the same exit animation as the on-screen back button.
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
