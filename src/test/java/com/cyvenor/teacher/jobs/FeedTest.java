/*
 * Tests the class-dynamic feed from end to end. Each test seeds the in-process server's data while
 * holding its lock, logs in through the real screens, drives the feed fragment and the screens it
 * opens, and then checks both what the rows show and what the server stored. The seeding helpers
 * build posts, comments and files. The screen helpers find, lay out and tap rows, menus, comment
 * spans, pickers and date wheels. Replies arrive from background requests, so the checks poll with
 * waitFor instead of reading state at once. Gallery is a content provider that the posting test
 * registers under the media store authority; it answers every query with the paths in its list.
 */
package com.cyvenor.teacher.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvenor.teacher.AppTest;
import com.cyvenor.teacher.model.ClassData;
import com.cyvenor.teacher.model.Homework;
import com.cyvenor.teacher.popupwindow.PopupWindow_Dynamic_Delete;
import com.cyvenor.teacher.popupwindow.PopupWindow_Image_Scan;
import com.cyvenor.teacher.popupwindow.TitlePopup;
import com.cyvenor.teacher.ui.DynamicFragment;
import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.login.BindMobileActivity;
import com.cyvenor.teacher.ui.me.collect.PersonalDynamicActivity;
import com.cyvenor.teacher.ui.me.teacher.classs.TeacherClassManagementActivitynow;
import com.cyvenor.teacher.ui.me.user.UserAddClassActivity;
import com.cyvenor.teacher.ui.school.ClassDynamicActivity;
import com.cyvenor.teacher.ui.school.CutDynamicPictureActivity;
import com.cyvenor.teacher.ui.school.DynamicListActivity;
import com.cyvenor.teacher.ui.school.HistoryDynamicActivity;
import com.cyvenor.teacher.ui.school.NotificationDetailActivity;
import com.cyvenor.teacher.ui.school.PhotoWallActivity;
import com.cyvenor.teacher.ui.school.SystemNotificationDeatail;
import com.cyvenor.teacher.ui.school.TeacherAddDynamicActivity;
import com.cyvenor.teacher.ui.webview.WebViewActivity;
import com.cyvenor.teacher.utils.UnitUtils;
import com.cyvenor.teacher.view.FriendsEditBar;
import com.cyvenor.teacher.widget.MyGridView;
import com.cyvenor.teacher.widget.WheelView;
import com.example.shiyunteacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Jobs C: the class-dynamic feed. */
public class FeedTest extends AppTest {

	// ------------------------------------------------------------------ seeding

	/** A dynamic (type 1) by u in the class; fileids: its pictures, comma-separated. */
	static Store.Info post(Store.User u, Store.SchoolClass c, String text, String fileids) {
		// Java monitors are reentrant, so taking the lock here and again inside the base post() is
		// allowed. Holding it until fileid is set means no request handler sees the post before
		// its pictures are attached.
		synchronized (server.data) {
			// Type "1" is a dynamic, and the title is left empty. Every post made here gets the
			// same timestamp, so a test that needs one post outside a date range overwrites its
			// jointime afterwards, as c12 does.
			Store.Info i = post(u, c, "1", "", text, "2026-03-01 09:00:00");
			// Picture ids are joined by commas, and an empty string means a post without pictures.
			// c1 passes two ids and expects exactly two tiles in the row.
			i.fileid = fileids;
			return i;
		}
	}

	/** A dynamic of another teacher in a class t heads. */
	static Store.Info colleaguesPost(Store.User t, String fileids) {
		// A new colleague account is made on each call, so the post's author is never the teacher
		// who logs in.
		Store.User other = newUser("赵老师", "1");
		Store.SchoolClass c = newClass(t, "三年级一班");
		// Type "0" with state "1" makes the colleague an active member who is not the head.
		// addTeacher copies the class course only for type "1", so this member gets courseid "1".
		addTeacher(c, other, "0", "1");
		return post(other, c, "今天春游", fileids);
	}

	/**
	 * Seeds a top-level comment: parentid and touserid of "0" mark it as aimed at the post itself
	 * rather than at another comment. c4 checks that a reply made in the app stores the other
	 * user's id in touserid instead.
	 */
	static Store.Reply comment(Store.User u, Store.Info i, String text) {
		synchronized (server.data) {
			Store.Reply r = new Store.Reply();
			r.replyid = server.data.newId();
			r.infoid = i.infoid;
			r.userid = u.userid;
			r.parentid = "0";
			r.touserid = "0";
			r.scontent = text;
			r.jointime = "2026-03-01 10:00:00";
			// The reply is stored under its own id, so c5 can fetch it again and check its deleted
			// flag.
			server.data.replies.put(r.replyid, r);
			return r;
		}
	}

	static String picture() {
		synchronized (server.data) {
			// Only the returned id is used. The tests count pictures by id and never decode the
			// stored bytes.
			return server.data.addFile(new byte[] { 1, 2, 3 }, "p", ".jpg", "1").fileid;
		}
	}

	// ------------------------------------------------------------------ screen helpers

