/*
 * Robolectric tests that drive the school app's contacts, chat, call and background features
 * through its screens. Each test seeds users, classes, pupils and past calls in the shared
 * server.data store, logs in through the AppTest helpers, then clicks views and follows each
 * started activity, polling with waitFor while screens load. Chat checks read the EMChatManager
 * singleton, whose logged-in user changes whenever chatLogin runs, so app-side checks come before
 * any such switch. The phone-book tests swap in an application that seeds an in-memory contacts
 * provider before the app itself starts.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.ui.DemoHelper;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.contacts.ClassActivity;
import com.cyvenor.teacher.ui.contacts.ClassListActivity;
import com.cyvenor.teacher.ui.contacts.ClassStudentDetailActivity;
import com.cyvenor.teacher.ui.contacts.ContactCallActivity;
import com.cyvenor.teacher.ui.contacts.ContactCallPhoneActivity;
import com.cyvenor.teacher.ui.contacts.ContactDetailActivity;
import com.cyvenor.teacher.ui.contacts.FriendSearchDetailActivity;
import com.cyvenor.teacher.ui.contacts.PhoneAddressBook;
import com.cyvenor.teacher.ui.me.teacher.TeacherAddClassActivity;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.ui.me.user.classnow.UserClassManagementActivitynow;
import com.cyvenor.teacher.ui.school.call.CallFreeMainActivity;
import com.cyvenor.teacher.ui.school.call.CallListActivity;
import com.cyvenor.teacher.ui.zxing.StudentsZxingActivity;
import com.cyvenor.teacher.ui.zxing.UserZxingActivity;
import com.cyvenor.teacher.view.AddFriendVerifyDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.ui.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Jobs K: contacts, chat, calls and background pieces. */
public class ContactsTest extends AppTest {

	/** A teacher with two classes, the second holding one pupil whose mother is parent; the directory opens the pupil's card. */
	static ClassStudentDetailActivity pupilCard(Store.User teacher, Store.User parent, String pupil) {
		// A decoy class with its own pupil and parent is created first, so the directory holds two
		// classes and the test proves the right row is opened.
		newPupil(newClass(teacher, "三年级二班"), "李小红", newUser("李妈妈", "2"));
		// Created second, this class is expected at row 1; the assertion on the class name in
		// directoryCard checks that ordering.
		Store.SchoolClass c = newClass(teacher, "三年级一班");
		newPupil(c, pupil, parent);
		return directoryCard(loginAs(teacher), 1, "三年级一班", pupil);
	}

	/** Me tab → class directory: picks the class row, then the only pupil of that class. */
	static ClassStudentDetailActivity directoryCard(MainActivity main, int classRow, String className, String pupil) {
		// Opening the directory from the Me tab starts ClassActivity, which follow picks up as the
		// next started activity.
		clickMe(main, R.id.contacts_class);
		ClassActivity classes = follow(ClassActivity.class);
		ListView classList = list(classes);
		// Waiting for more than classRow rows guarantees the row to click exists before clickRow
		// runs, since the list fills asynchronously.
		waitFor("the classes", () -> rows(classList) > classRow);
		clickRow(classList, classRow);
		ClassListActivity members = follow(ClassListActivity.class);
		ListView memberList = (ListView) members.findViewById(R.id.mListView);
		// Exactly one member row is expected, so index 0 below is always the given pupil.
		waitFor("the members", () -> rows(memberList) == 1);
		// The member screen's header must show the chosen class, which catches a click that landed
		// on the wrong row.
		assertEquals(className, text(members, R.id.tv_value));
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
		ListView parents = list(card);
		waitFor("the parents", () -> rows(parents) == 1);
		assertEquals(View.VISIBLE, card.findViewById(R.id.cotact_message_linear).getVisibility());
	}

