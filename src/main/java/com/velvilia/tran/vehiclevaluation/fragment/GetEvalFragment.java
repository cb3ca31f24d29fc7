/*
 * Requests a valuation for one car and displays it. onCreate binds the views, resets the shared
 * first-load flag, and runs GetEvalTask with the city, model, registration time and mileage from
 * the intent extras. On message 0 the handler shows a loading dialog while the flag is set. On
 * message 1 it unwraps and parses the JSON reply: status "1" fills in the prices and labels, and
 * the other handled outcomes raise an alert that closes the screen. The flag is cleared after the
 * first reply, so later replies neither show nor dismiss the dialog.
 */
package com.velvilia.tran.vehiclevaluation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.Lodingbg;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.vehiclevaluation.task.GetEvalTask;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEvalFragment extends FragmentActivity implements View.OnClickListener{
	private TextView businesName;
	private TextView bussName;
	private TextView eval;
	private TextView mileage;
	private TextView price;
	private TextView eval_price;
	private TextView dealer_buy;
	private TextView dealer_buy_price;
	private TextView individual;
	private TextView individual_price;
	private TextView spTime;
	private SmartImageView bussPic;
	private TextView pafText;
	private View blackBut;
	private TranAlert tranAlert;
	/**
	 * The flag is static, so all instances share it. init() creates the dialog and
	 * onCreate resets the flag each time.
	 */
	private Lodingbg loding;
	private static boolean isFirst=true;
	private String cityIdString;
	private String modelIdString;
	private String spTimeString;
	private String mileageString;
	private String status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geteval_view);
		init();
		// The flag is set after init and before the task starts, so the task's first message 0
		// already sees true and shows the dialog.
		isFirst=true;
		tranAlert = new TranAlert(this);
		blackBut.setOnClickListener(this);
		
		// Extras must be present. A missing key only puts null into the request map.
		Bundle bundle = this.getIntent().getExtras();
		cityIdString = bundle.getString("cityIdString");
		modelIdString = bundle.getString("modelId");
		spTimeString = bundle.getString("spTimeString");
		mileageString = bundle.getString("mileage");
		GetEvalTask getEvalTask = new GetEvalTask(handler);
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("cityId",cityIdString);
		reqMap.put("modelId", modelIdString);
		reqMap.put("spTime", spTimeString);
		reqMap.put("mileage", mileageString);
		getEvalTask.execute(reqMap);
	}
	
	public void init(){
		businesName = (TextView)findViewById(R.id.businesName);
		bussPic = (SmartImageView)findViewById(R.id.bussPic);
		bussName = (TextView)findViewById(R.id.bussName);
		pafText = (TextView)findViewById(R.id.paf);
		mileage = (TextView)findViewById(R.id.mileage);
		spTime = (TextView)findViewById(R.id.sptime);
		
		price = (TextView)findViewById(R.id.price);
		eval_price = (TextView)findViewById(R.id.eval_price);
		dealer_buy_price = (TextView)findViewById(R.id.dealer_buy_price);
		individual_price = (TextView)findViewById(R.id.individual_price);
		
		eval = (TextView)findViewById(R.id.eval);
		dealer_buy = (TextView)findViewById(R.id.dealer_buy);
		individual = (TextView)findViewById(R.id.individual);
		blackBut = findViewById(R.id.blackBut);
		loding = new Lodingbg(this);
	}
	
	/**
	 * 按钮响应事件
	 */
	private class DialogClick implements View.OnClickListener{
		private int sum;
		public DialogClick(int sum) {
			this.sum = sum;
		}
		@Override
		public void onClick(View v) {
			// Only code 0 does anything: it dismisses the alert and closes the screen.
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				GetEvalFragment.this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(isFirst){
					loding.setMessage("正在加载.请稍后..");
		        	loding.setCancelable(false);
		        	loding.show();
				}
				break;
			case 1:
				Bundle bundle = msg.getData();
				int code = bundle.getInt("code");
				// Only reply code 3 is accepted; any other code shows the busy alert. The numeric
				// callback prefix and its outer brackets are cut so that a single JSON object
				// remains.
				if (code == 3) {
					// Strip the JSONP wrapper before parsing
					String data = bundle.getString("data").replace("956122([{", "{").replace("}])", "}");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						status = jsonObject.optString("status");
						// A status other than "1" or "0" fills nothing and shows no alert; only
						// the loading dialog is dismissed below.
						if(status.equals("1")){
							bussName.setText(jsonObject.optString("title"));
							String pfStandard = jsonObject.optString("discharge_standard");
							// A JSON null comes back from optString as the text "null", so it is
							// shown as unknown.
							if(pfStandard.equals("null")){
								pafText.setText("排放标准：未知");
							} else {
								pafText.setText("排放标准："+pfStandard);
							}
							
							// The guide price is shown exactly as received. A missing eval_price
							// gives NaN from optDouble, and new BigDecimal(NaN) inside round
							// throws NumberFormatException, which lands in the same catch as the
							// parse failures.
							price.setText("新车指导价："+jsonObject.optString("price")+"万");
							// Like the two prices below, the valuation keeps one decimal.
							eval_price.setText(round((float)jsonObject.optDouble("eval_price"))+"万");
							// A missing field gives "" and parseFloat then throws
							// NumberFormatException, which shows the busy alert below.
							dealer_buy_price.setText(round((Float.parseFloat(jsonObject.optString("dealer_buy_price"))))+"万");
							individual_price.setText(round(Float.parseFloat(jsonObject.optString("individual_price")))+"万");
							
							spTime.setText("上牌时间："+spTimeString);
							mileage.setText("行驶里程："+mileageString +"万公里");
							eval.setText("车辆估值");
							dealer_buy.setText("车商收购价");
							individual.setText("个人交易价");
							bussPic.setImageUrl(jsonObject.optString("car_logo_url"));
						} else if (status.equals("0")) {
								tranAlert.setTitle("系统提示");
								tranAlert.setMessage("上牌年份不合理。");
								tranAlert.setButton("确定", new DialogClick(0));
								tranAlert.show();
						} 
					} catch (JSONException | NumberFormatException e) {
						e.printStackTrace();
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("系统繁忙，请稍后再试。。");
						tranAlert.setButton("确定",new DialogClick(0));
						tranAlert.show();
					}
				} else {
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("系统繁忙，请稍后再试。。");
					tranAlert.setButton("确定",new DialogClick(0));
					tranAlert.show();
				}
				// The dialog was shown only if the flag was set at message 0, so it is dismissed
				// under the same test. Clearing the flag afterwards stops later replies from
				// touching the dialog.
				if(isFirst){
					loding.dismiss();
				}
				isFirst=false;
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		this.finish();	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the loading dialog first, and the default handling then closes the
		// screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && loding!= null){
			loding.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**保留一位小数*/
	private float round(float a){
		// new BigDecimal(float) keeps the float's exact binary value before rounding HALF_UP to
		// one place. For example, 12.34 gives 12.3 and 7.86 gives 7.9.
		BigDecimal bDecimal = new BigDecimal(a);
		bDecimal = bDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
		return bDecimal.floatValue();
	}
}
