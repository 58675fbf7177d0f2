/*
 * Supplies what the device, the store app and the servers would give the app, and drives the
 * paused main looper for the app tests. up() starts the ad and push HTTP servers on fixed local
 * ports once per JVM and binds a new BillingStandIn to the billing action on every call. Tests
 * call it before building activities. Each Robolectric sandbox loads its own Host, so the static
 * fields belong to one sandbox. The system properties are shared across sandboxes, and there a
 * stop action records which sandbox owns the ports. waitFor mixes main-looper time with real
 * sleeping, because the app's background threads run in real time.
 */
package com.LorraVio.PixelMe2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.LorraVio.stubs.AdServer;
import com.LorraVio.stubs.BillingStandIn;
import com.LorraVio.stubs.PushServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part under Robolectric: what the device, the store app and the servers give the app. */
public final class Host {
	/**
	 * Implicit intent action that up() maps to the billing component and binder.
	 */
	public static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

	/** A device allows binding by an implicit intent below targetSdk 21; Robolectric's check does not look at it. */
	@Implements(className = "android.app.ContextImpl")
	public static class OldServiceIntentRule extends ShadowContextImpl {
		/**
		 * The empty body accepts every service intent, including one with no package, so the app's
		 * implicit bind reaches the mapping set in up() instead of failing validation.
		 */
		@Implementation
		protected void validateServiceIntent(Intent service) {
		}
	}

	/**
	 * Read by tests to check sessions and posted ids; set only when this sandbox's Host takes the
	 * ports.
	 */
	public static AdServer adServer;
	public static PushServer pushServer;
	/**
	 * Its identity marks this Host as the one that started the servers. Another sandbox's Host
	 * holds a different object, and up() runs that one to free the ports.
	 */
	private static final Runnable STOP_SERVERS = () -> {
		adServer.stop();
		pushServer.stop();
	};

	/** Lets the app's threads and main looper run until the condition holds (20 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// Checked only after the condition was false, so a condition that already holds never
			// fails here.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advances the paused main looper by 10 ms so posted and delayed work runs, while the
			// sleep gives real threads time; at most about 2000 rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Starts the stand-in servers (once), gives the billing bind action a fresh stand-in, and tells the host about raw/swipe. */
	public static BillingStandIn up() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		// each Robolectric sandbox (one per config) loads its own Host: the one running now takes the ports over
		Object holder = System.getProperties().get("pixelme.host.servers");
		// The same object means this Host already started the servers, so only the billing setup
		// below is redone.
		if (holder != STOP_SERVERS) {
			// Stops the servers of an earlier sandbox, freeing 18080 and 18081.
			if (holder != null) ((Runnable) holder).run();
			Properties settings = new Properties();
			// The AdServer accepts only this api_key at startup.
			try (InputStream in = app.getAssets().open("lorravio.properties")) {
				settings.load(in);
			}
			adServer = new AdServer(settings.getProperty("api_key"));
			pushServer = new PushServer();
			// the settings name fixed ports: another test run on this machine holds them until it ends
			for (long end = System.currentTimeMillis() + 900000; ; ) {
				// Retries once a second for up to 900000 ms (15 minutes). If the push port is
				// busy, the ad server that just started is stopped so the next try can bind 18080
				// again.
				try {
					adServer.start(18080);
					pushServer.start(18081);
					break;
				} catch (BindException busy) {
					adServer.stop();
					// Past the deadline the BindException, an IOException, fails up().
					if (System.currentTimeMillis() > end) throw busy;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
			}
			// Published only after both servers started.
			System.getProperties().put("pixelme.host.servers", STOP_SERVERS);
		}
		// A new object on every call, so each test starts with its own billing state.
		BillingStandIn billing = new BillingStandIn(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BILLING_BIND),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
		// Gives the swipe sound's resource URI a 100 ms duration and no preparation delay, so
		// MediaPlayer can prepare it under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.swipe),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		return billing;
	}
}
