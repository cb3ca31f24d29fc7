/*
 * Pays a maintenance order passed in as an extra through Alipay, using AliPayment, then records
 * the outcome as a numeric pay status and opens MaintainPayStatus. Clicking the pay option builds
 * a description from the order number and service names and calls payMent. The handler reads the
 * raw result string from the message's obj, sets the order's status, opens the status screen and
 * closes this screen.
 */
package com.velvilia.tran.maintain;

import alipay.AliPayment;
import alipay.PayResult;
import alipay.RSA;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.maintain.model.Service;

import java.util.ArrayList;

public class PayWayActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Message code given to AliPayment and matched by the handler.
	 */
	public static final int ORDERPAY=0;
	private ImageButton btnBack;
	private LinearLayout layoutWechatPay,layoutXykPay;
	private AliPayment aliPayment;
	private MaintainOrder maintainOrder;
	private void assignViews(){
		btnBack=(ImageButton)findViewById(R.id.btn_back);
		layoutWechatPay=(LinearLayout)findViewById(R.id.layout_wechatPay);
		layoutXykPay=(LinearLayout)findViewById(R.id.layout_xykPay);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payway);
		assignViews();
		btnBack.setOnClickListener(this);
		layoutWechatPay.setOnClickListener(this);
		layoutXykPay.setOnClickListener(this);
		// Built with handler, so payment results come back through handleMessage.
		aliPayment=new AliPayment(this, handler, ORDERPAY);//新建支付宝支付对象
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// The order arrives as a Serializable extra; without one, clicking the pay option does
			// nothing.
			maintainOrder=(MaintainOrder)bundle.getSerializable("maintainOrder");
		}
	}
	//取得结果后的回调函数
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case ORDERPAY:
					PayResult payResult=new PayResult((String)msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支持的公钥做验签
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {//支付成功
						String resultInfo = payResult.getResult();// 同步返回需要验证的信息
						// signStr is the signed part of the result and resultSign its "sign"
						// value; RSA.verify checks them with the embedded public key using UTF-8.
						String signStr=aliPayment.getResultSign(resultInfo);
						String resultSign=aliPayment.getResultValue(resultInfo, "sign");
						boolean verifyResultStatus = RSA.verify(signStr, resultSign,
								"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB",
								"utf-8");// 验签
						if(verifyResultStatus){
							// Once the signature checks out, a "success" value of "true" gives
							// status 1, and anything else gives 5.
							String isSuc=aliPayment.getResultValue(resultInfo, "success");
							if("true".equals(isSuc)){
								
								maintainOrder.setPayStatus(1);//1:成功
							}else{
								maintainOrder.setPayStatus(5);//5:失败
							}
						}else{
							maintainOrder.setPayStatus(4);//4:失败(签名错误)
						}
					} else if (TextUtils.equals(resultStatus, "8000")) {//支付结果确认中
						maintainOrder.setPayStatus(2);//2:	支付结果确认中
					} else if (TextUtils.equals(resultStatus, "4000")) {//支付失败
						maintainOrder.setPayStatus(5);//5:失败
					} else if (TextUtils.equals(resultStatus, "6001")) {//用户取消支付
						maintainOrder.setPayStatus(3);//3:用户取消支付
					}else if (TextUtils.equals(resultStatus, "6002")){//网络连接错误
						maintainOrder.setPayStatus(6);//6:网络连接错误
					}else{
						maintainOrder.setPayStatus(5);//5:失败
					}
					// Every branch above sets a status, so the status screen always gets the order
					// with an outcome. Codes 8000, 4000, 6001 and 6002 map to 2, 5, 3 and 6, and
					// any other code maps to 5.
					Intent intent=new Intent(PayWayActivity.this,MaintainPayStatus.class);
					intent.putExtra("maintainOrder", maintainOrder);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					break;
			}
			// Runs for every message, even one with another what code, so this screen never stays
			// open after a callback.
			finish();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			case R.id.layout_wechatPay:
				if(maintainOrder!=null){
					// The text is a fixed label, then the order number, then the service names
					// joined with "，". For example, order A1 with Oil and Filter ends in
					// "A1。服务项目：Oil，Filter。".
					StringBuffer bodyBF=new StringBuffer();
					bodyBF.append("开车邦服务订单：").append(maintainOrder.getOrderNo());
					ArrayList<Service> serviceList=maintainOrder.getServiceList();
					bodyBF.append("。服务项目：");
					if(serviceList!=null && serviceList.size()>0){
						for(int i=0;i<serviceList.size();i++){
							if(i>0){
								bodyBF.append("，");
							}
							bodyBF.append(serviceList.get(i).getServiceName());
						}
					}
					bodyBF.append("。");
					// Order number, fixed subject, order price and the built description go to
					// Alipay.
					aliPayment.payMent(maintainOrder.getOrderNo(), "保养服务订单", maintainOrder.getPayPrice(),bodyBF.toString());
				}
				break;
			case R.id.layout_xykPay:
				// The credit card option only shows a message.
				Toast.makeText(this, "您点击了信用卡支付", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
}
