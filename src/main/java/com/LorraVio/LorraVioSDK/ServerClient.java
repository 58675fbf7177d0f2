/*
 * Sends POST requests to the ad server one at a time. Requests wait in a static queue, and
 * processQueue runs the head only when nothing is busy. Every completion path (success, failure or
 * timeout) clears busy, removes the head, posts the callback to the handler and moves on to the
 * next request. The request starters each launch a task on a new thread. The constructor must run
 * before any request is queued, since it creates the handler, queue and client.
 */
package com.LorraVio.LorraVioSDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerClient {

	private static Handler handler;
	private static HttpClient httpClient;
	static Context context;
	static SharedPreferences prefs;
	/**
	 * Raw list of PendingRequest, in which index 0 is the request being worked on.
	 */
	private static ArrayList queue;
	/**
	 * True while a request is in flight; it keeps processQueue from starting a second one.
	 */
	private static Boolean busy = false;
	static PendingRequest current;

	/**
	 * Counts the failed attempts of the current head request.
	 */
	static int retries = 0;

	protected static Boolean parseStatus(String response) {
		boolean success = false;
		try {
			JSONObject parts = new JSONObject(response);
			// A missing status, a non-boolean status or unparsable text all give false.
			success = parts.getBoolean("status");
		} catch (JSONException ex) {
			Log.e("adnet-sdk: ServerCom", "Error. If this happens on init(),"
					+ " then make sure that you have lorravio.properties file "
					+ "set in res/assets, and that all the values set there are"
					+ " right.");
		}
		return success;
	}

	protected static void fetchAd(int adId, ResponseCallback cb) {
		(new Thread(new AdFetchTask(adId, cb))).start();
	}

	protected ServerClient() {
		// The handler binds to the thread that runs this constructor, so all callbacks are posted
		// there; a second construction replaces every shared field and empties the queue.
		handler = new Handler();
		queue = new ArrayList();
		busy = false;

		// Create an HTTP client object and set a 10 second timeout for any
		// requests we make.
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		httpClient = new DefaultHttpClient(httpParams);
	}

	protected static void init(Context c) {
		context = c;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	protected static void endSession(ResponseCallback cb) {
		(new Thread(new SessionRequestTask(cb))).start();
	}

	protected static void requestAsync(String type, ResponseCallback cb) {
		(new Thread(new AdRequestTask(type, cb))).start();
	}

	protected static void sendWithParams(String userId, String deviceToken,
			String appVersion, ResponseCallback cb) {
		(new Thread(new StartupRequestTask(userId, deviceToken, appVersion, cb))).start();
	}

	private static void enqueue(PendingRequest r) {
		// A null request is not added, but the queue is still processed.
		if (r != null && queue != null) {
			queue.add(r);
		}
		processQueue();
	}

	private static void notifyTimeout(ResponseCallback cb) {
		busy = false;
		dequeue();
		handler.post(new CallbackNotifyTask(cb));
		processQueue();
	}

	static void postRequest(String action, List<? extends NameValuePair> nameValuePairs,
			ResponseCallback cb) {
		try {
			HttpPost req = new HttpPost(action);
			if (nameValuePairs != null) {
				// With no pairs the post has no body, and executeRequest then skips its logging.
				req.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}
			// Encoding failures are printed, and the request is dropped without its callback ever
			// being called.
			enqueue(new PendingRequest(req, cb, nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	static String executeRequest(PendingRequest r) {
		HttpPost req = r.request;
		ResponseCallback cb = r.callback;
		current = r;
		String response = "";
		// After failures raise retries to 1, 2 and then 3, the next call takes the else branch: it
		// resets retries to 0 and reports a timeout for the head.
		if (retries < 3) {
			busy = true;
			if (req.getEntity() != null) {
				Log.i("adnet-sdk: ServerCom",
						req.getURI().toString() + "\n" + r.params.toString());
			}
			try {
				ResponseHandler<String> handler = new ResponseParser(cb);
				response = httpClient.execute(req, handler);
			} catch (Exception ex) {
				// A failed attempt leaves busy set and the request at the head; a retry task is
				// started and the text failed is returned.
				retries++;
				Thread t = new Thread(new RetryStartupTask());
				t.start();
				response = "failed";
			}
		} else {
			// Resets retries and lets notifyTimeout remove the head and start the next request.
			retries = 0;
			response = null;
			notifyTimeout(cb);
		}
		return response;
	}

	static void notifySuccess(ResponseCallback cb, String response) {
		busy = false;
		dequeue();
		handler.post(new ResponseRunnable(cb, response));
		processQueue();
	}

	private static void processQueue() {
		if (queue.size() > 0 && !busy) {
			// Retries restart at 0 for every new head request.
			retries = 0;
			executeRequest((PendingRequest) queue.get(0));
		}
	}

	static void notifyFailure(ResponseCallback cb, String error) {
		busy = false;
		dequeue();
		handler.post(new ErrorResponseTask(cb, error));
		processQueue();
	}

	private static void dequeue() {
		// Does nothing on an empty queue.
		if (queue.size() > 0) {
			queue.remove(0);
		}
	}
}
