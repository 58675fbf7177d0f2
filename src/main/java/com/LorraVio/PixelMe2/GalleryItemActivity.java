/*
 * Shows one saved avatar full screen and lets the user step through the gallery, delete or edit
 * the avatar, or share it by mail, to one app, to the media gallery or as a contact photo. The
 * position, path and name start from the launching intent's "bundle" extra. They then move through
 * the static avatarPaths and avatarNames lists that GalleryActivity fills, wrapping at both ends.
 * A GalleryItemSlideCallback handles touches on the layout; the arrow buttons call slide, which
 * offsets the image and hands the motion to a GallerySlideAnimator. The contact flow runs
 * ShareContact, then onActivityResult with request code 1, then setContactPhoto.
 */
package com.LorraVio.PixelMe2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class GalleryItemActivity extends Activity {

    /**
     * Each Show* method reveals its switcher's next child after resetting the other two of mail,
     * contact and save to child 0.
     */
    ImageSwitcher mailSwitcher,
            saveSwitcher,
            contactSwitcher,
            notificationSwitcher;
    ViewSwitcher shareSwitcher;
    ImageView avatarView;

    MediaPlayer swipeSound;

    /**
     * Index into GalleryActivity.avatarPaths and avatarNames for the avatar on screen; it must
     * stay below their size.
     */
    int position;

    String avatarPath, avatarName;

    Handler handler;

    Runnable slideRunnable;

    /**
     * Shared with DeleteAvatarDialog, which sets it to false each time it is created, so every
     * delete prompt starts unconfirmed.
     */
    static boolean deleteConfirmed = false;

    /**
     * Set once the image's resting X has been captured in startX.
     */
    private boolean initialXSaved = false;

    RelativeLayout itemLayout;

    Context appContext;

    ImageButton notificationButton;

    private View.OnTouchListener touchListener = new GalleryItemSlideCallback(this);

    /**
     * The image's resting X, taken on the first slide only. Later slides offset from it rather
     * than from wherever the image currently sits.
     */
    float startX;

    /**
     * Advances one avatar, wrapping from the last index to 0; with three avatars, position 2
     * becomes 0. The path and name are refreshed together so that share, edit and delete act on
     * the avatar being shown.
     */
    final void showNext() {

        if (position >= GalleryActivity.avatarPaths.size() - 1) {
            position = 0;
        } else {
            position++;
        }
        avatarPath = GalleryActivity.avatarPaths.get(position);
        avatarName = GalleryActivity.avatarNames.get(position);
        try {
            // decodeFile returns null when the file cannot be decoded, which leaves the view
            // blank. A bitmap too large for memory throws OutOfMemoryError; it is caught so the
            // screen stays open and shows a toast.
            avatarView.setImageBitmap(BitmapFactory.decodeFile(avatarPath));
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
            Toast.makeText(appContext, "Out of memory. Please close some applications", Toast.LENGTH_SHORT).show();
        }
        swipeSound.start();

    }

    /**
     * Mirror of showNext: index 0 wraps to the last index, so with three avatars position 0
     * becomes 2.
     */
    final void showPrevious() {

        if (position <= 0) {
            position = GalleryActivity.avatarPaths.size() - 1;
        } else {
            position--;
        }
        avatarPath = GalleryActivity.avatarPaths.get(position);
        avatarName = GalleryActivity.avatarNames.get(position);
        try {
            avatarView.setImageBitmap(BitmapFactory.decodeFile(avatarPath));
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
            Toast.makeText(appContext, "Out of memory. Please close some applications", Toast.LENGTH_SHORT).show();
        }
        swipeSound.start();
    }

    /**
     * animates swipe left and right
     */
    void slide(boolean next) {
        // Both widths are read at the moment of the call and passed to the animator.
        int width = itemLayout.getWidth(),
                objectWidth = avatarView.getWidth();
        if (!initialXSaved) {

            startX = avatarView.getX();
            initialXSaved = true;

        }

        // A previous avatar (next false) starts 100 px to the right of rest and a next one 100 px
        // to the left; with startX 40 the image jumps to 140 or -60.
        if (!next) {
            avatarView.setX(startX + 100);
        } else {
            avatarView.setX(startX - 100);
        }
        swipeSound.start();

        // Pending callbacks for the old runnable are removed from the old handler before it is
        // replaced, so a step from an earlier slide cannot fire during this one.
        if (handler != null) {
            handler.removeCallbacks(slideRunnable);
        }

        handler = new Handler();

        slideRunnable = new GallerySlideAnimator(this, next, width, objectWidth);
        // The animator's first step runs at once on this thread rather than being posted.
        slideRunnable.run();

    }

    /** Customizing default back button */
    @Override
    public void onBackPressed() {
        super.finish();
    }

    /** The swipe player is released however the screen ends: back, Edit or the system. */
    @Override
    protected void onDestroy() {
        if (swipeSound != null) {
            swipeSound.release();
        }
        super.onDestroy();
    }

    /**
     * Opens the delete prompt; what happens after it closes is left to GalleryItemDismissListener.
     */
    public void MiniDelete(View v) {
        DeleteAvatarDialog d = new DeleteAvatarDialog(this);
        // The no-title feature must be requested before the dialog sets its content, which happens
        // during show, so this call comes first.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background removes the default dialog backdrop behind the layout.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A dismiss listener runs however the dialog closes, whether by a button or by cancelling.
        d.setOnDismissListener(new GalleryItemDismissListener(this));
        d.show();

    }

    /**
     * Opens the editor with this avatar's name as the "avatarname" extra, then finishes so backing
     * out of the editor does not return here.
     */
    public void MiniEdit(View v) {
        Intent edit = new Intent(appContext, NewAvatarActivity.class);
        edit.putExtra("avatarname", avatarName);
        startActivity(edit);
        super.finish();
    }

    public void MiniNext(View v) {
        slide(true);
    }

    public void MiniPrev(View v) {
        slide(false);
    }

    public void MiniShare(View v) {
        // ViewSwitcher.showNext wraps, so with two children a second press flips the panel back.
        shareSwitcher.showNext();
    }

    /**
     * Request code 1 is the one onActivityResult handles. If no contact picker can be started, the
     * exception is caught and a toast is shown.
     */
    public void ShareContact(View v) {
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI), 1);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(appContext, "Cannot find contacts. Device is unsupported.", Toast.LENGTH_SHORT).show();
        }
    }

    public void ShareFacebook(View v) {
        shareWithApp("com.facebook.katana", "Facebook");
    }

    /**
     * Unlike shareWithApp, no package is set, so the chooser lists every app that accepts an
     * image/png send; the avatar goes as a file URI built from its path.
     */
    public void ShareMail(View v) {

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("image/png");
        emailIntent.putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(avatarPath)));
        startActivity(Intent.createChooser(emailIntent, "Share Avatar"));
    }

    public void ShareSave(View v) {

        // Only the avatar name is passed to BitmapSaver.scanMedia; the toast follows it.
        new BitmapSaver(appContext).scanMedia(avatarName);

        showToast("Avatar was saved to gallery");

    }

    public void ShareTwitter(View v) {
        shareWithApp("com.twitter.android", "Twitter");
    }

    /** Sends the avatar's PNG to one app, as ShareMail does; a toast says when that app is missing. */
    private void shareWithApp(String packageName, String appName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(avatarPath)));
        // Limiting the intent to one package makes startActivity throw ActivityNotFoundException
        // when that app is absent, which the catch turns into a toast.
        shareIntent.setPackage(packageName);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(appContext, "Cannot find " + appName + ". It is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void ShowContact(View v) {
        ImageButton lastButton = (ImageButton) findViewById(R.id.Bsharecontact);
        // Centres the switcher vertically on its button: with top 200, height 80 and switcher
        // height 40, Y becomes 200 + 40 - 20 = 220, using integer division.
        contactSwitcher.setY(lastButton.getTop() + lastButton.getHeight() / 2 - contactSwitcher.getHeight() / 2);
        // The mail and save switchers return to child 0 first, so only the contact switcher can be
        // showing its second child.
        mailSwitcher.setDisplayedChild(0);
        saveSwitcher.setDisplayedChild(0);
        contactSwitcher.showNext();

    }

    public void ShowMail(View v) {
        ImageButton lastButton = (ImageButton) findViewById(R.id.Bsharemail);
        // Same placement as in ShowContact, aligned to the mail button.
        mailSwitcher.setY(lastButton.getTop() + lastButton.getHeight() / 2 - mailSwitcher.getHeight() / 2);
        contactSwitcher.setDisplayedChild(0);
        saveSwitcher.setDisplayedChild(0);
        mailSwitcher.showNext();

    }

    public void ShowSave(View v) {
        ImageButton lastButton = (ImageButton) findViewById(R.id.Bsharesave);
        // Same placement as in ShowContact, aligned to the save button, with the mail and contact
        // switchers reset.
        saveSwitcher.setY(lastButton.getTop() + lastButton.getHeight() / 2 - saveSwitcher.getHeight() / 2);
        mailSwitcher.setDisplayedChild(0);
        contactSwitcher.setDisplayedChild(0);
        saveSwitcher.showNext();

    }

    /**
     * Stores the avatar as the photo of the first raw contact behind the picked contact, updating
     * an existing photo row or inserting a new one. Exceptions thrown here reach onActivityResult,
     * which catches them and shows a toast.
     */
    public void setContactPhoto(Uri contactUri) {
        // Gets the content resolver for working with the Contacts
        // Provider
        ContentResolver cr = getContentResolver();

        // Decode the photo URI's contact ID, and use it to set up a
        // query that selects the raw contact ID
        final Cursor contactRawCursor =
                cr.query(ContactsContract.RawContacts.CONTENT_URI,
                        new String[]{ContactsContract.RawContacts._ID},
                        ContactsContract.Data.CONTACT_ID
                                + " = " + contactUri.getLastPathSegment(), null, null);
        // If the cursor has rows, takes the first one
        Uri rawContactUri = null;
        if (!contactRawCursor.isAfterLast()) {
            // Moves to the first row in the cursor
            contactRawCursor.moveToFirst();

            // Gets the ID
            long rawContactId = contactRawCursor.getLong(0);
            // Taking the long from the cursor and making a Uri with the ID
            // appended to the end
            rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                    .appendPath("" + rawContactId).build();
        }
        contactRawCursor.close();

        // Encodes the avatar as PNG bytes
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap thumbnailBitmap = BitmapFactory.decodeFile(avatarPath);
        // PNG is lossless, so the quality argument 0 is ignored and the full image is encoded.
        thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] photo = baos.toByteArray();

        final ContentValues values = new ContentValues();

        // Creates a cursor for the data row
        final Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.RAW_CONTACT_ID
                        + " == " + ContentUris.parseId(rawContactUri)
                        + " AND " + ContactsContract.Data.MIMETYPE +
                        "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                        + "'", null, null);
        // Gets the column for the Id
        final int idIdx = c.getColumnIndexOrThrow(ContactsContract.Data._ID);
        // Stays -1 when the raw contact has no photo row, and the check below then inserts instead
        // of updating.
        int idValue = -1;
        if (c.moveToFirst()) {
            // Gets the id of the existing photo row
            idValue = c.getInt(idIdx);
        }
        c.close();

        values.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(rawContactUri));
        // IS_SUPER_PRIMARY 1 makes this photo the default one for the aggregated contact.
        values.put(ContactsContract.RawContacts.Entity.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

        if (idValue >= 0) {
            getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                    ContactsContract.Data._ID + " = " + idValue, null);
        } else {
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        showToast("Avatar was set to contact successfully");
    }

    public void showToast(String s) {
        Toast.makeText(appContext, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only request code 1, from ShareContact, is handled; a cancelled pick returns a code
        // other than RESULT_OK and is ignored.
        switch (reqCode) {
            case (1):
                if (resultCode == RESULT_OK) {
                    // Uri of the data that is to be selected from the contacts
                    Uri contactUri = data.getData();
                    try {
                        // Stores the avatar as the selected contact's photo
                        setContactPhoto(contactUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(appContext, "Sorry, cannot set contact image", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_galleryitem);

        appContext = getApplicationContext();

        avatarView = (ImageView) findViewById(R.id.iVavatar);
        mailSwitcher = (ImageSwitcher) findViewById(R.id.iSmail);
        contactSwitcher = (ImageSwitcher) findViewById(R.id.iScontact);
        saveSwitcher = (ImageSwitcher) findViewById(R.id.iSsave);
        notificationSwitcher = (ImageSwitcher) findViewById(R.id.iSnotification);
        notificationButton = (ImageButton) findViewById(R.id.iBnotification);
        shareSwitcher = (ViewSwitcher) findViewById(R.id.vSshare);
        itemLayout = (RelativeLayout) findViewById(R.id.GalleryItemLayout);

        // Touches anywhere on the layout go to the slide callback, which holds this activity.
        itemLayout.setOnTouchListener(touchListener);

        Intent i = getIntent();
        // The caller must supply a "bundle" extra with filename, path and position. The position
        // should be the avatar's index in GalleryActivity's lists so that next and previous
        // continue from it.
        avatarName = i.getBundleExtra("bundle").getString("filename");
        avatarPath = i.getBundleExtra("bundle").getString("path");
        position = i.getBundleExtra("bundle").getInt("position");


        try {

            avatarView.setImageBitmap(BitmapFactory.decodeFile(avatarPath));

        } catch (OutOfMemoryError o) {

            o.printStackTrace();
            Toast.makeText(appContext, "Out of memory. Please close some applications", Toast.LENGTH_SHORT).show();
        }
        // MediaPlayer.create returns null if the sound cannot be prepared, which is why onDestroy
        // checks before releasing.
        swipeSound = MediaPlayer.create(appContext, R.raw.swipe);

    }

}
