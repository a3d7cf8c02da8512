/*
 * Walks the app from its launcher to the login screen: the application must be MasterApplication
 * and the first screen the splash, then the guide is skipped and the login screen's whole window
 * is drawn into a PNG.
 */
package com.cyvenor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvenor.teacher.ui.MasterApplication;
import com.cyvenor.teacher.ui.login.GuideActivity;
import com.cyvenor.teacher.ui.login.LoginActivity;
import com.cyvenor.teacher.ui.login.SplashActivityNew;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the manifest's launcher under MasterApplication checks the version
 * on the stand-in server, runs on through the guide to the login screen, and a screenshot of that
 * screen is written to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

	@Test
	public void launcherRunsOnToTheLoginScreen() throws Exception {
		assertTrue(app() instanceof MasterApplication);
		Activity splash = launch();
		assertEquals(SplashActivityNew.class, splash.getClass());
		Activity guide = follow(GuideActivity.class);
		click(guide, com.example.shiyunteacher.R.id.text_skip);
		Activity login = follow(LoginActivity.class);
		screenshot(login, new File("target/start-screen.png"));
	}

	static void screenshot(Activity a, File out) throws Exception {
		View v = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the screen must already be measured;
		// a zero width or height makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream os = new FileOutputStream(out)) {
			// PNG is lossless, so the quality of 100 is ignored.
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
