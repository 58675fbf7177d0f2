/*
 * Shows one store package, chosen by the launching Intent's "id" extra, and handles buying it.
 * onCreate binds the views and reads the extras, and loadItemSet fills the texts and the preview
 * drawable list that the slide and preview methods cycle through. OnBuyClick sends each id down
 * one of three paths: "Steve" is unlocked locally, "Pixelme" starts a dialog and photo flow, and
 * every other id goes to the billing service with request code 1024. Photo results (codes 2 and 4)
 * are downsampled, saved by shareBitmap and later attached by sendPurchaseEmail.
 */
package com.LorraVio.PixelMe2;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.vending.billing.IInAppBillingService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreItemActivity extends Activity {
	TextView priceText, buyText, ownedText, nameText, shortDescText,
			longDescText;
	ImageView priceImage, buyImage, ownedImage, iconImage, previewImage;
	RelativeLayout previewLayout;
	Context context;
	MediaPlayer swipePlayer;
	Handler loadHandler;
	IInAppBillingService billingService;
	ProgressDialog loadingDialog;
	ViewFlipper priceFlipper;
	/**
	 * Index into previewItems of the drawable on screen; it starts at 0 and wraps at both ends in
	 * showNextPreview and showPreviousPreview.
	 */
	Integer currentIndex = 0;
	/**
	 * selectedId comes from the "id" extra and steers loadItemSet, OnBuyClick and every
	 * unlockFeature call; price falls back to "N/A" when no extra is given.
	 */
	String selectedId = "", price = "";
	AvatarManager itemStore;
	Runnable animationRunnable;
	Handler animationHandler;
	/**
	 * Raw list of Integer drawable ids, cast back on every read; loadItemSet only appends to it.
	 */
	ArrayList previewItems = new ArrayList();
	Thread autoCycleThread;
	/**
	 * Only bound in onCreate when MainActivity.billingService is null.
	 */
	ServiceConnection serviceConnection = new BillingServiceConnection(this);
	/**
	 * Makes slidePreview capture originalX once, so each slide starts from the first resting
	 * position instead of drifting by 100 px per swipe.
	 */
	private boolean initialized = false;
	private View.OnTouchListener previewTouchListener = new StoreItemCallback(this);
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ItemLayoutListener(
			this);
	private DialogInterface.OnDismissListener customAvatarDismissListener = new StoreDismissListener(
			this);
	private DialogInterface.OnDismissListener purchasedDismissListener = new PurchasedDismissListener(
			this);
	float originalX;
	public static boolean confirmed = false;
	/**
	 * sendPurchaseEmail reads "purchaseToken", "signature" and "orderId" from this map and refuses
	 * to send when the token is absent.
	 */
	Map purchaseData = new HashMap();

	/**
	 * Each store id picks a string array and a set of preview drawables; "Whole" joins the
	 * celebrity, Christmas, costume, Here, NES and Steve lists but not the Pixelme ones, so it
	 * gets 81 previews, while "NES" alone gets 15.
	 */
	private void loadItemSet(String itemSelect) {
		String[] itemTexts = null;
		if (itemSelect.equals("Whole")) {
			itemTexts = getResources().getStringArray(R.array.whole);
			iconImage.setImageResource(R.drawable.wholeicon);
			previewItems.addAll(Arrays.asList(R.drawable.celebstore1,
					R.drawable.celebstore2, R.drawable.celebstore3,
					R.drawable.celebstore4, R.drawable.celebstore5,
					R.drawable.celebstore6, R.drawable.celebstore7,
					R.drawable.celebstore8, R.drawable.celebstore9,
					R.drawable.celebstore10, R.drawable.celebstore11,
					R.drawable.christmas0, R.drawable.christmas1,
					R.drawable.christmas2, R.drawable.christmas3,
					R.drawable.christmas4, R.drawable.christmas5,
					R.drawable.christmas6, R.drawable.christmas7,
					R.drawable.christmas8, R.drawable.christmas9,
					R.drawable.christmas10, R.drawable.christmas11,
					R.drawable.christmas12, R.drawable.costume1,
					R.drawable.costume2, R.drawable.costume3,
					R.drawable.costume4, R.drawable.costume5,
					R.drawable.costume6, R.drawable.costume7,
					R.drawable.costume8, R.drawable.costume9,
					R.drawable.costume10, R.drawable.costume11,
					R.drawable.costume12, R.drawable.costume13,
					R.drawable.costume14, R.drawable.costume15,
					R.drawable.costume16, R.drawable.herethere0,
					R.drawable.herethere1, R.drawable.herethere2,
					R.drawable.herethere3, R.drawable.herethere4,
					R.drawable.herethere5, R.drawable.herethere6,
					R.drawable.herethere7, R.drawable.herethere8,
					R.drawable.herethere9, R.drawable.herethere10,
					R.drawable.herethere11, R.drawable.herethere12,
					R.drawable.herethere13, R.drawable.herethere14,
					R.drawable.herethere15, R.drawable.herethere16,
					R.drawable.herethere17, R.drawable.herethere18,
					R.drawable.herethere19, R.drawable.herethere20,
					R.drawable.herethere21, R.drawable.herethere22,
					R.drawable.herethere23, R.drawable.herethere24,
					R.drawable.nes1, R.drawable.nes2, R.drawable.nes3,
					R.drawable.nes4, R.drawable.nes5, R.drawable.nes6,
					R.drawable.nes7, R.drawable.nes8, R.drawable.nes9,
					R.drawable.nes10, R.drawable.nes11, R.drawable.nes12,
					R.drawable.nes13, R.drawable.nes14, R.drawable.nes15,
					R.drawable.steve1));
		} else if (itemSelect.equals("Celebritizeme")) {
			itemTexts = getResources().getStringArray(R.array.celebrity);
			iconImage.setImageResource(R.drawable.celebritizeme);
			previewItems.addAll(Arrays.asList(R.drawable.celebstore1,
					R.drawable.celebstore2, R.drawable.celebstore3,
					R.drawable.celebstore4, R.drawable.celebstore5,
					R.drawable.celebstore6, R.drawable.celebstore7,
					R.drawable.celebstore8, R.drawable.celebstore9,
					R.drawable.celebstore10, R.drawable.celebstore11));
		} else if (itemSelect.equals("Christmas")) {
			itemTexts = getResources().getStringArray(R.array.christmas);
			iconImage.setImageResource(R.drawable.christmasicon);
			previewItems.addAll(Arrays.asList(R.drawable.christmas0,
					R.drawable.christmas1, R.drawable.christmas2,
					R.drawable.christmas3, R.drawable.christmas4,
					R.drawable.christmas5, R.drawable.christmas6,
					R.drawable.christmas7, R.drawable.christmas8,
					R.drawable.christmas9, R.drawable.christmas10,
					R.drawable.christmas11, R.drawable.christmas12));
		} else if (itemSelect.equals("NES")) {
			itemTexts = getResources().getStringArray(R.array.nes);
			iconImage.setImageResource(R.drawable.nesicon);
			previewItems.addAll(Arrays.asList(R.drawable.nes1, R.drawable.nes2,
					R.drawable.nes3, R.drawable.nes4, R.drawable.nes5,
					R.drawable.nes6, R.drawable.nes7, R.drawable.nes8,
					R.drawable.nes9, R.drawable.nes10, R.drawable.nes11,
					R.drawable.nes12, R.drawable.nes13, R.drawable.nes14,
					R.drawable.nes15));
		} else if (itemSelect.equals("Costume")) {
			itemTexts = getResources().getStringArray(R.array.costume);
			iconImage.setImageResource(R.drawable.costumeicon);
			previewItems.addAll(Arrays.asList(R.drawable.costume1,
					R.drawable.costume2, R.drawable.costume3,
					R.drawable.costume4, R.drawable.costume5,
					R.drawable.costume6, R.drawable.costume7,
					R.drawable.costume8, R.drawable.costume9,
					R.drawable.costume10, R.drawable.costume11,
					R.drawable.costume12, R.drawable.costume13,
					R.drawable.costume14, R.drawable.costume15,
					R.drawable.costume16));
		} else if (itemSelect.equals("Pixelme")) {
			itemTexts = getResources().getStringArray(R.array.pixelme);
			iconImage.setImageResource(R.drawable.pixelmeicon);
			previewItems.addAll(Arrays.asList(R.drawable.custom1,
					R.drawable.custom2, R.drawable.custom3));
		} else if (itemSelect.equals("Here")) {
			itemTexts = getResources().getStringArray(R.array.here);
			iconImage.setImageResource(R.drawable.hereicon);
			previewItems.addAll(Arrays.asList(R.drawable.herethere0,
					R.drawable.herethere1, R.drawable.herethere2,
					R.drawable.herethere3, R.drawable.herethere4,
					R.drawable.herethere5, R.drawable.herethere6,
					R.drawable.herethere7, R.drawable.herethere8,
					R.drawable.herethere9, R.drawable.herethere10,
					R.drawable.herethere11, R.drawable.herethere12,
					R.drawable.herethere13, R.drawable.herethere14,
					R.drawable.herethere15, R.drawable.herethere16,
					R.drawable.herethere17, R.drawable.herethere18,
					R.drawable.herethere19, R.drawable.herethere20,
					R.drawable.herethere21, R.drawable.herethere22,
					R.drawable.herethere23, R.drawable.herethere24));
		} else if (itemSelect.equals("Steve")) {
			itemTexts = getResources().getStringArray(R.array.steve);
			iconImage.setImageResource(R.drawable.stevetop);
			previewItems.addAll(Arrays.asList(R.drawable.steve1));
		}
		// Indices 0 to 2 are read whenever the array is non-empty, so each of these array
		// resources must hold name, short and long description in that order.
		if (itemTexts.length > 0) {
			nameText.setText(itemTexts[0]);
			shortDescText.setText(itemTexts[1]);
			longDescText.setText(itemTexts[2]);
			priceText.setText(price);
		}
		// currentIndex is still 0 on first load, so the first drawable of the chosen set is shown,
		// and the set must not be empty.
		previewImage.setImageResource((Integer) previewItems.get(currentIndex));
	}

	/**
	 * Offsets the preview 100 px right of originalX when going back and 100 px left when going
	 * forward. It then plays the swipe sound and hands both widths to a new SlideRunnable.
	 */
	void slidePreview(boolean next) {
		int parentWidth = previewLayout.getWidth();
		int childWidth = previewImage.getWidth();
		// getX is read only on the first slide, after layout, so later slides reuse the same
		// resting position.
		if (!initialized) {
			originalX = previewImage.getX();
			initialized = true;
		}
		if (!next) {
			previewImage.setX(originalX + 100);
		} else {
			previewImage.setX(originalX - 100);
		}
		swipePlayer.start();
		// Any pending post of the previous runnable is removed from the old handler before both
		// are replaced.
		if (animationHandler != null) {
			animationHandler.removeCallbacks(animationRunnable);
		}
		animationHandler = new Handler();
		animationRunnable = new SlideRunnable(this, next, parentWidth,
				childWidth);
		// run() is called directly, so the first step happens synchronously on the calling thread
		// rather than being posted.
		animationRunnable.run();
	}

	/**
	 * The Handler is created on the calling UI thread and kept with the indeterminate dialog in
	 * fields. PriceLoader receives this activity and runs on a separate thread, so both stay
	 * reachable from it.
	 */
	final void startLoadingItems() {
		loadHandler = new Handler();
		loadingDialog = ProgressDialog.show(context, "",
				"Loading store items. Please wait...", true);
		new Thread(new PriceLoader(this)).start();
	}

	/**
	 * Requests a buy intent from billing API version 3 for the mapped product id and launches it
	 * with request code 1024, which onActivityResult handles. Nothing happens while billingService
	 * is still null.
	 */
	final void purchaseItem(String item) {
		if (billingService != null) {
			try {
				Bundle responseBundle = billingService.getBuyIntent(3,
						getPackageName(), skuForItem(item), "inapp",
						"developerPayLoadAvatarShop");
				// The PendingIntent is read from the "BUY_INTENT" key of the response bundle.
				PendingIntent pendingIntent = responseBundle
						.getParcelable("BUY_INTENT");
				try {
					startIntentSenderForResult(pendingIntent.getIntentSender(),
							1024, new Intent(), Integer.valueOf(0),
							Integer.valueOf(0), Integer.valueOf(0));
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	// Maps a store item id to its in-app product id.
	final String skuForItem(String item) {
		String selectedId = null;
		if (item.equals("Whole")) {
			selectedId = "pm1";
		} else if (item.equals("NES")) {
			selectedId = "pm2";
		} else if (item.equals("Costume")) {
			selectedId = "pm3";
		} else if (item.equals("Christmas")) {
			selectedId = "pm4";
		} else if (item.equals("Here")) {
			selectedId = "pm5";
		} else if (item.equals("Pixelme")) {
			selectedId = "pm06";
		} else if (item.equals("Celebritizeme")) {
			selectedId = "pm8";
		}
		return selectedId;
	}

	/**
	 * Advances and wraps: with three previews, index 2 goes to 0.
	 */
	final void showNextPreview() {
		if (currentIndex < previewItems.size() - 1) {
			currentIndex++;
		} else {
			currentIndex = 0;
		}
		previewImage.setImageResource((Integer) previewItems.get(currentIndex));
	}

	/**
	 * Steps back and wraps: with three previews, index 0 goes to 2.
	 */
	final void showPreviousPreview() {
		if (currentIndex > 0) {
			currentIndex--;
		} else {
			currentIndex = previewItems.size() - 1;
		}
		previewImage.setImageResource((Integer) previewItems.get(currentIndex));
	}

	/**
	 * The Handler binds to the calling thread's looper, so PurchaseQueryTask can post back to it
	 * from the new thread kept in autoCycleThread.
	 */
	final void startAutoCycle() {
		Handler handler = new Handler();
		autoCycleThread = new Thread(new PurchaseQueryTask(this, handler));
		autoCycleThread.start();
	}

	private boolean isNetworkConnected() {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		// False when no network is active as well as when the active one is not connected.
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

	/**
	 * The transparent window background lets only the dialog's own layout show; its dismissal is
	 * handled by customAvatarDismissListener.
	 */
	public void BuyCustomAvatar() {
		BuyAvatarDialog c = new BuyAvatarDialog(context);
		c.requestWindowFeature(Window.FEATURE_NO_TITLE);
		c.setOnDismissListener(customAvatarDismissListener);
		c.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		c.show();
	}

	/**
	 * Has the public void (View) shape that layout onClick attributes require; Prev mirrors it
	 * with the opposite direction.
	 */
	public void Next(View view) {
		slidePreview(true);
	}

	/**
	 * "Steve" is unlocked locally without billing, "Pixelme" opens the purchase dialog, and all
	 * other ids go through purchaseItem.
	 */
	public void OnBuyClick(View view) {
		if (selectedId.equals("Steve") || selectedId.equals("Pixelme")) {
			if (selectedId.equals("Steve")) {
				// A return of 0 is treated as a new unlock; any other value means the item was
				// already owned.
				int unlockSuccess = itemStore.unlockFeature(selectedId);
				if (unlockSuccess == 0) {
					Toast.makeText(
							this.getApplicationContext(),
							"Congratulations. You own this now!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							this.getApplicationContext(),
							"This was already purchased. No action is done",
							Toast.LENGTH_LONG).show();
				}
				// Child 2 of the price flipper is also shown after a successful billing result in
				// onActivityResult.
				priceFlipper.setDisplayedChild(2);
			} else if (selectedId.equals("Pixelme")) {
				BuyCustomAvatar();
			}
		} else {
			purchaseItem(selectedId);
		}
	}

	public void OnPriceClick(View view) {
		// "N/A" marks a missing price, so flipping to the buy view is blocked until a price is
		// known.
		if (!priceText.getText().equals("N/A")) {
			priceFlipper.showNext();
		} else {
			Toast.makeText(context,
					"Please connect to the internet and try again.",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void OnPurchasedClick(View view) {
		// Only "Pixelme" has an after-purchase step: a photo dialog that an outside touch cannot
		// cancel.
		if (selectedId.equals("Pixelme")) {
			PhotoSelectDialog v = new PhotoSelectDialog(context);
			v.requestWindowFeature(Window.FEATURE_NO_TITLE);
			v.setCanceledOnTouchOutside(false);
			v.setOnDismissListener(purchasedDismissListener);
			v.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			v.show();
		}
	}

	public void Prev(View view) {
		slidePreview(false);
	}

	// Picks the smaller of the height and width ratios as the decode sample size.
	public int calculateSampleSize(BitmapFactory.Options bitmapOptions,
			int requiredWidth, int requiredHeight) {
		final int height = bitmapOptions.outHeight;
		final int width = bitmapOptions.outWidth;
		int inSampleSize = 1;

		if (height > requiredHeight || width > requiredWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) requiredHeight);
			final int widthRatio = Math.round((float) width
					/ (float) requiredWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
	 * outHeight, and the second decodes pixels at the computed sample size. decodeSampledFile does
	 * the same for a file path.
	 */
	public Bitmap decodeSampledDescriptor(FileDescriptor fd, int requiredSize) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd, null, options);
		options.inSampleSize = calculateSampleSize(options, requiredSize,
				requiredSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fd, null, options);
	}

	public Bitmap decodeSampledFile(String filePath, int requiredSize) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateSampleSize(options, requiredSize,
				requiredSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Builds an ACTION_SEND mail with the rfc822 type. The body is the template string followed by
	 * the receipt fields, each on its own line, and the attachment is the image that shareBitmap
	 * saved under "sendbyemail".
	 */
	public void sendPurchaseEmail() {
		BitmapSaver bitmapSaver = new BitmapSaver(getApplicationContext());
		if (purchaseData.get("purchaseToken") == null) {
			Toast.makeText(context, "Purchase cannot be validated",
					Toast.LENGTH_LONG).show();
		} else {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "orders@avatarshop.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Pixelate Me Package");
			emailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							getResources().getString(R.string.emailcontent)
									+ System.getProperty("line.separator")
									+ System.getProperty("line.separator")
									+ "Receipt information (Please do not modify): "
									+ System.getProperty("line.separator")
									+ purchaseData.get("signature")
									+ System.getProperty("line.separator")
									+ purchaseData.get("purchaseToken")
									+ System.getProperty("line.separator")
									+ purchaseData.get("orderId")
									+ System.getProperty("line.separator"));
			emailIntent.putExtra(
					Intent.EXTRA_STREAM,
					Uri.fromFile(bitmapSaver.getImageFile("sendbyemail")));
			try {
				// startActivity returns once the chooser is shown, so the unlock, the flipper
				// change and the check thread happen before any mail is sent. When no mail app
				// exists, none of them happen.
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));

				itemStore.unlockFeature("Pixelme");
				// Child 1 of the price flipper is shown here, unlike the child 2 used after a
				// direct purchase.
				priceFlipper.setDisplayedChild(1);
				// The Handler is bound to the UI thread so PurchaseCheckRunnable can post results
				// back from its worker thread.
				Handler purchaseHandler = new Handler();
				Thread purchaseThread = new Thread(new PurchaseCheckRunnable(
						this, purchaseHandler));
				purchaseThread.start();
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(),
						"There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Saves the bitmap under "sendbyemail" and then recycles it, so callers must not use it again.
	 * The save happens even when offline, and only the confirmation dialog depends on the network
	 * check.
	 */
	public void shareBitmap(Bitmap toShare) {
		BitmapSaver bitmapSaver = new BitmapSaver(getApplicationContext());
		bitmapSaver.saveBitmap(toShare, "sendbyemail", false);
		toShare.recycle();
		if (!isNetworkConnected()) {
			Toast.makeText(context,
					"No internet connection. Please connect and try again",
					Toast.LENGTH_LONG).show();
		} else {
			// The dialog cannot be dismissed by an outside touch, so ConfirmationDismissListener
			// runs only when the dialog closes itself.
			CustomConfirmationDialog c = new CustomConfirmationDialog(context);
			c.requestWindowFeature(Window.FEATURE_NO_TITLE);
			c.setOnDismissListener(new ConfirmationDismissListener(this));
			c.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			c.setCanceledOnTouchOutside(false);
			c.show();
		}
	}

	/**
	 * Loads the typeface from assets on every call; onCreate calls this six times.
	 */
	public void applyBitFont(TextView textView) {
		Typeface font = Typeface.createFromAsset(getAssets(), "bitfont.ttf");
		textView.setTypeface(font);
	}

	// Request codes: 2 = camera capture, 4 = gallery pick, 1024 = in-app purchase.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 2 reads the fixed file Pictures/PixelMe/sendbyemail.png. The change
			// notice comes before decoding, and the image is downsampled toward 1024 px.
			if (requestCode == 2) {
				getContentResolver().notifyChange(
						Uri.fromFile(new File(Environment
								.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_PICTURES)
								.toString(), "/PixelMe/sendbyemail.png")),
						null);
				File imgFile = new File(Environment
						.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES).toString(),
						"/PixelMe/sendbyemail.png");
				shareBitmap(decodeSampledFile(imgFile.getAbsolutePath(), 1024));
			} else if (requestCode == 4) {
				Uri uri = data.getData();
				// On API 18 and lower the content Uri is turned into a file path through the
				// MediaStore DATA column; newer versions open a read-only descriptor instead.
				if (Build.VERSION.SDK_INT <= 18) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					cursor.moveToFirst();
					String filePath = cursor.getString(0);
					cursor.close();
					shareBitmap(decodeSampledFile(filePath, 1024));
				} else {
					try {
						ParcelFileDescriptor parcelFileDescriptor;
						parcelFileDescriptor = getContentResolver()
								.openFileDescriptor(uri, "r");
						FileDescriptor fileDescriptor = parcelFileDescriptor
								.getFileDescriptor();
						Bitmap sendBitmap = decodeSampledDescriptor(
								fileDescriptor, 1024);
						// The descriptor is closed once decoding is done and before shareBitmap
						// recycles the decoded bitmap.
						parcelFileDescriptor.close();
						shareBitmap(sendBitmap);
					} catch (FileNotFoundException e) {
						Toast.makeText(context,
								"This image cannot be found. Please try another image.",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (IOException e2) {
						Toast.makeText(context,
								"Error. Please try another image.",
								Toast.LENGTH_LONG).show();
						e2.printStackTrace();
					}
				}
			}
		}
			// This check sits outside the RESULT_OK block, so cancelled purchases reach the else
			// branch and show the cancellation toast.
			if (requestCode == 1024) {
				// A missing RESPONSE_CODE defaults to 0, the success code, so success here depends
				// on RESULT_OK as well.
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				// This local string shadows the purchaseData field, which this method leaves
				// unchanged.
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

				if (resultCode == RESULT_OK && responseCode == 0) {
					try {
						JSONObject purchaseJson = new JSONObject(purchaseData);
						String sku = purchaseJson.getString("productId");
						Toast.makeText(context,
								"Congratulations. You own this now!",
								Toast.LENGTH_LONG).show();
						// "pm06" is the product id skuForItem gives "Pixelme", so a bought Pixelme
						// goes straight to the same photo dialog that OnPurchasedClick opens.
						if (sku.equals("pm06")) {
							PhotoSelectDialog v = new PhotoSelectDialog(context);
							v.requestWindowFeature(Window.FEATURE_NO_TITLE);
							v.setOnDismissListener(purchasedDismissListener);
							v.setCanceledOnTouchOutside(false);
							v.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							v.show();
						}
						// Unlocks selectedId, the store id, rather than the returned product id.
						int unlockSuccess = itemStore
								.unlockFeature(selectedId);
						if (unlockSuccess != 0) {
							Toast.makeText(
									this.getApplicationContext(),
									"This was already purchased. No action is done",
									Toast.LENGTH_LONG).show();
						}
						priceFlipper.setDisplayedChild(2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "Buying procedure cancelled",
							Toast.LENGTH_SHORT).show();
				}
			}
	}

	@Override
	public void onBackPressed() {
		// Removes the temporary "sendbyemail" avatar before closing, so a later visit starts
		// without a leftover photo.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		itemStore.deleteAvatar("sendbyemail");
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be bound before loadItemSet, which writes to iconImage and the text
		// views.
		setContentView(R.layout.activity_storeitem);
		context = this;
		itemStore = new AvatarManager(getApplicationContext());
		priceText = (TextView) findViewById(R.id.tPrice);
		applyBitFont(priceText);
		buyText = (TextView) findViewById(R.id.tBuy);
		applyBitFont(buyText);
		ownedText = (TextView) findViewById(R.id.tOwned);
		applyBitFont(ownedText);
		nameText = (TextView) findViewById(R.id.tName);
		applyBitFont(nameText);
		shortDescText = (TextView) findViewById(R.id.tShort);
		applyBitFont(shortDescText);
		longDescText = (TextView) findViewById(R.id.tLong);
		applyBitFont(longDescText);
		priceImage = (ImageView) findViewById(R.id.iPrice);
		buyImage = (ImageView) findViewById(R.id.iBuy);
		ownedImage = (ImageView) findViewById(R.id.iOwned);
		iconImage = (ImageView) findViewById(R.id.iIcon);
		previewImage = (ImageView) findViewById(R.id.iPreview);
		previewLayout = (RelativeLayout) findViewById(R.id.previewLayout);
		// The touch listener drives swipes on the preview area, and the global layout listener
		// runs after the layout has been measured.
		previewLayout.setOnTouchListener(previewTouchListener);
		previewLayout
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(layoutListener);
		priceFlipper = (ViewFlipper) findViewById(R.id.vFPrice);
		swipePlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.swipe);
		Intent storeIntent = getIntent();
		selectedId = storeIntent.getStringExtra("id");
		price = storeIntent.getStringExtra("price");
		// "N/A" is the marker that OnPriceClick and the price-loading condition below both test.
		if (price == null) {
			price = "N/A";
		}
		loadItemSet(selectedId);
		// An existing service from MainActivity is reused, and prices are fetched only when none
		// came with the Intent; otherwise the billing service is bound here.
		if (MainActivity.billingService != null) {
			billingService = MainActivity.billingService;
			if (price.equals("N/A")) {
				startLoadingItems();
			}
		} else {
			bindService(new Intent(
					"com.android.vending.billing.InAppBillingService.BIND"),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Releases the MediaPlayer created in onCreate so its native resources are freed with the
	 * activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (swipePlayer != null) {
			swipePlayer.release();
		}
	}

}
