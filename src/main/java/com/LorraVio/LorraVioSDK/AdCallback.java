package com.LorraVio.LorraVioSDK;

public interface AdCallback {
	void onAdLoaded();

	void onAdFailed();
}
