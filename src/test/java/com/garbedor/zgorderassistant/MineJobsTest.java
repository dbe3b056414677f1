/*
 * Exercises the mine-tab jobs end to end: name, avatar and version, the push switch, feedback, the
 * SMS code and password change, version updates, logout and the back-key quit dialog. Each test
 * logs in through Screens and clicks real views. It reads results from popups, views, the
 * CenterAlertViewUtil dialog and the app's SharedPreferences, using Backend.waitFor wherever the
 * answer comes from the server. Constants fields set here, such as homeFragment, are restored by
 * the Backend rule before the next test.
 */
package com.garbedor.zgorderassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.mine.FindpwdActivity;
import com.garbedor.zgorderassistant.module.mine.ProposalActivity;
import com.garbedor.zgorderassistant.module.mine.ResetActivity;
import com.garbedor.zgorderassistant.module.mine.SafeActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The jobs of the mine tab through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
	@Rule
	public Backend backend = new Backend();

	private static HomeActivity mineTab(String name, String password) throws Exception {
		return Screens.mineTab(Screens.home(name, password));
	}

	/**
	 * This is the app's own preferences file, where login status, token, nickname and the push
	 * flag are read back.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Constants.spXmlName, Context.MODE_PRIVATE);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a back key-down to the screen. A true result means the screen consumed the key, which
	 * these tests pair with the quit dialog appearing.
	 */
	private static boolean back(Activity screen) {
		return screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Safety management → the SMS code screen, which sends the code. */
	private static FindpwdActivity codeScreen(HomeActivity home) throws Exception {
		home.findViewById(R.id.rlSafetyManagement).performClick();
		SafeActivity safe = Screens.next(home, SafeActivity.class);
		safe.findViewById(R.id.rl_alert).performClick();
		FindpwdActivity find = Screens.next(safe, FindpwdActivity.class);
		find.findViewById(R.id.Timer_Button).performClick();
		// The code screen is returned only after the backend has confirmed sending, so callers can
		// then read the code from the server with lastCode.
		Backend.waitFor(() -> "短信已发送".equals(Screens.popup()));
		return find;
	}

	@Test
	public void mineTabShowsTheUserHisAvatarAndTheVersion() throws Exception {
		HomeActivity home = mineTab("13800138001", "Shop1234");
		assertEquals("东城汽修厂", text(home, R.id.tvName));
		assertEquals("当前版本v1.0", text(home, R.id.tvVersion));
		ImageView avatar = (ImageView) home.findViewById(R.id.ivHeadPortraits);
		// The avatar loads asynchronously, so the test waits for a drawable before it goes
		// offline.
		Backend.waitFor(() -> avatar.getDrawable() != null);

		// offline, the tab shows the avatar it saved
		Screens.network(home, false);
		// homeFragment selects the tab that a newly built HomeActivity opens on. Setting it to 1
		// puts the avatar view on screen, and the Backend rule restores the field for the next
		// test.
		Constants.homeFragment = 1;
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNotNull(((ImageView) again.findViewById(R.id.ivHeadPortraits)).getDrawable());

		// after logout, the next user on this phone, offline, gets the default picture
		Screens.network(again, true);
		again.findViewById(R.id.tvQuitLogin).performClick();
		// Confirming in the logout dialog opens the login screen, where the second user logs in.
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvYes).performClick();
		final LoginActivity login = Screens.login(Screens.next(again, LoginActivity.class), "xihu@example.com", "Xihu5678");
		Backend.waitFor(() -> login.isFinishing());
		Screens.network(login, false);
		Constants.homeFragment = 1;
		HomeActivity xihu = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNull(((ImageView) xihu.findViewById(R.id.ivHeadPortraits)).getDrawable());
	}

	@Test
	public void pushPreferenceIsQueriedAtHomeAndSetFromTheSwitch() throws Exception {
		HomeActivity home = mineTab("13800138001", "Shop1234");
		CompoundButton push = (CompoundButton) home.findViewById(R.id.ssPush);
		assertFalse(push.isChecked());
		// turning push on binds it: the push SDK hands the app its appId and channelId
		push.performClick();
		assertEquals("开启推送消息", Screens.popup());
		home.findViewById(R.id.tvQuitLogin).performClick();
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvYes).performClick();

		// the other user does not want push: home asks the backend and stops it
		final LoginActivity login = Screens.next(home, LoginActivity.class);
		Screens.login(login, "xihu@example.com", "Xihu5678");
		Backend.waitFor(() -> login.isFinishing());
		final HomeActivity xihu = Screens.next(login, HomeActivity.class);
		// With the default true, a missing key keeps the wait going, so only a stored false ends
		// it.
		Backend.waitFor(() -> !prefs(xihu).getBoolean(Constants.spCanPush, true));
		push = (CompoundButton) Screens.mineTab(xihu).findViewById(R.id.ssPush);
		assertFalse(push.isChecked());
		// the tab asks too: its answer must not land after the switch's
		Backend.waitFor(() -> !ShadowLog.getLogsForTag("pushMessage").isEmpty());
		push.performClick();
		// Here the default false does the same for a stored true, so the wait ends once the
		// click's answer has been saved.
		Backend.waitFor(() -> prefs(xihu).getBoolean(Constants.spCanPush, false));

		// the tab shown again after the stored flag changed: the switch follows, nothing is sent
		prefs(xihu).edit().putBoolean(Constants.spCanPush, false).commit();
		xihu.findViewById(R.id.rlOrder).performClick();
		Screens.mineTab(xihu);
		assertFalse(push.isChecked());
		assertFalse("取消推送消息".equals(Screens.popup()));
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsAText() throws Exception {
		HomeActivity home = mineTab("13800138001", "Shop1234");
		home.findViewById(R.id.rlProposal).performClick();
		final ProposalActivity proposal = Screens.next(home, ProposalActivity.class);
		// There are three submissions in order: an empty text, then a text with a symbol the
		// screen refuses itself, then a plain text. Only the last one waits for the backend.
		proposal.findViewById(R.id.tvSubmit).performClick();
		assertEquals("内容不能为空", Screens.popup());
		Screens.type(proposal, R.id.etProposal, "订单→列表");
		proposal.findViewById(R.id.tvSubmit).performClick();
		assertEquals("不能含有特殊字符", Screens.popup());
		Screens.type(proposal, R.id.etProposal, "订单列表加载有点慢");
		proposal.findViewById(R.id.tvSubmit).performClick();
		Backend.waitFor(() -> "提交成功".equals(Screens.popup()));
		Backend.waitFor(() -> proposal.isFinishing());
	}

	@Test
	public void passwordIsChangedWhileLoggedIn() throws Exception {
		HomeActivity home = mineTab("13900139002", "Xihu5678");
		FindpwdActivity find = codeScreen(home);
		// The code is taken from the server's record of the last code sent to that phone, not from
		// the app.
		Screens.type(find, R.id.verify_number, backend.server.lastCode("13900139002"));
		find.findViewById(R.id.tv_next).performClick();
		Backend.waitFor(() -> find.isFinishing());
		final ResetActivity reset = Screens.next(find, ResetActivity.class);
		// There are three attempts: passwords that differ, then matching ones the format check
		// refuses, then matching ones that pass. The first two are refused without waiting.
		Screens.type(reset, R.id.et_one, "Newpass12");
		Screens.type(reset, R.id.et_two, "Newpass21");
		reset.findViewById(R.id.bt_refer).performClick();
		assertEquals("输入的密码不一致,请重新输入", Screens.popup());
		Screens.type(reset, R.id.et_one, "newpassword");
		Screens.type(reset, R.id.et_two, "newpassword");
		reset.findViewById(R.id.bt_refer).performClick();
		assertEquals("密码格式不正确", Screens.popup());
		Screens.type(reset, R.id.et_one, "Newpass12");
		Screens.type(reset, R.id.et_two, "Newpass12");
		reset.findViewById(R.id.bt_refer).performClick();
		Backend.waitFor(() -> "密码修改成功".equals(Screens.popup()));
		Backend.waitFor(() -> reset.isFinishing());

		// Success finishes ResetActivity and opens login, and logging in with the new password
		// shows the backend stored it.
		final LoginActivity login = Screens.next(reset, LoginActivity.class);
		Screens.login(login, "13900139002", "Newpass12");
		Backend.waitFor(() -> login.isFinishing());
	}

	@Test
	public void smsCodeIsSentAndChecked() throws Exception {
		HomeActivity home = mineTab("13900139002", "Xihu5678");
		final FindpwdActivity find = codeScreen(home);
		// The phone number is shown with its middle digits masked.
		assertEquals("139****9002", text(find, R.id.tv_phone));
		Screens.type(find, R.id.verify_number, "12345");
		find.findViewById(R.id.tv_next).performClick();
		// Five digits fail the app's six-digit check before any request is sent, so the popup is
		// read at once.
		assertEquals("请输入6位有效数字", Screens.popup());
		String code = backend.server.lastCode("13900139002");
		// This sends six digits that are never the real code: if the code is 000000 the test types
		// 111111, otherwise 000000.
		Screens.type(find, R.id.verify_number, code.equals("000000") ? "111111" : "000000");
		find.findViewById(R.id.tv_next).performClick();
		Backend.waitFor(() -> "验证码无效".equals(Screens.popup()));
		Screens.type(find, R.id.verify_number, code);
		find.findViewById(R.id.tv_next).performClick();
		Backend.waitFor(() -> find.isFinishing());
		Screens.next(find, ResetActivity.class);
	}

	@Test
	public void newVersionIsOfferedAtLoginAndFromTheMineTabAndDownloaded() throws Exception {
		// Screens.home declines the offer the login screen makes
		HomeActivity home = mineTab("13800138001", "Shop1234");
		home.findViewById(R.id.rlVersion).performClick();
		// Accepting in the update dialog starts a download, and its progress dialog is the latest
		// dialog.
		Screens.answerUpdate(R.id.tvUpdateYes);
		final ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The getMax() > 0 check keeps the wait from passing before the size is known, when
		// progress and max can both be 0.
		Backend.waitFor(() -> download.getMax() > 0 && download.getProgress() == download.getMax());
		// the stand-in APK lacks the app's signature: the app deletes it
		Backend.waitFor(() -> "升级失败".equals(Screens.popup()));
	}

	@Test
	public void aDeclinedOfferIsResetWhenTheAppIsTwoVersionsBehind() throws Exception {
		SharedPreferences update = RuntimeEnvironment.getApplication().getSharedPreferences("isNeedDownLoad_Folder", 0);
		// The flag is preset to 0 and the installed versionCode lowered to 0, and then a freshly
		// built LoginActivity runs its version check.
		update.edit().putInt("isNeedDownLoad", 0).commit();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		Robolectric.buildActivity(LoginActivity.class).setup();
		Backend.waitFor(() -> CenterAlertViewUtil.getAlertDialog() != null && CenterAlertViewUtil.getAlertDialog().isShowing());
		// Showing the offer rewrote the flag from 0 to 1.
		assertEquals(1, update.getInt("isNeedDownLoad", 0));
	}

	@Test
	public void logoutClearsTheUserAndOpensLogin() throws Exception {
		HomeActivity home = mineTab("13800138001", "Shop1234");
		home.findViewById(R.id.tvQuitLogin).performClick();
		assertEquals("确定退出登录？", ((TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPhoneCenter)).getText());
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvYes).performClick();
		assertTrue(home.isFinishing());
		// Each default is the opposite of the expected value, so an absent login flag would fail
		// here: logout must store false. For the token and nickname, a removed key and a stored
		// null both pass.
		assertFalse(prefs(home).getBoolean(Constants.spLoginStatus, true));
		assertEquals(null, prefs(home).getString(Constants.spTokenId, null));
		assertEquals(null, prefs(home).getString(Constants.spNickName, null));
		// The separate TokenId_Folder file is emptied entirely.
		assertTrue(home.getSharedPreferences("TokenId_Folder", Context.MODE_PRIVATE).getAll().isEmpty());
		Screens.next(home, LoginActivity.class);
	}

	@Test
	public void backAsksBeforeQuittingHomeAndLogin() throws Exception {
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		// A true result means the key was consumed and the quit dialog shown, rather than the
		// screen simply finishing.
		assertTrue(back(home));
		assertEquals("是否确定退出？", ((TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPhoneCenter)).getText());
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvNo).performClick();
		assertFalse(home.isFinishing());

		// A second login screen is built while home is still open, so quitting from it can be
		// checked against both screens.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(back(login));
		assertEquals("是否确定退出？", ((TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPhoneCenter)).getText());
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvYes).performClick();
		assertTrue(login.isFinishing());
		// quitting closes the screens still open below too
		assertTrue(home.isFinishing());
	}
}
