/*
 * Robolectric tests of the BreakHome fragment hosted in a bare FragmentActivity, with the stub
 * server answering its requests, weather included. With nothing saved, the menu list stays hidden
 * and the binding button opens AddVehicle. With one saved car and one saved licence, the menu
 * group holds two entries, the first page shows the plate, and the weather fields fill in. The
 * binding popup then offers three rows, and the second one opens AddVehicle. host builds the
 * screen and waits for the first page before any test looks at it.
 */
package com.velvilia.tran.breakHandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.AddVehicle;
import com.velvilia.tran.breakHandle.fragment.BreakHome;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Group tab shows a page per car and the licence, the weather, and the binding menu. */
@RunWith(RobolectricTestRunner.class)
public class BreakHomeTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@After
	public void resume() {
		ViolationTestHelper.resume();
	}

	/** The Group tab's fragment in a host screen, once its pager has built the first page. */
	private FragmentActivity host() throws InterruptedException {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its views can be found on the next
		// line.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BreakHome()).commitNow();
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
		// The pager adds its pages later, so the wait stops at the first child; otherwise
		// assertions on page content would run against an empty pager.
		ViolationTestHelper.await(() -> pager.getChildCount() > 0);
		return activity;
	}

	@Test
	public void emptyTabOffersBinding() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		FragmentActivity activity = host();
		// With no car or licence saved, the menu list stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.menuList).getVisibility());
		activity.findViewById(R.id.binding_car).performClick();
		assertEquals(AddVehicle.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void carAndLicencePagesWithWeatherAndMenu() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		Vehicle vehicle = new Vehicle();
		vehicle.setHpzl("02");
		vehicle.setHphm("云A54321");
		vehicle.setClsbdh("LSVAB2BL1EN654321");
		// The car is saved as bound and verified, and the licence below as verified, before the
		// fragment is built, so both are there when it first loads.
		vehicle.setIsbd(1);
		vehicle.setVehiclestatus("认证成功");
		new VehicleService(RuntimeEnvironment.getApplication()).saveVehicle(vehicle);
		Driver driver = new Driver();
		driver.setXm("张三");
		driver.setDriversfzmhm("110101199001011234");
		driver.setDabh("110100123456");
		driver.setDriverstatus("验证成功");
		new DriverService(RuntimeEnvironment.getApplication()).saveDriver(driver);

		FragmentActivity activity = host();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menuList).getVisibility());
		// Two entries, matching one car plus one licence.
		assertEquals(2, ((android.widget.RadioGroup) activity.findViewById(R.id.menuGroup)).getChildCount());
		assertEquals("云A54321", ((TextView) activity.findViewById(R.id.hphm)).getText().toString());
		// Weather arrives after the page, so the test waits until the text is non-empty before
		// comparing it.
		ViolationTestHelper.await(() -> ((TextView) activity.findViewById(R.id.tqyb)).getText().length() > 0);
		assertEquals("晴", ((TextView) activity.findViewById(R.id.tqyb)).getText().toString());
		// Only the ending of the date line, the temperature range, is compared.
		assertTrue(((TextView) activity.findViewById(R.id.txt_date)).getText().toString().endsWith("-3/8°C"));

		activity.findViewById(R.id.binding).performClick();
		// The menu sits in a popup window rather than in the activity, so it is reached through
		// the application's latest popup.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		assertEquals(3, menu.getAdapter().getCount());
		// Row 1 of the three is the add-car entry; a real row view is built for the click.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		assertEquals(AddVehicle.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
