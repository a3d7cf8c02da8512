package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.contacts.ClassActivity;
import com.cyvenor.teacher.ui.contacts.ClassListActivity;
import com.cyvenor.teacher.ui.contacts.ClassStudentDetailActivity;
import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import backend.Store;

/** Jobs K: contacts, chat, calls and background pieces. */
public class ContactsTest extends AppTest {

	/** Clicks a row of the "me" tab. */
	static void clickMe(MainActivity main, int id) {
		click(main, R.id.btn_me);
		View v = main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(id);
		assertNotNull("row on the me tab", v);
		assertTrue(v.performClick());
	}

	/** A class headed by teacher. */
	static Store.SchoolClass newClass(Store.User teacher, String name) {
		synchronized (server.data) {
			Store.SchoolClass c = new Store.SchoolClass();
			c.classid = server.data.newId();
			c.classcode = c.classid;
			c.classname = name;
			c.graderid = "3";
			c.courseid = "1";
			c.headid = teacher.userid;
			c.jointime = "2026-01-01 08:00:00";
			server.data.classes.put(c.classid, c);
			Store.ClassTeacher t = new Store.ClassTeacher();
			t.classid = c.classid;
			t.teacherid = teacher.userid;
			t.courseid = "1";
			t.type = "1";
			t.state = "1";
			t.jointime = c.jointime;
			server.data.classTeachers.add(t);
			return c;
		}
	}

	/** A pupil in class c whose parent is parent. */
	static Store.Student newPupil(Store.SchoolClass c, String name, Store.User parent) {
		synchronized (server.data) {
			Store.Student s = new Store.Student();
			s.studentid = server.data.newId();
			s.studentname = name;
			s.birthday = "2016-03-04T00:00:00";
			s.createuserid = parent.userid;
			s.jointime = "2026-01-01 08:00:00";
			server.data.students.put(s.studentid, s);
			Store.ClassStudent cs = new Store.ClassStudent();
			cs.classid = c.classid;
			cs.studentid = s.studentid;
			cs.state = "1";
			cs.jointime = s.jointime;
			server.data.classStudents.add(cs);
			Store.ParentStudent ps = new Store.ParentStudent();
			ps.parentid = parent.userid;
			ps.studentid = s.studentid;
			ps.parentname = parent.username;
			ps.relation = "妈妈";
			ps.state = "1";
			ps.jointime = s.jointime;
			server.data.parentStudents.add(ps);
			return s;
		}
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static ListView ptrList(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/** Clicks a data row (0 = the first under any header). */
	static void clickRow(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A teacher with a class of one pupil whose mother is parent; the pupil's class member directory row opens her card. */
	static ClassStudentDetailActivity pupilCard(Store.User teacher, Store.User parent, String pupil) {
		newPupil(newClass(teacher, "三年级二班"), "李小红", newUser("李妈妈", "2"));
		Store.SchoolClass c = newClass(teacher, "三年级一班");
		newPupil(c, pupil, parent);
		clickMe(loginAs(teacher), R.id.contacts_class);
		ClassActivity classes = follow(ClassActivity.class);
		ListView classList = ptrList(classes);
		waitFor("the classes", () -> rows(classList) == 2);
		clickRow(classList, 1);
		ClassListActivity members = follow(ClassListActivity.class);
		ListView memberList = (ListView) members.findViewById(R.id.mListView);
		waitFor("the members", () -> rows(memberList) == 1);
		assertEquals("三年级一班", text(members, R.id.tv_value));
		assertEquals(pupil, text(memberList.getAdapter().getView(0, null, memberList), R.id.name));
		clickRow(memberList, 0);
		return follow(ClassStudentDetailActivity.class);
	}

	@Test
	public void k5_browseTheClassMemberDirectory() {
		Store.User teacher = newUser("李老师", "1");
		Store.User mother = newUser("王妈妈", "2");
		ClassStudentDetailActivity card = pupilCard(teacher, mother, "王小明");
		assertEquals("王小明", text(card, R.id.text_name));
		ListView parents = ptrList(card);
		waitFor("the parents", () -> rows(parents) == 1);
		assertEquals(View.VISIBLE, card.findViewById(R.id.cotact_message_linear).getVisibility());
	}
}
