/*
 * Static bridge between native game code and the store purchase flows. init stores the context,
 * billing key and database. buyProduct either calls PurchasingManager or starts InAppCommunicator
 * for Google Play, and consumePendingItems starts an inventory sweep. Outcomes return through
 * onProcessCompleted and onPurchaseSuccess and leave through native methods.
 * isTransactionInProgress and id track one stored transaction held by native code at a time;
 * removeBuyPending deletes that row and frees the slot for checkAndAwardNextPendingTransaction.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.ArrayList;

public class InAppHelper {
    /**
     * buyProduct and consumePendingItems cast this to Activity, so init must receive an Activity
     * and must run before them.
     */
    private static Context context = null;
    private static String mInAppKey = null;
    private static String[] productIds = new String[0];
    /**
     * True while native code holds a stored transaction that removeBuyPending has not yet
     * confirmed; while set, no other transaction is handed out.
     */
    private static boolean isTransactionInProgress = false;
    /**
     * Set by buyProduct and cleared by consumePendingItems and by every onProcessCompleted; setup
     * and inventory failures reach onResult only while it is set.
     */
    private static boolean isBuyRequest = false;
    /**
     * Database row id of the transaction last handed to native code; 0 means none.
     */
    private static long id = 0;
	public static final String PREFS_NAME = "WarGamePreferences";
	public static final String EL_KEY_INAPP_CHECK_POINT = "cddhelsa33fggdd";
	public static final String EL_KEY_INAPP_MULTI_CHECK_POINT = "cddhelsa33fggddm";
	public static final String EL_KEY_INAPP_PENDING_TRANSACTION = "elpetrastracc33dgg";
	public static final String EL_KEY_INAPP_PENDING_TRANSACTIONS = "elpetrastracc33dggs";

    public static void init(Context context, String pInAppKey) {
        Log.d("JAVA", "InAppHelper init() called");

        mInAppKey = pInAppKey;
        InAppHelper.context = context;
        InappDatabaseHelper.init(context);
    }

    public static void configureProducts(String[] products) {
        Log.d("JAVA", "InAppHelper configureProducts() called");

        // The array is stored as given and later sent to InAppCommunicator as productIds for
        // inventory sweeps.
        productIds = products;
    }

    public static void buyProduct(final String productId) {
        Log.d("JAVA", " *********&&&&&&************InAppHelper buyProduct() called - productId:" + productId);
        isBuyRequest = true;
        GameConfig gameC = GameConfig.getInstance();

        // These builds hand the request to PurchasingManager and never start InAppCommunicator;
        // only inAppFlowStarted is signalled here.
        if (gameC.getIsAmazonBuild()) {
            inAppFlowStarted();
            PurchasingManager.initiatePurchaseRequest(productId);
        } else {
            if (isGooglePlayInstalled()) {
                inAppShowProgress();
                Log.v("InAppHelper", "Proceed to buy product");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty productId makes the activity buy it, and productIds lets it
                        // sweep if it must retry an already-owned item.
                        Intent intent = new Intent(context,
                                InAppCommunicator.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("key", mInAppKey);
                        intent.putExtra("productId", productId);
                        intent.putExtra("productIds", productIds);
                        ((Activity) context).startActivityForResult(intent, 5000);
                    }
                });
            } else {
                showToastMessage("Google Inapp purchase is not supported on your device.");
            }

            isTransactionInProgress = false;
        }
    }

    /**
     * A missing com.android.vending package counts as not installed, as does a null label or one
     * equal to "Market".
     */
    public static boolean isGooglePlayInstalled() {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            PackageInfo info = pm.getPackageInfo("com.android.vending",
                    PackageManager.GET_ACTIVITIES);
            String label = (String) info.applicationInfo.loadLabel(pm);
            if (label == null || label.equals("Market")) {
                app_installed = false;
            } else {
                app_installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * If the native library is not loaded, UnsatisfiedLinkError is swallowed here; only the start
     * and end calls are wrapped this way.
     */
    public static void inAppFlowStarted() {
    	try {
    		inAppStarted();
    	} catch (UnsatisfiedLinkError e) {
    		// No library available
    	}
    }
    
    public static void inAppFlowEnded() {
    	try {
    		inAppEnded();
    	} catch (UnsatisfiedLinkError e) {
    		// No library available
    	}
    }
    
    /**
     * Implemented in native code; a call without the library loaded throws UnsatisfiedLinkError.
     */
    public static native void inAppStarted();
    
    public static native void inAppEnded();
    
    public static native void inAppShowProgress();
    
    public static native void inAppHideProgress();
    
    public static native void onResult(int result);
    
    public static native void onPurchaseSuccessful(int result, String status);
    
    public static native void onPurchaseFailed(int result);
    
    public static native void onConsumeSuccessful(int result, String status);
    
    public static native void onConsumeFailed(int result);

    /**
     * Hides progress, then maps the code. Purchase or consume success hands the model to native
     * code unless a transaction is already held; the row then stays stored for
     * checkAndAwardNextPendingTransaction. PURCHASE_FAILED sends 2007 and PURCHASE_CANCELLED sends
     * 1008. Setup or inventory failure reaches onResult only during a buy request, and other codes
     * only reset isBuyRequest.
     */
    public static void onProcessCompleted(ResultCodes code, InappTransactionModel transactionModel) {
    	inAppHideProgress();
        if (code == ResultCodes.PURCHASE_SUCCESSFUL
                || code == ResultCodes.CONSUMPTION_SUCCESSFUL) {
        	Log.v("InAppHelper", "onProcessCompleted PURCHASE_SUCCESSFUL");
            if (transactionModel != null && !isTransactionInProgress) {
                isTransactionInProgress = true;
                // Remembered so that removeBuyPending can delete this row once native code
                // confirms the award.
                id = transactionModel.id;
                onConsumeSuccessful(0, transactionModel.getJSONStringData());
            }
        } else if (code == ResultCodes.PURCHASE_FAILED
                || code == ResultCodes.PURCHASE_CANCELLED) {
        	Log.v("InAppHelper", "onProcessCompleted PURCHASE_FAILED");
            if (code == ResultCodes.PURCHASE_FAILED) {
            	onConsumeFailed(2007);
            } else if (code == ResultCodes.PURCHASE_CANCELLED) {
            	onConsumeFailed(1008);
            }
        } else {
            // Let the user know about failed requests.
            if (isBuyRequest && (code == ResultCodes.SETUP_FAILED || code == ResultCodes.QUERY_INVENTORY_FAILED)) {
                onResult(code.getValue());
            }
        }

        // We've gotten our answer. No more active requests.
        isBuyRequest = false;
    }

    /**
     * Amazon builds and devices without Google Play only award stored transactions. Otherwise
     * InAppCommunicator runs with an empty productId, which makes it sweep productIds for owned
     * purchases. Both paths are posted to the main looper with millisecond delays.
     */
    public static void consumePendingItems() {
        Log.v("InAppHelper", "Proceed to buy product");
        GameConfig gameC = GameConfig.getInstance();

        isBuyRequest = false;

        if (gameC.getIsAmazonBuild() || !isGooglePlayInstalled()) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         checkAndAwardNextPendingTransaction();
                                     }
                                 },
                            3);
        } else {
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         Intent intent = new Intent(context,
                                                 InAppCommunicator.class);
                                         intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                         intent.putExtra("key", mInAppKey);
                                         intent.putExtra("productId", "");
                                         intent.putExtra("productIds", productIds);
                                         ((Activity) context).startActivityForResult(intent, 5000);
                                     }
                                 },
                            1);
        }

        Log.d("JAVA", "InAppHelper buyProduct() end");
    }

    /**
     * The slot is freed even if the delete fails; id is reset only when a row was actually
     * removed.
     */
    public static void removeBuyPending() {
        isTransactionInProgress = false;
        if (id > 0 && InappDatabaseHelper.getInstance().deleteTransaction(id) > 0) {
            id = 0;
        }
    }

    /**
     * Posting to the main looper shows the toast on the UI thread whatever thread calls this.
     */
    private static void showToastMessage(final String msg) {
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Awards at most one row per call, the first returned by getAllPendingTransactions, and only
     * when none is held; the next row needs removeBuyPending followed by another call.
     */
    public static void checkAndAwardNextPendingTransaction() {
        if (!isTransactionInProgress) {
            ArrayList<InappTransactionModel> transactionsArray = InappDatabaseHelper.getInstance().getAllPendingTransactions();
            if (transactionsArray.size() > 0) {
                InappTransactionModel model = transactionsArray.get(0);
                id = model.id;
                isTransactionInProgress = true;
                onConsumeSuccessful(0, model.getJSONStringData());
            }
        }
    }

    /**
     * Sends result 0 with the SKU as the status; the consume step comes after.
     */
    public static void onPurchaseSuccess(String productId) {
        onPurchaseSuccessful(0, productId);
    }
}
