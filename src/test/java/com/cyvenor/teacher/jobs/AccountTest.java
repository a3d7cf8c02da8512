package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.utils.UnitUtils;

import org.junit.Test;

import backend.Store;

/** Jobs A: start-up and account. */
public class AccountTest extends AppTest {

	@Test
	public void a3_loginStoresTheUserAndOpensTheMainScreen() {
		Store.User u = newUser("王老师", "1");
		MainActivity main = loginAs(u);
		assertEquals(u.userid, UnitUtils.getUserId(main));
		assertEquals("1", UnitUtils.getisTeacheroruser(main));
		assertTrue(server.data.users.get(u.userid).online);
	}
}
