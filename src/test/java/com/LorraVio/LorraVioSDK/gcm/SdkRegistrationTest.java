package com.LorraVio.LorraVioSDK.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.LorraVio.LorraVioSDK.AdSdk;
import com.LorraVio.PixelMe2.AvatarManager;
import com.LorraVio.PixelMe2.Host;
import com.LorraVio.PixelMe2.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.OldServiceIntentRule.class)
public class SdkRegistrationTest {

	private static Field sdkStatic(String name) throws Exception {
		Field f = AdSdk.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void initRegistersWithTheSenderIdAndSendsTheTokenWithStartup() throws Exception {
		Host.up();
		sdkStatic("instance").set(null, null);
		sdkStatic("sessionId").set(null, "");
		new AvatarManager(RuntimeEnvironment.getApplication()).setPrefString("default", "firstrun", "false");
		Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0; i < 150 && "".equals(sdkStatic("sessionId").get(null)); i++) {
			Thread.sleep(100);
		}
		String token = new GcmRegistrar(RuntimeEnvironment.getApplication(), AdSdk.gcmSenderId).getRegistrationId();
		assertTrue(token.startsWith("104729001:"));
		assertEquals(token, Host.adServer.lastRequest("startup").get("device_token"));
	}
}
