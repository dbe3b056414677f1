/*
 * Drives the forgot-password and phone-binding flows through the real activities in Robolectric,
 * against a backend that the Backend rule runs for each test. Every step follows the same order:
 * click a view, wait until the screen starts its successor or shows a popup, then build that
 * successor from the recorded intent with Screens.next. So each step relies on the previous screen
 * having started exactly the expected activity. The SMS codes are read from the server's record of
 * the last code sent to a number, not from the screen.
 */
package com.garbedor.zgorderassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garbedor.zgorderassistant.module.login.BindingPhoneNumberActivity;
import com.garbedor.zgorderassistant.module.login.FindPassWordActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.login.NewPassWordActivity;
import com.garbedor.zgorderassistant.module.login.VerifyActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forgot-password and phone-binding jobs through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
	/**
	 * A fresh backend for each test. Its server hands out the last code issued for a mobile, which
	 * both tests read.
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void forgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen offers a new version on start, and that offer is declined before
		// anything else on the screen is touched.
		Screens.answerUpdate(R.id.tvUpdateNo);
		login.findViewById(R.id.tv_forget).performClick();
		final FindPassWordActivity find = Screens.next(login, FindPassWordActivity.class);
		// Ten digits are refused at once with the wrong-number popup. The popup is read right
		// after the click with no wait, so this check runs before any request is made.
		Screens.type(find, R.id.et_phone, "1380013800");
		find.findViewById(R.id.tv_next).performClick();
		assertEquals("请输入正确的电话号码", Screens.popup());
		Screens.type(find, R.id.et_phone, "13800138001");
		find.findViewById(R.id.tv_next).performClick();
		Backend.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);

		final VerifyActivity verify = Screens.next(find, VerifyActivity.class);
		verify.findViewById(R.id.Timer_Button).performClick();
		Backend.waitFor(() -> backend.server.lastCode("13800138001") != null);
		String code = backend.server.lastCode("13800138001");
		// The wrong code is chosen to differ from the real one, whatever the server sent, so the
		// invalid-code popup below can only come from a mismatch.
		Screens.type(verify, R.id.verify_number, code.equals("000000") ? "111111" : "000000");
		verify.findViewById(R.id.tv_next).performClick();
		Backend.waitFor(() -> "验证码无效".equals(Screens.popup()));
		// The same field is overwritten with the real code, and the same button is pressed again.
		Screens.type(verify, R.id.verify_number, code);
		verify.findViewById(R.id.tv_next).performClick();
		Backend.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);

		final NewPassWordActivity newPassword = Screens.next(verify, NewPassWordActivity.class);
		Screens.type(newPassword, R.id.et_one, "Newpass99");
		Screens.type(newPassword, R.id.et_two, "Newpass99");
		newPassword.findViewById(R.id.bt_refer).performClick();
		Backend.waitFor(() -> "密码修改成功".equals(Screens.popup()));
		// After the success popup, the new-password screen goes back to the login screen, where
		// the new password is tried.
		Backend.waitFor(() -> shadowOf(newPassword).peekNextStartedActivity() != null);
		final LoginActivity again = Screens.login(Screens.next(newPassword, LoginActivity.class), "13800138001",
				"Newpass99");
		// A successful login finishes the login screen. Waiting for that ensures the home intent
		// exists before next reads it.
		Backend.waitFor(() -> again.isFinishing());
		Screens.next(again, HomeActivity.class);
	}

	@Test
	public void accountWithoutPhoneBindsOneAndGoesHome() throws Exception {
		// This email account has no bound phone. The login therefore ends on the binding screen
		// with a popup, not on home.
		final LoginActivity login = Screens.login("nanshan@example.com", "Nanshan90");
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("您的账号未绑定手机号码", Screens.popup());
		final BindingPhoneNumberActivity binding = Screens.next(login, BindingPhoneNumberActivity.class);
		Screens.type(binding, R.id.etMobile, "13612345678");
		binding.findViewById(R.id.tvFetchCode).performClick();
		Backend.waitFor(() -> "短信已发送".equals(Screens.popup()));
		// The code is read only after the sent popup appears, so the server has already recorded
		// it for this number.
		Screens.type(binding, R.id.etFetchCode, backend.server.lastCode("13612345678"));
		binding.findViewById(R.id.tvConfirm).performClick();
		Backend.waitFor(() -> binding.isFinishing());
		Screens.next(binding, HomeActivity.class);
		// home closes the login screen left below
		assertTrue(login.isFinishing());
	}
}
