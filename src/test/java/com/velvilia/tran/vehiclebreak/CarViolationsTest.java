/*
 * Walks one bound car's violations through VehiclebreakActivity against the stub server. boundCar
 * logs in, saves the car and caches its violation list, and start opens the screen on it. The
 * single test then opens the photos and tries handling both rows. It submits the allowed row
 * through NoticeActivity, and from the pay tab opens BreakPay online and offline, then the voucher
 * page. Later checks rely on earlier steps, such as the owner's ID number typed into the dialog
 * reappearing on the voucher, so the steps must stay in this order.
 */
package com.velvilia.tran.vehiclebreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.ViolationTestHelper;
import com.velvilia.tran.breakHandle.activity.BreakPay;
import com.velvilia.tran.breakHandle.model.BreakphotoService;
import com.velvilia.tran.breakHandle.services.VehiclebreakService;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.httpclien.HttpUtils;
import com.velvilia.tran.maintain.AreaTest;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.vehiclebreak.fragment.CarhandleFragment;
import com.velvilia.tran.vehiclebreak.fragment.PayfineFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.HashMap;

/** A verified car's violations, their photos, handling one through its checks, paying one. */
@RunWith(RobolectricTestRunner.class)
public class CarViolationsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Runs after every test, so the next test starts from whatever ViolationTestHelper.resume
	 * restores.
	 */
	@After
	public void resume() {
		ViolationTestHelper.resume();
	}

	/** The bound car and its cached violations, as binding and the Group tab's car page leave them. */
	private Vehicle boundCar() {
		// Login comes first, because the screen is later opened with ViolationTestHelper.USER as
		// the username.
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		Vehicle vehicle = new Vehicle();
		vehicle.setHpzl("02");
		vehicle.setHphm("云A54321");
		// The bound flag and the verified status mark the car as binding leaves it.
		vehicle.setIsbd(1);
		vehicle.setVehiclestatus("认证成功");
		VehicleService vehicles = new VehicleService(RuntimeEnvironment.getApplication());
		vehicles.saveVehicle(vehicle);
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("action", "list");
		form.put("hpzl", "02");
		form.put("hphm", "云A54321");
		// The violation list is fetched from the stub as a form post with action "list" and stored
		// against this car, so the screen finds it already cached.
		new VehiclebreakService(RuntimeEnvironment.getApplication()).saveCarBreak(new HttpUtils("http://api.example/andriod.do").doPost(form), vehicle);
		// Reads the car back from the store by type and plate instead of returning the local
		// object.
		return vehicles.getVehicle("02", "云A54321");
	}

	private Activity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehiclebreakActivity.class)
				.putExtra("hpzl", "02").putExtra("hphm", "云A54321").putExtra("username", ViolationTestHelper.USER);
		// The extras name the same type and plate that boundCar saved.
		return Robolectric.buildActivity(VehiclebreakActivity.class, intent).setup().get();
	}

	/**
	 * Returns the adapter of the first attached fragment of the given tab class, or null while
	 * none exists. A HeaderViewListAdapter is unwrapped so header and footer rows are not counted.
	 */
	private static ListAdapter rows(Activity activity, Class<? extends Fragment> tab) {
		for (Fragment fragment : ((VehiclebreakActivity) activity).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment)) {
				ListAdapter adapter = ((ListView) fragment.getView().findViewById(R.id.xListView)).getAdapter();
				return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
			}
		}
		return null;
	}

	@Test
	public void listsPhotosHandlesAndPays() throws Exception {
		boundCar();
		Activity activity = start();
		// Polls until the handle tab holds both cached rows. rows is called twice because the
		// first call may still return null.
		ViolationTestHelper.await(() -> rows(activity, CarhandleFragment.class) != null && rows(activity, CarhandleFragment.class).getCount() == 2);
		ListAdapter handle = rows(activity, CarhandleFragment.class);
		assertEquals(2, handle.getCount());
		// getView with no parent builds a detached row, which is enough to read its text and click
		// its buttons.
		View first = handle.getView(0, null, null);
		assertEquals("机动车违反禁止标线指示", ((TextView) first.findViewById(R.id.wfxwText)).getText().toString());

		// The photos, fetched as Base64 and stored.
		first.findViewById(R.id.picBut).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call sees only newer
		// starts.
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(BreakphotoActivity.class.getName(), photos.getComponent().getClassName());
		Activity photoScreen = Robolectric.buildActivity(BreakphotoActivity.class, photos).setup().get();
		// photoSum reaches "2" only after both photos have arrived.
		ViolationTestHelper.await(() -> "2".equals(((TextView) photoScreen.findViewById(R.id.photoSum)).getText().toString()));
		assertEquals("2", ((TextView) photoScreen.findViewById(R.id.photoSum)).getText().toString());
		// Both photos are also stored under this plate and violation number.
		assertEquals(2, new BreakphotoService(photoScreen).findPhotos("云A54321", "5301000001").size());

		// A fine over 200 is refused; a 云南 violation asks for the owner, then the notice submits it.
		handle.getView(1, null, null).findViewById(R.id.handleBut).performClick();
		// The second row's fine is over the limit, so the alert refuses it before any dialog
		// opens.
		assertEquals("暂不支持处理罚款金额超过200元的违法！", ViolationTestHelper.alert());
		first.findViewById(R.id.handleBut).performClick();
		// The first row opens the owner dialog instead.
		AlertDialog owner = ShadowAlertDialog.getLatestAlertDialog();
		owner.findViewById(R.id.bl_syryz).performClick();
		// Confirming with an empty name is refused with an alert.
		assertEquals("请填写车辆所有人姓名！", ViolationTestHelper.alert());
		((EditText) owner.findViewById(R.id.bl_syr)).setText("李四");
		((EditText) owner.findViewById(R.id.bl_sfzmhm)).setText("530102199001011234");
		// With a name and ID filled in, confirming starts the notice screen.
		owner.findViewById(R.id.bl_syryz).performClick();
		Intent notice = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
		Activity noticeScreen = Robolectric.buildActivity(NoticeActivity.class, notice).setup().get();
		// The screen is drawn first so that isShown reflects the real layout.
		AreaTest.draw(noticeScreen);
		// The network-status view stays hidden while online.
		assertFalse(noticeScreen.findViewById(R.id.networkStatus).isShown());
		String text = ((TextView) noticeScreen.findViewById(R.id.wfnr_notice)).getText().toString();
		assertTrue(text, text.contains("违反了《中华人民共和国道路交通安全法》第三十八条规定,根据《中华人民共和国道路交通安全法》第九十条,"));
		noticeScreen.findViewById(R.id.submitBut).performClick();
		// Submitting runs in the background. The wait ends when the latest alert's log text starts
		// with the success text, which holds the decision number.
		ViolationTestHelper.await(() -> ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.logText)).getText().toString().startsWith("处理成功"));
		String result = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.logText)).getText().toString();
		assertTrue(result, result.startsWith("处理成功！决定书编号为：5301000001"));

		// The pay tab's row opens the payment page for its decision number.
		activity.findViewById(R.id.djkText).performClick();
		// The pay tab loads its rows asynchronously, so this waits for at least one.
		ViolationTestHelper.await(() -> rows(activity, PayfineFragment.class) != null && rows(activity, PayfineFragment.class).getCount() > 0);
		rows(activity, PayfineFragment.class).getView(0, null, null).findViewById(R.id.payFineBut).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(BreakPay.class.getName(), pay.getComponent().getClassName());
		Activity payScreen = Robolectric.buildActivity(BreakPay.class, pay).setup().get();
		// The WebView's shadow records the last URL it was asked to load.
		String url = shadowOf((android.webkit.WebView) payScreen.findViewById(R.id.webView)).getLastLoadedUrl();
		assertNotNull(url);
		// The URL asks for jdsPay and carries the logged-in username.
		assertTrue(url, url.startsWith("http://www.tran.example/peccancy.do?action=jdsPay") && url.contains("username=" + ViolationTestHelper.USER));
		// Offline, the page says so instead.
		ConnectivityManager connectivity = (ConnectivityManager) payScreen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		network.setActiveNetworkInfo(null);
		// The network is cut only while this second page is built and is restored straight after.
		// The notice still shows, so the page reads connectivity during setup.
		Activity offline = Robolectric.buildActivity(BreakPay.class, pay).setup().get();
		network.setActiveNetworkInfo(online);
		AreaTest.draw(offline);
		assertTrue(offline.findViewById(R.id.notLinkText).isShown());

		// The 云 row's voucher button shows that violation's e-voucher.
		rows(activity, PayfineFragment.class).getView(0, null, null).findViewById(R.id.voucherBut).performClick();
		// The voucher screen is built from the intent the voucher button started.
		Activity voucher = Robolectric.buildActivity(VoucherActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("云A54321", ((TextView) voucher.findViewById(R.id.hphm)).getText().toString());
		String number = ((TextView) voucher.findViewById(R.id.jdsbh)).getText().toString();
		// The decision number shown is exactly 17 digits.
		assertTrue(number, number.matches("\\d{17}"));
		// The ID number typed into the owner dialog earlier shows on the voucher.
		assertEquals("530102199001011234", ((TextView) voucher.findViewById(R.id.sfzmhm)).getText().toString());
	}
}
