/*
 * Drives the avatar editor through simulated touches and dialog buttons, rendering with native
 * graphics, and checks avatar fields, the category and item bars, and the drawn layer bitmaps.
 * Every test starts the host first. start opens a new editor and answers its first dialog, and
 * answer taps a dialog button and lets time pass. Scrolls, loads and redraws run on the main
 * looper, on AsyncTask threads and during frame draws, so each action is followed by run, which
 * advances the clock in 50 ms slices until all of them settle.
 */
package com.LorraVio.PixelMe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.OldServiceIntentRule.class)
public class EditorTest {
	/**
	 * Replaced by every open, and directly when the gallery starts an editor; run, colour and
	 * started all act on e, so they always reach the newest editor.
	 */
	private ActivityController<NewAvatarActivity> controller;
	private NewAvatarActivity e;

	@Before
	public void host() throws Exception {
		Host.up();
	}

	@Test
	public void newAvatarChoiceGivesThatGendersEditorOrTheGallery() throws Exception {
		start(R.id.MaleButton);
		assertEquals(0, e.avatar.gender);
		// Bars begin with _sidepadding spacer children, so the first real category sits at index
		// _sidepadding.
		assertEquals(R.drawable.malemodeltop, e.categoryBar.getChildAt(e._sidepadding).getTag());
		assertEquals("Model", e.currentCat);
		assertEquals(R.drawable.malemodel01pv, centered(e.itemBar, e.itemScroller));
		assertEquals(R.drawable.maleeyes01a, e.avatar.eyesImage);
		assertEquals(R.drawable.malemouth01b, e.avatar.mouthMask);
		assertNotNull(((BitmapDrawable) e.topLayer.getDrawable()).getBitmap());
		// Choosing a gender shows the swipe instructions, and a tap on their image closes them.
		Dialog instructions = ShadowDialog.getLatestDialog();
		assertTrue(instructions instanceof SwipeInstructionsDialog && instructions.isShowing());
		tap(instructions.findViewById(R.id.iVswipeinstructions));
		assertFalse(instructions.isShowing());

		start(R.id.FemaleButton);
		assertEquals(1, e.avatar.gender);
		// The nose tab is the fifth real category, after the spacers.
		assertEquals(R.drawable.femalenosetop, e.categoryBar.getChildAt(e._sidepadding + 4).getTag());
		assertEquals(R.drawable.femalenose01, e.avatar.noseImage);

		start(R.id.GalleryButton);
		// The gallery choice starts GalleryActivity and finishes the editor instead of showing an
		// avatar.
		assertNotNull(started(GalleryActivity.class));
		assertTrue(e.isFinishing());
	}

	@Test
	public void categoriesOpenByTapScrollAndArrowsWrappingWithUnlockedExtras() throws Exception {
		start(R.id.MaleButton);
		// Children 2 and 3 of RCategory are used as the left and right arrows; left from Model
		// wraps round to Background and right brings it back.
		View left = e.RCategory.getChildAt(2), right = e.RCategory.getChildAt(3);
		left.performClick();
		run(500);
		assertEquals("Background", e.currentCat);
		right.performClick();
		run(500);
		assertEquals("Model", e.currentCat);

		category(R.drawable.malehairtop).performClick();
		run(300);
		assertEquals("Hair", e.currentCat);
		// Hair has 15 items plus _sidepadding spacers at each end.
		assertEquals(15 + 2 * e._sidepadding, e.itemBar.getChildCount());
		// An 80 px drag of the category bar moves one tab on, from Hair to Beard.
		drag(e.categoryScroller, 80);
		run(300);
		assertEquals("Beard", e.currentCat);
		right.performClick();
		run(500);
		assertEquals("Chest", e.currentCat);

		// With "Here" unlocked, two lefts from Chest pass Beard back to Hair, whose bar now holds
		// an extra item after the 15 base ones.
		new AvatarManager(e).unlockFeature("Here");
		left.performClick();
		run(500);
		left.performClick();
		run(500);
		assertEquals("Hair", e.currentCat);
		assertEquals(R.drawable.malehair13pv, e.itemBar.getChildAt(e._sidepadding + 15).getTag());
	}

