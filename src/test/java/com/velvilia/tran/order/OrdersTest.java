/*
 * Drives the order screens end to end under Robolectric. Each test opens an order list filtered by
 * status, finds an order's row by its number and presses that row's action button. It then follows
 * the started activity (the rating screen, the refund screen or the order detail) and checks the
 * result either in a freshly reopened list or by asking the server directly. A user saved before
 * every test stands in for the signed-in driver, and the polling and drawing helpers come from the
 * inherited AreaTest.
 */
package com.velvilia.tran.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.httpclien.RequestModel;
import com.velvilia.tran.maintain.AreaTest;
import com.velvilia.tran.maintain.EvalActivity;
import com.velvilia.tran.maintain.WaitForGoodsActivity;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.UrlConfig;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** The order list with its row actions, an order's detail, rating, a refund, the wait-for-goods page. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AreaTest {

	/**
	 * Runs before each test and saves a user through UserService, so every screen opened
	 * afterwards finds a current user. The username and the mobile are the same number.
	 */
	@Before
	public void user() {
		User user = new User();
		user.setUsername("13800138000");
		user.setMobile("13800138000");
		new UserService(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	/** The order list as OnclickService 23-27 opens it (status null for all orders). */
	static OrderQueryActivity orders(String status) throws Exception {
		// A null status still puts the extra on the intent, so the activity reads a null status
		// rather than a missing one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderQueryActivity.class).putExtra("status", status);
		OrderQueryActivity activity = Robolectric.buildActivity(OrderQueryActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_order);
		// The list is filled after setup returns, so the helper hands the activity back only once
		// rows(list) reports at least one row.
		waitUntil(() -> rows(list) > 0);
		return activity;
	}

	/** The row of the given order, bound afresh. */
	static View row(Activity activity, String orderNo) {
		ListView list = (ListView) activity.findViewById(R.id.list_order);
		// Positions run from 1 through rows(list) inclusive, so position 0 is never read as an
		// order. The result is null when no order matches, and statusText then fails with an
		// exception instead of returning a text.
		for (int i = 1; i <= rows(list); i++) {
			if (orderNo.equals(((MaintainOrder) list.getItemAtPosition(i)).getOrderNo())) {
				// Passing null as the convertView makes the adapter inflate and bind a new view
				// from the current item, so the caller sees the latest data rather than a recycled
				// row.
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	static String statusText(Activity activity, String orderNo) {
		return ((TextView) row(activity, orderNo).findViewById(R.id.txt_goodsStatus)).getText().toString();
	}

	@Test
	public void completeThenRate() throws Exception {
		OrderQueryActivity list = orders(null);
		assertEquals("等待服务", statusText(list, "BY201612160001"));
		// On an order still waiting for service, the row button opens a TranDialog. Its second
		// button confirms, which moves the order to 等待评价.
		row(list, "BY201612160001").findViewById(R.id.btn_RStatus).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TranDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton2).performClick();
		assertEquals("等待评价", statusText(list, "BY201612160001"));

		// The same button on the status "3" list starts the rating screen instead, and the intent
		// it sends carries the order under "mainOrder".
		OrderQueryActivity toRate = orders("3");
		row(toRate, "BY201612160001").findViewById(R.id.btn_RStatus).performClick();
		Intent intent = shadowOf(toRate).getNextStartedActivity();
		EvalActivity eval = Robolectric.buildActivity(EvalActivity.class, intent).setup().get();
		// A view's width and height stay 0 until it has been laid out, so draw(eval) runs before
		// the tap. Otherwise the tap would land at the origin.
		draw(eval);
		View stars = eval.findViewById(R.id.str_view);
		// Taps at 70% of the star bar's width, halfway down. The server check at the end expects
		// this point to give a level of 4.0.
		tap(stars, stars.getWidth() * 0.7f, stars.getHeight() / 2f);
		((EditText) eval.findViewById(R.id.edt_eval)).setText("很满意");
		eval.findViewById(R.id.btn_submit).performClick();
		// Submitting is complete once the rating screen starts its next activity.
		waitUntil(() -> shadowOf(eval).peekNextStartedActivity() != null);
		assertEquals("已评价", statusText(orders(null), "BY201612160001"));
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("orderId", "" + ((MaintainOrder) intent.getSerializableExtra("mainOrder")).getOrderId());
		RequestModel model = new RequestModel();
		model.setBody(query);
		// Reads the order back from the server's m_order/orderMsg endpoint, using the orderId
		// taken from the rating intent, so the stored rating is checked apart from what the list
		// displays.
		String detail = new HttpUtils(UrlConfig.BUSS_URL + "m_order/orderMsg").doPost(model);
		assertEquals("4.0", new JSONObject(detail).getJSONArray("body").getJSONObject(0).getJSONArray("evaluationList").getJSONObject(0).getString("level"));
	}

	@Test
	public void refundNeedsAReason() throws Exception {
		// Opens the list with status "1". There, the row button of an order waiting for the
		// merchant starts the refund screen.
		OrderQueryActivity list = orders("1");
		assertEquals("等待商家接单", statusText(list, "BY201612160002"));
		row(list, "BY201612160002").findViewById(R.id.btn_RStatus).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		ReturnOrderActivity refund = Robolectric.buildActivity(ReturnOrderActivity.class, intent).setup().get();
		refund.findViewById(R.id.layout_submit).performClick();
		// A submit with no reason chosen must start nothing. The 200 ms pause gives a wrongly
		// started activity time to show up before the null check.
		Thread.sleep(200);
		assertNull(shadowOf(refund).peekNextStartedActivity());

		((RadioButton) refund.findViewById(R.id.img_btn2)).setChecked(true);
		refund.findViewById(R.id.layout_submit).performClick();
		waitUntil(() -> shadowOf(refund).peekNextStartedActivity() != null);
		assertEquals("退款中", statusText(orders("-2"), "BY201612160002"));
	}

	@Test
	public void detailShowsStatusesAndParts() throws Exception {
		OrderQueryActivity list = orders(null);
		ListView listView = (ListView) list.findViewById(R.id.list_order);
		int position = 1;
		// Scans from position 1, like row(). If the order were missing, getItemAtPosition would
		// run past the end rather than stop.
		while (!"BY201612160001".equals(((MaintainOrder) listView.getItemAtPosition(position)).getOrderNo())) {
			position++;
		}
		// A null view and an id of 0 are enough here because only the position selects the order
		// for the detail intent.
		listView.performItemClick(null, position, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		waitUntil(() -> pager.getAdapter() != null);
		// ViewPager adds its page views during its measure pass, so the lists inside the pages
		// cannot be found until the pager is measured and laid out at 480 by 800.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		assertTrue(rows((ListView) detail.findViewById(R.id.list_orderStatus)) > 0);
		assertEquals("济南开车邦旗舰店", ((TextView) detail.findViewById(R.id.txt_storeName)).getText().toString());
		assertEquals(1, rows((ListView) detail.findViewById(R.id.list_parts)));
	}

	@Test
	public void waitForGoodsShellCloses() {
		// Started with no intent extras, the wait-for-goods page shows an empty product list. Its
		// back button finishes it.
		WaitForGoodsActivity activity = Robolectric.buildActivity(WaitForGoodsActivity.class).setup().get();
		assertEquals(0, rows((ListView) activity.findViewById(R.id.list_product)));
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
