/*
 * Shows price quotes from four insurers for the coverage held in an Insurance argument, one row
 * per insurer, numbered 1 picc, 2 sunshine, 3 pingan and 4 chinapacific. onActivityCreated builds
 * one URL-encoded JSON request and starts a PriceTask for each row that has no cached quote.
 * Results come back through the handler, which parses them and passes them to updataPriceData to
 * fill the row. That method also installs a MyOclick on the row, which opens InrceDetailed, shows
 * an error alert or retries. Quotes are cached in static strings, so a view rebuilt on the same
 * instance reuses them.
 */
package com.velvilia.tran.insurance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.insurance.task.PriceTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 保险公司报价列表
 * </p>
 */
public class InrcePriceList extends Fragment implements OnClickListener {

	/**
	 * Static, so it is shared by every instance; onActivityCreated replaces it from the arguments,
	 * and MyOclick changes its insurance type before passing it on.
	 */
	private static Insurance			insurance;

	private View					rootView;
	private View					blackBut;
	private View					picc;
	private View					sunshine;
	private View					pingan;
	private View					chinapacific;
	private ProgressBar			piccBar;
	private ProgressBar			sunshineBar;
	private ProgressBar			pinganBar;
	private ProgressBar			chinapacificBar;
	private TextView				piccText;
	private TextView				sunshineText;
	private TextView				pinganText;
	private TextView				chinapacificText;
	private TextView				insuranceSum;
	private TextView				insuranceContent;

	/**
	 * URL-encoded request body built by initJsonData; it is reused for the first requests and for
	 * retries from MyOclick.
	 */
	private static String				jsonData;
	// 保存已获得的数据
	private static String				piccData = null;
	private static String				sunshineData = null;
	private static String				pinganData = null;
	private static String				chinapacificData = null;
	private FragmentActivity		activity;
	private TranAlert			tranAlert;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs on the UI thread where updataPriceData may touch views.
	 */
	private Handler						handler = new Handler() {

											@Override
											public void handleMessage(
													Message msg) {
												Bundle data = msg
														.getData();
												int type = data
														.getInt("type");

												// what 0 carries a response string under "data" and
												// what 1 means no response; in both, the bundle's
												// "type" picks the row, using the same numbers
												// passed to PriceTask below.
												switch (msg.what) {
												case 0:

													String resultdata = data
															.getString("data");
													Log.i("sjy",
															"返回结果："
																	+ resultdata);
													try {
														JSONObject json = new JSONObject(
																resultdata);
														// Only status 100 can count as a quote. A sessionId
														// or ErrorMessage that is not blank is stored on the
														// shared insurance before the row is updated.
														if (json.optInt("status") == 100) {
															String sessionid = json
																	.optString(
																			"sessionId")
																	.trim();
															if (sessionid != null
																	&& !"".equals(sessionid)) {
																insurance
																		.setSessionid(sessionid);
															}
															String tipsMessage = json
																	.optString(
																			"ErrorMessage")
																	.trim();
															if (tipsMessage != null
																	&& !"".equals(tipsMessage)) {
																insurance
																		.setTipsMessage(tipsMessage);
															}
															JSONArray dataarray = json
																	.optJSONArray("datas");
															// Only the first element of "datas" is used. For
															// example,
															// {"status":100,"datas":[{"wanggoujia":"1234.50"}]}
															// makes that row show 1234.50元.
															if (dataarray != null
																	&& dataarray
																			.length() > 0) {
																JSONObject jsons = dataarray
																		.getJSONObject(0);
																updataPriceData(
																		jsons,
																		type,
																		true);
															} else {
																// Status 100 with a missing or empty "datas" counts
																// as a failure; the whole response is passed on so
																// its ErrorMessage can be shown on click.
																updataPriceData(
																		json,
																		type,
																		false);
															}

														} else {
															updataPriceData(
																	json,
																	type,
																	false);
														}

													} catch (JSONException e) {
														e.printStackTrace();
														// A body that does not parse is passed as null, and
														// a null failure makes the row retry the request
														// when clicked rather than show an alert.
														updataPriceData(
																null,
																type,
																false);
													}
													break;
												case 1:
													// With no response at all, the row is likewise set
													// up to retry on click.
													updataPriceData(
															null,
															type,
															false);
													break;
												default:
													break;
												}
											}
										};

