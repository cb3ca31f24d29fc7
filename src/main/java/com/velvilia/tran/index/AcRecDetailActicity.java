/*
 * Shows details for the AcRecom passed in through the Intent. onCreate binds the views, starts
 * AcRecDetailTask with its adnewsid and attaches AcPriceAdapter to the price list. The task's
 * result reaches handler, which parses the JSON reply into the picture, name, up to four phone
 * numbers, the description and the price rows. Tapping a phone row opens the dialer with the
 * matching number.
 */
package com.velvilia.tran.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.index.adapter.AcPriceAdapter;
import com.velvilia.tran.index.task.AcRecDetailTask;
import com.velvilia.tran.maintain.model.AcPrice;
import com.velvilia.tran.maintain.model.AcRecom;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcRecDetailActicity extends FragmentActivity implements OnClickListener{

	private ImageButton btnBack;
	/**
	 * The only Message.what value handler acts on; any other value is ignored.
	 */
	public static final int UPBUSINES=0;
	private SmartImageView picImage;
	private TextView txtAcName;
	private TextView txtPhone;
	private NoScrollListview listAcRev;
	private AcPriceAdapter adapter;
	/**
	 * Shared by reference with adapter. handler appends to it and never clears it, so each
	 * successful reply adds rows after the earlier ones.
	 */
	private ArrayList<AcPrice> datalist=new ArrayList<AcPrice>();
	private AcRecom acRecom;
	private TextView txtAcDetail;
	private TextView txtPhoneNum1;
	private TextView txtPhoneNum2;
	private TextView txtPhoneNum3;
    
    private LinearLayout imgTel2;
    private LinearLayout imgTel3;
    private LinearLayout imgTel4;
	private LinearLayout imgTel1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acrecdetail);
		
		//初始化控件
        btnBack=(ImageButton)findViewById(R.id.btn_back);
        picImage=(SmartImageView)findViewById(R.id.img_storePic);
        txtAcName=(TextView)findViewById(R.id.txt_acname);
        txtPhone=(TextView)findViewById(R.id.txt_phone);
    	listAcRev=(NoScrollListview)findViewById(R.id.list_acRec);
    	txtAcDetail=(TextView)findViewById(R.id.txt_acDetails);
    	txtPhoneNum2=(TextView)findViewById(R.id.txt_phoneNumber2);
    	txtPhoneNum1=(TextView)findViewById(R.id.txt_phoneNumber1);
    	txtPhoneNum3=(TextView)findViewById(R.id.txt_phoneNumber3);
    	imgTel1=(LinearLayout)findViewById(R.id.img_tel1);
    	imgTel2=(LinearLayout)findViewById(R.id.img_tel2);
    	imgTel3=(LinearLayout)findViewById(R.id.img_tel3);
        imgTel4=(LinearLayout)findViewById(R.id.img_tel4);
    	imgTel2.setOnClickListener(this);
		imgTel3.setOnClickListener(this);
		imgTel4.setOnClickListener(this); 
    	imgTel1.setOnClickListener(this);

    	//接收上个界面传递过来的参数
    	Bundle bundle=this.getIntent().getExtras();
		// The caller must put an AcRecom under "acRecom"; acRecom is dereferenced on the next line
		// whether or not extras were present.
		if(bundle!=null){
			acRecom=(AcRecom) bundle.getSerializable("acRecom");
		}
		int adnewsid=acRecom.getAdnewsid();
			
		//访问网络获取后台数据
		 new AcRecDetailTask(AcRecDetailActicity.this, handler, false).execute("" + adnewsid);

		// The adapter is attached after the task starts, and still before any reply: handler runs
		// on the main thread, which stays busy until onCreate returns.
		adapter=new AcPriceAdapter(datalist,AcRecDetailActicity.this);
		listAcRev.setAdapter(adapter);
		

		btnBack.setOnClickListener(this);
	}
	
    /**
     * This Handler is created without a Looper while the activity is being constructed, so it runs
     * on the main thread and may touch views. Only code 1 is processed.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case UPBUSINES:
				switch (bundle.getInt("code")) {
				case 1:
					Log.i("AcRecDetail", "商户详情返回结果2222："
							+ bundle.getString("data"));
					String responseData = bundle.getString("data");
					try {
						// If data or any nested price string is invalid JSON, the exception is
						// printed and the remaining objects are skipped. With several objects,
						// each one overwrites the text views while all of their prices accumulate.
						JSONArray jsonArray = new JSONArray(responseData);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							picImage.setImageUrl(obj.optString("ac_pic"));
							txtAcName.setText(obj.optString("ac_name"));

							// For "a,b", txtPhone shows a, txtPhoneNum1 shows b and the other two
							// are blank. A missing extstr1 gives "", which splits into one empty
							// element.
							String[] arrays=obj.optString("extstr1").split(",");
							for (int j = 0; j < arrays.length; j++) {
								txtPhone.setText(""+arrays[0]);
							}

							// 号码不足四个时，缺少的显示为空
							txtPhoneNum1.setText(""+(arrays.length>1?arrays[1]:""));
							txtPhoneNum2.setText(""+(arrays.length>2?arrays[2]:""));
							txtPhoneNum3.setText(""+(arrays.length>3?arrays[3]:""));

							txtAcDetail.setText(obj.optString("ac_describe"));
							String acPriceStirng=obj.optString("ac_price");
							// The regex matches one backslash, so [{\"num\":\"2\"}] becomes
							// [{"num":"2"}]. A missing ac_price yields "", which throws on
							// parsing.
							String acPriceNew=acPriceStirng.replaceAll("\\\\","");
							JSONArray arryPrice=new JSONArray(acPriceNew);
							for(int j=0;j<arryPrice.length();j++){
								JSONObject objPrice=arryPrice.getJSONObject(j);
								AcPrice acPrice=new AcPrice();
								acPrice.setDescrible(objPrice.optString("describe"));
								acPrice.setNum(objPrice.optString("num"));
								acPrice.setPrice(objPrice.optString("price"));
								datalist.add(acPrice);
							}

							adapter.setDataList(datalist);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		// Each img_telN dials the field one step earlier: img_tel1 uses txtPhone and img_tel2 uses
		// txtPhoneNum1, up to img_tel4, which uses txtPhoneNum3.
		switch (arg0.getId()) {
		case R.id.btn_back:
			this.finish();
			overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			break;
			case R.id.img_tel1:
				//打开拨号界面
				String num=txtPhone.getText().toString();

				// Blank numbers are skipped. trim is used only for this check, so the URI keeps
				// the untrimmed text. ACTION_DIAL only fills in the dialer and does not place the
				// call.
				if(num.trim().length()!=0){
					Intent intentP = new Intent();
					intentP.setAction("android.intent.action.DIAL");
					intentP.setData(Uri.parse("tel:"+num));
					startActivity(intentP);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
				break;

				case R.id.img_tel2:
					String num1=txtPhoneNum1.getText().toString();
					if(num1.trim().length()!=0){
						//打开拨号界面
						Intent intentP = new Intent();
						intentP.setAction("android.intent.action.DIAL");
						intentP.setData(Uri.parse("tel:"+num1));
						startActivity(intentP);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
					break;

				case R.id.img_tel3:
					String num2=txtPhoneNum2.getText().toString();
					if(num2.trim().length()!=0){
						//打开拨号界面
						Intent intentP = new Intent();
						intentP.setAction("android.intent.action.DIAL");
						intentP.setData(Uri.parse("tel:"+num2));
						startActivity(intentP);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
					break;
			case R.id.img_tel4:
				String num3=txtPhoneNum3.getText().toString();
				if(num3.trim().length()!=0){
					//打开拨号界面
					Intent intentP = new Intent();
					intentP.setAction("android.intent.action.DIAL");
					intentP.setData(Uri.parse("tel:"+num3));
					startActivity(intentP);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
				break;
		}
	}




}
