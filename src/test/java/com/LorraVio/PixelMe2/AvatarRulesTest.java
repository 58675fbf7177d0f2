/*
 * Checks avatar storage rules without starting any activity. AvatarSerializer must round-trip the
 * name and every int field of an AvatarData. AvatarManager must clean and de-duplicate the
 * saved-name list and drop a deleted avatar's record. Its feature flags must report whether each
 * unlock or lock changed anything, with "Whole" also unlocking most of the other sets.
 */
package com.LorraVio.PixelMe2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvatarRulesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void serializerRoundTripsAWholeAvatarAndRejectsAShortRecord() throws Exception {
		AvatarData avatar = new AvatarData(app);
		avatar.name = "Round";
		// Each int field gets its own value, 1000, 1001 and so on, so a serializer that swapped or
		// skipped two fields shows up below as a mismatch named by the field.
		int ints = 0;
		for (Field f : AvatarData.class.getDeclaredFields()) {
			if (f.getType() == int.class) {
				f.setInt(avatar, 1000 + ints++);
			}
		}
		// Pins the count of int fields at 51, so adding or removing one fails here even when the
		// round trip still passes.
		assertEquals(51, ints);
		AvatarSerializer serializer = new AvatarSerializer(app);
		AvatarData back = new AvatarData(app);
		serializer.deserialize(serializer.serialize(avatar), back);
		assertEquals("Round", back.name);
		for (Field f : AvatarData.class.getDeclaredFields()) {
			if (f.getType() == int.class) {
				assertEquals(f.getName(), f.getInt(avatar), f.getInt(back));
			}
		}
		try {
			// A record of only three comma-separated parts is expected to make deserialize index
			// past its end and throw ArrayIndexOutOfBoundsException.
			serializer.deserialize("Short,0,1", new AvatarData(app));
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void nameListDropsCommasKeepsOneOfEachNameAndDeletes() {
		AvatarManager prefs = new AvatarManager(app);
		prefs.addAvatarName("Pix,el");
		prefs.addAvatarName("PIXEL");
		prefs.SaveAvatar(new AvatarData(app), "Pix");
		prefs.SaveAvatar(new AvatarData(app), "resumedavatar");
		// "Pix,el" is listed as "Pixel" with the comma removed, "PIXEL" is not added again, and
		// "resumedavatar" is saved but never listed; the leading "" comes from the stored list
		// beginning with a comma (",Pixel" in the editor test).
		assertArrayEquals(new String[] {"", "Pixel", "Pix"}, prefs.getAvatarNames());
		assertTrue(prefs.deleteAvatar("Pix"));
		assertArrayEquals(new String[] {"", "Pixel"}, prefs.getAvatarNames());
		assertEquals("", prefs.getPrefString("Pix", "avatar"));
	}

	@Test
	public void featuresUnlockAndLockOnceAndWholeUnlocksAllButPixelme() {
		AvatarManager prefs = new AvatarManager(app);
		// unlockFeature and lockFeature return 0 when they change the flag and 1 when it was
		// already in that state.
		assertEquals(0, prefs.unlockFeature("NES"));
		assertEquals(1, prefs.unlockFeature("NES"));
		assertTrue(prefs.isFeatureUnlocked("NES"));
		assertFalse(prefs.isFeatureUnlocked("Here"));
		assertEquals(0, prefs.lockFeature("NES"));
		assertEquals(1, prefs.lockFeature("NES"));
		assertFalse(prefs.isFeatureUnlocked("NES"));

		// Once "Whole" is unlocked, each set in the list already counts as unlocked, so unlocking
		// it again returns 1.
		assertEquals(0, prefs.unlockFeature("Whole"));
		for (String set : new String[] {"NES", "Celebritizeme", "Christmas", "Costume", "Here", "Steve"}) {
			assertEquals(set, 1, prefs.unlockFeature(set));
		}
		assertFalse(prefs.isFeatureUnlocked("Pixelme"));
		assertEquals(0, prefs.unlockFeature("Pixelme"));
		assertTrue(prefs.isFeatureUnlocked("Pixelme"));
	}
}
