package com.cyvenor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.Store;

import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.login.GuideActivity;
import com.cyvenor.teacher.ui.login.LoginActivity;
import com.cyvenor.teacher.utils.StringUtils;
import com.example.shiyunteacher.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zxing.activity.CaptureActivity;

/**
 * Base of the app's tests: the backend stand-in runs in-process and the JVM's proxy setting sends
 * all of the app's HTTP to it (the app's own URLs stay). Screens are started from the manifest's
 * launcher, and each Intent a screen starts is followed as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static BackendServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	/** The password every test user has. */
	protected static final String PASSWORD = "abc123";

	private static int mobiles;

	/** A user account held by the server: role "1" teacher, "2" parent. */
	protected static Store.User newUser(String name, String role) {
		synchronized (server.data) {
			Store.User u = new Store.User();
			u.userid = server.data.newId();
			u.username = name;
			u.loginpass = StringUtils.md5(StringUtils.md5(PASSWORD)).toUpperCase();
			u.mobile = String.format("139%08d", ++mobiles + (int) (System.nanoTime() % 1000) * 10000);
			u.jointime = "2026-01-01 08:00:00";
			u.lasttype = role;
			u.teacher = "1".equals(role) ? "1" : "0";
			u.parent = "2".equals(role) ? "1" : "0";
			server.data.users.put(u.userid, u);
			return u;
		}
	}

	/** From the launcher through the guide and the login screen to the main screen, as the user does it. */
	protected static MainActivity loginAs(Store.User u) {
		launch();
		click(follow(GuideActivity.class), R.id.text_skip);
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.edit_user, u.userid);
		type(login, R.id.edit_password, PASSWORD);
		click(login, R.id.button_login);
		return follow(MainActivity.class);
	}

	/** Runs the step with the backend out of reach, as on a lost connection. */
	protected static void offline(Runnable step) {
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and waits for background work until the condition holds (20 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity the manifest names as MAIN/LAUNCHER, as the system does. */
	protected static Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("the manifest names a launcher activity", intent);
		return start(intent);
	}

	protected static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until some screen starts an activity of the given class, then starts it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Class<T> cls) {
		return (T) start(nextStarted(cls));
	}

	/** Waits until a screen starts the activity, and gives its Intent without starting it. */
	protected static Intent nextStarted(Class<? extends Activity> cls) {
		final Intent[] next = new Intent[1];
		waitFor(cls.getSimpleName() + " to be started", () -> {
			Intent i;
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		return next[0];
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected static void click(View v) {
		assertNotNull("view on screen", v);
		assertTrue(v.performClick());
	}

	/** A mobile number no account has yet. */
	protected static String freshMobile() {
		return String.format("136%08d", System.nanoTime() / 1000 % 100000000);
	}

	// ------------------------------------------------------------------ seeding the server

	/** A class headed by the teacher, as api_class_edit creates one. */
	protected static Store.SchoolClass newClass(Store.User head, String name) {
		synchronized (server.data) {
			Store.SchoolClass c = new Store.SchoolClass();
			c.classid = server.data.newId();
			c.classcode = String.valueOf(600000 + Long.parseLong(c.classid) % 400000);
			c.classname = name;
			c.graderid = "3";
			c.courseid = "2";
			c.headid = head.userid;
			c.jointime = "2026-01-02 08:00:00";
			server.data.classes.put(c.classid, c);
			addTeacher(c, head, "1", "1");
			return c;
		}
	}

	protected static Store.ClassTeacher addTeacher(Store.SchoolClass c, Store.User u, String type, String state) {
		synchronized (server.data) {
			Store.ClassTeacher t = new Store.ClassTeacher();
			t.classid = c.classid;
			t.teacherid = u.userid;
			t.courseid = "1".equals(type) ? c.courseid : "1";
			t.type = type;
			t.state = state;
			t.jointime = "2026-01-02 09:00:00";
			server.data.classTeachers.add(t);
			return t;
		}
	}

	/** A pupil in class c (none if c is null) whose parent is parent. */
	protected static Store.Student newPupil(Store.SchoolClass c, String name, Store.User parent) {
		synchronized (server.data) {
			Store.Student s = new Store.Student();
			s.studentid = server.data.newId();
			s.studentname = name;
			s.birthday = "2016-03-04T00:00:00";
			s.createuserid = parent.userid;
			s.jointime = "2026-01-01 08:00:00";
			server.data.students.put(s.studentid, s);
			if (c != null) {
				inClass(s, c, "1");
			}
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

	protected static void inClass(Store.Student s, Store.SchoolClass c, String state) {
		synchronized (server.data) {
			Store.ClassStudent cs = new Store.ClassStudent();
			cs.classid = c.classid;
			cs.studentid = s.studentid;
			cs.state = state;
			cs.jointime = "2026-01-01 08:00:00";
			server.data.classStudents.add(cs);
		}
	}

	/** A post of type "1" dynamic, "2" notification or "3" homework by t in class c. */
	protected static Store.Info post(Store.User t, Store.SchoolClass c, String type, String title, String content, String jointime) {
		synchronized (server.data) {
			Store.Info i = new Store.Info();
			i.infoid = server.data.newId();
			i.userid = t.userid;
			i.type = type;
			i.title = title;
			i.scontent = content;
			i.jointime = jointime;
			i.classids.add(c.classid);
			server.data.infos.put(i.infoid, i);
			return i;
		}
	}

	/** The posts of u the server holds. */
	protected static ArrayList<Store.Info> postsOf(Store.User u) {
		synchronized (server.data) {
			ArrayList<Store.Info> out = new ArrayList<Store.Info>();
			for (Store.Info i : server.data.infos.values()) {
				if (i.userid.equals(u.userid)) {
					out.add(i);
				}
			}
			return out;
		}
	}

	protected static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

	// ------------------------------------------------------------------ screens

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits until the requests already sent (AsyncTasks run one after another) have been answered. */
	protected static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor("the requests sent so far", () -> done.getCount() == 0);
		idle();
	}

	/** Clicks a tab of the main screen, then a view of that tab. */
	protected static void clickTab(MainActivity main, int tab, String tag, int id) {
		click(main, tab);
		idle();
		click(main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id));
	}

	/** Clicks a row of the "me" tab. */
	protected static void clickMe(MainActivity main, int id) {
		clickTab(main, R.id.btn_me, "me", id);
	}

	/** Clicks a view of the School tab. */
	protected static void clickSchool(MainActivity main, int id) {
		clickTab(main, R.id.btn_school, "school", id);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** What a scanner reads from the QR code an image view shows. */
	protected static String qrText(ImageView v) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the scanner from the screen's scan button, "reads" text and hands the result back to the screen. */
	protected static void scan(Activity screen, String text) {
		click(screen, R.id.right_iamge);
		CaptureActivity capture = follow(CaptureActivity.class);
		type(capture, R.id.capture_result_edit, text);
		click(capture, R.id.capture_ok_button);
		assertTrue(capture.isFinishing());
		shadowOf(screen).receiveResult(new Intent(screen, CaptureActivity.class), shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
	}

	protected static PopupWindow popup() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	/**
	 * Picks "camera" in the screen's picture chooser and answers the camera Intent with a photo
	 * written where the screen asked for it.
	 */
	protected static void takePhoto(Activity a) throws Exception {
		PopupWindow chooser = popup();
		assertTrue(chooser.isShowing());
		assertTrue(chooser.getContentView().findViewById(R.id.btn_camera).performClick());
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = new File(out.getPath());
		f.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(f)) {
			os.write(PHOTO);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
	}

	/** A small JPEG. */
	protected static final byte[] PHOTO = jpeg();

	private static byte[] jpeg() {
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
			img.setRGB(5, 5, 0xFF0000);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ dialogs

	/** Waits for an AlertDialog newer than the one given and returns it. */
	protected static AlertDialog alertAfter(AlertDialog before) {
		waitFor("a dialog", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != before && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** The latest dialog's message, "" before any. */
	protected static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : message(d);
	}

	/** Clicks the view, waits for the dialog the app answers with and returns its message. */
	protected static String clickForAlert(Activity a, int id) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, id);
		return message(alertAfter(before));
	}

	/** Clicks a button, then presses "OK" on the dialog it brings up and returns the dialog's message. */
	protected static String clickForDialog(Activity a, int id) {
		String m = clickForAlert(a, id);
		ok();
		return m;
	}

	/** The last alert dialog a test has read. */
	private static AlertDialog seen;

	/** Waits for an alert dialog not read yet and gives its message. */
	protected static String alertText() {
		seen = alertAfter(seen);
		return message(seen);
	}

	/** The message of the alert dialog showing now, which is then closed. */
	protected static String shownAlert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a dialog is showing", d != null && d != seen && d.isShowing());
		seen = d;
		d.dismiss();
		return message(d);
	}

	/** Clicks a dialog button and runs the click it posts. */
	protected static void press(AlertDialog d, int which) {
		assertTrue(d.getButton(which).performClick());
		idle();
	}

	protected static void ok(AlertDialog d) {
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** Clicks the latest dialog's positive button and returns its message. */
	protected static String ok() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("a dialog", d);
		String msg = message(d);
		ok(d);
		return msg;
	}

	/** Waits for an alert showing the message and clicks its 确定. */
	protected static void okDialog(String message) {
		waitFor("a dialog: " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(message(d));
		});
		ok();
	}

	// ------------------------------------------------------------------ lists

	/** The list of a pull-to-refresh list view. */
	protected static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
	}

	protected static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** The rows a list shows, without its headers and footers; 0 before it has an adapter. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static void waitRows(ListView lv, int n) {
		waitFor(n + " rows", () -> rows(lv) == n);
	}

	/** Row i (from 0) as the list's adapter draws it. */
	protected static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** Clicks a data row (0 = the first under any header). */
	protected static void clickRow(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		assertTrue(list.performItemClick(null, position, list.getAdapter().getItemId(position)));
	}
}
