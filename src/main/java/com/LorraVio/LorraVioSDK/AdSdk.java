/*
 * Singleton entry point of the ad SDK, built once around the application context; it reads
 * lorravio.properties from assets as soon as it is created. init must run before any ad: it loads
 * settings, stores the banner size and app version in the default SharedPreferences, may start
 * push registration, and starts a worker thread whose RegistrationRunnable asks the server for a
 * session id. The show methods need that session id. Without one they queue an action while init
 * is in progress, or else call init themselves with a callback carrying the same arguments.
 * queueRequest and runPendingRequests hold those actions until the session exists, onResume and
 * onPause drive ResumeCounter and the lifecycle callbacks, and endSession ends the session.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.LorraVio.LorraVioSDK.gcm.GcmRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class AdSdk {

	/**
	 * Singleton instance of the SDK
	 */
	private static AdSdk instance = null;

	/**
	 * SDK API key, read from the properties file
	 */
	public static String apiKey = null;

	public static String sdkToken = null;

	/**
	 * The application version code, set in init().
	 */
	protected static String appVersion = null;

	/**
	 * Assigned by Google, necessary for Push Notifications
	 */
	public static String gcmSenderId = null;

	/**
	 * Base of the server URLs, server_url in the properties file
	 */
	protected static String serverUrl = "https://developer.dev.adnet.example/api";

	/**
	 * Session identifier; empty while no session is running
	 */
	protected static String sessionId = "";

	protected static int nativeAdFreq = 5;

	/**
	 * Banner size for ads, computed from the screen size of the device.
	 */
	protected static String adSize = null;

	/**
	 * Banner size chosen for the screen of the device
	 */
	protected static String screenSize = null;

	/**
	 * Enables or disables SDK functionality
	 */
	protected static Boolean enabled = true;

	/**
	 * Set by init from AdManager.getInstance; null until init has run.
	 */
	AdManager storage;
	/**
	 * Background thread for registration or interstitial loading; while it is non-null,
	 * showInterstitial returns at once and init does not start a second registration.
	 */
	Thread worker;
	Context context;
	/**
	 * Created by init on the calling thread, so anything posted to it runs on that thread's
	 * looper.
	 */
	Handler handler;
	SharedPreferences prefs;
	/**
	 * One editor serves every write this class makes (api_key, size, app_version), and each write
	 * is followed by commit.
	 */
	SharedPreferences.Editor prefsEditor;

	/**
	 * SdkAction objects waiting for a session; created lazily by queueRequest and emptied by
	 * runPendingRequests.
	 */
	ArrayList pendingRequests;
	ArrayList lifecycleCallbacks;

	/**
	 * Prevents showing multiple ad activities
	 */
	boolean adShowing = false;
	/**
	 * True from the start of init; while it is set, the show methods queue their work instead of
	 * calling init again. Within this class it is cleared only when init finds a worker already
	 * running.
	 */
	boolean initializing = false;

	/**
	 * A reference to show and destroy banner views
	 */
	protected PopupWindow bannerWindow;

	/**
	 * Indicates if banner is currently on display
	 */
	protected boolean bannerShowing = false;

	/**
	 * The maximum number of times that the SDK will
	 * try to show the banner on the activity's root view
	 */
	protected int bannerRetries = 10;

	/**
	 * Initialize the SDK with the application's context.
	 *
	 * @param c the application's context.
	 */
	private AdSdk(Context c) {
		this.context = c;

		new ServerClient();
		ServerClient.init(c);
		// The editor must exist before loadProperties runs, because it caches api_key through it.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(c);
		this.prefsEditor = prefs.edit();
		this.loadProperties();
	}

	public static AdSdk getInstance(Context context) {
		// A null context yields null, so callers must check the result.
		if (context == null) {
			Log.e("kestrel-sdk", "getInstance: Context is null");
			return null;
		}
		if (instance == null) {
			// The application's context: the singleton outlives the activity it was first asked from.
			instance = new AdSdk(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Is null or invalid
	 *
	 * @return true if no session id is assigned
	 */
	private boolean hasNoSessionId() {
		// Null and the empty string both count as no session.
		return sessionId == null || sessionId.length() < 1;
	}

	/**
	 * Get the GCM registration ID.
	 *
	 * @return empty or a valid registration ID
	 */
	final String getGcmRegistrationId() {
		String gcmRegistrationKey = "";
		// Any exception from GcmRegistrar becomes an empty string, which RegistrationRunnable
		// treats as not yet assigned and polls again.
		try {
			GcmRegistrar gcmRegistrar = new GcmRegistrar(this.context, gcmSenderId);
			gcmRegistrationKey = gcmRegistrar.getRegistrationId();
		} catch (Exception e) {
			gcmRegistrationKey = "";
		}
		return gcmRegistrationKey;
	}

	/**
	 * Loads parameters from lorravio.properties file inside assets directory
	 */
	private void loadProperties() {

		Properties props = new Properties();
		final String FILE_NAME = "lorravio.properties";
		// try-with-resources closes the asset stream. A missing file raises IOException, which is
		// only logged, and the static settings keep their previous values.
		try (InputStream propertiesStream = this.context.getAssets().open(FILE_NAME)) {
			props.load(propertiesStream);
			try {
				// server_url is optional and falls back to the current value.
				AdSdk.serverUrl = props.getProperty("server_url", AdSdk.serverUrl);
				// A missing api_key makes get return null and toString throw, and the inner catch
				// only logs it. serverUrl is then already updated, gcmSenderId is not read and
				// nothing is cached. When only gcm_sender_id is missing, apiKey is set but still
				// not cached.
				AdSdk.apiKey = props.get("api_key").toString();
				AdSdk.gcmSenderId = props.get("gcm_sender_id").toString();

				// cache apiKey in the preferences
				this.prefsEditor.putString("api_key", AdSdk.apiKey);
				this.prefsEditor.commit();
			} catch (Exception e) {
				Log.e("kestrel-sdk", "init: Error reading from properties. Are you sure you have " +
						"created " + FILE_NAME + " in your assets folder? Did you enter the parameters api_key, " +
						"and gcm_sender_id?");
			}
		} catch (IOException e) {
			Log.e("kestrel-sdk", "init: Error reading from properties. Are you sure you have " +
					"created " + FILE_NAME + " in your assets folder? Did you enter the parameters api_key, " +
					"and gcm_sender_id?");
		}
	}

	/**
	 * Picks the banner size string WIDTHxHEIGHT. Each ScaledSize whose width fits the screen
	 * overwrites screenSize, so the last fitting entry wins; when none fits, the raw screen size
	 * is used. For example, a 1080x1920 pixel screen takes the single 320x75 entry if its width
	 * field is at most 1080. Because screenSize is static, a value from an earlier call is kept
	 * when no entry fits.
	 */
	private void computeBannerSize() {

		// Compute the banner size based on the user's device screen.

		// the maximum device width for each standard banner
		ArrayList<ScaledSize> sizes = new ArrayList<ScaledSize>();
		// width and height in pixels
		int width = 0;
		int height = 0;
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// The density is stored in ScaledSize.scale before any ScaledSize is created.
		ScaledSize.scale = metrics.density;
		sizes.add(new ScaledSize(320, 75));

		// compute the banner size based on screen resolutions
		for (ScaledSize size : sizes) {
			if (size.width <= width) {
				screenSize = size.width + "x" + size.height;
			}
		}

		if (screenSize == null) {
			screenSize = width + "x" + height;
		}

		adSize = screenSize;

		this.prefsEditor.putString("size", adSize);
		this.prefsEditor.commit();

		Log.i("kestrel-sdk", "Screen size is " + width + "x" + height +
				", banner size set to " + screenSize);
	}

	/**
	 * Only does a light-weight check that we have the necessary Google classes
	 * to allow for registering.
	 *
	 * @return if the library is available
	 */
	final boolean hasGcmLibrary() {
		boolean result = false;
		try {
			// Only tests that the class can be loaded; no GCM call is made.
			Class.forName("com.google.android.gms.gcm.GoogleCloudMessaging");
			result = true;
		} catch (ClassNotFoundException e) {
		}
		return result;
	}

	/**
	 * Execute all queued actions that were waiting
	 * for a session, then clear the queue
	 */
	protected void runPendingRequests() {
		if (pendingRequests != null) {
			// The raw list is cast to SdkAction and null entries are skipped. The whole list is
			// cleared after the loop, so each queued action runs once per call.
			for (SdkAction callback : (ArrayList<SdkAction>) pendingRequests) {
				if (callback != null)
					callback.execute();
			}

			pendingRequests.clear();
		}
	}

	/**
	 * Shows an interstitial ad that covers the whole screen.
	 */
	public void showInterstitial(Activity activity) {
		// When enabled is false, every public entry point does nothing.
		if (AdSdk.enabled) {
			Log.d("kestrel-sdk", "showInterstitialAd");
			try {
				if (activity == null) {
					Log.e("kestrel-sdk", "showInterstitialAd: Activity passed is null");
					return;
				}

				if (adShowing) {
					return;
				}

				if (this.hasNoSessionId()) {
					Log.e("kestrel-sdk", "showInterstitialAd: No session_id is assigned. Did you call init()?");
					// During init the request waits in pendingRequests as a LoadActivityAction;
					// otherwise init is started with an ActivityCallback for the same activity.
					if (initializing) {
						this.queueRequest(new LoadActivityAction(this, activity));
					} else {
						this.init(new ActivityCallback(this, activity));
					}
					return;
				}

				// A non-null worker means registration or an earlier interstitial load still holds
				// the thread, so this call is dropped, not queued.
				if (worker != null) {
					Log.e("kestrel-sdk", "showInterstitialAd: Thread is already running. Wait for the pending operation to end.");
					return;
				}

				// InterstitialLoader loads the interstitial off the calling thread.
				worker = new Thread(new InterstitialLoader(this, activity));
				worker.start();
			} catch (Exception e) {
				Log.e("kestrel-sdk", "showInterstitialAd: Failed");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a banner ad at the given gravity.
	 */
	public void showBanner(Activity activity, int gravity) {
		showBannerAnimated(activity, false, gravity);
	}

	/**
	 * Shows a banner ad at the given gravity, optionally animated.
	 */
	public void showBannerAnimated(Activity activity, boolean animated, int gravity) {

		if (AdSdk.enabled) {
			Log.d("kestrel-sdk", "showBanner");

			try {
				if (this.hasNoSessionId()) {
					Log.e("kestrel-sdk", "showBanner: No session_id is assigned. Did you call init()?");
					// Same split as showInterstitial: queue a LoadAdAction during init, otherwise
					// start init with a LoadAdCallback carrying animated and gravity.
					if (initializing) {
						this.queueRequest(new LoadAdAction(this, activity, animated, gravity));
					} else {
						this.init(new LoadAdCallback(this, activity, animated, gravity));
					}
					return;
				}

				// do not show a second banner while one is on screen
				if (bannerShowing) {
					Log.w("kestrel-sdk", "showBanner: Banner is already on screen.");
					return;
				}

				// display the banner popup window on the screen
				this.bannerWindow = new BannerPopup(activity, animated);
				this.bannerWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				this.bannerWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				this.bannerWindow.setOnDismissListener(new PopupDismissListener(this));

				// new Handler needs a Looper on the calling thread; without one it throws and the
				// catch below logs the failure. BannerShowRunnable shows the popup 100 ms later
				// and, if showing fails, comes back through this method.
				final Handler handler = new Handler();
				handler.postDelayed(new BannerShowRunnable(this, activity, gravity, animated), 100);

			} catch (Exception e) {
				Log.e("kestrel-sdk", "showBanner: Error initializing handler.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the list on first use; null entries are accepted here and later dropped by
	 * notifyLifecycleCallbacks.
	 */
	protected void addLifecycleCallback(LifecycleCallback callback) {
		if (lifecycleCallbacks == null) {
			lifecycleCallbacks = new ArrayList<LifecycleCallback>();
		}
		lifecycleCallbacks.add(callback);
	}

	/**
	 * Executes the action right away if a session is running,
	 * otherwise queues it for later
	 */
	protected void queueRequest(SdkAction callback) {
		if (pendingRequests == null)
			pendingRequests = new ArrayList<SdkAction>();
		// With a session, the action runs synchronously on the caller's thread instead of being
		// stored.
		if (!this.hasNoSessionId()) {
			callback.execute();
		} else {
			pendingRequests.add(callback);
		}
	}

	/**
	 * Intialize SDK: loads settings, computes the banner size and
	 * registers with the server in a background thread to get a session.
	 */
	public void init(final LoadCallback loadCallback) {

		if (AdSdk.enabled) {
			try {
				// With a session already running, init returns without calling loadCallback.
				if (!this.hasNoSessionId()) {
					Log.i("kestrel-sdk", "init: You already have a session running.");
					return;
				}

				this.initializing = true;

				// instantiate the storage
				storage = AdManager.getInstance(this.context);

				// create the handler on the calling thread
				this.handler = new Handler();

				// take the preferences editor in order to work with SharedPreferences
				this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
				this.prefsEditor = prefs.edit();

				// load apiKey and gcmSenderId from lorravio.properties file inside asset folders
				this.loadProperties();
				// compute the banner size based on screen resolution and store it in preferences file
				this.computeBannerSize();

				// check if google play services enabled and send in registration request in the thread
				if (this.hasGcmLibrary()) {
					// A missing or empty sender id disables push registration, but init goes on.
					if (AdSdk.gcmSenderId != null && AdSdk.gcmSenderId.length() != 0) {
						if (this.hasGcmLibrary()) {
							(new Thread(new GcmRegisterRunnable(this))).start();
						}
					} else {
						Log.w("kestrel-sdk", "init: gcm_sender_id is invalid. Push notifications will be disabled.");
					}
				} else {
					Log.w("kestrel-sdk", "init: Running Kestrel SDK without push notification support.");
				}

				//get version code from application settings and save it in the preferences
				appVersion = String.valueOf(DeviceInfo.getAppVersionCode(this.context));
				this.prefsEditor.putString("app_version", appVersion);
				this.prefsEditor.commit();

				//if the worker thread already exists, do not start another registration
				if (this.worker != null) {
					// On this path loadCallback is never called.
					this.initializing = false;
					return;
				}

				// RegistrationRunnable reports the server result to loadCallback through
				// InitCallback.
				RegistrationRunnable registrationRunnable = new RegistrationRunnable(this, loadCallback);
				this.worker = new Thread(registrationRunnable);
				this.worker.start();
			} catch (Exception e) {
				Log.e("kestrel-sdk", "init: Failed");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Notify each lifecycle callback depending on the resume counter state
	 * and drop null entries.
	 */
	protected void notifyLifecycleCallbacks() {
		if (lifecycleCallbacks != null) {
			// An explicit iterator allows null entries to be removed during the walk.
			for (Iterator<LifecycleCallback> iterator = lifecycleCallbacks.iterator(); iterator.hasNext(); ) {
				LifecycleCallback callback = iterator.next();
				if (callback != null) {
					// ResumeCounter.isResumed picks the same hook for every callback in this pass.
					if (ResumeCounter.isResumed()) {
						callback.onResumed();
					} else {
						callback.onPaused();
					}
				} else {
					iterator.remove();
				}
			}
		}
	}

	protected void clearLifecycleCallbacks() {
		if (lifecycleCallbacks != null) {
			lifecycleCallbacks.clear();
		}
	}

	/**
	 * To be called when the activity resumes.
	 */
	public void onResume() {
		// increment the resume counter and notify lifecycle callbacks
		ResumeCounter.increment();
		this.notifyLifecycleCallbacks();
	}

	/**
	 * To be called when the activity pauses.
	 */
	public void onPause() {
		// decrement the resume counter and notify lifecycle callbacks
		ResumeCounter.decrement();
		this.notifyLifecycleCallbacks();
	}

	/**
	 * Ends the current session, dismisses the banner
	 * and clears the lifecycle callbacks.
	 */
	public void endSession() {
		if (AdSdk.enabled) {
			try {
				if (this.hasNoSessionId()) {
					Log.e("kestrel-sdk", "endSession: No session_id is assigned. Did you call init()?");
					return;
				}

				// The server call reports back through EndSessionCallback. The banner is dismissed
				// and the callbacks are cleared right away, without waiting for that reply.
				ServerClient.endSession(new EndSessionCallback(this));

				// close banner popup if it is on screen
				if (this.bannerWindow != null) {
					// dismiss fires the PopupDismissListener set in showBannerAnimated.
					this.bannerWindow.dismiss();
				}

				this.clearLifecycleCallbacks();
			} catch (Exception e) {
				Log.e("kestrel-sdk", "endSession: Failed. Was init() called before calling endSession() again?");
				e.printStackTrace();
			}
		}
	}
}
