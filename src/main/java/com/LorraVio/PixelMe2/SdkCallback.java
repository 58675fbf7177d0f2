package com.LorraVio.PixelMe2;

import android.content.Context;

class SdkCallback implements com.LorraVio.LorraVioSDK.ar {
	final MainActivity owner;

	SdkCallback(MainActivity mainActivity) {
		owner = mainActivity;
	}

	@Override
	public void a() {
		com.LorraVio.LorraVioSDK.w.a((Context) this.owner).a(this.owner);
		com.LorraVio.LorraVioSDK.w.a((Context) this.owner).a(this.owner, 81);
	}

	@Override
	public void b() {
		;
	}
}
