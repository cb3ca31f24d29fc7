/*
 * Opens the recommended store list, a store's detail page and its map page against the server's
 * data. AreaTest's waits cover the data that loads asynchronously. Each next activity is built by
 * hand from the intent the previous one started.
 */
package com.velvilia.tran.maintain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.Storeinfo;
import com.velvilia.tran.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recommended stores, a store's details, its map page. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest extends AreaTest {

	/**
	 * Only the ID is set; the detail screen loads the rest.
	 */
	private static Busines store(String id) {
		Busines busines = new Busines();
		busines.setBusinesID(id);
		return busines;
	}

	@Test
	public void recommendedStoresSortFilterAndOpenTheShownOne() throws Exception {
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "tranAppConfig").putValue("adCode", "0531");
		BussListActivity activity = Robolectric.buildActivity(BussListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_store);
		// Two stores arrive in their first order. layout_renqi re-sorts them so that the other
		// store comes first.
		waitUntil(() -> rows(list) == 2);
		assertEquals("济南开车邦旗舰店", ((Busines) list.getItemAtPosition(1)).getBusinesName());

		activity.findViewById(R.id.layout_renqi).performClick();
		waitUntil(() -> rows(list) == 2 && "济南养车坊".equals(((Busines) list.getItemAtPosition(1)).getBusinesName()));

		((EditText) activity.findViewById(R.id.edit_search)).setText("济南开");
		// The search text set above filters at once, without a wait, leaving one store. Its row
		// then opens StoreDetailActivity with ID 1.
		assertEquals(1, rows(list));
		list.performItemClick(null, 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", ((Busines) started.getSerializableExtra("busines")).getBusinesID());
	}

	@Test
	public void storeDetailsDialAndMap() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BussDetailActivity.class).putExtra("busines", store("1"));
		BussDetailActivity activity = Robolectric.buildActivity(BussDetailActivity.class, intent).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.txt_storeName);
		waitUntil(() -> "济南开车邦旗舰店".equals(name.getText().toString()));
		assertEquals("08:00-18:00", ((TextView) activity.findViewById(R.id.txt_openTime)).getText().toString());
		assertEquals(2, rows((ListView) activity.findViewById(R.id.list_evalute)));

		// The phone icon starts a dial intent, not a call.
		activity.findViewById(R.id.img_tel).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());

		// The location row passes a Storeinfo under the LWD key. The map page built from that
		// intent shows the store's street address.
		activity.findViewById(R.id.layout_location).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals("36.65,117.12", ((Storeinfo) map.getSerializableExtra("LWD")).getJwd());
		MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
		assertEquals("济南市历下区经十路100号", ((TextView) mapActivity.findViewById(R.id.txt_site)).getText().toString());
	}
}
