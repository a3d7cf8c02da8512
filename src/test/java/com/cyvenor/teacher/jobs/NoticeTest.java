/*
 * Drives the notification and homework flows for teachers (role "1") and parents (role "2")
 * against server.data. Tests seed classes, pupils and posts, start from the school tab, and check
 * list rows, detail screens and the Store afterwards. Posts of type "2" are class notifications
 * and type "3" are homework, as d1 and d5 show when they read back what they sent. Lists load
 * asynchronously, so tests poll with waitFor and waitRows instead of reading rows at once. The
 * helpers choose a class in the class popup, set dates on the wheel picker and add a photo through
 * a picture grid.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.school.HistoryHomeworkActivity;
import com.cyvenor.teacher.ui.school.HomeWorkListActivity;
import com.cyvenor.teacher.ui.school.MyHomeworkActivity;
import com.cyvenor.teacher.ui.school.MyNotificationActivity;
import com.cyvenor.teacher.ui.school.NotificationDetailActivity;
import com.cyvenor.teacher.ui.school.SystemNotificationActivity;
import com.cyvenor.teacher.ui.school.SystemNotificationDeatail;
import com.cyvenor.teacher.ui.school.TeacherAssignHomeworkActivity;
import com.cyvenor.teacher.ui.school.TeacherClassNotificationListActivity;
import com.cyvenor.teacher.ui.school.TeacherHistoryNotificationActivity;
import com.cyvenor.teacher.ui.school.TeacherSendNotificationActivity;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.widget.WheelView;
import com.example.shiyunteacher.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Jobs D: notifications and homework. */
public class NoticeTest extends AppTest {

	// ------------------------------------------------------------------ screen helpers

	/** Ticks the named class in the class popup and confirms. */
	static void chooseClass(Activity a, String name) {
		// The class names in the popup may load after it opens, so the search is retried until
		// something matches. For TextViews, findViewsWithText matches text that contains the name
		// and ignores case, so a longer class name holding this one can match too. The first match
		// is cast to CheckBox, so that match must be the checkbox itself.
		click(a, R.id.linear_choose_class);
		View root = popup().getContentView();
		ArrayList<View> found = new ArrayList<View>();
		waitFor("the class " + name, () -> {
			root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		});
		((CheckBox) found.get(0)).setChecked(true);
		// Nothing is sent until the ensure button confirms the ticked classes.
		assertTrue(root.findViewById(R.id.linear_ensure).performClick());
	}

