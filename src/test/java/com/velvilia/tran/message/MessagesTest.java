/*
 * Checks the car, handling-record and payment screens, plus the 33 tile, on top of records seeded
 * once in server: a vioconfirm for the test car with xh 1101000002 and a jdsPay request for one
 * decision number. Before each test a login and the car are set up; after each,
 * ViolationTestHelper.resume runs. MessageService is read directly to wait for what each screen
 * fetches and stores: type 2 for handling records, type 3 for payments.
 */
package com.velvilia.tran.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.ViolationTestHelper;
import com.velvilia.tran.breakHandle.activity.VehicleActivity;
import com.velvilia.tran.entity.Business;
import com.velvilia.tran.entity.MaintainOrder;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.httpclien.RequestHead;
import com.velvilia.tran.index.WebActivity;
import com.velvilia.tran.index.fragment.MaintainDetails;
import com.velvilia.tran.maintain.AreaTest;
import com.velvilia.tran.maintain.service.ResolveData;
import com.velvilia.tran.message.activity.DealInfoActivity;
import com.velvilia.tran.message.activity.PayInfoActivity;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.UrlConfig;
import com.velvilia.tran.vehicle.activity.CarActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The screens OnclickService 6, 9 and 5 open: own cars, handling records, payments. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Re-read after saving so that it carries the id VehicleService gives it, which the details
	 * intent must match.
	 */
	private Vehicle vehicle;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
		// The vioconfirm post uses the same plate type and number as the car saved before each
		// test, so the handling record belongs to that car.
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("action", "vioconfirm"));
		form.add(new BasicNameValuePair("hpzl", "02"));
		form.add(new BasicNameValuePair("hphm", "京A12345"));
		form.add(new BasicNameValuePair("xh", "1101000002"));
		new HttpClienUtil(5, 5).doPost("http://api.traffic.example/andriod.do", form);
		HttpUtil.queryStringForGet("http://www.tran.example/peccancy.do?action=jdsPay&jdsbh=1101001234567890&username=" + ViolationTestHelper.USER);
	}

	@After
	public void resume() {
		ViolationTestHelper.resume();
	}

	@Before
	public void car() {
		// Runs before each test. The car matches the plate type and number seeded in server.
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		vehicle = new Vehicle();
		vehicle.setHpzl("02");
		vehicle.setHphm("京A12345");
		vehicle.setClsbdh("LFV2A21K8E4123456");
		VehicleService vehicles = new VehicleService(RuntimeEnvironment.getApplication());
		vehicles.saveVehicle(vehicle);
		vehicle = vehicles.getVehicle("02", "京A12345");
	}

	@Test
	public void ownCarsOpenTheirDetails() {
		CarActivity activity = Robolectric.buildActivity(CarActivity.class).setup().get();
		ViewGroup first = (ViewGroup) activity.findViewById(R.id.vehicle1);
		// vehicle1 is the first car slot. showCar opens VehicleActivity with the car's id as a
		// string extra.
		first.findViewById(R.id.showCar).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(VehicleActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(vehicle.getId() + "", details.getStringExtra("vehicleID"));
	}

	@Test
	public void handlingRecordsPerCar() throws Exception {
		DealInfoActivity activity = Robolectric.buildActivity(DealInfoActivity.class).setup().get();
		MessageService messages = new MessageService(activity);
		// Waits until the screen has stored the single handling record, whose number is the seeded
		// xh and whose status is 2.
		ViolationTestHelper.await(() -> messages.getMessageList(2).size() == 1);
		assertEquals("1101000002", messages.getMessageList(2).get(0).getNumber());
		assertEquals(2, messages.getMessageList(2).get(0).getStauts());
		// The first draw lays out the list. It is drawn again after the rows arrive, so the first
		// data row's view exists to read.
		AreaTest.draw(activity);
		ListView records = (ListView) activity.findViewById(R.id.break_deal_list);
		ViolationTestHelper.await(() -> AreaTest.rows(records) == 1);
		AreaTest.draw(activity);
		assertEquals("1101000002", ((TextView) records.getChildAt(records.getHeaderViewsCount()).findViewById(R.id.deal_xh)).getText().toString());
	}

	@Test
	public void paymentsTab() throws Exception {
		// A maintenance order that AckOrderActivity submits (ResolveData's JSON, SubmitTask's post) shows in the service-order tab and opens in MaintainDetails.
		com.velvilia.tran.maintain.model.MaintainOrder booking = new Gson().fromJson("{busines:{businesID:'1',businesName:'济南开车邦旗舰店',"
				+ "phone:'0531-88880001',address:'济南市历下区经十路100号'},vehicleInfo:{licenseCode:'京A66888',carModelId:'5',travelMileage:'16.5'},"
				+ "bookingInfo:{account:'" + ViolationTestHelper.USER + "',name:'王先生',phoneNo:'13800138000',bookingTime:'2026-12-28'},orderType:1,serviceType:1,"
				+ "orderTotalPrice:438,payPrice:438,serviceList:[{serviceID:3,serviceName:'小保养',workPrice:80}],partsList:[{partsID:101,serviceID:3,merPrice:358}]}",
				com.velvilia.tran.maintain.model.MaintainOrder.class);
		String submitted = new HttpUtils(UrlConfig.BUSS_URL + "m_order/submitOrder").doPost(
				new Gson().toJson(new RequestHead()), new ResolveData().submitOrderJson(booking));
		PayInfoActivity activity = Robolectric.buildActivity(PayInfoActivity.class).setup().get();
		ListView orders = (ListView) activity.findViewById(R.id.xListView);
		// Three orders are listed once loaded. The row built at position 1 is the submitted
		// maintenance order, with its plate and status text.
		ViolationTestHelper.await(() -> AreaTest.rows(orders) == 3);
		assertEquals(3, AreaTest.rows(orders));
		View row = orders.getAdapter().getView(1, null, orders);
		assertEquals("京A66888", ((TextView) row.findViewById(R.id.hphm)).getText().toString());
		assertEquals("订单提交成功", ((TextView) row.findViewById(R.id.orderStatus)).getText().toString());
		// Clicking that row opens MaintainDetails. Its order number must equal the orderNo of the
		// first element in the submit response's body array.
		orders.performItemClick(row, 1, 0);
		MaintainDetails details = Robolectric.buildActivity(MaintainDetails.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(new JSONObject(submitted).getJSONArray("body").getJSONObject(0).getString("orderNo"),
				((TextView) details.findViewById(R.id.orderN)).getText().toString());
		assertEquals("济南开车邦旗舰店", ((TextView) details.findViewById(R.id.order_store)).getText().toString());

		// tv_index_py switches to payments. That tab stores the seeded decision under type 3, with
		// its number prefixed by P.
		activity.findViewById(R.id.tv_index_py).performClick();
		MessageService messages = new MessageService(activity);
		ViolationTestHelper.await(() -> messages.getMessageList(3).size() == 1);
		assertEquals("P1101001234567890", messages.getMessageList(3).get(0).getNumber());
	}

	/** The Main tab's 违章 tile (OnclickService 33) opens the partner site's query page. */
	@Test
	public void partnerViolationQuery() {
		CarActivity activity = Robolectric.buildActivity(CarActivity.class).setup().get();
		// OnclickService 33 from CarActivity starts WebActivity. The loaded URL must carry a
		// user_id query and a token.
		new OnclickService(activity, 33).onClick(null);
		WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.wview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://wap.cx580.com/illegal?user_id=") && url.contains("&token="));
		assertEquals("开车邦", ((TextView) page.findViewById(R.id.link_title_text)).getText().toString());
	}

	/** A service-order row's maintenance order, as ServiceOrder hands it on, shows its fields. */
	@Test
	public void maintenanceOrderDetails() {
		// Uses the entity MaintainOrder, not the maintain.model one used above, with status 2 and
		// an empty Business. The screen shows its id and the same status text the payments list
		// gave the submitted order.
		MaintainOrder order = new MaintainOrder();
		order.setOrderId("M2026000001");
		order.setHphm("京A12345");
		order.setIsdelete("false");
		order.setOrderStatus(2);
		order.setBusiness(new Business());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainDetails.class).putExtra("maintainOrder", order);
		MaintainDetails details = Robolectric.buildActivity(MaintainDetails.class, intent).setup().get();
		assertEquals("M2026000001", ((TextView) details.findViewById(R.id.orderN)).getText().toString());
		assertEquals("订单提交成功", ((TextView) details.findViewById(R.id.orderStatus)).getText().toString());
	}
}
