/*
 * Runs one Google Play billing session inside a short-lived activity. onCreate reads a key, a
 * single productId and a productIds array from the intent extras, and initialize sets up
 * IabHelper. When setup succeeds, the activity either buys productId or queries the inventory. The
 * listeners then chain asynchronously: a finished purchase is consumed, an inventory query
 * consumes owned items, and each successful consume is stored through InappDatabaseHelper before
 * InAppHelper is told. Single-product paths end in returnResult, the multi-product sweep ends by
 * awarding a pending transaction, and onDestroy disposes the helper.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.drarelin.ngage.R;

import java.util.ArrayList;
import java.util.List;

import muneris.android.iap.google.impl.util.IabHelper;
import muneris.android.iap.google.impl.util.IabResult;
import muneris.android.iap.google.impl.util.Inventory;
import muneris.android.iap.google.impl.util.Purchase;
import muneris.android.iap.google.impl.util.SkuDetails;

/**
 * Started for result by InAppHelper with request code 5000; its result code is a ResultCodes value
 * set in returnResult.
 */
public class InAppCommunicator extends Activity {

	// (arbitrary) request code for the purchase flow
	private final int RC_REQUEST = 10001;
	private final String TAG = "In-App Module";
	/**
	 * Set only after a successful consume and passed to InAppHelper.onProcessCompleted by
	 * returnResult, so exits taken before any consume pass null.
	 */
	private InappTransactionModel transactionModel = null;
	/**
	 * A null or empty value selects the inventory sweep over productIds, and a non-empty value
	 * selects buying that one SKU; returnResult clears it.
	 */
	private String productId;
	private String[] productIds;
	private Inventory mInventory;
	private IabHelper inAppHelper;
	/**
	 * Serves both the initial sweep and the retry after an already-owned purchase failure; in the
	 * retry productId is still set, so the single-SKU branch consumes the owned item.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				Log.d("In-App Module", "------------- ERROR");
				Log.d("In-App Module", result.toString());
				returnResult(ResultCodes.QUERY_INVENTORY_FAILED);
			} else {
				Log.v("InAppComunicator", "getSKUDetails for " + productId);
				mInventory = inventory;
				ArrayList<Purchase> purchases = new ArrayList< Purchase >();
				// Sweep mode: with productIds {a, b}, where only b has details and an unconsumed
				// purchase, only b's purchase is collected and the batch consumes just that one.
				if (productId == null || productId.equals("")) {
					if (productIds != null && productIds.length > 0) {
						for (String prodId : productIds) {
							SkuDetails prod = inventory.getSkuDetails(prodId);
							// A SKU without details yields null here and is skipped rather than
							// dereferenced.
							if(prod != null && mInventory.hasPurchase(prod.getSku())) {
							    purchases.add(inventory.getPurchase(prod.getSku()));
							}
						}
					}
					if(purchases.size() > 0) {
						Log.d("In-App Module", "-------------OWNED PRODUCTS FOUND");
						inAppHelper.consumeAsync(purchases,
								mConsumeMultiFinishedListener);
					} else {
						// Nothing owned to consume: the activity still tries to award a
						// transaction stored earlier, then finishes without setting a result code.
						InAppHelper.checkAndAwardNextPendingTransaction();
						finish();
					}
				} else {
					SkuDetails prod = inventory.getSkuDetails(productId);
					// No details for this SKU, so the purchase flow is tried directly; the inner
					// non-empty check always holds here because this branch needs a non-empty
					// productId.
					if (prod == null) {
						Log.d("In-App Module", "NULL PRODUCT");
						if (productId != null && !productId.equals("")) {
							startInAppPurchaseFlow();
						}
					} else {
						Log.d("In-App Module", "------------- PRODUCT");
						Log.d("In-App Module", prod.toString());
	
						// An unconsumed purchase blocks buying the SKU again, so it is consumed
						// instead; the consume listener records it and ends the activity without
						// launching a new purchase.
						if (mInventory.hasPurchase(prod.getSku())) {
							Log.d("In-App Module", "We have product. Consuming it.");
							productId = prod.getSku();
							inAppHelper.consumeAsync(mInventory.getPurchase(prod.getSku()),
									mConsumeFinishedListener);
						} else {
							startInAppPurchaseFlow();
						}
					}
				}
			}
		}
	};

	/**
	 * Result i belongs to purchase i, so both lists are read by the same index. Each success
	 * stores its own row and failures are only logged. Afterwards one pending row is offered to
	 * native code and the activity finishes without returnResult.
	 */
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List< Purchase > purchases,
				List< IabResult > results) {
			int len = purchases.size();
			for (int i = 0; i < len; i++) {
				if (results.get(i).isSuccess()) {
					Log.d("In-App Module", "Consumption successful. Provisioning.");
					Purchase purchase = purchases.get(i);
					transactionModel = new InappTransactionModel();
					transactionModel.amount = "";
					transactionModel.currency = "";
					// The currency is chosen by substring: a SKU such as small_gem_pack gives
					// Gems, and any SKU without "gem" gives Coins.
					transactionModel.currencyType = purchase.getSku().contains("gem") ? "Gems" : "Coins";
					transactionModel.orderId = purchase.getOrderId();
					transactionModel.requestId = "";
					transactionModel.productId = purchase.getSku();
					transactionModel.transactionId = purchase.getToken();
					transactionModel.exceptionTrace = "";
					transactionModel.paymentGateway = "Google";
					transactionModel.transactionTimeStamp = purchase
							.getPurchaseTime() + "";
					transactionModel.awardCurrencyType = "iap";
					transactionModel.displayMsg = "";

					transactionModel.security = getSecurityJSON(purchase);

					// The database row id is kept on the model so InAppHelper can later delete the
					// row in removeBuyPending.
					transactionModel.id = InappDatabaseHelper.getInstance()
							.addTransaction(transactionModel);
				} else {
					Log.d("PURCHASE ERRROR", "Error while consuming: "
							+ results.get(i).toString());
				}
			}
			InAppHelper.checkAndAwardNextPendingTransaction();
			finish();
		}
	};
	/**
	 * Runs after a fresh purchase or an owned SKU is found; on success the stored model reaches
	 * InAppHelper through returnResult with CONSUMPTION_SUCCESSFUL.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener 
						= new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("In-App Module", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				Log.d("In-App Module", "Consumption successful. Provisioning.");
				transactionModel = new InappTransactionModel();
				transactionModel.amount = "";
				transactionModel.currency = "";
				transactionModel.currencyType = purchase.getSku().contains("gem") ? "Gems" : "Coins";
				transactionModel.orderId = purchase.getOrderId();
				transactionModel.requestId = "";
				transactionModel.productId = purchase.getSku();
				transactionModel.transactionId = purchase.getToken();
				transactionModel.exceptionTrace = "";
				transactionModel.paymentGateway = "Google";
				transactionModel.transactionTimeStamp = purchase
						.getPurchaseTime() + "";
				transactionModel.awardCurrencyType = "iap";
				transactionModel.displayMsg = "";

				transactionModel.security = getSecurityJSON(purchase);

				transactionModel.id = InappDatabaseHelper.getInstance()
						.addTransaction(transactionModel);

				returnResult(ResultCodes.CONSUMPTION_SUCCESSFUL);
			} else {
				Log.d("PURCHASE ERRROR", "Error while consuming: "
						+ result.toString());

				returnResult(ResultCodes.CONSUMPTION_FAILED);
			}
			Log.d("In-App Module", "End consumption flow.");
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("In-App Module", "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				Log.e("In-App Module",  "**** In-App Module Error purchasing: " + result);

				// A user cancel ends as a cancel, an owned item reroutes into an inventory query, and
				// any other failure ends as PURCHASE_FAILED.
				if (result.getResponse() == IabHelper.RESPONSE_USER_CANCELLED) {
					returnResult(ResultCodes.PURCHASE_CANCELLED);
				} else if (result.getResponse() == IabHelper.RESPONSE_ITEM_ALREADY_OWNED) {
					// Item already owned: query the inventory so it gets consumed
					if (inAppHelper != null) {
						inAppHelper.queryInventoryAsync(true, null, mGotInventoryListener);
					}
				} else {
					returnResult(ResultCodes.PURCHASE_FAILED);
				}
				return;
			}
			// Native code hears of the purchase before consumption, so it is told even if the
			// consume then fails.
			InAppHelper.onPurchaseSuccess(purchase.getSku());
			inAppHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("InAppCommunicator", "onCreate");
		// Called before the parameter checks, so even an early INVALID_PARAMS exit is bracketed by
		// inAppFlowEnded in onDestroy.
		InAppHelper.inAppFlowStarted();
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			returnResult(ResultCodes.INVALID_PARAMS);
			return;
		}
		String inAppKey = bundle.getString("key");
		productId = bundle.getString("productId");
		productIds = bundle.getStringArray("productIds");
		if (inAppKey == null) {
			returnResult(ResultCodes.INVALID_PARAMS);
		} else {
			initialize(this, inAppKey);
		}
	}

	/**
	 * Common exit: InAppHelper is notified first, productId is cleared, then the code's int
	 * becomes the activity result and the activity closes.
	 */
	private void returnResult(ResultCodes code) {
		InAppHelper.onProcessCompleted(code, transactionModel);
		productId = null;
		setResult(code.getValue());
		finish();
	}

	/**
	 * Back is ignored, so the activity ends only through returnResult, the sweep's finish, or the
	 * error dialog's OK button.
	 */
	@Override
	public void onBackPressed(){
		
	}
	
	/**
	 * Builds and sets up a helper only when none exists; with an existing helper, only a non-empty
	 * productId leads anywhere (a purchase), and setup is not repeated.
	 */
	private void initialize(Context context, String inAppKey) {
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.v("InAppCommunicator", "initialize");
		if (inAppHelper == null) {
			inAppHelper = new IabHelper(context, inAppKey);

			inAppHelper.enableDebugLogging(true);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			inAppHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Log.d("In-App Module", "Problem setting up In-app Billing: " + result);

						try {
							// Dispose may throw on a half-set-up helper, and is ignored so the
							// failure can still be reported.
							inAppHelper.dispose();
						} catch (Exception e) {
							// Do nothing
						}
						inAppHelper = null;

						returnResult(ResultCodes.SETUP_FAILED);
					} else {
						Log.d("In-App Module", "SUCCESS setting up In-app Billing: " + result);
						// Have we been disposed of in the meantime? If so,
						// report the setup as failed.
						if (inAppHelper != null) {
							// A non-empty productId means buy it; otherwise the activity sweeps
							// the inventory, querying with details (true) and no extra SKUs
							// (null).
							if (productId != null && !productId.equals("")) {
								startInAppPurchaseFlow();
							} else {
								inAppHelper.queryInventoryAsync(true, null,
										mGotInventoryListener);
							}
						} else {
							returnResult(ResultCodes.SETUP_FAILED);
						}
					}
				}
			});
		} else {
			if (productId != null && !productId.equals("")) {
				startInAppPurchaseFlow();
			}
		}
	}

	/**
	 * Builds the JSON by concatenation: transactionIdentifier holds the SKU, signedData the
	 * signature, and receiptData the raw purchase JSON in Base64, so that JSON's own quotes do not
	 * end the string.
	 */
	private String getSecurityJSON(Purchase purchase) {
		return "{\"transactionIdentifier\":\"" + purchase.getSku()
				+ "\", \"signedData\":\"" + purchase.getSignature()
				+ "\", \"receiptData\":\""
				+ Base64.encodeToString(purchase.getOriginalJson().getBytes(),
						Base64.DEFAULT) + "\"}";
	}

	/**
	 * Uses the current productId; the outcome comes back through onActivityResult into
	 * mPurchaseFinishedListener. If the launch throws, a dialog shows the exception message and
	 * its OK button ends with UNEXPECTED_ERROR.
	 */
	private void startInAppPurchaseFlow() {
		Log.d("In-App Module", "Launching purchase flow for: " + productId);

		if (inAppHelper != null) {
			try {
				inAppHelper.launchPurchaseFlow(this, productId, RC_REQUEST,
						mPurchaseFinishedListener);
			}
			catch (Exception e) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.text_error))
						.setMessage(e.getMessage())
						.setPositiveButton(getString(R.string.text_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										returnResult(ResultCodes.UNEXPECTED_ERROR);
									}
								});
				alertDialog.show();
			}
		} else {
			returnResult(ResultCodes.UNEXPECTED_ERROR);
		}
	}

	/**
	 * IabHelper matches RC_REQUEST here and calls mPurchaseFinishedListener; without this
	 * forwarding the purchase listener would never run.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("In-App Module", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (inAppHelper == null
				|| inAppHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d("In-App Module", "onActivityResult handled by IABUtil.");
		}
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		if (inAppHelper != null) {
			inAppHelper.dispose();
		}
		inAppHelper = null;

		super.onDestroy();
		// Tells native code the flow is over only after the helper has been released.
		InAppHelper.inAppFlowEnded();
	}
}
