/*
 * Holds the fields of one ad as read from a server answer, and builds addresses from them. A bare
 * address gets a scheme added, and a redirect address wraps a clicked address together with the
 * session and ad ids.
 */
package com.LorraVio.LorraVioSDK;

import android.net.Uri;

public class AdInfo {
	public int id;
	public String url;
	public int refreshRate;
	public String targetUrl;
	public String terms;

	public static String withScheme(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		return url;
	}

	/**
	 * Builds the redirect URL carrying the target URL (encoded, so its own query stays in it),
	 * session id and ad id.
	 */
	public static String buildRedirectUrl(String baseUrl, String sessionId,
			int adId) {
		String url = "http://developer.dev.example/api/redirectURL2";
		url += ("?url=" + Uri.encode(AdInfo.withScheme(baseUrl)));
		url += ("&session_id=" + sessionId);
		url += ("&ad_id=" + adId);
		return url;
	}

	public String toString() {
		String str = "";
		try {
			str += ("Ad: URL=" + url + "\n");
			str += ("Refresh Rate=" + refreshRate + "\n");
			str += ("Target URL=" + targetUrl);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return str;
	}
}
