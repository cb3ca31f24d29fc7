/*
 * Shows a placed order's price, number and payment method and lets the user go on. initView copies
 * the arguments into static fields, and onActivityCreated fills the labels from them. With payment
 * method 0 (online), submit opens InrcePayment on the back stack with two forwarded values. With
 * method 1 (offline), submit closes the activity. Back closes the whole activity instead of
 * popping a fragment.
 */
package com.velvilia.tran.insurance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvilia.tran.R;

/**
 * 在线交易保险支付界面
 * 
 */
public class OrderPay extends Fragment implements View.OnClickListener {
	
	private FragmentActivity activity;
	private View rootView;
	private Button submitBut;
	private View blackBut;
	private TextView insurancePrice;
	private TextView orderNO;
	private TextView payMethod;
	/**
	 * The order values are static, so a fragment recreated without arguments still shows the last
	 * order.
	 */
	private static int paymentMethod;
	
	private static String orderPrice;
	private static String orderid;
	private static String jmorderid;
	private static String jminsuredName;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.order_pay, container,false);
		activity = getActivity();
		initView();
		return rootView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		insurancePrice.setText(orderPrice);
		orderNO.setText(orderid);
		// A method other than 0 or 1 leaves the layout's default label and button texts.
		switch (paymentMethod) {
		case 0:
			payMethod.setText("网上支付");
			submitBut.setText("立即支付");
		break;
		case 1:
			payMethod.setText("线下支付");
			submitBut.setText("确认退出");
		break;

		}
		blackBut.setOnClickListener(this);
		submitBut.setOnClickListener(this);
	}
	
	private void initView(){
		Bundle bundle = getArguments();
		if(bundle != null){
			paymentMethod = bundle.getInt("paymentMethod");
			orderid = bundle.getString("orderid");
			// jmorderid and jminsuredName are not displayed; they are only handed on to
			// InrcePayment.
			jmorderid = bundle.getString("jmorderid");
			jminsuredName = bundle.getString("jminsuredName");
			orderPrice = bundle.getString("orderPrice");
		}
		blackBut = rootView.findViewById(R.id.blackBut);
		insurancePrice = (TextView)rootView.findViewById(R.id.insurancePrice);
		orderNO = (TextView)rootView.findViewById(R.id.orderNO);
		payMethod = (TextView)rootView.findViewById(R.id.payMethod);
		submitBut = (Button)rootView.findViewById(R.id.submitBut);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			// Finishes the host activity rather than returning to an earlier fragment.
			activity.finish();
			break;
		case R.id.submitBut:
			switch (paymentMethod) {
			case 0:
				// The payment screen replaces this one and goes on the back stack, so pressing
				// back returns here.
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				InrcePayment inrcePayment = new InrcePayment();
				Bundle bunde = new Bundle(); 
				bunde.putString("jmorderid", jmorderid);
				bunde.putString("jminsuredName", jminsuredName);
				inrcePayment.setArguments(bunde);
				ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
				ft.replace(R.id.contentView,inrcePayment,"InrcePayment");
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();
			break;
			case 1:
				activity.finish();
			break;
			}
		break;
		}
	}

}
