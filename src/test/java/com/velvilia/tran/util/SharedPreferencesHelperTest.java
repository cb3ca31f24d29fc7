/*
 * Checks that SharedPreferencesHelper, on the "tranAppConfig" file, reads a key as text, boolean
 * or int no matter which type wrote it, and never throws. Absent keys read as null, false and 0.
 */
package com.velvilia.tran.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tranAppConfig keys are written under one type and read as another (isLocation, chickid). */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {

	@Test
	public void keysReadAcrossTypesWithoutThrowing() {
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "tranAppConfig");
		assertNull(prefs.getValue("cityName"));
		assertFalse(prefs.getBoolean("notFirst"));
		assertEquals(0, prefs.getInt("chickid"));

		// The string "true" reads back as boolean true.
		prefs.putValue("isLocation", "true");
		assertTrue(prefs.getBoolean("isLocation"));
		prefs.putValue("isLocation", false);
		assertEquals("false", prefs.getValue("isLocation"));

		prefs.putValue("chickid", 15);
		assertEquals("15", prefs.getValue("chickid"));
		// Text that is not a number reads as 0 instead of throwing.
		prefs.putValue("chickid", "x");
		assertEquals(0, prefs.getInt("chickid"));
	}
}
