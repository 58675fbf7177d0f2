/*
 * Tests the main menu and the about screen. Each menu button must start its own activity. The back
 * key must clear the saved resume state and end the ad session on the AdServer. The about screen
 * enlarges its two 72 x 96 images only on wide screens, and only once. Its four links open view
 * intents. click finds buttons by their visible text and returns what they started.
 */
package com.LorraVio.PixelMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.LorraVio.LorraVioSDK.AdSdkTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.OldServiceIntentRule.class)
public class MainMenuTest {

	/** Clicks the button of the activity's layout that shows this text, and returns the intent it started. */
	static Intent click(Activity activity, String text) {
		// findViewsWithText matches by containment, ignoring case, so the text must occur in
		// exactly one view; the assertion message names the text.
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		assertTrue(found.get(0).performClick());
		// Null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void menuButtonsOpenTheirScreensAndBackClearsResumeAndEndsTheSession() throws Exception {
		// a new process: the SDK's statics hold no instance and no session from an earlier test
		AdSdkTest.newProcess();

		// Each click's intent is taken off the queue, so the next click's result is read alone.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(AboutActivity.class.getName(), click(main, "About").getComponent().getClassName());
		assertEquals(GalleryActivity.class.getName(), click(main, "Gallery").getComponent().getClassName());
		assertEquals(NewAvatarActivity.class.getName(), click(main, "New avatar").getComponent().getClassName());
		assertEquals(StoreActivity.class.getName(), click(main, "Store").getComponent().getClassName());

		AvatarManager prefs = new AvatarManager(main);
		// The resume state is set before the back key so the test can see back clear it.
		prefs.setPrefString("default", "resume", "yes");
		prefs.setPrefString("resumedavatar", "avatar", "kept from the editor");
		// The SDK's startup call runs off the main thread, so the test waits for the session id it
		// stores in the default preferences.
		Host.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(main).getString("session_id", "").length() > 0);
		String session = PreferenceManager.getDefaultSharedPreferences(main).getString("session_id", "");
		assertTrue(Host.adServer.isOpen(session));

		// A full key press: down, then up.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertEquals("no", prefs.getPrefString("default", "resume"));
		assertEquals("", prefs.getPrefString("resumedavatar", "avatar"));
		// Ending the session is asynchronous, so the test waits until the server has dropped it.
		Host.waitFor(() -> !Host.adServer.isOpen(session));
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void aboutLinksOpenTheirPagesAndAWideScreenEnlargesBothImagesOnce() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// 800 px: 320 px past 480, scale 1.6 of 72 x 96
		for (View image : new View[] {about.boyImage, about.girlImage}) {
			// The scaled sizes are truncated: 72 * 1.6 = 115.2 gives 115, and 96 * 1.6 = 153.6
			// gives 153.
			assertEquals(115, image.getWidth());
			assertEquals(153, image.getHeight());
		}
		// A second layout must not scale again; the width stays 115 rather than growing to 184.
		about.girlImage.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(115, about.girlImage.getWidth());

		String[][] links = {{"Our apps", "market://search?q=pub:ExampleStudio"},
				{"Facebook", "http://www.facebook.com/pages/ExampleStudio/100000000000000"},
				{"Website", "http://www.examplestudio.example"}, {"Twitter", "https://twitter.com/ExampleStudio"}};
		// Each click must start ACTION_VIEW with exactly the listed URL.
		for (String[] link : links) {
			Intent opened = click(about, link[0]);
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(link[1], opened.getDataString());
		}
	}

	@Test
	public void aboutImagesKeepTheirSizeOnANarrowScreenAndUpTo680Px() {
		// 320 px, then 600 px: 120 px past 480 must not shrink them
		for (String qualifiers : new String[] {"", "w600dp-h1024dp-mdpi"}) {
			// Each pass sets the configuration before building a new activity; the empty string
			// keeps Robolectric's default.
			RuntimeEnvironment.setQualifiers(qualifiers);
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// The qualifiers string is the message, so a failure names its case.
			assertEquals(qualifiers, 72, about.boyImage.getWidth());
			assertEquals(qualifiers, 96, about.girlImage.getHeight());
		}
	}
}
