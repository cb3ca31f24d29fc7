/*
 * Robolectric tests of binding, refreshing, editing and unbinding cars against the stub server.
 * Results are read from the local VehicleService store, from the alert text ViolationTestHelper
 * exposes, and from toasts. fill drives the AddVehicle form end to end. After a submission that
 * goes to the server, each test polls with ViolationTestHelper.await until the store or the alert
 * changes. Every test logs in first, and resume runs after each one.
 */
package com.velvilia.tran.breakHandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.AddVehicle;
import com.velvilia.tran.breakHandle.activity.EditVehicle;
import com.velvilia.tran.breakHandle.activity.VehicleActivity;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a car (adducar, or addcar for 云 plates) saves it; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class AddVehicleTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the whole class; the tests' requests are answered by this stub.
		StubServer.start();
	}

	@After
	public void resume() {
		ViolationTestHelper.resume();
	}

	/**
	 * Opens AddVehicle for the test user, types province, vehicle type, plate, VIN and engine
	 * number straight into the fields, and submits. The activity is returned while still open, so
	 * callers wait on the store or the alert rather than on it.
	 */
	private AddVehicle fill(String priv, String hphm, String clsbdh, String fdjh) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVehicle.class).putExtra("username", ViolationTestHelper.USER);
		// setup() takes the activity through create, start and resume, so the fields exist before
		// they are filled.
		AddVehicle activity = Robolectric.buildActivity(AddVehicle.class, intent).setup().get();
		((TextView) activity.findViewById(R.id.ve_priv)).setText(priv);
		((TextView) activity.findViewById(R.id.ve_cllx)).setText("小型汽车");
		((EditText) activity.findViewById(R.id.ve_cphm)).setText(hphm);
		((EditText) activity.findViewById(R.id.ve_clsbdh)).setText(clsbdh);
		((EditText) activity.findViewById(R.id.ve_fdjh)).setText(fdjh);
		activity.findViewById(R.id.submitBut).performClick();
		return activity;
	}

	@Test
	public void bindsVerifiedAndUnverifiedCars() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		VehicleService vehicles = new VehicleService(RuntimeEnvironment.getApplication());
		fill("云", "a54321", "LSIHK8GM3XQ227819", "");
		// The wait needs both the stored car and an alert. The typed a54321 is stored upper-cased
		// behind the province as 云A54321, under type 02, the type the form's 小型汽车 gives.
		ViolationTestHelper.await(() -> vehicles.getVehicle("02", "云A54321") != null && ViolationTestHelper.alert() != null);
		Vehicle verified = vehicles.getVehicle("02", "云A54321");
		// The 云 plate comes back verified (isbd 1) and carries the brand that the stub supplies.
		assertEquals(1, verified.getIsbd());
		assertEquals("大众朗逸", verified.getClpp1());

		fill("京", "a12345", "LFR7W90L6Y9272575", "123456");
		// A 京 plate is saved unverified. Waiting on the alert's prefix keeps the earlier 云 alert,
		// which may still be showing, from passing this wait.
		ViolationTestHelper.await(() -> vehicles.getVehicle("02", "京A12345") != null && ViolationTestHelper.alert().startsWith("您已成功"));
		assertEquals(0, vehicles.getVehicle("02", "京A12345").getIsbd());
		assertEquals("您已成功添加机动车信息！返回即可查询该机动车的交通违法。", ViolationTestHelper.alert());

		// Binding the same car twice is refused, and the refusal is asserted straight after the
		// click, with no wait.
		fill("京", "a12345", "LFR7W90L6Y9272575", "123456");
		assertEquals("您已经绑定过此车辆，一个用户不能绑定相同车辆。", ViolationTestHelper.alert());
		// An empty plate and a four-character plate are caught by the form and reported as toasts,
		// not alerts.
		fill("京", "", "LFR7W90L6Y9272575", "123456");
		assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
		fill("京", "a123", "LFR7W90L6Y9272575", "123456");
		assertEquals("车牌号码输入错误", ShadowToast.getTextOfLatestToast());
	}

	/** The details refresh from refreshvehicle; unbinding asks, then deletecar removes the car. */
	@Test
	public void detailsRefreshAndUnbind() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		VehicleService vehicles = new VehicleService(RuntimeEnvironment.getApplication());
		fill("云", "a54321", "LSIHK8GM3XQ227819", "");
		ViolationTestHelper.await(() -> vehicles.getVehicle("02", "云A54321") != null && ViolationTestHelper.alert() != null);
		Vehicle vehicle = vehicles.getVehicle("02", "云A54321");
		// Clearing the status first means the later wait for 正常 can only pass once the refresh has
		// written it.
		vehicle.setClzt("");
		vehicles.updateVehicle(vehicle);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class)
				.putExtra("username", ViolationTestHelper.USER).putExtra("vehicleID", vehicle.getId() + "");
		VehicleActivity details = Robolectric.buildActivity(VehicleActivity.class, intent).setup().get();
		details.findViewById(R.id.v_reflash).performClick();
		ViolationTestHelper.await(() -> "正常".equals(vehicles.getVehicle("02", "云A54321").getClzt()));
		assertEquals("正常", ((TextView) details.findViewById(R.id.ve_clzt)).getText().toString());

		details.findViewById(R.id.ve_cancel).performClick();
		assertEquals("您确定取消绑定车辆吗？", ViolationTestHelper.alert());
		// dialogButton2 confirms the unbind question; the car leaves the store once deletecar has
		// answered.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton2).performClick();
		ViolationTestHelper.await(() -> vehicles.getVehicle("02", "云A54321") == null);
		assertNull(vehicles.getVehicle("02", "云A54321"));
	}

	/** The editor (which the details' reset button opens): a new type and engine number re-bind the car (updateucar). */
	@Test
	public void editsAndRebinds() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		VehicleService vehicles = new VehicleService(RuntimeEnvironment.getApplication());
		// The car is saved locally as type 01 with no engine number. After the edit it is looked
		// up under type 02, the type that 小型汽车 gives.
		Vehicle vehicle = new Vehicle();
		vehicle.setHpzl("01");
		vehicle.setHphm("京A12345");
		vehicle.setClsbdh("LFR7W90L6Y9272575");
		vehicles.saveVehicle(vehicle);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVehicle.class).putExtra("username", ViolationTestHelper.USER)
				.putExtra("vehicleID", vehicles.getVehicle("01", "京A12345").getId() + "");
		EditVehicle editor = Robolectric.buildActivity(EditVehicle.class, intent).setup().get();
		((TextView) editor.findViewById(R.id.ve_cllx)).setText("小型汽车");
		((EditText) editor.findViewById(R.id.ve_fdjh)).setText("123456");
		editor.findViewById(R.id.submitBut).performClick();
		ViolationTestHelper.await(() -> ViolationTestHelper.alert() != null && ViolationTestHelper.alert().startsWith("您已成功"));
		assertEquals("123456", vehicles.getVehicle("02", "京A12345").getFdjh());
	}

	@Test
	public void wrongEngineNumberIsRefused() throws Exception {
		ViolationTestHelper.login(RuntimeEnvironment.getApplication());
		// The stub refuses engine number 999999 for this VIN, so binding ends in an authentication
		// failure whose alert names the bad VIN or engine number.
		fill("京", "a12345", "LFR7W90L6Y9272575", "999999");
		ViolationTestHelper.await(() -> ViolationTestHelper.alert() != null && ViolationTestHelper.alert().startsWith("机动车认证失败"));
		assertTrue(ViolationTestHelper.alert(), ViolationTestHelper.alert().contains("车辆识别代号或发动机号有误"));
	}
}
