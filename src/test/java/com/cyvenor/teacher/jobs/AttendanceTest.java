/*
 * Drives the attendance and leave screens end to end, once as a teacher and once as a parent,
 * against the test server's store. Each test seeds users, classes, pupils, roll calls or leaves
 * into server.data while holding its lock. It then logs in and opens the screen from the school
 * tab's qingjia_image. Finally it checks both what the screens show and what they wrote back. The
 * static helpers split into two kinds: some read or write server.data under that same monitor, and
 * the others reach into the pager pages and dialogs a screen has already created.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.model.AttendanceMonth;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.ui.school.AddLeaveActivity;
import com.cyvenor.teacher.ui.school.MyLeaveActivity;
import com.cyvenor.teacher.ui.school.leave.TeacherCheckMainActivity;
import com.cyvenor.teacher.ui.school.leave.UserCheckMainActivity;
import com.example.shiyunteacher.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Jobs E: attendance and leave. */
public class AttendanceTest extends AppTest {

	/** The pager page (0, 1, 2) of a tabbed screen. */
	static View page(FragmentActivity a, int index) {
		// The tag has the form FragmentPagerAdapter gives the pages it adds. A page the pager has
		// not created yet is not found, and getView on the null result throws, so callers switch
		// to the tab first (as e1 does with linear_answer before page 1).
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
		return f.getView();
	}