	@Test
	public void itemTapBarSwipeAndAvatarSwipeChangeTheLayer() throws Exception {
		start(R.id.MaleButton);
		category(R.drawable.malehairtop).performClick();
		run(300);
		Bitmap before = layer(e.cLayer);
		// Index _sidepadding + 3 is the fourth hair, which sets both the image and its mask.
		e.itemBar.getChildAt(e._sidepadding + 3).performClick();
		run(400);
		assertEquals(R.drawable.malehair03, e.avatar.hairImage);
		assertEquals(R.drawable.malehair03b, e.avatar.hairMask);
		assertFalse(before.sameAs(layer(e.cLayer)));

		// A 48 px drag moves the item bar one place, and that item becomes both the one worn and
		// the one centred.
		drag(e.itemScroller, 48);
		run(400);
		assertEquals(R.drawable.malehair04, e.avatar.hairImage);
		assertEquals(R.drawable.malehair04pv, centered(e.itemBar, e.itemScroller));

		// A 200 px leftward swipe over the avatar in 40 ms steps to the next hair; the pixel check
		// then compares the redrawn layer with an exact colour.
		long t = SystemClock.uptimeMillis();
		send(e.AvatarLayout, t, t, MotionEvent.ACTION_DOWN, 250, 200);
		send(e.AvatarLayout, t, t + 20, MotionEvent.ACTION_MOVE, 150, 200);
		send(e.AvatarLayout, t, t + 40, MotionEvent.ACTION_UP, 50, 200);
		run(400);
		assertEquals(R.drawable.malehair05, e.avatar.hairImage);
		assertEquals(0xFF522A0C, layer(e.cLayer).getPixel(60, 3));
	}

	@Test
	public void colourBarPreviewsThenAppliesCategoryColourOrSkin() throws Exception {
		start(R.id.MaleButton);
		category(R.drawable.malehairtop).performClick();
		run(300);
		// colour returns the finger's y, and the preview must be centred on it vertically and
		// tinted while the finger is down.
		int fingerY = colour(3, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, e.preview.getVisibility());
		int[] previewAt = new int[2];
		e.preview.getLocationOnScreen(previewAt);
		assertEquals(fingerY, previewAt[1] + e.preview.getHeight() / 2);
		assertNotNull(e.preview.getColorFilter());
		colour(3, MotionEvent.ACTION_UP);
		run(300);
		assertEquals(View.INVISIBLE, e.preview.getVisibility());
		// Only the lift applies the colour, here entry 3 of colorsarr, and hides the preview
		// again.
		assertEquals(e.getResources().getIntArray(R.array.colorsarr)[3], e.avatar.hairColor);

		// Face takes the skin bar; the layers above it are redrawn from the face caches with the
		// male mouth still over the beard
		category(R.drawable.malebeardtop).performClick();
		run(300);
		e.itemBar.getChildAt(e._sidepadding + 1).performClick();
		run(400);
		category(R.drawable.malefacetop).performClick();
		run(300);
		// The face category switches the active bar to the skin colours.
		assertTrue(e.getActiveColorBar() == e.skinColorBar);
		colour(1, MotionEvent.ACTION_DOWN);
		colour(1, MotionEvent.ACTION_UP);
		run(300);
		// The skin colour comes from skincolorsarr, while the pixel check reads the top layer
		// redrawn over the new skin.
		assertEquals(e.getResources().getIntArray(R.array.skincolorsarr)[1], e.avatar.skinColor);
		assertEquals(0xFFBA2E2E, layer(e.topLayer).getPixel(60, 40));
	}

