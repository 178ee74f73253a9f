/*
 * Stand-in for Muneris' Google in-app billing helper (muneris.android.iap.google.impl.util.IabHelper).
 * Billing is not rebuilt. One store, shared by every helper as the account is, keeps what is owned,
 * and it answers unpaid: nothing is owned and every purchase flow ends as cancelled by the user.
 * Only a test's own call changes that (answerNextPurchase, addOwnedItem, failNextSetup). Each
 * listener is answered at once, on the calling thread.
 */
package muneris.android.iap.google.impl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	public static final int RESPONSE_ERROR = 6;
	public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
	public static final int RESPONSE_ITEM_NOT_OWNED = 8;
	/** The answer the callers read as the user leaving the purchase screen. */
	public static final int RESPONSE_USER_CANCELLED = -1008;

	private static final String TAG = "IabHelper";

	/** What the account owns, by SKU. */
	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	private static int nextPurchaseResponse = RESPONSE_USER_CANCELLED;
	private static boolean setupFails = false;
	private static int orderCount = 0;

	private final Context context;
	private final String publicKey;
	private boolean debugLogging = false;
	private boolean setupDone = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context context, String publicKey) {
		this.context = context;
		this.publicKey = publicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		if (setupFails) {
			setupFails = false;
			logDebug("setup failed");
			listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable"));
			return;
		}
		setupDone = true;
		logDebug("setup done for " + context.getPackageName());
		listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful"));
	}

	/**
	 * Finds the owned purchases; with querySkuDetails, the details of the owned SKUs and of moreSkus.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		Inventory inventory = new Inventory();
		for (Purchase purchase : owned.values()) {
			inventory.addPurchase(purchase);
			if (querySkuDetails) {
				inventory.addSkuDetails(new SkuDetails(purchase.getSku()));
			}
		}
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				inventory.addSkuDetails(new SkuDetails(sku));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful"), inventory);
	}

	/**
	 * Ends the flow with the answer set for it (by default cancelled by the user); an owned SKU is
	 * answered as already owned. Only a successful answer makes the SKU owned.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		checkSetupDone("launchPurchaseFlow");
		int response = nextPurchaseResponse;
		nextPurchaseResponse = RESPONSE_USER_CANCELLED;
		logDebug("purchase flow " + requestCode + " for " + sku);
		if (owned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned"), null);
		} else if (response == RESPONSE_OK) {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), own(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not made"), null);
		}
	}

	/**
	 * Every flow is answered in launchPurchaseFlow, so no result is left here to handle.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		listener.onConsumeFinished(purchase, consume(purchase));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		checkSetupDone("consume");
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) {
			results.add(consume(purchase));
		}
		listener.onConsumeMultiFinished(purchases, results);
	}

	public void dispose() {
		setupDone = false;
	}

	private IabResult consume(Purchase purchase) {
		Purchase current = owned.get(purchase.getSku());
		if (current == null || !current.getToken().equals(purchase.getToken())) {
			return new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
		}
		owned.remove(purchase.getSku());
		return new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku());
	}

	private void checkSetupDone(String operation) {
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private void logDebug(String msg) {
		if (debugLogging) {
			Log.d(TAG, msg);
		}
	}

	private static Purchase own(String sku) {
		orderCount++;
		Purchase purchase = new Purchase(sku, "order." + orderCount, UUID.randomUUID().toString(), System.currentTimeMillis());
		owned.put(sku, purchase);
		return purchase;
	}

	// Test calls: the only ways to pay for anything or change what the store answers.

	/** The answer the next purchase flow ends with; RESPONSE_OK lets it go through. */
	public static void answerNextPurchase(int response) {
		nextPurchaseResponse = response;
	}

	/** Marks the SKU owned, as a purchase made earlier and not yet consumed. */
	public static void addOwnedItem(String sku) {
		own(sku);
	}

	/** Makes the next setup fail. */
	public static void failNextSetup() {
		setupFails = true;
	}

	public static boolean isOwned(String sku) {
		return owned.containsKey(sku);
	}

	/** Back to the start: nothing owned, purchases cancelled, setup working. */
	public static void resetStore() {
		owned.clear();
		nextPurchaseResponse = RESPONSE_USER_CANCELLED;
		setupFails = false;
	}
}
