/*
 * Runs the avatar editor: a category carousel (categoryBar inside categoryScroller) and an item
 * carousel (itemBar inside itemScroller), each padded at both ends with _sidepadding blank views
 * so the first and last real entry can sit under the middle marker. Opening a category builds a
 * list of preview drawable ids, adds groups for each unlocked feature key and hands it to
 * populateCategory, which refills itemBar, sets currentCat and redraws. Choosing an item resolves
 * the preview through avatar.resolvePreview into the static pendingPair and copies image and mask
 * ids into AvatarData. drawLayers then builds three bitmaps in the drawing order kept in cats: the
 * layers below the current category, the current category alone, and the layers above it.
 * renderLayers does this work and keeps partial composites in an LruCache. The intent extras and a
 * resume preference decide which of three start dialogs onCreate shows, and onStop and
 * onBackPressed store a resume copy of the avatar.
 */
package com.LorraVio.PixelMe2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

public class NewAvatarActivity extends Activity {

    /**
     * Static choice state starting at sentinel values (-1, false, null); none of this class's
     * methods read or write these six fields, so any use goes through the class name.
     */
    static int maleFemaleChoice = -1;
    static int returnAvatarChoice = -1;
    static boolean buyAvatarChosen = false;
    static int photoSourceChoice = -1;
    static boolean loadRequested = false;
    static String pendingAvatarName = null;
    // Image resources resolved for the last selected preview
    static IntPair pendingPair = new IntPair(0, 0);

    /**
     * Set to this activity in onCreate and used for resources, toasts and the MediaPlayer; it is
     * null until then.
     */
    Context context;

    /**
     * Created in onCreate before any start dialog is shown; it answers feature-unlock checks for
     * every list loader, stores the resume preference and saves and loads avatars.
     */
    AvatarManager avatarManager;

    // Side padding for item and category bar
    int _sidepadding = 10;

    /**
     * Not read or written by any method of this class.
     */
    int _selectedIndex = 0;
    /**
     * Set to true by populateCategory and selectCategoryAt; no method here reads it back.
     */
    boolean _needsRedraw = false;
    boolean _dirtyFlag = false;
    /**
     * Latch for swipeToItem: the resting x of cLayer is captured on the first swipe only, so a
     * swipe started while cLayer is still off screen still slides back to the resting position.
     */
    private boolean originalXSaved = false;
    private float originalX;
    /**
     * True when the activity was started with an avatarname extra; onStop and onBackPressed then
     * skip writing the resume copy.
     */
    boolean loadedFromName = false;

    // For getting location of objects on screen
    int[] location = new int[2];
    // For storing an entire avatar
    AvatarData avatar = null;
    // To save background size and model size of avatar
    CanvasSize bSize = new CanvasSize(this);
    /**
     * Pixel size of the first model bitmap, set in initializeLayout. drawLayers uses it as the
     * width and height of every layer bitmap, so every part image is drawn onto a canvas of this
     * size at offset 0,0.
     */
    CanvasSize mSize = new CanvasSize(this);
    Runnable idleChecker;
    int lastScrollX;
    Handler handler;
    /**
     * Main-thread handler made in onCreate; handleOutOfMemory posts its toast through it, so that
     * method only works once onCreate has run.
     */
    private Handler uiHandler;

    private final int maxitems = 100;
    // To cache bitmaps that might slow down animation
    private LruCache<String, Bitmap> _bitmapCache;
    // Parameters used for changing size of items in our category
    LinearLayout.LayoutParams lParams = null;

    // Currently used category
    String currentCat = "";
    // Previous category
    String prevCat = "Background";
    // Storing which category we have in our category bar
    ArrayList<String> cats = new ArrayList<>();

    /**
     * Background render tasks per layer view; replaceLayerTasks and replaceCenterTask cancel what
     * is pending and keep only the newest task in each list.
     */
    ArrayList<AvatarImageTask> belowTasks = new ArrayList<>();
    ArrayList<AvatarImageTask> centerTasks = new ArrayList<>();
    ArrayList<AvatarImageTask> aboveTasks = new ArrayList<>();

    /**
     * Listener objects are built during construction, before onCreate, and each is given this
     * activity; they are attached to views and dialogs later in onCreate, createColorBar,
     * populateCategory and populateCategoryBar.
     */
    private DialogInterface.OnDismissListener maleFemale = new MaleFemaleDismissListener(this);
    private DialogInterface.OnDismissListener resumeAvatar = new ResumeDismissListener(this);
    private DialogInterface.OnDismissListener onLoad = new AvatarNameDismissListener(this);
    private ViewTreeObserver.OnGlobalLayoutListener categoryLayoutListener = new LayoutSetupListener(this);
    private View.OnTouchListener colorTouchListener = new ColorTouchListener(this);
    private View.OnClickListener categoryClickListener = new ScrollToViewClickListener(this);
    private View.OnTouchListener categoryTouchListener = new CategoryScrollListener(this);
    private View.OnClickListener itemClickListener = new PartClickListener(this);
    private View.OnTouchListener itemTouchListener = new ItemScrollListener(this);
    /**
     * Package-visible because swipeToItem adds this same instance to every slide-in animator, for
     * both directions.
     */
    Animator.AnimatorListener slideInListener = new AvatarAnimatorListener(this);
    private View.OnTouchListener avatarTouchListener = new AvatarSwipeHandler(this);
    private View.OnLayoutChangeListener itemLayoutChangeListener = new PartLayoutListener(this);

    /*
     * *********************SOUND OBJECTS*********************************
     */
    MediaPlayer mp;

    /*
     * *****************LAYOUT OBJECTS*********************************
     */
    // Color bars for all colors, eye colors and skin colors
    LinearLayout colorBar;
    LinearLayout eyeColorBar;
    LinearLayout skinColorBar;
    LinearLayout LScreen;
    RelativeLayout AvatarLayout;
    RelativeLayout RCategory;
    RelativeLayout RItems;

    /**
     * Its height sets the vertical padding that alignCategories uses to center the category icons.
     */
    ImageView middleSelect;
    /**
     * Its size, scaled by 0.75, gives every item view in itemBar its width and height.
     */
    ImageView secondBarSelect;
    ImageView left;
    ImageView right;
    ImageView preview;

    ImageView blackBar;
    // Color bucket
    ImageView colorBucket;
    // For accessing save button
    ImageView saveButton;
    /**
     * Target of animateNag's fade and bob animations.
     */
    ImageView nagButton;
    // Background image
    ImageView background;
    // Layer drawn above the current category
    ImageView topLayer;
    // Layer showing the current category
    ImageView cLayer;
    // Layer drawn below the current category
    ImageView bLayer;
    // Layer copies (used for animation)
    ImageView topLayerDup;
    ImageView cLayerDup;
    ImageView bLayerDup;

    // For accessing category bar
    LinearLayout categoryBar;
    // For accessing item bar
    LinearLayout itemBar;
    HorizontalScrollView categoryScroller;
    HorizontalScrollView itemScroller;

