/*
 * Saves a User through UserService, reads it back by name, updates its mobile number and reads it
 * again without a name, then clears the table and expects no user. The apostrophe in the username
 * means the save and lookup also have to handle a quote character in the value.
 */
package com.velvilia.tran.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TranClient.db: tables built from the entities, a user row saved, found, updated and cleared. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	@Test
	public void userRowRoundTrip() {
		UserService service = new UserService(RuntimeEnvironment.getApplication());
		User user = new User();
		user.setUsername("o'neil");
		user.setMobile("13800000000");
		user.setLoadtime("2026-12-16 08:00:00");
		service.saveUser(user);

		User stored = service.getUser("o'neil");
		assertEquals("13800000000", stored.getMobile());
		stored.setMobile("13900000000");
		service.updateUser(stored);
		assertEquals("13900000000", service.getUser().getMobile());
		// A count of one shows that the update replaced the row instead of adding a second one.
		assertEquals(1, service.getUserCount());

		service.deleteTableData();
		assertNull(service.getUser());
	}
}
