package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.login.BindMobileActivity;
import com.cyvenor.teacher.ui.me.personal.PersonalDataActivity;
import com.cyvenor.teacher.ui.me.personal.TeacherPersonalEditDataActivity;
import com.cyvenor.teacher.ui.me.personal.UserPersonalEditDataActivity;
import com.example.shiyunteacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Store;

/** Jobs B: me, profile and settings. */
public class MeTest extends AppTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view of the Me tab. */
	static void clickMe(MainActivity main, int id) {
		click(main, R.id.btn_me);
		idle();
		View v = main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(id);
		assertTrue(v.performClick());
	}

	/** Clicks a button and returns the message of the dialog it brings up, then answers it. */
	static String clickForDialog(Activity a, int id) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, id);
		waitFor("a dialog", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != before && d.isShowing();
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String m = String.valueOf(shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return m;
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void returnTo(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	static PersonalDataActivity openProfile(Store.User u) {
		clickMe(loginAs(u), R.id.linear_user);
		return follow(PersonalDataActivity.class);
	}

	@Test
	public void b1_myProfileShowsWhatTheServerHolds() {
		Store.User u = newUser("钱老师", "1");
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
	}

	@Test
	public void b2_editMyNameSexAndBirthday() {
		Store.User u = newUser("郑老师", "1");
		PersonalDataActivity p = openProfile(u);
		click(p, R.id.right_text);
		TeacherPersonalEditDataActivity edit = follow(TeacherPersonalEditDataActivity.class);
		type(edit, R.id.edit_name, "郑明");
		edit.findViewById(R.id.radio_woman).performClick();
		assertEquals("个人资料修改成功", clickForDialog(edit, R.id.right_text));
		assertTrue(edit.isFinishing());
		returnTo(p, edit);
		assertEquals("郑明", text(p, R.id.user_name));
		assertEquals("女", text(p, R.id.user_sex));
		synchronized (server.data) {
			assertEquals("郑明", u.username);
			assertEquals("1", u.sex);
		}
	}

	@Test
	public void b2_parentsUseTheirOwnEditorAndANameIsRequired() {
		Store.User parent = newUser("冯家长", "2");
		UserPersonalEditDataActivity edit;
		click(openProfile(parent), R.id.right_text);
		edit = follow(UserPersonalEditDataActivity.class);
		type(edit, R.id.edit_name, " ");
		assertEquals("请输入姓名", clickForDialog(edit, R.id.right_text));
		synchronized (server.data) {
			assertEquals("冯家长", parent.username);
		}
	}
}
