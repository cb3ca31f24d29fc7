package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay call (a payment service that can't be had here): no payment is
 * made, every call answers unpaid (resultStatus 4000, payment failed) in the SDK's result format.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={4000};memo={支付未完成};result={}";
	}
}
