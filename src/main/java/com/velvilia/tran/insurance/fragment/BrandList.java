/*
 * Shows the vehicle brands for the insurance passed in the arguments, fetching them once and
 * keeping them in a static list. If that list is empty, a BrandTask is started with the
 * insurance's clsbdh, and the handler it is given drives the loading dialog and parses the reply.
 * A successful reply's "rows" become VehicleBrand entries displayed through BrandAdapter. An empty
 * result shows an alert that leaves the screen; a failure code shows one whose button retries the
 * request.
 */
package com.velvilia.tran.insurance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.entity.VehicleBrand;
import com.velvilia.tran.insurance.adapter.BrandAdapter;
import com.velvilia.tran.insurance.task.BrandTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandList extends Fragment implements OnClickListener {

	/* Fragment */
	private FragmentActivity activity;
	private View rootView;

	/* 加载框 */
	private Loding loding;

	/* 弹出框 */
	private TranAlert tranAlert;

	private ListView listView;

	private View blackBut;

	/* 品牌 */
	private BrandAdapter brandAdapter;
	/* 品牌集合 */
	private static List<VehicleBrand> brandList;

	private static Insurance insurance;

	public BrandList() {
		brandList = new ArrayList<VehicleBrand>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.brand_list, container, false);
		activity = getActivity();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		blackBut = rootView.findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.listView);

		loding = new Loding(activity);
		tranAlert = new TranAlert(activity);

		// Requires arguments to be set; the "insurance" entry may be absent, in which case the
		// cached list is shown without a request.
		insurance = (Insurance) getArguments().getSerializable("insurance");

		/* 品牌集合为空才请求后台 */
		if (insurance != null && brandList.size() < 1) {
			BrandTask brandTask = new BrandTask(handler);
			brandTask.execute(insurance.getClsbdh());
		} else {
			brandAdapter = new BrandAdapter(activity, insurance, brandList);
			listView.setAdapter(brandAdapter);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.popBackStack();
			break;
		}
	}

	/* 模块单击事件 */
	private class DialogClick implements OnClickListener {
		private static final int CONFIRM = 0;// 确定
		private static final int REFRESH = 1;// 刷新

		private int sum = -1;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View view) {
			switch (sum) {
			/* 确定 */
			case CONFIRM:
				tranAlert.dismiss();
				// Confirming the "vehicle not recognised" alert also leaves this screen.
				getFragmentManager().popBackStack();
				break;
			/* 刷新 */
			case REFRESH:
				tranAlert.dismiss();
				/* 从后台获取车辆品牌信息 */
				BrandTask brandTask = new BrandTask(handler);
				brandTask.execute(insurance.getClsbdh());
				break;
			default:
				break;
			}

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what 0 marks the start of loading and shows the dialog; what 1 carries the result in
			// its data bundle under "code" and "data".
			case 0:
				loding.setMessage("加载中.请稍后..");
				loding.show();
				break;
			case 1:
				loding.dismiss();
				Bundle bundle = msg.getData();
				switch (bundle.getInt("code")) {
				// Code 0 means a reply arrived; "data" is a JSON object whose "rows" array holds
				// one brand per element.
				case 0:
					String data = bundle.getString("data");
					JSONObject dataJson;
					try {
						dataJson = new JSONObject(data);
						JSONArray jsonArray = dataJson.optJSONArray("rows");
						/* 车辆品牌信息记录 */
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								VehicleBrand vehicleBrand = new VehicleBrand();
								// Missing keys give empty strings, since optString is used for
								// every field.
								vehicleBrand.setKey(jsonArray.getJSONObject(i)
										.optString("key"));
								vehicleBrand.setVehicleFgwCode(jsonArray
										.getJSONObject(i).optString(
												"vehicleFgwCode"));
								vehicleBrand.setValue(jsonArray
										.getJSONObject(i).optString("value"));
								vehicleBrand.setSeats(jsonArray.getJSONObject(i)
										.optString("seats"));
								// Appends to the static cache, so a later instance that is not
								// newly constructed shows these brands without refetching.
								brandList.add(vehicleBrand);
							}
							/* 加载适配器，显示车辆品牌列表 */
							brandAdapter = new BrandAdapter(activity, insurance, brandList);
							listView.setAdapter(brandAdapter);
						} else {
							/* 系统不能识别您的车辆型号，请与客服人员联系！ */
							tranAlert.setTitle("系统提示");
							tranAlert.setMessage("系统不能识别您的车辆型号，请与客服人员联系！");
							tranAlert.setButton("确定",
									new BrandList.DialogClick(
											DialogClick.CONFIRM));
							tranAlert.show();
						}
					} catch (JSONException e) {
						// A reply that does not parse is only logged; the dialog is already closed
						// and no alert or list appears.
						e.printStackTrace();
					}
					break;
				// Code 1 is treated as a network failure, offering a refresh that reruns the same
				// request.
				case 1:
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("信息加载失败，请检查您的网络连接后刷新重试。");
					tranAlert.setButton("刷新", new BrandList.DialogClick(
							DialogClick.REFRESH));
					tranAlert.show();
					break;
				}
				break;
			default:
				break;
			}
		}
	};
}
