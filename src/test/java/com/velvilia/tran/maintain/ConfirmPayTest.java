/*
 * Runs the screens that follow a booking, each built from an intent made here: AckOrderActivity on
 * to PayWayActivity and MaintainPayStatus, then OrderQueryActivity, and the service, part and
 * store pickers. booking supplies the MaintainOrder those intents carry. alert reads the latest
 * dialog, both here and for BookingTest. The user saved before every test gives the confirm screen
 * a contact to prefill.
 */
package com.velvilia.tran.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.maintain.model.BookingInfo;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.maintain.model.Service;
import com.velvilia.tran.maintain.model.VehicleInfo;
import com.velvilia.tran.order.OrderQueryActivity;
import com.velvilia.tran.services.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Confirming a booking with its contact checks, paying (unpaid), listing and cancelling it; choosing service items, replacing a part, choosing a store. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPayTest extends AreaTest {

	@Before
	public void user() {
		// Saved before each test; its realname is what AckOrderActivity puts into edit_name.
		User user = new User();
		user.setUsername("13900139000");
		user.setRealname("赵先生");
		user.setMobile("13900139000");
		new UserService(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	/** The order MaintainBusiness hands on: the car, service 3 with its two default parts, store 1, a date. */
	static MaintainOrder booking() {
		// Parts 101 and 103 cost 358 and 38, 396 in all. The confirm screen's total of ￥476.00 is
		// checked with this order.
		MaintainOrder order = new MaintainOrder();
		Service service = new Service();
		service.setServiceID(3);
		service.setServiceName("小保养");
		service.setChecked(true);
		order.setServiceList(new ArrayList<Service>(java.util.Arrays.asList(service)));
		ArrayList<Parts> parts = new ArrayList<Parts>();
		for (long id : new long[] {101, 103}) {
			Parts part = new Parts();
			part.setPartsID(id);
			part.setServiceID(3);
			part.setMerPrice(id == 101 ? 358 : 38);
			parts.add(part);
		}
		order.setPartsList(parts);
		Busines busines = new Busines();
		busines.setBusinesID("1");
		busines.setBusinesName("济南开车邦旗舰店");
		busines.setLevel("4.5");
		busines.setDistance("1200");
		order.setBusines(busines);
		VehicleInfo car = new VehicleInfo();
		car.setCarModelId("5");
		car.setTravelMileage("16.5");
		order.setVehicleInfo(car);
		order.setBookingInfo(new BookingInfo());
		order.getBookingInfo().setBookingTime("2026-12-20");
		return order;
	}

	/**
	 * Reads without waiting, and throws a NullPointerException if no dialog has been shown yet.
	 * Callers use it right after a click that alerts at once, or retry it inside waitUntil.
	 */
	static String alert() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	/**
	 * Sets both contact fields before each click, so each call checks one field while the other
	 * stays valid.
	 */
	static void pay(Activity ack, String name, String tel) {
		((EditText) ack.findViewById(R.id.edit_name)).setText(name);
		((EditText) ack.findViewById(R.id.edit_tel)).setText(tel);
		ack.findViewById(R.id.btn_pay).performClick();
	}

	@Test
	public void confirmPayUnpaidThenCancel() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AckOrderActivity.class).putExtra("maintainOrder", booking());
		AckOrderActivity ack = Robolectric.buildActivity(AckOrderActivity.class, intent).setup().get();
		TextView total = (TextView) ack.findViewById(R.id.txt_actulPay);
		// The total arrives asynchronously, so the test waits for it before checking the prefilled
		// name.
		waitUntil(() -> "￥476.00".equals(total.getText().toString()));
		assertEquals("赵先生", ((EditText) ack.findViewById(R.id.edit_name)).getText().toString());

		// The checks come in this order: empty name, empty mobile, then a mobile starting with 12
		// refused as invalid.
		pay(ack, "", "13900139000");
		assertEquals("请务必输入联系人姓名。", alert());
		pay(ack, "赵先生", "");
		assertEquals("请务必输入联系人手机号码。", alert());
		pay(ack, "赵先生", "12345678901");
		assertEquals("您输入的手机号码不正确。", alert());
		pay(ack, "赵先生", "13900139000");
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		waitUntil(() -> shadowOf(ack).peekNextStartedActivity() != null);

		PayWayActivity payWay = Robolectric.buildActivity(PayWayActivity.class, shadowOf(ack).getNextStartedActivity()).setup().get();
		// The layout_wechatPay choice ends on MaintainPayStatus, which reports failure. The order
		// that page carries is the one looked up next.
		payWay.findViewById(R.id.layout_wechatPay).performClick();
		waitUntil(() -> shadowOf(payWay).peekNextStartedActivity() != null);
		Intent status = shadowOf(payWay).getNextStartedActivity();
		MaintainOrder paid = (MaintainOrder) status.getSerializableExtra("maintainOrder");
		MaintainPayStatus statusPage = Robolectric.buildActivity(MaintainPayStatus.class, status).setup().get();
		assertEquals("订单支付失败", ((TextView) statusPage.findViewById(R.id.payStatus)).getText().toString());

		// The list is opened with status "0". Position 0 is a header, so position 1 holds the
		// single order, and its number must match.
		Intent unpaid = new Intent(RuntimeEnvironment.getApplication(), OrderQueryActivity.class).putExtra("status", "0");
		OrderQueryActivity list = Robolectric.buildActivity(OrderQueryActivity.class, unpaid).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list_order);
		waitUntil(() -> rows(rows) == 1);
		assertEquals(paid.getOrderNo(), ((MaintainOrder) rows.getItemAtPosition(1)).getOrderNo());
		// btn_LStatus on a freshly built row asks to cancel, and dialogButton2 confirms. The list
		// then empties and a toast reports the cancellation.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_LStatus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton2).performClick();
		waitUntil(() -> rows(rows) == 0);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chooseServiceItems() {
		// An unchecked service with ID 7 joins the checked one. Clicking both rows toggles each,
		// so under result code 1 the first comes back unchecked and the second checked.
		ArrayList<Service> services = booking().getServiceList();
		services.add(new Service());
		services.get(1).setServiceID(7);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainServiceActivity.class).putExtra("serviceList", services);
		MaintainServiceActivity activity = Robolectric.buildActivity(MaintainServiceActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_servicee);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(1, shadowOf(activity).getResultCode());
		ArrayList<?> chosen = (ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("serviceList");
		assertFalse(((Service) chosen.get(0)).isChecked());
		assertEquals(true, ((Service) chosen.get(1)).isChecked());
	}

	@Test
	public void replaceAPartByBrand() throws Exception {
		VehicleModel car = new VehicleModel();
		car.setModelID(5);
		// The first part, 101, gets groupid 1. With model 5 in the intent, the list loads two
		// candidates.
		Parts oil = booking().getPartsList().get(0);
		oil.setGroupid(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePackageActivity.class)
				.putExtra("vehicleModel", car).putExtra("parts", oil).putExtra("index", 0);
		ChangePackageActivity activity = Robolectric.buildActivity(ChangePackageActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_package);
		waitUntil(() -> rows(list) == 2);
		// A row click returns at once, without a submit, with result code 2 and the chosen part's
		// name and price 388.
		list.performItemClick(null, 1, 0);
		assertEquals(2, shadowOf(activity).getResultCode());
		Parts chosen = (Parts) shadowOf(activity).getResultIntent().getSerializableExtra("parts");
		assertEquals("美孚1号 5W-30 4L", chosen.getPartsName());
		assertEquals(388, chosen.getMerPrice(), 0);
	}

	@Test
	public void chooseAStoreOfferingTheServices() throws Exception {
		// Stores are searched by the booking's services and the adCode. Position 2 is the second
		// store after one header, and the last assertion checks that position 1 also holds a
		// store.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainStoreActivity.class)
				.putExtra("serviceList", booking().getServiceList()).putExtra("adCode", "0531");
		MaintainStoreActivity activity = Robolectric.buildActivity(MaintainStoreActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_store);
		waitUntil(() -> rows(list) == 2);
		list.performItemClick(null, 2, 0);
		StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// Submitting the detail page returns code 3 with that busines, the same code BookingTest
		// feeds to MaintainBusiness.
		detail.findViewById(R.id.btn_submit).performClick();
		assertEquals(3, shadowOf(detail).getResultCode());
		assertEquals("济南养车坊", ((Busines) shadowOf(detail).getResultIntent().getSerializableExtra("busines")).getBusinesName());
		assertFalse(((Busines) list.getItemAtPosition(1)).getBusinesName().isEmpty());
	}
}
