/*
 * Shows the car brand picker: BrandTask fetches brands, and its reply reaches the handler as JSON.
 * initData turns the reply into rows, sorts them and keeps the sorted set in allList, while list
 * holds the rows the adapter shows. Typing in the search box refills list from allList by name.
 * Touching a side-bar letter scrolls to that letter's section, and scrolling keeps the group
 * header showing the first visible row's letter. The back button closes the activity.
 */
package com.velvilia.tran.carsort.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.adapter.BrandAdapter;
import com.velvilia.tran.carsort.model.ListModel;
import com.velvilia.tran.carsort.model.SortComparator;
import com.velvilia.tran.carsort.task.BrandTask;
import com.velvilia.tran.controls.ClearEditText;
import com.velvilia.tran.controls.SideBar;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *品牌列表
 */
public class BrandList extends Fragment implements View.OnClickListener {
	private View rootView;// 缓存Fragment view
	private VehicleModel vehicleModel;
	/**
	 * Rows the adapter shows, handed to it at construction; the filter and initData clear and
	 * refill this same object and pass it again through setDataList.
	 */
	private List<ListModel> list = new ArrayList<ListModel>();
	/**
	 * Sorted full set of brands, refilled only in initData; the search filter reads from it and
	 * never changes it.
	 */
	private List<ListModel> allList;// 数据总集
	private BrandAdapter brandAdapter;
	private ClearEditText selectEdit;
	private TextView gropText;
	private View blackBut;
	private SideBar sideBar;
	private int flag = 0;// 上次更新分组标题时的首个可见项
	private int callback=0;
	private FragmentActivity activity;
	private BrandTask brandTask;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.carbrand_list, container,
				false);
		activity=getActivity();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		callback=bundle.getInt("callback");
		vehicleModel = (VehicleModel) bundle.getSerializable("vehicleModel");
		Log.i("sjy","callback:BrandList:"+callback);
		if(vehicleModel==null){
			vehicleModel=new VehicleModel();
		}
		// iniController must run first, because iniListener attaches brandAdapter and uses
		// listView, which are created there; the task starts last so its reply finds the adapter
		// ready.
		iniController();
		iniListener();
		brandTask.execute(new HashMap[0]);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void iniController() {
		gropText = (TextView) rootView.findViewById(R.id.gropText);
		listView = (ListView) rootView.findViewById(R.id.listView);
		allList = new ArrayList<ListModel>();
		blackBut=rootView.findViewById(R.id.blackBut);
		// handler is a field initializer, so it already exists when the fragment is constructed
		// and can be handed to the task here.
		brandTask=new BrandTask(activity, handler, false);
		selectEdit = (ClearEditText) rootView.findViewById(R.id.selectEdit);
		sideBar = (SideBar)getActivity().findViewById(R.id.sidrbar);
		brandAdapter = new BrandAdapter(activity, list, vehicleModel,callback);
		brandAdapter.setSideBar(sideBar);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Jumps only for letters that at least one brand is sorted under: touching "B"
				// with a brand whose sort letter is "B" sets the header to "B" and scrolls to the
				// position the adapter gives for 'B', while a letter with no brand does nothing.
				boolean isHad = false;
				for (ListModel m : allList) {
					if (m.getModelSort().equals(s)) {
						isHad = true;
						break;
					}
				}
				if (isHad) {
					int position = brandAdapter.getPositionForSection(s
							.charAt(0));
					gropText.setText(s);
					isGrop = true;
					if (position != -1) {
						listView.setSelection(position);
					}
				}
			}
		});

		selectEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rebuilds the shown rows from allList by substring match on the trimmed text; an
				// empty query matches every name, so the full list comes back.
				list.clear();
				for (int i = 0; i < allList.size(); i++) {
					ListModel brand = allList.get(i);
					if (brand.getModelName().contains((s.toString().trim()))) {
						list.add(brand);
					}
				}
				brandAdapter.setDataList(list);
				// The side bar only fits the full list: with 40 brands and 3 matches it is hidden,
				// and clearing the text back to all 40 shows it again.
				if (list.size() != allList.size()) {
					sideBar.setVisibility(View.GONE);
				} else {
					sideBar.setVisibility(View.VISIBLE);
				}
				// With no match there is no first row to take a header from, so the header is
				// blanked.
				if (list.size() == 0) {
					gropText.setText("");
				}
			}
		});
	}

	private void iniListener() {
		listView.setAdapter(brandAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The header follows the sort letter of the first visible row; flag keeps the last
				// row used, so repeated callbacks on the same row skip the update, while row 0
				// always refreshes it.
				if (list != null && list.size() > 0) {
					if (firstVisibleItem == 0) {
						gropText.setText(list.get(firstVisibleItem)
								.getModelSort());
						flag = firstVisibleItem;
					} else {
						if (flag != firstVisibleItem) {
							gropText.setText(list.get(firstVisibleItem)
									.getModelSort());
							flag = firstVisibleItem;
						}
					}
				}
			}
		});
		blackBut.setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; the reply's JSON text comes in the message bundle under
			// "jsonData".
			switch (msg.what) {
			case 1:
				String jsonData = msg.getData().getString("jsonData");
				Log.i("sjy",jsonData);
				if (StringUtil.isNotEmpty(jsonData)) {
					JSONObject dataJson;
					try {
						dataJson = new JSONObject(jsonData);
						// Rows load only when head.rspCode is "0"; a missing head or rspCode
						// throws JSONException, which is caught below and leaves the list
						// unchanged.
						if("0".equals(dataJson.getJSONObject("head").getString("rspCode"))){
							JSONArray body=dataJson.optJSONArray("body");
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
	 * 品牌数据
	 * 
	 * @param body
	 * @throws JSONException
	 */
	private void initData(JSONArray body) throws JSONException {
		JSONArray brindlist;
		if (body != null && body.length() > 0) {
			// Brands come from the "brindlist" array of the first body element; a missing or empty
			// array leaves list as it was.
			brindlist = body.optJSONObject(0).optJSONArray("brindlist");
			if (brindlist != null && brindlist.length() > 0) {
				list.clear();
				for (int i = 0; i < brindlist.length(); i++) {
					JSONObject jsonOBJ = brindlist.getJSONObject(i);
					ListModel car = new ListModel();
					car.setModelID(jsonOBJ.optInt("id"));//车品牌id
					car.setModelName(jsonOBJ.optString("brandName"));//品牌名
					car.setModelSort(jsonOBJ.optString("firstZm"));//首字母
					car.setModelPic(jsonOBJ.optString("logo"));//品牌logo
					list.add(car);
				}
			}
		}
		// Sorting before the copy gives allList the same order, so filtered results keep it too.
		if (list != null && list.size() > 0) {
			Collections.sort(list,new SortComparator());
			allList.clear();
			allList.addAll(list);
			brandAdapter.setDataList(list);
		}
	}
	
	private boolean isGrop = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			// Calling overridePendingTransition right after finish applies the zoom animations to
			// this exit.
			activity.finish();;
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		default:
			break;
		}
		
	}

}