	@Test
	public void saveStoresRecordAndPngOnlyWithAName() throws Exception {
		start(R.id.MaleButton);
		AvatarManager prefs = new AvatarManager(e);
		// The typed "Pix,el" is saved as "Pixel": the record, the name list and a non-empty PNG
		// all use the cleaned name.
		e.saveButton.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eTsavename)).setText("Pix,el");
		answer(R.id.SaveButton);
		assertEquals(R.drawable.maleeyes01a, prefs.loadAvatar("Pixel").eyesImage);
		assertEquals(",Pixel", prefs.getPrefString("default", "avatarnames"));
		assertTrue(new BitmapSaver(e).getImageFile("Pixel").length() > 0);
		Dialog saved = ShadowDialog.getLatestDialog();
		assertTrue(saved instanceof AvatarSavedDialog && saved.isShowing());
		// The first child of LAvatarSaved carries the confirmation text.
		assertEquals("Avatar saved!", ((TextView) ((ViewGroup) saved.findViewById(R.id.LAvatarSaved)).getChildAt(0)).getText().toString());

		// the gallery lists it under the name it was saved as, and its Edit loads it
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		((GridView) gallery.findViewById(R.id.gVgallery)).getChildAt(0).performClick();
		// The gallery's cell starts the item page, and the item's Edit starts an editor carrying
		// that name, which run then lets finish loading.
		GalleryItemActivity item = Robolectric.buildActivity(GalleryItemActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
		assertEquals("Pixel", item.avatarName);
		assertNotNull(((BitmapDrawable) item.avatarView.getDrawable()).getBitmap());
		item.MiniEdit(null);
		controller = Robolectric.buildActivity(NewAvatarActivity.class, shadowOf(item).getNextStartedActivity()).setup();
		e = controller.get();
		run(1000);
		assertEquals("Pixel", e.avatar.name);

		// ",," cleans to an empty name so nothing is saved, and "Other" is cancelled, so the list,
		// record and PNG all stay unchanged.
		e.saveButton.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eTsavename)).setText(",,");
		answer(R.id.SaveButton);
		e.saveButton.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eTsavename)).setText("Other");
		answer(R.id.CancelButton);
		assertEquals(",Pixel", prefs.getPrefString("default", "avatarnames"));
		assertEquals("", prefs.getPrefString("Other", "avatar"));
		assertFalse(new BitmapSaver(e).getImageFile("Other").exists());
	}

	@Test
	public void leavingKeepsTheAvatarAndReopeningOffersReturnMaleOrFemale() throws Exception {
		start(R.id.MaleButton);
		category(R.drawable.malehairtop).performClick();
		run(300);
		e.itemBar.getChildAt(e._sidepadding + 3).performClick();
		run(400);
		// Back keeps the edited avatar, so the next editor opened without a name offers to return
		// to it.
		e.onBackPressed();

		open(null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ReturnAvatarDialog);
		answer(R.id.ReturnButton);
		assertEquals(0, e.avatar.gender);
		assertEquals(R.drawable.malehair03, e.avatar.hairImage);
		// The returned editor is paused and stopped before the next one opens, so the second open
		// also sees a kept avatar.
		controller.pause().stop();

		open(null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ReturnAvatarDialog);
		answer(R.id.FemaleButton);
		// The female answer starts a new avatar, whose hairImage is 0, instead of the kept male
		// one.
		assertEquals(1, e.avatar.gender);
		assertEquals(0, e.avatar.hairImage);
	}

	@Test
	public void editorOpenedWithANameLoadsThatAvatar() throws Exception {
		new AvatarManager(RuntimeEnvironment.getApplication()).createDefaultAvatars();
		open("DefaultFemale");
		// A named editor shows the loading dialog first and fills the avatar only after run lets
		// the load finish.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingAvatarDialog);
		run(1000);
		assertEquals("DefaultFemale", e.avatar.name);
		assertEquals(R.drawable.femalenose16, e.avatar.noseImage);
		category(R.drawable.femalenosetop).performClick();
		run(300);
		// Opening the nose tab centres the loaded nose's preview in the item bar.
		assertEquals(R.drawable.femalenose16pv, centered(e.itemBar, e.itemScroller));
		e.onBackPressed();
		// Backing out of a named avatar sets "resume" to "no".
		assertEquals("no", new AvatarManager(e).getPrefString("default", "resume"));
	}

	@Test
	public void nagButtonOpensThePixelmeStorePage() throws Exception {
		start(R.id.MaleButton);
		e.nagButton.performClick();
		// The store page is opened with the feature key as its "id" extra.
		assertEquals("Pixelme", started(StoreItemActivity.class).getStringExtra("id"));
		assertTrue(e.isFinishing());
	}

	/**
	 * The avatarname extra is added only for a non-null name; without it the editor asks for a
	 * gender or a return.
	 */
	private void open(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAvatarActivity.class);
		if (name != null) {
			intent.putExtra("avatarname", name);
		}
		controller = Robolectric.buildActivity(NewAvatarActivity.class, intent).setup();
		e = controller.get();
	}

	/** A new editor whose first dialog is answered with the given button. */
	private void start(int button) throws Exception {
		open(null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MaleFemaleDialog);
		answer(button);
	}

	/**
	 * run(300) after the tap lets the button's handler and any animation it starts settle before
	 * the next check.
	 */
	private void answer(int button) throws Exception {
		tap(ShadowDialog.getLatestDialog().findViewById(button));
		run(300);
	}

	/**
	 * The loop has no end check: a missing tag runs past the last child, where getChildAt gives
	 * null and getTag throws.
	 */
	private View category(int top) {
		for (int i = 0; ; i++) {
			if (Integer.valueOf(top).equals(e.categoryBar.getChildAt(i).getTag())) {
				return e.categoryBar.getChildAt(i);
			}
		}
	}

	/**
	 * The centre is in content coordinates: scrollX 300 and width 480 give 540, matched by the
	 * child with left at or below 540 and right above it; like category, it has no end check.
	 */
	private static Object centered(LinearLayout bar, HorizontalScrollView scroller) {
		int center = scroller.getScrollX() + scroller.getWidth() / 2;
		for (int i = 0; ; i++) {
			View v = bar.getChildAt(i);
			if (center >= v.getLeft() && center < v.getRight()) {
				return v.getTag();
			}
		}
	}

	private static Bitmap layer(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A touch on the given row of the active colour bar, at its place on the screen: the finger's Y. */
	private int colour(int row, int action) {
		LinearLayout bar = e.getActiveColorBar();
		int[] at = new int[2];
		bar.getLocationOnScreen(at);
		int h = bar.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		// The event goes to the decor view at screen x and y, so the touch routing reaches the bar
		// as a real finger would.
		send(e.getWindow().getDecorView(), t, t, action, at[0] + bar.getWidth() / 2, at[1] + row * h + h / 2);
		return at[1] + row * h + h / 2;
	}

	/** A finger put down, moved past the touch slop, then dx further to the left, held still and lifted. */
	private static void drag(View v, int dx) {
		long t = SystemClock.uptimeMillis();
		int y = v.getHeight() / 2, x = 200 - ViewConfiguration.get(v.getContext()).getScaledTouchSlop() - 1;
		send(v, t, t, MotionEvent.ACTION_DOWN, 200, y);
		send(v, t, t + 10, MotionEvent.ACTION_MOVE, x, y);
		send(v, t, t + 20, MotionEvent.ACTION_MOVE, x - dx, y);
		send(v, t, t + 500, MotionEvent.ACTION_MOVE, x - dx, y);
		send(v, t, t + 500, MotionEvent.ACTION_UP, x - dx, y);
	}

	/**
	 * Down and up 50 ms apart at (5, 5) make a click rather than a long press.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		send(v, t, t, MotionEvent.ACTION_DOWN, 5, 5);
		send(v, t, t + 50, MotionEvent.ACTION_UP, 5, 5);
	}

	/**
	 * All events of one gesture share the down time, as a real gesture's do.
	 */
	private static void send(View v, long down, long at, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	/** Lets ms pass as the host would: due messages, finished AsyncTasks, and drawn frames (which run smooth scrolls). */
	private void run(int ms) throws InterruptedException {
		// Each 50 ms slice idles the main looper, then sleeps and idles until every AsyncTask
		// submitted has completed and nothing is due. Results posted back from the pool are
		// handled, and a draw into a throwaway bitmap runs the frame work; run(300) makes six
		// slices.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int done = 0; done < ms; done += 50) {
			main.idleFor(50, TimeUnit.MILLISECONDS);
			do {
				Thread.sleep(1);
				main.idle();
			} while (pool.getTaskCount() != pool.getCompletedTaskCount() || !main.isIdle());
			View d = e.getWindow().getDecorView();
			d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/**
	 * Drains the started-activity queue until an intent for page's class appears; earlier intents
	 * are dropped, and null means none was found.
	 */
	private Intent started(Class<?> page) {
		for (Intent i; (i = shadowOf(e).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && page.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}
}
