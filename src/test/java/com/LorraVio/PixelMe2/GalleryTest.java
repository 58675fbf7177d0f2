/*
 * Checks the gallery grid, the single-avatar page and its share actions under Robolectric with
 * native graphics. GalleryActivity keeps avatar names and paths in static lists that
 * GalleryItemActivity pages through, so gallery() is rebuilt to refresh them. Activities and
 * dialogs are reached by clicking views found by their exact text, then idling the main looper.
 * Contact photos go through a ContactsStandIn provider registered for the test, and sharing is
 * checked from the intents that were started.
 */
package com.LorraVio.PixelMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.LorraVio.stubs.ContactsStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	@Before
	public void host() throws Exception {
		Host.up();
	}

	private static void idle(long ms) {
		// Moves the main looper's clock on by ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** Clicks the visible view whose text or description is label. */
	private static void tap(View root, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches parts of the text regardless of case, so "Save" also finds
		// "Save to gallery"; contentEquals keeps only the exact label.
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View v : found) {
			CharSequence said = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
			if (label.contentEquals(said)) {
				v.performClick();
				// Idling after the click runs whatever the click posted before the caller checks.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no " + label);
	}

	private static void tap(Activity a, String label) {
		tap(a.getWindow().getDecorView(), label);
	}

	/** The user's finger on v at y 200: down, moves, up, with time passing. */
	private static void touch(View v, float... xs) {
		long t0 = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// With xs 300, 200, 100, 40 this sends DOWN at 300, two MOVEs and UP at 40, 20 ms
			// apart at y 200; two values make a plain down and up.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 20 * i, action, xs[i], 200, 0));
		}
		idle(1000);
	}

	private static GalleryActivity gallery() {
		return Robolectric.buildActivity(GalleryActivity.class).setup().get();
	}

	/** The gallery's cell at position, clicked: the item page it opens. */
	private static GalleryItemActivity openItem(GalleryActivity gallery, int position) {
		((GridView) gallery.findViewById(R.id.gVgallery)).getChildAt(position).performClick();
		Intent opened = shadowOf(gallery).getNextStartedActivity();
		// The clicked cell must have started the item page, whose intent then builds it.
		assertEquals(GalleryItemActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(GalleryItemActivity.class, opened).setup().get();
	}

	private static GalleryItemActivity defaultsOpenAt(int position) {
		// The defaults sit at position 0 (DefaultMale) and position 1 (DefaultFemale).
		new AvatarManager(RuntimeEnvironment.getApplication()).createDefaultAvatars();
		return openItem(gallery(), position);
	}

	@Test
	public void galleryShowsThumbnailsOfSavedAvatarsAndOpensOne() {
		new AvatarManager(RuntimeEnvironment.getApplication()).createDefaultAvatars();
		GalleryActivity gallery = gallery();
		GridView grid = (GridView) gallery.findViewById(R.id.gVgallery);
		// Two saved avatars make two cells and hide the empty label; the cell thumbnail is sampled
		// below the item page's 240 px.
		assertEquals(2, grid.getChildCount());
		assertEquals(View.GONE, gallery.findViewById(R.id.tVnoitems).getVisibility());
		BitmapDrawable thumb = (BitmapDrawable) ((ImageView) grid.getChildAt(1).findViewById(R.id.iVimage)).getDrawable();
		assertTrue(thumb.getBitmap().getWidth() < 240);

		GalleryItemActivity item = openItem(gallery, 1);
		assertEquals("DefaultFemale", item.avatarName);
		assertEquals(240, ((BitmapDrawable) item.avatarView.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void galleryEmptySaysNoItemsAndReadsInternalStorage() {
		GalleryActivity empty = gallery();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tVnoitems).getVisibility());
		assertEquals(0, ((GridView) empty.findViewById(R.id.gVgallery)).getChildCount());

		AvatarManager prefs = new AvatarManager(RuntimeEnvironment.getApplication());
		// With "external" set to "false" the defaults are written to the app's files directory,
		// and the gallery lists them from there.
		prefs.setPrefString("default", "external", "false");
		prefs.createDefaultAvatars();
		GalleryActivity gallery = gallery();
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir() + "/DefaultMale.png", GalleryActivity.avatarPaths.get(0));
		ImageView cell = (ImageView) ((GridView) gallery.findViewById(R.id.gVgallery)).getChildAt(0).findViewById(R.id.iVimage);
		assertTrue(cell.getDrawable() instanceof BitmapDrawable);
		// an internal save that cannot be written says so
		assertEquals(1, new BitmapSaver(gallery).saveBitmap(BitmapFactory.decodeFile(GalleryActivity.avatarPaths.get(0)), "a/b", false));
	}

	@Test
	public void itemSwipesAndArrowsWrapThenEditOpensEditor() {
		GalleryItemActivity item = defaultsOpenAt(0);
		float restX = item.avatarView.getX();
		// From DefaultMale, a swipe of 260 px to the left leads to DefaultFemale, and the picture
		// returns to its rest x.
		touch(item.getWindow().getDecorView(), 300, 200, 100, 40);
		assertEquals("DefaultFemale", item.avatarName);
		assertEquals(restX, item.avatarView.getX(), 0);
		tap(item, ">");
		idle(1000);
		assertEquals("DefaultMale", item.avatarName);
		tap(item, "<");
		idle(1000);
		assertEquals("DefaultFemale", item.avatarName);
		// With two avatars every step lands on the other one, so the rightward swipe brings back
		// DefaultMale.
		touch(item.getWindow().getDecorView(), 40, 140, 240, 300);
		assertEquals("DefaultMale", item.avatarName);

		tap(item, "Edit");
		// Edit starts the editor with the avatar's name as "avatarname" and finishes the item
		// page.
		Intent editor = shadowOf(item).getNextStartedActivity();
		assertEquals(NewAvatarActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("DefaultMale", editor.getStringExtra("avatarname"));
		assertTrue(item.isFinishing());
	}

	@Test
	public void showNextAndPreviousWrapAtBothEnds() {
		// The static lists are filled directly and the page opened at "a" through the "bundle"
		// extra, so wrapping can be tested without saved files.
		GalleryActivity.avatarNames = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		GalleryActivity.avatarPaths = new ArrayList<String>(Arrays.asList("/a.png", "/b.png", "/c.png"));
		Bundle at = new Bundle();
		at.putString("filename", "a");
		at.putString("path", "/a.png");
		Intent open = new Intent().putExtra("bundle", at);
		GalleryItemActivity item = Robolectric.buildActivity(GalleryItemActivity.class, open).setup().get();
		// Previous from index 0 wraps to the last entry, and next from the last wraps to 0.
		item.showPrevious();
		assertEquals("c", item.avatarName);
		item.showNext();
		assertEquals("a", item.avatarName);
		item.showNext();
		assertEquals("b", item.avatarName);
		item.position = 5; // the list shrank under it
		item.showNext();
		assertEquals("a", item.avatarName);
	}

	@Test
	public void deleteCancelledKeepsConfirmedRemovesAndFinishes() {
		GalleryItemActivity item = defaultsOpenAt(0);
		tap(item, "Delete");
		// Cancel closes the dialog and keeps both avatars and the page.
		touch(ShadowDialog.getLatestDialog().findViewById(R.id.iBcancelIndelete), 10, 10);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(item.isFinishing());
		assertEquals(2, GalleryActivity.avatarPaths.size());

		tap(item, "Delete");
		// A confirmed delete finishes the page, and a rebuilt gallery lists only the other avatar.
		touch(ShadowDialog.getLatestDialog().findViewById(R.id.iBdeleteIndelete), 10, 10);
		assertTrue(item.isFinishing());
		gallery();
		assertEquals(Arrays.asList("DefaultFemale"), GalleryActivity.avatarNames);
	}

	/**
	 * All Data rows of one raw contact, with the raw id placed into the selection.
	 */
	private static Cursor photoRows(long rawId) {
		return RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				null, "raw_contact_id = " + rawId, null, null);
	}

	/** Taps the open contact share and answers the picker with contact id. */
	private static void pickContact(GalleryItemActivity item, long contactId) {
		tap(item, "Set as contact photo");
		// The picker is started for a result, and the reply carries a Contacts URI ending in
		// contactId, such as .../contacts/7.
		Intent pick = shadowOf(item).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(item).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
	}

	@Test
	public void shareMailsSavesSetsContactPhotoAndSendsToFacebookOrTwitter() throws Exception {
		// The provider is registered under the contacts authority so the page's queries and writes
		// reach it; addContact gives the raw id whose rows photoRows reads.
		ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		long rawId = contacts.addContact(7);
		GalleryItemActivity item = defaultsOpenAt(0);
		// The saved PNG's path is what every share must attach.
		String png = new BitmapSaver(item).getImageFile("DefaultMale").getAbsolutePath();
		tap(item, "Share");

		tap(item, "Mail");
		tap(item, "Send mail");
		// Mail goes out as a chooser wrapping an ACTION_SEND that carries the PNG as its stream.
		Intent chooser = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new java.io.File(png)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		tap(item, "Save");
		tap(item, "Save to gallery");
		// Saving to the gallery hands the PNG's path to the media scanner and confirms with a
		// toast.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png));
		assertEquals("Avatar was saved to gallery", ShadowToast.getTextOfLatestToast());

		tap(item, "Contact");
		pickContact(item, 7);
		assertEquals("Avatar was set to contact successfully", ShadowToast.getTextOfLatestToast());
		// The photo is written as a Photo row of the picked contact, and its bytes decode to a 240
		// px wide image.
		Cursor row = photoRows(rawId);
		assertTrue(row.moveToFirst());
		assertEquals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, row.getString(row.getColumnIndex("mimetype")));
		byte[] photo = row.getBlob(row.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
		assertEquals(240, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());

		// Facebook and Twitter get the PNG in their own app, or a toast says the app is missing
		shadowOf(item.getApplication()).checkActivities(true);
		tap(item, "Facebook");
		assertEquals("Cannot find Facebook. It is not installed.", ShadowToast.getTextOfLatestToast());
		for (String[] app : new String[][] {{"Facebook", "com.facebook.katana"}, {"Twitter", "com.twitter.android"}}) {
			ComponentName share = new ComponentName(app[1], app[1] + ".Share");
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// Registering a share activity with an image ACTION_SEND filter lets the tap resolve
			// to that app's package.
			shadowOf(item.getPackageManager()).addActivityIfNotPresent(share);
			shadowOf(item.getPackageManager()).addIntentFilterForActivity(share, filter);
			// Clearing the queue first makes the next started intent the one from this tap.
			shadowOf(item).clearNextStartedActivities();
			tap(item, app[0]);
			Intent sent = shadowOf(item).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, sent.getAction());
			assertEquals(app[1], sent.getPackage());
			assertEquals(Uri.fromFile(new java.io.File(png)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void contactPhotoRowIsUpdatedAndUnknownContactCannotBeSet() {
		ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		long rawId = contacts.addContact(3);
		ContentValues old = new ContentValues();
		old.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		old.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		old.put(ContactsContract.CommonDataKinds.Photo.PHOTO, new byte[] {1});
		// An existing one-byte photo row is inserted first, so the pick must update it.
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, old);
		GalleryItemActivity item = defaultsOpenAt(1);
		tap(item, "Share");
		tap(item, "Contact");

		pickContact(item, 3);
		Cursor rows = photoRows(rawId);
		// One row remains, now super-primary and holding the new image bytes.
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(1, rows.getInt(rows.getColumnIndex("is_super_primary")));
		assertTrue(rows.getBlob(rows.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO)).length > 1);

		// Contact 99 has no raw contact, so the page reports failure in a toast.
		pickContact(item, 99);
		assertEquals("Sorry, cannot set contact image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inSampleSizeIsTheSmallerRoundedRatioAndOneWhenSmallOrUnread() {
		GalleryAdapter adapter = new GalleryAdapter(RuntimeEnvironment.getApplication());
		BitmapFactory.Options o = new BitmapFactory.Options();
		// 1000 by 800 to 200 by 200 gives ratios 5 and 4, so 4; 300 square gives 1.5, rounded to
		// 2; 200 by 100 fits, so 1; unread sizes of -1 also give 1.
		int[][] cases = {{1000, 800, 4}, {300, 300, 2}, {200, 100, 1}, {-1, -1, 1}};
		for (int[] c : cases) {
			o.outWidth = c[0];
			o.outHeight = c[1];
			assertEquals(c[2], adapter.calculateInSampleSize(o, 200, 200));
		}
	}
}
