/*
 * Checks the start-up and account flows from the screens down to the backend store that all tests
 * share: the optional and forced update offered by the version check, the guide shown once, login
 * and its field checks, registration with an SMS code and the identity choice, and password reset.
 * Tests drive screens with the AppTest helpers, then read server.data to confirm what the server
 * recorded, taking its lock where several fields are read together.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.login.ForgetPassWordActivity;
import com.cyvenor.teacher.ui.login.GuideActivity;
import com.cyvenor.teacher.ui.login.LoginActivity;
import com.cyvenor.teacher.ui.login.RegisterActivity;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.StringUtils;
import com.cyvenor.teacher.utils.SystemUtil;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.ChooseTeacherOrUser;
import com.example.shiyunteacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Jobs A: start-up and account. */
public class AccountTest extends AppTest {

	@Test
	public void a1_aNewerVersionOffersOrForcesTheUpdate() {
		// The version fields are copied under the data lock so that the finally block can restore
		// them; a newer version left on the shared server would put an update dialog in front of
		// every later start.
		Store.Version v = server.data.version;
		String[] old;
		synchronized (server.data) {
			old = new String[] { v.id, v.type, v.scontent, v.fileurl };
		}
		try {
			int mine = SystemUtil.getVersionCode(app());
			// One above the installed version code makes the server's version newer, and type "0"
			// is the optional update, whose dialog shows the message and a later button.
			server.setVersion(mine + 1, "0", "修复若干问题", "http://admin.campus-app.example/DownloadAPP.aspx");
			launch();
			AlertDialog optional = alertAfter(null);
			assertTrue(message(optional).contains("修复若干问题"));
			Button later = optional.getButton(DialogInterface.BUTTON_NEGATIVE);
			assertEquals("稍后更新", later.getText().toString());
			// Choosing later lets the start run on to the guide and stores is_lasted as false.
			later.performClick();
			follow(GuideActivity.class);
			assertFalse(new SharedPreferUtils(app()).getValue("is_lasted", true));

			// Type "1" forces the update: the negative button is hidden, so the positive button is
			// the only way on.
			server.setVersion(mine + 1, "1");
			Activity splash = launch();
			AlertDialog forced = alertAfter(optional);
			assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			// The positive button opens the download address in a view intent and finishes the
			// splash; with nothing else queued after that intent, the splash started no other
			// screen.
			forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			Intent browser = shadowOf(app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://admin.campus-app.example/DownloadAPP.aspx", browser.getDataString());
			assertTrue(splash.isFinishing());
			assertNull(shadowOf(app()).getNextStartedActivity());
		} finally {
			server.setVersion(Integer.parseInt(old[0]), old[1], old[2], old[3]);
		}
	}

	@Test
	public void a2_theIntroShowsOnceThenLeadsToLoginOrMain() {
		launch();
		GuideActivity guide = follow(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The start button stays hidden until the last page; setCurrentItem is zero-based, so 2 is
		// the third of three pages, shown as 3/3.
		assertEquals(View.GONE, guide.findViewById(R.id.button_start).getVisibility());
		pager.setCurrentItem(2);
		waitFor("the last page", () -> guide.findViewById(R.id.button_start).getVisibility() == View.VISIBLE);
		assertEquals("3/3", text(guide, R.id.text_index));
		click(guide, R.id.button_start);
		follow(LoginActivity.class);

		// A second start still passes GuideActivity but runs on to login without a click, so the
		// intro pages show only once; after a login, the next start passes the guide straight to
		// the main screen.
		launch();
		follow(GuideActivity.class);
		LoginActivity login = follow(LoginActivity.class);
		Store.User u = newUser("林老师", "1");
		type(login, R.id.edit_user, u.userid);
		type(login, R.id.edit_password, PASSWORD);
		click(login, R.id.button_login);
		follow(MainActivity.class);

		launch();
		follow(GuideActivity.class);
		follow(MainActivity.class);
	}

	@Test
	public void a3_loginStoresTheUserAndOpensTheMainScreen() {
		Store.User u = newUser("王老师", "1");
		MainActivity main = loginAs(u);
		// Login saves the user id and the user's type "1" on the device and marks the user online
		// on the server.
		assertEquals(u.userid, UnitUtils.getUserId(main));
		assertEquals("1", UnitUtils.getisTeacheroruser(main));
		assertTrue(server.data.users.get(u.userid).online);
	}

	@Test
	public void a3_loginRefusesEmptyFieldsShortAndWrongPasswords() {
		Store.User u = newUser("赵老师", "1");
		launch();
		click(follow(GuideActivity.class), R.id.text_skip);
		LoginActivity login = follow(LoginActivity.class);
		// The checks run in order, and each one blocks the rest: empty account, empty password, a
		// length other than six ("abc12" has five), a character other than a digit or letter
		// ("abc12!"), and only then the server's wrong-password answer for "abc999".
		assertEquals("请输入师云号或手机号!", clickForDialog(login, R.id.button_login));
		type(login, R.id.edit_user, u.mobile);
		assertEquals("请输入密码!", clickForDialog(login, R.id.button_login));
		type(login, R.id.edit_password, "abc12");
		assertEquals("密码长度为6位!", clickForDialog(login, R.id.button_login));
		type(login, R.id.edit_password, "abc12!");
		assertEquals("密码为6位数字、字母组成!", clickForDialog(login, R.id.button_login));
		type(login, R.id.edit_password, "abc999");
		assertEquals("密码错误", clickForDialog(login, R.id.button_login));
		// A refused login leaves the button usable and the user offline, and draining every queued
		// start finds none for MainActivity.
		assertTrue(login.findViewById(R.id.button_login).isEnabled());
		assertFalse(server.data.users.get(u.userid).online);
		Intent next;
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			assertFalse(MainActivity.class.getName().equals(next.getComponent().getClassName()));
		}
	}

	@Test
	public void a4_registerWithAnSmsCodeThenLandOnTheMainScreen() {
		launch();
		click(follow(GuideActivity.class), R.id.text_skip);
		click(follow(LoginActivity.class), R.id.right_text);
		RegisterActivity reg = follow(RegisterActivity.class);
		click(reg, R.id.purchase_web_text);
		WebViewActivity web = follow(WebViewActivity.class);
		assertEquals("服务协议", text(web, R.id.title_text));
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/ServiceProtocols.aspx"));

		String mobile = freshMobile();
		type(reg, R.id.edit_user, mobile);
		assertEquals("验证码已发送", clickForDialog(reg, R.id.button_get_code));
		type(reg, R.id.edit_user_name, "陈小明");
		type(reg, R.id.edit_code, server.smsCode(mobile));
		type(reg, R.id.edit_password, "pass12");
		type(reg, R.id.edit_next_password, "pass12");
		assertEquals("请先同意服务协议!", clickForDialog(reg, R.id.button_login));
		reg.findViewById(R.id.purchase_child_checkbox).performClick();
		click(reg, R.id.button_login);
		MainActivity main = follow(MainActivity.class);

		Store.User u;
		synchronized (server.data) {
			u = server.data.userByMobile(mobile);
		}
		assertEquals("陈小明", u.username);
		// The server stores the password as the uppercase MD5 of the MD5 of the plain text.
		assertEquals(StringUtils.md5(StringUtils.md5("pass12")).toUpperCase(), u.loginpass);
		assertTrue(u.online);
		assertEquals(u.userid, UnitUtils.getUserId(main));

		// After registering, the main screen shows a ChooseTeacherOrUser dialog. Picking
		// linear_user sets type "2" on the device at once but on the server only later, hence the
		// wait, and it leaves parent "1" on the stored user.
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(choose instanceof ChooseTeacherOrUser && choose.isShowing());
		click(choose.findViewById(R.id.linear_user));
		waitFor("the choice", () -> !choose.isShowing());
		assertEquals("2", UnitUtils.getisTeacheroruser(main));
		waitFor("the identity on the server", () -> "2".equals(server.data.users.get(u.userid).lasttype));
		assertEquals("1", u.parent);
	}

	@Test
	public void a4_registerRefusesATakenMobileMismatchedPasswordsAndAWrongCode() {
		Store.User taken = newUser("周老师", "1");
		launch();
		click(follow(GuideActivity.class), R.id.text_skip);
		click(follow(LoginActivity.class), R.id.right_text);
		RegisterActivity reg = follow(RegisterActivity.class);
		type(reg, R.id.edit_user, taken.mobile);
		// A taken number is refused at the code request, and the code button stays enabled for
		// another try.
		assertEquals("该手机号已被注册", clickForDialog(reg, R.id.button_get_code));
		assertTrue(reg.findViewById(R.id.button_get_code).isEnabled());

		String mobile = freshMobile();
		type(reg, R.id.edit_user, mobile);
		clickForDialog(reg, R.id.button_get_code);
		reg.findViewById(R.id.purchase_child_checkbox).performClick();
		type(reg, R.id.edit_user_name, "吴小红");
		// Picks a code sure to differ from the real one: "000000", or "111111" when "000000" is
		// the code that was sent.
		type(reg, R.id.edit_code, "000000".equals(server.smsCode(mobile)) ? "111111" : "000000");
		type(reg, R.id.edit_password, "pass12");
		type(reg, R.id.edit_next_password, "pass13");
		// Mismatched passwords are refused before the wrong code is reported; after the code is
		// refused, no user exists for the number.
		assertEquals("密码两次密码不一致!", clickForDialog(reg, R.id.button_login));
		type(reg, R.id.edit_next_password, "pass12");
		assertEquals("验证码错误或已过期", clickForDialog(reg, R.id.button_login));
		assertTrue(reg.findViewById(R.id.button_login).isEnabled());
		synchronized (server.data) {
			assertNull(server.data.userByMobile(mobile));
		}
	}

	@Test
	public void a5_resetAForgottenPasswordWithAnSmsCode() {
		Store.User u = newUser("孙老师", "1");
		launch();
		click(follow(GuideActivity.class), R.id.text_skip);
		LoginActivity login = follow(LoginActivity.class);
		click(login, R.id.forget_password_text);
		ForgetPassWordActivity forget = follow(ForgetPassWordActivity.class);
		type(forget, R.id.edit_user, u.mobile);
		assertEquals("验证码已发送", clickForDialog(forget, R.id.button_get_code));
		type(forget, R.id.edit_code, server.smsCode(u.mobile));
		type(forget, R.id.edit_password, "new456");
		type(forget, R.id.edit_next_password, "new456");
		// A successful reset finishes the forget screen, and the LoginActivity beneath it is then
		// used to log in with the new password.
		assertEquals("密码重置成功，请重新登录", clickForDialog(forget, R.id.button_login));
		assertTrue(forget.isFinishing());
		assertEquals(StringUtils.md5(StringUtils.md5("new456")).toUpperCase(), server.data.users.get(u.userid).loginpass);

		type(login, R.id.edit_user, u.mobile);
		type(login, R.id.edit_password, "new456");
		click(login, R.id.button_login);
		follow(MainActivity.class);
	}
}
