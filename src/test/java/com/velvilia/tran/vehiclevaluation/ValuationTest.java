/*
 * Drives the used-car valuation screens against the stub server. Each picker for region, model and
 * registration date is opened from the screen that started it and a row is clicked. back then
 * returns the result by hand, innermost picker first. The end-to-end test checks the request path
 * the stub saw and the result page. The other tests check the form's alerts field by field and a
 * registration year the service refuses.
 */
package com.velvilia.tran.vehiclevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.stub.CarEndpoints;
import com.velvilia.tran.stub.StubServer;
import com.velvilia.tran.vehiclevaluation.fragment.GetEvalFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Used-car valuation against the stub valuation service, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ValuationTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The loading dialogs' endless animations would keep the looper busy: frames run only as await advances the clock. */
	@Before
	public void pauseAnimations() {
		ShadowChoreographer.setPaused(true);
	}

	/** Runs the main looper, frames included, until the background requests have answered. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 250 rounds of 20 ms, about five seconds. The real sleep lets background threads
		// answer, and the final assert fails if done never turns true.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			// idleFor advances the paused clock, so tasks and frames due in that window run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts the screen that parent started last. */
	static Activity open(Activity parent) throws Exception {
		// peek leaves the intent queued, so back can still take the parent's for-result request
		// afterwards.
		Intent intent = shadowOf(parent).peekNextStartedActivity();
		// The class comes from the intent's component, so one helper opens any picker.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Clicks row position of a loaded list on the picker that parent started, and returns the picker. */
	static Activity pick(Activity parent, int list, int position) throws Exception {
		Activity picker = open(parent);
		ListView listView = (ListView) picker.findViewById(list);
		// Rows load in the background, so this waits until the list has more rows than position.
		await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > position);
		// No row view is needed, and the position is also passed as the row id.
		listView.performItemClick(null, position, position);
		return picker;
	}

	/** Hands the finished picker's result back to parent. */
	static void back(Activity parent, Activity picker) {
		// The click must have made the picker finish, which is when it has set its result.
		assertTrue(picker.isFinishing());
		// The parent's request is taken from its queue and answered with the picker's code and
		// intent, as the framework would on return. For nested pickers, callers hand back the
		// innermost first.
		Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String alert() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void valuesACarEndToEnd() throws Exception {
		Activity form = Robolectric.buildActivity(ValuationActivity.class, new Intent()).setup().get();
		form.findViewById(R.id.provs).performClick();
		Activity provs = pick(form, R.id.list_provs, 3);                  // 广东
		Activity city = pick(provs, R.id.list_city, 1);                   // 深圳
		back(provs, city);
		back(form, provs);
		// The region field joins the chosen province and city.
		assertEquals("广东深圳", text(form, R.id.provs));

		form.findViewById(R.id.carmodel).performClick();
		Activity brands = pick(form, R.id.list_brand, 1);                 // 本田 (sorted by initial)
		Activity series = pick(brands, R.id.list_city, 0);                // 雅阁
		Activity models = pick(series, R.id.list_city, 1);                // newest year first: 2014款 2.0L
		back(series, models);
		back(brands, series);
		back(form, brands);
		assertEquals("2014款 2.0L EX 豪华版", text(form, R.id.carmodel));

		form.findViewById(R.id.fyear).performClick();
		Activity years = pick(form, R.id.list_city, 2);                   // from 2013: 2015
		Activity months = pick(years, R.id.list_city, 2);                 // 3
		back(years, months);
		back(form, years);
		assertEquals("2015-3", text(form, R.id.fyear));

		((EditText) form.findViewById(R.id.mileage)).setText("4");
		// Submitting starts the result screen, which fetches the valuation in the background.
		form.findViewById(R.id.submitBut).performClick();
		Activity result = open(form);
		await(() -> text(result, R.id.bussName).length() > 0);
		// The stub keeps the last valuation path, which carries the chosen date 2015-3 and mileage
		// 4 among the ids the picks supplied.
		assertEquals("/eval/getEval/440300/2015-3/4/2101/1.do", CarEndpoints.lastEval);
		assertEquals("雅阁 2014款 2.0L EX 豪华版", text(result, R.id.bussName));
		assertEquals("排放标准：国IV", text(result, R.id.paf));
		assertEquals("新车指导价：20.98万", text(result, R.id.price));
		// Only the format of the valuation is checked: digits, one decimal and the 万 unit.
		assertTrue(text(result, R.id.eval_price), text(result, R.id.eval_price).matches("\\d+\\.\\d万"));
	}

	@Test
	public void formChecksEachFieldInTurn() {
		ValuationActivity activity = Robolectric.buildActivity(ValuationActivity.class, new Intent()).setup().get();
		// The fragment tagged "VehicleValInfo" takes picker results directly through
		// onActivityResult, so the later fields are filled without opening pickers.
		Fragment form = activity.getSupportFragmentManager().findFragmentByTag("VehicleValInfo");
		// The date picker is refused with an alert until a model is chosen, and no screen starts.
		activity.findViewById(R.id.fyear).performClick();
		assertEquals("请选择车型。", alert());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.submitBut).performClick();
		// Each submit names the first missing field in the order region, model, date, mileage, and
		// the checks here fill them in that order.
		assertEquals("请选择所在地区。", alert());
		form.onActivityResult(1, 5, new Intent().putExtra("provsName", "北京").putExtra("key", "北京").putExtra("cityIdString", "110100"));
		activity.findViewById(R.id.submitBut).performClick();
		assertEquals("请选择车型。", alert());
		form.onActivityResult(9, 10, new Intent().putExtra("model", "2015款 30 TFSI 自动舒适型").putExtra("modelId", "1101"));
		activity.findViewById(R.id.submitBut).performClick();
		assertEquals("请选择上牌时间。", alert());
		form.onActivityResult(12, 11, new Intent().putExtra("years", 2015).putExtra("month", 3));
		activity.findViewById(R.id.submitBut).performClick();
		assertEquals("请输入行驶里程。", alert());
		// The region field shows the provsName extra.
		assertEquals("北京", text(activity, R.id.provs));
	}

	@Test
	public void registrationBeforeTheModelIsRefused() throws Exception {
		Intent intent = new Intent().putExtra("cityIdString", "110100").putExtra("modelId", "1101")
				.putExtra("spTimeString", "2010-1").putExtra("mileage", "2");
		// The screen is started straight from the extras a submit would pass. The check for
		// TranAlert waits for the service's reply, which refuses the 2010-1 registration for this
		// model.
		Robolectric.buildActivity(GetEvalFragment.class, intent).setup();
		await(() -> ShadowDialog.getLatestDialog() instanceof TranAlert);
		assertEquals("上牌年份不合理。", alert());
	}
}