    /*******************************************************************************
     * Summary: Used for creating the female hair list
     *******************************************************************************/
    private void loadFemaleHair() {
        // Position 0 of the list is the empty choice; populateCategory keeps the list order, so
        // item positions in itemBar are this order shifted right by _sidepadding.
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.femalehair01pv, R.drawable.femalehair02pv,
                R.drawable.femalehair03pv, R.drawable.femalehair04pv,
                R.drawable.femalehair05pv, R.drawable.femalehair06pv,
                R.drawable.femalehair07pv, R.drawable.femalehair08pv,
                R.drawable.femalehair09pv,

                R.drawable.femalehair12pv, R.drawable.femalehair13pv,
                R.drawable.femalehair14pv, R.drawable.femalehair15pv,
                R.drawable.femalehair18pv, R.drawable.femalehair19pv,
                R.drawable.femalehair20pv, R.drawable.femalehair23pv,
                R.drawable.femalehair24pv, R.drawable.femalehair29pv};

        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
        // throw on addAll.
        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        // Each unlocked group goes after the base items, so base items keep their positions; a
        // later group's positions depend on which earlier groups are unlocked, and a stored index
        // such as hairIndex can point at a different item once unlocks change.
        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb09pv, R.drawable.celeb22pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesfemale10pv, R.drawable.nesfemale13pv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.femalehair10pv, R.drawable.femalehair11pv, R.drawable.femalehair16pv,
                    R.drawable.femalehair17pv, R.drawable.femalehair21pv, R.drawable.femalehair22pv, R.drawable.femalehair25pv,
                    R.drawable.femalehair26pv, R.drawable.femalehair27pv, R.drawable.femalehair28pv));

        // Replaces the whole item bar and makes Hair the current category, which also triggers a
        // redraw.
        populateCategory("Hair", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the male items list
     *******************************************************************************/
    private void loadMaleItems() {
        // Same base list as loadFemaleItems; only the unlockable groups differ by gender.
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.item01pv, R.drawable.item02pv,
                R.drawable.item03pv, R.drawable.item04pv,
                R.drawable.item05pv, R.drawable.item07pv,
                R.drawable.item08pv, R.drawable.item09pv,
                R.drawable.item10pv, R.drawable.item11pv,
                R.drawable.item12pv, R.drawable.item13pv,

                R.drawable.item15pv, R.drawable.item16pv,
                R.drawable.item17pv, R.drawable.item18pv,
                R.drawable.item19pv, R.drawable.item20pv,
                R.drawable.item21pv,

                R.drawable.item23pv, R.drawable.item25pv, R.drawable.catpv, R.drawable.dogpv,
                R.drawable.dragonpv, R.drawable.fishpv, R.drawable.hamsterpv};

        // Mutable copy so unlocked groups can be appended.
        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        // Groups are tested in a fixed order, and each one only appends, so an item's position is
        // its base position plus the sizes of the unlocked groups before it.
        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloweenmale06pv, R.drawable.halloweenmale08pv,
                    R.drawable.halloweenmale12pv, R.drawable.halloweenmale15pv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasmale16pv, R.drawable.christmasmale17pv, R.drawable.christmasmale18pv,
                    R.drawable.christmasmale19pv, R.drawable.christmasmale20pv, R.drawable.christmasmale21pv,
                    R.drawable.christmasmale22pv, R.drawable.christmas42pv, R.drawable.christmas43pv,
                    R.drawable.christmas44pv, R.drawable.christmas45pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesmale06pv, R.drawable.nesmale09pv, R.drawable.nesmale10pv, R.drawable.nesmale13pv,
                    R.drawable.nesmale14pv, R.drawable.nesmale17pv, R.drawable.nesmale21pv, R.drawable.nesmale23pv, R.drawable.nesmale24pv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.item14pv, R.drawable.item22pv, R.drawable.item24pv,
                    R.drawable.monkeypv, R.drawable.parrotpv, R.drawable.penguinpv, R.drawable.snakepv, R.drawable.turtlepv));

        // Item lists for both genders share the category name Item, so they share itemIndex,
        // itemImage, itemMask and itemColor.
        populateCategory("Item", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the female items list
     *******************************************************************************/
    private void loadFemaleItems() {
        // Starts with the empty choice, as every optional category does.
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.item01pv, R.drawable.item02pv,
                R.drawable.item03pv, R.drawable.item04pv,
                R.drawable.item05pv, R.drawable.item07pv,
                R.drawable.item08pv, R.drawable.item09pv,
                R.drawable.item10pv, R.drawable.item11pv,
                R.drawable.item12pv, R.drawable.item13pv,

                R.drawable.item15pv, R.drawable.item16pv,
                R.drawable.item17pv, R.drawable.item18pv,
                R.drawable.item19pv, R.drawable.item20pv,
                R.drawable.item21pv,

                R.drawable.item23pv, R.drawable.item25pv, R.drawable.catpv, R.drawable.dogpv,
                R.drawable.dragonpv, R.drawable.fishpv, R.drawable.hamsterpv};

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        // Unlock checks are made each time the category opens, so a feature unlocked while the
        // editor is open shows up the next time this category is loaded.
        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb34pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloweenfemale03pv, R.drawable.halloweenfemale04pv,
                    R.drawable.halloweenfemale10pv, R.drawable.halloweenfemale14pv, R.drawable.halloweenfemale15pv,
                    R.drawable.halloweenfemale16pv, R.drawable.halloweenfemale19pv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasfemale31pv, R.drawable.christmasfemale35pv, R.drawable.christmasfemale36pv,
                    R.drawable.christmasfemale37pv, R.drawable.christmasfemale38pv, R.drawable.christmasfemale39pv, R.drawable.christmasfemale40pv,
                    R.drawable.christmasfemale41pv, R.drawable.christmas42pv, R.drawable.christmas43pv, R.drawable.christmas44pv,
                    R.drawable.christmas45pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesfemale06pv, R.drawable.nesfemale07pv, R.drawable.nesfemale08pv, R.drawable.nesfemale11pv,
                    R.drawable.nesfemale14pv, R.drawable.nesfemale16pv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.item14pv, R.drawable.item22pv, R.drawable.item24pv,
                    R.drawable.monkeypv, R.drawable.parrotpv, R.drawable.penguinpv, R.drawable.snakepv, R.drawable.turtlepv));

        // Opens the category with these previews; drawLayers runs from inside populateCategory.
        populateCategory("Item", list);
    }

    /*******************************************************************************
     * Summary: Redraws background and all layers
     *******************************************************************************/
    private void drawAll() {
        // The background is rendered by its own task; the layer views are handled separately
        // because Background is not one of the cats layers.
        drawBackground();
        // refresh and animate false with mode 0: the below and above layers are only rebuilt if
        // currentCat differs from prevCat, and the current layer is rendered on this thread.
        drawLayers(false, false, 0);
    }

    /*******************************************************************************
     * Summary: Used for creating the color bars (all, skin and eye colors)
     *******************************************************************************/
    final void createColorBar() {
        // Colors come from a resource int array; each value becomes one clickable swatch.
        int colors[] = getResources().getIntArray(R.array.colorsarr);

        // Needs finished layout: with AvatarLayout and colorBucket still measured at 0, every
        // swatch gets height 0.
        int cH = AvatarLayout.getHeight() - (colorBucket.getHeight() * 2);

        // Swatch height is the available height split by the main color count, with integer
        // division; for 800 px and 20 colors each swatch is 40 px high and 80 px wide. The array
        // must not be empty, as its length is the divisor.
        int dH = cH / colors.length;

        // One params object serves all three bars, so skin and eye swatches have the main bar's
        // size even when their arrays are shorter, and those bars end up shorter.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                dH * 2, dH);

        // Clearing first lets this run more than once without duplicating swatches.
        colorBar.removeAllViews();
        skinColorBar.removeAllViews();
        eyeColorBar.removeAllViews();

        for (int color : colors) {
            View v = new View(this);
            v.setBackgroundColor(color);
            v.setLayoutParams(params);
            v.setClickable(true);
            // Each swatch carries its color int as its tag and shares colorTouchListener with the
            // other swatches.
            v.setTag(color);
            v.setOnTouchListener(colorTouchListener);
            colorBar.addView(v);
        }

        // Skin swatches, shown for Face, Model, Nose and the gender 0 Mouth.
        int colorsMod[] = getResources().getIntArray(R.array.skincolorsarr);

        for (int color : colorsMod) {
            View v = new View(this);
            v.setBackgroundColor(color);
            v.setLayoutParams(params);
            v.setClickable(true);
            v.setTag(color);
            v.setOnTouchListener(colorTouchListener);
            skinColorBar.addView(v);
        }

        // Eye swatches, shown only for Eyes.
        int colorsArr[] = getResources().getIntArray(R.array.eyecolorsarr);

        for (int color : colorsArr) {
            View v = new View(this);
            v.setBackgroundColor(color);
            v.setLayoutParams(params);
            v.setClickable(true);
            v.setTag(color);
            v.setOnTouchListener(colorTouchListener);
            eyeColorBar.addView(v);
        }
    }

    /*******************************************************************************
     * Summary: Sizes the color bar of the current category to its colors
     *******************************************************************************/
    private void layoutColorBar() {
        // Picks the bar by the same rule as getActiveColorBar and showColorBar: skin bar for Face,
        // Model, Nose and the gender 0 Mouth, eye bar for Eyes, main bar for all others; the three
        // must stay in step.
        if (!currentCat.equals("Face") && !currentCat.equals("Model") && !currentCat.equals("Nose")
                && (avatar.gender != 0 || !currentCat.equals("Mouth"))) {
            if (currentCat.equals("Eyes")) {
                // Height is the first swatch's height times the swatch count, which holds because
                // createColorBar gives all swatches one size; it needs at least one laid-out
                // swatch, as getChildAt(0) is read.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(eyeColorBar.getChildAt(0).getWidth(),
                        eyeColorBar.getChildAt(0).getHeight() * eyeColorBar.getChildCount());
                // Hangs the bar under the color bucket at the right edge, with 5 px top and right
                // margins.
                params.addRule(RelativeLayout.BELOW, R.id.iVcolorbucket);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 5, 5, 0);
                eyeColorBar.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(colorBar.getChildAt(0).getWidth(),
                        colorBar.getChildAt(0).getHeight() * colorBar.getChildCount());
                params.addRule(RelativeLayout.BELOW, R.id.iVcolorbucket);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, 5, 5, 0);
                colorBar.setLayoutParams(params);
            }
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(skinColorBar.getChildAt(0).getWidth(),
                    skinColorBar.getChildAt(0).getHeight() * skinColorBar.getChildCount());
            params.addRule(RelativeLayout.BELOW, R.id.iVcolorbucket);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, 5, 5, 0);
            skinColorBar.setLayoutParams(params);
        }
    }

    /*******************************************************************************
     * Summary: Returns the color bar used by the current category
     *******************************************************************************/
    final LinearLayout getActiveColorBar() {
        // Trace: gender 1 with Mouth passes the outer test and gives colorBar; gender 0 with Mouth
        // fails it and gives skinColorBar; Eyes gives eyeColorBar.
        return !currentCat.equals("Face") && (avatar.gender != 0 || !currentCat.equals("Mouth"))
                && !currentCat.equals("Model") && !currentCat.equals("Nose")
                ? currentCat.equals("Eyes") ? eyeColorBar : colorBar : skinColorBar;
    }

    /*******************************************************************************
     * Summary: Shows the color bar used by the current category
     *******************************************************************************/
    final void showColorBar() {
        // Makes exactly one of the three bars visible; INVISIBLE keeps the hidden bars' layout
        // space.
        if (!currentCat.equals("Face") && (avatar.gender != 0 || !currentCat.equals("Mouth"))
                && !currentCat.equals("Model") && !currentCat.equals("Nose")) {
            if (currentCat.equals("Eyes")) {
                colorBar.setVisibility(View.INVISIBLE);
                eyeColorBar.setVisibility(View.VISIBLE);
                skinColorBar.setVisibility(View.INVISIBLE);
            } else {
                colorBar.setVisibility(View.VISIBLE);
                eyeColorBar.setVisibility(View.INVISIBLE);
                skinColorBar.setVisibility(View.INVISIBLE);
            }
        } else {
            colorBar.setVisibility(View.INVISIBLE);
            eyeColorBar.setVisibility(View.INVISIBLE);
            skinColorBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by determineColorBar when the current part has no mask to tint.
     */
    private void hideColorBars() {
        colorBar.setVisibility(View.INVISIBLE);
        eyeColorBar.setVisibility(View.INVISIBLE);
        skinColorBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Thin entry point kept separate from alignCategory.
     */
    final void snapCategory() {
        alignCategory();
    }

    /*******************************************************************************
     * Summary: Centers the category under the middle of the scroller and
     * wraps around when the padding views are reached
     *******************************************************************************/
    final void alignCategory() {
        // Finds the child under the scroller's horizontal middle; scrollX does not change inside
        // the loop until a match is found, so currentx is the same on every pass.
        int childCount = categoryBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int currentx = categoryScroller.getScrollX() + (categoryScroller.getWidth() / 2);
            View vC = categoryBar.getChildAt(i);
            int al = vC.getLeft();
            int wH = vC.getWidth();
            if (currentx >= al && currentx <= al + wH) {
                // A left padding view is under the middle: scroll right by whole entry widths to
                // the first real entry, e.g. _sidepadding 6, i 4, width 100 gives a 200 px scroll.
                // Padding icons share an image with real entries, so their width matches.
                if (i < _sidepadding) {
                    categoryScroller.scrollBy((_sidepadding - i) * wH, 0);
                    // scrollBy moves at once, so the recursive pass finds the first real entry
                    // under the middle, centers it exactly and selects it.
                    alignCategory();
                    selectCategoryAt(_sidepadding);
                } else if (i > childCount - _sidepadding - 1) {
                    // A right padding view is under the middle: with childCount 25 and
                    // _sidepadding 6 the last real index is 18, and i 20 gives (20 - 25 + 7) = 2,
                    // a scroll of two widths to the left.
                    categoryScroller.scrollBy((i - childCount + _sidepadding + 1) * -wH, 0);
                    alignCategory();
                    selectCategoryAt(childCount - _sidepadding - 1);
                } else {
                    // Moves the entry's center onto the middle: al 600, width 100 and middle 620
                    // give a 30 px scroll, putting the center at 650 under it.
                    categoryScroller.scrollBy(wH / 2 + al - currentx, 0);
                    selectCategoryAt(i);
                }
                break;
            }
        }
    }

    final void snapItem() {
        alignItem();
    }

    /*******************************************************************************
     * Summary: Centers the item under the middle of the scroller and selects it
     *******************************************************************************/
    private void alignItem() {
        // Uses the same search as alignCategory; item padding views get the same layout params as
        // items, so the width of the view found is a valid step size.
        int childCount = itemBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int currentx = itemScroller.getScrollX() + (itemScroller.getWidth() / 2);
            View vC = itemBar.getChildAt(i);
            int al = vC.getLeft();
            int wH = vC.getWidth();
            if (currentx >= al && currentx <= al + wH) {
                // Same wrap rules as alignCategory; swipeToItem gets a null view and resolves the
                // item by position. From the padding, the recursive call re-centers on the end item
                // and swipes to it, once.
                if (i < _sidepadding) {
                    itemScroller.scrollBy((_sidepadding - i) * wH, 0);
                    alignItem();
                } else if (i > childCount - _sidepadding - 1) {
                    itemScroller.scrollBy((i - childCount + _sidepadding + 1) * -wH, 0);
                    alignItem();
                } else {
                    itemScroller.scrollBy(wH / 2 + al - currentx, 0);
                    // Slides the new item in from the left; swipeToItem reads the tag of the child
                    // at i to decide whether to animate.
                    swipeToItem(null, i, false);
                }
                break;
            }
        }
    }

    /*******************************************************************************
     * Summary: Decides whether the color bar is shown for the current category
     *******************************************************************************/
    private void determineColorBar() {
        boolean hasColorBar = false;
        // pendingPair holds the ids from the last resolvePreview, which may be from a different
        // category than currentCat (setDefaults, for one, calls several). Both ids 0 means nothing
        // resolved, and the bar is shown then.
        if (pendingPair.posX == 0 && pendingPair.posY == 0) {
            // Before any category is set, currentCat is empty and this is the only branch that can
            // act; otherwise an empty category changes nothing.
            showColorBar();
        } else if (!currentCat.equals("")) {
            // These categories are always colorable
            if (currentCat.equals("Beard") || currentCat.equals("Nose") || currentCat.equals("Hair")
                    || currentCat.equals("Face") || currentCat.equals("Model")) {
                // These categories draw a tinted image without a mask, so they are colorable even
                // when posY is 0.
                hasColorBar = true;
            }
            if (hasColorBar) {
                showColorBar();
            } else if (pendingPair.posY == 0) {
                hideColorBars();
            } else {
                showColorBar();
            }
        }
    }

    private void handleOutOfMemory() {
        // Queues an OutOfMemoryToast on the main handler instead of showing a toast at once.
        uiHandler.post(new OutOfMemoryToast(this));
    }

    private void drawBackground() {
        // Renders the background in its own task, then updates the color bars for whatever part
        // was last resolved.
        new BackgroundBitmapTask(this, background).execute(new Void[0]);
        determineColorBar();
    }

    /*******************************************************************************
     * Summary: Used when scrolling and centers the category
     *******************************************************************************/
    final boolean alignCategories() {
        // Returns false only when the category bar is still empty, e.g. before populateCategoryBar
        // has run.
        boolean retValue = false;
        if (categoryBar.getChildCount() > 0) {
            // Calculate difference
            int height = middleSelect.getHeight() - categoryBar
                    .getChildAt(_sidepadding).getHeight();

            int middle = height / 2;

            // Every pass sets the same top padding on the bar itself, so the loop leaves the same
            // result as one call.
            for (int i = 0; i < categoryBar.getChildCount(); i++) {
                categoryBar.setPadding(0, middle, 0, 0);
            }

            int currentScrollXMiddle = categoryScroller.getScrollX()
                    + (categoryScroller.getWidth() / 2);

            // Using the center we want to center it
            int halfMiddle = categoryBar.getChildAt(_sidepadding).getLeft()
                    + categoryBar.getChildAt(_sidepadding).getWidth() / 2;
            categoryScroller.scrollBy(halfMiddle - currentScrollXMiddle, 0);

            // The bar starts on the first real category, and createMale and createFemale put the
            // model icon first, so the model list is loaded to match; any gender other than 0 or 1
            // loads nothing.
            if (avatar.gender == 0) {
                loadMaleModels();
            }

            if (avatar.gender == 1) {
                loadFemaleModels();
            }

            return true;
        }

        return retValue;
    }

    final void animateNag() {
        // CycleInterpolator(3) maps time to sin(2π·3·t), so the bob swings three times and ends
        // where it started.
        final CycleInterpolator cInterp = new CycleInterpolator(3);

        // Fade-in over the first 300 ms; all three animators start together.
        ObjectAnimator.ofFloat(nagButton, "alpha",
                new float[]{0, 1}).setDuration(300).start();

        // Values are 15 + 15·sin(...), so translationY swings between 0 and 30 px and ends at 15
        // after 3000 ms.
        ObjectAnimator nagSecond = ObjectAnimator
                .ofFloat(nagButton, "translationY",
                        new float[]{15, 30}).setDuration(3000);
        nagSecond.setInterpolator(cInterp);
        nagSecond.start();

        ObjectAnimator nagThird = ObjectAnimator.ofFloat(nagButton, "alpha",
                new float[]{1, 0}).setDuration(300);
        // Fade-out from 2700 ms to 3000 ms, so the button is gone as the bob ends.
        nagThird.setStartDelay(2700);
        nagThird.start();
    }

    /*******************************************************************************
     * Summary: Open up instructions for user
     *******************************************************************************/
    private void openInstructions() {
        // requestWindowFeature must come before the dialog is shown; the background is made
        // transparent and the dim removed, so the editor stays fully visible behind it.
        SwipeInstructionsDialog sad = new SwipeInstructionsDialog(this);
        sad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sad.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        sad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        sad.show();
    }

    /*******************************************************************************
     * Summary: Renders a set of layers into a bitmap.<br>
     * params: mode, width, height, category index, second index
     *******************************************************************************/
    Bitmap renderLayers(Integer... params) {
        // params are mode, width, height, category index in cats, and a second index that is the
        // previous category's index or -1. Each call draws on a new ARGB_8888 bitmap; modes 0, 2,
        // 3, 4, 5 and 7 store their result in the cache at the end, and a missing cache entry
        // makes a mode fall back to a plain full render.
        Bitmap bitmap = Bitmap.createBitmap(params[1], params[2], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (params[0] == 0) {
            // All layers below the current category
            for (int i = 0; i < params[3]; i++) {
                int[] info = getLayerInfo(cats.get(i));
                canvas = drawLayer(canvas, info[0], info[1], info[2], cats.get(i));
            }
        } else if (params[0] == 1) {
            // Only the current category
            int[] info = getLayerInfo(currentCat);
            canvas = drawLayer(canvas, info[0], info[1], info[2], currentCat);
        } else if (params[0] == 2) {
            // All layers above the current category
            for (int i = params[3] = params[3] + 1; i < cats.size(); i++) {
                int[] info = getLayerInfo(cats.get(i));
                canvas = drawLayer(canvas, info[0], info[1], info[2], cats.get(i));
            }
        } else if (params[0] == 3) {
            // Cached lower layers plus the layers up to the current category
            Bitmap cached = getBitmapFromCache("below");
            if (cached == null) {
                // Falls back to mode 0, which writes a fresh "below" entry.
                params[0] = 0;
                return renderLayers(params);
            }
            canvas.drawBitmap(cached, new Matrix(), null);
            for (int i = params[4]; i < params[3]; i++) {
                int[] info = getLayerInfo(cats.get(i));
                canvas = drawLayer(canvas, info[0], info[1], info[2], cats.get(i));
            }
        } else if (params[0] == 4) {
            // Layers from the current category up to the previous one under the cached upper layers
            Bitmap cached = getBitmapFromCache("above");
            if (cached == null) {
                params[0] = 2;
                return renderLayers(params);
            }
            for (int i = params[3] = params[3] + 1; i <= params[4]; i++) {
                int[] info = getLayerInfo(cats.get(i));
                canvas = drawLayer(canvas, info[0], info[1], info[2], cats.get(i));
            }
            canvas.drawBitmap(cached, new Matrix(), null);
        } else if (params[0] == 5) {
            // Layers between the face and the current category
            int faceIndex = cats.indexOf("Face");
            for (int i = (avatar.gender == 0 ? 1 : 2) + faceIndex; i < params[3]; i++) {
                int[] info = getLayerInfo(cats.get(i));
                canvas = drawLayer(canvas, info[0], info[1], info[2], cats.get(i));
            }
        } else if (params[0] == 6) {
            // Layers up to the face with the cached layers below the mouth
            Bitmap cached = getBitmapFromCache("mouthbelow");
            if (cached == null) {
                params[0] = 0;
                return renderLayers(params);
            }
            // The bound is Face's index for gender 0 and Nose's for gender 1, the last
            // skin-colored layers before the cached ones.
            for (int i = 0; i <= (avatar.gender == 0 ? 0 : 1) + cats.indexOf("Face"); i++) {
                int[] info = getLayerInfo(cats.get(i));
                canvas = drawLayer(canvas, info[0], info[1], info[2], cats.get(i));
            }
            canvas.drawBitmap(cached, new Matrix(), null);
        } else if (params[0] == 7) {
            // Layers above the face, split around the mouth
            int faceIndex = cats.indexOf("Face");
            // gender 0 draws from Nose up to just before Mouth; gender 1 draws from Eyes to the
            // end of cats, Mouth included.
            for (int i = (avatar.gender == 0 ? 1 : 2) + faceIndex; i < (avatar.gender == 0 ? cats.indexOf("Mouth") : cats.size()); i++) {
                int[] info = getLayerInfo(cats.get(i));
                canvas = drawLayer(canvas, info[0], info[1], info[2], cats.get(i));
            }
            canvas.save();
            if (avatar.gender == 0) {
                // The inner test always holds in this branch; for gender 0 the first pass is kept
                // as "faceabove1" and the layers after Mouth go onto a new bitmap that ends up as
                // "faceabove2".
                if (params[0] == 7) {
                    // For gender 0 the bitmap goes into the cache under faceabove1 here, and the
                    // layers after Mouth are then drawn onto a new one.
                    addBitmapToCache("faceabove1", bitmap);
                }
                // Reassigns bitmap, so the bitmap returned and cached below is the one with the
                // layers after Mouth.
                canvas = new Canvas(bitmap = Bitmap.createBitmap(params[1], params[2], Bitmap.Config.ARGB_8888));
                for (int i = cats.indexOf("Mouth") + 1; i < cats.size(); i++) {
                    int[] info = getLayerInfo(cats.get(i));
                    canvas = drawLayer(canvas, info[0], info[1], info[2], cats.get(i));
                }
            }
        } else if (params[0] == 8) {
            // Above layer after a Face skin change: skin-colored parts are drawn fresh (gender 1
            // Nose, gender 0 Mouth) and the skin-free parts come from the "faceabove" entries
            // filled by mode 7. The fallback runs only when both entries are missing.
            Bitmap above1 = getBitmapFromCache("faceabove1");
            Bitmap above2 = getBitmapFromCache("faceabove2");
            if (above1 == null && above2 == null) {
                params[0] = 2;
                return renderLayers(params);
            }
            if (avatar.gender == 1) {
                int[] info = getLayerInfo("Nose");
                canvas = drawLayer(canvas, info[0], info[1], info[2], "Nose");
            }
            // gender 0 stacks faceabove1, the Mouth and faceabove2 in that order, so the Mouth
            // keeps its place between Beard and Hat.
            canvas.drawBitmap(avatar.gender == 0 ? above1 : above2, new Matrix(), null);
            if (avatar.gender == 0) {
                int[] info = getLayerInfo("Mouth");
                canvas = drawLayer(canvas, info[0], info[1], info[2], "Mouth");
                canvas.drawBitmap(above2, new Matrix(), null);
            }
        } else if (params[0] == 9) {
            // Above layer after a Model skin change: Face and, for gender 1, Nose are drawn with
            // the new skin color before the cached layers.
            Bitmap above1 = getBitmapFromCache("faceabove1");
            Bitmap above2 = getBitmapFromCache("faceabove2");
            if (above1 == null && above2 == null) {
                params[0] = 2;
                return renderLayers(params);
            }
            int[] info = getLayerInfo("Face");
            canvas = drawLayer(canvas, info[0], info[1], info[2], "Face");
            if (avatar.gender == 1) {
                int[] noseInfo = getLayerInfo("Nose");
                canvas = drawLayer(canvas, noseInfo[0], noseInfo[1], noseInfo[2], "Nose");
            }
            canvas.drawBitmap(avatar.gender == 0 ? above1 : above2, new Matrix(), null);
            if (avatar.gender == 0) {
                int[] mouthInfo = getLayerInfo("Mouth");
                canvas = drawLayer(canvas, mouthInfo[0], mouthInfo[1], mouthInfo[2], "Mouth");
                canvas.drawBitmap(above2, new Matrix(), null);
            }
        } else if (params[0] == 10) {
            // Above layer after a Nose skin change; nothing skin-colored lies between Nose and the
            // cache for gender 1, so only the cache is drawn.
            Bitmap above1 = getBitmapFromCache("faceabove1");
            Bitmap above2 = getBitmapFromCache("faceabove2");
            if (above1 == null && above2 == null) {
                params[0] = 2;
                return renderLayers(params);
            }
            canvas.drawBitmap(avatar.gender != 0 ? above2 : above1, new Matrix(), null);
            if (avatar.gender == 0) {
                int[] info = getLayerInfo("Mouth");
                canvas = drawLayer(canvas, info[0], info[1], info[2], "Mouth");
                canvas.drawBitmap(above2, new Matrix(), null);
            }
        }
        canvas.save();
        // Caches the result by mode; after a fallback the recursive call has already cached under
        // the mode it actually ran, and this outer step is not reached.
        if (params[0] == 0 || params[0] == 3) {
            addBitmapToCache("below", bitmap);
        }
        if (params[0] == 2 || params[0] == 4) {
            addBitmapToCache("above", bitmap);
        }
        if (params[0] == 5) {
            addBitmapToCache("mouthbelow", bitmap);
        }
        if (params[0] == 7) {
            addBitmapToCache("faceabove2", bitmap);
        }
        return bitmap;
    }

    /*******************************************************************************
     * Summary: Draws the image and mask of a category, tinted where the
     * category allows it
     *******************************************************************************/
    Canvas drawLayer(Canvas canvas, int image, int mask, int color, String category) {
        // Image and mask are resource ids and 0 means none. Most parts draw an untinted image with
        // a tinted mask on top; Beard, Nose, Face and Model draw a tinted image and no mask; Hair
        // tints both; Combine draws both untinted; any other name draws nothing.
        Paint paint = null;
        boolean tintMask = false;
        boolean tintImage = true;
        boolean drawMask;
        boolean drawImage;
        if (category.equals("Legs")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
            tintMask = true;
        } else if (category.equals("Chest")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
            tintMask = true;
        } else if (category.equals("Beard")) {
            drawMask = false;
            drawImage = true;
        } else if (category.equals("Nose")) {
            drawMask = false;
            drawImage = true;
        } else if (category.equals("Feet")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
            tintMask = true;
        } else if (category.equals("Glasses")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
            tintMask = true;
        } else if (category.equals("Eyes")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
            tintMask = true;
        } else if (category.equals("Hair")) {
            tintMask = true;
            drawMask = true;
            drawImage = true;
        } else if (category.equals("Hat")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
            tintMask = true;
        } else if (category.equals("Item")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
            tintMask = true;
        } else if (category.equals("Mouth")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
            tintMask = true;
        } else if (category.equals("Face")) {
            drawMask = false;
            drawImage = true;
        } else if (category.equals("Model")) {
            drawMask = false;
            drawImage = true;
        } else if (category.equals("Background")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
            tintMask = true;
        } else if (category.equals("Combine")) {
            drawMask = true;
            drawImage = true;
            tintImage = false;
        } else {
            tintImage = false;
            drawMask = false;
            drawImage = false;
        }
        // Each draw decodes the resource again from the app resources; nothing keeps the decoded
        // bitmap between calls.
        if (drawImage && image != 0) {
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), image), new Matrix(),
                    tintImage ? createColorPaint(color) : null);
        }
        // The mask is drawn after the image so it lies on top of it.
        if (drawMask && mask != 0) {
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), mask), new Matrix(),
                    tintMask ? createColorPaint(color) : paint);
        }
        return canvas;
    }

    private AvatarData setBackground(int resource) {
        // resolvePreview must leave the full image and mask ids for this preview in the static
        // pendingPair, which this reads right after.
        avatar.resolvePreview(resource);
        avatar.backgroundImage = pendingPair.posX;
        avatar.backgroundMask = pendingPair.posY;
        // Background is not drawn by drawLayers, so it is redrawn here; the item setters for other
        // categories leave redrawing to their callers.
        drawBackground();
        return avatar;
    }

    /*******************************************************************************
     * Summary: Applies the item at the given position (or the given view) to
     * the current category
     *******************************************************************************/
    AvatarData selectItem(View view, int position) {
        // Any Throwable, such as a padding view whose tag is null, ends the method and returns the
        // avatar; fields already assigned by then stay assigned.
        try {
            // Position 0 is always a padding slot, so it works as "take the position from the
            // view"; with both view null and position 0 the lookup gets no child and the method
            // stops in the catch.
            if (position == 0) {
                position = itemBar.indexOfChild(view);
            }
            // The tag is the preview drawable id that populateCategory stored, read back through
            // its string form.
            int resource = Integer.parseInt((view == null ? itemBar.getChildAt(position) : view).getTag().toString());
            // Each branch keeps the item's position in itemBar, padding included, then resolves
            // and stores the part's ids.
            if (currentCat.equals("Legs")) {
                avatar.legsIndex = position;
                setLegs(resource);
            } else if (currentCat.equals("Chest")) {
                avatar.chestIndex = position;
                setChest(resource);
            } else if (currentCat.equals("Beard")) {
                avatar.beardIndex = position;
                setBeard(resource);
            } else if (currentCat.equals("Nose")) {
                avatar.noseIndex = position;
                setNose(resource);
            } else if (currentCat.equals("Feet")) {
                avatar.feetIndex = position;
                setFeet(resource);
            } else if (currentCat.equals("Glasses")) {
                avatar.glassesIndex = position;
                setGlasses(resource);
            } else if (currentCat.equals("Eyes")) {
                avatar.eyesIndex = position;
                setEyes(resource);
            } else if (currentCat.equals("Hair")) {
                avatar.hairIndex = position;
                setHair(resource);
            } else if (currentCat.equals("Hat")) {
                avatar.hatIndex = position;
                setHat(resource);
            } else if (currentCat.equals("Item")) {
                avatar.itemIndex = position;
                setItem(resource);
            } else if (currentCat.equals("Mouth")) {
                avatar.mouthIndex = position;
                setMouth(resource);
            } else if (currentCat.equals("Face")) {
                avatar.faceIndex = position;
                setFace(resource);
            } else if (currentCat.equals("Model")) {
                avatar.modelIndex = position;
                setModel(resource);
            } else if (currentCat.equals("Background")) {
                avatar.backgroundIndex = position;
                setBackground(resource);
            }
        } catch (Throwable e) {
        }
        return avatar;
    }

    /*******************************************************************************
     * Summary: Sets up padding, default avatar, colors, sounds and layer sizes
     *******************************************************************************/
    private void initializeLayout() {
        // Wider screens get more padding entries so the ends of a carousel can reach the middle:
        // 1080 px gives (1080 - 720) / 20 + 4 = 22; 720 px or less gives 6.
        if (context.getResources().getDisplayMetrics().widthPixels > 720) {
            _sidepadding = (context.getResources().getDisplayMetrics().widthPixels - 720) / 20 + 4;
        } else {
            _sidepadding = 6;
        }
        // Must follow the padding step, because the defaults store _sidepadding as each part's
        // index; avatar must already exist.
        setDefaults();
        // Needs finished layout, as swatch sizes come from view heights.
        createColorBar();
        // Clears the resume flag for the new session; onStop and onBackPressed set it again.
        avatarManager.setPrefString("default", "resume", "no");
        // One player is reused for every avatar made in this activity and is released in
        // onDestroy.
        if (mp == null) {
            mp = MediaPlayer.create(context, R.raw.swipe);
        }
        // Background size feeds the vertical offset below; the model size sets the size of every
        // rendered layer.
        BitmapDrawable backgroundDrawable = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.background);
        bSize.height = backgroundDrawable.getBitmap().getHeight();
        bSize.width = backgroundDrawable.getBitmap().getWidth();
        BitmapDrawable modelDrawable = (BitmapDrawable) context.getResources()
                .getDrawable(avatar.gender == 0 ? R.drawable.malemodel01
                        : R.drawable.femalemodel01);
        mSize.height = modelDrawable.getBitmap().getHeight();
        mSize.width = modelDrawable.getBitmap().getWidth();
        // Offset is 10% of the background height times 2.0 on screens 600 px or wider, else times
        // density: 480 px wide, density 1.5 and height 800 give 120 px; 1080 px and height 800
        // give 160 px.
        int offsetY = (int) (0.1 * (getResources().getDisplayMetrics().widthPixels >= 600 ? 2.0F
                : getResources().getDisplayMetrics().density) * bSize.height);
        // All six layer views share this y, so the animation copies sit exactly over the
        // originals.
        cLayer.setY(offsetY);
        topLayer.setY(offsetY);
        bLayer.setY(offsetY);
        topLayerDup.setY(offsetY);
        cLayerDup.setY(offsetY);
        bLayerDup.setY(offsetY);
    }

    /*******************************************************************************
     * Summary: Stores the chosen color for the current category and redraws
     *******************************************************************************/
    void applyColor(int color, boolean tint) {
        // Recolors the item previews first, even when the stored color turns out to be unchanged.
        if (tint) {
            tintItems(color);
        }
        // Hides the copies so the live layers show the recoloring.
        showLayerCopies(false);
        if (currentCat.equals("Legs")) {
            // Each category returns early on an unchanged color, which avoids a redraw.
            if (avatar.legsColor == color) {
                return;
            }
            avatar.legsColor = color;
        }
        if (currentCat.equals("Chest")) {
            if (avatar.chestColor == color) {
                return;
            }
            avatar.chestColor = color;
        }
        if (currentCat.equals("Beard")) {
            if (avatar.beardColor == color) {
                return;
            }
            avatar.beardColor = color;
        }
        // Only the gender 1 Mouth has its own color; the gender 0 Mouth uses skinColor below.
        if (currentCat.equals("Mouth") && avatar.gender == 1) {
            if (avatar.mouthColor == color) {
                return;
            }
            avatar.mouthColor = color;
        }
        if (currentCat.equals("Feet")) {
            if (avatar.feetColor == color) {
                return;
            }
            avatar.feetColor = color;
        }
        if (currentCat.equals("Glasses")) {
            if (avatar.glassesColor == color) {
                return;
            }
            avatar.glassesColor = color;
        }
        if (currentCat.equals("Hat")) {
            if (avatar.hatColor == color) {
                return;
            }
            avatar.hatColor = color;
        }
        if (currentCat.equals("Eyes")) {
            if (avatar.eyesColor == color) {
                return;
            }
            avatar.eyesColor = color;
        }
        if (currentCat.equals("Hair")) {
            if (avatar.hairColor == color) {
                return;
            }
            avatar.hairColor = color;
        }
        if (currentCat.equals("Item")) {
            if (avatar.itemColor == color) {
                return;
            }
            avatar.itemColor = color;
        }
        // Non-skin parts: a new Background color redraws the background, and any other part
        // re-renders only its own layer in a task, since currentCat equals prevCat and the below
        // and above layers are kept.
        if (!currentCat.equals("Model") && !currentCat.equals("Face")
                && (avatar.gender != 0 || !currentCat.equals("Mouth")) && !currentCat.equals("Nose")) {
            if (currentCat.equals("Background")) {
                if (avatar.backgroundColor != color) {
                    avatar.backgroundColor = color;
                    drawBackground();
                }
            } else {
                // Runs even for a same-color Background and for categories with no color field,
                // which reach this point without an early return.
                drawLayers(true, true, 0);
            }
        } else if (avatar.skinColor != color) {
            // Skin color is shared by model, face, nose and male mouth
            avatar.skinColor = color;
            if (currentCat.equals("Model")) {
                // Model: mode 1 rebuilds the above layer with the new skin color on Face and Nose.
                drawLayers(false, false, 1);
            }
            if (currentCat.equals("Face")) {
                // Face: mode 2 rebuilds below (Model) and above (Nose or Mouth) layers.
                drawLayers(false, false, 2);
            }
            if (currentCat.equals("Mouth") && avatar.gender == 0) {
                // Mouth with gender 0: mode 3 rebuilds only the below layer from the "mouthbelow"
                // cache.
                drawLayers(false, false, 3);
            }
            if (currentCat.equals("Nose")) {
                // Nose: mode 4 rebuilds both neighbors, with the above layer from the face caches.
                drawLayers(false, false, 4);
            }
        }
    }

    void scrollToItem(View view) {
        // Centers the view under the middle of itemScroller; a null view does nothing.
        int currentx = itemScroller.getScrollX() + (itemScroller.getWidth() / 2);
        if (view != null) {
            itemScroller.scrollBy(view.getLeft() + view.getWidth() / 2 - currentx, 0);
        }
    }

    /*******************************************************************************
     * Summary: Slides the current layer out and back in with the new item
     *******************************************************************************/
    void swipeToItem(View view, int position, boolean toRight) {
        // Any copies left from an earlier render are hidden before the new selection is shown.
        showLayerCopies(false);
        // Backgrounds change at once, with sound and no slide.
        if (currentCat.equals("Background")) {
            selectItem(view, position);
            if (mp != null) {
                mp.start();
            }
        } else if (view != null ? view.getTag() != null
                : position == 0 || itemBar.getChildAt(position).getTag() != null) {
            // Category changes are blocked while the slide runs; nothing in this method enables
            // them again.
            setCategoriesEnabled(false);
            int layoutWidth = AvatarLayout.getWidth();
            int layerWidth = cLayer.getWidth();

            if (!originalXSaved) {
                originalX = cLayer.getX();
                originalXSaved = true;
            }

            if (mp != null) {
                mp.start();
            }

            // toRight false slides out past the left edge, to -layerWidth; toRight true slides out
            // past the right edge, to layoutWidth. Each leg takes 100 ms.
            if (!toRight) {
                ObjectAnimator animateOut = ObjectAnimator.ofFloat(
                        cLayer, "x", new float[]{-layerWidth}).setDuration(100);

                ObjectAnimator animateIn = ObjectAnimator.ofFloat(cLayer,
                        "x", new float[]{originalX}).setDuration(100);

                // animateIn is not started here; it goes to the out listener along with the view
                // and position to apply. This listener receives layoutWidth, the width the left
                // slide-out did not use.
                animateOut.addListener(new SlideOutLeftListener(this, view, position, layoutWidth, animateIn));
                animateIn.addListener(slideInListener);

                animateOut.start();
            } else {
                ObjectAnimator animateOut = ObjectAnimator.ofFloat(
                        cLayer, "x", new float[]{layoutWidth}).setDuration(100);

                ObjectAnimator animateIn = ObjectAnimator.ofFloat(cLayer,
                        "x", new float[]{originalX}).setDuration(100);

                // The right-hand listener receives layerWidth, the mirror of the left-hand case.
                animateOut.addListener(new SlideOutRightListener(this, view, position, layerWidth, animateIn));
                animateIn.addListener(slideInListener);

                animateOut.start();
            }
        }
    }

    private void replaceCenterTask(AvatarImageTask task) {
        // Asks every pending center task to cancel, so only the newest render is tracked.
        for (AvatarImageTask pending : centerTasks) {
            pending.cancel(true);
        }
        centerTasks.clear();
        centerTasks.add(task);
    }

    private void replaceLayerTasks(AvatarImageTask aboveTask, AvatarImageTask belowTask) {
        for (AvatarImageTask pending : aboveTasks) {
            pending.cancel(true);
        }
        aboveTasks.clear();
        for (AvatarImageTask pending : belowTasks) {
            pending.cancel(true);
        }
        belowTasks.clear();
        aboveTasks.add(aboveTask);
        belowTasks.add(belowTask);
        // Categories stay disabled while the new below and above layers are being built.
        setCategoriesEnabled(false);
    }

    /*******************************************************************************
     * Summary: Loads a stored avatar and redraws it
     *******************************************************************************/
    void loadSavedAvatar(String name) {
        // The loaded avatar's gender picks the category bar; any gender other than 0 or 1 returns
        // and leaves the screen as it is.
        AvatarData loaded = avatarManager.loadAvatar(name);
        if (loaded.gender == 0) {
            // Builds a fresh avatar, category bar and defaults and shows the instructions dialog;
            // the loaded data replaces that avatar afterwards, so this order must stay.
            createMale();
        } else {
            if (loaded.gender != 1) {
                return;
            }
            createFemale();
        }
        avatar = loaded;
        // Redraws background and layers from the loaded ids and colors.
        drawAll();
    }

    private void addBitmapToCache(String key, Bitmap bitmap) {
        // Both branches end with the key mapped to the new bitmap; removing first drops the old
        // entry before the new one is stored.
        if (getBitmapFromCache(key) == null) {
            _bitmapCache.put(key, bitmap);
        } else {
            _bitmapCache.remove(key);
            _bitmapCache.put(key, bitmap);
        }
    }

    /*******************************************************************************
     * Summary: Populate the carousel with items
     *******************************************************************************/
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void populateCategory(String category, ArrayList list) {

        // Item size is 75% of the selection marker; the params are built again if they were made
        // before layout gave the marker a width, e.g. a 160 px marker gives 120 px items.
        if (lParams == null) {
            lParams = new LinearLayout.LayoutParams(
                    (int) (secondBarSelect.getWidth() * 0.75),
                    (int) (secondBarSelect.getHeight() * 0.75));
        } else if (lParams.width == 0) {
            lParams = new LinearLayout.LayoutParams(
                    (int) (secondBarSelect.getWidth() * 0.75),
                    (int) (secondBarSelect.getHeight() * 0.75));
        }

        // Blank views at each end let the first and last items scroll to the middle.
        itemBar.removeAllViews();
        for (int i = 0; i < _sidepadding; i++) {
            View paddingView = new View(this);
            itemBar.addView(paddingView);
        }

        // Decoding a preview can run out of memory; items already added stay, the trailing padding
        // is still added and a toast is queued.
        try {
            for (int i : (ArrayList<Integer>) list) {
                ImageView view = new ImageView(this);

                view.setImageResource(i);
                // The tag holds the preview id that selectItem and swipeToItem read back; padding
                // views have no tag.
                view.setTag(i);

                view.setClickable(true);
                view.setOnClickListener(itemClickListener);
                itemBar.addView(view);
            }

        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();

            handleOutOfMemory();
        }

        for (int i = 0; i < _sidepadding; i++) {
            View paddingView = new View(this);
            itemBar.addView(paddingView);
        }

        if (lParams != null) {
            // Side and top padding that centers the 75% item in the item row: a row of 200 px and
            // a marker of 160 px give (200 - 120) / 2 = 40 px.
            int paddingWidth = (RItems.getHeight() - (int) (secondBarSelect.getHeight() * 0.75)) / 2;

            for (int i = 0; i < itemBar.getChildCount(); i++) {
                // Padding views get the same params, so every slot has one width and the alignment
                // arithmetic can step by any child's width.
                itemBar.getChildAt(i).setLayoutParams(lParams);
                itemBar.getChildAt(i).setPadding(paddingWidth, paddingWidth,
                        paddingWidth, 0);
            }
        }

        // Set after the bar is filled; drawLayers compares it with prevCat to decide whether the
        // neighboring layers need rebuilding.
        currentCat = category;
        drawLayers(false, false, 0);
        _needsRedraw = true;
        showColorBar();
        // Sizing reads swatch sizes, so the color bars must already have been made by
        // createColorBar.
        layoutColorBar();
    }

    /*******************************************************************************
     * Summary: Populate the category bar
     *******************************************************************************/
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void populateCategoryBar(ArrayList list) {
        // Runs first because it sets _sidepadding, which the padding loops below use, and applies
        // the defaults.
        initializeLayout();

        categoryBar.removeAllViews();
        // Add padding at beginning (to allow centering)
        for (int i = 0; i < _sidepadding; i++) {
            ImageView paddingView = new ImageView(this);
            // Padding icons reuse the second list entry's image and are made invisible, so they
            // keep the real width; the list needs at least two entries.
            paddingView.setImageResource((Integer) list.get(1));
            paddingView.setVisibility(View.INVISIBLE);
            categoryBar.addView(paddingView);
        }

        for (int i : (ArrayList<Integer>) list) {
            ImageView view = new ImageView(this);

            view.setImageResource(i);
            // The tag is the icon's drawable id; openCategory compares its string form with
            // String.valueOf of each known id.
            view.setTag(i);

            view.setClickable(true);
            view.setOnClickListener(categoryClickListener);
            categoryBar.addView(view);
        }

        for (int i = 0; i < _sidepadding; i++) {
            ImageView paddingView = new ImageView(this);
            paddingView.setImageResource((Integer) list.get(1));
            paddingView.setVisibility(View.INVISIBLE);
            categoryBar.addView(paddingView);
        }

        // LayoutSetupListener runs after layout, when entry sizes are known; each call of this
        // method adds one more listener.
        categoryBar.getViewTreeObserver().addOnGlobalLayoutListener(categoryLayoutListener);
    }

    /*******************************************************************************
     * Summary: Used to set enable state of categories
     *******************************************************************************/
    void setCategoriesEnabled(boolean flag) {
        // Disables the bar itself and each real icon; padding icons are left as they are.
        categoryBar.setClickable(flag);
        categoryBar.setEnabled(flag);
        for (int i = _sidepadding; i < categoryBar.getChildCount()
                - _sidepadding; i++) {
            categoryBar.getChildAt(i).setEnabled(flag);
            categoryBar.getChildAt(i).setClickable(flag);
        }
    }

    /*******************************************************************************
     * Summary: Renders the layers below, above and of the current category.
     * mode 0 redraws after a selection, modes 1 to 4 redraw after a skin color
     * change of model, face, mouth or nose
     *******************************************************************************/
    void drawLayers(boolean refresh, boolean animate, int mode) {
        // Does nothing for Background, which drawBackground handles. refresh is not read. animate
        // or a mode above 0 renders the current layer in a task instead of on this thread.
        boolean sameCategory = false;
        // Every layer bitmap has the model's size so the three views line up.
        int height = mSize.height;
        int width = mSize.width;
        if (!currentCat.equals("Background")) {
            if (prevCat.equals(currentCat)) {
                sameCategory = true;
            }
            // Indices into cats, i.e. drawing order; a name not in cats gives -1.
            int index = cats.indexOf(currentCat);
            int prevIndex = cats.indexOf(prevCat);
            // Updated before rendering, so the next call compares against this category.
            prevCat = currentCat;
            determineColorBar();
            try {
                // The neighboring layers only change when the category changes or a skin color
                // changes.
                if (!sameCategory || mode > 0) {
                    AvatarImageTask aboveTask = new AvatarImageTask(this, topLayer);
                    AvatarImageTask belowTask = new AvatarImageTask(this, bLayer);
                    replaceLayerTasks(aboveTask, belowTask);
                    if (mode == 0) {
                        // Shows copies of the current images while the new layers are being made.
                        showLayerCopies(true);
                        // Prepares "mouthbelow" for a later skin change on the gender 0 Mouth
                        // (mode 3); other categories drop it so a stale entry is never reused.
                        if (currentCat.equals("Mouth") && avatar.gender == 0) {
                            new AvatarRenderTask(this)
                                    .execute(new Integer[]{5, width, height, index, -1});
                        } else {
                            removeBitmapFromCache("mouthbelow");
                        }
                        // Face, Model and Nose prepare the face caches that modes 8 to 10 need;
                        // other categories drop them.
                        if (!currentCat.equals("Face") && !currentCat.equals("Model") && !currentCat.equals("Nose")) {
                            removeBitmapFromCache("faceabove1");
                            removeBitmapFromCache("faceabove2");
                        } else {
                            new AvatarRenderTask(this)
                                    .execute(new Integer[]{7, width, height, index, -1});
                        }
                        // Moving down the order reuses the "above" cache with mode 4, otherwise
                        // mode 2 renders from scratch. Eyes (3) to Hat (10) gives above by mode 2
                        // and below by mode 3; Hat back to Eyes gives above by mode 4 and below by
                        // mode 0.
                        if (prevIndex > index) {
                            aboveTask.execute(new Integer[]{4, width, height, index, prevIndex});
                        } else {
                            aboveTask.execute(new Integer[]{2, width, height, index, -1});
                        }
                        if (prevIndex < index) {
                            belowTask.execute(new Integer[]{3, width, height, index, prevIndex});
                        } else {
                            belowTask.execute(new Integer[]{0, width, height, index, -1});
                        }
                    } else {
                        // Skin-change modes: 3 rebuilds below for Mouth, 2 both sides for Face, 1
                        // above for Model, 4 both sides for Nose; any other mode rebuilds both
                        // from scratch.
                        if (mode == 3) {
                            belowTask.execute(new Integer[]{6, width, height, index, -1});
                        } else if (mode == 2) {
                            belowTask.execute(new Integer[]{0, width, height, index, -1});
                            aboveTask.execute(new Integer[]{8, width, height, index, -1});
                        } else if (mode == 1) {
                            aboveTask.execute(new Integer[]{9, width, height, index, -1});
                        } else if (mode == 4) {
                            belowTask.execute(new Integer[]{0, width, height, index, -1});
                            aboveTask.execute(new Integer[]{10, width, height, index, -1});
                        } else {
                            aboveTask.execute(new Integer[]{2, width, height, index, -1});
                            belowTask.execute(new Integer[]{0, width, height, index, -1});
                        }
                        // The general entries are dropped right after the tasks are queued, since
                        // the skin change made their contents outdated.
                        removeBitmapFromCache("above");
                        removeBitmapFromCache("below");
                    }
                }
                if (!animate && mode <= 0) {
                    // The vararg call builds a new array, so nothing of the caller's changes.
                    cLayer.setImageBitmap(renderLayers(1, width, height, index, -1));
                } else {
                    AvatarImageTask centerTask = new AvatarImageTask(this, cLayer);
                    replaceCenterTask(centerTask);
                    centerTask.execute(new Integer[]{1, width, height, index, -1});
                }
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                handleOutOfMemory();
            }
        }
    }

    private AvatarData setBeard(int resource) {
        avatar.resolvePreview(resource);
        // Beard has only an image id; getLayerInfo gives it mask 0.
        avatar.beardImage = pendingPair.posX;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Sets the default parts and item positions for the gender
     *******************************************************************************/
    private void setDefaults() {
        // Gender -1 sets no parts and only sets currentCat.
        if (avatar.gender != -1) {
            if (avatar.gender == 0) {
                // Each default is the first entry of its list, so storing _sidepadding (the first
                // real slot) as the index matches the bar; Hair, Hat and similar parts get the
                // empty entry at that slot.
                setEyes(R.drawable.maleeyes01pv);
                setFace(R.drawable.maleface01pv);
                setModel(R.drawable.malemodel01pv);
                setMouth(R.drawable.malemouth01pv);
                avatar.backgroundIndex = _sidepadding;
                avatar.beardIndex = _sidepadding;
                avatar.chestIndex = _sidepadding;
                avatar.eyesIndex = _sidepadding;
                avatar.faceIndex = _sidepadding;
                avatar.feetIndex = _sidepadding;
                avatar.glassesIndex = _sidepadding;
                avatar.hairIndex = _sidepadding;
                avatar.hatIndex = _sidepadding;
                avatar.itemIndex = _sidepadding;
                avatar.legsIndex = _sidepadding;
                avatar.modelIndex = _sidepadding;
                avatar.mouthIndex = _sidepadding;
            } else if (avatar.gender == 1) {
                setEyes(R.drawable.femaleeyes01pv);
                setFace(R.drawable.femaleface01pv);
                setModel(R.drawable.femalemodel01pv);
                setMouth(R.drawable.femalemouth01pv);
                // Only gender 1 has a Nose default; gender 0 gets a beardIndex instead.
                setNose(R.drawable.femalenose01pv);
                avatar.backgroundIndex = _sidepadding;
                avatar.chestIndex = _sidepadding;
                avatar.eyesIndex = _sidepadding;
                avatar.faceIndex = _sidepadding;
                avatar.feetIndex = _sidepadding;
                avatar.glassesIndex = _sidepadding;
                avatar.hairIndex = _sidepadding;
                avatar.hatIndex = _sidepadding;
                avatar.itemIndex = _sidepadding;
                avatar.legsIndex = _sidepadding;
                avatar.modelIndex = _sidepadding;
                avatar.mouthIndex = _sidepadding;
                avatar.noseIndex = _sidepadding;
            }
        }
        // Model is current after defaults, matching the first entry of the category bar.
        currentCat = "Model";
    }

    /*******************************************************************************
     * Summary: Opens the category whose tag is given
     *******************************************************************************/
    private void openCategory(String tag) {
        // The tag is the decimal string of an icon id, so each test is a string comparison with
        // String.valueOf of that id; a gender other than 0 or 1 opens nothing.
        if (avatar.gender == 0) {
            if (tag.equals(String.valueOf(R.drawable.malebeardtop))) {
                loadBeards();
            } else if (tag.equals(String.valueOf(R.drawable.maleeyestop))) {
                loadMaleEyes();
            } else if (tag.equals(String.valueOf(R.drawable.malefacetop))) {
                loadMaleFaces();
            } else if (tag.equals(String.valueOf(R.drawable.malemodeltop))) {
                loadMaleModels();
            } else if (tag.equals(String.valueOf(R.drawable.malemouthtop))) {
                loadMaleMouths();
            } else if (tag.equals(String.valueOf(R.drawable.malefeettop))) {
                loadMaleFeet();
            } else if (tag.equals(String.valueOf(R.drawable.maleglassestop))) {
                loadMaleGlasses();
            } else if (tag.equals(String.valueOf(R.drawable.malelegstop))) {
                loadMaleLegs();
            } else if (tag.equals(String.valueOf(R.drawable.malehattop))) {
                loadMaleHats();
            } else if (tag.equals(String.valueOf(R.drawable.malechesttop))) {
                loadMaleChests();
            } else if (tag.equals(String.valueOf(R.drawable.malehairtop))) {
                loadMaleHair();
            } else if (tag.equals(String.valueOf(R.drawable.maleitemstop))) {
                loadMaleItems();
            } else if (tag.equals(String.valueOf(R.drawable.backgroundstop))) {
                loadBackgrounds();
            } else {
                // An icon with no loader shows a short toast and leaves the current category open.
                Toast.makeText(context, "Not available yet", Toast.LENGTH_SHORT).show();
            }
        } else if (avatar.gender == 1) {
            if (tag.equals(String.valueOf(R.drawable.femalenosetop))) {
                loadNoses();
            } else if (tag.equals(String.valueOf(R.drawable.femaleeyestop))) {
                loadFemaleEyes();
            } else if (tag.equals(String.valueOf(R.drawable.femalefacetop))) {
                loadFemaleFaces();
            } else if (tag.equals(String.valueOf(R.drawable.femalemodeltop))) {
                loadFemaleModels();
            } else if (tag.equals(String.valueOf(R.drawable.femalemouthtop))) {
                loadFemaleMouths();
            } else if (tag.equals(String.valueOf(R.drawable.femalefeettop))) {
                loadFemaleFeet();
            } else if (tag.equals(String.valueOf(R.drawable.femaleglassestop))) {
                loadFemaleGlasses();
            } else if (tag.equals(String.valueOf(R.drawable.femalelegstop))) {
                loadFemaleLegs();
            } else if (tag.equals(String.valueOf(R.drawable.femalehattop))) {
                loadFemaleHats();
            } else if (tag.equals(String.valueOf(R.drawable.femalechesttop))) {
                loadFemaleChests();
            } else if (tag.equals(String.valueOf(R.drawable.femalehairtop))) {
                loadFemaleHair();
            } else if (tag.equals(String.valueOf(R.drawable.femaleitemstop))) {
                loadFemaleItems();
            } else if (tag.equals(String.valueOf(R.drawable.backgroundstop))) {
                loadBackgrounds();
            } else {
                Toast.makeText(context, "Not available yet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*******************************************************************************
     * Summary: Shows or hides the layer copies used during animation
     *******************************************************************************/
    private void showLayerCopies(boolean show) {
        if (show) {
            // Copies share the live views' Drawable objects, so they show exactly what is on
            // screen now.
            topLayerDup.setImageDrawable(topLayer.getDrawable());
            bLayerDup.setImageDrawable(bLayer.getDrawable());
            cLayerDup.setImageDrawable(cLayer.getDrawable());
            topLayerDup.setVisibility(View.VISIBLE);
            bLayerDup.setVisibility(View.VISIBLE);
            cLayerDup.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the copies out of layout as well as out of view.
            topLayerDup.setVisibility(View.GONE);
            bLayerDup.setVisibility(View.GONE);
            cLayerDup.setVisibility(View.GONE);
        }
    }

    private AvatarData setNose(int resource) {
        avatar.resolvePreview(resource);
        avatar.noseImage = pendingPair.posX;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Creates a new male avatar and its category bar
     *******************************************************************************/
    final void createMale() {
        // A fresh AvatarData each time; anything not set by setDefaults keeps AvatarData's own
        // start values.
        avatar = new AvatarData(context);
        avatar.gender = 0;
        // Bar order differs from drawing order in cats (Hair is drawn before Legs and Chest, for
        // example); the bar only decides which list opens.
        ArrayList list = new ArrayList(Arrays.asList(R.drawable.malemodeltop,
                R.drawable.malefacetop, R.drawable.maleeyestop,
                R.drawable.malemouthtop, R.drawable.malehairtop,
                R.drawable.malebeardtop, R.drawable.malechesttop,
                R.drawable.malelegstop, R.drawable.malefeettop,
                R.drawable.malehattop, R.drawable.maleglassestop,
                R.drawable.maleitemstop, R.drawable.backgroundstop));
        populateCategoryBar(list);
        // The instructions dialog opens on top of the new editor.
        openInstructions();
    }

    private void removeBitmapFromCache(String key) {
        _bitmapCache.remove(key);
    }

    private Bitmap getBitmapFromCache(String key) {
        return _bitmapCache.get(key);
    }

    private AvatarData setEyes(int resource) {
        avatar.resolvePreview(resource);
        avatar.eyesImage = pendingPair.posX;
        avatar.eyesMask = pendingPair.posY;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Creates a new female avatar and its category bar
     *******************************************************************************/
    final void createFemale() {
        avatar = new AvatarData(context);
        avatar.gender = 1;
        ArrayList list = new ArrayList(Arrays.asList(R.drawable.femalemodeltop,
                R.drawable.femalefacetop, R.drawable.femaleeyestop,
                R.drawable.femalemouthtop, R.drawable.femalenosetop,
                R.drawable.femalehairtop, R.drawable.femalechesttop,
                R.drawable.femalelegstop, R.drawable.femalefeettop,
                R.drawable.femalehattop, R.drawable.femaleglassestop,
                R.drawable.femaleitemstop, R.drawable.backgroundstop));
        populateCategoryBar(list);
        openInstructions();
    }

    private AvatarData setFace(int resource) {
        avatar.resolvePreview(resource);
        avatar.faceImage = pendingPair.posX;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the backgrounds list
     *******************************************************************************/
    private void loadBackgrounds() {
        // Backgrounds start with the empty entry; unlocked groups follow in fixed order.
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.background1pv, R.drawable.background2pv,
                R.drawable.background08pv,
                R.drawable.background10pv, R.drawable.background11pv,
                R.drawable.background13pv, R.drawable.background15pv,

                R.drawable.summerpv};
        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs13pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb01pv, R.drawable.celeb02pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloween1pv, R.drawable.halloween2pv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmas01pv, R.drawable.christmas02pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nes01pv, R.drawable.nes02pv, R.drawable.background12pv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.background02pv, R.drawable.background03pv, R.drawable.background04pv,
                    R.drawable.background05pv, R.drawable.background06pv, R.drawable.background07pv,
                    R.drawable.background09pv, R.drawable.background14pv));

        populateCategory("Background", list);
    }

    /*******************************************************************************
     * Summary: Returns image, mask and color of a category
     *******************************************************************************/
    private int[] getLayerInfo(String category) {
        // Returns image, mask and color ids in that order; skin color serves Nose, Face, Model and
        // the gender 0 Mouth. Background gets color and mask 0, so a render through drawLayer
        // draws its image untinted. Unknown names and a Mouth with a gender other than 0 or 1 give
        // all zeros.
        int image;
        int mask;
        int color;
        if (category.equals("Legs")) {
            image = avatar.legsImage;
            mask = avatar.legsMask;
            color = avatar.legsColor;
        } else if (category.equals("Chest")) {
            image = avatar.chestImage;
            mask = avatar.chestMask;
            color = avatar.chestColor;
        } else if (category.equals("Beard")) {
            image = avatar.beardImage;
            color = avatar.beardColor;
            mask = 0;
        } else if (category.equals("Nose")) {
            image = avatar.noseImage;
            color = avatar.skinColor;
            mask = 0;
        } else if (category.equals("Feet")) {
            image = avatar.feetImage;
            mask = avatar.feetMask;
            color = avatar.feetColor;
        } else if (category.equals("Glasses")) {
            image = avatar.glassesImage;
            mask = avatar.glassesMask;
            color = avatar.glassesColor;
        } else if (category.equals("Eyes")) {
            image = avatar.eyesImage;
            mask = avatar.eyesMask;
            color = avatar.eyesColor;
        } else if (category.equals("Hair")) {
            image = avatar.hairImage;
            mask = avatar.hairMask;
            color = avatar.hairColor;
        } else if (category.equals("Hat")) {
            image = avatar.hatImage;
            mask = avatar.hatMask;
            color = avatar.hatColor;
        } else if (category.equals("Item")) {
            image = avatar.itemImage;
            mask = avatar.itemMask;
            color = avatar.itemColor;
        } else if (category.equals("Mouth") && avatar.gender == 0) {
            image = avatar.mouthImage;
            mask = avatar.mouthMask;
            color = avatar.skinColor;
        } else if (category.equals("Mouth") && avatar.gender == 1) {
            image = avatar.mouthImage;
            mask = avatar.mouthMask;
            color = avatar.mouthColor;
        } else if (category.equals("Face")) {
            image = avatar.faceImage;
            color = avatar.skinColor;
            mask = 0;
        } else if (category.equals("Model")) {
            image = avatar.modelImage;
            color = avatar.skinColor;
            mask = 0;
        } else if (category.equals("Background")) {
            image = avatar.backgroundImage;
            mask = 0;
            color = 0;
        } else {
            color = 0;
            mask = 0;
            image = 0;
        }
        return new int[]{image, mask, color};
    }

    private AvatarData setMouth(int resource) {
        // Mouth keeps both ids; its color depends on gender in getLayerInfo.
        avatar.resolvePreview(resource);
        avatar.mouthImage = pendingPair.posX;
        avatar.mouthMask = pendingPair.posY;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the beard list
     *******************************************************************************/
    private void loadBeards() {
        // Beard is only opened for gender 0; it starts with the empty entry.
        Integer[] imagelist = new Integer[]{
                R.drawable.nothingtop, R.drawable.beard01pv,
                R.drawable.beard02pv, R.drawable.beard03pv,
                R.drawable.beard04pv, R.drawable.beard05pv,
                R.drawable.beard06pv, R.drawable.beard07pv,
                R.drawable.beard08pv, R.drawable.beard09pv,

                R.drawable.beard11pv, R.drawable.beard12pv,
        };

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs02pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb11pv, R.drawable.celeb23pv, R.drawable.celeb38pv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasmale05pv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.beard10pv, R.drawable.beard13pv));

        populateCategory("Beard", list);
    }

    private AvatarData setHat(int resource) {
        avatar.resolvePreview(resource);
        avatar.hatImage = pendingPair.posX;
        avatar.hatMask = pendingPair.posY;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the noses list
     *******************************************************************************/
    private void loadNoses() {
        // Noses, like eyes, faces, mouths and models, have no empty entry, so the first real slot
        // is always a real part.
        Integer[] imagelist = new Integer[]{R.drawable.femalenose01pv,
                R.drawable.femalenose03pv, R.drawable.femalenose04pv,
                R.drawable.femalenose05pv, R.drawable.femalenose06pv,
                R.drawable.femalenose07pv, R.drawable.femalenose08pv,
                R.drawable.femalenose09pv, R.drawable.femalenose10pv,
                R.drawable.femalenose13pv, R.drawable.femalenose14pv,
                R.drawable.femalenose15pv, R.drawable.femalenose16pv,
                R.drawable.femalenose17pv, R.drawable.femalenose19pv};

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        populateCategory("Nose", list);
    }

    private AvatarData setModel(int resource) {
        avatar.resolvePreview(resource);
        avatar.modelImage = pendingPair.posX;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the male eyes list
     *******************************************************************************/
    private void loadMaleEyes() {
        Integer[] imagelist = new Integer[]{R.drawable.maleeyes01pv,
                R.drawable.maleeyes02pv, R.drawable.maleeyes03pv,
                R.drawable.maleeyes04pv, R.drawable.maleeyes05pv,
                R.drawable.maleeyes06pv, R.drawable.maleeyes07pv,
                R.drawable.maleeyes08pv, R.drawable.maleeyes09pv,
                R.drawable.maleeyes10pv, R.drawable.maleeyes11pv,
                R.drawable.maleeyes12pv};

        // A single unlocked item is added with add rather than addAll.
        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs03pv);

        populateCategory("Eyes", list);
    }

    private AvatarData setChest(int resource) {
        avatar.resolvePreview(resource);
        avatar.chestImage = pendingPair.posX;
        avatar.chestMask = pendingPair.posY;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the female eyes list
     *******************************************************************************/
    private void loadFemaleEyes() {
        Integer[] imagelist = new Integer[]{R.drawable.femaleeyes01pv,
                R.drawable.femaleeyes02pv, R.drawable.femaleeyes03pv,
                R.drawable.femaleeyes04pv, R.drawable.femaleeyes05pv,
                R.drawable.femaleeyes06pv, R.drawable.femaleeyes07pv,
                R.drawable.femaleeyes08pv, R.drawable.femaleeyes09pv,
                R.drawable.femaleeyes10pv, R.drawable.femaleeyes11pv,
                R.drawable.femaleeyes12pv, R.drawable.femaleeyes13pv,
                R.drawable.femaleeyes14pv, R.drawable.femaleeyes16pv,
                R.drawable.femaleeyes17pv};

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.femaleeyes15pv, R.drawable.femaleeyes18pv, R.drawable.femaleeyes19pv, R.drawable.femaleeyes20pv));

        // Opens Eyes, which uses the eye color bar.
        populateCategory("Eyes", list);
    }

    private AvatarData setFeet(int resource) {
        avatar.resolvePreview(resource);
        avatar.feetImage = pendingPair.posX;
        avatar.feetMask = pendingPair.posY;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the faces list for males
     *******************************************************************************/
    private void loadMaleFaces() {
        Integer[] imagelist = new Integer[]{R.drawable.maleface01pv,
                R.drawable.maleface02pv, R.drawable.maleface03pv,
                R.drawable.maleface04pv, R.drawable.maleface05pv,
                R.drawable.maleface06pv, R.drawable.maleface07pv,
                R.drawable.maleface08pv, R.drawable.maleface09pv,
                R.drawable.maleface10pv,};

        // The copy into an ArrayList is made even though nothing is appended here.
        populateCategory("Face", new ArrayList(Arrays.asList(imagelist)));
    }

    private AvatarData setGlasses(int resource) {
        avatar.resolvePreview(resource);
        avatar.glassesImage = pendingPair.posX;
        avatar.glassesMask = pendingPair.posY;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the faces list for females
     *******************************************************************************/
    private void loadFemaleFaces() {
        Integer[] imagelist = new Integer[]{R.drawable.femaleface01pv,
                R.drawable.femaleface02pv, R.drawable.femaleface03pv,
                R.drawable.femaleface04pv, R.drawable.femaleface05pv,
                R.drawable.femaleface06pv, R.drawable.femaleface07pv,
                R.drawable.femaleface08pv, R.drawable.femaleface09pv,
                R.drawable.femaleface10pv, R.drawable.femaleface11pv};

        populateCategory("Face", new ArrayList(Arrays.asList(imagelist)));
    }

    private AvatarData setLegs(int resource) {
        avatar.resolvePreview(resource);
        avatar.legsImage = pendingPair.posX;
        avatar.legsMask = pendingPair.posY;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the male mouths list
     *******************************************************************************/
    private void loadMaleMouths() {
        Integer[] imagelist = new Integer[]{R.drawable.malemouth01pv,
                R.drawable.malemouth02pv, R.drawable.malemouth03pv,
                R.drawable.malemouth04pv, R.drawable.malemouth05pv,
                R.drawable.malemouth06pv, R.drawable.malemouth07pv,
                R.drawable.malemouth08pv, R.drawable.malemouth09pv,
                R.drawable.malemouth10pv, R.drawable.malemouth11pv,
        };

        // Male mouths use the skin color bar.
        populateCategory("Mouth", new ArrayList(Arrays.asList(imagelist)));
    }

    private AvatarData setHair(int resource) {
        avatar.resolvePreview(resource);
        avatar.hairImage = pendingPair.posX;
        avatar.hairMask = pendingPair.posY;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the female mouths list
     *******************************************************************************/
    private void loadFemaleMouths() {
        Integer[] imagelist = new Integer[]{R.drawable.femalemouth01pv,
                R.drawable.femalemouth02pv, R.drawable.femalemouth03pv,
                R.drawable.femalemouth04pv, R.drawable.femalemouth05pv,
                R.drawable.femalemouth06pv, R.drawable.femalemouth07pv,
                R.drawable.femalemouth08pv, R.drawable.femalemouth09pv,
                R.drawable.femalemouth10pv, R.drawable.femalemouth11pv,
                R.drawable.femalemouth12pv, R.drawable.femalemouth13pv,
                R.drawable.femalemouth14pv, R.drawable.femalemouth16pv,
                R.drawable.femalemouth17pv, R.drawable.femalemouth18pv,
                R.drawable.femalemouth19pv,
        };

        // Female mouths use the main color bar and their own mouthColor.
        populateCategory("Mouth", new ArrayList(Arrays.asList(imagelist)));
    }

    private AvatarData setItem(int resource) {
        avatar.resolvePreview(resource);
        avatar.itemImage = pendingPair.posX;
        avatar.itemMask = pendingPair.posY;
        return avatar;
    }

    /*******************************************************************************
     * Summary: Used for creating the male hats list
     *******************************************************************************/
    private void loadMaleHats() {
        // Numbering in the base list skips ids that are only in unlocked groups below.
        Integer[] imagelist = new Integer[]{
                R.drawable.nothingtop,

                R.drawable.malehat02pv,
                R.drawable.malehat03pv,
                R.drawable.malehat04pv,

                R.drawable.malehat07pv,
                R.drawable.malehat08pv,
                R.drawable.malehat09pv,
                R.drawable.malehat10pv,
                R.drawable.malehat11pv,};

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb15pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloweenmale05apv, R.drawable.halloweenmale14pv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasmale09pv, R.drawable.christmasmale13pv, R.drawable.malehat05pv, R.drawable.christmas42pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesmale04pv, R.drawable.nesmale05cpv, R.drawable.nesmale12pv, R.drawable.nesmale18apv,
                    R.drawable.nesmale20pv, R.drawable.nesmale26pv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.malehat01pv, R.drawable.malehat06pv, R.drawable.malehat12pv));

        populateCategory("Hat", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the female hats list
     *******************************************************************************/
    private void loadFemaleHats() {
        Integer[] imagelist = new Integer[]{
                R.drawable.nothingtop,
                R.drawable.femalehat01pv,
                R.drawable.femalehat02pv,
                R.drawable.femalehat03pv,
                R.drawable.femalehat04pv,
                R.drawable.femalehat05pv,
                R.drawable.femalehat06pv,
                R.drawable.femalehat07pv,
                R.drawable.femalehat08pv,
                R.drawable.femalehat09pv,
                R.drawable.femalehat12pv,
                R.drawable.femalehat13pv,
                R.drawable.femalehat15pv,
                R.drawable.femalehat17pv,
                R.drawable.femalehat18pv,
                R.drawable.femalehat19pv,
                R.drawable.femalehat20pv,
                R.drawable.femalehat21pv,
                R.drawable.femalehat23pv,};

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.femalehat10pv,
                    R.drawable.femalehat11pv, R.drawable.femalehat14pv,
                    R.drawable.halloweenfemale05pv,
                    R.drawable.halloweenfemale08apv,
                    R.drawable.halloweenfemale18pv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.femalehat16pv,
                    R.drawable.christmasfemale28pv,
                    R.drawable.christmasfemale34pv, R.drawable.christmas42pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesfemale04pv,
                    R.drawable.nesfemale05cpv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.femalehat22pv,
                    R.drawable.femalehat24pv));

        populateCategory("Hat", list);
    }

    final void tintPreview(int color) {
        // MULTIPLY keeps the preview's dark areas and colors the light ones.
        preview.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /*******************************************************************************
     * Summary: Used for creating the male models list
     *******************************************************************************/
    private void loadMaleModels() {
        Integer[] imagelist = new Integer[]{R.drawable.malemodel01pv,
                R.drawable.malemodel02pv, R.drawable.malemodel03pv,
                R.drawable.malemodel04pv, R.drawable.malemodel05pv,};

        populateCategory("Model", new ArrayList(Arrays.asList(imagelist)));
    }

    /*******************************************************************************
     * Summary: Tints the item previews (not for eyes and backgrounds)
     *******************************************************************************/
    final void tintItems(int color) {
        // Color 0 means no tint and leaves previews alone; Eyes and Background previews are never
        // tinted.
        if (color != 0 && !currentCat.equals("Eyes") && !currentCat.equals("Background")) {
            int childCount = itemBar.getChildCount();
            // Only real items are tinted; they are all ImageViews, so the cast holds for this
            // range.
            for (int i = _sidepadding; i < childCount - _sidepadding; i++) {
                ((ImageView) itemBar.getChildAt(i)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /*******************************************************************************
     * Summary: Used for creating the female models list
     *******************************************************************************/
    private void loadFemaleModels() {
        Integer[] imagelist = new Integer[]{R.drawable.femalemodel01pv,
                R.drawable.femalemodel02pv, R.drawable.femalemodel03pv,
                R.drawable.femalemodel04pv, R.drawable.femalemodel05pv
        };

        populateCategory("Model", new ArrayList(Arrays.asList(imagelist)));
    }

    private void selectCategoryAt(int position) {
        // The tag is read as a string, the form openCategory expects; a padding icon has no tag
        // and cannot be passed here.
        openCategory(categoryBar.getChildAt(position).getTag().toString());
        _needsRedraw = true;
    }

    private Paint createColorPaint(int color) {
        Paint paint = new Paint();
        // null makes drawBitmap draw untinted; otherwise MULTIPLY keeps black black and turns
        // white into the chosen color.
        if (color == 0) {
            paint = null;
        } else {
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
        return paint;
    }

    /*******************************************************************************
     * Summary: Used for creating the male chests list
     *******************************************************************************/
    private void loadMaleChests() {
        // Chest lists start with the empty entry so a chest can be removed.
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.malechest01pv, R.drawable.malechest02pv,
                R.drawable.malechest03pv, R.drawable.malechest04pv,
                R.drawable.malechest05pv, R.drawable.malechest06pv,
                R.drawable.malechest07pv, R.drawable.malechest08pv,
                R.drawable.malechest09pv, R.drawable.malechest10pv,
                R.drawable.malechest11pv,};

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs05pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb03pv, R.drawable.celeb12pv, R.drawable.celeb16pv, R.drawable.celeb26pv, R.drawable.celeb27pv,
                    R.drawable.celeb37pv, R.drawable.celeb39pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloweenmale03pv, R.drawable.halloweenmale04pv,
                    R.drawable.halloweenmale05bpv, R.drawable.halloweenmale07apv, R.drawable.halloweenmale09pv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasmale03pv, R.drawable.christmasmale07pv, R.drawable.christmasmale12pv,
                    R.drawable.christmasmale14pv, R.drawable.christmasmale15pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesmale03apv, R.drawable.nesmale05apv, R.drawable.nesmale07apv, R.drawable.nesmale08pv,
                    R.drawable.nesmale11apv, R.drawable.nesmale15apv, R.drawable.nesmale18bpv, R.drawable.nesmale19apv, R.drawable.nesmale22apv,
                    R.drawable.nesmale25apv));

        populateCategory("Chest", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the female chests list
     *******************************************************************************/
    private void loadFemaleChests() {
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.femalechest01pv,
                R.drawable.femalechest02pv,
                R.drawable.femalechest03pv,
                R.drawable.femalechest04pv,
                R.drawable.femalechest05pv,
                R.drawable.femalechest06pv,
                R.drawable.femalechest07pv,
                R.drawable.femalechest08pv,
                R.drawable.femalechest09pv,
                R.drawable.femaledress01pv,
                R.drawable.femaledress02pv,
        };

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs10pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb07pv, R.drawable.celeb20pv, R.drawable.celeb32pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloweenfemale06pv, R.drawable.halloweenfemale07pv,
                    R.drawable.halloweenfemale08bpv, R.drawable.halloweenfemale09apv,
                    R.drawable.halloweenfemale11pv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasfemale23pv, R.drawable.christmasfemale26pv,
                    R.drawable.christmasfemale29pv, R.drawable.christmasfemale30pv,
                    R.drawable.christmasfemale32pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesfemale03apv, R.drawable.nesfemale05apv, R.drawable.nesfemale09pv,
                    R.drawable.nesfemale12apv, R.drawable.nesfemale15apv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.femalechest10pv, R.drawable.femalechest11pv,
                    R.drawable.femaledress03pv, R.drawable.femaledress04pv));

        populateCategory("Chest", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the male feet list
     *******************************************************************************/
    private void loadMaleFeet() {
        // Feet lists start with the empty entry as well.
        Integer[] imagelist = new Integer[]{
                R.drawable.nothingtop,
                R.drawable.malefeet01pv,
                R.drawable.malefeet02pv,
                R.drawable.malefeet03pv,
                R.drawable.malefeet04pv,
                R.drawable.malefeet05pv,
                R.drawable.malefeet06pv,
                R.drawable.malefeet07pv,
                R.drawable.malefeet08pv,
                R.drawable.malefeet09pv,
                R.drawable.malefeet10pv,
                R.drawable.malefeet11pv,
                R.drawable.malefeet12pv,
                R.drawable.malefeet13pv,};

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs07pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb04pv, R.drawable.celeb13pv, R.drawable.celeb17pv,
                    R.drawable.celeb28pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloweenmale05dpv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasmale11pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesmale07cpv,
                    R.drawable.nesmale11cpv, R.drawable.nesmale15cpv,
                    R.drawable.nesmale19cpv, R.drawable.nesmale22cpv, R.drawable.nesmale25cpv));

        populateCategory("Feet", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the female feet list
     *******************************************************************************/
    private void loadFemaleFeet() {
        Integer[] imagelist = new Integer[]{
                R.drawable.nothingtop,
                R.drawable.femalefeet01pv,
                R.drawable.femalefeet02pv,
                R.drawable.femalefeet03pv,
                R.drawable.femalefeet04pv,
                R.drawable.femalefeet05pv,
                R.drawable.femalefeet06pv,
                R.drawable.femalefeet07pv,
                R.drawable.femalefeet08pv,
                R.drawable.femalefeet09pv,
                R.drawable.femalefeet10pv,
                R.drawable.femalefeet12pv,
                R.drawable.femalefeet14pv,};

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs12pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb08pv, R.drawable.celeb21pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloweenfemale08dpv,
                    R.drawable.halloweenfemale09cpv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasfemale33pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesfemale15bpv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.femalefeet11pv, R.drawable.femalefeet13pv, R.drawable.femalefeet15pv));

        populateCategory("Feet", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the male glasses list
     *******************************************************************************/
    private void loadMaleGlasses() {
        // Glasses lists mix base and unlocked ids out of numeric order; the bar shows them in list
        // order.
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.maleglasses01pv,
                R.drawable.maleglasses07pv, R.drawable.maleglasses08pv,
                R.drawable.maleglasses09pv, R.drawable.maleglasses10pv,
                R.drawable.maleglasses13pv,
                R.drawable.maleglasses15pv, R.drawable.maleglasses16pv,
                R.drawable.maleglasses18pv, R.drawable.maleglasses19pv,
                R.drawable.maleglasses20pv, R.drawable.maleglasses21pv,
                R.drawable.maleglasses22pv, R.drawable.maleglasses23pv,
                R.drawable.maleglasses24pv, R.drawable.maleglasses25pv,
        };

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs04pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb29pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.maleglasses02pv,
                    R.drawable.maleglasses04pv, R.drawable.maleglasses05pv,
                    R.drawable.maleglasses06pv, R.drawable.maleglasses11pv,
                    R.drawable.maleglasses14pv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.maleglasses03pv,
                    R.drawable.maleglasses12pv, R.drawable.maleglasses17pv));

        populateCategory("Glasses", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the female glasses list
     *******************************************************************************/
    private void loadFemaleGlasses() {
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.femaleglasses02pv, R.drawable.femaleglasses03pv,
                R.drawable.femaleglasses04pv, R.drawable.femaleglasses05pv,
                R.drawable.femaleglasses06pv, R.drawable.femaleglasses07pv,
                R.drawable.femaleglasses08pv,
                R.drawable.femaleglasses10pv, R.drawable.femaleglasses11pv,
                R.drawable.femaleglasses12pv, R.drawable.femaleglasses13pv,
                R.drawable.femaleglasses14pv, R.drawable.femaleglasses17pv,
                R.drawable.femaleglasses19pv, R.drawable.femaleglasses20pv,
                R.drawable.femaleglasses21pv, R.drawable.femaleglasses24pv
        };

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs09pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb10pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.femaleglasses01pv, R.drawable.femaleglasses15pv,
                    R.drawable.femaleglasses18pv, R.drawable.femaleglasses23pv, R.drawable.femaleglasses25pv,
                    R.drawable.femaleglasses26pv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.femaleglasses09pv, R.drawable.femaleglasses16pv,
                    R.drawable.femaleglasses22pv, R.drawable.femaleglasses27pv));

        populateCategory("Glasses", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the male legs list
     *******************************************************************************/
    private void loadMaleLegs() {
        // Legs lists share the same pattern: empty entry, base items, then unlocked groups.
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.malelegs01pv, R.drawable.malelegs02pv,
                R.drawable.malelegs03pv, R.drawable.malelegs04pv,
                R.drawable.malelegs05pv, R.drawable.malelegs06pv,
                R.drawable.malelegs07pv, R.drawable.malelegs08pv,
                R.drawable.malelegs09pv, R.drawable.malelegs10pv,
        };

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs06pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb06pv, R.drawable.celeb19pv, R.drawable.celeb25pv, R.drawable.celeb31pv,
                    R.drawable.celeb36pv, R.drawable.celeb41pv));

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloweenmale05cpv, R.drawable.halloweenmale07bpv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasmale04pv, R.drawable.christmasmale06pv, R.drawable.christmasmale10pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesmale03bpv, R.drawable.nesmale05bpv, R.drawable.nesmale07bpv, R.drawable.nesmale11bpv,
                    R.drawable.nesmale15bpv, R.drawable.nesmale18cpv, R.drawable.nesmale19bpv, R.drawable.nesmale22bpv, R.drawable.nesmale25bpv));

        populateCategory("Legs", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the female legs list
     *******************************************************************************/
    private void loadFemaleLegs() {
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.femalelegs01pv, R.drawable.femalelegs02pv,
                R.drawable.femalelegs03pv, R.drawable.femalelegs04pv,
                R.drawable.femalelegs05pv, R.drawable.femalelegs06pv,
                R.drawable.femalelegs07pv, R.drawable.femalelegs08pv,
                R.drawable.femalelegs09pv, R.drawable.femalelegs10pv,
        };

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs11pv);

        if (avatarManager.isFeatureUnlocked("Costume"))
            list.addAll(Arrays.asList(R.drawable.halloweenfemale08cpv, R.drawable.halloweenfemale09bpv));

        if (avatarManager.isFeatureUnlocked("Christmas"))
            list.addAll(Arrays.asList(R.drawable.christmasfemale24pv, R.drawable.christmasfemale25pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesfemale03bpv, R.drawable.nesfemale05bpv, R.drawable.nesfemale12bpv));

        populateCategory("Legs", list);
    }

    /*******************************************************************************
     * Summary: Used for creating the male hair list
     *******************************************************************************/
    private void loadMaleHair() {
        // Male hair begins with the empty entry like female hair.
        Integer[] imagelist = new Integer[]{R.drawable.nothingtop,
                R.drawable.malehair01pv, R.drawable.malehair02pv,
                R.drawable.malehair03pv, R.drawable.malehair04pv,
                R.drawable.malehair05pv, R.drawable.malehair06pv,
                R.drawable.malehair07pv, R.drawable.malehair08pv,
                R.drawable.malehair09pv, R.drawable.malehair10pv,
                R.drawable.malehair11pv, R.drawable.malehair12pv,
                R.drawable.malehair14pv, R.drawable.malehair15pv
        };

        ArrayList list = new ArrayList(Arrays.asList(imagelist));

        if (avatarManager.isFeatureUnlocked("Steve"))
            list.add(R.drawable.stevejobs01pv);

        if (avatarManager.isFeatureUnlocked("Celebritizeme"))
            list.addAll(Arrays.asList(R.drawable.celeb05pv, R.drawable.celeb14pv, R.drawable.celeb18pv, R.drawable.celeb24pv,
                    R.drawable.celeb30pv, R.drawable.celeb35pv, R.drawable.celeb40pv));

        if (avatarManager.isFeatureUnlocked("NES"))
            list.addAll(Arrays.asList(R.drawable.nesmale16pv));

        if (avatarManager.isFeatureUnlocked("Here"))
            list.addAll(Arrays.asList(R.drawable.malehair13pv));

        populateCategory("Hair", list);
    }

    /*******************************************************************************
     * Summary: Opens the store for the custom avatar
     *******************************************************************************/
    public void BuyCustomAvatar(View _sender) {
        // Opens the store page for this avatar and leaves the editor; onStop still runs afterwards
        // and stores the resume copy.
        Intent bci = new Intent(this, StoreItemActivity.class);
        bci.putExtra("id", "Pixelme");
        startActivity(bci);
        finish();
    }

    public void DrawOnClick(View _sender) {
        // Redraws the layers with mode 0, the same as a selection.
        drawLayers(false, false, 0);
    }

    public void LeftScrollCategoryOnClick(View v) {
        // The bar is disabled during renders and slides, so clicks then do nothing.
        if (this.categoryBar.isEnabled()) {
            int childCount = categoryBar.getChildCount();

            boolean underFlow = false;
            // Count of slots that are not real entries plus one: with _sidepadding 6 that is 13,
            // so childCount minus it is one less than the real entry count.
            int paddingCount = _sidepadding * 2;
            paddingCount++;

            // Width of the second real entry; all icons share one width, so this is the scroll
            // step.
            int categoryWidth = categoryBar
                    .getChildAt(_sidepadding + 1).getWidth();

            for (int i = 0; i < childCount; i++) {
                int currentx = categoryScroller.getScrollX()
                        + (categoryScroller.getWidth() / 2);
                View vC = categoryBar.getChildAt(i);
                int al = vC.getLeft();
                int wH = vC.getWidth();

                if (currentx >= al && currentx <= al + wH) {
                    // Stepping left from the first real entry wraps to the last one.
                    if (i - 1 < _sidepadding) {
                        // go to end
                        int backPosition = childCount - _sidepadding - 1;
                        // The category opens at once, before the smooth scroll ends.
                        openCategory(categoryBar.getChildAt(backPosition).getTag().toString());
                        underFlow = true;
                    } else {
                        openCategory(categoryBar.getChildAt(i - 1).getTag().toString());
                    }

                    break;
                }
            }

            if (!underFlow) {
                categoryScroller.smoothScrollBy(categoryWidth * -1, 0);
            } else {
                // From first to last real entry: with 13 real entries, 12 widths to the right.
                categoryScroller.smoothScrollBy((childCount - paddingCount) * categoryWidth, 0);
            }
        }
    }

    public void RightScrollCategoryOnClick(View v) {
        if (this.categoryBar.isEnabled()) {
            int childCount = categoryBar.getChildCount();

            boolean overFlow = false;
            int paddingCount = _sidepadding * 2;
            paddingCount++;

            int categoryWidth = categoryBar
                    .getChildAt(_sidepadding + 1).getWidth();

            for (int i = 0; i < childCount; i++) {
                int currentx = categoryScroller.getScrollX()
                        + (categoryScroller.getWidth() / 2);
                View vC = categoryBar.getChildAt(i);
                int al = vC.getLeft();
                int wH = vC.getWidth();

                if (currentx >= al && currentx <= al + wH) {
                    // Stepping right from the last real entry wraps to the first one.
                    if (i + 1 > childCount - _sidepadding - 1) {
                        // go to beginning
                        openCategory(categoryBar.getChildAt(_sidepadding).getTag().toString());
                        overFlow = true;
                    } else {
                        openCategory(categoryBar.getChildAt(i + 1).getTag().toString());
                    }
                    break;
                }
            }

            if (!overFlow) {
                categoryScroller.smoothScrollBy(categoryWidth, 0);
            } else {
                // From last back to first: the same distance as the left wrap, to the left.
                categoryScroller.smoothScrollBy(-categoryWidth * (childCount - paddingCount), 0);
            }
        }
    }

    /*******************************************************************************
     * Summary: Opens the save dialog
     *******************************************************************************/
    public void SaveAvatar(View view) {
        // Shows the save dialog; its dismiss listener handles the result.
        SaveAvatarDialog sad = new SaveAvatarDialog(this);
        sad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sad.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        sad.setOnDismissListener(new SaveAvatarDismissListener(this));
        sad.show();
    }

    /*******************************************************************************
     * Summary: Keeps the avatar for resuming and leaves
     *******************************************************************************/
    @Override
    public void onBackPressed() {
        // Stores a resume copy unless this avatar was opened by name or none was made yet; onStop
        // repeats the same save.
        if (!loadedFromName && avatar != null) {
            avatarManager.setPrefString("default", "resume", "yes");
            avatarManager.SaveAvatar(avatar, "resumedavatar");
        }
        // Calls finish directly instead of the default back handling.
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set default view
        setContentView(R.layout.activity_newavatar);

        // Must be set before avatarManager and anything else that uses context.
        context = this;

        AvatarLayout = (RelativeLayout) findViewById(R.id.AvatarLayout);
        // Detect swipes
        AvatarLayout.setOnTouchListener(avatarTouchListener);

        LScreen = (LinearLayout) findViewById(R.id.LScreen);
        middleSelect = (ImageView) findViewById(R.id.middleselect);
        secondBarSelect = (ImageView) findViewById(R.id.secondbarselect);

        left = (ImageView) findViewById(R.id.iVtintleft);
        right = (ImageView) findViewById(R.id.iVtintright);

        // Access save button
        saveButton = (ImageView) findViewById(R.id.iBSave);

        nagButton = (ImageView) findViewById(R.id.iNag);

        categoryScroller = (HorizontalScrollView) findViewById(R.id.hSVcategory);
        // Detect swipes for categories
        categoryScroller.setOnTouchListener(categoryTouchListener);

        categoryBar = (LinearLayout) categoryScroller.findViewById(R.id.categorybar);
        RCategory = (RelativeLayout) findViewById(R.id.RCategory);

        blackBar = (ImageView) findViewById(R.id.iVblackbar);
        colorBucket = (ImageView) findViewById(R.id.iVcolorbucket);

        itemScroller = (HorizontalScrollView) findViewById(R.id.hSVitems);
        // Detect swipes for items
        itemScroller.setOnTouchListener(itemTouchListener);

        itemBar = (LinearLayout) itemScroller.findViewById(R.id.itemsbar);
        itemBar.addOnLayoutChangeListener(itemLayoutChangeListener);

        RItems = (RelativeLayout) findViewById(R.id.RItems);

        // Color bar
        colorBar = (LinearLayout) findViewById(R.id.ColorBarAll);
        eyeColorBar = (LinearLayout) findViewById(R.id.ColorBarEyes);
        skinColorBar = (LinearLayout) findViewById(R.id.ColorBarSkin);
        colorBar.setOnTouchListener(colorTouchListener);

        preview = (ImageView) findViewById(R.id.ColorPreview);

        // Set background image
        background = (ImageView) findViewById(R.id.iBackground);
        bLayer = (ImageView) findViewById(R.id.iBL);
        cLayer = (ImageView) findViewById(R.id.iCL);
        topLayer = (ImageView) findViewById(R.id.iAL);
        bLayerDup = (ImageView) findViewById(R.id.iBLdup);
        cLayerDup = (ImageView) findViewById(R.id.iCLdup);
        topLayerDup = (ImageView) findViewById(R.id.iALdup);

        // Cache limit is maxMemory / 1024 / 8, e.g. 32768 for a 256 MB heap; only seven keys are
        // ever stored.
        _bitmapCache = new LruCache<>((int) (Runtime.getRuntime().maxMemory() / 1024L) / 8);

        // Storing all categories in drawing order
        cats.add("Model");
        cats.add("Face");
        cats.add("Nose");
        cats.add("Eyes");
        cats.add("Feet");
        cats.add("Hair");
        cats.add("Legs");
        cats.add("Chest");
        cats.add("Beard");
        cats.add("Mouth");
        cats.add("Hat");
        cats.add("Glasses");
        cats.add("Item");

        // Must exist before the start dialogs, whose dismiss listeners create or load the avatar.
        avatarManager = new AvatarManager(context);
        uiHandler = new Handler();

        // Shows an interstitial from the ad SDK on create; onResume asks again.
        com.LorraVio.LorraVioSDK.AdSdk.getInstance(this).showInterstitial(this);

        // Three start paths: a named avatar opens a loading dialog that cannot be cancelled; a
        // pending resume offers to return to it; otherwise the gender dialog is shown.
        if (getIntent().getStringExtra("avatarname") != null) {
            loadedFromName = true;
            LoadingAvatarDialog lad = new LoadingAvatarDialog(this);
            lad.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lad.setCanceledOnTouchOutside(false);
            lad.setCancelable(false);
            lad.setOnDismissListener(onLoad);
            lad.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            lad.show();
        } else if (avatarManager.getPrefString("default", "resume").equals("yes")) {
            ReturnAvatarDialog rad = new ReturnAvatarDialog(this);
            rad.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rad.setCanceledOnTouchOutside(false);
            rad.setOnDismissListener(resumeAvatar);
            rad.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            rad.show();
        } else {
            MaleFemaleDialog sad = new MaleFemaleDialog(this);
            sad.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sad.setCanceledOnTouchOutside(false);
            sad.setOnDismissListener(maleFemale);
            sad.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            sad.show();
        }
    }

    @Override
    protected void onPause() {
        // Lets the ad SDK pause along with the activity.
        com.LorraVio.LorraVioSDK.AdSdk.getInstance(this).onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        com.LorraVio.LorraVioSDK.AdSdk.getInstance(this).onResume();
        // Runs on every resume, including the first one right after onCreate.
        com.LorraVio.LorraVioSDK.AdSdk.getInstance(this).showInterstitial(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Saves a resume copy whenever the activity stops, unless it was opened by name or no
        // avatar exists yet.
        if (!loadedFromName && avatar != null) {
            avatarManager.setPrefString("default", "resume", "yes");
            avatarManager.SaveAvatar(avatar, "resumedavatar");
        }
        super.onStop();
    }

    /** The swipe player is released however the editor ends: back, the store button or the system. */
    @Override
    protected void onDestroy() {
        // mp is null when the activity ends before initializeLayout has run, e.g. while the first
        // dialog is still open.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
