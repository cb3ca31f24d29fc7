/*
 * Lists the displacement choices for one chosen series. onActivityCreated reads vehicleModel from
 * the arguments, labels the screen with brand and series, and starts CargroupTask with the series
 * id. The handler parses the JSON reply, and initData turns its "pqllist" entries into rows for
 * the adapter. Back pops one fragment, or finishes the activity when nothing is left to pop.
 */
package com.velvilia.tran.carsort.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.adapter.PailiangAdapter;
import com.velvilia.tran.carsort.model.ListModel;
import com.velvilia.tran.carsort.task.CargroupTask;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *排量列表
 */
public class PailiangList extends Fragment implements View.OnClickListener {
	private View rootView;// 缓存Fragment view
	private VehicleModel vehicleModel;
	/**
	 * Handed to the adapter at construction; initData clears and refills this same object.
	 */
	private List<ListModel> list = new ArrayList<ListModel>();
	private PailiangAdapter adapter;
	private TextView selectName;
	private View blackBut;
	private FragmentActivity activity;
	private CargroupTask task;
	private ListView listView;
	private int callback = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.car_pl_list, container, false);
		activity = getActivity();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		callback = bundle.getInt("callback");
		vehicleModel = (VehicleModel) bundle.getSerializable("vehicleModel");
		Log.i("sjy", "callback:PailiangList:" + callback);
		iniController();
		iniListener();
		// Without a vehicleModel argument nothing is requested and the list stays empty; the label
		// shows only brand and series, since displacement is still being chosen.
		if (vehicleModel != null) {
			selectName.setText(vehicleModel.getBrandName() + "-"
					+ vehicleModel.getSeriesName());
			HashMap<String, String> map = new HashMap<String, String>();
			// The series id is sent as text, so 12 becomes "12".
			map.put("seriesID", vehicleModel.getSeriesID() + "");
			task.execute(new HashMap[]{map});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void iniController() {
		selectName = (TextView) rootView.findViewById(R.id.selectName);
		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new PailiangAdapter(activity, list, vehicleModel, callback);
		blackBut = rootView.findViewById(R.id.blackBut);
		task = new CargroupTask(activity, handler, false);
	}

	private void iniListener() {
		listView.setAdapter(adapter);
		blackBut.setOnClickListener(this);
	}

	/**
	 * Field initializer, so it exists before iniController gives it to the task.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String jsonData = msg.getData().getString("jsonData");
				if (StringUtil.isNotEmpty(jsonData)) {
					JSONObject dataJson;
					try {
						dataJson = new JSONObject(jsonData);
						// Only rspCode "0" loads rows; a missing head or rspCode throws
						// JSONException, which is caught and printed.
						if ("0".equals(dataJson.getJSONObject("head")
								.getString("rspCode"))) {
							JSONArray body = dataJson.optJSONArray("body");
							initData(body);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 排量
	 * 
	 * @param body
	 * @throws JSONException
	 */
	private void initData(JSONArray body) throws JSONException {
		JSONArray pqllist;
		if (body != null && body.length() > 0) {
			// Displacements come from the first body element's "pqllist" array; a missing or empty
			// array leaves the rows unchanged.
			pqllist = body.optJSONObject(0).optJSONArray("pqllist");
			if (pqllist != null && pqllist.length() > 0) {
				list.clear();
				for (int i = 0; i < pqllist.length(); i++) {
					JSONObject jsonOBJ = pqllist.getJSONObject(i);
					ListModel car = new ListModel();
					car.setModelID(jsonOBJ.optInt("id"));//排量ID
					// The entry's "value" becomes the row name and its "name" the sort field.
					car.setModelName(jsonOBJ.optString("value"));//排量值
					car.setModelSort(jsonOBJ.optString("name"));//名称
					list.add(car);
				}
			}
		}
		// The adapter is updated only when at least one row exists.
		if (list != null && list.size() > 0) {
			adapter.setDataList(list);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			// This steps back one fragment, or leaves the picker when it opened here (action 1).
			if (!getFragmentManager().popBackStackImmediate()) {
				// Reached only when popBackStackImmediate found no entry to pop.
				activity.finish();
			}
			break;
		default:
			break;
		}
	}
}
