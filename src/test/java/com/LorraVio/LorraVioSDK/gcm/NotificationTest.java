/*
 * Checks how a GCM message becomes a notification and what tapping it opens. Only messages whose
 * sdk extra is "true" post anything. The type extra picks the target: ad opens that Interstitial
 * without nagging, store opens store_url, and anything else opens LoadingActivity.
 */
package com.LorraVio.LorraVioSDK.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.LorraVio.LorraVioSDK.Interstitial;
import com.LorraVio.PixelMe2.Host;
import com.LorraVio.PixelMe2.LoadingActivity;
import com.LorraVio.PixelMe2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.OldServiceIntentRule.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The host's part: GCM delivers the message to the receiver, the system runs the service it starts. */
	private Notification push(String... extras) {
		// Addressed to this app through its package name as the category, as GCM messages are.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		// Extras come as key, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(message);
		// Runs the receiver so it can start its service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// Calls onHandleIntent on the calling thread, so the notification exists by the time the
		// manager is read.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first notification is returned, so a test that pushes twice clears the manager
		// between pushes.
		return shadowOf(manager).size() == 0 ? null : shadowOf(manager).getAllNotifications().get(0);
	}

	private static Intent opens(Notification n) {
		// The Intent stored in the notification's PendingIntent, which is what a tap would send.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void adMessageNotifiesWithTextTitleIconAndOpensThatAd() {
		Notification n = push("sdk", "true", "type", "ad", "ad_id", "7", "msg", "New pixels!");
		assertEquals("New pixels!", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("PixelMe", n.extras.getString(Notification.EXTRA_TITLE));
		// The small icon is the app's own drawable.
		assertEquals(R.drawable.pixelmeicon, n.getSmallIcon().getResId());
		assertEquals(Interstitial.class.getName(), opens(n).getComponent().getClassName());
		assertEquals(7, opens(n).getIntExtra("ad_id", 0));
		// NAG_KEY is set false for interstitials opened from a notification.
		assertFalse(opens(n).getBooleanExtra(Interstitial.NAG_KEY, true));
	}

	@Test
	public void storeMessageOpensItsUrlOtherMessagesOpenTheApp() {
		Intent store = opens(push("sdk", "true", "type", "store", "store_url", "market://details?id=x", "msg", "m"));
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=x", store.getDataString());
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		Intent other = opens(push("sdk", "true", "type", "news", "msg", "m"));
		// A type with no special handling opens the app's start screen.
		assertEquals(LoadingActivity.class.getName(), other.getComponent().getClassName());
	}

	@Test
	public void messageNotFromTheSdkPostsNothing() {
		// A missing sdk extra and sdk "false" both post nothing, so the first push leaves the
		// manager empty for the second.
		assertEquals(null, push("type", "ad", "ad_id", "7", "msg", "m"));
		assertEquals(null, push("sdk", "false", "msg", "m"));
	}
}
