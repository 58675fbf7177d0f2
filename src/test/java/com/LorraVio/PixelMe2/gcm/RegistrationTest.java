/*
 * Tests push registration. Building LoadingActivity registers with the push server, stores the id
 * with app version "1" and posts the id twice. RegistrationClient.getToken reuses a stored id when
 * the stored version matches; when the version is older it registers again, stores the new id and
 * posts it once. The push server's regIds records every posted id.
 */
package com.LorraVio.PixelMe2.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.LorraVio.PixelMe2.AvatarManager;
import com.LorraVio.PixelMe2.Host;
import com.LorraVio.PixelMe2.LoadingActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.OldServiceIntentRule.class)
public class RegistrationTest {
	private AvatarManager prefs;

	@Before
	public void setUp() throws Exception {
		// Starts the push server whose posted ids the tests count.
		Host.up();
		prefs = new AvatarManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void loadingRegistersStoresWithVersionAndPostsTheIdTwice() throws Exception {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		String id = "";
		// Polls for up to 100 rounds of 100 ms, re-reading the stored id until the server has it
		// twice.
		for (int i = 0; i < 100 && Collections.frequency(Host.pushServer.regIds(), id) < 2; i++) {
			Thread.sleep(100);
			id = prefs.getPrefString("default", "registration_id");
		}
		// The id begins with the sender id and the package name.
		assertTrue(id.startsWith("YOUR_GCM_SENDER_ID:com.LorraVio.PixelMe2:"));
		assertEquals(2, Collections.frequency(Host.pushServer.regIds(), id));
		assertEquals("1", prefs.getPrefString("default", "appVersion"));
	}

	@Test
	public void storedIdOfThisVersionIsReusedAnOlderVersionRegistersAnew() {
		prefs.setPrefString("default", "registration_id", "kept-id");
		prefs.setPrefString("default", "appVersion", "1");
		assertEquals("kept-id", new RegistrationClient(RuntimeEnvironment.getApplication()).getToken());
		assertEquals("kept-id", prefs.getPrefString("default", "registration_id"));
		// A reused id is not posted again.
		assertEquals(0, Collections.frequency(Host.pushServer.regIds(), "kept-id"));

		// Version 0 is older than the current 1, so the stored id is dropped.
		prefs.setPrefString("default", "appVersion", "0");
		String id = new RegistrationClient(RuntimeEnvironment.getApplication()).getToken();
		assertEquals(id, prefs.getPrefString("default", "registration_id"));
		assertNotEquals("kept-id", id);
		// Posted once here, against twice on the loading path.
		assertEquals(1, Collections.frequency(Host.pushServer.regIds(), id));
		assertEquals("1", prefs.getPrefString("default", "appVersion"));
	}
}
