/*
 * Walks MaintainBusiness through its submit checks, fixing each in turn so the next alert shows:
 * car model, part deletion, store, booking time, then the full order, then service items. The test
 * ends with the car edit screen. The store and service screens are not run; their answers are
 * delivered with receiveResult under result codes 3 and 1. EditCarActivity is run, and its result,
 * code 4, is forwarded the same way.
 */
package com.velvilia.tran.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.activity.EditCarActivity;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.maintain.model.Service;
import com.velvilia.tran.maintain.viewcontrol.SliderView;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleModelService;
import com.velvilia.tran.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Booking from MaintainBusiness: its checks in order, default services and parts, a part that can't go, then the order for confirming; editing the car. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AreaTest {

	/**
	 * Reads the latest dialog right after the click, without waiting, so it suits checks that
	 * alert at once. The deletion alert below is polled instead.
	 */
	private static void submit(MaintainBusiness activity, String alert) {
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(alert, ConfirmPayTest.alert());
	}

	@Test
	public void bookWithItsChecks() throws Exception {
		User user = new User();
		user.setUsername("13700137000");
		new UserService(RuntimeEnvironment.getApplication()).saveUser(user);
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "tranAppConfig").putValue("adCode", "0531");
		// With a user and an adCode saved but no VehicleModel, the first check that fails is the
		// car model.
		submit(Robolectric.buildActivity(MaintainBusiness.class).setup().get(), "请选择您的车型。");

		VehicleModel car = new VehicleModel();
		car.setUserName("13700137000");
		car.setModelID(5);
		car.setDefaultStatus(1);
		// A default VehicleModel for the same username lets the next MaintainBusiness load two
		// parts.
		new VehicleModelService(RuntimeEnvironment.getApplication()).saveVehicleModel(car);
		MaintainBusiness activity = Robolectric.buildActivity(MaintainBusiness.class).setup().get();
		ListView parts = (ListView) activity.findViewById(R.id.listView);
		waitUntil(() -> rows(parts) == 2);
		// A part's menu (更换, 删除) waits right of the full row and slides in when the row is tapped.
		draw(activity);
		// The first data row sits after the header views. Its SliderView holds the row content as
		// the first child and the menu as the last.
		SliderView slider = (SliderView) parts.getChildAt(parts.getHeaderViewsCount()).findViewById(R.id.sliderView);
		ViewGroup menu = (ViewGroup) slider.getChildAt(slider.getChildCount() - 1);
		assertTrue(menu.getWidth() > 0);
		// Before the tap, the menu's left edge equals the slider's width, so it is laid out just
		// beyond the right edge.
		assertEquals(slider.getWidth(), menu.getLeft());
		slider.getChildAt(0).performClick();
		// After the tap the screen is drawn again and the row is looked up afresh. A scrollX equal
		// to the menu's width means the menu has slid fully into view.
		draw(activity);
		assertEquals(menu.getWidth(), ((SliderView) parts.getChildAt(parts.getHeaderViewsCount()).findViewById(R.id.sliderView)).getScrollX());
		assertEquals("396.00", ((TextView) activity.findViewById(R.id.totalPrice)).getText().toString());
		// Deleting this part is refused. The alert is polled through waitUntil instead of being
		// read once.
		parts.getAdapter().getView(1, null, parts).findViewById(R.id.delBut).performClick();
		waitUntil(() -> "此配件为小保养必备配件，不能删除此配件。".equals(ConfirmPayTest.alert()));
		submit(activity, "请选择服务门店。");

		Busines store = new Busines();
		store.setBusinesID("1");
		store.setBusinesName("济南开车邦旗舰店");
		activity.findViewById(R.id.storeBut).performClick();
		// receiveResult takes the request code from the started intent. Result code 3 with a
		// busines extra is the answer the store screen gives.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 3, new Intent().putExtra("busines", store));
		submit(activity, "请选择预约安装时间。");

		// The time control opens a popup list, and item 0 picks the first time offered. The
		// displayed text contains 日 once the choice is set.
		activity.findViewById(R.id.dateTime).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
		waitUntil(() -> ((TextView) activity.findViewById(R.id.dateTimeText)).getText().toString().contains("日"));
		activity.findViewById(R.id.btn_submit).performClick();
		// With every check met, submit starts the next screen with the whole MaintainOrder,
		// holding both parts and the chosen store.
		MaintainOrder order = (MaintainOrder) shadowOf(activity).getNextStartedActivity().getSerializableExtra("maintainOrder");
		assertEquals(2, order.getPartsList().size());
		assertEquals("济南开车邦旗舰店", order.getBusines().getBusinesName());

		activity.findViewById(R.id.serviceBut).performClick();
		Intent services = shadowOf(activity).getNextStartedActivity();
		ArrayList<Service> none = new ArrayList<Service>();
		// Each service from the outgoing intent is unchecked and returned under result code 1. The
		// order then has no chosen service, and the service check fires.
		for (Object service : (ArrayList<?>) services.getSerializableExtra("serviceList")) {
			((Service) service).setChecked(false);
			none.add((Service) service);
		}
		shadowOf(activity).receiveResult(services, 1, new Intent().putExtra("serviceList", none));
		submit(activity, "请选择您服务项目。");

		activity.findViewById(R.id.btn_edit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		EditCarActivity editCar = Robolectric.buildActivity(EditCarActivity.class, edit).setup().get();
		((EditText) editCar.findViewById(R.id.edit_leage)).setText("20000");
		((EditText) editCar.findViewById(R.id.edit_time)).setText("2015-06");
		editCar.findViewById(R.id.btn_submit).performClick();
		// Submitting the edit screen stores the mileage through VehicleModelService and returns
		// code 4. Forwarding its result intent updates carMileage on MaintainBusiness.
		assertEquals(4, shadowOf(editCar).getResultCode());
		assertEquals("20000", new VehicleModelService(RuntimeEnvironment.getApplication()).getVehicleModel("13700137000").getMileage());
		shadowOf(activity).receiveResult(edit, 4, shadowOf(editCar).getResultIntent());
		assertEquals("20000", ((TextView) activity.findViewById(R.id.carMileage)).getText().toString());
	}
}
