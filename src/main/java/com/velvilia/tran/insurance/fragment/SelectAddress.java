/*
 * Loads one level of administrative regions (province, city or district) for a parent code and
 * shows them in a list. onCreateView inflates the layout and runs init, which reads "flag",
 * "fragmentTag" and "code" from the arguments. onActivityCreated then sets the title and starts a
 * ProvinceTask. The task reports back through the shared handler: message 0 shows the loading
 * indicator, and message 1 either fills the list or opens a retry dialog. The back button pops
 * this fragment off the fragment manager's back stack.
 */
package com.velvilia.tran.insurance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.entity.Province;
import com.velvilia.tran.insurance.adapter.ProvinceAdapter;
import com.velvilia.tran.insurance.task.ProvinceTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 省、市、区
 */
public class SelectAddress extends Fragment implements android.view.View.OnClickListener {

	private View rootView;
	private TranDialog tranDialog;
	private Loding loding;
	private View blackBut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.select_address, container, false);
		// The activity is captured before init, because init builds both dialogs from it.
		activity = this.getActivity();
		init();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		blackBut.setOnClickListener(this);
		// Picks the title from flag, which init has already read. Any flag outside 0–2 leaves the
		// layout's own title text unchanged.
		switch (flag) {
		case 0:
			topText.setText("选择省份");
			break;
		case 1:
			topText.setText("选择城市");
			break;
		case 2:
			topText.setText("选择区、县");
			break;
		}

		// A new task is started each time the activity is created. It fetches the children of
		// code, which stays "0" when no arguments were given.
		ProvinceTask provinceTask = new ProvinceTask(handler, code);
		provinceTask.execute();
	}

	private FragmentActivity activity;

	/**
	 * Must run after rootView is inflated and before onActivityCreated, which reads flag and code
	 * and uses the views found here. With no arguments, the field defaults are kept: flag 0,
	 * fragmentTag 0 and code "0".
	 */
	private void init() {
		/**
		 * 接收头部标题和ID
		 */
		Bundle bundle = getArguments();
		if (bundle != null) {
			flag = bundle.getInt("flag");
			fragmentTag = bundle.getInt("fragmentTag");
			code = bundle.getString("code");
		}
		blackBut = rootView.findViewById(R.id.blackBut);
		topText = (TextView) rootView.findViewById(R.id.topText);
		tranDialog = new TranDialog(activity);
		loding = new Loding(activity);
		listView = (ListView) rootView.findViewById(R.id.listView);
	}

	private int fragmentTag = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

	private ListView listView;
	private ProvinceAdapter provinceAdapter;
	private List<Province> provinceList;

	private int flag = 0;// 0为省份，1为城市，2为区、县
	private String code = "0";

	/**
	 * Runs on the thread that created the fragment. ProvinceTask sends what 0 before its request
	 * and what 1 with a "status" bundle afterwards.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loding.setMessage("加载中.请稍后..");
				loding.show();
				break;
			case 1:
				// The loading indicator is closed first, so it also closes when the request
				// failed.
				loding.dismiss();
				Bundle bundle = msg.getData();
				switch (bundle.getInt("status")) {
				case 0:
					String data = bundle.getString("data");
					try {
						JSONArray jsonArray = new JSONArray(data);
						// An empty array leaves any earlier adapter and list in place.
						if (jsonArray != null && jsonArray.length() > 0) {
							provinceList = new ArrayList<Province>();
							for (int i = 0; i < jsonArray.length(); i++) {
								Province province = new Province();
								// Missing TITLE or CODE keys become empty strings through
								// optString rather than raising an error.
								province.setProvinceName(jsonArray.getJSONObject(i).optString("TITLE"));
								province.setProvinceCode(jsonArray.getJSONObject(i).optString("CODE"));
								provinceList.add(province);
							}
							// fragmentTag and flag are passed on so that the adapter knows which
							// level and target it is serving.
							provinceAdapter = new ProvinceAdapter(activity, provinceList, fragmentTag, flag);
							listView.setAdapter(provinceAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					tranDialog.setTitle("系统提示");
					tranDialog.setMessage("信息加载失败，请检查您的网络连接后刷新重试。");
					// Choice 0 only closes the dialog. Choice 1 retries the request.
					tranDialog.setButton("取消", new DialogClick(0));
					tranDialog.setButton2("刷新", new DialogClick(1));
					tranDialog.show();
					break;
				}
				break;
			}
		};
	};

	private TextView topText;
	

	/**
	 * 弹出窗内容
	 */
	private class DialogClick implements android.view.View.OnClickListener {
		/**
		 * Chooses what the button does: 0 closes the dialog, 1 reruns the request.
		 */
		private int sum;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View v) {
			switch (sum) {
			case 0:
				tranDialog.dismiss();
				break;
			case 1:
				// A new task is built because an AsyncTask instance can run only once. The retry
				// uses the same code as the first request.
				ProvinceTask provinceTask = new ProvinceTask(handler, code);
				provinceTask.execute();
				tranDialog.dismiss();
				break;
			}
		}
	}
}