	// 新建实例时清空已缓存的报价数据
	public InrcePriceList() {
		// When the fragment comes back from the back stack, Android rebuilds its view on the same
		// instance without calling this constructor, so the cached quotes are redrawn without new
		// requests.
		piccData = null;
		sunshineData = null;
		pinganData = null;
		chinapacificData = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.inrceprice_list, container,
				false);
		// Kept in a field so MyOclick can reach the fragment manager and TranAlert can be
		// built in initView, which runs later.
		activity = getActivity();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// insurance must be set before initJsonData runs, and initView before the listener and
		// initInsurance calls, because those use the view fields.
		insurance = (Insurance) getArguments().getSerializable("insurance");
		jsonData = initJsonData();

		initView();

		// Until a result arrives, the four rows use this fragment's onClick, which ignores them;
		// updataPriceData and the cached branches below swap in a MyOclick.
		blackBut.setOnClickListener(this);
		picc.setOnClickListener(this);
		sunshine.setOnClickListener(this);
		pingan.setOnClickListener(this);
		chinapacific.setOnClickListener(this);

		initInsurance();

		try {
			if (jsonData != null) {
				// 初始化各公司报价, 如有数据则直接显示,否则发起请求
				if (sunshineData != null) {
					JSONObject main = new JSONObject(sunshineData);
					sunshineText.setText(main.optString("wanggoujia") + "元");
					sunshineText.setTextColor(getResources().getColor(
							R.color.green));
					sunshineBar.setVisibility(View.GONE);
					sunshine.setOnClickListener(new MyOclick(true,
							sunshineData));
				} else {
					Log.i("sjy", jsonData);
					// One request per row with no cached quote; the four run independently, so
					// their results may arrive in any order.
					new PriceTask(handler, 2).execute(jsonData);
				}
				if (piccData != null) {
					JSONObject main = new JSONObject(
							piccData);
					piccText.setText(main.optString("wanggoujia") + "元");
					piccText.setTextColor(getResources().getColor(
							R.color.green));
					piccBar.setVisibility(View.GONE);
					picc.setOnClickListener(new MyOclick(true,
							piccData));
				} else {
					new PriceTask(handler, 1).execute(jsonData);
				}
				if (pinganData != null) {
					JSONObject main = new JSONObject(
							pinganData);
					pinganText.setText(main.optString("wanggoujia") + "元");
					pinganText.setTextColor(getResources().getColor(
							R.color.green));
					pinganBar.setVisibility(View.GONE);
					pingan.setOnClickListener(new MyOclick(true,
							pinganData));
				} else {
					new PriceTask(handler, 3).execute(jsonData);
				}
				if (chinapacificData != null) {
					JSONObject main = new JSONObject(
							chinapacificData);
					chinapacificText.setText(main.optString("wanggoujia")
							+ "元");
					chinapacificText.setTextColor(getResources().getColor(
							R.color.green));
					chinapacificBar.setVisibility(View.GONE);
					chinapacific.setOnClickListener(new MyOclick(true,
							chinapacificData));
				} else {
					new PriceTask(handler, 4).execute(jsonData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * 初始化item
	 * </p>
	 */
	private void initView() {
		blackBut = rootView.findViewById(R.id.blackBut);

		insuranceSum = (TextView) rootView.findViewById(R.id.insuranceSum);
		insuranceContent = (TextView) rootView
				.findViewById(R.id.insuranceContent);

		picc = rootView.findViewById(R.id.picc);
		sunshine = rootView.findViewById(R.id.sunshine);
		pingan = rootView.findViewById(R.id.pingan);
		chinapacific = rootView.findViewById(R.id.chinapacific);

		piccBar = (ProgressBar) rootView
				.findViewById(R.id.piccBar);
		sunshineBar = (ProgressBar) rootView
				.findViewById(R.id.sunshineBar);
		pinganBar = (ProgressBar) rootView
				.findViewById(R.id.pinganBar);
		chinapacificBar = (ProgressBar) rootView
				.findViewById(R.id.chinapacificBar);

		piccText = (TextView) rootView.findViewById(R.id.piccText);
		sunshineText = (TextView) rootView
				.findViewById(R.id.sunshineText);
		pinganText = (TextView) rootView.findViewById(R.id.pinganText);
		chinapacificText = (TextView) rootView
				.findViewById(R.id.chinapacificText);

		// Needs the activity field, which onCreateView sets before this runs.
		tranAlert = new TranAlert(activity);
	}

	/**
	 * <p>
	 * 设置报价单内容
	 * </p>
	 */
	private void initInsurance() {
		if (insurance != null) {
			// Each coverage field whose value is not exactly "0" (null included) is counted and
			// appended, with 、 between entries. For example, forceFlag "1", sanzhe "1" and the
			// rest "0" give sum 2 and two joined entries, the second with its sanzhe_text in
			// brackets.
			int sum = 0;
			StringBuffer str = new StringBuffer();
			// 交强
			if (!"0".equals(insurance.getForceFlag())) {
				str.append("机动车交通事故责任强制保险").append("(含车船使用税)");
				sum++;
			}
			// 三者险
			if (!"0".equals(insurance.getSanzhe())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("机动车第三者责任保险").append("(保").append(
						insurance.getSanzhe_text()).append(")");
				sum++;
			}
			// 车损险
			if (!"0".equals(insurance.getChesun())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("机动车损失险");
				sum++;
			}
			// 玻璃险
			if (!"0".equals(insurance.getBoli())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("玻璃单独破碎险").append("(保").append(insurance.getBoli_text())
						.append(")");
				sum++;
			}
			// 划痕险
			if (!"0".equals(insurance.getHuahen())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("车身划痕损失险").append("(保").append(insurance.getHuahen_text())
						.append(")");
				sum++;
			}
			// 司机座位险
			if (!"0".equals(insurance.getS_zuo())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("车上人员责任险(司机)").append("(保").append(
						insurance.getS_zuo_text()).append(")");
				sum++;
			}
			// 乘客座位险
			if (!"0".equals(insurance.getC_zuo())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("车上人员责任险(乘客)").append("(保").append(
						insurance.getC_zuo_text()).append(")");
				sum++;
			}
			// 盗抢险
			if (!"0".equals(insurance.getDaoqiang())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("机动车盗抢险");
				sum++;
			}
			// 自燃险
			if (!"0".equals(insurance.getZiran())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("自燃损失险");
				sum++;
			}
			// 发动机涉水险
			if (!"0".equals(insurance.getFdjx())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("发动机特别损失险(涉水险)");
				sum++;
			}
			// 不计免赔险
			if (!"0".equals(insurance.getBuji())) {
				if (sum > 0) {
					str.append("、");
				}
				str.append("不计免赔险");
				sum++;
			}

			// Nothing is written when insurance is null, so the layout's own text stays.
			insuranceSum.setText("共选择" + sum + "项险种");
			insuranceContent.setText(str.toString());
		}
	}

	/**
	 * <p>
	 * 初始化请求json数据
	 * </p>
	 */
	private String initJsonData() {
		// The JSON is built by hand with fixed key order; personal and vehicle text passes through
		// jsonEscape so quotes or backslashes cannot break the structure.
		String jsonData = null;
		StringBuffer json = new StringBuffer();
		if (insurance != null) {
			json.append("{");
			json.append("\"mobile\":\"").append(jsonEscape(insurance.getMobile())).append(
					"\"").append(",");
			json.append("\"forceBeginDate\":\"").append(
					jsonEscape(insurance.getForceDate())).append("\"")
					.append(",");
			json.append("\"bizBeginDate\":\"").append(jsonEscape(insurance.getBizDate()))
					.append("\"").append(",");
			json.append("\"cname\":\"").append(jsonEscape(insurance.getCname()))
					.append("\"").append(",");
			json.append("\"hphm\":\"").append(jsonEscape(insurance.getHphm())).append(
					"\"").append(",");
			json.append("\"sfzh\":\"").append(jsonEscape(insurance.getSfzh())).append(
					"\"").append(",");
			json.append("\"fdjh\":\"").append(jsonEscape(insurance.getFdjh())).append(
					"\"").append(",");
			json.append("\"clsbdh\":\"").append(jsonEscape(insurance.getClsbdh())).append(
					"\"").append(",");
			json.append("\"firstDate\":\"").append(jsonEscape(insurance.getFirstDate()))
					.append("\"").append(",");
			json.append("\"vid\":\"").append(jsonEscape(insurance.getVid())).append("\"")
					.append(",");
			json.append("\"clxh\":\"").append(jsonEscape(insurance.getClxh())).append("\"")
					.append(",");
			json.append("\"seats\":\"").append(jsonEscape(insurance.getSeats())).append(
					"\"").append(",");
			json.append("\"citycode\":\"").append(jsonEscape(insurance.getCitycode()))
					.append("\"").append(",");
			// The coverage flags from here on are appended without escaping, as the same strings
			// initInsurance compares with "0"; note that this key is spelled "sanze".
			json.append("\"chesun\":\"").append(insurance.getChesun()).append(
					"\"").append(",");
			json.append("\"sanze\":\"").append(insurance.getSanzhe()).append(
					"\"").append(",");
			json.append("\"s_zuo\":\"").append(insurance.getS_zuo()).append(
					"\"").append(",");
			json.append("\"c_zuo\":\"").append(insurance.getC_zuo()).append(
					"\"").append(",");
			json.append("\"daoqiang\":\"").append(insurance.getDaoqiang())
					.append("\"").append(",");
			json.append("\"boli\":\"").append(insurance.getBoli()).append("\"")
					.append(",");
			json.append("\"ziran\":\"").append(insurance.getZiran()).append(
					"\"").append(",");
			json.append("\"huahen\":\"").append(insurance.getHuahen()).append(
					"\"").append(",");
			json.append("\"buji\":\"").append(insurance.getBuji())
					.append("\"").append(",");
			json.append("\"forceFlag\":\"").append(insurance.getForceFlag())
					.append("\"").append(",");
			json.append("\"fdjx\":\"").append(insurance.getFdjx()).append(
					"\"");
			json.append("}");

			Log.i("sjy", "---------------:" + json.toString());
		}
		try {
			// The result is URL-encoded with UTF-8. If insurance is null the buffer is empty, so
			// this returns an empty string rather than null.
			jsonData = URLEncoder.encode(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * JSONObject.quote escapes the text and wraps it in double quotes, and the substring removes
	 * those two outer quotes. For example, a"b becomes a\"b. A null value becomes the text null
	 * through String.valueOf.
	 */
	private static String jsonEscape(Object value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; popping the back stack returns to the previous
		// screen.
		switch (v.getId()) {
		case R.id.blackBut:
			getFragmentManager().popBackStack();
			break;
		}
	}

	/**
	 * <p>
	 * 更新界面
	 * </p>
	 * 
	 * @param main 报价数据
	 * @param type 保险公司类型
	 * @param status 是否报价成功
	 */
	private void updataPriceData(JSONObject main, int type, boolean status) {
		try {
			// status true means a quote object was found. Each case shows its price, hides its
			// progress bar, caches the object as a string and makes the row open the detail view.
			if (status) {
				switch (type) {
				case 1:
					// A wanggoujia of exactly ".00" is shown in gray with the not-insurable text.
					// The object is still cached and the row still opens details; anything else is
					// shown in green with 元 appended.
					if (!".00".equals(main.optString("wanggoujia"))) {
						piccText
								.setText(main.optString("wanggoujia") + "元");
						piccText
								.setTextColor(getResources().getColor(
										R.color.green));
					} else {
						piccText.setText("不可投保");
						piccText
								.setTextColor(getResources().getColor(
										R.color.gray));
					}
					piccBar.setVisibility(View.GONE);
					piccData = main.toString();
					picc.setOnClickListener(new MyOclick(true, piccData));
					break;
				case 2:
					if (!".00".equals(main.optString("wanggoujia"))) {
						sunshineText.setText(main.optString("wanggoujia")
								+ "元");
						sunshineText.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						sunshineText.setText("不可投保");
						sunshineText.setTextColor(getResources().getColor(
								R.color.gray));
					}
					sunshineBar.setVisibility(View.GONE);
					sunshineData = main.toString();
					sunshine.setOnClickListener(new MyOclick(true,
							sunshineData));
					break;
				case 3:
					if (!".00".equals(main.optString("wanggoujia"))) {
						pinganText.setText(main.optString("wanggoujia") + "元");
						pinganText.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						pinganText.setText("不可投保");
						pinganText.setTextColor(getResources().getColor(
								R.color.gray));
					}
					pinganBar.setVisibility(View.GONE);
					pinganData = main.toString();
					pingan.setOnClickListener(new MyOclick(true, pinganData));
					break;
				case 4:
					if (!".00".equals(main.optString("wanggoujia"))) {
						chinapacificText.setText(main.optString("wanggoujia")
								+ "元");
						chinapacificText.setTextColor(getResources().getColor(
								R.color.green));
					} else {
						chinapacificText.setText("不可投保");
						chinapacificText.setTextColor(getResources().getColor(
								R.color.gray));
					}
					chinapacificBar.setVisibility(View.GONE);
					chinapacificData = main.toString();
					chinapacific.setOnClickListener(new MyOclick(true,
							chinapacificData));
					break;
				}
			} else {
				switch (type) {
				case 1:
					// On failure the row is grayed and its bar hidden. What a click does depends
					// on whether a response object exists.
					piccText.setText("报价失败");
					piccText.setTextColor(getResources().getColor(
							R.color.gray));
					piccBar.setVisibility(View.GONE);
					// optString gives "" when ErrorMessage is absent, so a response with no
					// message still leads to an alert, with empty text.
					if (main != null) {
						picc.setOnClickListener(new MyOclick(
								false, main.optString("ErrorMessage")));
					} else {
						picc.setOnClickListener(new MyOclick(false,
								null));

					}
					break;
				case 2:
					sunshineText.setText("报价失败");
					sunshineText.setTextColor(getResources().getColor(
							R.color.gray));
					sunshineBar.setVisibility(View.GONE);
					if (main != null) {
						sunshine.setOnClickListener(new MyOclick(
								false, main.optString("ErrorMessage")));
					} else {
						sunshine
								.setOnClickListener(new MyOclick(false, null));

					}

					break;
				case 3:
					pinganText.setText("报价失败");
					pinganText.setTextColor(getResources().getColor(
							R.color.gray));
					pinganBar.setVisibility(View.GONE);
					if (main != null) {
						pingan.setOnClickListener(new MyOclick(
								false, main.optString("ErrorMessage")));
					} else {
						pingan
								.setOnClickListener(new MyOclick(false, null));

					}
					break;
				case 4:
					chinapacificText.setText("报价失败");
					chinapacificText.setTextColor(getResources().getColor(
							R.color.gray));
					chinapacificBar.setVisibility(View.GONE);
					if (main != null) {
						chinapacific.setOnClickListener(new MyOclick(
								false, main.optString("ErrorMessage")));
					} else {
						chinapacific.setOnClickListener(new MyOclick(
								false, null));

					}
					break;
				}
			}
		} catch (Exception e) {
			// Exceptions are only logged, for example getResources failing once the fragment is
			// detached, so the row may keep its loading state.
			e.printStackTrace();
		}
	}

	/**
	 * Listener for one insurer row. It is chosen by view id, so one class serves all four rows;
	 * status and dataStr come from the last updataPriceData call for that row.
	 */
	private class MyOclick implements OnClickListener {
		private boolean		status	= false;
		private String	dataStr	= "";

		public MyOclick(boolean status, String dataStr) {
			this.status = status;
			this.dataStr = dataStr;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.picc:
				// On success, the row's number is written into the shared insurance as its
				// insurance type. The cached quote JSON and the insurance go as arguments to
				// InrceDetailed, which replaces contentView.
				if (status) {
					FragmentTransaction ft = activity
							.getSupportFragmentManager().beginTransaction();
					InrceDetailed fragment = new InrceDetailed();
					Bundle data = new Bundle();
					insurance.setInsuranceType(1);
					data.putString("jsonData", dataStr);
					data.putSerializable("insurance", insurance);
					fragment.setArguments(data);
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					ft.replace(R.id.contentView, fragment, "InrceDetailed");
					// Because of the back stack, pressing back or blackBut returns here, and the
					// rebuilt view draws from the static caches.
					ft.addToBackStack(null);
					// The commit allows state loss so it cannot throw if the activity has already
					// saved its state when the click lands.
					ft.commitAllowingStateLoss();
				} else {
					// A non-null message means the server answered, so it is shown in the alert;
					// null means there was no usable answer, so the row reloads instead.
					if (dataStr != null) {
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage(dataStr);
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();
					} else {
						// The retry reuses jsonData and resets the row to loading; the handler's
						// result replaces this listener again.
						piccText
								.setText("加载中..");
						piccBar.setVisibility(View.VISIBLE);
						new PriceTask(handler, 1).execute(jsonData);
					}
				}
				break;
			case R.id.sunshine:
				if (status) {
					FragmentTransaction ft = activity
							.getSupportFragmentManager().beginTransaction();
					InrceDetailed fragment = new InrceDetailed();
					Bundle data = new Bundle();
					insurance.setInsuranceType(2);
					data.putString("jsonData", dataStr);
					data.putSerializable("insurance", insurance);
					fragment.setArguments(data);
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					ft.replace(R.id.contentView, fragment, "InrceDetailed");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				} else {
					if (dataStr != null) {
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage(dataStr);
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();
					} else {
						sunshineText
								.setText("加载中..");
						sunshineBar.setVisibility(View.VISIBLE);
						new PriceTask(handler, 2).execute(jsonData);
					}
				}
				break;
			case R.id.pingan:
				if (status) {
					FragmentTransaction ft = activity
							.getSupportFragmentManager().beginTransaction();
					InrceDetailed fragment = new InrceDetailed();
					Bundle data = new Bundle();
					insurance.setInsuranceType(3);
					data.putString("jsonData", dataStr);
					data.putSerializable("insurance", insurance);
					fragment.setArguments(data);
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					ft.replace(R.id.contentView, fragment, "InrceDetailed");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				} else {
					if (dataStr != null) {
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage(dataStr);
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();
					} else {
						pinganText
								.setText("加载中..");
						pinganBar.setVisibility(View.VISIBLE);
						new PriceTask(handler, 3).execute(jsonData);
					}
				}
				break;
			case R.id.chinapacific:
				if (status) {
					FragmentTransaction ft = activity
							.getSupportFragmentManager().beginTransaction();
					InrceDetailed fragment = new InrceDetailed();
					Bundle data = new Bundle();
					insurance.setInsuranceType(4);
					data.putString("jsonData", dataStr);
					data.putSerializable("insurance", insurance);
					fragment.setArguments(data);
					ft.setCustomAnimations(R.anim.in_from_right,
							R.anim.out_to_left);
					ft.replace(R.id.contentView, fragment, "InrceDetailed");
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				} else {
					if (dataStr != null) {
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage(dataStr);
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();
					} else {
						chinapacificText
								.setText("加载中..");
						chinapacificBar.setVisibility(View.VISIBLE);
						new PriceTask(handler, 4).execute(jsonData);
					}
				}
				break;
			}
		}
	}

	/**
	 * Alert button listener; code 0, the only value used here, closes the shared tranAlert, and
	 * any other code does nothing.
	 */
	private class DialogClick implements OnClickListener {
		private int	sum	= -1;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View v) {
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				break;
			}
		}

	}
}
