/*
 * Handles push intents forwarded by GcmBroadcastReceiver on the IntentService worker thread.
 * onHandleIntent keeps only non-empty gcm messages whose sdk extra parses as true and passes their
 * extras to showNotification. That method builds a notification from msg, sound and type: type ad
 * opens Interstitial for ad_id, type store opens store_url, and anything else launches the app.
 * The icon comes from the small_icon preference or else the app icon, and the title from the app
 * label.
 */
package com.LorraVio.LorraVioSDK.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.LorraVio.LorraVioSDK.Interstitial;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class GcmIntentService extends IntentService {
	private final String logTag = "kestrel-sdk";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	private void showNotification(Bundle gcmMessage) {
		Log.d(logTag, gcmMessage.toString());

		// assign default values for parameters
		String message = gcmMessage.getString("msg") + "";
		String sound = gcmMessage.getString("sound");
		String type = "";

		if (gcmMessage.containsKey("type")) {
			type = gcmMessage.getString("type");
		}

		int adId = 0;
		String storeUrl = null;
		if (type.equals("ad")) {
			try {
				// A missing or non-numeric ad_id leaves adId at 0, and no content intent is
				// attached later.
				adId = Integer.parseInt(gcmMessage.getString("ad_id"));
			} catch (Exception e) {
			}
		} else if (type.equals("store")) {
			storeUrl = gcmMessage.getString("store_url");
		}

		// Value in 0..1023, used both as the notification id and as the PendingIntent request
		// code.
		int notificationId = new Random().nextInt(1024);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			Notification.Builder mBuilder = new Notification.Builder(this)
					.setAutoCancel(true)
					.setStyle((new Notification.BigTextStyle()).bigText(message))
					.setContentText(message);

			String audioUri = null;

			try {
				if (sound == null || sound.length() == 0) {
					Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					mBuilder.setSound(defaultSoundUri);
					Log.i("kestrel-sdk", "Default notification sound set");
				} else {
					String packageName = getPackageName();
					String resType = "raw";

					audioUri = String.format("android.resource://%s/%s/%s", packageName,
							resType, sound);

					Uri soundUri = Uri.parse(audioUri);
					mBuilder.setSound(soundUri);
				}
			} catch (Exception e) {
				Log.e("kestrel-sdk", "Cannot play sound from uri" + audioUri);
				e.printStackTrace();
			}

			int smallIcon = 0;
			try {
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
				// A stored small_icon overrides the app icon; 0 means unset and falls back to
				// appInfo.icon.
				smallIcon = mPrefs.getInt("small_icon", 0);
				if (smallIcon == 0) {
					ApplicationInfo appInfo = getPackageManager()
							.getApplicationInfo(getPackageName(), 0);
					smallIcon = appInfo.icon;
				}

				if (smallIcon != 0) {
					mBuilder.setSmallIcon(smallIcon);
				} else {
					Log.e("kestrel-sdk", "Push notification icon was not found");
				}

			} catch (Exception e) {
				Log.e("kestrel-sdk", "Push notification icon was not found");
			}

			if (type.equals("ad")) {
				// An ad notification with adId 0 gets no content intent, so tapping it only
				// dismisses it.
				if (adId != 0) {
					Intent contentIntent = new Intent(this, Interstitial.class);

					contentIntent.putExtra("ad_id", adId);
					contentIntent.putExtra(Interstitial.NAG_KEY, false);

					// a distinct request code keeps each notification's extras apart
					mBuilder.setContentIntent(PendingIntent.getActivity(this, notificationId, contentIntent, 0));
				}
			} else if (type.equals("store")) {
				if (storeUrl != null && storeUrl.length() > 0) {
					Intent contentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
					mBuilder.setContentIntent(PendingIntent.getActivity(this, notificationId, contentIntent, 0));
				}
			} else {
				// Every other type opens the app's launch intent with request code 0.
				mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, getPackageManager()
						.getLaunchIntentForPackage(getPackageName()), 0));
			}

			try {
				// The title is the app's label resource; if that fails, the title is left unset.
				String title = getString(getApplicationInfo().labelRes);
				mBuilder.setContentTitle(title);
			} catch (Exception e) {
				Log.e("kestrel-sdk", "Cannot set title");
				e.printStackTrace();
			}

			mNotificationManager.notify(notificationId, mBuilder.build());
		} catch (NoClassDefFoundError e) {
			Log.e("kestrel-sdk", "Android Support libraries weren't found. Did you add them? Right-Click on your project -> Android Tools -> Add Support Library. Clean and build. If problem persists, make sure that Android Private Libraries are checked at Order and Export tab in the project properties.");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("kestrel-sdk", gcmMessage != null ? gcmMessage.toString() : "");
			Log.e("kestrel-sdk", "An error has occured showing the notification. Please report this.");
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {
			Log.i(logTag, "Kestrel: Push notification received");
			// Only gcm messages whose sdk extra parses as true, ignoring case, become
			// notifications; everything else is dropped silently.
			if ("gcm".equals(messageType)) {
				if (extras.containsKey("sdk") && Boolean.parseBoolean(extras.getString("sdk"))) {
					showNotification(extras);
				}
			}
		}
	}
}
