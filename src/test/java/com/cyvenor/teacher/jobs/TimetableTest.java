/*
 * Drives the timetable screens for teachers and parents and checks the 56-slot timetables held in
 * server.data. The grid has 8 columns, a heading row and a heading column. Grid position p = 8r +
 * c maps to slot 7(r−1) + (c−1), so 9 is slot 0, 18 is slot 8 and 71 is slot 55. cell() reads a
 * position and setCell() edits one through the picker popup.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.school.CurriculumScheduleActivity;
import com.cyvenor.teacher.ui.school.MyCurriculumScheduleActivity;
import com.cyvenor.teacher.ui.school.MyCurriculumScheduleUserActivity;
import com.example.shiyunteacher.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import backend.Store;

/** Jobs F: timetables. */
public class TimetableTest extends AppTest {

	/** The text of a grid cell: position 9 is Monday's first lesson (row 0 and column 0 are headings). */
	static String cell(Activity a, int position) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.grid_course_test);
		// Gives null while the adapter is missing or too short, so waitFor can poll before the
		// grid loads.
		if (grid.getAdapter() == null || grid.getAdapter().getCount() <= position) {
			return null;
		}
		// getView with a null convertView builds a fresh cell view, so the read does not depend on
		// what is on screen.
		return text(grid.getAdapter().getView(position, null, grid), R.id.text);
	}

	/** Taps a grid cell, then the named choice in the picker it opens. */
	static void setCell(Activity a, int position, String choice) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.grid_course_test);
		grid.performItemClick(null, position, 0);
		View picker = popup().getContentView();
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the choice, ignoring case, and
		// the first match is clicked.
		picker.findViewsWithText(found, choice, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		assertTrue("the picker closes on a choice", !popup().isShowing());
	}

	@Test
	public void f1_teacherEditsThePersonalTimetable() {
		Store.User t = newUser("秦老师", "1");
		Store.SchoolClass c = newClass(t, "高一一班");
		MainActivity main = loginAs(t);
		clickMe(main, R.id.kechengbiao_layout);
		MyCurriculumScheduleActivity tt = follow(MyCurriculumScheduleActivity.class);
		waitFor("the empty timetable", () -> "".equals(cell(tt, 9)));
		assertEquals("编辑课程表", text(tt, R.id.text_edit));
		click(tt, R.id.linear_edit);
		assertEquals("保存课程表", text(tt, R.id.text_edit));
		setCell(tt, 9, "高一一班");
		setCell(tt, 18, "高一一班");
		assertEquals("高一一班", cell(tt, 9));
		click(tt, R.id.linear_edit);
		assertEquals("课程表保存成功", alertText());
		ok();
		assertEquals("编辑课程表", text(tt, R.id.text_edit));
		synchronized (server.data) {
			// Unset slots of a personal timetable are saved as "1": all 56 slots are sent, 2 hold
			// the class id (slots 0 and 8) and the other 54 hold "1".
			assertEquals(56, t.timetable.size());
			assertEquals(c.classid, t.timetable.get(0));
			assertEquals(c.classid, t.timetable.get(8));
			assertEquals(54, Collections.frequency(t.timetable, "1"));
		}
	}

	@Test
	public void f2_headTeacherEditsTheClassTimetable_butNotAClassTheyOnlyTeach() {
		Store.User t = newUser("尤老师", "1");
		Store.User head = newUser("许老师", "1");
		Store.SchoolClass mine = newClass(t, "高二一班");
		Store.SchoolClass taught = newClass(head, "高二二班");
		synchronized (server.data) {
			// Makes t a plain teacher (type "0", course "3") of the class head created, in
			// contrast to the class newClass made for t.
			Store.ClassTeacher ct = new Store.ClassTeacher();
			ct.classid = taught.classid;
			ct.teacherid = t.userid;
			ct.courseid = "3";
			ct.type = "0";
			ct.state = "1";
			ct.jointime = "2026-01-01 08:00:00";
			server.data.classTeachers.add(ct);
		}
		MainActivity main = loginAs(t);
		clickMe(main, R.id.kechengbiao_layout);
		MyCurriculumScheduleActivity tt = follow(MyCurriculumScheduleActivity.class);
		waitFor("the personal timetable", () -> cell(tt, 9) != null);
		((Spinner) tt.findViewById(R.id.spinner_type)).setSelection(1);
		waitFor("the class timetable", () -> "".equals(cell(tt, 9)) && tt.findViewById(R.id.linear_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, tt.findViewById(R.id.linear_class).getVisibility());
		assertEquals(View.VISIBLE, tt.findViewById(R.id.linear_bottom).getVisibility());
		click(tt, R.id.linear_edit);
		setCell(tt, 9, "数学");
		setCell(tt, 71, "英语");
		click(tt, R.id.linear_edit);
		assertEquals("课程表保存成功", alertText());
		ok();
		synchronized (server.data) {
			// Class timetables store course ids, with "12" for empty slots: 数学 is saved as "2" in
			// slot 0 and 英语 as "3" in slot 55.
			assertEquals("2", mine.timetable.get(0));
			assertEquals("3", mine.timetable.get(55));
			assertEquals(54, Collections.frequency(mine.timetable, "12"));
		}

		((Spinner) tt.findViewById(R.id.spinner_class)).setSelection(1);
		waitFor("the taught class's timetable without the edit bar", () -> tt.findViewById(R.id.linear_bottom).getVisibility() == View.GONE
				&& tt.findViewById(R.id.linear_loading).getVisibility() == View.GONE);
	}

	@Test
	public void f3_parentViewsTheClassTimetable() {
		Store.User t = newUser("何老师", "1");
		Store.User p = newUser("吕家长", "2");
		Store.SchoolClass c = newClass(t, "高三一班");
		newPupil(c, "吕小", p);
		synchronized (server.data) {
			for (int i = 0; i < 56; i++) {
				// Slot 0 holds course "3", slot 8 holds "2", and every other slot the empty "12".
				c.timetable.add(i == 0 ? "3" : i == 8 ? "2" : "12");
			}
		}
		MainActivity main = loginAs(p);
		clickMe(main, R.id.kechengbiao_layout);
		MyCurriculumScheduleUserActivity tt = follow(MyCurriculumScheduleUserActivity.class);
		waitFor("the class timetable", () -> "英语".equals(cell(tt, 9)));
		assertEquals("数学", cell(tt, 18));
		// Position 10 maps to slot 1, which holds "12" and so shows as empty.
		assertEquals("", cell(tt, 10));
	}

	@Test
	public void f4_parentViewsTheClassTimetableAsAWebPage() throws Exception {
		Store.User t = newUser("施老师", "1");
		Store.User p = newUser("张家长", "2");
		Store.SchoolClass c = newClass(t, "高三二班");
		newPupil(c, "张小", p);
		synchronized (server.data) {
			for (int i = 0; i < 56; i++) {
				c.timetable.add(i == 0 ? "4" : "12");
			}
		}
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.kebiao_layout);
		CurriculumScheduleActivity tt = follow(CurriculumScheduleActivity.class);
		WebView web = (WebView) tt.findViewById(R.id.webview);
		waitFor("the timetable page", () -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page is loaded from a url carrying the class id and a sign parameter.
		assertTrue(url, url.startsWith("http://teacher.campus-app.example/classcourse/classCourse.aspx?classid=" + c.classid + "&&sign="));
		// Fetches that url over HTTP to check the served page names the class and shows slot 0's
		// course "4" as 物理.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = page.getInputStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("高三二班课程表") && html.contains("<td>物理</td>"));
		}
	}
}

