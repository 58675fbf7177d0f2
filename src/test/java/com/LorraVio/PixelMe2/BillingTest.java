/*
 * Checks the purchase sync that MainActivity runs at launch against a BillingStandIn store.
 * Products the store reports as owned unlock their features, and local unlocks without a matching
 * purchase are locked again. One bought product is consumed rather than kept. Each test clears the
 * first-run flag, builds the activity, then waits for the sync's visible effect.
 */
package com.LorraVio.PixelMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.LorraVio.stubs.BillingStandIn;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.OldServiceIntentRule.class)
public class BillingTest {
	/**
	 * Every paid feature key; after a sync the tests check all of them, not only the ones expected
	 * to change.
	 */
	static final String[] PAID = {"Whole", "NES", "Costume", "Christmas", "Here", "Celebritizeme", "Pixelme"};

	@After
	public void down() {
		// billingService is static, so it is cleared after each test to keep one test's connection
		// from carrying into the next.
		MainActivity.billingService = null;
	}

	static ArrayList<String> owned(BillingStandIn store) {
		// Asks the store, at billing API version 3 with no continuation token, which in-app
		// products are still owned; the list holds product ids.
		return store.getPurchases(3, "com.LorraVio.PixelMe2", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	}

	@Test
	public void syncUnlocksWhatIsOwnedLocksTheRestAndConsumesAnUnusedCustomAvatar() throws Exception {
		BillingStandIn store = Host.up();
		store.buy("pm2");
		store.buy("pm06");
		AvatarManager prefs = new AvatarManager(RuntimeEnvironment.getApplication());
		prefs.setPrefString("default", "firstrun", "false");
		prefs.unlockFeature("Costume");
		Robolectric.buildActivity(MainActivity.class).setup();
		// pm06 is expected to be consumed, leaving only pm2 owned. NES ends as the only unlocked
		// feature, so Costume's local unlock is undone.
		Host.waitFor(() -> owned(store).size() == 1);
		assertEquals("[pm2]", owned(store).toString());
		for (String feature : PAID) {
			assertEquals(feature, feature.equals("NES"), prefs.isFeatureUnlocked(feature));
		}
	}

	@Test
	public void withNothingBoughtTheSyncUnlocksNothing() throws Exception {
		BillingStandIn store = Host.up();
		AvatarManager prefs = new AvatarManager(RuntimeEnvironment.getApplication());
		prefs.setPrefString("default", "firstrun", "false");
		prefs.unlockFeature("Whole");
		Robolectric.buildActivity(MainActivity.class).setup();
		// With nothing owned, the sync counts as done once "Whole", which was unlocked only
		// locally, has been locked.
		Host.waitFor(() -> !prefs.isFeatureUnlocked("Whole"));
		for (String feature : PAID) {
			assertFalse(feature, prefs.isFeatureUnlocked(feature));
		}
		assertTrue(owned(store).isEmpty());
	}
}