	/** Opens the feed tab and waits for its first page. */
	static DynamicFragment feed(MainActivity main) {
		click(main, R.id.btn_dynamic);
		// The feed fragment is found by the tag "dynamic" that the main screen gives it.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("dynamic");
		assertTrue(f instanceof DynamicFragment);
		DynamicFragment feed = (DynamicFragment) f;
		// The wait ends on either a filled adapter or a visible no-data view, so it also returns
		// for feeds that stay empty: a parent without a child, or a teacher without a class.
		waitFor("the feed", () -> feed.mAdapter.getCount() > 0 || shown(feed, R.id.linear_noData));
		return feed;
	}

	/**
	 * This throws a NullPointerException if the fragment has no view yet or the id is missing from
	 * its layout.
	 */
	static boolean shown(Fragment f, int id) {
		return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The row view of the adapter's item at position, laid out on screen. */
	protected static View row(ListView lv, int position) {
		// position counts data rows only, so the header count is added. For example, with one
		// header, data row 0 is list position 1.
		int p = position + lv.getHeaderViewsCount();
		lv.setSelection(p);
		// A fixed 480 by 4000 pixel size lays out enough of the list to create the selected row's
		// child view. Without a layout pass, getChildAt would return null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		// Child views are indexed from the first visible position, not from the top of the
		// adapter.
		View v = lv.getChildAt(p - lv.getFirstVisiblePosition());
		assertNotNull("row " + position + " on screen", v);
		return v;
	}

	/**
	 * Scans the whole adapter for the post's id and returns -1 when it is absent. Tests use the -1
	 * to prove a post has left the feed.
	 */
	static int rowOf(DynamicFragment feed, String infoid) {
		for (int k = 0; k < feed.mAdapter.getCount(); k++) {
			if (((Homework) feed.mAdapter.getItem(k)).getInfoid().equals(infoid)) {
				return k;
			}
		}
		return -1;
	}

	static Homework item(DynamicFragment feed, String infoid) {
		int k = rowOf(feed, infoid);
		return k < 0 ? null : (Homework) feed.mAdapter.getItem(k);
	}

	/** The post's row: the feed is waited on until the row satisfies the condition. */
	static View rowWhen(DynamicFragment feed, String infoid, Predicate<Homework> condition) {
		// The condition is checked against the adapter's model item on every poll, not against a
		// view. Only once the condition holds is the row built, so the view reflects the updated
		// item.
		waitFor("the post's row", () -> item(feed, infoid) != null && condition.test(item(feed, infoid)));
		return row(list(feed.getView()), rowOf(feed, infoid));
	}

	/** Opens the row's action menu (赞 / 评论 / 收藏) and clicks one of its items. */
	static void menu(View row, int item) {
		// The comment icon on a row opens a TitlePopup. Its items are praise_layout,
		// comment_layout and collion_layout, which the tests pass in as item.
		click(row.findViewById(R.id.friends_comment_image));
		PopupWindow pop = popup();
		// popup() gives the latest PopupWindow the application recorded, so the check proves the
		// tap just made opened the menu.
		assertTrue(pop instanceof TitlePopup && pop.isShowing());
		click(pop.getContentView().findViewById(item));
	}

	/** The comment lines under a row. */
	static List<TextView> comments(View row) {
		ViewGroup box = (ViewGroup) row.findViewById(R.id.layout_comment_container);
		List<TextView> out = new ArrayList<TextView>();
		for (int k = 0; k < box.getChildCount(); k++) {
			// Each comment line is a ViewGroup whose first child is the TextView holding the
			// spanned text.
			out.add((TextView) ((ViewGroup) box.getChildAt(k)).getChildAt(0));
		}
		return out;
	}

	/** Taps the part of a comment line that shows the given text, as LinkMovementMethod does. */
	static void tap(TextView line, String part) {
		Spanned sp = (Spanned) line.getText();
		// lastIndexOf is used so that when the text also occurs in a name earlier on the line, the
		// occurrence in the comment body is the one tapped.
		int at = sp.toString().lastIndexOf(part);
		assertTrue(part + " in " + sp, at >= 0);
		ClickableSpan[] spans = sp.getSpans(at, at + part.length(), ClickableSpan.class);
		assertTrue(spans.length > 0);
		// The span is clicked directly, as a touch through LinkMovementMethod would click it; the
		// last span found over the range is the one used.
		spans[spans.length - 1].onClick(line);
	}

	static FriendsEditBar editBar(DynamicFragment feed) {
		return (FriendsEditBar) feed.getView().findViewById(R.id.feed_back_layout);
	}

	static void send(DynamicFragment feed, String text) {
		FriendsEditBar bar = editBar(feed);
		// The bar must already be visible, meaning a comment or reply was opened first; otherwise
		// the send would not reflect a user action.
		assertEquals(View.VISIBLE, bar.getVisibility());
		((TextView) bar.findViewById(R.id.friends_edit_content)).setText(text);
		click(bar.findViewById(R.id.friends_edit_send));
	}

	/** A picture file on the device, as the gallery would hand it back. */
	static File photo(String name) throws Exception {
		File f = new File(app().getCacheDir(), name + ".png");
		// Writes a 200 by 160 single-colour PNG to the cache directory. The name keeps the gallery
		// picture and the camera picture of c11 in separate files.
		Bitmap b = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream os = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return f;
	}

	/** Answers the picker the activity started for a result with the picture. */
	static void pick(Activity a, File picture) {
		// Takes the next activity the screen started for a result. The picker must be ACTION_PICK,
		// and it is answered with RESULT_OK and the file's Uri as its data, the way a gallery app
		// returns its choice.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("a picker was started", asked);
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** The device's picture gallery (MediaStore), holding the files given. */
	public static class Gallery extends ContentProvider {
		/**
		 * This list is static, so it is shared by every test in the JVM; c11 clears it before
		 * adding its own path.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// There is a single DATA column with one row per path. The projection, selection,
			// arguments and order passed in are ignored.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static GridView pictures(Activity a) {
		return (GridView) a.findViewById(R.id.image_gridView);
	}

	/** Taps the last tile of the picture grid (the "+" while there is room). */
	static void tapLastTile(Activity a) {
		GridView g = pictures(a);
		// The last tile is the "+" tile while fewer pictures than the limit have been added, so
		// tapping it opens the picture chooser. Its index is passed as both the position and the
		// id.
		int last = g.getAdapter().getCount() - 1;
		g.performItemClick(g.getAdapter().getView(last, null, g), last, last);
	}

	/** The list of a screen's PullToRefreshListView, once it holds rows. */
	static ListView loadedList(Activity a) {
		ListView lv = list(a);
		// Use this only when rows are expected, because an empty list makes waitFor fail after its
		// 20 second limit.
		waitFor("the list", () -> rows(lv) > 0);
		return lv;
	}

	/** Picks a day on the wheel date dialog the view opens. */
	static void pickDay(Activity a, int id, int year, int month, int day) {
		click(a, id);
		// The newest dialog is taken to be the date wheel the click just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1900);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		// The wheels are indexed from zero: the year counts from 1900, and the month and day start
		// at one. For example, 2026, 2, 1 becomes items 126, 1 and 0.
		click(d.findViewById(R.id.btn_datetime_sure));
	}

	static Homework itemOf(ListView lv, int k) {
		// k is a data index, so the header count is added before asking the adapter.
		return (Homework) lv.getAdapter().getItem(k + lv.getHeaderViewsCount());
	}

	static List<String> shownPosts(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int k = 0; k < rows(lv); k++) {
			// Returns each row's text in list order, so tests can compare the whole list with one
			// equals.
			out.add(itemOf(lv, k).getScontent());
		}
		return out;
	}

	static boolean noReplyTo(Store.Info p) {
		synchronized (server.data) {
			// Counts every reply whose infoid matches this post, including replies flagged
			// deleted. A true result therefore means nothing was stored for the post at all.
			for (Store.Reply r : server.data.replies.values()) {
				if (r.infoid.equals(p.infoid)) {
					return false;
				}
			}
			return true;
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void c1_browseTheFeedAndViewAPicture() {
		Store.User t = newUser("李老师", "1");
		// Two picture ids are joined the way a post stores them.
		Store.Info p = colleaguesPost(t, picture() + "," + picture());

		DynamicFragment feed = feed(loginAs(t));
		int k = rowOf(feed, p.infoid);
		assertTrue(k >= 0);
		View r = row(list(feed.getView()), k);
		assertEquals("今天春游", text(r, R.id.text_content));
		assertEquals("赵老师", text(r, R.id.text_name));
		MyGridView grid = (MyGridView) r.findViewById(R.id.myGridView);
		assertEquals(2, grid.getAdapter().getCount());
		// Taps the second tile, index 1, which must open the image viewer popup.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		PopupWindow pop = popup();
		assertTrue(pop instanceof PopupWindow_Image_Scan);
		assertTrue(pop.isShowing());
	}

	@Test
	public void c2_likeAndUnlikeADynamic() {
		Store.User t = newUser("李老师", "1");
		Store.Info p = colleaguesPost(t, "");

		DynamicFragment feed = feed(loginAs(t));
		// The condition h -> true only waits for the post's row to exist before the praise item is
		// tapped.
		menu(rowWhen(feed, p.infoid, h -> true), R.id.praise_layout);
		// The row is fetched again after the server confirms, because the first view no longer
		// reflects the item.
		View r = rowWhen(feed, p.infoid, h -> "1".equals(h.getIspraise()));
		assertEquals(View.VISIBLE, r.findViewById(R.id.layout_good_container).getVisibility());
		assertTrue(server.data.infos.get(p.infoid).praise.contains(t.userid));

		// A second praise tap on the same row toggles the like off, on screen and on the server.
		menu(r, R.id.praise_layout);
		r = rowWhen(feed, p.infoid, h -> "0".equals(h.getIspraise()));
		assertEquals(View.GONE, r.findViewById(R.id.layout_good_container).getVisibility());
		assertTrue(server.data.infos.get(p.infoid).praise.isEmpty());
	}

	@Test
	public void c3_commentOnADynamic() {
		Store.User t = newUser("李老师", "1");
		Store.SchoolClass c = newClass(t, "三年级一班");
		Store.Info p = post(t, c, "今天春游", "");

		DynamicFragment feed = feed(loginAs(t));
		// The comment item opens the edit bar for a comment on the post itself.
		menu(rowWhen(feed, p.infoid, h -> true), R.id.comment_layout);
		send(feed, "玩得开心");
		View r = rowWhen(feed, p.infoid, h -> h.getReplylist().size() == 1);
		// A line shows the author's name, a full-width colon and the text.
		assertEquals("李老师：玩得开心", comments(r).get(0).getText().toString());
		assertEquals(View.GONE, editBar(feed).getVisibility());
		// The server data is shared with earlier tests. This walks every reply and keeps the last
		// one the map yields, and the checks below expect that one to be the reply just sent.
		Store.Reply saved = server.data.replies.values().iterator().next();
		for (Store.Reply x : server.data.replies.values()) {
			saved = x;
		}
		assertEquals(p.infoid, saved.infoid);
		assertEquals("玩得开心", saved.scontent);
		assertEquals("0", saved.touserid);
	}

	@Test
	public void c4_replyToSomeonesComment() {
		Store.User t = newUser("李老师", "1");
		Store.User other = newUser("赵老师", "1");
		Store.SchoolClass c = newClass(t, "三年级一班");
		addTeacher(c, other, "0", "1");
		Store.Info p = post(t, c, "今天春游", "");
		// A colleague's comment is seeded, so tapping it starts a reply to that colleague rather
		// than a new comment.
		comment(other, p, "照片真好");

		DynamicFragment feed = feed(loginAs(t));
		View r = rowWhen(feed, p.infoid, h -> h.getReplylist().size() == 1);
		tap(comments(r).get(0), "照片真好");
		send(feed, "谢谢");
		r = rowWhen(feed, p.infoid, h -> h.getReplylist().size() == 2);
		// A reply line shows the replier, the reply word, then the person replied to, before the
		// colon.
		assertEquals("李老师回复赵老师：谢谢", comments(r).get(1).getText().toString());
		Store.Reply saved = null;
		for (Store.Reply x : server.data.replies.values()) {
			saved = x;
		}
		assertEquals(other.userid, saved.touserid);
		assertEquals(t.userid, saved.userid);
	}

	@Test
	public void c5_deleteMyOwnComment() {
		Store.User t = newUser("李老师", "1");
		Store.SchoolClass c = newClass(t, "三年级一班");
		Store.Info p = post(t, c, "今天春游", "");
		Store.Reply mine = comment(t, p, "补充一句");

		DynamicFragment feed = feed(loginAs(t));
		View r = rowWhen(feed, p.infoid, h -> h.getReplylist().size() == 1);
		// Tapping one's own comment opens the delete popup instead of a reply.
		tap(comments(r).get(0), "补充一句");
		PopupWindow pop = popup();
		assertTrue(pop instanceof PopupWindow_Dynamic_Delete && pop.isShowing());
		click(pop.getContentView().findViewById(R.id.btn_delete));
		r = rowWhen(feed, p.infoid, h -> h.getReplylist().isEmpty());
		assertTrue(comments(r).isEmpty());
		// The reply stays in the server's map with deleted set, so get() still finds it.
		assertTrue(server.data.replies.get(mine.replyid).deleted);
	}

	@Test
	public void c6_collectADynamic() {
		Store.User t = newUser("李老师", "1");
		Store.Info p = colleaguesPost(t, "");

		DynamicFragment feed = feed(loginAs(t));
		menu(rowWhen(feed, p.infoid, h -> true), R.id.collion_layout);
		waitFor("the collection", () -> server.data.infos.get(p.infoid).collectors.contains(t.userid));
	}

	@Test
	public void c7_deleteMyOwnDynamic() {
		Store.User t = newUser("李老师", "1");
		Store.User other = newUser("赵老师", "1");
		Store.SchoolClass c = newClass(t, "三年级一班");
		addTeacher(c, other, "0", "1");
		Store.Info theirs = post(other, c, "别人的", "");
		Store.Info p = post(t, c, "我的动态", "");

		DynamicFragment feed = feed(loginAs(t));
		// The delete link of a colleague's post is INVISIBLE rather than GONE, while the user's
		// own post keeps it clickable.
		assertEquals(View.INVISIBLE, rowWhen(feed, theirs.infoid, h -> true).findViewById(R.id.text_delete).getVisibility());
		click(rowWhen(feed, p.infoid, h -> true).findViewById(R.id.text_delete));
		// The confirmation dialog comes first; the second dialog waited for below appears only
		// after the server has flagged the post deleted.
		okDialog("您确定要删除此条动态？");
		waitFor("the deletion", () -> server.data.infos.get(p.infoid).deleted);
		okDialog("删除成功");
		waitFor("the feed without the post", () -> rowOf(feed, p.infoid) < 0);
		assertTrue(rowOf(feed, theirs.infoid) >= 0);
	}

	@Test
	public void c8_openAPersonsOwnFeed() {
		Store.User t = newUser("李老师", "1");
		Store.Info p = colleaguesPost(t, "");

		DynamicFragment feed = feed(loginAs(t));
		// The author's avatar opens that person's own feed.
		click(rowWhen(feed, p.infoid, h -> true).findViewById(R.id.user_image));
		PersonalDynamicActivity person = follow(PersonalDynamicActivity.class);
		ListView lv = ((PullToRefreshListView) person.findViewById(R.id.listview)).getRefreshableView();
		waitFor("their feed", () -> rows(lv) > 0);
		View r = row(lv, 0);
		assertEquals("今天春游", text(r, R.id.text_content));
		assertEquals("赵老师", text(person, R.id.siv_nick));
		// Position is the header count, which is the first data row; the id is given as 0.
		lv.performItemClick(r, lv.getHeaderViewsCount(), 0);
		NotificationDetailActivity detail = follow(NotificationDetailActivity.class);
		waitFor("the post", () -> "动态详情".equals(text(detail, R.id.title_text)));
		assertEquals("今天春游", text(detail, R.id.text_content));
		// Opening the detail makes the server record the teacher as a reader of the post.
		assertTrue(server.data.infos.get(p.infoid).readers.contains(t.userid));
	}

	@Test
	public void c9_openASystemNoticeAndAWebArticleFromTheFeed() {
		Store.User t = newUser("李老师", "1");
		newClass(t, "三年级一班");
		Store.Notice notice = null, article = null;
		// This test seeds no notices itself; it uses those the server already holds. When several
		// notices share a type, the last one found wins.
		synchronized (server.data) {
			for (Store.Notice n : server.data.notices.values()) {
				if ("8".equals(n.type)) {
					notice = n;
				} else if ("9".equals(n.type)) {
					article = n;
				}
			}
		}
		// Copied into final locals because lambdas may only capture effectively final variables.
		Store.Notice n8 = notice, n9 = article;

		MainActivity main = loginAs(t);
		DynamicFragment feed = feed(main);
		click(rowWhen(feed, n8.noticeid, h -> true).findViewById(R.id.text_content));
		SystemNotificationDeatail sys = follow(SystemNotificationDeatail.class);
		waitFor("the notice", () -> n8.title.equals(text(sys, R.id.text_teacher)));
		assertEquals(n8.scontent, text(sys, R.id.text_content));

		click(rowWhen(feed, n9.noticeid, h -> true).findViewById(R.id.info_logo));
		WebViewActivity web = follow(WebViewActivity.class);
		assertEquals(n9.url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.right_text).getVisibility());
	}

	@Test
	public void c10_changeMyFeedCoverPicture() throws Exception {
		Store.User t = newUser("李老师", "1");
		newClass(t, "三年级一班");
		File picture = photo("cover");

		MainActivity main = loginAs(t);
		DynamicFragment feed = feed(main);
		// The cover image opens a chooser popup, and its photo button starts the picker that
		// pick() answers.
		click(feed.getView().findViewById(R.id.iv_mtopimg));
		click(popup().getContentView().findViewById(R.id.btn_photo));
		pick(main, picture);
		CutDynamicPictureActivity cut = follow(CutDynamicPictureActivity.class);
		// offline() points the proxy at port 1, so the first save fails and its error dialog is
		// acknowledged. The second save below runs against the server.
		offline(() -> assertEquals("网络错误！", clickForDialog(cut, R.id.cut_save)));
		click(cut, R.id.cut_save);
		waitFor("the new cover", () -> !UnitUtils.getUserdynamic_pic2(main).isEmpty());
		// The cover id the app stores must equal the basepic the server saved, and that file must
		// exist.
		String fileid = server.data.users.get(t.userid).basepic;
		assertEquals(fileid, UnitUtils.getUserdynamic_pic2(main));
		assertTrue(server.data.files.containsKey(fileid));
		okDialog("封面修改成功");
		assertTrue(cut.isFinishing());
	}

	@Test
	public void c11_postAClassDynamicWithPictures() throws Exception {
		Store.User t = newUser("李老师", "1");
		Store.SchoolClass c = newClass(t, "三年级一班");
		File fromGallery = photo("gallery");
		Gallery.paths.clear();
		Gallery.paths.add(fromGallery.getAbsolutePath());
		// Registers Gallery under the media store authority, so the photo wall lists the one file
		// placed in paths.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

		MainActivity main = loginAs(t);
		DynamicFragment feed = feed(main);
		click(feed.getView().findViewById(R.id.ease_title_right_layout));
		TeacherAddDynamicActivity add = follow(TeacherAddDynamicActivity.class);

		tapLastTile(add);
		click(popup().getContentView().findViewById(R.id.btn_photo));
		PhotoWallActivity wall = follow(PhotoWallActivity.class);
		GridView wallGrid = (GridView) wall.findViewById(R.id.photo_wall_grid);
		waitFor("the gallery", () -> wallGrid.getAdapter().getCount() == 1);
		View tile = wallGrid.getAdapter().getView(0, null, wallGrid);
		wallGrid.performItemClick(tile, 0, 0);
		click(wall, R.id.right_text);
		Intent back = nextStarted(TeacherAddDynamicActivity.class);
		// The photo wall starts the posting screen with the chosen pictures. The Intent goes to
		// the posting screen already running, through onNewIntent, instead of building a second
		// one.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(add, back);
		// The count is the picked pictures plus the "+" tile, so 1 picture gives 2 tiles, and the
		// camera shot below gives 3.
		assertEquals(2, pictures(add).getAdapter().getCount());

		tapLastTile(add);
		click(popup().getContentView().findViewById(R.id.btn_camera));
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's output is written to the path the screen put in EXTRA_OUTPUT, before the
		// result is delivered.
		Files.copy(photo("camera").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(3, pictures(add).getAdapter().getCount());

		click(add, R.id.linear_choose_class);
		PopupWindow classes = popup();
		waitFor("the classes", () -> ((ViewGroup) classes.getContentView().findViewById(R.id.radioGroup_class)).getChildCount() == 1);
		((CheckBox) classes.getContentView().findViewById(Integer.parseInt(c.classid))).setChecked(true);
		click(classes.getContentView().findViewById(R.id.linear_ensure));
		assertEquals("三年级一班", text(add, R.id.text_choose_class));
		type(add, R.id.edit_content, "运动会照片");
		click(add, R.id.btn_submit);
		// Runs the main-looper tasks that fall due within the next 600 ms, so work the submit
		// posted with a delay has run before its dialog is awaited.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		okDialog("发布成功");
		assertTrue(add.isFinishing());

		// Keeps the last post the server's map yields, which the checks expect to be the one just
		// published.
		Store.Info p = null;
		for (Store.Info i : server.data.infos.values()) {
			p = i;
		}
		assertEquals("运动会照片", p.scontent);
		assertEquals(t.userid, p.userid);
		assertEquals("1", p.type);
		assertEquals(java.util.Collections.singletonList(c.classid), p.classids);
		List<String> ids = java.util.Arrays.asList(p.fileid.split(","));
		// Two file ids: the gallery picture and the camera picture. The "+" tile is not uploaded.
		assertEquals(2, ids.size());
		assertTrue(server.data.files.keySet().containsAll(ids));
		String infoid = p.infoid;
		View r = rowWhen(feed, infoid, h -> true);
		assertEquals("运动会照片", text(r, R.id.text_content));
		assertEquals(2, ((GridView) r.findViewById(R.id.myGridView)).getAdapter().getCount());
	}

	@Test
	public void c12_browseMyPastDynamicsClassByClass() {
		Store.User t = newUser("李老师", "1");
		Store.User other = newUser("赵老师", "1");
		Store.SchoolClass a = newClass(t, "三年级一班");
		Store.SchoolClass b = newClass(t, "三年级二班");
		addTeacher(a, other, "0", "1");
		Store.Info march = post(t, a, "三月的动态", "");
		Store.Info january = post(t, a, "一月的动态", "");
		// Moves this post before the start of the range picked below, so the date filter keeps
		// only the other post of class a.
		january.jointime = "2026-01-10 09:00:00";
		post(t, b, "二班的动态", "");
		post(other, a, "别人的动态", "");

		DynamicFragment feed = feed(loginAs(t));
		click(feed.getView().findViewById(R.id.ease_title_right_layout));
		click(follow(TeacherAddDynamicActivity.class), R.id.right_iamge);
		HistoryDynamicActivity history = follow(HistoryDynamicActivity.class);
		ListView classes = loadedList(history);
		// Both classes the teacher heads are listed, and the class created first comes first.
		assertEquals(2, rows(classes));
		int first = classes.getHeaderViewsCount();
		assertEquals("三年级一班", ((ClassData) classes.getAdapter().getItem(first)).getClassename());
		classes.performItemClick(row(classes, 0), first, 0);

		DynamicListActivity list = follow(DynamicListActivity.class);
		assertEquals("三年级一班", text(list, R.id.title_text));
		ListView posts = loadedList(list);
		// Class a holds three posts, but only the teacher's own two are listed here, and the
		// colleague's post is left out.
		assertEquals(2, rows(posts));

		pickDay(list, R.id.text_time_start, 2026, 2, 1);
		pickDay(list, R.id.text_time_end, 2026, 3, 31);
		assertEquals("2026-02-01", text(list, R.id.text_time_start));
		click(list, R.id.search);
		waitFor("the filtered list", () -> rows(posts) == 1);
		assertEquals(march.infoid, itemOf(posts, 0).getInfoid());
		assertEquals("三月的动态", text(row(posts, 0), R.id.text_content));

		posts.performItemClick(row(posts, 0), posts.getHeaderViewsCount(), 0);
		NotificationDetailActivity detail = follow(NotificationDetailActivity.class);
		waitFor("the post", () -> "三月的动态".equals(text(detail, R.id.text_content)));
		assertEquals("三年级一班", text(detail, R.id.text_class));
	}

	@Test
	public void c13_browseOneClassesDynamics() {
		Store.User t = newUser("李老师", "1");
		Store.User other = newUser("赵老师", "1");
		Store.SchoolClass a = newClass(t, "三年级一班");
		Store.SchoolClass b = newClass(t, "三年级二班");
		addTeacher(a, other, "0", "1");
		post(other, a, "一班的动态", "");
		post(t, b, "二班的动态", "");

		DynamicFragment feed = feed(loginAs(t));
		click(feed.getView().findViewById(R.id.title_text));
		ClassDynamicActivity byClass = follow(ClassDynamicActivity.class);
		ListView lv = loadedList(byClass);
		RadioGroup classes = (RadioGroup) byClass.findViewById(R.id.radioGroup_class);
		assertEquals(2, classes.getChildCount());
		// The class created first, a, starts checked, so only its posts are shown, including the
		// colleague's.
		assertEquals(Integer.parseInt(a.classid), classes.getCheckedRadioButtonId());
		assertEquals(java.util.Collections.singletonList("一班的动态"), shownPosts(lv));

		((RadioButton) classes.findViewById(Integer.parseInt(b.classid))).setChecked(true);
		waitFor("the other class", () -> shownPosts(lv).equals(java.util.Collections.singletonList("二班的动态")));
		assertEquals("二班的动态", text(row(lv, 0), R.id.text_content));
		assertEquals(View.VISIBLE, byClass.findViewById(R.id.back_iamge).getVisibility());
		click(byClass, R.id.back_iamge);
		assertTrue(byClass.isFinishing());
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void c1_aParentSeesTheChildsClassesOnly() {
		Store.User t = newUser("李老师", "1");
		Store.User p = newUser("王妈妈", "2");
		Store.SchoolClass mine = newClass(t, "三年级一班");
		Store.SchoolClass otherClass = newClass(t, "三年级二班");
		// The parent's child is a pupil of the first class only, so the parent's feed covers that
		// class and not the second one.
		newPupil(mine, "王小明", p);
		Store.Info seen = post(t, mine, "一班春游", "");
		Store.Info unseen = post(t, otherClass, "二班春游", "");

		DynamicFragment feed = feed(loginAs(p));
		menu(rowWhen(feed, seen.infoid, h -> true), R.id.praise_layout);
		rowWhen(feed, seen.infoid, h -> "1".equals(h.getIspraise()));
		assertTrue(server.data.infos.get(seen.infoid).praise.contains(p.userid));
		assertTrue(rowOf(feed, unseen.infoid) < 0);
	}

	@Test
	public void c1_pullingUpLoadsTheNextPageUntilThereIsNoMore() {
		Store.User t = newUser("李老师", "1");
		Store.SchoolClass c = newClass(t, "三年级一班");
		// The server's own notices also appear in the feed, so their count is taken before the
		// expected totals are computed.
		int notices = server.data.notices.size();
		for (int k = 0; k < 22; k++) {
			post(t, c, "动态" + k, "");
		}

		DynamicFragment feed = feed(loginAs(t));
		// The first page holds 20 items, so the 22 posts and the notices cannot all fit on it.
		assertEquals(20, feed.mAdapter.getCount());
		PullToRefreshListView ptr = (PullToRefreshListView) feed.getView().findViewById(R.id.listview);
		feed.onPullUpToRefresh(ptr);
		waitFor("the next page", () -> feed.mAdapter.getCount() == 22 + notices);
		feed.onPullUpToRefresh(ptr);
		// A pull after the last page only shows a toast, and the count stays at 22 plus the
		// notices.
		waitFor("the end of the feed", () -> "没有更多数据了!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22 + notices, feed.mAdapter.getCount());
	}

	@Test
	public void c1_aParentWithoutAChildGetsAnEmptyFeed() {
		Store.User t = newUser("李老师", "1");
		Store.User p = newUser("刘爸爸", "2");
		post(t, newClass(t, "三年级一班"), "一班春游", "");

		DynamicFragment feed = feed(loginAs(p));
		// A parent without a child gets the no-data view and an empty adapter.
		assertTrue(shown(feed, R.id.linear_noData));
		assertEquals(0, feed.mAdapter.getCount());

		click(feed.getView().findViewById(R.id.title_text));
		ClassDynamicActivity byClass = follow(ClassDynamicActivity.class);
		// Acknowledging the dialog sends the parent to the add-class screen and closes the
		// per-class screen.
		okDialog("孩子还没有加入班级，请先加入班级");
		follow(UserAddClassActivity.class);
		assertTrue(byClass.isFinishing());
	}

	@Test
	public void c2_feedActionsAndPostingNeedABoundMobile() {
		Store.User t = newUser("李老师", "1");
		synchronized (server.data) {
			// This is the same object as in the server's user map, so clearing the mobile makes
			// the account log in without a bound number.
			t.mobile = "";
		}
		Store.SchoolClass c = newClass(t, "三年级一班");
		Store.Info p = post(t, c, "今天春游", "");

		DynamicFragment feed = feed(loginAs(t));
		menu(rowWhen(feed, p.infoid, h -> true), R.id.praise_layout);
		follow(BindMobileActivity.class);
		click(row(list(feed.getView()), rowOf(feed, p.infoid)).findViewById(R.id.user_image));
		follow(BindMobileActivity.class);
		click(feed.getView().findViewById(R.id.ease_title_right_layout));
		follow(BindMobileActivity.class);
		// Each guarded action only opened the bind screen: no like was stored and no edit bar was
		// shown.
		assertTrue(server.data.infos.get(p.infoid).praise.isEmpty());
		assertEquals(View.GONE, editBar(feed).getVisibility());
		// No activity beyond the three bind screens was started.
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void c3_anEmptyCommentIsNotSentAndARefusalIsShown() {
		Store.User t = newUser("李老师", "1");
		Store.Info p = colleaguesPost(t, "");

		DynamicFragment feed = feed(loginAs(t));
		menu(rowWhen(feed, p.infoid, h -> true), R.id.comment_layout);
		// Text of blanks only is not sent, and the bar stays open.
		send(feed, "   ");
		idle();
		assertEquals(View.VISIBLE, editBar(feed).getVisibility());
		synchronized (server.data) {
			// The post is flagged deleted on the server after the row loaded, so the next send
			// reaches the server and is refused.
			p.deleted = true;
		}
		send(feed, "玩得开心");
		okDialog("该信息已被删除");
		assertTrue(noReplyTo(p));
	}

	@Test
	public void c6_collectingTwiceIsRefused() {
		Store.User t = newUser("李老师", "1");
		Store.Info p = colleaguesPost(t, "");
		synchronized (server.data) {
			// The teacher is seeded as a collector, so the collect request is refused and the list
			// keeps one entry.
			p.collectors.add(t.userid);
		}

		DynamicFragment feed = feed(loginAs(t));
		menu(rowWhen(feed, p.infoid, h -> true), R.id.collion_layout);
		okDialog("您已经收藏过了");
		assertEquals(1, server.data.infos.get(p.infoid).collectors.size());
	}

	@Test
	public void c11_postingNeedsAClassAndTextAndMembership() {
		Store.User t = newUser("李老师", "1");
		Store.SchoolClass c = newClass(t, "三年级一班");

		DynamicFragment feed = feed(loginAs(t));
		click(feed.getView().findViewById(R.id.ease_title_right_layout));
		TeacherAddDynamicActivity add = follow(TeacherAddDynamicActivity.class);
		type(add, R.id.edit_content, "运动会照片");
		click(add, R.id.btn_submit);
		// Submitting without a class is refused in the app before any request is made.
		okDialog("请选择班级");

		click(add, R.id.linear_choose_class);
		PopupWindow classes = popup();
		waitFor("the classes", () -> ((ViewGroup) classes.getContentView().findViewById(R.id.radioGroup_class)).getChildCount() == 1);
		((CheckBox) classes.getContentView().findViewById(Integer.parseInt(c.classid))).setChecked(true);
		click(classes.getContentView().findViewById(R.id.linear_ensure));
		type(add, R.id.edit_content, "");
		click(add, R.id.btn_submit);
		okDialog("请编辑动态内容");

		synchronized (server.data) {
			// With the membership state set to "0", the server refuses the post even though the
			// class was chosen on screen.
			server.data.classTeacher(c.classid, t.userid).state = "0";
		}
		type(add, R.id.edit_content, "运动会照片");
		click(add, R.id.btn_submit);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		okDialog("您不是该班级的成员");
		// After the refusal the submit button is enabled again, and the server holds no post by
		// the teacher.
		assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
		assertEquals(0, postsOf(t).size());
	}

	@Test
	public void c13_withoutAClassTheTeacherIsSentToClassManagement() {
		Store.User t = newUser("李老师", "1");

		DynamicFragment feed = feed(loginAs(t));
		click(feed.getView().findViewById(R.id.ease_title_right_layout));
		TeacherAddDynamicActivity add = follow(TeacherAddDynamicActivity.class);
		// A teacher without a class is sent to class management from the posting screen, and below
		// also from the per-class screen; both screens finish.
		okDialog("您还没有班级，请先创建或加入班级");
		follow(TeacherClassManagementActivitynow.class);
		assertTrue(add.isFinishing());

		click(feed.getView().findViewById(R.id.title_text));
		ClassDynamicActivity byClass = follow(ClassDynamicActivity.class);
		okDialog("您还没有班级，请先创建或加入班级");
		follow(TeacherClassManagementActivitynow.class);
		assertTrue(byClass.isFinishing());
	}

	@Test
	public void c12_theDateFilterNeedsBothDaysInOrder() {
		Store.User t = newUser("李老师", "1");
		Store.SchoolClass c = newClass(t, "三年级一班");
		post(t, c, "三月的动态", "");

		DynamicFragment feed = feed(loginAs(t));
		click(feed.getView().findViewById(R.id.ease_title_right_layout));
		click(follow(TeacherAddDynamicActivity.class), R.id.right_iamge);
		HistoryDynamicActivity history = follow(HistoryDynamicActivity.class);
		ListView classes = loadedList(history);
		classes.performItemClick(row(classes, 0), classes.getHeaderViewsCount(), 0);
		DynamicListActivity list = follow(DynamicListActivity.class);
		ListView posts = loadedList(list);

		pickDay(list, R.id.text_time_start, 2026, 3, 10);
		click(list, R.id.search);
		// A start day without an end day is refused.
		okDialog("请选择正确的开始时间或结束时间");
		pickDay(list, R.id.text_time_end, 2026, 3, 1);
		click(list, R.id.search);
		// An end day before the start day is refused as well, and the list still holds its single
		// post.
		okDialog("开始时间不可以大于结束时间，请重新选择");
		assertEquals(1, rows(posts));
	}
}
