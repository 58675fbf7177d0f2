package com.LorraVio.LorraVioSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.LorraVio.PixelMe2.Host;
import com.LorraVio.PixelMe2.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.OldServiceIntentRule.class)
public class AdSdkTest {

	@Before
	public void freshProcess() throws Exception {
		ShadowLog.stream = System.out;
		Host.up();
		for (Object[] f : new Object[][] {{AdSdk.class, "instance", null}, {AdManager.class, "instance", null},
				{RequestCounter.class, "count", 0}}) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, f[2]);
		}
		AdSdk.sessionId = "";
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	@Test
	public void sessionStartsAndAppShowsAds() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		AdSdk sdk = AdSdk.getInstance(main);
		waitFor(() -> AdSdk.sessionId.length() > 0);
		assertTrue(Host.adServer.isOpen(AdSdk.sessionId));
		assertEquals(AdSdk.sessionId, PreferenceManager.getDefaultSharedPreferences(main).getString("session_id", ""));
		waitFor(() -> sdk.bannerShowing && AdManager.getInstance(main).webView != null);
		WebView page = AdManager.getInstance(main).webView;
		System.out.println("URL " + shadowOf(page).getLastLoadedUrl());
	}
}
