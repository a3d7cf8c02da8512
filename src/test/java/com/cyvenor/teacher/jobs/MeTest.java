/*
 * Robolectric tests that drive the profile, avatar, mobile binding and change, QR card, help and
 * feedback screens against an in-process server whose records live in server.data. Each test
 * creates a user and logs in. It moves between screens by clicking, then calls follow to pick up
 * the activity that click started. It asserts both what the screens show and what the server then
 * holds. Most direct edits and checks of stored user fields are done inside synchronized blocks on
 * server.data.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.CutPictureActivity;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.login.BindMobileActivity;
import com.cyvenor.teacher.ui.me.personal.ChangeMobileOneActivity;
import com.cyvenor.teacher.ui.me.personal.ChangeMobileSecondActivity;
import com.cyvenor.teacher.ui.me.personal.MyBarCodeActivity;
import com.cyvenor.teacher.ui.me.personal.PersonalDataActivity;
import com.cyvenor.teacher.ui.me.personal.TeacherPersonalEditDataActivity;
import com.cyvenor.teacher.ui.me.personal.UserPersonalEditDataActivity;
import com.cyvenor.teacher.ui.me.setting.FeedBackActivity;
import com.cyvenor.teacher.ui.me.setting.SettingActivity;
import com.cyvenor.teacher.ui.me.setting.UseDirectionsActivity;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.UnitUtils;
import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Jobs B: me, profile and settings. */
public class MeTest extends AppTest {

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void returnTo(Activity caller, Activity callee) {
		// Robolectric does not pass results between activities by itself, so this hands the
		// callee's result code and result intent to the caller. It passes the callee's own intent
		// so the caller can match the result to its earlier start-for-result with that intent.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/**
	 * Logs in as the user, taps the user row on the me tab, and returns the personal-data screen
	 * that tap started.
	 */
	static PersonalDataActivity openProfile(Store.User u) {
		clickMe(loginAs(u), R.id.linear_user);
		return follow(PersonalDataActivity.class);
	}

	@Test
	public void b1_myProfileShowsWhatTheServerHolds() {
		Store.User u = newUser("钱老师", "1");
		// A stored sex of "1" must be shown with the label asserted for user_sex. The birthday
		// keeps its time part on the server, so the screen is only checked to start with the date.
		synchronized (server.data) {
			u.sex = "1";
			u.birthday = "1985-03-02T00:00:00";
		}
		PersonalDataActivity p = openProfile(u);
		assertEquals("钱老师", text(p, R.id.user_name));
		assertEquals(u.userid, text(p, R.id.user_cyvenor));
		assertEquals(u.mobile, text(p, R.id.user_mobile));
		assertEquals("女", text(p, R.id.user_sex));
		assertTrue(text(p, R.id.user_birthday).startsWith("1985-03-02"));
		assertEquals("老师", text(p, R.id.user_name_text));
		// The me tab reads the user again a second after it resumes, also when its screen closes first.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The screen is destroyed before the one-second wait, so the test passes only if the
		// delayed reload runs without throwing against a closed screen.
		main.pause().stop().destroy();
		idleFor(1000);
	}

	@Test
	public void b2_editMyNameSexAndBirthday() {
		Store.User u = newUser("郑老师", "1");
		PersonalDataActivity p = openProfile(u);
		click(p, R.id.right_text);
		TeacherPersonalEditDataActivity edit = follow(TeacherPersonalEditDataActivity.class);
		type(edit, R.id.edit_name, "郑明");
		edit.findViewById(R.id.radio_woman).performClick();
		click(edit, R.id.text_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May and the field must read 1990-05-06.
		picker.updateDate(1990, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's positive button posted before the field is read.
		idle();
		assertEquals("1990-05-06", text(edit, R.id.text_birthday));
		assertEquals("个人资料修改成功", clickForDialog(edit, R.id.right_text));
		assertTrue(edit.isFinishing());
		// The profile screen only refreshes in its result handler, so without this hand-off it
		// would still show the old name, sex and birthday.
		returnTo(p, edit);
		assertEquals("郑明", text(p, R.id.user_name));
		assertEquals("女", text(p, R.id.user_sex));
		assertTrue(text(p, R.id.user_birthday).startsWith("1990-05-06"));
		synchronized (server.data) {
			assertEquals("郑明", u.username);
			// Choosing radio_woman stores "1", the same code that b1 shows with the female label.
			assertEquals("1", u.sex);
			assertTrue(u.birthday.startsWith("1990-05-06"));
		}
	}

	@Test
	public void b2_parentsUseTheirOwnEditorAndANameIsRequired() {
		Store.User parent = newUser("冯家长", "2");
		UserPersonalEditDataActivity edit;
		click(openProfile(parent), R.id.right_text);
		edit = follow(UserPersonalEditDataActivity.class);
		// A single space must count as no name, so the input is expected to be trimmed before it
		// is checked, and the server name stays unchanged.
		type(edit, R.id.edit_name, " ");
		assertEquals("请输入姓名", clickForDialog(edit, R.id.right_text));
		synchronized (server.data) {
			assertEquals("冯家长", parent.username);
		}
	}

	@Test
	public void b3_changeMyAvatarFromTheGallery() throws Exception {
		Store.User u = newUser("何老师", "1");
		PersonalDataActivity p = openProfile(u);
		click(p, R.id.user_logo_linear);
		PopupWindow chooser = popup();
		assertTrue(chooser.isShowing());
		assertTrue(chooser.getContentView().findViewById(R.id.btn_photo).performClick());
		// Consumes the start the gallery button queued; its action must be a pick request.
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(app().getCacheDir(), "photo.png");
		// Writes a small 64x48 PNG with a filled square into the cache directory and returns it as
		// the picked image, which opens the crop screen.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(8, 8, 32, 32);
		ImageIO.write(img, "png", photo);
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		CutPictureActivity cut = follow(CutPictureActivity.class);
		// The first save runs inside offline and must show the network error. The next line checks
		// that no fragment tagged ProgressDialog is left behind. The second save must then
		// succeed.
		offline(() -> assertEquals("网络错误！", clickForDialog(cut, R.id.cut_save)));
		assertNull(cut.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
		assertEquals("头像修改成功", clickForDialog(cut, R.id.cut_save));
		assertTrue(cut.isFinishing());
		Store.StoredFile stored = null;
		synchronized (server.data) {
			assertEquals("1", u.logotype);
			// Looks for the stored file whose url equals the user's new logo. If none matches,
			// stored stays null and the byte check below throws.
			for (Store.StoredFile f : server.data.files.values()) {
				if (f.url.equals(u.logo)) {
					stored = f;
				}
			}
		}
		// Joins the first two stored bytes big-endian. The & 0xFF masks stop sign extension: byte
		// 0xFF is -1 in Java and would otherwise turn the whole int negative.
		assertEquals(0xFFD8, (stored.bytes[0] & 0xFF) << 8 | (stored.bytes[1] & 0xFF));
		assertEquals(u.logo, UnitUtils.getUserLogo2(p));
		assertEquals("1", UnitUtils.getUserLogoType(p));
	}

	@Test
	public void b4_bindAMobileWithAnSmsCode() {
		Store.User u = newUser("吕老师", "1");
		synchronized (server.data) {
			// With an empty mobile, the profile must show its not-bound text, and the edit button
			// must show a toast and start the bind screen instead of the editor.
			u.mobile = "";
		}
		PersonalDataActivity p = openProfile(u);
		assertEquals("尚未绑定手机号", text(p, R.id.user_mobile));
		click(p, R.id.right_text);
		assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
		// Consumes the bind screen started by the edit button, so the next follow gets the one
		// started from the mobile row.
		follow(BindMobileActivity.class);
		click(p, R.id.user_mobile_layout);
		BindMobileActivity bind = follow(BindMobileActivity.class);
		String mobile = freshMobile();
		type(bind, R.id.edit_mobile, mobile);
		assertEquals("验证码已发送", clickForDialog(bind, R.id.button_get_code));
		type(bind, R.id.edit_code, server.smsCode(mobile));
		assertEquals("手机号绑定成功!", clickForDialog(bind, R.id.button_bind));
		assertTrue(bind.isFinishing());
		synchronized (server.data) {
			assertEquals(mobile, u.mobile);
		}
		assertEquals(mobile, UnitUtils.getUserMobile(p));
	}

	@Test
	public void b4_bindingRefusesATakenNumberAndAWrongCode() {
		Store.User other = newUser("施老师", "1");
		Store.User u = newUser("张老师", "1");
		synchronized (server.data) {
			u.mobile = "";
		}
		click(openProfile(u), R.id.user_mobile_layout);
		BindMobileActivity bind = follow(BindMobileActivity.class);
		type(bind, R.id.edit_mobile, other.mobile);
		// Asking for a code for a number another user already holds must be refused before any
		// code is sent.
		assertEquals("该手机号已被注册", clickForDialog(bind, R.id.button_get_code));
		String mobile = freshMobile();
		type(bind, R.id.edit_mobile, mobile);
		clickForDialog(bind, R.id.button_get_code);
		// Always types a code that differs from the real one: 111111 if the server sent 000000,
		// otherwise 000000.
		type(bind, R.id.edit_code, server.smsCode(mobile).equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误或已过期", clickForDialog(bind, R.id.button_bind));
		// The bind button must stay enabled after a wrong code so the user can try again.
		assertTrue(bind.findViewById(R.id.button_bind).isEnabled());
		synchronized (server.data) {
			assertEquals("", u.mobile);
		}
		// The locally kept mobile must stay empty as well as the server's.
		assertEquals("", UnitUtils.getUserMobile(bind));
	}

	@Test
	public void b5_changeMyMobileAfterCodesToTheOldAndTheNewNumber() {
		Store.User u = newUser("孔老师", "2");
		String old = u.mobile;
		PersonalDataActivity p = openProfile(u);
		click(p, R.id.user_mobile_layout);
		ChangeMobileOneActivity one = follow(ChangeMobileOneActivity.class);
		assertEquals(old, text(one, R.id.user_mobile_textview));
		assertEquals("验证码已发送", clickForDialog(one, R.id.button_get_code));
		// The code sent to the old number unlocks the second step, where a new number gets its own
		// code.
		type(one, R.id.edit_code, server.smsCode(old));
		click(one, R.id.button_sure);
		ChangeMobileSecondActivity two = follow(ChangeMobileSecondActivity.class);
		String mobile = freshMobile();
		type(two, R.id.edit_mobile, mobile);
		assertEquals("验证码已发送", clickForDialog(two, R.id.button_get_code));
		type(two, R.id.edit_code, server.smsCode(mobile));
		assertEquals("手机号修改成功", clickForDialog(two, R.id.button_sure));
		assertTrue(two.isFinishing());
		// A successful change must close both steps, not only the one that was submitted.
		assertTrue(one.isFinishing());
		synchronized (server.data) {
			assertEquals(mobile, u.mobile);
		}
		assertEquals(mobile, UnitUtils.getUserMobile(p));
		// Changing the mobile must leave the saved role at "2".
		assertEquals("2", UnitUtils.getisTeacheroruser(p));
	}

	@Test
	public void b6_myQrCardCarriesMyId() throws Exception {
		Store.User u = newUser("褚老师", "1");
		PersonalDataActivity p = openProfile(u);
		click(p, R.id.linear_barCode);
		MyBarCodeActivity card = follow(MyBarCodeActivity.class);
		assertEquals("褚老师", text(card, R.id.user_name));
		// Decodes the QR image and expects the fixed prefix followed directly by the user id.
		assertEquals("http://admin.example/DownloadAPP.aspx?<**>yh" + u.userid, qrText((ImageView) card.findViewById(R.id.img_mybarcode)));
	}

	@Test
	public void b7_readAHelpTopic() {
		clickMe(loginAs(newUser("蒋老师", "1")), R.id.setting_layout);
		click(follow(SettingActivity.class), R.id.shiyong_layout);
		UseDirectionsActivity help = follow(UseDirectionsActivity.class);
		ListView list = ((PullToRefreshListView) help.findViewById(R.id.listview)).getRefreshableView();
		// With two header rows, list position 3 maps to item 3 - 2 = 1 in the wrapped adapter of
		// ten topics, so the click below opens the second topic.
		assertEquals(2, list.getHeaderViewsCount());
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		list.performItemClick(null, 3, 3);
		WebViewActivity page = follow(WebViewActivity.class);
		assertEquals("班主任如何创建班级", text(page, R.id.title_text));
		assertEquals("http://api.classapp.example/about/bzrrhcjbj/bzrrhcjbj.htm",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void b8_sendFeedback() {
		Store.User u = newUser("沈家长", "2");
		clickMe(loginAs(u), R.id.setting_layout);
		click(follow(SettingActivity.class), R.id.wenti_layout);
		FeedBackActivity feedback = follow(FeedBackActivity.class);
		// Submitting with no text must be refused before anything is sent.
		assertEquals("请输入意见", clickForDialog(feedback, R.id.button_login));
		type(feedback, R.id.content_edit, "  作业通知能否加上提醒？ ");
		assertEquals("感谢您的反馈", clickForDialog(feedback, R.id.button_login));
		assertTrue(feedback.isFinishing());
		synchronized (server.data) {
			// The newest feedback is last in the list. Its content must be stored with the leading
			// and trailing spaces removed.
			Store.Feedback f = server.data.feedbacks.get(server.data.feedbacks.size() - 1);
			assertEquals(u.userid, f.userid);
			assertEquals("作业通知能否加上提醒？", f.scontent);
		}
	}
}
