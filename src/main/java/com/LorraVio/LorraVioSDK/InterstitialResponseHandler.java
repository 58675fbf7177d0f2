/*
 * Handles the server reply for an interstitial request, where a timeout or an error finishes the
 * interstitial and logs. On success it reads url, refresh rate, target url and terms from the "ad"
 * object, then copies url, target and terms onto the interstitial. It loads the url into the
 * interstitial's WebView and shows it, or finishes the interstitial when there is no url. Parsing
 * and display failures are caught and logged separately.
 */
package com.LorraVio.LorraVioSDK;

import android.util.Log;

import org.json.JSONObject;

class InterstitialResponseHandler implements ResponseCallback {

        final Interstitial interstitial;

        InterstitialResponseHandler(Interstitial interstitial) {
            this.interstitial = interstitial;
        }

        @Override
        public void onTimeout() {
            interstitial.finish();
            Log.e(Interstitial.TAG, "showInterstitialAd: Getting interstitial ad timed out");
        }

        @Override
        public void onError(String responseBody, String statusMsg) {
            interstitial.finish();
            Log.e(Interstitial.TAG, "showInterstitialAd: Error in getting interstitial ad. Message: " + statusMsg);
        }

        @Override
        public void onSuccess(String responseBody, JSONObject json) {
            AdInfo info = new AdInfo();
            try {
                // A missing "ad" key throws here, so the catch logs it and no fields reach the
                // interstitial.
                JSONObject jsonAd = json.getJSONObject("ad");
                if (jsonAd != null && jsonAd.length() != 0) {
                    info.url = (DeviceInfo.optString(jsonAd, "url"));
                    info.refreshRate = (DeviceInfo.optInt(jsonAd, "refresh_rate"));
                    info.targetUrl = DeviceInfo.optString(jsonAd, "target_url");
                    info.targetUrl = (info.targetUrl.equals("null")) ? "" : info.targetUrl;
                    info.terms = DeviceInfo.optString(jsonAd, "terms");
                    Log.i(Interstitial.TAG, "showInterstitialAdFromPush: " + info.toString());
                } else {
                    Log.i(Interstitial.TAG, "showInterstitialAd: No interstitial ad is available");
                }
            } catch (Exception jsonException) {
                Log.e(Interstitial.TAG, "showInterstitialAd: Improper interstitial ad or no interstitial ads are available");
            }

            try {
                // The same test covers an empty ad object and a failed parse.
                if (info.url != null && info.url.length() > 0) {
                    interstitial.url = info.url;
                    interstitial.targetUrl = info.targetUrl;
                    interstitial.terms = info.terms;
                    interstitial.webView.loadUrl(interstitial.url);
                    interstitial.showWebView();
                } else {
                    // No ad to show: close the empty screen, as an error does.
                    interstitial.finish();
                }
            } catch (Exception e) {
                // An exception while loading or showing is only logged; the interstitial is not
                // finished in that case.
                Log.e(Interstitial.TAG, "showInterstitialAd: Error showing ad.");
            }
        }
}
