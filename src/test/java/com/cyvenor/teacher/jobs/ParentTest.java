/*
 * Drives the parent's flows: the child record, the classes the child joins, and the other parents
 * linked to the child. The helpers seed the Store under its lock. child makes a classless pupil
 * with an approved link, a birthday and a relation. link adds a ParentStudent in any state.
 * schoolClass gives a class its own new head teacher. Link states are checked as strings: "1"
 * normal or approved, "2" pending, "3" rejected, "0" removed. audit and select work the confirm
 * dialogs and spinners the way a user would, and the screen then reloads from the server.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.ui.me.user.UserAssociatedStudentActivity;
import com.cyvenor.teacher.ui.me.user.UserStudentsManagementActivity;
import com.cyvenor.teacher.ui.me.user.UserStudentsModiyInfoActivity;
import com.cyvenor.teacher.ui.me.user.UserTiShiCreateStudentsActivity;
import com.cyvenor.teacher.ui.me.user.classnow.UserClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.classnow.UserParentsManagementActivitynow;
import com.cyvenor.teacher.ui.zxing.ClassZxingActivity;
import com.cyvenor.teacher.ui.zxing.StudentsZxingActivity;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.AuditUserDialog;
import com.example.shiyunteacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Jobs H: the parent's child, the child's classes and the child's other parents. */
public class ParentTest extends AppTest {

	/** A pupil with an approved link to the parent. */
	static Store.Student child(Store.User parent, String name) {
		// newPupil gets no class, so the pupil starts outside every class. parentLink takes the
		// same lock again inside this block, which Java allows because monitors are re-entrant.
		synchronized (server.data) {
			Store.Student s = newPupil(null, name, parent);
			s.birthday = "2018-03-04T00:00:00";
			// The relation set here is what the child card's relation field shows in h5.
			parentLink(parent, s).relation = "父亲";
			return s;
		}
	}

	/**
	 * Always adds a new entry. Nothing checks for an existing link between the same parent and
	 * pupil.
	 */
	static Store.ParentStudent link(Store.User parent, Store.Student s, String state) {
		synchronized (server.data) {
			Store.ParentStudent p = new Store.ParentStudent();
			p.parentid = parent.userid;
			p.studentid = s.studentid;
			p.parentname = parent.username;
			p.relation = "父亲";
			p.state = state;
			p.jointime = "2026-01-01 08:00:00";
			server.data.parentStudents.add(p);
			return p;
		}
	}

	/** A class headed by a new teacher. */
	static Store.SchoolClass schoolClass(String name) {
		// The teacher's name is the prefix plus the class name, which h1 checks as the class's
		// head teacher.
		return newClass(newUser("班主任" + name, "1"), name);
	}

	/** Clicks a button of the AuditUserDialog the screen just showed. */
	static void audit(int buttonId) {
		// Fails unless the latest dialog is an AuditUserDialog that is showing, so the click never
		// lands on some other dialog's button.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof AuditUserDialog && d.isShowing());
		assertTrue(d.findViewById(buttonId).performClick());
	}

	static void select(Spinner sp, int position) {
		// Calls the listener itself, passing the position as the row id too, so the screen's
		// selection handling runs before the next check.
		sp.setSelection(position);
		if (sp.getOnItemSelectedListener() != null) {
			sp.getOnItemSelectedListener().onItemSelected(sp, null, position, position);
		}
	}

	/**
	 * Returns the backend's ClassStudent for this class and pupil. Tests poll its state while the
	 * screen is still saving.
	 */
	static Store.ClassStudent classStudent(Store.SchoolClass c, Store.Student s) {
		synchronized (server.data) {
			return server.data.classStudent(c.classid, s.studentid);
		}
	}

	/**
	 * Returns null when no link exists, which h10 relies on.
	 */
	static Store.ParentStudent parentLink(Store.User u, Store.Student s) {
		synchronized (server.data) {
			return server.data.parentStudent(u.userid, s.studentid);
		}
	}

