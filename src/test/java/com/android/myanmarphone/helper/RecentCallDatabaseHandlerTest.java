/*
 * Stores two calls and reads the second back by the id addContact returned, checking its name and
 * number.
 */
package com.android.myanmarphone.helper;

import static org.junit.Assert.assertEquals;

import com.android.myanmarphone.bean.RecentCallBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recent-call store's lookup of one call by its id. */
@RunWith(RobolectricTestRunner.class)
public class RecentCallDatabaseHandlerTest {
	@Test
	public void aStoredCallIsReadBackByItsIdWithNameAndNumber() {
		RecentCallDatabaseHandler db = new RecentCallDatabaseHandler(RuntimeEnvironment.getApplication());
		// Both beans carry 1 as their first value, so the test looks the call up by the id
		// addContact returned rather than by that 1.
		db.addContact(new RecentCallBean(1, "Bob", "0933", "8:15", "15-12-2026"));
		long id = db.addContact(new RecentCallBean(1, "Alice", "09111", "21:05", "16-12-2026"));
		RecentCallBean call = db.getContact((int) id);
		assertEquals("Alice", call.get_name());
		assertEquals("09111", call.getPhoneNumber());
	}
}
