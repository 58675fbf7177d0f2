/*
 * Exercises the ad SDK end to end under Robolectric against the test ad server in Host.adServer:
 * session startup, interstitials, banners and their refresh, session end, push-opened ads, and the
 * URL and JSON helpers. Each test starts from newProcess, which clears the SDK's static singletons
 * and session fields so that state does not leak between tests. Robolectric WebViews load nothing,
 * so tests report a page as loaded by calling the chrome client's onProgressChanged with 100.
 * Host.waitFor waits until a condition holds.
 */
package com.LorraVio.LorraVioSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.LorraVio.PixelMe2.Host;
import com.LorraVio.PixelMe2.MainActivity;
import com.LorraVio.PixelMe2.NewAvatarActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.OldServiceIntentRule.class)
public class AdSdkTest {

	/** What a callback heard last. */
	static class Heard implements ResponseCallback, LoadCallback {
		/**
		 * Written on the callback's thread and read by the polling test thread. Both success forms
		 * record the same word, so one object serves both init and ServerClient.
		 */
		volatile String what;
		public void onTimeout() { what = "timeout"; }
		public void onError(String body, String message) { what = "error " + message; }
		public void onSuccess(String body, JSONObject data) { what = "success"; }
		public void onSuccess() { what = "success"; }
		public void onFailure() { what = "failure"; }
	}

	/** A new process: the SDK's statics as the class loader leaves them, nothing read from the settings yet. */
	@Before
	public void freshProcess() throws Exception {
		newProcess();
	}

