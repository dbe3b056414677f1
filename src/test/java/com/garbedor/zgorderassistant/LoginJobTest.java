/*
 * Drives login through the real LoginActivity against the Backend rule's server: a blank name, a
 * wrong password and good credentials, each judged by the popup text or by the screen that
 * follows.
 */
package com.garbedor.zgorderassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;
import com.garbedor.zgorderassistant.module.order.fragment.OrderFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login job through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	@Rule
	public Backend backend = new Backend();

	@Test
	public void emptyNameIsRefused() throws Exception {
		// The popup is read without Backend.waitFor, unlike the wrong-password case, which needs
		// the backend's answer.
		Screens.login("  ", "Shop1234");
		assertEquals("请输入用户名", Screens.popup());
	}

	@Test
	public void wrongPasswordShowsItsMessage() throws Exception {
		final LoginActivity login = Screens.login("13800138001", "Wrong999");
		Backend.waitFor(() -> "您输入的密码不正确".equals(Screens.popup()));
		// On a refused password the login screen stays open.
		assertTrue(!login.isFinishing());
	}

	@Test
	public void goodCredentialsOpenHomeOnTheOrderTab() throws Exception {
		HomeActivity home = Screens.home("dongcheng@example.com", "Shop1234");
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.FragmentLocation) instanceof OrderFragment);
	}
}