	@Test
	public void h1_viewTheChildsClassesAndClassQr() {
		Store.User p = newUser("李家长", "2");
		Store.Student s = child(p, "李小明");
		Store.SchoolClass c = schoolClass("三年级一班");
		// State "1" makes the child a current member, so the class screen shows the normal state.
		inClass(s, c, "1");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_class_layout);
		UserClassManagementActivitynow a = follow(UserClassManagementActivitynow.class);
		waitFor("the class", () -> text(a, R.id.second_edit_class_name).equals("三年级一班"));
		assertEquals(c.classid, text(a, R.id.second_edit_class_id));
		assertEquals("正常", text(a, R.id.second_edit_class_state));
		// The grade shown comes from newClass, not from the class name. A class named for another
		// grade, as in h3, still shows this same grade.
		assertEquals("三年级", text(a, R.id.second_edit_class_number));
		assertEquals("班主任三年级一班", text(a, R.id.second_edit_class_teacher_name));
		assertNotNull(((ImageView) a.findViewById(R.id.img_mybarcode)).getDrawable());
	}

	@Test
	public void h2_putTheChildInAClassByClassCode() {
		Store.User p = newUser("王家长", "2");
		Store.Student s = child(p, "王小红");
		Store.SchoolClass c = schoolClass("四年级二班");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_class_layout);
		UserClassManagementActivitynow classes = follow(UserClassManagementActivitynow.class);
		click(classes, R.id.right_iamge);
		UserAddClassActivity a = follow(UserAddClassActivity.class);
		type(a, R.id.edit_key, c.classcode);
		click(a, R.id.text_search);
		waitFor("the class found", () -> text(a, R.id.search_text).equals("四年级二班"));
		// Joining by class code creates a pending ("2") ClassStudent row before the alert is
		// dismissed.
		assertEquals("申请已提交，请等待班主任审核", clickForAlert(a, R.id.button_sure));
		assertEquals("2", classStudent(c, s).state);
		ok();
		assertTrue(a.isFinishing());
		// The add screen returns result code 2. Handing that back by hand makes the class list
		// reload and show the pending class.
		assertEquals(2, shadowOf(a).getResultCode());
		shadowOf(classes).receiveResult(new Intent(classes, UserAddClassActivity.class), 2, new Intent());
		waitFor("the pending class", () -> text(classes, R.id.second_edit_class_state).equals("待审核"));
		assertEquals("四年级二班", text(classes, R.id.second_edit_class_name));
	}

	@Test
	public void h2_classCodeMistakesAndRepeatedRequests() {
		Store.User p = newUser("赵家长", "2");
		Store.Student s = child(p, "赵小刚");
		Store.SchoolClass c = schoolClass("五年级三班");
		// The child is already pending in this class, so a second request is refused and the
		// screen stays open.
		inClass(s, c, "2");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_class_layout);
		click(follow(UserClassManagementActivitynow.class), R.id.right_iamge);
		UserAddClassActivity a = follow(UserAddClassActivity.class);
		// Join stays refused until a search succeeds. An empty code and the non-numeric "abc" are
		// refused before any request, while an unknown numeric code only sets the hint.
		assertEquals("请搜索您要加入的班级", clickForAlert(a, R.id.button_sure));
		assertEquals("请输入班级码", clickForAlert(a, R.id.text_search));
		type(a, R.id.edit_key, "abc");
		assertEquals("请输入正确班级码!", clickForAlert(a, R.id.text_search));
		type(a, R.id.edit_key, "999999999");
		click(a, R.id.text_search);
		waitFor("no such class", () -> ((TextView) a.findViewById(R.id.search_text)).getHint().toString().equals("无该班级信息"));
		assertEquals("请搜索您要加入的班级", clickForAlert(a, R.id.button_sure));
		type(a, R.id.edit_key, c.classcode);
		click(a, R.id.text_search);
		waitFor("the class found", () -> text(a, R.id.search_text).equals("五年级三班"));
		assertEquals("申请正在审核中", clickForAlert(a, R.id.button_sure));
		assertFalse(a.isFinishing());
	}

	@Test
	public void h2_aParentWithoutAChildIsSentToCreateOne() {
		Store.User p = newUser("钱家长", "2");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_class_layout);
		UserClassManagementActivitynow classes = follow(UserClassManagementActivitynow.class);
		// A parent without a child sees an empty class list. The add button then shows the
		// no-child alert, and confirming it opens the create-child screen and finishes the list.
		waitFor("the empty list", () -> classes.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		assertEquals(classes.getString(R.string.erro_user_nostudent), clickForAlert(classes, R.id.right_iamge));
		ok();
		follow(UserTiShiCreateStudentsActivity.class);
		assertTrue(classes.isFinishing());
	}

	/** H3: the scanner hands the class QR text back to UserAddClassActivity, which opens the class. */
	@Test
	public void h3_putTheChildInAClassByScanningTheClassQr() {
		Store.User p = newUser("孙家长", "2");
		Store.Student s = child(p, "孙小丽");
		Store.SchoolClass c = schoolClass("六年级一班");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_class_layout);
		click(follow(UserClassManagementActivitynow.class), R.id.right_iamge);
		UserAddClassActivity add = follow(UserAddClassActivity.class);
		// The scan result goes back to the add screen, which reads the class id that follows the
		// marker and opens the class screen.
		scan(add, "http://admin.school.example/DownloadAPP.aspx?<**>bj" + c.classid);
		ClassZxingActivity a = follow(ClassZxingActivity.class);
		waitFor("the class", () -> text(a, R.id.edit_class_name).equals("六年级一班"));
		assertEquals("三年级", text(a, R.id.edit_class_number));
		assertEquals(c.classid, text(a, R.id.edit_class_id));
		assertEquals("申请已提交，请等待班主任审核", clickForAlert(a, R.id.button_sure));
		assertEquals("2", classStudent(c, s).state);
		ok();
		assertTrue(a.isFinishing());

		// Starting the class screen with an unknown id shows the empty layout, and joining is
		// refused.
		ClassZxingActivity gone = (ClassZxingActivity) start(ClassZxingActivity.getIntent(add, "999999999"));
		waitFor("no such class", () -> gone.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
		assertEquals("班级信息错误", clickForAlert(gone, R.id.button_sure));
	}

	@Test
	public void h4_takeTheChildOutOfAClass() {
		Store.User p = newUser("周家长", "2");
		Store.Student s = child(p, "周小龙");
		Store.SchoolClass c = schoolClass("一年级四班");
		inClass(s, c, "1");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_class_layout);
		UserClassManagementActivitynow a = follow(UserClassManagementActivitynow.class);
		waitFor("the class", () -> text(a, R.id.second_edit_class_name).equals("一年级四班"));
		click(a, R.id.class_second_exit);
		// On leaving a class, cancel keeps the membership at "1", and confirm sets it to "0",
		// after which the list is empty.
		audit(R.id.button_cancle);
		assertEquals("1", classStudent(c, s).state);
		click(a, R.id.class_second_exit);
		audit(R.id.button_sure);
		waitFor("the class removed", () -> "0".equals(classStudent(c, s).state));
		waitFor("the empty list", () -> a.findViewById(R.id.linear_noData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void h5_viewTheChildsCardAndStudentQr() {
		Store.User p = newUser("吴家长", "2");
		Store.Student s = child(p, "吴小军");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_haizi_layout);
		UserStudentsManagementActivity a = follow(UserStudentsManagementActivity.class);
		waitFor("the child", () -> text(a, R.id.user_name).equals("吴小军"));
		assertEquals("男", text(a, R.id.user_sex));
		// The card shows only the date part of the stored birthday. The male label is newPupil's
		// default sex, and the pupil id is also saved on the device.
		assertEquals("2018-03-04", text(a, R.id.user_birthday));
		assertEquals(s.studentid, text(a, R.id.user_no));
		assertEquals("父亲", text(a, R.id.user_guanxi));
		assertEquals(s.studentid, UnitUtils.getStudentId(a));
		assertNotNull(((ImageView) a.findViewById(R.id.img_mybarcode)).getDrawable());
	}

	@Test
	public void h6_editTheChildsInfo() {
		Store.User p = newUser("郑家长", "2");
		Store.Student s = child(p, "郑小花");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_haizi_layout);
		UserStudentsManagementActivity card = follow(UserStudentsManagementActivity.class);
		waitFor("the child", () -> text(card, R.id.user_name).equals("郑小花"));
		click(card, R.id.right_text);
		UserStudentsModiyInfoActivity a = follow(UserStudentsModiyInfoActivity.class);
		assertEquals(s.studentid, text(a, R.id.text_student_no));
		assertEquals("郑小花", text(a, R.id.edit_name));
		// An empty child name is refused before anything is sent.
		type(a, R.id.edit_name, "");
		assertEquals("请输入孩子姓名", clickForAlert(a, R.id.right_text));
		ok();
		type(a, R.id.edit_name, "郑小芳");
		((RadioButton) a.findViewById(R.id.radio_woman)).setChecked(true);
		// The woman button saves sex "1", and spinner position 1 is the relation checked below on
		// the link.
		select((Spinner) a.findViewById(R.id.spinner_relation), 1);
		assertEquals("孩子信息保存成功", clickForAlert(a, R.id.right_text));
		synchronized (server.data) {
			assertEquals("郑小芳", s.studentname);
			assertEquals("1", s.sex);
			assertEquals("母亲", parentLink(p, s).relation);
		}
		ok();
		// The edit screen's result code is handed back to the card, which then reloads the new
		// name, sex and relation.
		assertEquals(UserStudentsManagementActivity.modify_student, shadowOf(a).getResultCode());
		shadowOf(card).receiveResult(new Intent(card, UserStudentsModiyInfoActivity.class), UserStudentsManagementActivity.modify_student, null);
		waitFor("the new name", () -> text(card, R.id.user_name).equals("郑小芳"));
		assertEquals("女", text(card, R.id.user_sex));
		assertEquals("母亲", text(card, R.id.user_guanxi));
	}

	@Test
	public void h7_createAChildRecord() {
		Store.User p = newUser("冯家长", "2");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_haizi_layout);
		UserStudentsManagementActivity card = follow(UserStudentsManagementActivity.class);
		// With no child, the card shows the no-child alert on its own, and confirming it opens the
		// create screen.
		waitFor("the no-child dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message(ShadowAlertDialog.getLatestAlertDialog()).equals(card.getString(R.string.erro_user_nostudent)));
		ok();
		UserTiShiCreateStudentsActivity a = follow(UserTiShiCreateStudentsActivity.class);
		// The checks run in order: name first, then birthday.
		assertEquals("请输入孩子姓名", clickForAlert(a, R.id.button_sure));
		type(a, R.id.edit_name, "冯小宝");
		assertEquals("请选择孩子生日", clickForAlert(a, R.id.button_sure));
		click(a, R.id.text_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 counts from zero, so the text shows 05.
		picker.updateDate(2019, 4, 6);
		ok(picker);
		assertEquals("2019-05-06", text(a, R.id.text_birthday));
		((RadioButton) a.findViewById(R.id.radio_woman)).setChecked(true);
		assertEquals("孩子信息保存成功", clickForAlert(a, R.id.button_sure));
		Store.Student s;
		synchronized (server.data) {
			// The new pupil is looked up by the id saved on the device. Its link to the creating
			// parent is approved straight away, and the have-student flag is saved as "1".
			s = server.data.students.get(UnitUtils.getStudentId(a));
			assertEquals("冯小宝", s.studentname);
			assertEquals("1", s.sex);
			assertEquals("1", parentLink(p, s).state);
		}
		assertEquals("1", UnitUtils.getHaveStudent(a));
		ok();
		assertTrue(a.isFinishing());
	}

	@Test
	public void h8_approveRejectAndRemoveTheChildsOtherParents() {
		Store.User p = newUser("陈爸爸", "2");
		Store.Student s = child(p, "陈小东");
		Store.User q = newUser("陈妈妈", "2");
		Store.User r = newUser("陈奶奶", "2");
		// Both extra parents start pending, so the spinner lists all three with the logged-in
		// parent first. That parent's own row has no action button.
		link(q, s, "2");
		link(r, s, "2");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_parent_layout1);
		UserParentsManagementActivitynow a = follow(UserParentsManagementActivitynow.class);
		Spinner sp = (Spinner) a.findViewById(R.id.spinner_kemu);
		waitFor("the parents", () -> sp.getAdapter().getCount() == 3);
		assertEquals("陈爸爸", text(a, R.id.second_edit_class_name));
		assertEquals(View.GONE, a.findViewById(R.id.class_second_exit).getVisibility());

		select(sp, 1);
		assertEquals("陈妈妈", text(a, R.id.second_edit_class_name));
		// For a pending parent the action label reads pending review, and confirming approves the
		// link.
		assertEquals("待审核", text(a, R.id.class_second_exit));
		click(a, R.id.class_second_exit);
		audit(R.id.button_sure);
		waitFor("approved", () -> "1".equals(parentLink(q, s).state));

		// After each audit the screen reloads and goes back to the first spinner item, so the next
		// parent has to be selected again.
		waitFor("the list again", () -> text(a, R.id.second_edit_class_name).equals("陈爸爸"));
		select(sp, 2);
		assertEquals("陈奶奶", text(a, R.id.second_edit_class_name));
		click(a, R.id.class_second_exit);
		// For a pending parent, cancel rejects the link (state "3"). In h4 the same cancel button
		// left the class membership unchanged.
		audit(R.id.button_cancle);
		waitFor("rejected", () -> "3".equals(parentLink(r, s).state));

		waitFor("the list again", () -> text(a, R.id.second_edit_class_name).equals("陈爸爸"));
		select(sp, 1);
		assertEquals("陈妈妈", text(a, R.id.second_edit_class_name));
		assertEquals("正常", text(a, R.id.second_edit_class_state));
		// An approved parent shows the normal state and a remove label. Confirming removes the
		// link, and the spinner drops from three to two parents.
		assertEquals("移除", text(a, R.id.class_second_exit));
		click(a, R.id.class_second_exit);
		audit(R.id.button_sure);
		waitFor("removed", () -> "0".equals(parentLink(q, s).state));
		waitFor("the list without her", () -> sp.getAdapter().getCount() == 2);
	}

	@Test
	public void h9_askToBeLinkedToAnExistingPupilByCode() {
		// The requesting parent has no child, so the card's no-child alert leads to the create
		// screen. From there, text_associated opens the pupil-code search.
		Store.User first = newUser("褚妈妈", "2");
		Store.Student s = child(first, "褚小英");
		Store.User p = newUser("褚爸爸", "2");
		MainActivity main = loginAs(p);
		clickMe(main, R.id.me_haizi_layout);
		follow(UserStudentsManagementActivity.class);
		waitFor("the no-child dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ok();
		click(follow(UserTiShiCreateStudentsActivity.class), R.id.text_associated);
		UserAssociatedStudentActivity a = follow(UserAssociatedStudentActivity.class);
		// Requesting needs a search first, an empty code is refused, and an unknown code is
		// reported as not found.
		assertEquals("请输入学生码查询", clickForAlert(a, R.id.button_sure));
		assertEquals("请输入学生码", clickForAlert(a, R.id.text_search));
		type(a, R.id.edit_key, "999999999");
		assertEquals("没有找到该学生", clickForAlert(a, R.id.text_search));
		type(a, R.id.edit_key, s.studentid);
		click(a, R.id.text_search);
		waitFor("the pupil found", () -> text(a, R.id.search_text).equals("褚小英"));
		assertEquals("申请已提交，请等待孩子的家长审核", clickForAlert(a, R.id.button_sure));
		synchronized (server.data) {
			// The request is stored as a pending link under the requester's name, with parenttype
			// "0".
			assertEquals("2", parentLink(p, s).state);
			assertEquals("褚爸爸", parentLink(p, s).parentname);
			assertEquals("0", parentLink(p, s).parenttype);
		}
		ok();
		assertTrue(a.isFinishing());
		// Opening the pupil screen again for the same pupil shows the request is already pending.
		StudentsZxingActivity again = (StudentsZxingActivity) start(StudentsZxingActivity.getIntent(a, s.studentid));
		waitFor("the pupil", () -> text(again, R.id.edit_user_name).equals("褚小英"));
		assertEquals("申请正在审核中", clickForAlert(again, R.id.button_sure));
	}

	/**
	 * H10: the scan-result dispatch is not in this branch, so the pupil screen is started from the
	 * Intent it gives (StudentsZxingActivity.getIntent with the pupil id after the QR's xs mark).
	 */
	@Test
	public void h10_askToBeLinkedToAPupilByThePupilsQr() {
		Store.User first = newUser("卫爸爸", "2");
		Store.Student s = child(first, "卫小平");
		Store.User p = newUser("卫妈妈", "2");
		// The requester needs a child of their own, because h2 shows a parent with no child is
		// turned away from the add-class screen where the scan starts.
		child(p, "卫小安");
		clickMe(loginAs(p), R.id.me_class_layout);
		click(follow(UserClassManagementActivitynow.class), R.id.right_iamge);
		scan(follow(UserAddClassActivity.class), "http://admin.school.example/DownloadAPP.aspx?<**>xs" + s.studentid);
		StudentsZxingActivity a = follow(StudentsZxingActivity.class);
		waitFor("the pupil", () -> text(a, R.id.edit_user_name).equals("卫小平"));
		assertEquals("男", text(a, R.id.user_sex_textview));
		assertEquals("2018-03-04", text(a, R.id.edit_user_brithday));
		assertEquals(s.studentid, text(a, R.id.edit_user_number));
		assertEquals("申请已提交，请等待孩子的家长审核", clickForAlert(a, R.id.button_sure));
		assertEquals("2", parentLink(p, s).state);
		ok();
		assertTrue(a.isFinishing());
	}

	@Test
	public void h10_aTeacherIsToldToSwitchToTheParentIdentity() {
		Store.User first = newUser("蒋爸爸", "2");
		Store.Student s = child(first, "蒋小文");
		Store.User t = newUser("蒋老师", "1");
		MainActivity main = loginAs(t);
		// A teacher opening the pupil screen is told to switch to the parent identity, and no link
		// is created, so parentLink returns null.
		StudentsZxingActivity a = (StudentsZxingActivity) start(StudentsZxingActivity.getIntent(main, s.studentid));
		waitFor("the pupil", () -> text(a, R.id.edit_user_name).equals("蒋小文"));
		assertEquals("请切换到家长身份，关联学生", clickForAlert(a, R.id.button_sure));
		assertNull(parentLink(t, s));
	}
}
