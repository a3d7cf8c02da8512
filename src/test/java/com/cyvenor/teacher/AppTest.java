package com.cyvenor.teacher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.Store;

import com.cyvenor.teacher.ui.MainActivity;
import com.cyvenor.teacher.ui.login.GuideActivity;
import com.cyvenor.teacher.ui.login.LoginActivity;
import com.cyvenor.teacher.utils.StringUtils;
import com.example.shiyunteacher.R;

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
			u.loginname = server.data.newUserNo();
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
		type(login, R.id.edit_user, u.loginname);
		type(login, R.id.edit_password, PASSWORD);
		click(login, R.id.button_login);
		return follow(MainActivity.class);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and waits for background work until the condition holds (10 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
		return (T) start(next[0]);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view on screen", v);
		assertTrue(v.performClick());
	}
}
