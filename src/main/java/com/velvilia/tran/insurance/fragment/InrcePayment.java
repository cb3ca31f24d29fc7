/*
 * Checks whether an insurance order has been paid and shows the outcome in one status line. The
 * order id and insured name arrive as fragment arguments in onCreateView. One PayTask runs once
 * the activity is created, and the refresh button starts another; the back button pops this
 * fragment off the back stack. Each PayTask posts both values to UrlConfig.PAYINRCEPRICE and turns
 * the JSON reply into a message.
 */
package com.velvilia.tran.insurance.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线支付：向保险公司核对订单的支付（UrlConfig.PAYINRCEPRICE，参数 jmorderid、jminsuredName），
 * 显示支付状态；"刷新"再次核对。
 */
public class InrcePayment extends Fragment implements View.OnClickListener {

	private View rootView;
	private TextView payStatus;
	/**
	 * Static, so every instance of this fragment shares both values; when an instance gets no
	 * arguments, the values from an earlier instance stay in place.
	 */
	private static String jmorderid;
	private static String jminsuredName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.inrce_payment, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			jmorderid = bundle.getString("jmorderid");
			jminsuredName = bundle.getString("jminsuredName");
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are found here, before execute below, so payStatus is already set when the
		// first PayTask's onPreExecute writes to it.
		payStatus = (TextView) rootView.findViewById(R.id.payStatus);
		rootView.findViewById(R.id.blackBut).setOnClickListener(this);
		rootView.findViewById(R.id.submitBut).setOnClickListener(this);
		new PayTask().execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			getFragmentManager().popBackStack();
			break;
		case R.id.submitBut:
			new PayTask().execute();
			break;
		}
	}

	/** 支付核对：status 100 为查到订单，jkstatus "1" 为已缴款。 */
	private class PayTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			payStatus.setText("正在核对支付状态..");
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> dataList = new ArrayList<>();
			dataList.add(new BasicNameValuePair("jmorderid", jmorderid));
			dataList.add(new BasicNameValuePair("jminsuredName", jminsuredName));
			return new HttpClienUtil(10, 10).doPost(UrlConfig.PAYINRCEPRICE, dataList);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json = new JSONObject(result);
				// Example: {"status":100,"jkstatus":"1"} shows 支付成功, and status 100 with any other
				// jkstatus shows 订单未支付. Any other status shows the server's ErrorMessage, or an
				// empty line when that key is absent, since optString returns "".
				if (json.optInt("status") == 100) {
					payStatus.setText("1".equals(json.optString("jkstatus")) ? "支付成功" : "订单未支付");
				} else {
					payStatus.setText(json.optString("ErrorMessage"));
				}
			} catch (JSONException e) {
				payStatus.setText("网络异常，请检查网络连接后刷新重试。");
			}
		}
	}
}
