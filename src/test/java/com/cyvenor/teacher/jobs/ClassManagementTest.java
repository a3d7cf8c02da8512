/*
 * Drives a teacher's class work end to end: viewing classes and their QR code; creating, joining,
 * editing, deleting and leaving classes; changing course; handing over the head role; and
 * approving, rejecting or removing teachers and pupils, from 我的班级 and from the join-request inbox.
 * Each test seeds the store, logs in and taps through the screens and their dialogs, then checks
 * both the screen and the link records under server.data's lock. The view helpers search the
 * window tree by id plus text and visibility, because the activity, its fragments and its dialogs
 * reuse ids. The waits poll until the screen shows a server reply.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.me.teacher.TeacherAddClassActivity;
import com.cyvenor.teacher.ui.me.teacher.TeacherCreateClassActivity;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.school.TeacherApplayForActivity;
import com.cyvenor.teacher.ui.zxing.ClassZxingActivity;
import com.example.shiyunteacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Jobs G: a teacher manages classes, their teachers and pupils, and the join requests. */
public class ClassManagementTest extends AppTest {

	/** Me tab → 我的班级, once both of its first class-list requests (onCreate and onResume) are answered. */
	static TeacherClassManagementActivitynow openMyClasses(MainActivity main) {
		clickMe(main, R.id.me_class_layout);
		TeacherClassManagementActivitynow screen = follow(TeacherClassManagementActivitynow.class);
		// settle is called here so that a test starts only after both class-list replies have been
		// handled.
		settle();
		return screen;
	}