	/** Picks a date with the screen's wheel picker: today, or the same day the given years back. */
	static void pickDate(Activity a, int textId, int yearsBack) {
		// The year wheel starts on the current item, which is today's year, and month and day are
		// left alone. Passing yearsBack 1 moves it one item back, to the same day a year earlier.
		click(a, textId);
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) d.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() - yearsBack);
		assertTrue(d.findViewById(R.id.btn_datetime_sure).performClick());
	}

	/** Takes a photo for the screen's picture grid: its ADD cell, the camera, a picture at the path it asked for. */
	static void takePhoto(Activity a, int gridId) throws Exception {
		// The picture grid's last cell is the ADD cell, so clicking position count - 1 opens the
		// camera. The other overload then supplies the photo.
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(gridId);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		takePhoto(a);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void d1_teacherSendsAClassNotificationWithAPicture() throws Exception {
		// A teacher with one class sends a notification with a title, text and one photo. The
		// Store must then hold a type "2" post for that class, with its message flag set and its
		// fileid pointing at an uploaded file.
		Store.User t = newUser("李老师", "1");
		Store.SchoolClass c = newClass(t, "一年级一班");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.notici_image);
		TeacherSendNotificationActivity send = follow(TeacherSendNotificationActivity.class);
		chooseClass(send, "一年级一班");
		assertEquals("一年级一班", text(send, R.id.text_choose_class));
		type(send, R.id.edit_title, "春游");
		type(send, R.id.edit_content, "周五春游，请带午饭。");
		takePhoto(send, R.id.image_gridView);
		click(send, R.id.btn_finish);
		// Gives the upload and the post time to finish before the result alert is read. Confirming
		// that alert closes the send screen.
		idleFor(500);
		assertEquals("发布成功", alertText());
		ok();
		assertTrue(send.isFinishing());
		synchronized (server.data) {
			assertEquals(1, postsOf(t).size());
			Store.Info i = postsOf(t).get(0);
			assertEquals("2", i.type);
			assertEquals("春游", i.title);
			assertEquals("周五春游，请带午饭。", i.scontent);
			assertEquals(c.classid, i.classids.get(0));
			assertEquals("1", i.issendmsg);
			assertTrue(server.data.files.containsKey(i.fileid));
		}
	}

	@Test
	public void d2_teacherReviewsSentNotificationsOfAClassByDate() {
		Store.User t = newUser("周老师", "1");
		Store.SchoolClass c = newClass(t, "三年级二班");
		// The arguments of post are author, class, type, title, content and send time. One post is
		// from an earlier day and one is from today, so a date search can tell them apart.
		post(t, c, "2", "开学", "九月一日开学。", "2025-09-01 08:00:00");
		post(t, c, "2", "家长会", "今晚七点开家长会。", TODAY + " 09:00:00");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.notici_image);
		click(follow(TeacherSendNotificationActivity.class), R.id.right_iamge);
		TeacherHistoryNotificationActivity history = follow(TeacherHistoryNotificationActivity.class);
		ListView classes = list(history);
		waitRows(classes, 1);
		clickRow(classes, 0);
		TeacherClassNotificationListActivity notes = follow(TeacherClassNotificationListActivity.class);
		ListView lv = list(notes);
		waitRows(lv, 2);

		// Searching before any date is picked gets a prompt. Then start is set to today and end to
		// a year earlier, so the next search gets the order error. Setting end back to today
		// leaves only today's post.
		click(notes, R.id.search);
		assertEquals("请选择正确的开始时间或结束时间", shownAlert());
		pickDate(notes, R.id.text_time_start, 0);
		pickDate(notes, R.id.text_time_end, 1);
		click(notes, R.id.search);
		assertEquals("开始时间不可以大于结束时间，请重新选择", shownAlert());

		pickDate(notes, R.id.text_time_end, 0);
		click(notes, R.id.search);
		waitRows(lv, 1);
		assertEquals("今晚七点开家长会。", text(row(lv, 0), R.id.text_content));
		clickRow(lv, 0);
		NotificationDetailActivity detail = follow(NotificationDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		waitFor("the notification", () -> "今晚七点开家长会。".equals(text(screen, R.id.text_content)));
		assertEquals("通知详情", text(screen, R.id.title_text));
		assertEquals("三年级二班", text(screen, R.id.text_class));
		// suer_textview is hidden when the teacher opens their own notification. In d8 the same
		// view is the parent's finish button.
		assertEquals(View.GONE, screen.findViewById(R.id.suer_textview).getVisibility());
	}

	@Test
	public void d3_parentReadsANotificationWithItsPicture_andADeletedOneFails() {
		Store.User t = newUser("吴老师", "1");
		Store.User p = newUser("郑家长", "2");
		Store.SchoolClass c = newClass(t, "四年级一班");
		newPupil(c, "郑小", p);
		// The older post is deleted later, after the list has loaded it. The newer one gets a
		// three-byte file as its picture, which is enough for the grid to show one cell.
		Store.Info gone = post(t, c, "2", "旧通知", "已撤回的通知。", "2025-01-01 08:00:00");
		Store.Info i = post(t, c, "2", "运动会", "下周运动会，穿运动服。", TODAY + " 08:00:00");
		synchronized (server.data) {
			i.fileid = server.data.addFile(new byte[] { 1, 2, 3 }, "pic", ".jpg", "1").fileid;
		}
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.notici_image);
		MyNotificationActivity mine = follow(MyNotificationActivity.class);
		ListView lv = list(mine);
		// The parent's list holds both class posts and the system notices, so more than two rows
		// shows they have all arrived. Row 0 is the newest post.
		waitFor("the class notifications", () -> rows(lv) > 2);
		clickRow(lv, 0);
		NotificationDetailActivity detail = follow(NotificationDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		waitFor("the notification", () -> "下周运动会，穿运动服。".equals(text(screen, R.id.text_content)));
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.myGridView);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertTrue(popup().isShowing());
		synchronized (server.data) {
			// Opening the detail records the parent as a reader. The older post is then marked
			// deleted while its row is still in the list.
			assertTrue(i.readers.contains(p.userid));
			gone.deleted = true;
		}
		// Finishes the first detail screen, so the next follow returns the screen opened from row
		// 1.
		detail.finish();
		clickRow(lv, 1);
		NotificationDetailActivity failed = follow(NotificationDetailActivity.class);
		// The list still shows the deleted post, but opening it gets an alert and the error
		// layout.
		assertEquals("该信息已被删除", alertText());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.linear_erro).getVisibility());
	}

	@Test
	public void d4_parentReadsClassNotificationsAndSystemNotices() {
		Store.User t = newUser("王老师", "1");
		Store.User p = newUser("冯家长", "2");
		Store.SchoolClass c = newClass(t, "五年级一班");
		newPupil(c, "冯小", p);
		post(t, c, "2", "放假", "周一放假一天。", TODAY + " 08:00:00");
		post(t, c, "3", "作业", "抄写课文。", TODAY + " 08:00:00");
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.notici_image);
		MyNotificationActivity mine = follow(MyNotificationActivity.class);
		ListView lv = list(mine);
		// Only the type "2" post joins the system notices in the parent's list, and the homework
		// is left out. So the list should hold one class row plus one row per notice, with the
		// class post in row 0.
		int notices;
		synchronized (server.data) {
			notices = server.data.notices.size();
		}
		waitRows(lv, 1 + notices);
		assertEquals("周一放假一天。", text(row(lv, 0), R.id.text_content));
		Store.Notice n;
		synchronized (server.data) {
			n = server.data.notices.values().iterator().next();
		}
		// Starts at row 1 because row 0 is the class notification, and looks for the first system
		// notice's row by its content.
		int k = 1;
		while (!n.scontent.equals(text(row(lv, k), R.id.text_content))) {
			k++;
		}
		clickRow(lv, k);
		SystemNotificationDeatail notice = follow(SystemNotificationDeatail.class);
		View screen = notice.getWindow().getDecorView();
		// The detail screen shows the notice's title in the text_teacher field, so the wait is on
		// that field.
		waitFor("the system notice", () -> n.title.equals(text(screen, R.id.text_teacher)));
		assertEquals(n.scontent, text(screen, R.id.text_content));
	}

	@Test
	public void d5_teacherAssignsHomework_andTheChecksAndTheServerRefuse() {
		Store.User t = newUser("陈老师", "1");
		Store.SchoolClass c = newClass(t, "六年级一班");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.zuoye_image);
		TeacherAssignHomeworkActivity assign = follow(TeacherAssignHomeworkActivity.class);
		// The checks run in a fixed order: a class must be chosen first, then content must be
		// entered.
		click(assign, R.id.btn_submit);
		assertEquals("请选择班级", shownAlert());
		chooseClass(assign, "六年级一班");
		click(assign, R.id.btn_submit);
		assertEquals("请编辑作业内容", shownAlert());
		type(assign, R.id.edit_content, "背诵古诗两首。");
		// Setting the teacher's class link to state "0" makes the server refuse the post. The
		// submit button stays enabled and no post is stored, so the same screen can submit again
		// once the state is back to "1".
		Store.ClassTeacher link = server.data.classTeacher(c.classid, t.userid);
		link.state = "0";
		click(assign, R.id.btn_submit);
		idleFor(500);
		assertEquals("您不是该班级的成员", alertText());
		assertTrue(assign.findViewById(R.id.btn_submit).isEnabled());
		assertTrue(postsOf(t).isEmpty());
		ok();

		link.state = "1";
		click(assign, R.id.btn_submit);
		idleFor(500);
		assertEquals("发布成功", alertText());
		ok();
		assertTrue(assign.isFinishing());
		Store.Info i = postsOf(t).get(0);
		assertEquals("3", i.type);
		assertEquals("背诵古诗两首。", i.scontent);
		assertEquals(c.classid, i.classids.get(0));
	}

	@Test
	public void d6_teacherReviewsHomeworkOfAClass() {
		Store.User t = newUser("卫老师", "1");
		Store.SchoolClass c = newClass(t, "初一一班");
		// Homework can have an empty title. The notice posted next to it must not appear in the
		// homework history.
		post(t, c, "3", "", "预习第三课。", TODAY + " 08:00:00");
		post(t, c, "2", "通知", "不是作业。", TODAY + " 08:00:00");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.zuoye_image);
		click(follow(TeacherAssignHomeworkActivity.class), R.id.right_iamge);
		HistoryHomeworkActivity history = follow(HistoryHomeworkActivity.class);
		ListView classes = list(history);
		waitRows(classes, 1);
		clickRow(classes, 0);
		HomeWorkListActivity homework = follow(HomeWorkListActivity.class);
		ListView lv = list(homework);
		waitRows(lv, 1);
		View first = row(lv, 0);
		assertEquals("预习第三课。", text(first, R.id.text_content));
		// Teachers don't get the finish control on homework rows.
		assertEquals(View.GONE, first.findViewById(R.id.text_perate).getVisibility());
		clickRow(lv, 0);
		NotificationDetailActivity detail = follow(NotificationDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		// The detail screen is shared with notifications. Its title switches to the homework
		// heading once the type "3" post has loaded.
		waitFor("the homework", () -> "作业详情".equals(text(screen, R.id.title_text)));
		assertEquals("预习第三课。", text(screen, R.id.text_content));
	}

	@Test
	public void d7_parentViewsHomeworkByClassAndByFinished() {
		Store.User t = newUser("蒋老师", "1");
		Store.User p = newUser("沈家长", "2");
		Store.SchoolClass c1 = newClass(t, "初二一班");
		Store.SchoolClass c2 = newClass(t, "初二二班");
		// newPupil puts the pupil in the first class only. The ClassStudent row added here, with
		// state "1", also makes them a member of the second class.
		Store.Student s = newPupil(c1, "沈大", p);
		synchronized (server.data) {
			Store.ClassStudent cs = new Store.ClassStudent();
			cs.classid = c2.classid;
			cs.studentid = s.studentid;
			cs.state = "1";
			cs.jointime = "2026-01-01 08:00:00";
			server.data.classStudents.add(cs);
		}
		post(t, c1, "3", "", "一班作业。", TODAY + " 08:00:00");
		Store.Info done = post(t, c2, "3", "", "二班已完成的作业。", TODAY + " 08:00:00");
		post(t, c2, "3", "", "二班作业。", TODAY + " 09:00:00");
		synchronized (server.data) {
			// Marks one of the second class's homeworks as finished by this pupil.
			done.finished.add(s.studentid);
		}
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.zuoye_image);
		MyHomeworkActivity mine = follow(MyHomeworkActivity.class);
		View screen = mine.getWindow().getDecorView();
		ListView lv = list(screen);
		// By default the parent's list shows the first class and unfinished homework only.
		// Choosing class 1 switches to the second class, and choosing type 1 then shows only the
		// finished item.
		waitFor("the first class's homework", () -> rows(lv) == 1 && "一班作业。".equals(text(row(lv, 0), R.id.text_content)));
		assertEquals("未完成", text(row(lv, 0), R.id.text_perate));

		((Spinner) screen.findViewById(R.id.spinner_class)).setSelection(1);
		waitFor("the second class's homework", () -> rows(lv) == 1 && "二班作业。".equals(text(row(lv, 0), R.id.text_content)));
		((Spinner) screen.findViewById(R.id.spinner_type)).setSelection(1);
		waitFor("the finished homework", () -> rows(lv) == 1 && "二班已完成的作业。".equals(text(row(lv, 0), R.id.text_content)));
		assertEquals("完成", text(row(lv, 0), R.id.text_perate));
	}

	@Test
	public void d8_parentMarksHomeworkDoneInTheListAndInTheDetail() {
		Store.User t = newUser("韩老师", "1");
		Store.User p = newUser("杨家长", "2");
		Store.SchoolClass c = newClass(t, "初三一班");
		Store.Student s = newPupil(c, "杨小", p);
		Store.Info first = post(t, c, "3", "", "做练习册。", TODAY + " 08:00:00");
		Store.Info second = post(t, c, "3", "", "写作文。", TODAY + " 09:00:00");
		MainActivity main = loginAs(p);
		clickSchool(main, R.id.zuoye_image);
		MyHomeworkActivity mine = follow(MyHomeworkActivity.class);
		ListView lv = list(mine);
		// Rows are newest first, so row 0 is the 09:00 homework and row 1 is the 08:00 one.
		waitRows(lv, 2);
		settle();
		View row = row(lv, 1);
		assertEquals("做练习册。", text(row, R.id.text_content));
		// The row's finish label first asks for confirmation, then reports success, and the row's
		// label changes to finished.
		assertTrue(row.findViewById(R.id.text_perate).performClick());
		assertEquals("您确定完成此项作业了吗", alertText());
		ok();
		assertEquals("已标记为完成", alertText());
		ok();
		assertEquals("完成", text(row(lv, 1), R.id.text_perate));

		clickRow(lv, 0);
		NotificationDetailActivity detail = follow(NotificationDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		waitFor("the homework", () -> "写作文。".equals(text(screen, R.id.text_content)));
		assertEquals("未完成", text(screen, R.id.suer_textview));
		// Marking from the detail screen skips the confirmation. The label then reads finished and
		// can't be clicked again, and the list behind reloads unfinished items only, so it ends up
		// empty.
		click(detail, R.id.suer_textview);
		assertEquals("已标记为完成", alertText());
		assertEquals("完成", text(screen, R.id.suer_textview));
		assertFalse(screen.findViewById(R.id.suer_textview).isClickable());
		waitFor("the unfinished-homework list to reload without them", () -> rows(lv) == 0);
		// Both marks must reach the server as entries in each post's finished set.
		synchronized (server.data) {
			assertTrue(first.finished.contains(s.studentid));
			assertTrue(second.finished.contains(s.studentid));
		}
	}

	@Test
	public void d9_teacherBrowsesSystemNotices_textAndWebAddress() {
		Store.User t = newUser("孔老师", "1");
		MainActivity main = loginAs(t);
		clickSchool(main, R.id.right_text);
		SystemNotificationActivity list = follow(SystemNotificationActivity.class);
		ListView lv = list(list);
		ArrayList<Store.Notice> notices;
		// Copies the notices while holding the lock, so the loop can run outside it while each
		// screen loads.
		synchronized (server.data) {
			notices = new ArrayList<Store.Notice>(server.data.notices.values());
		}
		waitRows(lv, notices.size());
		for (Store.Notice n : notices) {
			int k = 0;
			// Rows are found by title because the list order isn't checked.
			while (!n.title.equals(text(row(lv, k), R.id.text_title))) {
				k++;
			}
			clickRow(lv, k);
			// Type "8" notices open a text detail screen, and every other type opens the web
			// screen with the notice's url as an extra.
			if ("8".equals(n.type)) {
				SystemNotificationDeatail detail = follow(SystemNotificationDeatail.class);
				View screen = detail.getWindow().getDecorView();
				waitFor("the notice", () -> n.scontent.equals(text(screen, R.id.text_content)));
			} else {
				assertEquals(n.url, follow(WebViewActivity.class).getIntent().getStringExtra("url"));
			}
		}
	}
}
