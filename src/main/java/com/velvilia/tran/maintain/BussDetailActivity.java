/*
 * Shows one merchant's details. onCreate reads the Busines passed under the "busines" extra and
 * attaches the evaluation adapter. If the merchant id is non-empty, it starts a StoreDetailTask
 * with merid, page and rows. The task answers through handler with what UPBUSINES. A code of 1
 * carries a JSON string, and when head.rspCode is "0" its body goes to initBusines, which refills
 * the lists and writes the info fields into the views. The tel icon and the location row then act
 * on what initBusines left in txtTel and in the row's tag.
 */
package com.velvilia.tran.maintain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.base.BaseActivity;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.controls.star.StarView;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.maintain.adapter.CustomerEvalAdapter;
import com.velvilia.tran.maintain.adapter.ServiceRangeAdapter;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.Evalate;
import com.velvilia.tran.maintain.model.ServiceRange;
import com.velvilia.tran.maintain.model.Storeinfo;
import com.velvilia.tran.maintain.task.StoreDetailTask;
import com.velvilia.tran.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BussDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton btnBack;
	private SmartImageView imgStorePic;
	private TextView txtStoreName,txtOpenTime, txtPingfen, txtTel, txtServiceName,
			txtLocation;
	private StarView grade;
	private ImageView imgTel;
	private LinearLayout layoutLocation;
	private NoScrollListview listEvalute;
	/**
	 * The adapter holds this same list from construction; initBusines clears and refills it in
	 * place, then passes it to the adapter again.
	 */
	private ArrayList<Evalate> dataList = new ArrayList<Evalate>();
	/**
	 * Cleared and refilled from the body's serviceList on each successful response.
	 */
	private ArrayList<ServiceRange> rangeArrayList = new ArrayList<ServiceRange>();
	private Busines busines;
	private ServiceRangeAdapter rangeAdapter;
	private CustomerEvalAdapter evalAdapter;
	/**
	 * The only message what the handler reacts to; any other value falls through its outer switch.
	 */
	private static final int UPBUSINES = 0;
	/**
	 * Sent with rows on the single detail request, so that request asks for page 1 with 10 rows.
	 */
	private int page = 1;
	private int rows = 10;
	
	/**
	 * Must run after setContentView, because every lookup resolves against activity_bussdetails.
	 */
	private void assignViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		imgStorePic = (SmartImageView) findViewById(R.id.img_storePic);
		txtStoreName = (TextView) findViewById(R.id.txt_storeName);
		txtOpenTime = (TextView) findViewById(R.id.txt_openTime);
		txtPingfen = (TextView) findViewById(R.id.txt_pingfen);
		txtTel = (TextView) findViewById(R.id.txt_tel);
		grade = (StarView) findViewById(R.id.str_view);
		txtServiceName = (TextView) findViewById(R.id.txt_serviceName);
		imgTel = (ImageView) findViewById(R.id.img_tel);
		txtLocation = (TextView) findViewById(R.id.txt_location);
		layoutLocation = (LinearLayout) findViewById(R.id.layout_location);
		listEvalute = (NoScrollListview) findViewById(R.id.list_evalute);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussdetails);
		assignViews();
		// The caller must put the merchant as a Serializable under the key "busines".
		Bundle bd=getIntent().getExtras();
		if(bd!=null){
			busines=(Busines)bd.getSerializable("busines");
		}
		// The adapter is attached before the request, so the list stays empty until a response
		// arrives.
		evalAdapter = new CustomerEvalAdapter(dataList, this);
		listEvalute.setAdapter(evalAdapter);
		String businesID=busines.getBusinesID();
		// A request is sent only for a non-empty merchant id; otherwise the views keep their
		// layout defaults.
		if(StringUtil.isNotEmpty(businesID)){
			HashMap<String, String> hashMap=new HashMap<String, String>();
			hashMap.put("merid", businesID);
			hashMap.put("page", page+"");
			hashMap.put("rows", rows+"");
			new StoreDetailTask(BussDetailActivity.this, handler, true).execute(hashMap);
		}
		btnBack.setOnClickListener(this);
		imgTel.setOnClickListener(this);
		layoutLocation.setOnClickListener(this);
	}

	
	
	/**
	 * Built as a field initializer during activity construction, so it uses the main Looper and
	 * initBusines may touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			case UPBUSINES:
				// Code -1 is ignored, and a head.rspCode other than "0" is dropped, so a failed
				// request leaves the screen as it was.
				switch (data.getInt("code")) {
				case 1:
					Log.i("ldd", "商户详情返回结果2222：" + data.getString("data"));
					String result = data.getString("data");
					// A malformed string or a missing head or body key throws JSONException. The
					// exception is only printed.
					try {
						JSONObject object = new JSONObject(result);
						if ("0".equals(object.getJSONObject("head").getString(
								"rspCode"))) {
							initBusines(object.getJSONObject("body"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case -1:
					break;
				}
				break;
			}
		};
	};
	
	/**
	 * Parses evList first, then info, then serviceList. Both lists are cleared first, so a
	 * repeated response replaces entries instead of duplicating them. evList and serviceList may
	 * be absent, because optJSONArray gives null. Each entry, though, needs id, text, type and
	 * userName, or name and types. A missing key throws and stops parsing at that point, keeping
	 * the entries read so far.
	 */
	private void initBusines(JSONObject object) {
		dataList.clear();
		rangeArrayList.clear();
		if(object!=null){
			try {
				JSONArray evalArray=object.optJSONArray("evList");
						Log.i("ldd", "evalArray:::"+evalArray);
               
				if(evalArray!=null){
					if(evalArray.length()>0){
						for (int i = 0; i < evalArray.length(); i++) {
							JSONObject json=evalArray.getJSONObject(i);
							Evalate evalate=new Evalate();
							evalate.setId(json.getInt("id"));
							evalate.setText(json.getString("text"));
							evalate.setType(json.getInt("type"));
							evalate.setUserName(json.getString("userName"));
							dataList.add(evalate);
						}
					}
				}
				// getJSONObject makes info required. Without it nothing below is shown, but
				// evaluations already parsed still reach the adapter.
				JSONObject businJson=object.getJSONObject("info");
				Storeinfo sto=new Storeinfo();
				sto.setAddress(businJson.optString("address"));
				sto.setName(businJson.optString("name"));
				sto.setJwd(businJson.optString("jwd"));
				// onClick later sends this tag to MapActivity. It is set only once info parses.
				layoutLocation.setTag(sto);
				txtStoreName.setText(businJson.optString("name"));
				// Example: open_time "08:00" and close_time "18:00" show as "08:00-18:00"; when
				// both are missing, the text is just "-".
				txtOpenTime.setText(businJson.optString("open_time")+"-"+businJson.optString("close_time"));
				txtTel.setText(businJson.optString("telno"));
				txtLocation.setText(businJson.optString("address"));
				// level is parsed twice: as a float for the stars and as a BigDecimal for the
				// score text.
				if(StringUtil.isNotEmpty(businJson.optString("level"))){
					grade.setStar(Float.valueOf(businJson.optString("level")));
				}
				// Example: level "4.5" shows as "4.50" with the suffix, and "4.567" shows as
				// "4.57".
				DecimalFormat df=new DecimalFormat("0.00");
				String level=businJson.optString("level");
				if(StringUtil.isNotEmpty(level)){
					txtPingfen.setText(df.format(new BigDecimal(level))+"分");
				}
				txtServiceName.setText(businJson.optString("describe_m"));
				imgStorePic.setImageUrl(businJson.optString("logo_pic"));
				JSONArray rangeArray=object.optJSONArray("serviceList");
				if(rangeArray!=null){
					if(rangeArray.length()>0){
						for (int i = 0; i < rangeArray.length(); i++) {
							JSONObject json=rangeArray.getJSONObject(i);
							ServiceRange rang=new ServiceRange();
							rang.setName(json.getString("name"));
							rang.setTypes(json.getString("types"));
							rangeArrayList.add(rang);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached even when object is null or parsing stopped early, so the adapter gets the
		// cleared or partial list.
		evalAdapter.setDataList(dataList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		case R.id.img_tel:
			// The number is read back from the view, so it is the last telno that initBusines
			// wrote.
			String tel=txtTel.getText().toString();
			Log.i("ldd", "tel:"+tel);
			if (tel.trim().length() != 0) {
				Intent intentP = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				intentP.setAction(Intent.ACTION_DIAL);
				intentP.setData(Uri.parse("tel:" + tel));
				startActivity(intentP);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				
			}
			break;
			
		case R.id.layout_location:
			
			// The tag stays null until initBusines sets it, so taps before a successful load do
			// nothing.
			if(layoutLocation.getTag()!=null){
				Intent intent=new Intent(this,MapActivity.class);
				Bundle bd=new Bundle();
				// The store is passed under the key "LWD", which the map screen must use to read
				// it.
				bd.putSerializable("LWD", (Storeinfo)layoutLocation.getTag());
				intent.putExtras(bd);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
			
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// A fragment back-stack entry is popped first. Only when the stack is empty does the
		// activity finish, with the same zoom transition as the back button.
		FragmentManager fm = getSupportFragmentManager();
		if (!fm.popBackStackImmediate()) {
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
}
