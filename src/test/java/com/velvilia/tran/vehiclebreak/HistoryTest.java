/*
 * Saves a car, then seeds the stub server with one payment and one handled violation for it. It
 * opens BreakHistInquryActivity and checks that each tab lists one record, on screen and in
 * MessageService under types 3 and 2. A refresh after deleting the stored handled records must
 * still show one row, not two.
 */
package com.velvilia.tran.vehiclebreak;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.ViolationTestHelper;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.maintain.AreaTest;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.util.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The payments made on the fine page and the handled violations, one tab each. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@After
	public void resume() {
		ViolationTestHelper.resume();
	}

	/**
	 * Counts rows of the first fragment whose view holds the given list with an adapter,
	 * unwrapping header adapters. Fragments without a view are skipped. It returns -1 until such a
	 * list exists, so a wait for 1 cannot pass early.
	 */
	private static int rows(BreakHistInquryActivity activity, int list) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			ListView view = fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(list);
			if (view != null && view.getAdapter() != null) {
				ListAdapter adapter = view.getAdapter();
				return (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter).getCount();
			}
		}
		return -1;
	}

	@Test
	public void paymentsAndHandlingRecords() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		Vehicle vehicle = new Vehicle();
		vehicle.setHpzl("02");
		vehicle.setHphm("京A12345");
		new VehicleService(RuntimeEnvironment.getApplication()).saveVehicle(vehicle);
		// The fine page (which the WebView would load) and a handled violation, on the server.
		HttpUtil.queryStringForGet("http://www.tran.example/peccancy.do?action=jdsPay&jdsbh=1101001234567890&username=" + ViolationTestHelper.USER);
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("action", "vioconfirm"));
		form.add(new BasicNameValuePair("hpzl", "02"));
		form.add(new BasicNameValuePair("hphm", "京A12345"));
		form.add(new BasicNameValuePair("xh", "1101000002"));
		// The vioconfirm post marks violation 1101000002 of this car as handled.
		new HttpClienUtil(5, 5).doPost("http://api.traffic.example/andriod.do", form);

		BreakHistInquryActivity activity = Robolectric.buildActivity(BreakHistInquryActivity.class).setup().get();
		// The deal tab loads in the background, so the test waits for exactly one row.
		ViolationTestHelper.await(() -> rows(activity, R.id.break_deal_list) == 1);
		assertEquals(1, rows(activity, R.id.break_deal_list));
		// Type 3 messages hold payments, and the stored number is prefixed with P.
		assertEquals("P1101001234567890", new MessageService(activity).getMessageList(3).get(0).getNumber());

		// Switching to the detail tab starts its own background load.
		activity.findViewById(R.id.txt_breakdetail).performClick();
		ViolationTestHelper.await(() -> rows(activity, R.id.list_breakdetails) == 1);
		assertEquals(1, rows(activity, R.id.list_breakdetails));
		assertEquals("1101000002", new MessageService(activity).getMessageList(2).get(0).getNumber());
		// Drawing gives the ListView child views. getHeaderViewsCount skips the header to reach
		// the first record row.
		AreaTest.draw(activity);
		ListView records = (ListView) activity.findViewById(R.id.list_breakdetails);
		assertEquals("1101000002", ((TextView) records.getChildAt(records.getHeaderViewsCount()).findViewById(R.id.deal_xh)).getText().toString());

		// A pull to refresh lists the records again in place of the shown ones, not beside them.
		MessageService messages = new MessageService(activity);
		// The stored records are deleted, then the list's private "listener" is read by reflection
		// and onRefresh is called as a pull gesture would. The wait ends once the refresh has
		// stored the record again. One row, not two, proves the refresh replaced the shown rows.
		messages.deleteDataByuTypehp(2, "京A12345");
		((XListView.IXListViewListener) ReflectionHelpers.getField(records, "listener")).onRefresh();
		ViolationTestHelper.await(() -> messages.getMessageList(2).size() == 1);
		AreaTest.draw(activity);
		assertEquals(1, rows(activity, R.id.list_breakdetails));
	}
}