	/**
	 * Static and public, so other test classes can start from the same clean state.
	 */
	public static void newProcess() throws Exception {
		Host.up();
		for (Object[] f : new Object[][] {{AdSdk.class, "instance", null}, {AdManager.class, "instance", null},
				{ResumeCounter.class, "count", 0}}) {
			// Each row is a class, a field name and a reset value. Renaming any of these fields
			// makes getDeclaredField throw, and every test here then fails before it starts.
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, f[2]);
		}
		// Empty rather than null: a fresh process holds "", while ending a session sets null, as
		// backEndsTheSession and refusedOrUnansweredStartupCallsOnFailure check.
		AdSdk.sessionId = "";
		AdSdk.serverUrl = null;
	}

	/**
	 * Null-safe so wait conditions can be polled before the view exists.
	 */
	static String loaded(WebView view) {
		return view == null ? null : shadowOf(view).getLastLoadedUrl();
	}

	static String ad(int id) {
		// Derives the ad page from the API base: a base ending in /api gives the same host with
		// /ads/3 for id 3.
		return Host.adServer.baseUrl().replace("/api", "/ads/") + id;
	}

	/** MainActivity starts the SDK; once the session is up its callback shows the interstitial and the banner. */
	static MainActivity mainWithAds(ActivityController<MainActivity> controller) throws Exception {
		MainActivity main = controller.get();
		AdSdk sdk = AdSdk.getInstance(main);
		// Waits for both parts: the banner is on screen and the interstitial's WebView has been
		// given a page.
		Host.waitFor(() -> sdk.bannerShowing && loaded(AdManager.getInstance(main).webView) != null);
		return main;
	}

	@Test
	public void sessionStartsThenTheAppShowsAds() throws Exception {
		MainActivity main = mainWithAds(Robolectric.buildActivity(MainActivity.class).setup());
		// The session MainActivity got is open on the server and is stored in the default
		// preferences.
		assertTrue(Host.adServer.isOpen(AdSdk.sessionId));
		assertEquals("pixelme-demo-key", Host.adServer.lastRequest("startup").get("api_key"));
		assertEquals(AdSdk.sessionId, PreferenceManager.getDefaultSharedPreferences(main).getString("session_id", ""));
		// The banner size is stored alongside the session.
		assertEquals("320x75", PreferenceManager.getDefaultSharedPreferences(main).getString("size", ""));
		// The interstitial loads ad 3, while the banner starts at ad 1, as the banner test shows.
		assertEquals(ad(3), loaded(AdManager.getInstance(main).webView));
	}

	@Test
	public void interstitialOpensWhenItsPageHasLoadedAndCloses() throws Exception {
		MainActivity main = mainWithAds(Robolectric.buildActivity(MainActivity.class).setup());
		// Nothing is opened until the page reports full progress.
		assertNull(shadowOf(main).getNextStartedActivity());
		WebView page = AdManager.getInstance(main).webView;
		// Reaching 100 is what makes the SDK open the Interstitial screen.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(Interstitial.class.getName(), shown.getComponent().getClassName());
		// Here the ad is passed by id; when the interstitial was requested before a session
		// existed, the intent carries a url extra instead.
		assertEquals(3, shown.getIntExtra("id", 0));

		ActivityController<Interstitial> first = Robolectric.buildActivity(Interstitial.class, shown).setup();
		assertEquals(View.VISIBLE, first.get().webView.getVisibility());
		// Clicking the view with id 300 finishes the screen; a second screen built from the same
		// intent checks that back does too.
		first.get().findViewById(300).performClick();
		assertTrue(first.get().isFinishing());
		first.destroy();
		Interstitial second = Robolectric.buildActivity(Interstitial.class, shown).setup().get();
		second.onBackPressed();
		assertTrue(second.isFinishing());
	}

	@Test
	public void interstitialBeforeASessionStartsOneOrWaitsForIt() throws Exception {
		NewAvatarActivity editor = Robolectric.buildActivity(NewAvatarActivity.class).setup().get();
		// onCreate found no session and started one; onResume's request was queued for it
		assertNotNull(AdSdk.getInstance(editor).pendingRequests);
		Host.waitFor(() -> loaded(AdManager.getInstance(editor).webView) != null);
		// The queued request was sent once the session came up, leaving the queue empty.
		assertTrue(AdSdk.getInstance(editor).pendingRequests.isEmpty());
		WebView page = AdManager.getInstance(editor).webView;
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(ad(3), shadowOf(editor).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void bannerShowsAtItsGravityAndOpensItsTarget() throws Exception {
		MainActivity main = mainWithAds(Robolectric.buildActivity(MainActivity.class).setup());
		AdSdk sdk = AdSdk.getInstance(main);
		View root = sdk.bannerWindow.getContentView().getRootView();
		// The popup's window is placed at the bottom, centred.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) root.getLayoutParams()).gravity);
		BannerView banner = (BannerView) ((ViewGroup) sdk.bannerWindow.getContentView()).getChildAt(0);
		Host.waitFor(() -> loaded(banner) != null);
		assertEquals(ad(1), loaded(banner));
		// The banner stays hidden until its page has loaded.
		assertEquals(View.GONE, banner.getVisibility());
		// a page may report 100 more than once: it is still one load, refreshed once
		shadowOf(banner).getWebChromeClient().onProgressChanged(banner, 100);
		shadowOf(banner).getWebChromeClient().onProgressChanged(banner, 100);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// A tap (finger up at 1,1) opens the redirect URL, which carries the encoded target, the
		// session and ad id 1.
		banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("http://developer.dev.example/api/redirectURL2?url=http%3A%2F%2Fwww.example.com%2Fshoes&session_id="
				+ AdSdk.sessionId + "&ad_id=1", shadowOf(main).getNextStartedActivity().getDataString());

		// refresh_rate 30: the next ad in turn, and no second request after it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Host.waitFor(() -> ad(2).equals(loaded(banner)));
		// Gives a stray extra request time to arrive, then runs the looper, so the last check
		// would catch a second refresh.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ad(2), loaded(banner));
	}

	@Test
	public void bannerWithCloseButtonShowsItOnceLoadedAndCloses() throws Exception {
		// A plain Activity, so the test calls onResume and showBannerAnimated itself instead of
		// relying on MainActivity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdSdk sdk = AdSdk.getInstance(activity);
		sdk.onResume();
		// the app's showBanner(activity, gravity) passes false: its banner has no "x"
		sdk.showBannerAnimated(activity, true, Gravity.TOP);
		Host.waitFor(() -> sdk.bannerShowing);
		BannerPopup popup = (BannerPopup) sdk.bannerWindow;
		BannerView banner = (BannerView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		Host.waitFor(() -> loaded(banner) != null);
		// The close button stays invisible until the banner's page has loaded.
		assertEquals(View.INVISIBLE, popup.closeButton.getVisibility());
		shadowOf(banner).getWebChromeClient().onProgressChanged(banner, 100);
		assertEquals(View.VISIBLE, popup.closeButton.getVisibility());
		popup.closeButton.performClick();
		assertFalse(popup.isShowing());
		// Closing also clears bannerShowing, so the SDK knows no banner is up.
		assertFalse(sdk.bannerShowing);
	}

	@Test
	public void bannerRefreshWaitsWhileTheAppIsPaused() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AdSdk sdk = AdSdk.getInstance(mainWithAds(controller));
		BannerView banner = (BannerView) ((ViewGroup) sdk.bannerWindow.getContentView()).getChildAt(0);
		Host.waitFor(() -> loaded(banner) != null);
		shadowOf(banner).getWebChromeClient().onProgressChanged(banner, 100);
		controller.pause();
		// refresh_rate 30: half a minute later the banner asks again, but only once the app shows
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// The refresh is held as pendingShow, and the banner still shows ad 1.
		assertTrue(banner.pendingShow);
		assertEquals(ad(1), loaded(banner));
		// Resuming lets BannerLifecycleListener make the held request, which loads ad 2.
		controller.resume();
		Host.waitFor(() -> ad(2).equals(loaded(banner)));
	}

	@Test
	public void backEndsTheSession() throws Exception {
		MainActivity main = mainWithAds(Robolectric.buildActivity(MainActivity.class).setup());
		AdSdk sdk = AdSdk.getInstance(main);
		String session = AdSdk.sessionId;
		// Back on MainActivity ends the session with the server.
		main.onBackPressed();
		Host.waitFor(() -> AdSdk.sessionId == null);
		assertFalse(Host.adServer.isOpen(session));
		// The default "x" tells an emptied value apart from a missing key: ending the session
		// writes "".
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("session_id", "x"));
		assertFalse(sdk.bannerShowing);
	}

	@Test
	public void interstitialFromAPushShowsThatAd() throws Exception {
		// NAG_KEY is false here, as the push notification sets it.
		Intent push = new Intent(Intent.ACTION_VIEW).setClassName("com.LorraVio.PixelMe2", Interstitial.class.getName())
				.putExtra("ad_id", 1).putExtra(Interstitial.NAG_KEY, false);
		Interstitial ad = Robolectric.buildActivity(Interstitial.class, push).setup().get();
		Host.waitFor(() -> ad(1).equals(loaded(ad.webView)));
		String session = AdSdk.sessionId;
		// There was no session beforehand, so opening the pushed ad started one.
		assertTrue(Host.adServer.isOpen(session));
		assertEquals(View.VISIBLE, ad.webView.getVisibility());

		// a later push in a new process: the stored session is used
		freshProcess();
		Interstitial again = Robolectric.buildActivity(Interstitial.class, push.putExtra("ad_id", 3)).setup().get();
		Host.waitFor(() -> ad(3).equals(loaded(again.webView)));
		assertEquals(session, Host.adServer.lastRequest("getAd").get("session_id"));

		// an ad the server no longer has: the empty screen closes
		Interstitial gone = Robolectric.buildActivity(Interstitial.class, push.putExtra("ad_id", 99)).setup().get();
		// An id the server lacks leaves nothing to show, so the screen finishes itself.
		Host.waitFor(() -> gone.isFinishing());
	}

	@Test
	public void refusedOrUnansweredStartupCallsOnFailure() throws Exception {
		AdSdk sdk = AdSdk.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
		Heard heard = new Heard();
		// The server refuses the wrong key, and that refusal must reach onFailure.
		Host.adServer.setApiKey("another-key");
		try {
			sdk.init(heard);
			Host.waitFor(() -> heard.what != null);
		} finally {
			// Restored in finally, so a failed assertion cannot leave the wrong key in place for
			// later tests.
			Host.adServer.setApiKey("pixelme-demo-key");
		}
		assertEquals("failure", heard.what);
		heard.what = null;
		// Next, no server at all, which also ends in onFailure.
		Host.adServer.stop();
		try {
			sdk.init(heard);
			Host.waitFor(() -> heard.what != null);
		} finally {
			// Restarted in finally for the same reason.
			Host.adServer.start(18080);
		}
		assertEquals("failure", heard.what);
		// Neither failed startup left a session id.
		assertEquals("", AdSdk.sessionId);
	}

	@Test
	public void serverClientReportsTheServersMessageOrATimeout() throws Exception {
		AdSdk.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
		Heard heard = new Heard();
		// The server answers an unknown session with an error, and its message reaches onError.
		ServerClient.postRequest(Host.adServer.baseUrl() + "/getAd",
				Arrays.asList(new BasicNameValuePair("session_id", "none"), new BasicNameValuePair("type", "banner")), heard);
		Host.waitFor(() -> heard.what != null);
		assertEquals("error Unknown session", heard.what);
		heard.what = null;
		// Nothing listens on port 1, and ServerClient reports that through onTimeout rather than
		// onError; params may be null.
		ServerClient.postRequest("http://127.0.0.1:1/api/getAd", null, heard);
		Host.waitFor(() -> heard.what != null);
		assertEquals("timeout", heard.what);
	}

	@Test
	public void adAndJsonFieldRules() throws Exception {
		assertEquals("http://a.example", AdInfo.withScheme("a.example"));
		assertEquals("https://a.example", AdInfo.withScheme("https://a.example"));
		// the target's own query stays inside the url parameter
		Uri redirect = Uri.parse(AdInfo.buildRedirectUrl("a.example/p?x=1&session_id=t", "s1", 7));
		// Because the target is encoded into one parameter, its session_id=t cannot clash with the
		// real session_id s1.
		assertEquals("http://a.example/p?x=1&session_id=t", redirect.getQueryParameter("url"));
		assertEquals("s1", redirect.getQueryParameter("session_id"));
		assertEquals("7", redirect.getQueryParameter("ad_id"));
		JSONObject json = new JSONObject("{\"n\":5,\"s\":\"x\",\"z\":null}");
		assertEquals(5, DeviceInfo.optInt(json, "n"));
		// optInt gives -1 for a missing key or a null object.
		assertEquals(-1, DeviceInfo.optInt(json, "missing"));
		assertEquals(-1, DeviceInfo.optInt(null, "n"));
		assertEquals("x", DeviceInfo.optString(json, "s"));
		// optString gives "" for a JSON null value as well as for a missing key or a null object.
		assertEquals("", DeviceInfo.optString(json, "z"));
		assertEquals("", DeviceInfo.optString(json, "missing"));
		assertEquals("", DeviceInfo.optString(null, "s"));
	}
}