	/** A status panel of 我的班级 itself (its fragments have panels with the same ids). */
	static View panel(TeacherClassManagementActivitynow screen, int id) {
		// The status panels are siblings of the view pager. Searching only its parent's direct
		// children finds the activity's own panel, never a fragment's panel with the same id that
		// findViewById could reach first.
		ViewGroup box = (ViewGroup) screen.findViewById(R.id.viewpager).getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i).getId() == id) {
				return box.getChildAt(i);
			}
		}
		throw new AssertionError("no panel");
	}

	/** 我的班级 title-bar + → the popup's item (0 加入班级, 1 创建班级). */
	static void menu(TeacherClassManagementActivitynow screen, int item) {
		click(screen, R.id.right_iamge);
		PopupWindow pop = popup();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.pop_list);
		// getChildAt only returns rows the popup list has laid out, so the helper waits for both
		// rows before tapping one.
		waitFor("the menu rows", () -> list.getChildCount() == 2);
		assertTrue(list.getChildAt(item).findViewById(R.id.pop_item_tv).performClick());
	}

	/** Picks the item showing this text, as a user taps it in the spinner's list. */
	static void choose(Spinner spinner, String shown) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// The spinner only shows its selection, so each item is built from the adapter to read
			// its textview_one. Matching is on the exact shown text.
			TextView item = (TextView) spinner.getAdapter().getView(i, null, spinner).findViewById(R.id.textview_one);
			if (shown.equals(item.getText().toString())) {
				spinner.setSelection(i);
				final int at = i;
				// A spinner may report a new selection only after it lays out again, so the helper
				// waits until getSelectedItemPosition matches before the caller reads or submits.
				waitFor("the spinner to select " + shown, () -> spinner.getSelectedItemPosition() == at);
				return;
			}
		}
		throw new AssertionError("no " + shown + " in the spinner");
	}

	/** The latest dialog that is still showing (AuditUserDialog, the Pop_* dialogs). */
	static Dialog shownDialog() {
		// Robolectric's latest dialog can be one already dismissed, so isShowing is asserted to
		// catch a tap that opened nothing new.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		return d;
	}

	/**
	 * A dialog has its own window, so the id is looked up in the dialog and not in the activity
	 * behind it.
	 */
	static void click(Dialog d, int id) {
		click(d.findViewById(id));
	}

	/** The list row on screen whose view textId shows text (waits for the list to show it). */
	static View row(View root, int textId, String text) {
		// The lambda cannot assign a local, so a one-element array carries the found row out of
		// the wait.
		final View[] found = new View[1];
		waitFor("a row showing " + text, () -> (found[0] = findRow(root, textId, text)) != null);
		return found[0];
	}

	/**
	 * A depth-first search for a shown TextView with the id and exact text. It then climbs to the
	 * view whose parent is an AbsListView, which is the row itself. It returns null when no such
	 * row exists, and never waits.
	 */
	static View findRow(View v, int textId, String text) {
		// isShown skips matches on hidden tabs, panels or pages, where fragments repeat the same
		// ids and names.
		if (v.getId() == textId && v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			View r = v;
			while (r.getParent() instanceof View && !(r.getParent() instanceof AbsListView)) {
				r = (View) r.getParent();
			}
			// A match that sits in no list counts as no match, so the search carries on through
			// the remaining siblings.
			return r.getParent() instanceof AbsListView ? r : null;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = findRow(g.getChildAt(i), textId, text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * The decor view covers the whole window, fragments included, so row searches see every tab's
	 * list.
	 */
	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** 我的班级 → 老师 tab → an approved teacher's 管理. */
	static Dialog manageTeacher(TeacherClassManagementActivitynow screen, String name) {
		click(screen, R.id.teacher_layout);
		View r = row(root(screen), R.id.item_class_name, name);
		assertTrue(r.findViewById(R.id.item_class_state_manager).performClick());
		Dialog pop = shownDialog();
		// Confirms the dialog opened for the row's teacher, not for a leftover one.
		assertEquals(name, text(pop, R.id.user_name));
		return pop;
	}

	/** A pupil of the parent, in the class with the given link state. */
	static Store.ClassStudent addPupil(Store.SchoolClass c, String name, Store.User parent, String state) {
		// All three steps run under the lock, so other code locking server.data sees either the
		// whole pupil or none of it.
		synchronized (server.data) {
			Store.Student s = newPupil(null, name, parent);
			s.birthday = "2017-03-04";
			inClass(s, c, state);
			return server.data.classStudent(c.classid, s.studentid);
		}
	}

	/**
	 * The teacher heads two classes, and the second also has 钱老师. Choosing the second class in the
	 * spinner refreshes the detail fields and the QR code, whose text ends with the classid. The
	 * teacher tab then counts the head among the two approved teachers.
	 */
	@Test
	public void g1_viewMyClassesAndAClassQrCode() {
		Store.User t = newUser("李老师", "1");
		newClass(t, "三年级一班");
		Store.SchoolClass c = newClass(t, "三年级二班");
		addTeacher(c, newUser("钱老师", "1"), "0", "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		waitFor("the first class", () -> text(screen, R.id.edit_class_name).equals("三年级一班"));
		choose((Spinner) screen.findViewById(R.id.spinner_kemu), "三年级二班");
		waitFor("the chosen class", () -> text(screen, R.id.edit_class_name).equals("三年级二班"));
		assertEquals("三年级", text(screen, R.id.edit_class_number));
		assertEquals("李老师", text(screen, R.id.edit_class_teacher_name));
		assertEquals(c.classid, text(screen, R.id.edit_class_id));
		assertEquals("数学", text(screen, R.id.edit_course_number));
		assertEquals("http://admin.example/DownloadAPP.aspx?<**>bj" + c.classid, qrText((ImageView) screen.findViewById(R.id.img_mybarcode)));
		click(screen, R.id.teacher_layout);
		// The head teacher counts toward the approved total, so one added teacher gives 2人.
		waitFor("its teachers", () -> text(screen, R.id.textview_teacher_count).equals("当前审核通过:2人"));
		assertEquals("班主任", text(row(root(screen), R.id.item_class_name, "李老师"), R.id.item_class_guanxi));
		assertEquals("语文", text(row(root(screen), R.id.item_class_name, "钱老师"), R.id.item_class_guanxi));
	}

	@Test
	public void g2_createAClass() {
		Store.User t = newUser("周老师", "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		waitFor("the empty list", () -> panel(screen, R.id.linear_noData).getVisibility() == View.VISIBLE);
		menu(screen, 1);
		TeacherCreateClassActivity create = follow(TeacherCreateClassActivity.class);
		Spinner grade = (Spinner) create.findViewById(R.id.spinner_class);
		Spinner course = (Spinner) create.findViewById(R.id.spinner_kemu);
		waitFor("grades and courses", () -> grade.getCount() > 0 && course.getCount() > 0);
		type(create, R.id.edit_class_name, "四年级一班");
		choose(grade, "四年级");
		choose(course, "英语");
		click(create, R.id.button_sure);
		waitFor("the server's answer", () -> "班级创建成功".equals(message()));
		ok();
		assertTrue(create.isFinishing());
		Store.SchoolClass c;
		synchronized (server.data) {
			// The new class is found by its headid. findFirst().get() throws when no class was
			// created.
			c = server.data.classes.values().stream().filter(x -> x.headid.equals(t.userid)).findFirst().get();
			assertEquals("四年级一班", c.classname);
			assertEquals("4", c.graderid);
			assertEquals("3", c.courseid);
			Store.ClassTeacher link = server.data.classTeacher(c.classid, t.userid);
			assertEquals("1", link.type);
			assertEquals("1", link.state);
		}
		waitFor("the new class on 我的班级", () -> text(screen, R.id.edit_class_name).equals("四年级一班"));
		assertEquals(c.classid, text(screen, R.id.edit_class_id));
		assertEquals("四年级", text(screen, R.id.edit_class_number));
	}

	@Test
	public void g2_createRefusesAnEmptyOrPunctuatedName() {
		Store.User t = newUser("吴老师", "1");
		menu(openMyClasses(loginAs(t)), 1);
		TeacherCreateClassActivity create = follow(TeacherCreateClassActivity.class);
		waitFor("the grades", () -> ((Spinner) create.findViewById(R.id.spinner_class)).getCount() > 0);
		click(create, R.id.button_sure);
		assertEquals("请填写班级名称", ok());
		type(create, R.id.edit_class_name, "三(1)班");
		click(create, R.id.button_sure);
		assertEquals("班级名称(1-8位数字、字母、汉字组成)", ok());
		assertFalse(create.isFinishing());
		synchronized (server.data) {
			assertTrue(server.data.classes.values().stream().noneMatch(x -> x.headid.equals(t.userid)));
		}
	}

	@Test
	public void g3_joinAClassByItsCode() {
		Store.User head = newUser("郑老师", "1");
		Store.SchoolClass c = newClass(head, "五年级三班");
		Store.User t = newUser("冯老师", "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		menu(screen, 0);
		TeacherAddClassActivity join = follow(TeacherAddClassActivity.class);
		Spinner course = (Spinner) join.findViewById(R.id.spinner_kemu);
		waitFor("the courses", () -> course.getCount() > 0);
		type(join, R.id.edit_key, c.classcode);
		click(join, R.id.text_search);
		waitFor("the class found", () -> text(join, R.id.search_text).equals("五年级三班"));
		choose(course, "英语");
		click(join, R.id.button_sure);
		waitFor("the server's answer", () -> "申请已提交，请等待班主任审核".equals(message()));
		ok();
		assertTrue(join.isFinishing());
		synchronized (server.data) {
			Store.ClassTeacher link = server.data.classTeacher(c.classid, t.userid);
			assertEquals("0", link.type);
			assertEquals("2", link.state);
			assertEquals("3", link.courseid);
		}
		waitFor("the request on 我的班级", () -> text(screen, R.id.second_edit_class_name).equals("五年级三班"));
		assertEquals("待审核", text(screen, R.id.second_edit_class_state));
		assertEquals("英语", text(screen, R.id.second_edit_course_number));
		assertEquals("郑老师", text(screen, R.id.second_edit_class_teacher_name));
	}

	/** The scan-result dispatch (<**>bj → ClassZxingActivity) is not in this branch: the test starts the screen with the Intent it gives. */
	@Test
	public void g4_joinAClassByScanningItsQrCode() {
		// Scanning the class's QR text on the join screen opens ClassZxingActivity with that
		// class. Confirming there writes the same type "0", state "2" request as joining by code.
		Store.User head = newUser("卫老师", "1");
		Store.SchoolClass c = newClass(head, "六年级一班");
		Store.User t = newUser("蒋老师", "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		menu(screen, 0);
		TeacherAddClassActivity join = follow(TeacherAddClassActivity.class);
		scan(join, "http://admin.example/DownloadAPP.aspx?<**>bj" + c.classid);
		ClassZxingActivity detail = follow(ClassZxingActivity.class);
		waitFor("the scanned class", () -> text(detail, R.id.edit_class_name).equals("六年级一班"));
		assertEquals("卫老师", text(detail, R.id.edit_class_teacher_name));
		assertEquals("三年级", text(detail, R.id.edit_class_number));
		click(detail, R.id.button_sure);
		waitFor("the server's answer", () -> "申请已提交，请等待班主任审核".equals(message()));
		ok();
		assertTrue(detail.isFinishing());
		synchronized (server.data) {
			Store.ClassTeacher link = server.data.classTeacher(c.classid, t.userid);
			assertEquals("0", link.type);
			assertEquals("2", link.state);
		}
		waitFor("the request on 我的班级", () -> text(screen, R.id.second_edit_class_name).equals("六年级一班"));
		assertEquals("待审核", text(screen, R.id.second_edit_class_state));
	}

	@Test
	public void g3_joinRefusesABadCodeAnUnknownClassAndARepeatedRequest() {
		Store.User head = newUser("沈老师", "1");
		Store.SchoolClass c = newClass(head, "一年级四班");
		Store.User t = newUser("韩老师", "1");
		addTeacher(c, t, "0", "2");
		menu(openMyClasses(loginAs(t)), 0);
		TeacherAddClassActivity join = follow(TeacherAddClassActivity.class);
		click(join, R.id.button_sure);
		assertEquals("请搜索您要加入的班级", ok());
		type(join, R.id.edit_key, "abc");
		click(join, R.id.text_search);
		assertEquals("请输入正确班级码!", ok());
		type(join, R.id.edit_key, "999999999");
		click(join, R.id.text_search);
		TextView found = (TextView) join.findViewById(R.id.search_text);
		// For an unknown class the message arrives as the field's hint, not its text, so the hint
		// is what is read.
		waitFor("the empty search", () -> "无该班级信息".equals(String.valueOf(found.getHint())));
		click(join, R.id.button_sure);
		assertEquals("请搜索您要加入的班级", ok());
		type(join, R.id.edit_key, c.classcode);
		click(join, R.id.text_search);
		waitFor("the class found", () -> found.getText().toString().equals("一年级四班"));
		click(join, R.id.button_sure);
		waitFor("the server's refusal", () -> "您的申请正在审核中".equals(message()));
		ok();
		assertFalse(join.isFinishing());
	}

	@Test
	public void g4_scannedCodeOfNoClassJoinsNothing() {
		Store.User t = newUser("杨老师", "1");
		loginAs(t);
		ClassZxingActivity detail = (ClassZxingActivity) start(ClassZxingActivity.getIntent(app(), "999999999"));
		waitFor("the empty answer", () -> detail.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		click(detail, R.id.button_sure);
		assertEquals("班级信息错误", message());
		synchronized (server.data) {
			assertTrue(server.data.classTeachers.stream().noneMatch(x -> x.teacherid.equals(t.userid)));
		}
	}

	@Test
	public void g5_editClassNameGradeAndCourse() {
		Store.User t = newUser("秦老师", "1");
		Store.SchoolClass c = newClass(t, "二年级一班");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		waitFor("the class detail", () -> text(screen, R.id.edit_class_name).equals("二年级一班"));
		click(screen, R.id.class_detail_bianji_text);
		Dialog pop = shownDialog();
		EditText name = (EditText) pop.findViewById(R.id.edit_class_name);
		assertEquals("二年级一班", name.getText().toString());
		name.setText("二年级五班");
		choose((Spinner) pop.findViewById(R.id.spinner_class), "五年级");
		choose((Spinner) pop.findViewById(R.id.spinner_kemu), "语文");
		click(pop, R.id.button_sure);
		waitFor("the edited class on 我的班级", () -> text(screen, R.id.edit_class_name).equals("二年级五班"));
		assertFalse(pop.isShowing());
		assertEquals("五年级", text(screen, R.id.edit_class_number));
		assertEquals("语文", text(screen, R.id.edit_course_number));
		synchronized (server.data) {
			assertEquals("二年级五班", c.classname);
			assertEquals("5", c.graderid);
			assertEquals("1", c.courseid);
		}
	}

	@Test
	public void g6_deleteAClass() {
		Store.User t = newUser("尤老师", "1");
		Store.SchoolClass c = newClass(t, "三年级九班");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		waitFor("the class detail", () -> text(screen, R.id.edit_class_name).equals("三年级九班"));
		click(screen, R.id.class_detail_delete_text);
		assertEquals("您确定要删除该班级？", ok());
		waitFor("the empty list", () -> panel(screen, R.id.linear_noData).getVisibility() == View.VISIBLE);
		synchronized (server.data) {
			assertEquals("0", c.state);
		}
	}

	@Test
	public void g7_changeTheCourseITeach() {
		Store.User head = newUser("许老师", "1");
		Store.SchoolClass c = newClass(head, "四年级二班");
		Store.User t = newUser("何老师", "1");
		Store.ClassTeacher link = addTeacher(c, t, "0", "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		waitFor("the class detail", () -> text(screen, R.id.second_edit_course_number).equals("语文"));
		assertEquals("正常", text(screen, R.id.second_edit_class_state));
		click(screen, R.id.class_second_detail_bianji_text);
		Dialog pop = shownDialog();
		choose((Spinner) pop.findViewById(R.id.spinner_kemu), "美术");
		click(pop, R.id.button_sure);
		waitFor("the new course on 我的班级", () -> text(screen, R.id.second_edit_course_number).equals("美术"));
		assertFalse(pop.isShowing());
		synchronized (server.data) {
			assertEquals("11", link.courseid);
		}
	}

	@Test
	public void g8_leaveAClass() {
		Store.User head = newUser("吕老师", "1");
		Store.SchoolClass c = newClass(head, "五年级一班");
		Store.User t = newUser("施老师", "1");
		Store.ClassTeacher link = addTeacher(c, t, "0", "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		waitFor("the class detail", () -> text(screen, R.id.second_edit_class_name).equals("五年级一班"));
		click(screen, R.id.class_second_exit);
		Dialog ask = shownDialog();
		assertEquals("您是否确认退出该班级", text(ask, R.id.text_view_1));
		click(ask, R.id.button_sure);
		waitFor("the empty list", () -> panel(screen, R.id.linear_noData).getVisibility() == View.VISIBLE);
		synchronized (server.data) {
			assertEquals("0", link.state);
		}
	}

	@Test
	public void g8_aPendingTeacherCanNeitherChangeCourseNorLeave() {
		Store.User head = newUser("张老师", "1");
		Store.SchoolClass c = newClass(head, "一年级一班");
		Store.User t = newUser("孔老师", "1");
		addTeacher(c, t, "0", "2");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		waitFor("the class detail", () -> text(screen, R.id.second_edit_class_state).equals("待审核"));
		assertEquals(View.GONE, screen.findViewById(R.id.class_second_exit).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.class_second_detail_bianji_text).getVisibility());
	}

	@Test
	public void g9_approveOneTeacherAndRejectAnother() {
		Store.User head = newUser("曹老师", "1");
		Store.SchoolClass c = newClass(head, "六年级二班");
		Store.ClassTeacher yes = addTeacher(c, newUser("严老师", "1"), "0", "2");
		Store.ClassTeacher no = addTeacher(c, newUser("华老师", "1"), "0", "2");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(head));
		click(screen, R.id.teacher_layout);
		waitFor("the teacher count", () -> text(screen, R.id.textview_teacher_count).equals("当前审核通过:1人"));
		View pending = row(root(screen), R.id.item_class_name, "严老师");
		assertEquals("待审核", text(pending, R.id.item_class_state));
		assertTrue(pending.findViewById(R.id.item_class_state).performClick());
		Dialog ask = shownDialog();
		assertEquals("您是否批准其加入班级", text(ask, R.id.text_view_1));
		assertEquals("拒绝", text(ask, R.id.button_cancle));
		assertEquals("同意", text(ask, R.id.button_sure));
		click(ask, R.id.button_sure);
		waitFor("the approval", () -> text(screen, R.id.textview_teacher_count).equals("当前审核通过:2人"));
		// Once approved, the row gains the 管理 control that manageTeacher taps.
		assertEquals(View.VISIBLE, row(root(screen), R.id.item_class_name, "严老师").findViewById(R.id.item_class_state_manager).getVisibility());
		assertTrue(row(root(screen), R.id.item_class_name, "华老师").findViewById(R.id.item_class_state).performClick());
		click(shownDialog(), R.id.button_cancle);
		waitFor("the rejection", () -> text(row(root(screen), R.id.item_class_name, "华老师"), R.id.item_class_state1).equals("未通过"));
		synchronized (server.data) {
			assertEquals("1", yes.state);
			assertEquals("3", no.state);
		}
	}

	@Test
	public void g10_handTheHeadTeacherRoleToAnotherTeacher() {
		Store.User head = newUser("金老师", "1");
		Store.SchoolClass c = newClass(head, "二年级三班");
		Store.User next = newUser("魏老师", "1");
		Store.ClassTeacher to = addTeacher(c, next, "0", "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(head));
		Dialog pop = manageTeacher(screen, "魏老师");
		click(pop, R.id.button_sure);
		assertEquals("您确定要移交班主任?", ok());
		waitFor("my class as a subject teacher's", () -> text(screen, R.id.second_edit_class_name).equals("二年级三班"));
		assertEquals("魏老师", text(screen, R.id.second_edit_class_teacher_name));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.teacher_second_layout).getVisibility());
		assertFalse(pop.isShowing());
		synchronized (server.data) {
			assertEquals(next.userid, c.headid);
			assertEquals("1", to.type);
			assertEquals("0", server.data.classTeacher(c.classid, head.userid).type);
		}
	}

	@Test
	public void g11_removeATeacherFromTheClass() {
		Store.User head = newUser("陶老师", "1");
		Store.SchoolClass c = newClass(head, "三年级六班");
		Store.ClassTeacher other = addTeacher(c, newUser("姜老师", "1"), "0", "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(head));
		Dialog pop = manageTeacher(screen, "姜老师");
		click(pop, R.id.button_cancle);
		assertEquals("您确定要移出该老师?", ok());
		waitFor("the teacher gone", () -> !pop.isShowing() && findRow(root(screen), R.id.item_class_name, "姜老师") == null
				&& text(screen, R.id.textview_teacher_count).equals("当前审核通过:1人"));
		synchronized (server.data) {
			assertEquals("0", other.state);
		}
	}

	@Test
	public void g12_approveOnePupilAndRejectAnother() {
		Store.User head = newUser("谢老师", "1");
		Store.SchoolClass c = newClass(head, "一年级二班");
		Store.ClassStudent yes = addPupil(c, "邹小明", newUser("邹妈妈", "2"), "2");
		Store.ClassStudent no = addPupil(c, "喻小红", newUser("喻妈妈", "2"), "2");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(head));
		click(screen, R.id.student_layout);
		waitFor("the pupil count", () -> text(screen, R.id.textview_student_count).equals("当前审核通过:0人"));
		View pending = row(root(screen), R.id.item_class_name, "邹小明");
		assertEquals("待审核", text(pending, R.id.item_class_state));
		assertTrue(pending.findViewById(R.id.item_class_state).performClick());
		click(shownDialog(), R.id.button_sure);
		waitFor("the approval", () -> text(screen, R.id.textview_student_count).equals("当前审核通过:1人"));
		assertTrue(row(root(screen), R.id.item_class_name, "喻小红").findViewById(R.id.item_class_state).performClick());
		click(shownDialog(), R.id.button_cancle);
		waitFor("the rejection", () -> text(row(root(screen), R.id.item_class_name, "喻小红"), R.id.item_class_state1).equals("未通过"));
		synchronized (server.data) {
			assertEquals("1", yes.state);
			assertEquals("3", no.state);
		}
	}

	@Test
	public void g13_seeAPupilsParentsAndRemoveThePupil() {
		Store.User head = newUser("柏老师", "1");
		Store.SchoolClass c = newClass(head, "二年级二班");
		Store.ClassStudent cs = addPupil(c, "水小刚", newUser("水妈妈", "2"), "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(head));
		click(screen, R.id.student_layout);
		assertTrue(row(root(screen), R.id.item_class_name, "水小刚").findViewById(R.id.item_class_state_manager).performClick());
		Dialog pop = shownDialog();
		assertEquals("水小刚", text(pop, R.id.edit_user_name));
		assertEquals("2017-03-04", text(pop, R.id.edit_user_brithday));
		// row waits for the parent's row in the dialog's own list and fails the test if it never
		// appears.
		row(pop.getWindow().getDecorView(), R.id.text_name, "水妈妈");
		click(pop, R.id.button_cancle);
		waitFor("the pupil gone", () -> !pop.isShowing() && findRow(root(screen), R.id.item_class_name, "水小刚") == null);
		synchronized (server.data) {
			assertEquals("0", cs.state);
		}
	}

	@Test
	public void g14_workThroughTheJoinRequestInbox() {
		Store.User head = newUser("章老师", "1");
		Store.SchoolClass c = newClass(head, "四年级五班");
		Store.ClassTeacher teacher = addTeacher(c, newUser("云老师", "1"), "0", "2");
		Store.ClassStudent pupil = addPupil(c, "苏小雨", newUser("苏妈妈", "2"), "2");
		MainActivity main = loginAs(head);
		click(main, R.id.btn_me);
		Fragment me = main.getSupportFragmentManager().findFragmentByTag("me");
		assertTrue(me.getView().findViewById(R.id.me_applayfor_layout).performClick());
		TeacherApplayForActivity inbox = follow(TeacherApplayForActivity.class);
		View t = row(root(inbox), R.id.item_class_guanxi, "云老师");
		assertEquals("四年级五班", text(t, R.id.item_class_name));
		assertEquals("待审核", text(t, R.id.item_class_state));
		assertTrue(t.findViewById(R.id.item_class_state).performClick());
		click(shownDialog(), R.id.button_sure);
		waitFor("the teacher approved", () -> text(row(root(inbox), R.id.item_class_guanxi, "云老师"), R.id.item_class_state_manager).equals("管理"));
		assertTrue(row(root(inbox), R.id.item_class_guanxi, "苏小雨").findViewById(R.id.item_class_state).performClick());
		click(shownDialog(), R.id.button_cancle);
		waitFor("the pupil rejected", () -> text(row(root(inbox), R.id.item_class_guanxi, "苏小雨"), R.id.item_class_state).equals("未通过"));
		synchronized (server.data) {
			assertEquals("1", teacher.state);
			assertEquals("3", pupil.state);
		}
	}

	@Test
	public void g5_editRefusesAnEmptyName() {
		Store.User t = newUser("潘老师", "1");
		Store.SchoolClass c = newClass(t, "五年级二班");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(t));
		waitFor("the class detail", () -> text(screen, R.id.edit_class_name).equals("五年级二班"));
		click(screen, R.id.class_detail_bianji_text);
		Dialog pop = shownDialog();
		((EditText) pop.findViewById(R.id.edit_class_name)).setText("  ");
		click(pop, R.id.button_sure);
		assertEquals("请填写班级名称", message());
		assertTrue(pop.isShowing());
		synchronized (server.data) {
			assertEquals("五年级二班", c.classname);
		}
	}

	@Test
	public void g10_handOverIsRefusedOnceThatTeacherHasLeft() {
		Store.User head = newUser("戚老师", "1");
		Store.SchoolClass c = newClass(head, "一年级三班");
		Store.ClassTeacher other = addTeacher(c, newUser("邹老师", "1"), "0", "1");
		TeacherClassManagementActivitynow screen = openMyClasses(loginAs(head));
		Dialog pop = manageTeacher(screen, "邹老师");
		synchronized (server.data) {
			other.state = "0";
		}
		click(pop, R.id.button_sure);
		// This ok() accepts the handover prompt. The refusal that follows comes from the server's
		// reply.
		ok();
		waitFor("the server's refusal", () -> "只能转让给本班已通过审核的老师".equals(message()));
		assertTrue(pop.isShowing());
		synchronized (server.data) {
			assertEquals(head.userid, c.headid);
			assertEquals("1", server.data.classTeacher(c.classid, head.userid).type);
		}
	}
}
