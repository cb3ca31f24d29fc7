/*
 * Shows the outcome page for a maintenance order's payment. The heading and message are chosen
 * from the order's payStatus code 0 to 6, and the order number and any non-empty booking time,
 * merchant name, address and phone are filled in. The submit button opens OrderServiceActivity
 * with the order, and back pops the fragment back stack before finishing.
 */
package com.velvilia.tran.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.order.OrderServiceActivity;

public class MaintainPayStatus extends FragmentActivity implements View.OnClickListener{
	private Button submitBut;	
	private TextView payStatus;
	private TextView statusMessage;
	private TextView orderID;
	private TextView maintainDateTime;
	private TextView shopInfoName;
	private TextView address;
	private TextView phone;
	private TextView serviceCode;
	/**
	 * Received under the "maintainOrder" key, but passed on under "mainOrder".
	 */
	private static MaintainOrder maintainOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain_pay_status);
		initView();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			maintainOrder = (MaintainOrder)bundle.getSerializable("maintainOrder");
		}
		// The codes map as follows: 0 is unpaid, 1 is success, 2 is processing, 3 is cancelled,
		// and 4 to 6 are failures with different messages. Any other value keeps the layout's own
		// texts. Only code 1 shows the service code and turns the heading green.
		switch (maintainOrder.getPayStatus()){
		case 0:
			payStatus.setText("订单未支付");
			statusMessage.setText("您的预约订单还没有付款，返回首页点击“个人中心-我的订单”中找到该订单继续付款。");
			serviceCode.setVisibility(View.GONE);
			break;
		case 1:
			payStatus.setText("订单支付成功");
			// The verification code comes from the consumer attached to the order.
			serviceCode.setText("服务验证码："+maintainOrder.getConsumer().getConsumerCode());
			serviceCode.setVisibility(View.VISIBLE);
			payStatus.setTextColor(getResources().getColor(R.color.green));
			statusMessage.setText("您的预约已成功，返回首页点击“个人中心-我的订单”中查询订单详细。");
			break;
		case 2:
			payStatus.setText("订单正在处理");
			statusMessage.setText("预约订单正在处理，返回首页点击“个人中心-我的订单”中查询订单处理结果。");
			serviceCode.setVisibility(View.GONE);
			break;
		case 3:
			payStatus.setText("订单支付已取消");
			statusMessage.setText("您已取消支付该订单，返回首页点击“个人中心-我的订单”中找到该订单继续支付。");
			serviceCode.setVisibility(View.GONE);
			break;
		case 4:
			payStatus.setText("订单支付失败");
			statusMessage.setText("订单预约失败，支付结果验证失败。");
			serviceCode.setVisibility(View.GONE);
			break;
		case 5:
			payStatus.setText("订单支付失败");
			statusMessage.setText("您的预约未成功，请与客服人员联系。");
			serviceCode.setVisibility(View.GONE);
			break;
		case 6:
			payStatus.setText("订单支付失败");
			statusMessage.setText("您的预约未成功，支付过程中网络连接异常，请稍后重试。");
			serviceCode.setVisibility(View.GONE);
			break;
		}
		orderID.setText(maintainOrder.getOrderNo());
		// Optional fields are set only when non-empty, so the layout's default text stays in place
		// otherwise.
		if(!TextUtils.isEmpty(maintainOrder.getBookingTime())){
			maintainDateTime.setText(maintainOrder.getBookingTime());
		}
		if(!TextUtils.isEmpty(maintainOrder.getMerchantName())){
			shopInfoName.setText(maintainOrder.getMerchantName());
		}
		if(!TextUtils.isEmpty(maintainOrder.getMerchantAddress())){
			address.setText(maintainOrder.getMerchantAddress());
		}
		if(!TextUtils.isEmpty(maintainOrder.getMerchantPhone())){
			phone.setText(maintainOrder.getMerchantPhone());
		}
		submitBut.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// A fragment entry is popped first; the activity finishes only when there was nothing to
		// pop.
		if(!getSupportFragmentManager().popBackStackImmediate()){
			Intent intent =new Intent();
			intent.putExtra("mainOrder", maintainOrder);
			intent.setClass(getApplicationContext(), OrderServiceActivity.class);
			finish();
		}
	}
	
	private void initView(){
		submitBut = (Button)findViewById(R.id.submitBut);	
		payStatus = (TextView)findViewById(R.id.payStatus);
		statusMessage = (TextView)findViewById(R.id.statusMessage);
		orderID = (TextView)findViewById(R.id.orderID);
		maintainDateTime = (TextView)findViewById(R.id.maintainDateTime);
		shopInfoName = (TextView)findViewById(R.id.shopInfoName);
		address = (TextView)findViewById(R.id.address);
		phone = (TextView)findViewById(R.id.phone);
		serviceCode = (TextView)findViewById(R.id.serviceCode);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submitBut:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The order is passed under "mainOrder", the key used for it when sent on.
			bundle.putSerializable("mainOrder", maintainOrder);
			intent.putExtras(bundle);
			Log.d("ldd", "before==========="+maintainOrder.toString());
			intent.setClass(getApplicationContext(), OrderServiceActivity.class);
			startActivity(intent);
			// Finishing here removes the status page, so back from the service screen does not
			// return to it.
			finish();
			break;
		default:
			break;
		}
	}
}
