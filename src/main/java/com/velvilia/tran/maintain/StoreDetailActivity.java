/*
 * Shows one merchant's detail page. It takes the Busines passed in the starting intent and asks
 * StoreDetailTask for that merchant's details. When the reply reaches the handler, the handler
 * checks the response head and hands the body to initBusines. initBusines fills the evaluation
 * list, the header texts and the rating, and stores a Storeinfo tag that the location click reads
 * later. The phone and location rows open the dialer or a map screen, and the submit button
 * returns the same Busines to the caller.
 */
package com.velvilia.tran.maintain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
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

public class StoreDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageButton btnBack;

	private RelativeLayout titleText;
	private TextView topText;

	private SmartImageView imgStorePic;
	private TextView txtStoreName;
	private StarView grade;
	private TextView txtOpenTime;
	private TextView txtPingfen;

	private TextView txtTel;
	private ImageView imgTel;
	private LinearLayout layoutTell;

	private TextView txtLocation;
	private LinearLayout layoutLocation;

	private TextView txtMatainService;
	private NoScrollListview listServiceRag;
	private TextView txtXiche;
	private TextView txtLuntai;

	private NoScrollListview listEvalute;

	private CustomerEvalAdapter evalAdapter;
	private ArrayList<Evalate> dataList = new ArrayList<Evalate>();
	
	private ServiceRangeAdapter rangeAdapter;
	private ArrayList<ServiceRange> rangeArrayList = new ArrayList<ServiceRange>();

	private Button btnSubmit;
	private TextView txtServiceName;
	
	/**
	 * Page number and page size are sent as strings with the detail request, so only the first
	 * page of ten entries is requested.
	 */
	private int page = 1;
	private int rows = 10;

	/**
	 * Merchant read from the "busines" extra in onCreate and handed back unchanged to the caller
	 * on submit.
	 */
	private Busines busines;

	/**
	 * Must run after setContentView, because findViewById searches the layout inflated there.
	 */
	private void assignViews() {

		btnBack = (ImageButton) findViewById(R.id.btn_back);

		imgStorePic = (SmartImageView) findViewById(R.id.img_storePic);
		txtStoreName = (TextView) findViewById(R.id.txt_storeName);
		txtOpenTime = (TextView) findViewById(R.id.txt_openTime);
		txtPingfen = (TextView) findViewById(R.id.txt_pingfen);

		txtTel = (TextView) findViewById(R.id.txt_tel);
		grade = (StarView) findViewById(R.id.str_view);
		imgTel = (ImageView) findViewById(R.id.img_tel);
		layoutTell = (LinearLayout) findViewById(R.id.layout_tell);

		txtLocation = (TextView) findViewById(R.id.txt_location);
		layoutLocation = (LinearLayout) findViewById(R.id.layout_location);

		listEvalute = (NoScrollListview) findViewById(R.id.list_evalute);
		
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		txtServiceName = (TextView)findViewById(R.id.txt_serviceName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storedetails);

		assignViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			busines = (Busines) bundle.getSerializable("busines");
		}
		// The adapter is bound to the same dataList that initBusines refills, so the list stays
		// empty until the reply arrives.
		evalAdapter = new CustomerEvalAdapter(dataList, this);
		listEvalute.setAdapter(evalAdapter);

		String businesID =  busines.getBusinesID();

		// The request is sent only for a non-empty merchant ID. Otherwise no handler message comes
		// and the views keep their layout defaults.
		if (StringUtil.isNotEmpty(businesID)) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("merid", businesID);
			hashMap.put("page", "" + page);
			hashMap.put("rows", "" + rows);
			new StoreDetailTask(StoreDetailActivity.this,
					handler, true)
					.execute(hashMap);
		}

		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		layoutTell.setOnClickListener(this);
		layoutLocation.setOnClickListener(this);

	}

	/**
	 * Fills the evaluations, store info and service ranges from the response body.
	 */
	private void initBusines(JSONObject json) {

		// Both lists are cleared first, so a repeated reply replaces the earlier rows instead of
		// adding to them. A null body therefore leaves the evaluation list empty.
		dataList.clear();
		rangeArrayList.clear();
		if (json != null) {
			try {
				JSONArray evalArray = json.optJSONArray("evList");
				Log.i("ldd", "evalArray:::" + evalArray);	
				if (evalArray != null && evalArray.length() > 0) {
					for (int i = 0; i < evalArray.length(); i++) {
						JSONObject o = evalArray.getJSONObject(i);
						Evalate eval = new Evalate();
						eval.setId(o.optInt("id"));
						eval.setText(o.optString("text"));
						eval.setType(o.optInt("type"));
						eval.setUserName(o.optString("userName"));
						dataList.add(eval);
					}
				}
				
				// getJSONObject throws if "info" is missing. That jumps to the catch below and
				// skips the header, rating, picture and service list, but evaluations already
				// added stay.
				JSONObject businJson = json.getJSONObject("info");
				Storeinfo storeinfo = new Storeinfo();
				storeinfo.setAddress(businJson.optString("address"));
				storeinfo.setName(businJson.optString("name"));
				storeinfo.setJwd(businJson.optString("jwd"));
				// The location click checks this tag, so the map can only be opened once this line
				// has run.
				layoutLocation.setTag(storeinfo);
				
				txtStoreName.setText(businJson.optString("name"));
				// Opening hours join open_time and close_time with a dash, so "08:00" and "18:00"
				// give "08:00-18:00".
				txtOpenTime.setText(businJson.optString("open_time")+"-"+businJson.optString("close_time"));
				txtTel.setText(businJson.optString("phone_no"));
				txtLocation.setText(businJson.optString("address"));
				txtServiceName.setText(businJson.optString("describe_m"));
				
				//设置商家评价
				String level = businJson.optString("level");
				// Float.valueOf and BigDecimal both throw NumberFormatException for an empty or
				// non-numeric level, and the stars and score text then stay unchanged. A level of
				// "4.5" gives 4.5 stars and the text "4.50分".
				try {
					grade.setStar(Float.valueOf(level));
					DecimalFormat   df=new   DecimalFormat("0.00");
					txtPingfen.setText(df.format(new BigDecimal(level))+"分");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				//商家图片 
				imgStorePic.setImageUrl(businJson.optString("logo_pic"));

				// Each serviceList entry becomes a ServiceRange with its name and types. A missing
				// or empty array leaves rangeArrayList empty.
				JSONArray serviceArray = json.optJSONArray("serviceList");
				if (serviceArray != null && serviceArray.length() > 0) {
					for (int i = 0; i < serviceArray.length(); i++) {
						JSONObject o = serviceArray.getJSONObject(i);
						ServiceRange sr = new ServiceRange();
						sr.setName(o.optString("name"));
						sr.setTypes(o.optString("types"));
						rangeArrayList.add(sr);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Runs whether or not parsing succeeded, so the list shows whatever evaluations were
		// collected before any failure.
		evalAdapter.setDataList(dataList);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
			
		// Returns result code 3 and puts the received Busines back into the launching intent, so
		// the caller learns which merchant was chosen.
		case R.id.btn_submit:
			Intent intent = getIntent();
			intent.putExtra("busines", busines);
			setResult(3, intent);
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;

		case R.id.layout_tell:
			// The number is read from the displayed text, not from the JSON. It stays empty until
			// the reply fills it, and until then the click is ignored.
			String text = txtTel.getText().toString();
			Log.i("ldd", "tel:" + text);
			if (text.trim().length() == 0) {
				return;
			}
			Intent dialIntent = new Intent();
			// ACTION_DIAL only opens the dialer with the number filled in, and the user still has
			// to place the call.
			dialIntent.setAction(Intent.ACTION_DIAL);
			dialIntent.setData(Uri.parse("tel:" + text));
			startActivity(dialIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case R.id.layout_location:

			if (layoutLocation.getTag() != null) {
				Intent intent1 = new Intent(StoreDetailActivity.this,
						MapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("LWD", (Storeinfo) layoutLocation.getTag());
				intent1.putExtras(bundle);
				startActivity(intent1);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Fragments on the back stack are popped first. The activity closes, with the zoom
		// animation, only when there was nothing to pop.
		if (getSupportFragmentManager().popBackStackImmediate()) {
			
		}
		else {
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
		
	}

	private static final int UPBUSINES = 0;

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * replies from StoreDetailTask are handled on the UI thread and can touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data;
			data = msg.getData();
			switch (msg.what) {
			case UPBUSINES:
				// Only code 1, with a JSON string under "data", is treated as a reply. The body is
				// passed on only when head.rspCode is "0", and any other value or malformed JSON
				// leaves the screen unchanged.
				switch (data.getInt("code")) {
				case 1:
					Log.i("ldd", "商户详情返回结果2222："+data.getString("data"));
					String responseData = data.getString("data");
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(responseData);
						JSONObject headObj = jsonObj.getJSONObject("head");
						if ("0".equals(headObj.getString("rspCode"))) {

							initBusines(jsonObj.getJSONObject("body"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	};
}
