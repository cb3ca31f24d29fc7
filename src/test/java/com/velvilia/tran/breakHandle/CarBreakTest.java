package com.velvilia.tran.breakHandle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.CarBreak;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** V10: an unverified car's violations, fetched with listbycxy on pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class CarBreakTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@After
	public void resume() {
		Jobs.resume();
	}

	@Test
	public void refreshFetchesAndLists() throws Exception {
		Jobs.login(RuntimeEnvironment.getApplication());
		Vehicle vehicle = new Vehicle();
		vehicle.setHpzl("02");
		vehicle.setHphm("京A12345");
		vehicle.setClsbdh("LFV2A21K8E4123456");
		vehicle.setFdjh("123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBreak.class).putExtra("vehicle", vehicle);
		CarBreak activity = Robolectric.buildActivity(CarBreak.class, intent).setup().get();
		assertEquals("该车辆没有查询到相关违法信息。", ((TextView) activity.findViewById(R.id.notLinkText)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		activity.onRefresh();
		Jobs.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.networkStatus).getVisibility());
	}
}
