/*
 * Extends AreaTest for waitUntil, rows and draw, and checks two screens. The first is the
 * promotions list for the city passed as cityname, together with the detail screen its row click
 * starts. The second is the rescue hotline list, which filters as the search text changes and
 * dials the chosen number.
 */
package com.velvilia.tran.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.AreaTest;
import com.velvilia.tran.maintain.model.AcRecom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Promotions of the city and one promotion's detail; the rescue hotlines and their search. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsRescueTest extends AreaTest {

	@Test
	public void promotionsOfTheCityAndADetail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcRecomActivity.class).putExtra("cityname", "济南");
		AcRecomActivity activity = Robolectric.buildActivity(AcRecomActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_acView);
		waitUntil(() -> rows(list) == 2);
		assertEquals("冬季保养特惠", ((AcRecom) list.getItemAtPosition(1)).getAdnewsname());

		// Position 1 with id 0 is the second row, the one checked above.
		list.performItemClick(null, 1, 0);
		AcRecDetailActicity detail = Robolectric.buildActivity(AcRecDetailActicity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.txt_acname);
		// Detail fields fill after a background load, so the name is awaited before the phones and
		// the list are read.
		waitUntil(() -> "冬季保养特惠".equals(name.getText().toString()));
		assertEquals("0531-88880001", ((TextView) detail.findViewById(R.id.txt_phone)).getText().toString());
		assertEquals("13800000001", ((TextView) detail.findViewById(R.id.txt_phoneNumber1)).getText().toString());
		assertEquals(2, rows((ListView) detail.findViewById(R.id.list_acRec)));
	}

	@Test
	public void rescueSearchDialsTheShownInsurer() {
		RescueServiceActivity activity = Robolectric.buildActivity(RescueServiceActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_gongsi);
		// Child views exist only after a layout pass, so draw runs before the 15 rows on screen
		// are counted.
		draw(activity);
		assertEquals(15, list.getChildCount());
		((EditText) activity.findViewById(R.id.edit_search)).setText("国寿");
		assertEquals(1, rows(list));
		// Filtering has already left one row, but its view must be drawn before its number can be
		// read.
		draw(activity);
		assertEquals("95519", ((TextView) list.getChildAt(0).findViewById(R.id.txt_tell)).getText().toString());
		list.performItemClick(null, 0, 0);
		assertEquals("tel:95519", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
