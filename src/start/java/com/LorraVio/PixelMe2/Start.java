/*
 * Robolectric records started activities rather than opening them, so each later screen is built
 * by hand from the intent the previous one started. screen renders whatever a built activity shows
 * into a PNG.
 */
package com.LorraVio.PixelMe2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): plays the host's part under Robolectric, launches LoadingActivity as the
 * launcher does, lets 2 s pass so MainActivity opens, and writes each screen reached to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.OldServiceIntentRule.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Set up before any activity is built.
		Host.up();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.LorraVio.PixelMe2", LoadingActivity.class.getName());
		// setup runs create, start and resume and makes the activity visible.
		Activity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		screen(loading, "loading");
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// Null if LoadingActivity started nothing within the 2 s, which fails the run at the next
		// line.
		Intent next = shadowOf(loading).getNextStartedActivity();
		System.out.println("LoadingActivity started " + next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		screen(main, "main");
	}

	static void screen(Activity activity, String name) throws Exception {
		// Runs any posts still pending so the drawing reflects them.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// The decor view must already have a nonzero size, since createBitmap rejects a zero width
		// or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file + " (" + activity.getClass().getSimpleName() + ")");
	}
}
