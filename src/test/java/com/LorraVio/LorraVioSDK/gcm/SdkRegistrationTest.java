/*
 * Launches MainActivity in a fresh process with the first-run flag cleared. It then waits until
 * the ad server's last startup request carries a device_token equal to the id reported by a
 * GcmRegistrar built with AdSdk.gcmSenderId, and checks that id's fixed prefix.
 */
package com.LorraVio.LorraVioSDK.gcm;

import static org.junit.Assert.assertTrue;

import com.LorraVio.LorraVioSDK.AdSdk;
import com.LorraVio.LorraVioSDK.AdSdkTest;
import com.LorraVio.PixelMe2.AvatarManager;
import com.LorraVio.PixelMe2.Host;
import com.LorraVio.PixelMe2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.OldServiceIntentRule.class)
public class SdkRegistrationTest {

	@Test
	public void initRegistersWithTheSenderIdAndSendsTheTokenWithStartup() throws Exception {
		AdSdkTest.newProcess();
		new AvatarManager(RuntimeEnvironment.getApplication()).setPrefString("default", "firstrun", "false");
		Robolectric.buildActivity(MainActivity.class).setup();
		GcmRegistrar registrar = new GcmRegistrar(RuntimeEnvironment.getApplication(), AdSdk.gcmSenderId);
		// lastRequest is read afresh on each check and null-tested before device_token is read, so
		// the condition stays false instead of throwing until a startup request has arrived.
		Host.waitFor(() -> Host.adServer.lastRequest("startup") != null
				&& registrar.getRegistrationId().equals(Host.adServer.lastRequest("startup").get("device_token")));
		assertTrue(registrar.getRegistrationId().startsWith("104729001:"));
	}
}
