/*
 * Drives the insurance screens through Robolectric against the server that StubServer.start brings
 * up. Every step reads and writes through the fragment currently in R.id.contentView. The activity
 * field holds whichever activity the flow has reached, and top, text, type and click all act on
 * its top fragment, so reassigning the field moves every helper to the next screen. Requests
 * finish off the test thread, so each step that depends on them goes through waitFor, which
 * alternates idle main-looper time with real sleeps. alert reads a dialog and then dismisses it,
 * so each alert must be consumed before the next one is awaited.
 */
package com.velvilia.tran.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.index.fragment.InsuranceDetails;
import com.velvilia.tran.maintain.AreaTest;
import com.velvilia.tran.message.activity.PayInfoActivity;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Car insurance from OnclickService 16's screen against the stub server: a purchase up to the
 * unpaid payment, a quote for chosen covers, an unknown VIN, and the forms' checks.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

	/**
	 * The activity the helpers act on. start sets it to InsuranceActivity, and the purchase test
	 * later moves it to OrderActivity, PayInfoActivity and InsuranceDetails as the flow leaves
	 * each one.
	 */
	private FragmentActivity activity;

	/**
	 * Runs once before the class's tests, so requests from the screens' background tasks and from
	 * HttpClienUtil have a server to reach.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void purchaseUpToUnpaidPayment() throws Exception {
		// The saved user and vehicle prefill the forms: the mobile field reads back the user's
		// number and the owner form reads back the vehicle's clsyr.
		User user = new User();
		user.setUsername("insurer1");
		user.setMobile("13800000001");
		new UserService(RuntimeEnvironment.getApplication()).saveUser(user);
		Vehicle vehicle = new Vehicle();
		vehicle.setHphm("京A12345");
		vehicle.setClsyr("张三");
		vehicle.setSfzhm("110101199001011234");
		vehicle.setClsbdh("LSVAG1234567890X1");
		vehicle.setFdjh("ABC123");
		vehicle.setCcdjrq("2018-05-01");
		new VehicleService(RuntimeEnvironment.getApplication()).saveVehicle(vehicle);

		start("北京市", 0);
		assertEquals("13800000001", text(R.id.mobile));
		// The first submit leads to the model list. pickRow waits for that list to fill before
		// taking row 0, and the second submit asks for quotes.
		click(R.id.submitBut);
		pickRow(0);
		click(R.id.submitBut);
		// Quotes arrive asynchronously. A price ending in 元 shows the sunshine quote is back, so
		// its row can be chosen.
		waitFor(() -> text(R.id.sunshineText).endsWith("元"));
		click(R.id.sunshine);
		click(R.id.submitBut);
		// Choosing the quote and submitting puts PurchaseInsurance on top. Its submit refuses
		// while the insured person's details are incomplete.
		assertTrue(top() instanceof com.velvilia.tran.insurance.fragment.PurchaseInsurance);
		click(R.id.submitBut);
		assertEquals("被保人信息未完善，请完善被保人信息。", alert());

		// Each sub-form is opened from its button on PurchaseInsurance and closed by its own
		// submitBut. After that, top() again finds the fragment holding the other buttons.
		click(R.id.insuredBut);
		assertEquals("张三", text(R.id.name));
		// Emptying the prefilled name shows that the name check comes ahead of the mobile and
		// address, which are still unset here.
		type(R.id.name, "");
		click(R.id.submitBut);
		assertEquals("请输入被保人姓名。", alert());
		type(R.id.name, "张三");
		type(R.id.mobile, "13800000001");
		// Province row 0, then city row 0, then county row 1 of the address list. The county text
		// confirms that the third pick reached the form.
		pickAddress(R.id.provinceBut, 0);
		pickAddress(R.id.cityBut, 0);
		pickAddress(R.id.countyBut, 1);
		assertEquals("朝阳区", text(R.id.county));
		type(R.id.address, "建国路1号");
		click(R.id.submitBut);
		click(R.id.applicantBut);
		type(R.id.name, "李四");
		// The applicant gets a name and ID number different from the vehicle owner's, so the
		// server-side check below can tell the roles apart.
		type(R.id.sfzhm, "110101198502021236");
		click(R.id.submitBut);
		click(R.id.ownerBut);
		// The owner form is prefilled from the saved vehicle and submitted unchanged.
		assertEquals("张三", text(R.id.name));
		click(R.id.submitBut);
		click(R.id.deliverBut);
		click(R.id.submitBut);
		// The delivery form is accepted with nothing typed, and its status text changes once it is
		// submitted.
		assertEquals("已完善", text(R.id.deliverText));
		click(R.id.submitBut);

		// The final submit starts OrderActivity. waitFor retries until getNextStartedActivity
		// yields a non-null intent, and the new activity is built from that intent.
		Intent order = waitFor(() -> shadowOf(activity).getNextStartedActivity());
		activity = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
		idle();
		assertTrue(text(R.id.orderNO).startsWith("YG"));
		// Paying from the order screen leaves the order unpaid, which payStatus shows once the
		// result has arrived.
		click(R.id.submitBut);
		waitFor(() -> text(R.id.payStatus).equals("订单未支付"));

		// Reads the order back from the server by username to check that each person was sent
		// under its own role. orderdata is a JSON string inside each array element, so it is
		// parsed a second time.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", "insurer1"));
		JSONArray orders = new JSONArray(new HttpClienUtil(2, 2).doPost("http://insurance.example/Insurance/cx_findOrder.action", params));
		JSONObject info = new JSONObject(orders.getJSONObject(0).getString("orderdata"));
		assertEquals("张三", info.getJSONObject("insuredInfo").getString("insuredName"));
		assertEquals("李四", info.getJSONObject("applicantInfo").getString("applicantName"));
		assertEquals("张三", info.getJSONObject("ownerInfo").getString("ownerName"));

		// The service orders list it; a tap on its row opens it, paid offline or later, so without 立即支付.
		activity = Robolectric.buildActivity(PayInfoActivity.class).setup().get();
		// draw lays the list out so that it creates child views. The first child after the header
		// views is the first order, and the tap hits its centre; row.getTop() is already in the
		// list's coordinates.
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		waitFor(() -> AreaTest.rows(list) > 0);
		AreaTest.draw(activity);
		View row = list.getChildAt(list.getHeaderViewsCount());
		AreaTest.tap(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		// The tap starts InsuranceDetails. That screen is built from the captured intent and drawn
		// before its status and button are read.
		activity = Robolectric.buildActivity(InsuranceDetails.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		AreaTest.draw(activity);
		assertEquals("核保成功", ((TextView) activity.findViewById(R.id.orderStatu)).getText().toString());
		assertFalse(activity.findViewById(R.id.submitBut).isShown());

		// A second purchase starts from an empty form, not with the last order's contacts.
		otherCar("北京市", "京B00002", "LSVAG0000000000B2", "E12345");
		pickRow(0);
		click(R.id.submitBut);
		waitFor(() -> text(R.id.sunshineText).endsWith("元"));
		click(R.id.sunshine);
		click(R.id.submitBut);
		click(R.id.submitBut);
		assertEquals("被保人信息未完善，请完善被保人信息。", alert());
	}

	@Test
	public void quoteForChosenCovers() throws Exception {
		// On the custom cover page, a lone ACTION_UP at 0,0 flips chesun_switch. dszx_But then
		// opens a dialog, and item 2 of its selectList sets the third-party amount to 10万.
		otherCar("广州", "粤A00001", "LSVAG0000000000A1", "E12345");
		pickRow(0);
		click(R.id.zdy_text);
		top().getView().findViewById(R.id.chesun_switch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		click(R.id.dszx_But);
		AdapterView<?> amounts = ShadowDialog.getLatestDialog().findViewById(R.id.selectList);
		amounts.performItemClick(null, 2, 0);
		assertEquals("10万", text(R.id.dszx_But));
		click(R.id.submitBut);

		// Waits for both the pingan price and the chinapacific failure, so those quotes are in
		// before any price is compared.
		waitFor(() -> text(R.id.pinganText).endsWith("元") && text(R.id.chinapacificText).equals("报价失败"));
		// chesun (539 + 98000 x 1.28%) and sanze 10万 (920), times 0.92 for Sunshine, 1.03 for Ping An
		assertEquals("2496.33元", text(R.id.sunshineText));
		// Worked numbers: 98000 × 1.28% = 1254.40, and adding 539 and 920 gives 2713.40. Times
		// 0.92 that is 2496.328, shown as 2496.33; times 1.03 it is 2794.802, shown as 2794.80.
		// Prices are therefore rounded to two decimals, not truncated.
		assertEquals("2794.80元", text(R.id.pinganText));
		// A failed quote can still be clicked, and it answers with an alert instead of being
		// chosen.
		click(R.id.chinapacific);
		assertEquals("该保险公司暂不承保此城市车辆。", alert());
		click(R.id.pingan);
		// Choosing the pingan quote counts the two covers switched on: chesun and the 10万
		// third-party cover.
		assertEquals("可投保2项险种", text(R.id.insuranceSum));
		click(R.id.submitBut);
		assertEquals("系统暂未开通该保险公司在线投保业务，请选择阳光保险价格更优惠。", alert());
	}

	@Test
	public void unknownVinCannotBeIdentified() throws Exception {
		// The unrecognised VIN is rejected right after the car form's submit, before any model
		// list is awaited.
		otherCar("深圳", "粤B00001", "ZZZ00000000000001", "E12345");
		assertEquals("系统不能识别您的车辆型号，请与客服人员联系！", alert());
	}

	@Test
	public void shortEngineNumberOnTheQuote() throws Exception {
		// A five-character engine number passes the form and arrives unchanged in the fdjh field
		// of the fragment shown after the sunshine quote is clicked.
		otherCar("北京", "京A00003", "LSVAG0000000000A3", "E1234");
		pickRow(0);
		click(R.id.submitBut);
		waitFor(() -> text(R.id.sunshineText).endsWith("元"));
		click(R.id.sunshine);
		assertEquals("E1234", text(R.id.fdjh));
	}

	@Test
	public void formChecks() throws Exception {
		// Each alert names the first failing field, in the order plate, ID number, mobile. Fixing
		// one field and resubmitting reveals the next alert.
		start("北京", 0);
		click(R.id.submitBut);
		assertEquals("请输入正确的车牌号码。", alert());
		type(R.id.hphm, "京A00002");
		type(R.id.clsyr, "王五");
		// Seventeen digits, one short of the eighteen-digit number that is accepted below.
		type(R.id.sfzhm, "11010119900101123");
		click(R.id.submitBut);
		assertEquals("身份证号码不正确。", alert());
		type(R.id.sfzhm, "110101199001011234");
		// A mobile starting with 12 is refused; the one starting with 13 below passes.
		type(R.id.mobile, "12800000001");
		click(R.id.submitBut);
		assertEquals("手机号码不正确。", alert());
		type(R.id.mobile, "13800000002");
		// A two-character engine number and this VIN pass the form, which then reaches the model
		// list.
		type(R.id.fdjh, "E1");
		type(R.id.clsbdh, "LFV2A0000000000B2");
		click(R.id.submitBut);
		pickRow(0);
		click(R.id.zdy_text);
		// With no cover switched on, the custom page's submit asks for one.
		click(R.id.submitBut);
		assertEquals("请选择您要投保的保险种类。", alert());
	}

	/** OnclickService 16 opens the car list (city preference set), then the cell at that position. */
	private void start(String city, int cell) throws Exception {
		// The city preference in tranAppConfig is written before the screen opens. The final wait
		// holds until cityName shows text that does not contain 获取.
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "tranAppConfig").putValue("cityName", city);
		// OnclickService needs an activity to start from. A bare FragmentActivity serves, and its
		// next started intent opens InsuranceActivity.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		new OnclickService(host, 16).onClick(null);
		activity = Robolectric.buildActivity(InsuranceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		idle();
		AdapterView<?> grid = top().getView().findViewById(R.id.grdView);
		// getView builds a detached cell for the given position. Clicking its vehicleContent picks
		// that car without the grid being laid out.
		grid.getAdapter().getView(cell, null, grid).findViewById(R.id.vehicleContent).performClick();
		waitFor(() -> text(R.id.cityName).length() > 0 && !text(R.id.cityName).contains("获取"));
	}

	/** "其他车辆" filled in and submitted. */
	private void otherCar(String city, String plate, String vin, String engine) throws Exception {
		// Always cell 0 of start's list, with the fields then overwritten. Owner, ID number and
		// mobile stay fixed, while city, plate, VIN and engine vary per test.
		start(city, 0);
		type(R.id.hphm, plate);
		type(R.id.clsyr, "赵六");
		type(R.id.sfzhm, "440101198001011231");
		type(R.id.mobile, "13900000003");
		type(R.id.fdjh, engine);
		type(R.id.clsbdh, vin);
		click(R.id.submitBut);
	}

	/** A row of BrandList once the models have come. */
	private void pickRow(int row) throws Exception {
		// The list fills asynchronously. Returning null until the adapter holds more than row
		// items keeps waitFor retrying; a count equal to row is still too few.
		AdapterView<?> list = waitFor(() -> {
			AdapterView<?> view = top().getView().findViewById(R.id.listView);
			return view.getAdapter() != null && view.getAdapter().getCount() > row ? view : null;
		});
		// As in start, a detached row view is built and its content clicked. idle then applies the
		// fragment change the click posts.
		list.getAdapter().getView(row, null, list).findViewById(R.id.content).performClick();
		idle();
	}

	/** SelectAddress from a form's button, then the row at that position. */
	private void pickAddress(int button, int row) throws Exception {
		// The address screen reuses the listView id, so pickRow serves it once the button has
		// opened it.
		click(button);
		pickRow(row);
	}

	/**
	 * Returns null when no fragment sits in contentView, and every view helper would then fail on
	 * getView.
	 */
	private Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.contentView);
	}

	private String text(int id) {
		return ((TextView) top().getView().findViewById(id)).getText().toString();
	}

	/**
	 * setText fires text watchers but sends no key or focus events.
	 */
	private void type(int id, String text) {
		((TextView) top().getView().findViewById(id)).setText(text);
	}

	/**
	 * idle after the click runs the work the click posted to the main looper, before the next step
	 * reads any view.
	 */
	private void click(int id) throws Exception {
		top().getView().findViewById(id).performClick();
		idle();
	}

	/** The message of the alert (TranAlert) once it shows; it is then dismissed. */
	private String alert() throws Exception {
		// Requiring dialogButton skips dialogs without it, such as the loading dialog, which can
		// be the latest one while a request runs.
		Dialog dialog = waitFor(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			return latest != null && latest.isShowing() && latest.findViewById(R.id.dialogButton) != null ? latest : null;
		});
		String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
		dialog.dismiss();
		// Besides the isShowing check, reset clears the latest-dialog record, so the next call
		// waits for a new alert.
		ShadowDialog.reset();
		return message;
	}

	/** Runs the main thread 20 ms on; frames stay paused, as the loading dialog's animation never ends. */
	private static void idle() {
		// Pausing is repeated on every call because this class has no @Before that does it. Each
		// call moves delayed posts 20 ms forward.
		ShadowChoreographer.setPaused(true);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/** Idles until the value is non-null and not false (background tasks reach the stub server). */
	private static <T> T waitFor(Callable<T> value) throws Exception {
		// 250 rounds of 20 ms looper time plus a 20 ms sleep give background work about five
		// seconds of real time. A Boolean result counts only when TRUE, and TRUE itself is then
		// returned.
		for (int i = 0; i < 250; i++) {
			idle();
			T result = value.call();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