	/** Taps the name of the row at position in the page's pupil list. */
	static void tapPupil(View page, int position) {
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Builds a fresh row from the adapter instead of taking a laid-out child, so the tap works
		// whether or not the list has drawn that row yet. The position must be below the adapter's
		// count.
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.name_layout).performClick();
	}

	/** The pupil's roll calls of the type on the server, as present/all. */
	static String rollcall(Store.Student s, String type) {
		// Scanning under the same monitor the seeding helpers take means the count never sees one
		// of their records half-filled.
		synchronized (server.data) {
			int n = 0, present = 0;
			for (Store.Rollcall r : server.data.rollcalls) {
				if (r.studentid.equals(s.studentid) && r.type.equals(type)) {
					n++;
					present += r.present ? 1 : 0;
				}
			}
			// Two records of the type with one present give "1/2". A pupil with none gives "0/0".
			return present + "/" + n;
		}
	}

	/**
	 * Seeds one roll call on a yyyy-MM-dd day, credited to the class's headid and joined at 08:00
	 * that day. e3 uses it to place records in different months.
	 */
	static void rollcallOn(Store.SchoolClass c, Store.Student s, String type, String day, boolean present) {
		synchronized (server.data) {
			Store.Rollcall r = new Store.Rollcall();
			r.id = server.data.newId();
			r.classid = c.classid;
			r.teacherid = c.headid;
			r.studentid = s.studentid;
			r.type = type;
			r.day = day;
			r.jointime = day + " 08:00:00";
			r.present = present;
			server.data.rollcalls.add(r);
		}
	}

	/**
	 * Seeds a 病假 leave covering TODAY only, filed at 07:00. Inserting at index 0 puts the latest
	 * seeded leave first in server.data.leaves.
	 */
	static Store.Leave leave(Store.User p, Store.Student s, Store.SchoolClass c, String reason) {
		synchronized (server.data) {
			Store.Leave l = new Store.Leave();
			l.leaveid = server.data.newId();
			l.parentid = p.userid;
			l.studentid = s.studentid;
			l.classid = c.classid;
			l.typename = "病假";
			l.starttime = TODAY;
			l.endtime = TODAY;
			l.scontent = reason;
			l.jointime = TODAY + " 07:00:00";
			server.data.leaves.add(0, l);
			return l;
		}
	}

	/**
	 * Copies the pupil's leaves in store order into a new list, so callers can read it after the
	 * lock is released. The list is empty when there are none.
	 */
	static List<Store.Leave> leavesOf(Store.Student s) {
		synchronized (server.data) {
			List<Store.Leave> out = new ArrayList<Store.Leave>();
			for (Store.Leave l : server.data.leaves) {
				if (l.studentid.equals(s.studentid)) {
					out.add(l);
				}
			}
			return out;
		}
	}

	/** Sets the date picker a tap opened to the day and confirms. */
	static void pickDay(View tapped, int year, int month, int day) {
		// performClick returns false when the view has no click listener, so a field that opens no
		// picker fails here and not at the cast below.
		assertTrue(tapped.performClick());
		// Relies on the tap having just shown the picker. Any other latest dialog fails the cast.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based and this helper takes them one-based: pickDay(v,
		// 2026, 3, 10) sets 10 March 2026.
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * The class has two pupils. Tapping row 1 marks 钱二 absent before the arrival roll call, so the
	 * store gets one present and one absent type "1" record. Dismissal is submitted untouched and
	 * records 钱二 present as type "2".
	 */
	@Test
	public void e1_teacherTakesTheRollOnArrivalAndAtDismissal() {
		Store.User t = newUser("赵老师", "1");
		Store.User p = newUser("钱家长", "2");
		Store.SchoolClass c = newClass(t, "二年级一班");
		Store.Student s1 = newPupil(c, "钱一", p);
		Store.Student s2 = newPupil(c, "钱二", p);
		newClass(t, "二年级二班");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.qingjia_image);
		TeacherCheckMainActivity check = follow(TeacherCheckMainActivity.class);
		View arrival = page(check, 0);
		// The count starts as "2/2" with every pupil marked present, and each tap takes one off:
		// "1/2".
		waitFor("the pupils", () -> "2/2".equals(text(arrival, R.id.count)));
		tapPupil(arrival, 1);
		assertEquals("1/2", text(arrival, R.id.count));
		click(check, R.id.button_login);
		assertEquals("点到成功", alertText());
		assertEquals("1/1", rollcall(s1, "1"));
		assertEquals("0/1", rollcall(s2, "1"));

		click(check, R.id.linear_answer);
		View dismissal = page(check, 1);
		waitFor("the pupils at dismissal", () -> "2/2".equals(text(dismissal, R.id.count)));
		assertTrue(dismissal.findViewById(R.id.button_login).performClick());
		assertEquals("放学点名成功", alertText());
		assertEquals("1/1", rollcall(s2, "2"));

		// A class without pupils lists none, on both pages.
		for (View page : new View[] { arrival, dismissal }) {
			((Spinner) page.findViewById(R.id.spinner_class)).setSelection(1);
			// Spinner position 1 is the second class, 二年级二班, which has no pupils. Its count reads
			// a bare "0", not a present/all pair.
			waitFor("the empty class", () -> "0".equals(text(page, R.id.count)));
			assertEquals(0, ((ListView) page.findViewById(R.id.listview)).getAdapter().getCount());
		}
	}

	/**
	 * The seeded leave is dated TODAY, so it shows on the review page's default day together with
	 * its type. Tapping it opens a popup with the reason and the parent's mobile.
	 */
	@Test
	public void e2_teacherReviewsTheDaysLeaveRequests() {
		Store.User t = newUser("孙老师", "1");
		Store.User p = newUser("李家长", "2");
		Store.SchoolClass c = newClass(t, "二年级二班");
		Store.Student s = newPupil(c, "李小", p);
		leave(p, s, c, "发烧在家休息");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.qingjia_image);
		TeacherCheckMainActivity check = follow(TeacherCheckMainActivity.class);
		click(check, R.id.linear_adopt);
		View page = page(check, 2);
		ListView lv = list(page);
		waitRows(lv, 1);
		assertEquals("李小", text(row(lv, 0), R.id.text_name));
		assertEquals("病假", text(row(lv, 0), R.id.text_leave_type));
		clickRow(lv, 0);
		assertEquals("发烧在家休息", text(popup().getContentView(), R.id.text_leaveReason));
		assertEquals(p.mobile, text(popup().getContentView(), R.id.text_parentTel));

		// The seeded leave covers TODAY only, so choosing another day replaces the list with the
		// 当天没有请假 panel.
		pickDay(page.findViewById(R.id.data_time_text), 2025, 3, 2);
		waitFor("no leave that day", () -> page.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		assertEquals("当天没有请假", text(page, R.id.text_nodata));
	}

	/**
	 * Seeds three roll calls: an arrival today (present), an arrival on the 10th of this month a
	 * year ago (absent), and a dismissal today. The month spinner must be moved to reach the older
	 * record.
	 */
	@Test
	public void e3_parentViewsArrivalAndDismissalRecordsByMonth() {
		Store.User t = newUser("周老师", "1");
		Store.User p = newUser("吴家长", "2");
		Store.SchoolClass c = newClass(t, "三年级一班");
		Store.Student s = newPupil(c, "吴小", p);
		rollcallOn(c, s, "1", TODAY, true);
		// withDayOfMonth(10) is valid in every month, and LocalDate.toString gives the yyyy-MM-dd
		// form the row shows.
		String lastYear = java.time.LocalDate.now().minusYears(1).withDayOfMonth(10).toString();
		rollcallOn(c, s, "1", lastYear, false);
		rollcallOn(c, s, "2", TODAY, true);
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.qingjia_image);
		UserCheckMainActivity check = follow(UserCheckMainActivity.class);
		View arrival = page(check, 0);
		ListView lv = list(arrival);
		waitFor("this month's arrivals", () -> rows(lv) == 1 && TODAY.equals(text(row(lv, 0), R.id.text_time)));
		Spinner months = (Spinner) arrival.findViewById(R.id.spinner_time);
		int m = 0;
		// Walks the month spinner until an entry's getMonth() is a prefix of last year's date. The
		// loop has no bound, so that month must be among the entries.
		while (!lastYear.startsWith(((AttendanceMonth) months.getAdapter().getItem(m)).getMonth())) {
			m++;
		}
		months.setSelection(m);
		// Only the absent arrival falls in that month, so the list holds exactly one row.
		waitFor("last year's arrivals", () -> lastYear.equals(text(row(lv, 0), R.id.text_time)));
		assertEquals(1, rows(lv));

		click(check, R.id.linear_answer);
		ListView gone = list(page(check, 1));
		waitFor("this month's dismissals", () -> rows(gone) == 1 && TODAY.equals(text(row(gone, 0), R.id.text_time)));
	}

	/**
	 * A pupil created with a null class leaves the parent with no class. The screen answers with
	 * the erro_user_noclass alert, and confirming it leads to UserAddClassActivity.
	 */
	@Test
	public void e3_aParentWhoseChildHasNoClassIsSentToJoinOne() {
		Store.User p = newUser("郑家长", "2");
		newPupil(null, "郑小", p);
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.qingjia_image);
		follow(UserCheckMainActivity.class);
		assertEquals(app().getString(R.string.erro_user_noclass), alertText());
		ok();
		follow(UserAddClassActivity.class);
	}

	/**
	 * Submit is refused in this order: dates missing, start after end, reason missing. The store
	 * stays empty until all three checks pass.
	 */
	@Test
	public void e4_parentAsksForLeave_andTheFormIsChecked() {
		Store.User t = newUser("王老师", "1");
		Store.User p = newUser("冯家长", "2");
		Store.SchoolClass c = newClass(t, "四年级一班");
		Store.Student s = newPupil(c, "冯小", p);
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.qingjia_image);
		UserCheckMainActivity check = follow(UserCheckMainActivity.class);
		click(check, R.id.linear_adopt);
		View form = page(check, 2);
		// Waits for the pupil's one class and the leave types to load, since submit reads both
		// spinners.
		waitFor("the classes and leave types", () -> ((Spinner) form.findViewById(R.id.spinner_class)).getCount() == 1
				&& ((Spinner) form.findViewById(R.id.spinner_type)).getCount() > 0);
		View submit = form.findViewById(R.id.btn_submit);
		submit.performClick();
		assertEquals("请选择请假的开始时间和结束时间", shownAlert());
		pickDay(form.findViewById(R.id.text_time_start), 2026, 3, 10);
		// An end date of 9 March against a start of 10 March triggers the order check, not the
		// missing-date one.
		pickDay(form.findViewById(R.id.text_time_end), 2026, 3, 9);
		submit.performClick();
		assertEquals("开始时间不可以大于结束时间，请重新选择", shownAlert());
		pickDay(form.findViewById(R.id.text_time_end), 2026, 3, 11);
		submit.performClick();
		assertEquals("请填写请假原因", shownAlert());
		assertTrue(leavesOf(s).isEmpty());

		type(check, R.id.edit_content, "去医院复查");
		submit.performClick();
		assertEquals("请假申请已提交", alertText());
		ok();
		// A successful submit resets the form, so the start date field reads empty again.
		assertEquals("", text(form, R.id.text_time_start));
		Store.Leave l = leavesOf(s).get(0);
		assertEquals(c.classid, l.classid);
		// The type spinner was left at its first entry, which reaches the store as 病假. The history
		// test picks position 1 and gets 事假.
		assertEquals("病假", l.typename);
		assertEquals("2026-03-10", l.starttime);
		assertEquals("2026-03-11", l.endtime);
		assertEquals("去医院复查", l.scontent);
	}

	/**
	 * The parent reaches the history through the title-bar image that is shown on the leave tab.
	 * The seeded leave lists under its class, and tapping it shows the pupil, reason and parent.
	 */
	@Test
	public void e5_parentViewsLeaveHistory() {
		Store.User t = newUser("蒋老师", "1");
		Store.User p = newUser("沈家长", "2");
		Store.SchoolClass c = newClass(t, "五年级二班");
		Store.Student s = newPupil(c, "沈小", p);
		leave(p, s, c, "家里有事");
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.qingjia_image);
		UserCheckMainActivity check = follow(UserCheckMainActivity.class);
		click(check, R.id.linear_adopt);
		assertEquals(View.VISIBLE, check.findViewById(R.id.right_iamge).getVisibility());
		click(check, R.id.right_iamge);
		MyLeaveActivity mine = follow(MyLeaveActivity.class);
		ListView lv = list(mine);
		waitRows(lv, 1);
		assertEquals("五年级二班", text(row(lv, 0), R.id.text_class));
		clickRow(lv, 0);
		assertEquals("沈小", text(popup().getContentView(), R.id.text_student));
		assertEquals("家里有事", text(popup().getContentView(), R.id.text_leaveReason));
		assertEquals("沈家长", text(popup().getContentView(), R.id.text_parent));
	}

	/**
	 * Starts from an empty history, files a one-day leave from AddLeaveActivity, and checks that
	 * the history list behind it picks up the new row once the form closes.
	 */
	@Test
	public void e4_parentAsksForLeaveFromTheLeaveHistory() {
		Store.User t = newUser("曹老师", "1");
		Store.User p = newUser("严家长", "2");
		Store.SchoolClass c = newClass(t, "六年级三班");
		Store.Student s = newPupil(c, "严小", p);
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.qingjia_image);
		UserCheckMainActivity check = follow(UserCheckMainActivity.class);
		click(check, R.id.linear_adopt);
		click(check, R.id.right_iamge);
		MyLeaveActivity mine = follow(MyLeaveActivity.class);
		waitFor("no leave yet", () -> mine.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		click(mine, R.id.right_text);
		AddLeaveActivity add = follow(AddLeaveActivity.class);
		View form = add.getWindow().getDecorView();
		waitFor("the classes and leave types", () -> ((Spinner) form.findViewById(R.id.spinner_class)).getCount() == 1
				&& ((Spinner) form.findViewById(R.id.spinner_type)).getCount() > 0);
		((Spinner) form.findViewById(R.id.spinner_type)).setSelection(1);
		pickDay(form.findViewById(R.id.text_time_start), 2026, 4, 1);
		pickDay(form.findViewById(R.id.text_time_end), 2026, 4, 1);
		type(add, R.id.edit_content, "参加婚礼");
		assertTrue(form.findViewById(R.id.btn_submit).performClick());
		assertEquals("请假申请已提交", alertText());
		ok();
		// The form finishes after its success alert is confirmed. mine stays alive underneath and
		// must be the screen that refreshes.
		assertTrue(add.isFinishing());
		assertEquals("事假", leavesOf(s).get(0).typename);
		ListView lv = list(mine);
		waitRows(lv, 1);
		assertEquals("2026-04-01", text(row(lv, 0), R.id.text_date_start));
	}
}

