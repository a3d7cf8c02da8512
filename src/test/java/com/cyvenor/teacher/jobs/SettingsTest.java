/*
 * Drives the app under Robolectric through the settings, account, questionnaire and collection
 * screens, checking both what the screens show and what the backend store in server.data records.
 * Each test creates a fresh user, logs in, and then walks from screen to screen. settings() opens
 * the settings screen, passwordStep2() builds on it through the SMS code step, and confirmLogout()
 * serves every logout test. Direct edits of server.data are synchronized on it, because the server
 * answering the app shares that store. Tests that change the shared version record put its id back
 * in a finally block so later tests see it unchanged.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.login.LoginActivity;
import com.cyvenor.teacher.ui.me.collect.MyCollectActivity;
import com.cyvenor.teacher.ui.me.questionnaire.OnQuestionFragment;
import com.cyvenor.teacher.ui.me.questionnaire.QuestionnaireMainActivity;
import com.cyvenor.teacher.ui.me.questionnaire.SubQuestionFragment;
import com.cyvenor.teacher.ui.me.setting.AboutCyvenorActivity;
import com.cyvenor.teacher.ui.me.setting.AccoutManageActivity;
import com.cyvenor.teacher.ui.me.setting.ModifyPasswordStep1Activity;
import com.cyvenor.teacher.ui.me.setting.ModifyPasswordStep2Activity;
import com.cyvenor.teacher.ui.me.setting.SettingActivity;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.SharedPreferUtils;
import com.cyvenor.teacher.utils.StringUtils;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.ChooseTeacherOrUser;
import com.easemob.chat.EMChatManager;
import com.example.shiyunteacher.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Jobs B9 to B16: settings, account and the "me" tab's lists. */
public class SettingsTest extends AppTest {

	/**
	 * Looks the id up under the given root rather than an activity, so it reaches popup contents,
	 * dialog decor views and list rows that findViewById on the activity would not search.
	 */
	static void clickView(View root, int id) {
		click(root.findViewById(id));
	}

	/**
	 * The user must already exist in the store, since it logs in through loginAs before the "me"
	 * tab's settings row is clicked.
	 */
	static SettingActivity settings(Store.User u) {
		clickMe(loginAs(u), R.id.setting_layout);
		return follow(SettingActivity.class);
	}

