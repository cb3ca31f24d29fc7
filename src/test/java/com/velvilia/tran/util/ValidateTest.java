/*
 * Feeds Validate.checkDriver and checkVehicle field arrays that each break one rule. Each case
 * asserts both the false result and the text of the latest toast. One array per method then passes
 * every rule. checkDriver gets the application context, and checkVehicle gets a started Activity.
 */
package com.velvilia.tran.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The driving-licence and vehicle form checks: each field's rule and its message. */
@RunWith(RobolectricTestRunner.class)
public class ValidateTest {

	/**
	 * getTextOfLatestToast reads only the most recent toast, so the message check must follow its
	 * own call directly.
	 */
	private static void refusedDriver(String message, String... fields) {
		assertFalse(Validate.checkDriver(RuntimeEnvironment.getApplication(), fields));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void driverFields() {
		// Each refused case keeps the other fields valid, so only the named field can cause the
		// message.
		refusedDriver("身份证号码没有输入", "张三", "", "110100123456", "");
		refusedDriver("身份证号输入有误", "张三", "1101011990", "110100123456", "");
		refusedDriver("档案编号输入有误", "张三", "110101199001011234", "11010012345", "");
		refusedDriver("证芯编号输入有误", "张三", "110101199001011234", "110100123456", "123");
		// The passing case uses a 15-digit second field, a 10-digit third and a 13-digit fourth,
		// so these lengths pass too.
		assertTrue(Validate.checkDriver(RuntimeEnvironment.getApplication(), "张三", "110101900101123", "1101001234", "1234567890123"));
	}

	@Test
	public void vehicleFields() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A five-character plate is refused.
		assertFalse(Validate.checkVehicle(activity, "A1234", "LFR7W90L6Y9272575", "京", "", "", "123456"));
		assertEquals("车牌号码输入错误", ShadowToast.getTextOfLatestToast());
		// Only the identification code is wrong here.
		assertFalse(Validate.checkVehicle(activity, "A12345", "123456", "京", "", "", "123456"));
		assertEquals("车辆识别代号输入不正确", ShadowToast.getTextOfLatestToast());
		// A five-digit engine number is refused, while six digits pass in the cases above.
		assertFalse(Validate.checkVehicle(activity, "A12345", "LFR7W90L6Y9272575", "京", "", "", "12345"));
		assertEquals("请输入正确的发动机号", ShadowToast.getTextOfLatestToast());
		// 云, 琼, 鲁 and 青 plates may leave the engine number out.
		assertTrue(Validate.checkVehicle(activity, "A54321", "LSIHK8GM3XQ227819", "云", "", "", ""));
	}
}
