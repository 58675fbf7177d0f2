/*
 * Shows the list of purchasable items and opens StoreItemActivity for the tapped item with its
 * price string. When MainActivity's static billing service is available, onCreate shows a progress
 * dialog and starts a LoadStoreRunnable on a new thread. loadItemPrices queries the in-app SKU
 * details and fills priceMap keyed by product id. It then posts an OfflineToastRunnable through
 * handler, which onCreate created on the main thread. openItem uses itemIdFor to turn a button's
 * item name into a product id, then looks up the price.
 */
package com.LorraVio.PixelMe2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends Activity {

    ProgressDialog loadingDialog;
    Context context;
    IInAppBillingService billingService;
    ScrollView storeScroll;
    ImageView arrowView;
    /**
     * Maps product id to price string. It stays empty when no billing service was found or the
     * response code was not 0.
     */
    Map priceMap = new HashMap();
    /**
     * Holds the non-zero response code of a failed SKU query; it stays 0 otherwise.
     */
    int responseCode;
    Handler handler;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new StoreLayoutListener(this);

    /**
     * Loads the item prices and response code from the billing service.
     * Stores the price tags in priceMap for later use.
     */

    final void loadItemPrices() {

        String key = null, price = null;

        ArrayList itemNames = new ArrayList();

        // The product ids queried. itemIdFor must map each store item name to one of these for its
        // price to be found.
        itemNames.addAll(Arrays.asList("pm1", "pm2", "pm3",
                "pm4", "pm5", "pm06",
                "pm8"));

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", itemNames);

        Bundle skuDetails = null;
        try {
            // Asks version 3 of the billing API for this package's in-app products. This is a
            // blocking remote call and belongs off the main thread.
            skuDetails = billingService.getSkuDetails(3, getPackageName(),
                    "inapp", querySkus);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        int response = skuDetails.getInt("RESPONSE_CODE");
        // 0 is the billing API's OK code. Each DETAILS_LIST entry is a JSON string, so an entry
        // whose productId is "pm2" stores its price under "pm2".
        if (response == 0) {
            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");

            for (String thisResponse : responseList) {
                try {
                    JSONObject object = new JSONObject(thisResponse);
                    key = object.getString("productId");
                    price = object.getString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                priceMap.put(key, price);

            }
        } else {
            responseCode = response;
        }
        // Posted whichever branch ran, so the runnable reaches the main thread after the query
        // either way.
        handler.post(new OfflineToastRunnable(this));
    }

    /**
     * Looks up the price and opens the item page. For example, "NES" maps to "pm2" and then to
     * that price. "Steve" alone is "Free" without a lookup, and a missing price becomes "N/A".
     */
    private void openItem(String itemName) {

        String price;
        if (!itemName.equals("Steve")) {
            price = (String) priceMap.get(itemIdFor(itemName));
        } else {
            price = "Free";
        }

        if (price == null) {
            price = "N/A";
        }

        // opens the store page of the item
        Intent launchItemPage = new Intent(this, StoreItemActivity.class);
        launchItemPage.putExtra("id", itemName);
        launchItemPage.putExtra("price", price);
        startActivity(launchItemPage);
        // Called right after startActivity to replace the default transition with a slide.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Returns null for any name not listed, including Steve, which then yields no price.
     */
    private String itemIdFor(String itemName) {
        String itemId = null;

        if (itemName.equals("Whole")) {
            itemId = "pm1";
        } else if (itemName.equals("NES")) {
            itemId = "pm2";
        } else if (itemName.equals("Costume")) {
            itemId = "pm3";
        } else if (itemName.equals("Christmas")) {
            itemId = "pm4";
        } else if (itemName.equals("Here")) {
            itemId = "pm5";
        } else if (itemName.equals("Pixelme")) {
            itemId = "pm06";
        } else if (itemName.equals("Celebritizeme")) {
            itemId = "pm8";
        }
        return itemId;
    }

    // opens the store page for each item
    public void Celebritizeme(View v) {
        openItem("Celebritizeme");
    }

    public void Christmas(View v) {
        openItem("Christmas");
    }

    public void Costume(View v) {
        openItem("Costume");
    }

    public void Here(View v) {
        openItem("Here");
    }

    public void NES(View v) {
        openItem("NES");
    }

    public void Pixelme(View v) {
        openItem("Pixelme");
    }

    public void Steve(View v) {
        openItem("Steve");
    }

    public void Whole(View v) {
        openItem("Whole");
    }

    public void applyFont(TextView view) {
        // Loads the font from assets on every call; onCreate calls this for sixteen text views.
        view.setTypeface(Typeface.createFromAsset(getAssets(), "bitfont.ttf"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);

        storeScroll = ((ScrollView) findViewById(R.id.storeSV));

        // Registered before the first layout pass, so StoreLayoutListener is called once the
        // scroll view has been laid out.
        storeScroll.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        arrowView = ((ImageView) findViewById(R.id.Iarrow));

        context = this;

        applyFont((TextView) findViewById(R.id.t1a));
        applyFont((TextView) findViewById(R.id.t1b));

        applyFont((TextView) findViewById(R.id.t2a));
        applyFont((TextView) findViewById(R.id.t2b));

        applyFont((TextView) findViewById(R.id.t3a));
        applyFont((TextView) findViewById(R.id.t3b));

        applyFont((TextView) findViewById(R.id.t4a));
        applyFont((TextView) findViewById(R.id.t4b));

        applyFont((TextView) findViewById(R.id.t5a));
        applyFont((TextView) findViewById(R.id.t5b));

        applyFont((TextView) findViewById(R.id.t6a));
        applyFont((TextView) findViewById(R.id.t6b));

        applyFont((TextView) findViewById(R.id.t7a));
        applyFont((TextView) findViewById(R.id.t7b));

        applyFont((TextView) findViewById(R.id.t8a));
        applyFont((TextView) findViewById(R.id.t8b));

        // Without a billing service, no progress dialog or price thread starts and handler stays
        // null. Items still open, priced "N/A" except Steve.
        if (MainActivity.billingService != null) {
            billingService = MainActivity.billingService;
            loadingDialog = ProgressDialog.show(context, "", "Loading store items. Please wait...", true);
            // Created on the main thread before the worker starts, so posts from loadItemPrices
            // run on the main thread.
            handler = new Handler();
            Thread getItemDetails = new Thread(new LoadStoreRunnable(this));
            getItemDetails.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