	@Test
	public void b9_shareTheApp() {
		SettingActivity setting = settings(newUser("李老师", "1"));
		UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The share service is fetched by its descriptor and may carry counts from earlier shares,
		// so the test compares against the count taken here to prove this click added exactly one.
		int before = share.getShareCount();
		click(setting, R.id.share_layout);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		clickView(popup.getContentView(), R.id.share_weixin_circle);
		assertEquals(before + 1, share.getShareCount());
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getLastPlatform());
		assertEquals("http://admin.classapp.example/DownloadAPP.aspx", share.getTargetUrl());
		assertEquals("分享到微信朋友圈：师云", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * get() gives null for a mobile with no code yet, and .code then throws, so callers wait for
	 * containsKey first.
	 */
	static String smsCode(Store.User u) {
		synchronized (server.data) {
			return server.data.smsCodes.get(u.mobile).code;
		}
	}

	/**
	 * The steps must run in this order: request the code, wait until the server holds it, then
	 * type it and go on to step 2.
	 */
	static ModifyPasswordStep2Activity passwordStep2(Store.User u) {
		click(settings(u), R.id.modify_password_layout);
		ModifyPasswordStep1Activity step1 = follow(ModifyPasswordStep1Activity.class);
		click(step1, R.id.button_get_code);
		waitFor("the code", () -> server.data.smsCodes.containsKey(u.mobile));
		type(step1, R.id.edit_code, smsCode(u));
		click(step1, R.id.button_next);
		return follow(ModifyPasswordStep2Activity.class);
	}

	/**
	 * Fills old, new and repeated passwords, then presses ensure; the refusal test reuses it to
	 * hit each check in turn.
	 */
	static void typePasswords(Activity a, String old, String pw, String again) {
		type(a, R.id.edit_password_old, old);
		type(a, R.id.edit_password_new, pw);
		type(a, R.id.edit_password_new_again, again);
		click(a, R.id.button_ensure);
	}

	@Test
	public void b10_changeThePasswordThenLogInAgain() {
		Store.User u = newUser("赵家长", "2");
		ModifyPasswordStep2Activity step2 = passwordStep2(u);
		typePasswords(step2, PASSWORD, "xyz789", "xyz789");
		// The success message must be answered before the login screen is expected.
		waitFor("the reply", () -> "密码修改成功，请重新登录".equals(message()));
		ok();
		follow(LoginActivity.class);
		assertTrue(step2.isFinishing());
		// The default passed is true, so reading false proves the app wrote is_online as false
		// rather than never setting it.
		assertFalse(new SharedPreferUtils(app()).getValue("is_online", true));
		// The server keeps the uppercase hex of md5 applied twice, so "xyz789" is stored as
		// md5(md5("xyz789")) in upper case, which the test computes with the app's own
		// StringUtils.
		assertEquals(StringUtils.md5(StringUtils.md5("xyz789")).toUpperCase(), server.data.users.get(u.userid).loginpass);
	}

	@Test
	public void b10_passwordChangeRefusals() {
		Store.User u = newUser("钱家长", "2");
		// Kept so the end can prove that none of the refused attempts changed the stored password.
		String stored = u.loginpass;
		click(settings(u), R.id.modify_password_layout);
		ModifyPasswordStep1Activity step1 = follow(ModifyPasswordStep1Activity.class);
		click(step1, R.id.button_get_code);
		waitFor("the code", () -> server.data.smsCodes.containsKey(u.mobile));
		// Picks a code that surely differs from the real one: if the real code is "000000" then
		// "111111" is typed, otherwise "000000".
		type(step1, R.id.edit_code, smsCode(u).equals("000000") ? "111111" : "000000");
		click(step1, R.id.button_next);
		waitFor("the refusal", () -> "验证码错误或已过期".equals(message()));
		// The retry with the real code succeeds, which shows that one wrong attempt leaves the
		// code valid.
		type(step1, R.id.edit_code, smsCode(u));
		click(step1, R.id.button_next);
		ModifyPasswordStep2Activity step2 = follow(ModifyPasswordStep2Activity.class);
		typePasswords(step2, PASSWORD, "xyz789", "xyz788");
		// A mismatch is refused on the phone itself, so the alert is read at once with no wait for
		// a server reply.
		assertEquals("两次密码不一致!", ok());
		typePasswords(step2, PASSWORD, "xyz-78", "xyz-78");
		// "xyz-78" has six characters but contains a hyphen, so the letters-and-digits rule
		// refuses it.
		assertEquals("密码为6位数字、字母组成!", ok());
		// Only the old password is checked by the server, hence the waitFor; the screen stays open
		// afterwards.
		typePasswords(step2, "wrong1", "xyz789", "xyz789");
		waitFor("the refusal", () -> "原密码错误".equals(message()));
		assertFalse(step2.isFinishing());
		assertEquals(stored, server.data.users.get(u.userid).loginpass);
	}

	/** The next activity a screen started (without starting it). */
	static Intent nextStarted(Activity a) {
		// Robolectric removes the intent it returns, so each loop pass below reads only the screen
		// its own click started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("a screen was started", i);
		return i;
	}

	@Test
	public void b11_aboutTermsAndUpdateCheck() {
		click(settings(newUser("孙老师", "1")), R.id.about_layout);
		AboutCyvenorActivity about = follow(AboutCyvenorActivity.class);
		// rows and titles are parallel arrays: rows[i] must open a web page titled titles[i].
		int[] rows = { R.id.wenyiwen_layout, R.id.servier_layout, R.id.yinsi_layout };
		String[] titles = { "使用协议", "服务协议", "隐私政策" };
		for (int i = 0; i < rows.length; i++) {
			click(about, rows[i]);
			Intent web = nextStarted(about);
			assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(titles[i], web.getStringExtra("title"));
		}
		Store.Version v = server.data.version;
		String id = v.id;
		try {
			// With the unchanged id the check answers "up to date" (see the next test), so raising
			// it to "2" makes the server offer an update.
			v.id = "2";
			click(about, R.id.linear_version);
			waitFor("the update offer", () -> "更新提示：【修复了一些问题】，要更新吗？".equals(message()));
			ok();
			// Accepting the offer opens the version's file url with ACTION_VIEW and closes the
			// about screen.
			Intent download = nextStarted(about);
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(v.fileurl, download.getDataString());
			assertTrue(about.isFinishing());
		} finally {
			// Restored even when an assertion fails, because the version record is shared by every
			// test.
			v.id = id;
		}
	}

	@Test
	public void b11_upToDateAndUpdateLater() {
		click(settings(newUser("周老师", "1")), R.id.about_layout);
		AboutCyvenorActivity about = follow(AboutCyvenorActivity.class);
		click(about, R.id.linear_version);
		waitFor("the answer", () -> "您当前的版本为最新版本，祝您使用愉快！".equals(message()));
		Store.Version v = server.data.version;
		String id = v.id;
		try {
			v.id = "2";
			click(about, R.id.linear_version);
			waitFor("the update offer", () -> message().startsWith("更新提示"));
			// The negative button declines the update ("later").
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
			assertEquals(View.VISIBLE, about.findViewById(R.id.update_icon).getVisibility());
			// Declining marks the app as not up to date: the update icon shows, is_lasted reads
			// false despite the default true, and no download screen is started.
			assertFalse(new SharedPreferUtils(app()).getValue("is_lasted", true));
			assertNull(shadowOf(about).getNextStartedActivity());
		} finally {
			v.id = id;
		}
	}

	/** Confirms the logout dialog and checks the user lands on the login screen, logged out here and on the server. */
	static LoginActivity confirmLogout(Activity screen, Store.User u) {
		// Expects the logout button to have been clicked already, and checks the screen's finish,
		// the local flag and the server's online flag in turn.
		assertEquals("您确定要退出?", ok());
		LoginActivity login = follow(LoginActivity.class);
		assertTrue(screen.isFinishing());
		assertFalse(new SharedPreferUtils(app()).getValue("is_online", true));
		assertFalse(server.data.users.get(u.userid).online);
		return login;
	}

	@Test
	public void b12_logOutFromSettings() {
		Store.User u = newUser("吴老师", "1");
		SettingActivity setting = settings(u);
		click(setting, R.id.button_exit);
		// Cancelling must leave the screen open and the user still online on the server.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(setting.isFinishing());
		assertTrue(server.data.users.get(u.userid).online);
		click(setting, R.id.button_exit);
		confirmLogout(setting, u);
	}

	@Test
	public void b12_logOutFromAccountAndAbout() {
		Store.User u = newUser("郑家长", "2");
		clickMe(loginAs(u), R.id.account_layout);
		AccoutManageActivity account = follow(AccoutManageActivity.class);
		click(account, R.id.button_quit);
		LoginActivity login = confirmLogout(account, u);
		// Logging out also clears the chat SDK's current user to an empty string.
		assertEquals("", EMChatManager.getInstance().getCurrentUser());

		Store.User t = newUser("冯老师", "1");
		// The login screen returned by confirmLogout is reused to log a teacher in by hand.
		type(login, R.id.edit_user, t.userid);
		type(login, R.id.edit_password, PASSWORD);
		click(login, R.id.button_login);
		clickMe(follow(MainActivity.class), R.id.setting_layout);
		click(follow(SettingActivity.class), R.id.about_layout);
		AboutCyvenorActivity about = follow(AboutCyvenorActivity.class);
		click(about, R.id.button_exit);
		assertEquals("您确定要退出?", ok());
		// This exit path is checked by waiting for the about screen to finish, with no login
		// screen followed afterwards.
		waitFor("the app to end", about::isFinishing);
		assertFalse(new SharedPreferUtils(app()).getValue("is_online", true));
		assertFalse(server.data.users.get(t.userid).online);
		assertEquals("", EMChatManager.getInstance().getCurrentUser());
	}

	/**
	 * Reads a row from the fragment tagged "me"; it throws if that fragment is absent or has no
	 * view yet.
	 */
	static View meRow(MainActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(id);
	}

	@Test
	public void b13_switchFromParentToTeacher() {
		Store.User u = newUser("陈家长", "2");
		MainActivity main = loginAs(u);
		// A parent's "me" tab hides the teacher section.
		assertEquals(View.GONE, meRow(main, R.id.me_teacher_layout).getVisibility());
		// Kept to prove that the switch replaces the "me" fragment instead of updating the old
		// one.
		Fragment oldMe = main.getSupportFragmentManager().findFragmentByTag("me");
		clickMe(main, R.id.account_layout);
		AccoutManageActivity account = follow(AccoutManageActivity.class);
		assertEquals("当前身份：家长", text(account, R.id.text_tip));
		click(account, R.id.linear_teacher);
		waitFor("the switch", account::isFinishing);
		// Runs pending work through idle() after the account screen has finished, before the main
		// screen is inspected.
		idle();
		assertEquals("1", UnitUtils.getisTeacheroruser(main));
		assertNotSame(oldMe, main.getSupportFragmentManager().findFragmentByTag("me"));
		assertEquals(View.VISIBLE, meRow(main, R.id.me_teacher_layout).getVisibility());
		assertEquals(View.GONE, meRow(main, R.id.me_user_layout).getVisibility());
		// The server records both the last chosen identity and the teacher flag as "1".
		assertEquals("1", server.data.users.get(u.userid).lasttype);
		assertEquals("1", server.data.users.get(u.userid).teacher);
	}

	@Test
	public void b14_chooseTheIdentityOfADualRoleAccount() {
		Store.User u = newUser("褚老师", "0");
		// Both role flags are set under the lock before login, so the login answer describes a
		// dual-role account and the identity chooser appears.
		synchronized (server.data) {
			u.teacher = "1";
			u.parent = "1";
		}
		MainActivity main = loginAs(u);
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(choose instanceof ChooseTeacherOrUser);
		assertTrue(choose.isShowing());
		clickView(choose.getWindow().getDecorView(), R.id.linear_teacher);
		waitFor("the choice", () -> !choose.isShowing());
		assertEquals("1", UnitUtils.getisTeacheroruser(main));
		assertEquals(View.VISIBLE, meRow(main, R.id.me_teacher_layout).getVisibility());
		// The server's record may be updated after the dialog closes, so it is waited for rather
		// than asserted at once.
		waitFor("the identity on the server", () -> "1".equals(server.data.users.get(u.userid).lasttype));
		assertEquals("1", server.data.users.get(u.userid).teacher);
	}

	/** The list of the questionnaire page of the given class, once it holds rows. */
	static ListView loadedList(QuestionnaireMainActivity q, Class<? extends Fragment> page) {
		// A one-element array lets the lambda hand its result out. The last page of the given
		// class that has a view wins, and the wait only ends once the list has rows, so a page
		// that stays empty times out.
		final ListView[] list = new ListView[1];
		waitFor(page.getSimpleName() + " to load", () -> {
			for (Fragment f : q.getSupportFragmentManager().getFragments()) {
				if (page.isInstance(f) && f.getView() != null) {
					list[0] = list(f.getView());
				}
			}
			return list[0] != null && rows(list[0]) > 0;
		});
		return list[0];
	}

	/** Clicks a data row (0 = the first under the list's header) and returns the web page it opens. */
	static Intent clickRow(Activity a, ListView list, int row) {
		// Calls AppTest's two-argument clickRow and then checks that the row opened the web view
		// screen.
		clickRow(list, row);
		Intent web = nextStarted(a);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		return web;
	}

	@Test
	public void b15_openRunningAndClosedQuestionnaires() {
		Store.User u = newUser("卫家长", "2");
		clickMe(loginAs(u), R.id.diaochawenjuan_layout);
		QuestionnaireMainActivity q = follow(QuestionnaireMainActivity.class);
		ListView running = loadedList(q, OnQuestionFragment.class);
		// Two questionnaires are running; index 1 of the server list is the second of them and
		// shows as data row 1.
		assertEquals(2, rows(running));
		Store.Questionnaire last = server.data.questionnaires.get(1);
		// The page url is the questionnaire's url with its id and the user's id appended as query
		// parameters.
		assertEquals(last.url + "?id=" + last.id + "&userid=" + u.userid, clickRow(q, running, 1).getStringExtra("url"));
		click(q, R.id.linear_adopt);
		ListView closed = loadedList(q, SubQuestionFragment.class);
		Store.Questionnaire done = server.data.questionnaires.get(2);
		// Index 2 of the server list is the closed questionnaire (state "2"), the only row of the
		// closed page.
		assertEquals("2", done.state);
		assertEquals(done.url + "?id=" + done.id + "&userid=" + u.userid, clickRow(q, closed, 0).getStringExtra("url"));
	}

	/** A class dynamic by author that collector has collected. */
	static Store.Info collected(Store.User author, String text, Store.User collector) {
		// Builds a type "1" info under the lock with a fixed jointime; every info made this way
		// shares that time.
		synchronized (server.data) {
			Store.Info i = new Store.Info();
			i.infoid = server.data.newId();
			i.userid = author.userid;
			i.type = "1";
			i.scontent = text;
			i.jointime = "2026-01-02 09:00:00";
			i.collectors.add(collector.userid);
			server.data.infos.put(i.infoid, i);
			return i;
		}
	}

	static MyCollectActivity collections(Store.User u, int rows) {
		clickMe(loginAs(u), R.id.me_collect_layout);
		MyCollectActivity collect = follow(MyCollectActivity.class);
		ListView list = list(collect);
		// Waits for exactly this many rows, so a list that never reaches the count times out.
		waitFor(rows + " collections", () -> rows(list) == rows);
		return collect;
	}

	static String rowText(ListView list, int row) {
		return text(row(list, row), R.id.text_content);
	}

	@Test
	public void b16_viewAndRemoveACollection() {
		Store.User teacher = newUser("蒋老师", "1");
		Store.User u = newUser("沈家长", "2");
		Store.Info older = collected(teacher, "春游通知", u);
		Store.Info newer = collected(teacher, "运动会照片", u);
		// Two comma-separated file ids give that row a grid of two images.
		newer.fileid = "501,502";
		MyCollectActivity collect = collections(u, 2);
		ListView list = list(collect);
		assertEquals("运动会照片", rowText(list, 0));
		assertEquals("春游通知", rowText(list, 1));
		GridView grid = (GridView) row(list, 0).findViewById(R.id.myGridView);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking grid image 1 opens the image viewer popup.
		grid.performItemClick(null, 1, 1);
		assertTrue(popup() instanceof PopupWindow_Image_Scan);
		assertTrue(popup().isShowing());
		// Row 0 is the newer info, so deleting it must leave only the older one, on screen and on
		// the server.
		clickView(row(list, 0), R.id.text_delete);
		assertEquals("您确定要删除此条收藏？", ok());
		waitFor("the reply", () -> "已取消收藏".equals(message()));
		ok();
		waitFor("the reload", () -> rows(list) == 1);
		assertEquals("春游通知", rowText(list, 0));
		assertFalse(newer.collectors.contains(u.userid));
		assertTrue(older.collectors.contains(u.userid));
	}

	@Test
	public void b16_removeACollectionAlreadyGone() {
		Store.User teacher = newUser("韩老师", "1");
		Store.User u = newUser("杨家长", "2");
		Store.Info info = collected(teacher, "家长会安排", u);
		MyCollectActivity collect = collections(u, 1);
		ListView list = list(collect);
		synchronized (server.data) {
			// Removed under the lock, so the server no longer has the collection while the list
			// still shows it.
			info.collectors.remove(u.userid);
		}
		clickView(row(list, 0), R.id.text_delete);
		ok();
		waitFor("the refusal", () -> "没有该收藏".equals(message()));
		ok();
		// After the refusal the list reloads empty and shows the no-data view.
		waitFor("the empty list", () -> collect.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
	}
}
