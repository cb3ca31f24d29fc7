/*
 * Tests the car-model screens under Robolectric: the CarsortList list, the step-by-step
 * EditCarsort picker and the EditCarActivity mileage form. Results are always read back from
 * VehicleModelService. @Before saves a user and one default model, and every test starts from that
 * state. The picker is walked with choose, which waits for each step's fragment list and then
 * clicks a row. Its result is then handed back to the list by hand with receiveResult.
 */
package com.velvilia.tran.carsort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.activity.CarsortList;
import com.velvilia.tran.carsort.activity.EditCarActivity;
import com.velvilia.tran.carsort.activity.EditCarsort;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleModelService;
import com.velvilia.tran.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** My car models, the model picker and editing mileage, against the stub car-model service. */
@RunWith(RobolectricTestRunner.class)
public class CarsortTest {
	private Context context;
	private VehicleModelService models;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** A logged-in user who has saved one default model; the loading dialogs' animations are paused. */
	@Before
	public void user() {
		// Done before any activity is set up; setup would otherwise stall on the loading dialogs.
		ShadowChoreographer.setPaused(true);
		context = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setUsername("13800000000");
		new UserService(context).saveUser(user);
		models = new VehicleModelService(context);
		VehicleModel saved = new VehicleModel();
		saved.setUserName("13800000000");
		saved.setBrandName("大众");
		saved.setSeriesName("速腾");
		saved.setModelID(3201);
		saved.setModelName("2014款 1.6L 自动舒适型");
		// Status 1 marks the saved model as the default; the tests expect it to drop to 0 when
		// another model takes over.
		saved.setDefaultStatus(1);
		models.saveVehicleModel(saved);
	}

	/**
	 * Up to 250 rounds, each moving the looper's clock 20 ms and sleeping 20 ms of real time so
	 * worker threads can reply, about 5 s in all. Unlike ViolationTestHelper.await, a timeout
	 * fails the test through the final assert.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the list of the picker's current step and clicks the row's text (rows themselves are disabled). */
	static void choose(FragmentActivity picker, int position, int view) throws InterruptedException {
		// Waits until the list has more rows than the index; for position 1 that means at least 2
		// rows.
		await(() -> {
			ListView list = (ListView) picker.getSupportFragmentManager().findFragmentById(R.id.contentView).getView().findViewById(R.id.listView);
			return list.getAdapter().getCount() > position;
		});
		// The list is looked up again, since the fragment in contentView can change from step to
		// step.
		ListView list = (ListView) picker.getSupportFragmentManager().findFragmentById(R.id.contentView).getView().findViewById(R.id.listView);
		// The row view is built fresh from the adapter, outside the list, so only the child's own
		// click listener runs.
		list.getAdapter().getView(position, null, list).findViewById(view).performClick();
		// Lets the click's posted work, such as moving to the next step, run before the next
		// choose.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private CarsortList carsortList() {
		Intent intent = new Intent(context, CarsortList.class).putExtra("callback", 0);
		return Robolectric.buildActivity(CarsortList.class, intent).setup().get();
	}

	@Test
	public void addsAModelAsTheDefault() throws Exception {
		CarsortList list = carsortList();
		list.findViewById(R.id.addBut).performClick();
		// The request intent is kept so the picker's result can be routed back to the list.
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		EditCarsort picker = Robolectric.buildActivity(EditCarsort.class, request).setup().get();
		choose(picker, 1, R.id.itemContent);   // brands by letter: 奥迪, 本田
		choose(picker, 1, R.id.itemInfo);      // by maker: 东风本田 思域, 广汽本田 雅阁
		choose(picker, 0, R.id.itemInfo);      // 2.0L
		choose(picker, 0, R.id.itemInfo);      // 2014
		choose(picker, 0, R.id.itemInfo);      // 2014款 2.0L EX 豪华版
		// After the last step the picker finishes with its result set.
		assertTrue(picker.isFinishing());
		// Robolectric does not deliver results between separately built activities, so the result
		// is passed in by hand.
		shadowOf(list).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		List<VehicleModel> rows = models.getVehicleModelList("13800000000");
		assertEquals(2, rows.size());
		// Adding the new model cleared the default flag of the model saved in @Before.
		assertEquals(0, rows.get(0).getDefaultStatus());
		VehicleModel added = rows.get(1);
		// All fields are joined into one string, so a single assert checks the whole stored row,
		// including model ID 2101 and default status 1.
		assertEquals("本田 雅阁 2.0L 2014 2101 2014款 2.0L EX 豪华版 1", added.getBrandName() + " " + added.getSeriesName() + " "
				+ added.getPlValue() + " " + added.getNkValue() + " " + added.getModelID() + " " + added.getModelName() + " " + added.getDefaultStatus());
		assertEquals(2, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void setsDefaultAndDeletes() {
		// The second model is saved without a default status, which reads back as 0 until it is
		// chosen.
		VehicleModel second = new VehicleModel();
		second.setUserName("13800000000");
		second.setModelID(1101);
		second.setModelName("2015款 30 TFSI 自动舒适型");
		models.saveVehicleModel(second);
		CarsortList list = carsortList();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		listView.getAdapter().getView(1, null, listView).findViewById(R.id.defaultBut).performClick();
		// The store is read right after the click, with no waiting, so the default swap is done
		// synchronously.
		List<VehicleModel> rows = models.getVehicleModelList("13800000000");
		assertEquals(0, rows.get(0).getDefaultStatus());
		assertEquals(1, rows.get(1).getDefaultStatus());

		// Deletes row 1, which is now the default; the remaining model is then made the default
		// again, as the status of 1 at the end shows.
		listView.getAdapter().getView(1, null, listView).findViewById(R.id.delBut).performClick();
		rows = models.getVehicleModelList("13800000000");
		assertEquals(1, rows.size());
		assertEquals("速腾", rows.get(0).getSeriesName());
		assertEquals(1, rows.get(0).getDefaultStatus());
		assertEquals(1, listView.getAdapter().getCount());
	}

	@Test
	public void editsMileageAndTime() {
		// The same lookup is repeated after the submit to see what was stored.
		VehicleModel model = models.getVehicleModel("13800000000");
		Intent intent = new Intent(context, EditCarActivity.class).putExtra("vehicleModel", model);
		EditCarActivity edit = Robolectric.buildActivity(EditCarActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.edit_leage)).setText("3.5");
		((EditText) edit.findViewById(R.id.edit_time)).setText("2015-03");
		edit.findViewById(R.id.btn_submit).performClick();
		// The form reports result code 4 on a successful submit.
		assertEquals(4, shadowOf(edit).getResultCode());
		VehicleModel stored = models.getVehicleModel("13800000000");
		assertEquals("3.5 2015-03", stored.getMileage() + " " + stored.getSltime());
	}
}
