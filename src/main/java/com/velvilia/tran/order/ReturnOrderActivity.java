/*
 * Lets the user request a return for one maintenance order. It reads the order and a status string
 * from the launching intent, turns the checked reason into a remarks string, and sends the order
 * number, id and remarks through ReturnOrderTask. The handler reacts to messages whose what is
 * UPBUSINES: a reply whose head rspCode is "0" opens OrderQueryActivity with the same status and
 * closes this screen, and any other reply shows a failure toast. onCreate must run before any
 * click, since it fills the view fields and the order.
 */
package com.velvilia.tran.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.order.task.ReturnOrderTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退料申请
 */
public class ReturnOrderActivity extends FragmentActivity implements View.OnClickListener{
	/** 顶部Title */
	private RelativeLayout titleText;
	private TextView topText;
	/** 返回按钮*/
	private ImageButton btnBack;
	/** 提交退料申请按钮 */
	private LinearLayout layoutSubmit;
	
	/** 单选按钮各按钮 */
	private RadioButton imgBtn1;
	private RadioButton imgBtn2;
	private RadioButton imgBtn3;
	private RadioButton imgBtn4;
	private RadioButton imgBtn5;
	private EditText editReson;
	
	/**
	 * Filled from the "mainOrder" extra; submit reads its order number and id.
	 */
	private MaintainOrder maintainOrder;
	/** 操作成功 */
	public static final int UPBUSINES = 0;
	/**
	 * Passed through unchanged to OrderQueryActivity after a successful submit.
	 */
	private String status;

	/**
	 * Must run after setContentView, because these ids are looked up in activity_return.
	 */
	private void assignViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		
		imgBtn1 = (RadioButton) findViewById(R.id.img_btn1);
		imgBtn2 = (RadioButton) findViewById(R.id.img_btn2);
		imgBtn3 = (RadioButton) findViewById(R.id.img_btn3);
		imgBtn4 = (RadioButton) findViewById(R.id.img_btn4);
		imgBtn5 = (RadioButton) findViewById(R.id.img_btn5);
		editReson=(EditText)findViewById(R.id.edit_reson);
		
		layoutSubmit = (LinearLayout) findViewById(R.id.layout_submit);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return);
		assignViews();
		Bundle bundleValues = getIntent().getExtras();
		if(bundleValues!=null){
			maintainOrder = (MaintainOrder) bundleValues.getSerializable("mainOrder");
			status = bundleValues.getString("status");
		}
		btnBack.setOnClickListener(this);
		layoutSubmit.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.layout_submit: {
			String orderNo = maintainOrder.getOrderNo();
			Long orderId = maintainOrder.getOrderId();
			// Stays null if no reason button is checked, and then no request is sent. The buttons
			// are tested in order from 1 to 5, and the first checked one wins. For button 5 the
			// trimmed text is sent, even when it is empty.
			String remarks = null;
			if(imgBtn1.isChecked()){
				remarks="我改变主意了";
			}else if(imgBtn2.isChecked()){
				remarks="服务问题";
			}else if(imgBtn3.isChecked()){
				remarks="配件质量问题";
			}else if(imgBtn4.isChecked()){
				remarks="物流问题";
			}else if(imgBtn5.isChecked()){
				remarks=editReson.getText().toString().trim();
			}
			
			if(remarks!=null){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orderNo", orderNo);
				// Concatenation turns the Long into text, so a null id is sent as "null".
				params.put("orderId", orderId+"");
				params.put("remarks", remarks);
				
				// 退款申请提交
				new ReturnOrderTask(this, handler, true).execute(params);
			}
			break;
		}
		}
	}
	
	/**
	 * Created during activity construction, so it handles messages on that thread, where the
	 * toasts and activity start run.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			switch (msg.what) {
			case UPBUSINES: // 操作成功
				// Only code 1 is acted on; any other code produces no feedback.
				switch (bundle.getInt("code")) {
				case 1:
					String returnStr = bundle.getString("data");
					JSONObject returnJsonData;
					try {
						returnJsonData = new JSONObject(returnStr);
						// A reply without "head" or "rspCode" throws JSONException and ends in the
						// catch below.
						JSONObject rspJson=returnJsonData.getJSONObject("head");
						String rspCode=rspJson.getString("rspCode");
						if("0".equals(rspCode)){
							Toast.makeText(getApplicationContext(), "您已提交退款申请", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent();
							intent.setClass(getApplicationContext(), OrderQueryActivity.class);
							intent.putExtra("status", status);
							startActivity(intent);
							// Finishing removes the submitted form, so back does not return to it.
							finish();
						}else{
							Toast.makeText(getApplicationContext(), "提交退款申请失败", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						// A malformed response is logged and reported as a failure.
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "提交退款申请失败", Toast.LENGTH_SHORT).show();
					}

					break;

				}
				break;
			}
		}
	};

}
