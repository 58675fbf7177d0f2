/*
 * Checks the first launch. LoadingActivity saves two default avatars, as preferences and image
 * files, during setup. It then starts MainActivity and finishes at exactly 2000 ms of main-looper
 * time. Native graphics give the saved bitmaps real bytes.
 */
package com.LorraVio.PixelMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.OldServiceIntentRule.class)
public class LaunchTest {

	@Test
	public void firstRunWritesDefaultAvatarsThenMainOpensAfterTwoSeconds() throws Exception {
		// Started before the activity so its billing bind and push registration find their
		// services.
		Host.up();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

		AvatarManager prefs = new AvatarManager(loading);
		assertEquals(",DefaultMale,DefaultFemale", prefs.getPrefString("default", "avatarnames"));
		assertEquals("DefaultMale", prefs.loadAvatar("DefaultMale").name);
		assertEquals(1, prefs.loadAvatar("DefaultFemale").gender);
		BitmapSaver saver = new BitmapSaver(loading);
		// Non-empty files show the bitmaps were written during setup, before any looper time
		// passed.
		assertTrue(saver.getImageFile("DefaultMale").length() > 0);
		assertTrue(saver.getImageFile("DefaultFemale").length() > 0);

		// 1900 ms and then 100 ms more pin the delay: nothing has happened at 1900, and
		// MainActivity has started at 2000.
		shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
		assertFalse(loading.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}
}
