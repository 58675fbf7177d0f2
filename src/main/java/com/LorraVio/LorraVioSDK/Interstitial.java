/*
 * Full-screen activity that shows an interstitial ad in a web view under a close button. It is
 * started in one of two ways. With the default nag flag and the ad fields in the extras, it reuses
 * the web view preloaded through AdManager and reveals it on resume. With only an ad id, it makes
 * sure a session exists and then fetches the ad. The shared adShowing flag is set on create and
 * cleared only when the activity finishes, and any pause closes the screen.
 */
package com.LorraVio.LorraVioSDK;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

public class Interstitial extends Activity {

	static String TAG = "adnet-sdk";
	/**
	 * This is used to check if this interstitial ad was launched by default
	 * nag
	 */
	public static String NAG_KEY = "is_default_nag";

	/**
	 * Defaults to true, so an intent without extras is handled like a preloaded ad.
	 */
	private boolean isDefaultNag = true;
	/**
	 * The context.
	 */
	private Context context;
	/**
	 * The close button.
	 */
	private Button closeButton;
	/**
	 * The web view.
	 */
	WebView webView;
	/**
	 * The container of interstitial views.
	 */
	private FrameLayout container;
	/**
	 * The ad properties.
	 */
	String targetUrl = "";
	String url = "";
	/**
	 * -1 marks that no ad id came with the intent.
	 */
	int adId = -1;
	String terms = "";

	/**
	 * Shared preferences
	 */
	SharedPreferences prefs;

	private boolean loaded = false;

	/**
	 * Requests the ad with the given id.
	 */
	final void loadAd(int adId) {
		// The fetch runs on a new thread, and its answer goes to a handler bound to this activity.
		InterstitialResponseHandler handler = new InterstitialResponseHandler(
				this);
		ServerClient.fetchAd(adId, handler);
	}

	private View createLayout() {

		// Create the layout for this activity.
		FrameLayout layout = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(frameLayoutParams);
		// The frame layout will hold the WebView with the ad.
		layout.setId(100);

		// Create the close button of this activity.
		Button closeButton = new Button(this);
		FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		closeButton.setLayoutParams(closeButtonParams);
		closeButton.setText("Close");
		closeButton.setTextColor(Color.WHITE);
		closeButton.setShadowLayer(1, 1, 1, Color.BLACK);
		// Resource 0 removes the button background, so only the shadowed white text shows over the
		// ad.
		closeButton.setBackgroundResource(0);
		// Ids 100 and 300 are looked up again by initWebView through findViewById; the two places
		// must keep the same values.
		closeButton.setId(300);
		layout.addView(closeButton);
		return layout;
	}

	private void initWebView() {
		// Needs the content view from createLayout to be set already, since it finds the container
		// by id.
		container = (FrameLayout) findViewById(100);

		// If the ad was preloaded then it does not need to be loaded again, it
		// can just be shown
		webView = AdManager.getInstance(context).webView;

		// If the ad was not preloaded then do some initialization
		if (webView == null) {
			// A new web view is configured only when nothing was preloaded; a preloaded one keeps
			// the clients the loader gave it.
			InterstitialChromeClient chromeClient = new InterstitialChromeClient(
					this);
			webView = new WebView(this);
			webView.setWebViewClient(new InterstitialWebViewClient(this));
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setFocusableInTouchMode(true);
			webView.getSettings().setPluginsEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportZoom(false);
			webView.setWebChromeClient(chromeClient);
		}

		// The touch listener and the hidden state apply to both preloaded and new views; the view
		// stays hidden until showWebView.
		webView.setOnTouchListener(new InterstitialTouchListener(this));
		// Set the new webView to invisible
		webView.setVisibility(View.GONE);
		// Add the webview to the container
		container.addView(webView);
		
		closeButton = (Button) findViewById(300);
		closeButton.setOnClickListener(closeListener);
		// Keeps the close button above the web view that was just added to the same frame.
		closeButton.bringToFront();
	}

	/**
	 * Exceptions are swallowed, including the one raised when initWebView was skipped and no web
	 * view exists.
	 */
	final void showWebView() {
		// Show the new view
		try {
			webView.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
		}
	}

	/**
	 * The listener of close button.
	 */
	private View.OnClickListener closeListener = new InterstitialCloseListener(
			this);

	/**
	 * Runs on create and on every resume for ads given only by id. Each call builds a new
	 * ServerClient, which replaces its shared handler, queue and HTTP client, and then points its
	 * context at this activity before the stored session is read.
	 */
	private void checkSession() {
		// Ad id to show is not valid.
		if (adId == -1)
			finish();

		// New instance of server client
		new ServerClient();
		// Init context
		ServerClient.init(this);

		// Reads the session id that init stores and that a successful end-session empties.
		String sessionId = prefs.getString("session_id", "");
		// If session id does not exist or is empty
		if (sessionId == null || sessionId.length() <= 0) {
			// Register session and only load the ad if session is successful
			AdSdk.getInstance(this).init(
					new InterstitialVisibilityListener(this));
		} else
			loadAd(adId);

	}

	/**
	 * Called from onPause just before finish; it also detaches the chrome client, and any error is
	 * ignored.
	 */
	public void clearWebView() {

		try {
			if (webView != null)
				webView.loadUrl("");
			webView.setWebChromeClient(null);
		} catch (Exception ex) {

		}
	}

	/**
	 * Closes the activity if the back button is pressed.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called when the activity is created.
	 * 
	 * @param savedInstanceState
	 *            The previous state (if any).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create and set the layout of this activity.
		setContentView(createLayout());
		// Must be set before ServerClient.init and before the AdManager lookup in initWebView use
		// it.
		this.context = this;

		// Init context
		ServerClient.init(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Get ad properties from extras
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Preloaded ads arrive with the id, url, target_url and terms keys, while id-only
			// launches carry only ad_id.
			isDefaultNag = extras.getBoolean(NAG_KEY);

			if (isDefaultNag) {
				adId = extras.getInt("id");
				this.url = extras.getString("url");
				targetUrl = extras.getString("target_url");
				terms = extras.getString("terms");
			} else {
				adId = extras.getInt("ad_id");
			}
		}

		// Initialize the webView.
		try {
			// While another interstitial is showing, no web view is built, so showWebView later
			// has nothing to reveal.
			if (!AdSdk.getInstance(this).adShowing)
				initWebView();
		} catch (Exception e) {
			Log.e(TAG, "Error initializing interstitial\n" + e.getMessage());
			finish();
		}

		// Id-only launches check the session here and again in onResume; adShowing is then set for
		// both kinds of launch.
		if (!isDefaultNag)
			checkSession();

		// Indicate that the ad is being shown
		AdSdk.getInstance(this).adShowing = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Only a finishing activity releases the flag and the preloaded view; a destroy
			// without finishing keeps them.
			if (isFinishing()) {
				AdSdk.getInstance(this).adShowing = false;
				AdManager.getInstance(this).webView = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called when the activity is paused. It destroys this activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		clearWebView();
		// Any pause ends the ad, so onDestroy then sees isFinishing and releases the shared state.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preloaded ads become visible only here, after initWebView added the view hidden.
		if (!isDefaultNag)
			checkSession();
		else
			showWebView();
	}
}
