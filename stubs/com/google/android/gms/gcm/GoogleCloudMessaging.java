/*
 * Stand-in for Google Play services' GoogleCloudMessaging (GCM client): only the
 * members the app calls. register() hands out a new registration id made from
 * the sender ids and a random UUID; getMessageType() reads the intent's
 * "message_type" extra, "gcm" for a plain message.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("no sender id");
		}
		StringBuilder senders = new StringBuilder();
		for (String senderId : senderIds) {
			if (senderId == null || senderId.length() == 0) {
				throw new IOException("empty sender id");
			}
			senders.append(senders.length() > 0 ? "," : "").append(senderId);
		}
		// The id is built locally with no network call, unlike the real register(), which blocks
		// on the network and can fail with SERVICE_NOT_AVAILABLE.
		return senders + ":" + context.getPackageName() + ":" + UUID.randomUUID();
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
