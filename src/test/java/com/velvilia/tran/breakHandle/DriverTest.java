/*
 * Drives the licence flow end to end under Robolectric: the AddDriver form (first a rejected
 * submit, then a failed check, then a successful re-bind), the DriverActivity details screen, the
 * LincesebreakActivity violation list and the hand-off to BreakPay. Each step reads back the
 * Driver row through DriverService or the shown widgets. Replies arrive asynchronously, so every
 * check after a submit goes through ViolationTestHelper.await. ViolationTestHelper.login must run
 * before any screen is built, and the @After hook undoes the pause it sets.
 */
package com.velvilia.tran.breakHandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.AddDriver;
import com.velvilia.tran.breakHandle.activity.BreakPay;
import com.velvilia.tran.breakHandle.activity.DriverActivity;
import com.velvilia.tran.breakHandle.activity.LincesebreakActivity;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.DriverbreakService;
import com.velvilia.tran.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Binding a driving licence, its details and points, its violations and paying one. */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {

	/**
	 * The server is started once for the whole class, before any test builds a screen.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Runs even when a test fails, so the paused choreographer set by login and await never
	 * carries over into the next test.
	 */
	@After
	public void resume() {
		ViolationTestHelper.resume();
	}

	/**
	 * Fills the two given fields and a fixed ID number, then submits. It does not wait for the
	 * reply, so callers must await whatever the submit stores.
	 */
	private AddDriver bind(Intent intent, String name, String dabh) {
		AddDriver activity = Robolectric.buildActivity(AddDriver.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.et_truename)).setText(name);
		((EditText) activity.findViewById(R.id.et_dabh)).setText(dabh);
		((EditText) activity.findViewById(R.id.et_zjhm)).setText("110101199001011234");
		// Only starts the submission; the stored result appears later on the main looper.
		activity.findViewById(R.id.d_tjyz).performClick();
		return activity;
	}

	@Test
	public void bindsLicenceAndShowsItsViolations() throws Exception {
		// Must come first: it saves the logged-in user and pauses the choreographer so the
		// screens' loading dialogs don't block setup.
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		DriverService drivers = new DriverService(RuntimeEnvironment.getApplication());
		Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDriver.class).putExtra("username", ViolationTestHelper.USER);
		// An empty name is rejected on the spot: the toast is read right after the click, with no
		// await.
		bind(add, "", "110100123456");
		assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
		// This number fails the check, yet a Driver row is still stored, carrying the mismatch
		// message as its status.
		bind(add, "张三", "110100654321");
		ViolationTestHelper.await(() -> drivers.getDriver() != null);
		assertEquals("驾驶证信息与交管系统不符", drivers.getDriver().getDriverstatus());

		// Re-binding (the details screen's edit) updates the stored row.
		Intent edit = new Intent(add).putExtra("truename", "张三").putExtra("dabh", "110100654321").putExtra("zjhm", "110101199001011234");
		// The edit intent carries the earlier values as extras, and bind overwrites the licence
		// number, so the existing row is updated and not duplicated.
		bind(edit, "张三", "110100123456");
		ViolationTestHelper.await(() -> drivers.getDriver().getDriverstatus().contains("成功"));
		Driver driver = drivers.getDriver();
		assertEquals("验证成功", driver.getDriverstatus());
		assertEquals("110100123456", driver.getDabh());
		assertEquals("信息更新成功", ShadowToast.getTextOfLatestToast());

		// Details, the unpaid count and a refresh of the points.
		Activity details = Robolectric.buildActivity(DriverActivity.class, new Intent(RuntimeEnvironment.getApplication(), DriverActivity.class)).setup().get();
		// The score field shows the unpaid count, which is filled once the details reply arrives.
		TextView score = (TextView) details.findViewById(R.id.d_score);
		ViolationTestHelper.await(() -> "1".equals(score.getText().toString()));
		assertEquals("1", score.getText().toString());
		// The edit button refreshes the licence; the licence class appearing on screen signals
		// that the refresh is done and that the points are stored.
		details.findViewById(R.id.d_edit).performClick();
		ViolationTestHelper.await(() -> "C1".equals(((TextView) details.findViewById(R.id.d_zjcx)).getText().toString()));
		assertEquals("3", drivers.getDriver().getLjjf());

		// The licence's violations; the unpaid one opens the payment page.
		details.findViewById(R.id.driver_jk).performClick();
		// Robolectric only records the started intent, so the test builds the violation list
		// itself from that intent.
		Intent list = shadowOf(details).getNextStartedActivity();
		assertEquals(LincesebreakActivity.class.getName(), list.getComponent().getClassName());
		// Opening the list also stores the licence's violations locally, looked up by the ID
		// number.
		assertNotNull(new DriverbreakService(details).getDriverBreak("110101199001011234"));
		Activity violations = Robolectric.buildActivity(LincesebreakActivity.class, list).setup().get();
		// The ListView has header or footer views, so its adapter is a HeaderViewListAdapter; the
		// wrapped adapter counts only the violation rows, here 2.
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) violations.findViewById(R.id.xListView)).getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		// Row 0 is unpaid: its pay button starts BreakPay and passes that violation's decision
		// number as "jdsbh".
		rows.getView(0, null, null).findViewById(R.id.payFineBut).performClick();
		Intent pay = shadowOf(violations).getNextStartedActivity();
		assertEquals(BreakPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("1101002345678901", pay.getStringExtra("jdsbh"));
		// Row 1 is already paid, so its button carries the paid label in place of a payment
		// action.
		assertTrue(((TextView) rows.getView(1, null, null).findViewById(R.id.payFineBut)).getText().toString().equals("已缴款"));
	}
}
