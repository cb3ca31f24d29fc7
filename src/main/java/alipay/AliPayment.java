/*
 * Starts an Alipay payment on a worker thread and reads values out of its result text. The
 * constructor fixes the activity, handler and message code. payMent posts the raw SDK result
 * through them, and the two getters take a result string apart.
 */
package alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：拼订单信息交给支付宝 SDK，SDK 返回的结果串（resultStatus={..};memo={..};result={..}）
 * 以 what 发给 handler（msg.obj）。
 */
public class AliPayment {

	private Activity activity;
	private Handler handler;
	private int what;

	public AliPayment(Activity activity, Handler handler, int what) {
		this.activity = activity;
		this.handler = handler;
		this.what = what;
	}

	/**
	 * 发起支付
	 * @param orderNo 商户订单号
	 * @param subject 商品名称
	 * @param price 金额（元）
	 * @param body 商品详情
	 */
	public void payMent(String orderNo, String subject, double price, String body) {
		// Each value is wrapped in double quotes and joined with &. price uses Double's string
		// form, so 0.01 gives "0.01" and 100 gives "100.0".
		final String payInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// pay returns only once the payment ends, so it runs on its own thread. Its result reaches
		// the handler's thread as msg.obj.
		new Thread(new Runnable() {
			public void run() {
				String result = new PayTask(activity).pay(payInfo);
				Message msg = new Message();
				msg.what = what;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 同步返回结果中待验签的内容：&sign_type 之前的部分
	 */
	public String getResultSign(String result) {
		// Example: a="1"&sign_type="RSA"&sign="x" gives a="1". Without &sign_type= the whole
		// string comes back.
		int end = result.indexOf("&sign_type=");
		return end < 0 ? result : result.substring(0, end);
	}

	/**
	 * 同步返回结果中 key="value" 的值
	 */
	public String getResultValue(String result, String key) {
		String start = key + "=\"";
		int from = result.indexOf(start);
		if (from < 0) {
			return null;
		}
		from += start.length();
		int end = result.indexOf("\"", from);
		// Example: key success in success="true"&x="y" gives true. An absent key gives null, and a
		// missing closing quote returns the rest of the string.
		return end < 0 ? result.substring(from) : result.substring(from, end);
	}
}