	@Test
	public void k5_pullingUpAddsTheNextPageOfClasses() {
		Store.User teacher = newUser("李老师", "1");
		// Twenty-one classes make one more than a page: the first load shows 20 rows and the
		// pull-up must add the 21st.
		for (int k = 0; k < 21; k++) {
			newClass(teacher, "班级" + k);
		}
		clickMe(loginAs(teacher), R.id.contacts_class);
		ClassActivity classes = follow(ClassActivity.class);
		ListView classList = list(classes);
		// 20 rows means the first page has loaded and stopped there.
		waitRows(classList, 20);
		// Calling onPullUpToRefresh directly stands in for the swipe gesture; the list must then
		// reach 21 rows.
		classes.onPullUpToRefresh((PullToRefreshListView) classes.findViewById(R.id.listview));
		waitRows(classList, 21);
	}

	/** The teacher's "join a class" screen: me tab → class management → the add menu's first item. */
	static TeacherAddClassActivity teacherAddClass(Store.User teacher) {
		clickMe(loginAs(teacher), R.id.me_teacher_class_layout);
		TeacherClassManagementActivitynow manage = follow(TeacherClassManagementActivitynow.class);
		// The top-right image opens a popup whose list is the add menu.
		click(manage, R.id.right_iamge);
		ListView menu = (ListView) popup().getContentView().findViewById(R.id.pop_list);
		// performClick returns true only when a click listener is attached, so the assertion also
		// proves the menu item is wired.
		assertTrue(menu.getAdapter().getView(0, null, menu).findViewById(R.id.pop_item_tv).performClick());
		return follow(TeacherAddClassActivity.class);
	}

