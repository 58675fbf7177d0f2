/*
 * Stand-in for the LorraVio ad network server (the SDK's startup, getAd and
 * session calls): a JDK HttpServer on 127.0.0.1 that checks the api key, keeps
 * sessions and hands out ads from a small inventory, answering in the SDK's
 * format {"status":..,"message":..,"data":{..}}. It also serves each ad's page.
 */
package com.LorraVio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {

	/** One ad of the inventory. */
	public static class Ad {
		public final int id;
		public final String type;
		public final String url;
		public final String targetUrl;
		public final int refreshRate;
		public final String terms;

		Ad(int id, String type, String url, String targetUrl, int refreshRate, String terms) {
			this.id = id;
			this.type = type;
			this.url = url;
			this.targetUrl = targetUrl;
			this.refreshRate = refreshRate;
			this.terms = terms;
		}
	}

	private volatile String apiKey;
	private final int nativeAdFreq = 3;
	private final List<Ad> inventory = new ArrayList<Ad>();
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	/** per session and ad type, how many ads of that type were served */
	private final Map<String, Integer> served = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<String, Map<String, String>>();
	private HttpServer server;
	private int port;

	public AdServer(String apiKey) {
		this.apiKey = apiKey;
		addAd("banner", "http://www.example.com/shoes", 30, "");
		addAd("banner", "", 30, "");
		addAd("interstitial", "http://www.example.com/games", 0, "Terms apply");
	}

	/** Adds an ad to the inventory; its page is served at /ads/{id}. Returns its id. */
	private synchronized int addAd(String type, String targetUrl, int refreshRate, String terms) {
		int id = inventory.size() + 1;
		inventory.add(new Ad(id, type, "/ads/" + id, targetUrl, refreshRate, terms));
		return id;
	}

	/** Changes the publisher's key the server accepts, as the network's dashboard does. */
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.port = server.getAddress().getPort();
		server.createContext("/api/startup", ex -> answer(ex, "startup"));
		server.createContext("/api/getAd", ex -> answer(ex, "getAd"));
		server.createContext("/api/session", ex -> answer(ex, "session"));
		server.createContext("/ads/", this::page);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The base URL of the SDK's calls, as server_url takes it. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/api";
	}

	public boolean isOpen(String sessionId) {
		return sessionId != null && sessions.contains(sessionId);
	}

	/** The form fields of the last call to startup, getAd or session, or null. */
	public Map<String, String> lastRequest(String call) {
		return lastRequests.get(call);
	}

	private void answer(HttpExchange ex, String call) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", "POST only");
			return;
		}
		Map<String, String> form = readForm(ex);
		lastRequests.put(call, form);
		JSONObject reply;
		try {
			if (call.equals("startup")) {
				reply = startup(form);
			} else if (call.equals("getAd")) {
				reply = getAd(form);
			} else {
				reply = endSession(form);
			}
		} catch (JSONException e) {
			reply = new JSONObject();
		}
		send(ex, 200, "application/json", reply.toString());
	}

	private JSONObject startup(Map<String, String> form) throws JSONException {
		if (!apiKey.equals(form.get("api_key"))) {
			return failure("Invalid api_key");
		}
		String sessionId = UUID.randomUUID().toString();
		sessions.add(sessionId);
		JSONObject data = new JSONObject();
		data.put("session_id", sessionId);
		data.put("native_ad_freq", nativeAdFreq);
		return success("Session started", data);
	}

	private JSONObject getAd(Map<String, String> form) throws JSONException {
		String sessionId = form.get("session_id");
		if (!isOpen(sessionId)) {
			return failure("Unknown session");
		}
		String type = form.get("type");
		Ad ad = null;
		synchronized (this) {
			if (form.containsKey("id")) {
				for (Ad a : inventory) {
					if (String.valueOf(a.id).equals(form.get("id"))) {
						ad = a;
					}
				}
			} else {
				// the ads of the type in turn, for each session
				List<Ad> ofType = new ArrayList<Ad>();
				for (Ad a : inventory) {
					if (a.type.equals(type)) {
						ofType.add(a);
					}
				}
				if (!ofType.isEmpty()) {
					int n = served.merge(sessionId + "/" + type, 1, Integer::sum) - 1;
					ad = ofType.get(n % ofType.size());
				}
			}
		}
		JSONObject json = new JSONObject();
		if (ad != null) {
			json.put("id", ad.id);
			json.put("url", "http://127.0.0.1:" + port + ad.url);
			json.put("refresh_rate", ad.refreshRate);
			json.put("target_url", ad.targetUrl);
			json.put("terms", ad.terms);
		}
		JSONObject data = new JSONObject();
		data.put("ad", json);
		return success(ad != null ? "Ad found" : "No ad available", data);
	}

	private JSONObject endSession(Map<String, String> form) throws JSONException {
		if (!sessions.remove(form.get("session_id"))) {
			return failure("Unknown session");
		}
		return success("Session ended", new JSONObject());
	}

	private void page(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/ads/".length());
		Ad ad = null;
		synchronized (this) {
			for (Ad a : inventory) {
				if (String.valueOf(a.id).equals(id)) {
					ad = a;
				}
			}
		}
		if (ad == null) {
			send(ex, 404, "text/plain", "No such ad");
		} else {
			send(ex, 200, "text/html", "<html><body><h1>Ad " + ad.id + " (" + ad.type + ")</h1><a href=\""
					+ (ad.targetUrl.length() > 0 ? ad.targetUrl : "http://www.example.com/") + "\">Visit</a></body></html>");
		}
	}

	private static JSONObject success(String message, JSONObject data) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("status", true);
		reply.put("message", message);
		reply.put("data", data);
		return reply;
	}

	private static JSONObject failure(String message) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("status", false);
		reply.put("message", message);
		return reply;
	}

	/** Reads an application/x-www-form-urlencoded request body. */
	static Map<String, String> readForm(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	static void send(HttpExchange ex, int code, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
