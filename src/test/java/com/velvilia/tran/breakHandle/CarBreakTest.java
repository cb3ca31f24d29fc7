/*
 * Robolectric tests of violation lookups against the stub server. The first opens CarBreak for a
 * car passed in the "vehicle" extra, sees the empty-state text, calls onRefresh directly and waits
 * for two rows. The second drives AllCarBreakActivity's form, checks that the plate is kept in
 * prefs, and runs the AllBreakActivity that the form started until it shows its single record.
 * Every test logs in first, and resume runs after each one.
 */
package com.velvilia.tran.breakHandle;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.AllBreakActivity;
import com.velvilia.tran.breakHandle.activity.AllCarBreakActivity;
import com.velvilia.tran.breakHandle.activity.CarBreak;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.util.HttpUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An unverified car's violations, fetched with listbycxy on pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class CarBreakTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@After
	public void resume() {
		ViolationTestHelper.resume();
	}

	@Test
	public void refreshFetchesAndLists() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		Vehicle vehicle = new Vehicle();
		vehicle.setHpzl("02");
		vehicle.setHphm("京A12345");
		vehicle.setClsbdh("LFV2A21K8E4123456");
		vehicle.setFdjh("123456");
		// The car travels only in the intent and is never saved in VehicleService.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBreak.class).putExtra("vehicle", vehicle);
		CarBreak activity = Robolectric.buildActivity(CarBreak.class, intent).setup().get();
		// Before any refresh, the screen shows its no-violations text.
		assertEquals("该车辆没有查询到相关违法信息。", ((TextView) activity.findViewById(R.id.notLinkText)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		// onRefresh is called directly instead of pulling the list.
		activity.onRefresh();
		// The list view wraps the row adapter with its header and footer, so the count comes from
		// the wrapped adapter.
		ViolationTestHelper.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// After a successful fetch, the network status bar stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.networkStatus).getVisibility());
	}

	/** The any-plate form is kept in prefs "setting" and opens AllBreakActivity, which lists listAllWfNew's paid records. */
	@Test
	public void anyPlateLookup() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		AllCarBreakActivity form = Robolectric.buildActivity(AllCarBreakActivity.class).setup().get();
		// Submitting the empty form stops at the plate check with an alert.
		form.findViewById(R.id.submitBut).performClick();
		assertEquals("请输入车牌号。", ViolationTestHelper.alert());
		((TextView) form.findViewById(R.id.ve_priv)).setText("京");
		((TextView) form.findViewById(R.id.ve_cllx)).setText("小型汽车");
		((EditText) form.findViewById(R.id.ve_cphm)).setText("A12345");
		((EditText) form.findViewById(R.id.ve_clsbdh)).setText("123456");
		((EditText) form.findViewById(R.id.ve_fdjh)).setText("123456");
		form.findViewById(R.id.submitBut).performClick();
		// Only the plate without its province is stored under "cphm".
		assertEquals("A12345", form.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("cphm", null));
		// The jdsPay request goes to the stub before the list opens, so that listAllWfNew has a
		// paid record to return.
		HttpUtil.queryStringForGet("http://www.tran.example/peccancy.do?action=jdsPay&jdsbh=1101001234567890&username=" + ViolationTestHelper.USER);
		// Robolectric only records the activity the form started, so its intent is replayed here
		// into a real AllBreakActivity.
		AllBreakActivity list = Robolectric.buildActivity(AllBreakActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.xListView);
		ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		// Waits for any rows, then requires exactly one.
		ViolationTestHelper.await(() -> adapter.getCount() > 0);
		assertEquals(1, adapter.getCount());
		// The row's wfsjText shows the full timestamp text, fraction of a second included.
		assertEquals("2026-09-12 07:50:00.0", ((TextView) adapter.getView(0, null, rows).findViewById(R.id.wfsjText)).getText().toString());
	}
}