	@Test
	public void k4_scanAPersonalCodeOpensTheUsersCard() {
		Store.User parent = newUser("张妈妈", "2");
		TeacherAddClassActivity addClass = teacherAddClass(newUser("赵老师", "1"));
		// The scanned text is a fixed prefix followed by the parent's userid; the app must pull
		// out that id and open the user card.
		scan(addClass, "http://admin.example/DownloadAPP.aspx?<**>yh" + parent.userid);
		UserZxingActivity card = follow(UserZxingActivity.class);
		assertEquals(parent.userid, card.getIntent().getStringExtra("id"));
		waitFor("the user's card", () -> "张妈妈".equals(text(card, R.id.user_name)));
		// The message button is expected hidden for someone who is not yet a friend.
		assertEquals(View.GONE, card.findViewById(R.id.button_sure_message).getVisibility());
		click(card, R.id.button_sure);
		// The friend-request dialog is the newest dialog shown after the button press.
		Dialog verify = ShadowDialog.getLatestDialog();
		assertTrue(verify instanceof AddFriendVerifyDialog);
		assertTrue(verify.findViewById(R.id.btn_send).performClick());
		// The user card finishing marks the end of the request round-trip.
		waitFor("the request", card::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// A sent request is expected to put the parent into the app's local contact list straight
		// away.
		assertTrue(DemoHelper.getInstance().getContactList().containsKey(parent.userid));
	}

	/** The pupil card of the directory once its parents have loaded. */
	static ClassStudentDetailActivity loadedPupilCard(Store.User teacher, Store.User parent) {
		ClassStudentDetailActivity card = pupilCard(teacher, parent, "王小明");
		ListView parents = list(card);
		// Parents load after the card opens; the one-row wait ensures the call and message actions
		// act on a loaded parent.
		waitFor("the parents", () -> rows(parents) == 1);
		return card;
	}

	@Test
	public void k6_phoneAParent() {
		Store.User mother = newUser("王妈妈", "2");
		ClassStudentDetailActivity card = loadedPupilCard(newUser("李老师", "1"), mother);
		click(card, R.id.cotact_myself_linear);
		// getNextStartedActivity takes the intent the card fired, so no real dialler is needed.
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The intent must dial the parent's stored mobile directly with ACTION_CALL rather than
		// opening the dialler.
		assertEquals("tel:" + mother.mobile, call.getDataString());
	}

	@Test
	public void k1_chatWithAParent() {
		Store.User teacher = newUser("李老师", "1");
		Store.User mother = newUser("王妈妈", "2");
		ClassStudentDetailActivity card = loadedPupilCard(teacher, mother);
		click(card, R.id.cotact_message_linear);
		ChatActivity chat = follow(ChatActivity.class);
		assertEquals(mother.userid, chat.getIntent().getStringExtra("userId"));
		assertEquals("王妈妈", text(chat, R.id.ease_title_text));
		type(chat, R.id.ease_chat_edit, "明天家长会");
		click(chat, R.id.ease_chat_send);
		ListView messages = (ListView) chat.findViewById(R.id.ease_chat_list);
		// The list holds only the message just sent, because this conversation starts empty.
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("明天家长会", text(messages.getAdapter().getView(0, null, messages), R.id.tv_chatcontent));
		// The conversation is keyed by the other user's id; index 0 is the message just sent.
		EMMessage sent = EMChatManager.getInstance().getConversation(mother.userid).getAllMessages().get(0);
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		assertEquals(mother.userid, sent.getTo());
		assertEquals(teacher.userid, sent.getFrom());
		// Checked last because chatLogin switches the singleton to the mother; the message must
		// then be in her conversation, keyed by the teacher's id.
		EMMessage received = chatLogin(mother).getConversation(teacher.userid).getAllMessages().get(0);
		assertEquals("明天家长会", ((TextMessageBody) received.getBody()).getMessage());
	}

	/** Logs the chat stand-in in as u (outside the app). */
	static EMChatManager chatLogin(Store.User u) {
		EMChatManager em = EMChatManager.getInstance();
		// Login failures surface as an AssertionError thrown from the callback; success and
		// progress need no action.
		em.login(u.userid, PASSWORD, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
		// The same singleton is returned, so callers keep using whatever user just logged in.
		return em;
	}

	/** Text messages from one chat user to another, sent through the chat stand-in before anyone logs in in the app. */
	static void chatMessages(Store.User from, Store.User to, String... texts) {
		EMChatManager em = chatLogin(from);
		for (String t : texts) {
			// Each text becomes its own message, so the order of texts is the order the receiver
			// sees them.
			EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
			m.addBody(new TextMessageBody(t));
			// setReceipt names the receiving user's id, making the message go to that user.
			m.setReceipt(to.userid);
			em.sendMessage(m, null);
		}
		// Logging out afterwards leaves the singleton free for the app's own login later in the
		// test.
		em.logout(false, null);
	}

	@Test
	public void k2_appAlertsShowAsPromptsInTheChat() {
		Store.User teacher = newUser("李老师", "1");
		Store.User mother = newUser("王妈妈", "2");
		// The last payload has one field fewer than the others, which tests how a malformed
		// payload is rendered.
		chatMessages(mother, teacher, "老师您好", "新动态<##>1<##>10001", "新通知<##>2<##>10002", "新作业<##>3<##>10003",
				"王小明请假一天<##>5<##>10004", "系统维护<##>8<##>10005", "缺字段<##>1");
		ClassStudentDetailActivity card = loadedPupilCard(teacher, mother);
		click(card, R.id.cotact_message_linear);
		ChatActivity chat = follow(ChatActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.ease_chat_list);
		// Each expected row matches the payload at the same index: plain text shows unchanged,
		// most field-separated payloads show a fixed prompt instead, and the leave text and the
		// malformed payload show their own text.
		String[] shown = { "老师您好", "你收到一条动态，点击查看", "你收到一条通知，点击查看", "你收到一条作业，点击查看", "王小明请假一天",
				"您收到一条系统消息，点击查看", "缺字段<##>1" };
		// Equal counts prove no payload was dropped or merged.
		assertEquals(shown.length, messages.getAdapter().getCount());
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], text(messages.getAdapter().getView(i, null, messages), R.id.tv_chatcontent));
		}
		// Opening the chat is expected to acknowledge received messages; index 1 is the first
		// prompt-style message.
		assertTrue(EMChatManager.getInstance().getConversation(mother.userid).getAllMessages().get(1).isAcked());
	}

	@Test
	public void k3_addAParentWhoJoinedLaterAsFriend() {
		Store.User teacher = newUser("周老师", "1");
		// The teacher logs in before the father and the class exist, so the directory must fetch
		// fresh data rather than rely on what loaded at login.
		MainActivity main = loginAs(teacher);
		Store.User father = newUser("孙爸爸", "2");
		newPupil(newClass(teacher, "四年级一班"), "孙小飞", father);
		// With a single class, the directory's row 0 is this class.
		ClassStudentDetailActivity card = directoryCard(main, 0, "四年级一班", "孙小飞");
		waitFor("the parents", () -> rows(list(card)) == 1);
		// Not yet friends, so the message action is expected hidden and only the add-friend action
		// applies.
		assertEquals(View.GONE, card.findViewById(R.id.cotact_message_linear).getVisibility());
		click(card, R.id.cotact_add_friend_linear);
		FriendSearchDetailActivity detail = follow(FriendSearchDetailActivity.class);
		assertEquals("孙爸爸", text(detail, R.id.user_name));
		click(detail, R.id.btn_add);
		Dialog verify = ShadowDialog.getLatestDialog();
		assertTrue(verify instanceof AddFriendVerifyDialog);
		// The verification text is expected pre-filled with a greeting built from the teacher's
		// own name.
		assertEquals("我是周老师", text(verify, R.id.edit_verify));
		assertTrue(verify.findViewById(R.id.btn_send).performClick());
		waitFor("the request", detail::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(DemoHelper.getInstance().getContactList().containsKey(father.userid));
		// Logging in as the father from outside the app shows the request was accepted on both
		// sides.
		chatLogin(father);
		// getContactUserNames declares EaseMobException, so it is rethrown as an AssertionError to
		// fail the test.
		try {
			assertTrue(EMContactManager.getInstance().getContactUserNames().contains(teacher.userid));
		} catch (EaseMobException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void k4_parentScansFromTheJoinClassScreen() {
		Store.User mother = newUser("吴妈妈", "2");
		newPupil(newClass(newUser("郑老师", "1"), "一年级一班"), "吴小东", mother);
		// The scanned pupil belongs to another teacher's class, so the scan has to find a class
		// the mother is not in yet.
		Store.Student other = newPupil(newClass(newUser("冯老师", "1"), "一年级二班"), "冯小西", newUser("冯妈妈", "2"));
		clickMe(loginAs(mother), R.id.me_class_layout);
		click(follow(UserClassManagementActivitynow.class), R.id.right_iamge);
		UserAddClassActivity addClass = follow(UserAddClassActivity.class);
		// A different fixed prefix plus a studentid is expected to open the student card instead
		// of a user card.
		scan(addClass, "http://admin.school.example/DownloadAPP.aspx?<**>xs" + other.studentid);
		assertEquals(other.studentid, follow(StudentsZxingActivity.class).getIntent().getStringExtra("id"));
	}

	/** An earlier free call from caller to called, held by the server. */
	static void pastCall(Store.User caller, Store.User called) {
		// Writes happen under the lock on server.data so they do not overlap the server's own
		// edits of the store made under that lock.
		synchronized (server.data) {
			Store.Call c = new Store.Call();
			c.talkid = server.data.newId();
			c.calleruserid = caller.userid;
			c.callermobile = caller.mobile;
			c.calleduserid = called.userid;
			c.calledmobile = called.mobile;
			c.calltime = "2026-01-05 10:00:00";
			// One minute is stored with the call; callMinutes stays untouched, so the monthly
			// total the app reads comes only from what each test puts there.
			c.minutes = 1;
			// Insertion at index 0 keeps the newest call first, which is why later checks read
			// calls.get(0) as the latest call.
			server.data.calls.add(0, c);
		}
	}

	/**
	 * Counts calls a user placed, ignoring calls received; the lock stops the loop from seeing the
	 * list while a new call is being added.
	 */
	static int callsOf(Store.User u) {
		synchronized (server.data) {
			int n = 0;
			for (Store.Call c : server.data.calls) {
				if (c.calleruserid.equals(u.userid)) {
					n++;
				}
			}
			return n;
		}
	}

	@Test
	public void k8_k9_k7_callPackageHistoryAndAFreeCall() {
		Store.User teacher = newUser("陈老师", "1");
		Store.User mother = newUser("林妈妈", "2");
		newPupil(newClass(teacher, "五年级一班"), "林小雨", mother);
		pastCall(teacher, mother);
		clickMe(loginAs(teacher), R.id.phone_class);
		CallFreeMainActivity free = follow(CallFreeMainActivity.class);
		assertEquals(View.VISIBLE, free.findViewById(R.id.layout_teacher).getVisibility());
		// A teacher's package is expected to be 120 minutes a month; waiting on the exact text
		// means the package has arrived.
		waitFor("the call package", () -> "您的免费通话时长为120分钟/月".equals(text(free, R.id.teacher_call_count_number)));
		assertEquals("120", text(free, R.id.teacher_call_number));
		// The class count reads 1 because the teacher has one class.
		assertEquals("1", text(free, R.id.teacher_class_number));

		click(free, R.id.lishi_phone_layout);
		CallListActivity history = follow(CallListActivity.class);
		ListView calls = list(history);
		waitFor("the call history", () -> rows(calls) == 1);
		// Rows are fetched past the header views, since adapter positions count headers before the
		// first call row.
		assertEquals("林妈妈", text(calls.getAdapter().getView(calls.getHeaderViewsCount(), null, calls), R.id.text_name));
		clickRow(calls, 0);
		ContactCallActivity call = follow(ContactCallActivity.class);
		assertEquals("林妈妈", text(call, R.id.user_name));
		// Two calls by the teacher means the seeded past call plus the one just placed by opening
		// the call screen.
		waitFor("the new call on the server", () -> callsOf(teacher) == 2);
		Store.Call c = server.data.calls.get(0);
		assertEquals(mother.mobile, c.calledmobile);
		assertEquals(teacher.mobile, c.callermobile);
		// The teacher's callMinutes is expected to hold one entry of 1 minute after the call.
		assertEquals(Integer.valueOf(1), teacher.callMinutes.values().iterator().next());
	}

	@Test
	public void k7_freeCallRefusedWhenTheMonthIsUsedUp() {
		Store.User mother = newUser("林妈妈", "2");
		Store.User teacher = newUser("陈老师", "1");
		pastCall(mother, teacher);
		synchronized (server.data) {
			// The key is the current month formatted as four-digit year, dash, two-digit month;
			// storing 30 there fills the mother's 30-minute package exactly, so the next call must
			// be refused.
			mother.callMinutes.put(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()), 30);
		}
		clickMe(loginAs(mother), R.id.phone_class);
		CallFreeMainActivity free = follow(CallFreeMainActivity.class);
		assertEquals(View.VISIBLE, free.findViewById(R.id.layout_user).getVisibility());
		waitFor("the call package", () -> "您的免费通话时长为30分钟/月".equals(text(free, R.id.call_number)));
		click(free, R.id.lishi_phone_layout);
		CallListActivity history = follow(CallListActivity.class);
		ListView calls = list(history);
		waitFor("the call history", () -> rows(calls) == 1);
		clickRow(calls, 0);
		ContactCallActivity call = follow(ContactCallActivity.class);
		// message() is expected to return the text of the refusal dialog once the server has
		// answered.
		waitFor("the refusal", () -> "本月免费通话时长已用完".equals(message()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the queued main-thread work so the finish requested by the button has taken
		// effect before the check.
		idle();
		assertTrue(call.isFinishing());
		// Still one call, the seeded one: a refused call adds nothing to the server.
		assertEquals(1, callsOf(mother));
	}

	/** The phone's contacts for the tests: raw contacts with their name and phone rows, in memory. */
	public static class PhoneContacts extends ContentProvider {

		/** The last test's database, closed when the next test's provider starts. */
		private static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// Each test's app creates a new provider, so the old database is closed here instead
			// of leaking across tests.
			if (db != null) {
				db.close();
			}
			// Passing null creates an in-memory database, so every test starts with empty tables.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT)");
			// One data table holds both name and phone rows, told apart by mimetype and linked to
			// their raw contact by raw_contact_id, with data1 and data2 holding the value and its
			// type.
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
					+ " data1 TEXT, data2 TEXT)");
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only the URI path chooses the table: a path starting with /raw_contacts goes to
			// raw_contacts, any other URI to data.
			boolean raw = uri.getPath().startsWith("/raw_contacts");
			// account_name is the null-column hack so an empty ContentValues, as used for new raw
			// contacts, still inserts a row.
			long id = db.insert(raw ? "raw_contacts" : "data", "account_name", values);
			// The new row id is appended to the URI, which AppOnAPhone parses back to link name
			// and phone rows.
			return ContentUris.withAppendedId(uri, id);
		}

		/** Phone rows (data/phones) with the contact's name as display_name and sort_key. */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query gets phone rows whatever its URI: each phone row is joined to the name
			// row of the same raw contact, and the name is given as both display_name and
			// sort_key. With a LEFT JOIN, a number with no name row still appears, with null
			// names.
			String phones = "SELECT p._id AS _id, n.data1 AS display_name, p.data1 AS data1, p.data2 AS data2,"
					+ " n.data1 AS sort_key FROM data p LEFT JOIN data n ON n.raw_contact_id = p.raw_contact_id"
					+ " AND n.mimetype = ? WHERE p.mimetype = ?";
			List<String> args = new ArrayList<String>();
			// The two mimetypes bind to the inner query's placeholders, in the order they appear
			// there, so they must come before any caller arguments.
			args.add(StructuredName.CONTENT_ITEM_TYPE);
			args.add(Phone.CONTENT_ITEM_TYPE);
			if (selectionArgs != null) {
				// The caller's arguments follow, matching placeholders in the caller's selection,
				// which sits after the inner query.
				args.addAll(Arrays.asList(selectionArgs));
			}
			// Projection, selection and sort order are spliced onto an outer query over the joined
			// rows, so callers may use the aliased column names.
			String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(",", projection)) + " FROM (" + phones + ")"
					+ (selection == null ? "" : " WHERE " + selection) + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
			return db.rawQuery(sql, args.toArray(new String[0]));
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is reported for any URI.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			// Delete and update do nothing and report zero rows; this provider only ever grows
			// through insert.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The app on a phone whose contacts already hold a few people (name, number pairs). */
	public static class AppOnAPhone extends MasterApplication {

		/**
		 * Each pair is a display name and a phone number seeded before the app starts.
		 */
		static final String[][] PEOPLE = { { "Zhou Jie", "13600000001" }, { "客服", "4000000001" } };

		@Override
		public void onCreate() {
			// The provider is registered before super.onCreate so the app's own start-up already
			// sees the seeded contacts.
			Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
			for (String[] p : PEOPLE) {
				// An empty raw contact is inserted first; its id links the name row and the phone
				// row that follow.
				long raw = ContentUris.parseId(getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
				ContentValues name = new ContentValues();
				name.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
				name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
				name.put(StructuredName.DISPLAY_NAME, p[0]);
				getContentResolver().insert(ContactsContract.Data.CONTENT_URI, name);
				ContentValues number = new ContentValues();
				number.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
				number.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				number.put(Phone.NUMBER, p[1]);
				getContentResolver().insert(ContactsContract.Data.CONTENT_URI, number);
			}
			// The base application starts only after seeding, so anything it writes lands beside
			// the seeded people.
			super.onCreate();
		}
	}

	/** The phone's contacts: name → number. */
	static Map<String, String> phoneContacts() {
		Map<String, String> m = new LinkedHashMap<String, String>();
		// Sorting by number fixes the row order; the LinkedHashMap keeps that order, and a name
		// seen twice keeps only its last number.
		Cursor c = app().getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				null, null, Phone.NUMBER);
		while (c.moveToNext()) {
			m.put(c.getString(0), c.getString(1));
		}
		c.close();
		return m;
	}

	@Test
	@Config(application = AppOnAPhone.class)
	public void k15_appStartWritesTheSchoolServiceNumbersToTheContacts() {
		// The service number is written during app start in the background, hence the wait.
		waitFor("the service numbers", () -> phoneContacts().containsKey("服务热线"));
		Map<String, String> contacts = phoneContacts();
		assertEquals("4000000002", contacts.get("服务热线"));
		// The existing entry keeps its seeded number, and no differently named duplicate is added.
		assertEquals("4000000001", contacts.get("客服"));
		assertFalse(contacts.containsKey("客服中心"));
		// Three names: the two seeded people plus the one added at start.
		assertEquals(3, contacts.size());
	}

	@Test
	@Config(application = AppOnAPhone.class)
	public void k10_callSomeoneFromThePhoneBook() {
		Store.User mother = newUser("高妈妈", "2");
		// Reading the phone book needs READ_CONTACTS, granted up front.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
		clickMe(loginAs(mother), R.id.phone_class);
		click(follow(CallFreeMainActivity.class), R.id.phonenumber_layout);
		PhoneAddressBook book = follow(PhoneAddressBook.class);
		ListView list = (ListView) book.findViewById(R.id.mListView);
		// Three rows are expected: the two seeded people and the service number added at start.
		waitFor("the phone book", () -> rows(list) == 3);
		int zhou = -1;
		// The row is found by name because the list order is not asserted.
		for (int i = 0; i < rows(list); i++) {
			if ("Zhou Jie".equals(text(list.getAdapter().getView(i, null, list), R.id.name))) {
				zhou = i;
			}
		}
		clickRow(list, zhou);
		ContactCallPhoneActivity call = follow(ContactCallPhoneActivity.class);
		assertEquals("Zhou Jie", text(call, R.id.user_name));
		// Opening the call screen is expected to register a call with the server using the
		// contact's number.
		waitFor("the call on the server", () -> callsOf(mother) == 1);
		assertEquals("13600000001", server.data.calls.get(0).calledmobile);
	}

	@Test
	public void k11_contactCardFromTheChat() {
		Store.User teacher = newUser("何老师", "1");
		Store.User mother = newUser("罗妈妈", "2");
		ClassStudentDetailActivity pupil = loadedPupilCard(teacher, mother);
		click(pupil, R.id.cotact_message_linear);
		ChatActivity chat = follow(ChatActivity.class);
		// The title's right-hand area opens the chat partner's contact card.
		click(chat, R.id.ease_title_right_layout);
		ContactDetailActivity card = follow(ContactDetailActivity.class);
		waitFor("the card", () -> "罗妈妈".equals(text(card, R.id.user_name)));
		assertEquals(mother.mobile, text(card, R.id.user_number));
		assertEquals("姓名：罗妈妈", text(card, R.id.user_Name));
		click(card, R.id.cotact_phone_linear);
		ContactCallActivity call = follow(ContactCallActivity.class);
		assertEquals("罗妈妈", text(call, R.id.user_name));
		// One call, because this teacher has no seeded past calls.
		waitFor("the call on the server", () -> callsOf(teacher) == 1);
		assertEquals(mother.mobile, server.data.calls.get(0).calledmobile);
		click(card, R.id.cotact_message_linear);
		assertEquals(mother.userid, follow(ChatActivity.class).getIntent().getStringExtra("userId"));
		// Starting the chat from the card is expected to finish the card.
		assertTrue(card.isFinishing());
	}

	@Test
	public void k16_networkLostShowsAToast() {
		MainActivity main = loginAs(newUser("邓老师", "1"));
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Toasts from login are cleared so the count below reflects only the first broadcast.
		ShadowToast.reset();
		// With Robolectric's default connected network, the first broadcast must show no toast.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		// Removing the active network makes the next broadcast look like a lost connection, which
		// must show the warning toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("网络无法连接，请检查您的网络", ShadowToast.getTextOfLatestToast());
	}
}
