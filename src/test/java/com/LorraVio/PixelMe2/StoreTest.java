/*
 * Tests the store list and the item pages against a BillingStandIn. The list shows catalogue
 * prices, or fallbacks when offline. The item pages page through previews and flip the price among
 * three children: 0 shows the price, 1 the buy button and 2 the owned state. They also cover
 * buying through an intent sender with request code 1024, free items, the name-to-product-id
 * mapping and the sample-size rule. The custom avatar flow is covered too: buy, take or pick a
 * photo, mail it with its receipt, then consume. The static MainActivity.billingService is cleared
 * around each test so no binding carries over.
 */
package com.LorraVio.PixelMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.LorraVio.stubs.BillingStandIn;
import com.LorraVio.stubs.MediaStandIn;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.OldServiceIntentRule.class)
public class StoreTest {
	/**
	 * A new object from Host.up for each test; tests switch it offline and buy from it.
	 */
	BillingStandIn store;

	@Before
	public void up() throws Exception {
		store = Host.up();
		// MainActivity sets this static once bound (the first test waits for it), so it is cleared
		// to start unbound.
		MainActivity.billingService = null;
	}

	@After
	public void down() {
		MainActivity.billingService = null;
	}

	/**
	 * A null price leaves the extra out, and the page then looks the price up itself behind its
	 * loading dialog.
	 */
	static StoreItemActivity page(String id, String price) {
		Intent intent = new Intent().putExtra("id", id);
		if (price != null) {
			intent.putExtra("price", price);
		}
		StoreItemActivity page = Robolectric.buildActivity(StoreItemActivity.class, intent).setup().get();
		// Runs the work that setup posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/** A finger down and up on a dialog's image button (they act on touch). */
	static void touch(Dialog dialog, int id) {
		// The point (1,1) lies inside the button; idling afterwards runs what the touch posted.
		View button = dialog.findViewById(id);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The id is a text view in the row, and the click goes to its parent row.
	 */
	static Intent clickRow(StoreActivity list, int text) {
		((View) list.findViewById(text).getParent()).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	static String toast() {
		// Null when no toast has been shown in the current test.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void storeListShowsCataloguePricesOrOfflineAndOpensItemPages() throws Exception {
		new AvatarManager(RuntimeEnvironment.getApplication()).setPrefString("default", "firstrun", "false");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The billing bind completes asynchronously, so the store is opened only once the service
		// is set.
		Host.waitFor(() -> MainActivity.billingService != null);
		ArrayList<View> found = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(found, "Store", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		StoreActivity list = Robolectric.buildActivity(StoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// A closed loading dialog means the catalogue query has finished.
		Host.waitFor(() -> !list.loadingDialog.isShowing());
		// No toast means the online path was taken.
		assertNull(toast());
		// Row t2a is NES at $0.99, t6a costs $2.99, and t7a is the free item.
		Intent nes = clickRow(list, R.id.t2a);
		assertEquals(StoreItemActivity.class.getName(), nes.getComponent().getClassName());
		assertEquals("NES", nes.getStringExtra("id"));
		assertEquals("$0.99", nes.getStringExtra("price"));
		assertEquals("$2.99", clickRow(list, R.id.t6a).getStringExtra("price"));
		assertEquals("Free", clickRow(list, R.id.t7a).getStringExtra("price"));

		// Offline, paid rows fall back to N/A, while the free row stays Free.
		store.setOnline(false);
		StoreActivity offline = Robolectric.buildActivity(StoreActivity.class).setup().get();
		Host.waitFor(() -> !offline.loadingDialog.isShowing());
		assertEquals("Unable to connect. Browsing items offline", toast());
		assertEquals("N/A", clickRow(offline, R.id.t1a).getStringExtra("price"));
		assertEquals("Free", clickRow(offline, R.id.t7a).getStringExtra("price"));
	}

	@Test
	public void itemPageShowsItsSetWrapsPreviewsAndFlipsThePrice() throws Exception {
		StoreItemActivity page = page("NES", "$0.99");
		// The nes array holds the name, short description and long description, in that order.
		String[] texts = page.getResources().getStringArray(R.array.nes);
		assertEquals(texts[0], page.nameText.getText().toString());
		assertEquals(texts[1], page.shortDescText.getText().toString());
		assertEquals(texts[2], page.longDescText.getText().toString());
		assertEquals(R.drawable.nesicon, shadowOf(page.iconImage.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.nes1, shadowOf(page.previewImage.getDrawable()).getCreatedFromResId());

		// Prev from the first preview wraps to the last one, nes15, and Next wraps back. A second
		// of looper time lets each change finish.
		page.Prev(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.nes15, shadowOf(page.previewImage.getDrawable()).getCreatedFromResId());
		page.Next(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.nes1, shadowOf(page.previewImage.getDrawable()).getCreatedFromResId());
		// a swipe to the left on the preview shows the next one
		View preview = page.previewLayout;
		// The swipe starts at 80% of the width and a quarter of the height, then moves 100 px and
		// 200 px left within 40 ms.
		float y = preview.getHeight() / 4f, x = preview.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x - 200, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.nes2, shadowOf(page.previewImage.getDrawable()).getCreatedFromResId());

		assertEquals(0, page.priceFlipper.getDisplayedChild());
		page.priceFlipper.getCurrentView().performClick();
		assertEquals(1, page.priceFlipper.getDisplayedChild());

		store.setOnline(false);
		// Offline with no price given, the lookup fails, so the page shows N/A and tapping the
		// price only toasts.
		StoreItemActivity unpriced = page("Costume", null);
		Host.waitFor(() -> !unpriced.loadingDialog.isShowing());
		assertEquals("N/A", unpriced.priceText.getText().toString());
		unpriced.priceFlipper.getCurrentView().performClick();
		assertEquals(0, unpriced.priceFlipper.getDisplayedChild());
		assertEquals("Please connect to the internet and try again.", toast());
	}

	@Test
	public void buyStartsTheBuyIntentAndOwnsOnlyWhatTheStoreSold() throws Exception {
		StoreItemActivity page = page("NES", "$0.99");
		// The first click flips from the price to buy; the second starts the purchase intent
		// sender.
		page.priceFlipper.getCurrentView().performClick();
		page.priceFlipper.getCurrentView().performClick();
		ShadowActivity.IntentSenderRequest request = shadowOf(page).getLastIntentSenderRequest();
		assertEquals(1024, request.requestCode);
		// the user backs out of the store's purchase screen
		page.onActivityResult(1024, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		// RESPONSE_CODE 1 in the result above is the billing API's user-cancelled code. The
		// flipper stays on buy and nothing is unlocked.
		assertEquals("Buying procedure cancelled", toast());
		assertEquals(1, page.priceFlipper.getDisplayedChild());
		assertFalse(page.itemStore.isFeatureUnlocked("NES"));

		page.priceFlipper.getCurrentView().performClick();
		// store.buy gives the result intent of a purchase of pm2.
		page.onActivityResult(1024, Activity.RESULT_OK, store.buy("pm2"));
		assertEquals("Congratulations. You own this now!", toast());
		assertEquals(2, page.priceFlipper.getDisplayedChild());
		assertTrue(page.itemStore.isFeatureUnlocked("NES"));
		// A version-3 purchase query with no continuation token; pm2 is still held, so NES's
		// purchase is not consumed.
		assertEquals("[pm2]", store.getPurchases(3, page.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").toString());
	}

	@Test
	public void steveIsFreeOwnedOnceThenAlreadyPurchased() throws Exception {
		// Steve has no product id (see the mapping test), so buying it needs no intent sender.
		StoreItemActivity page = page("Steve", "Free");
		assertEquals("Free", page.priceText.getText().toString());
		page.priceFlipper.getCurrentView().performClick();
		page.priceFlipper.getCurrentView().performClick();
		assertEquals("Congratulations. You own this now!", toast());
		assertEquals(2, page.priceFlipper.getDisplayedChild());
		assertNull(shadowOf(page).getLastIntentSenderRequest());
		// a second tap on buy
		page.priceFlipper.getChildAt(1).performClick();
		// The buy child is clicked while the owned state is shown.
		assertEquals("This was already purchased. No action is done", toast());
		// opened again, the page shows the owned state
		assertEquals(2, page("Steve", "Free").priceFlipper.getDisplayedChild());
	}

	@Test
	public void itemNamesMapToOneProductIdInTheListAndOnThePage() throws Exception {
		// itemIdFor is private, so it is reached by reflection.
		Method itemIdFor = StoreActivity.class.getDeclaredMethod("itemIdFor", String.class);
		itemIdFor.setAccessible(true);
		// get() without setup leaves onCreate unrun, so both mappings are tested without views.
		StoreActivity list = Robolectric.buildActivity(StoreActivity.class).get();
		StoreItemActivity page = Robolectric.buildActivity(StoreItemActivity.class).get();
		String[] names = {"Whole", "NES", "Costume", "Christmas", "Here", "Pixelme", "Celebritizeme", "Steve"};
		String[] ids = {"pm1", "pm2", "pm3", "pm4", "pm5", "pm06", "pm8", null};
		for (int i = 0; i < names.length; i++) {
			// Both mappings must give exactly these ids, including pm06, and null for Steve.
			assertEquals(names[i], ids[i], page.skuForItem(names[i]));
			assertEquals(names[i], ids[i], itemIdFor.invoke(list, names[i]));
		}
	}

	@Test
	public void sampleSizeIsTheSmallerRoundedRatioOnceTheImageIsLarger() {
		StoreItemActivity page = Robolectric.buildActivity(StoreItemActivity.class).get();
		BitmapFactory.Options size = new BitmapFactory.Options();
		// With a 1024 x 1024 target: 800 x 600 fits, giving 1; 4000 x 3000 gives ratios 3.9 and
		// 2.9, which round to 4 and 3, and the smaller is 3; 2048 x 1024 gives 2 and 1, so 1.
		for (int[] c : new int[][] {{800, 600, 1}, {4000, 3000, 3}, {3000, 4000, 3}, {2048, 1024, 1}}) {
			size.outWidth = c[0];
			size.outHeight = c[1];
			assertEquals(c[2], page.calculateSampleSize(size, 1024, 1024));
		}
	}

	/** A photo of that size written where the Uri points (the media stand-in's files). */
	static void photo(Uri uri, int width, int height) throws Exception {
		// The content resolver routes the Uri to the registered MediaStandIn provider; only the
		// image's dimensions matter to the tests.
		try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(
				RuntimeEnvironment.getApplication().getContentResolver().openFileDescriptor(uri, "w"))) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void customAvatarIsBoughtPhotographedMailedWithItsReceiptThenConsumed() throws Exception {
		// Registered under the authority media, so the media Uris the page uses resolve to it. The
		// camera feature is turned on as well.
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Without a price, the page asks the store and shows $2.99 once loaded.
		StoreItemActivity page = page("Pixelme", null);
		Host.waitFor(() -> !page.loadingDialog.isShowing());
		assertEquals("$2.99", page.priceText.getText().toString());
		page.priceFlipper.getCurrentView().performClick();
		page.priceFlipper.getCurrentView().performClick();
		touch(ShadowDialog.getLatestDialog(), R.id.iBBuy);
		assertEquals(1024, shadowOf(page).getLastIntentSenderRequest().requestCode);
		// Kept, because its purchase token and signature must appear in the mailed receipt.
		Intent bought = store.buy("pm06");
		page.onActivityResult(1024, Activity.RESULT_OK, bought);
		touch(ShadowDialog.getLatestDialog(), R.id.iBCamera);

		// the camera app writes its photo where it was asked to
		ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera uses request code 2, and library picking uses 4.
		assertEquals(2, camera.requestCode);
		photo(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 2048, 1536);
		// No data intent: the photo is read from the EXTRA_OUTPUT Uri.
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Robolectric also records the camera intent among started activities; taking it off
		// leaves the chooser as the next one.
		shadowOf(page).getNextStartedActivity();
		touch(ShadowDialog.getLatestDialog(), R.id.CAOkButton);

		// Consumption runs off the main thread; an empty purchase list means the purchase was
		// consumed.
		Host.waitFor(() -> store.getPurchases(3, page.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String receipt = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(receipt, receipt.contains(new JSONObject(bought.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken")));
		assertTrue(receipt, receipt.contains(bought.getStringExtra("INAPP_DATA_SIGNATURE")));
		File sent = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new BitmapSaver(page).getImageFile("sendbyemail"), sent);
		// 1024 is 2048 halved; under the rule tested above, the ratios 2.0 and 1.5 both round to
		// 2.
		assertEquals(1024, BitmapFactory.decodeFile(sent.getPath()).getWidth());
		// The feature stays unlocked after its purchase is consumed.
		assertTrue(page.itemStore.isFeatureUnlocked("Pixelme"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOwnedCustomAvatarWithoutAPurchaseCannotBeValidated() throws Exception {
		MediaStandIn media = Robolectric.setupContentProvider(MediaStandIn.class, "media");
		// Pixelme unlocked by an earlier order whose purchase was consumed; the store holds none now
		new AvatarManager(RuntimeEnvironment.getApplication()).unlockFeature("Pixelme");
		StoreItemActivity page = page("Pixelme", "$2.99");
		// Already owned, so one click opens the photo dialog.
		assertEquals(2, page.priceFlipper.getDisplayedChild());
		page.priceFlipper.getCurrentView().performClick();
		touch(ShadowDialog.getLatestDialog(), R.id.iBLibrary);
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals(4, pick.requestCode);
		// Takes off the picker intent, so the final null check sees only a mail.
		shadowOf(page).getNextStartedActivity();
		// the library app hands back a photo of the phone's gallery
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// scan_file returns a Uri for the cache file in EXTRA_STREAM.
		Uri photo = media.call("scan_file", file.getPath(), null).getParcelable(Intent.EXTRA_STREAM);
		photo(photo, 600, 400);
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// 600 px is under 1024, so the picked photo keeps its full width.
		assertEquals(600, BitmapFactory.decodeFile(new BitmapSaver(page).getImageFile("sendbyemail").getPath()).getWidth());
		touch(ShadowDialog.getLatestDialog(), R.id.CAOkButton);
		Host.waitFor(() -> "Purchase cannot be validated".equals(toast()));
		// Without a purchase to validate, no mail chooser is started.
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
