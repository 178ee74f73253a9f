/*
 * Robolectric tests of the Google Play and Amazon purchase flows through InAppHelper, its
 * InAppCommunicator activity and InappDatabaseHelper's pending-transaction table. IabHelper acts
 * as a controllable store, and ShadowInAppHelperNatives records what reaches the game. A Google
 * buy starts the communicator for a result, and the helpers here build that communicator from the
 * intent the game started. The tests then assert the recorded native calls, the stored rows and
 * what the store still owns. A transaction stays stored, and is handed to the game again on each
 * resume, until removeBuyPending deletes it.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvario.hayridearabic.ScareCrow;

import java.time.Duration;
import java.util.Arrays;

import muneris.android.iap.google.impl.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInAppHelperNatives.class)
public class InAppPurchaseTest {
	/**
	 * Static singletons, the in-progress flag and "id" would otherwise keep their values from the
	 * previous test in the same JVM, so each test starts with a fresh database helper and config
	 * and no transaction underway.
	 */
	@Before
	public void resetStoreAndStatics() {
		IabHelper.resetStore();
		ShadowInAppHelperNatives.calls.clear();
		ReflectionHelpers.setStaticField(InappDatabaseHelper.class, "instance_", null);
		ReflectionHelpers.setStaticField(GameConfig.class, "instance_", null);
		ReflectionHelpers.setStaticField(InAppHelper.class, "isTransactionInProgress", false);
		ReflectionHelpers.setStaticField(InAppHelper.class, "id", 0L);
	}

	/** Installs the Play store that isGooglePlayInstalled looks for. */
	private static void installGooglePlay() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.android.vending";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = "Google Play Store";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Builds the InAppCommunicator that the activity started last, as Android would. */
	private static Activity runCommunicator(Activity starter) {
		// getNextStartedActivityForResult removes the intent from the queue, so each call takes
		// the next activity the starter launched; the assertion rejects anything but the
		// communicator.
		Intent intent = shadowOf(starter).getNextStartedActivityForResult().intent;
		assertEquals(InAppCommunicator.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, which is where the communicator does its work and
		// sets its result code.
		return Robolectric.buildActivity(InAppCommunicator.class, intent).setup().get();
	}

	/**
	 * Android's lifecycle around the communicator the game started: the game pauses, the
	 * communicator runs and hands its result back, and the game resumes without starting another.
	 */
	private static void runCommunicatorOver(ActivityController<ScareCrow> game) {
		game.pause();
		// peek leaves the intent queued so runCommunicator can still take it, and the same intent
		// is needed to route the result back to the game.
		Intent intent = shadowOf(game.get()).peekNextStartedActivityForResult().intent;
		Activity communicator = runCommunicator(game.get());
		// Delivers the communicator's result code to the game's activity result, with no data.
		shadowOf(game.get()).receiveResult(intent, shadowOf(communicator).getResultCode(), null);
		game.resume();
		runSweep();
		// After the resume and sweep, no further communicator may have been started; a second one
		// would mean the resume began another sweep.
		assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
	}

	private static void runSweep() {
		// Advancing the main looper by 10 ms runs the tasks posted to it, including delayed ones
		// that fall due within that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private static int storedRows() {
		// Rows stay in the table until removeBuyPending deletes them, so this counts what the game
		// has not yet removed.
		return InappDatabaseHelper.getInstance().getAllPendingTransactions().size();
	}

	/** The product of each transaction handed to the game, in order. */
	private static String awarded() {
		StringBuilder products = new StringBuilder();
		for (String call : ShadowInAppHelperNatives.calls) {
			if (call.startsWith("consumed ")) {
				// substring(9) drops the nine characters of "consumed " and leaves the transaction
				// JSON the game was given.
				JsonObject json = JsonParser.parseString(call.substring(9)).getAsJsonObject();
				products.append(json.get("productId").getAsString()).append(' ');
			}
		}
		// trim removes the trailing space, so two awards of one product read "gem_pack gem_pack".
		return products.toString().trim();
	}

	@Test
	public void buyIsUnpaidUntilLetThroughThenConsumedStoredAwardedUntilRemoved() {
		ScareCrow game = Robolectric.buildActivity(ScareCrow.class).setup().get();
		installGooglePlay();
		InAppHelper.configureProducts(new String[] { "gem_pack", "coin_pack" });

		InAppHelper.buyProduct("gem_pack");
		// With no answer queued, the store does not complete the purchase: the communicator
		// finishes, the game hears "started" then "failed 1008", and nothing is stored.
		assertTrue(runCommunicator(game).isFinishing());
		assertEquals(Arrays.asList("started", "failed 1008"), ShadowInAppHelperNatives.calls);
		assertEquals(0, storedRows());

		ShadowInAppHelperNatives.calls.clear();
		// The queued answer applies only to the next purchase.
		IabHelper.answerNextPurchase(IabHelper.RESPONSE_OK);
		InAppHelper.buyProduct("gem_pack");
		runCommunicator(game);
		// Index 0 holds "started", so the purchase line comes next, followed by the consume at
		// index 2.
		assertEquals("purchased gem_pack", ShadowInAppHelperNatives.calls.get(1));
		assertEquals("gem_pack", awarded());
		// The bought item is consumed at once, so the store no longer owns it, while its
		// transaction stays stored for the game.
		assertFalse(IabHelper.isOwned("gem_pack"));
		InappTransactionModel stored = InappDatabaseHelper.getInstance().getAllPendingTransactions().get(0);
		assertEquals("consumed " + stored.getJSONStringData(), ShadowInAppHelperNatives.calls.get(2));
		assertEquals("Gems", stored.currencyType);
		assertEquals("Google", stored.paymentGateway);

		// The process dies before the game removes it: the next launch's resume hands it again.
		ReflectionHelpers.setStaticField(InAppHelper.class, "isTransactionInProgress", false);
		ReflectionHelpers.setStaticField(InAppHelper.class, "id", 0L);
		// Dropping the database singleton makes the relaunch reopen the table, which still holds
		// the row.
		ReflectionHelpers.setStaticField(InappDatabaseHelper.class, "instance_", null);
		ScareCrow relaunched = Robolectric.buildActivity(ScareCrow.class).setup().get();
		runSweep();
		// The relaunch's resume hands over the stored row without starting a communicator.
		assertNull(shadowOf(relaunched).getNextStartedActivityForResult());
		assertEquals("consumed " + stored.getJSONStringData(), ShadowInAppHelperNatives.calls.get(ShadowInAppHelperNatives.calls.size() - 1));
		// The product is awarded once per launch because nothing was removed between them.
		assertEquals("gem_pack gem_pack", awarded());

		InAppHelper.removeBuyPending();
		assertEquals(0, storedRows());
	}

	@Test
	public void sweepReplaysWithoutPlayThenConsumesOwnedAndAwardsOneAtATime() {
		ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
		InappTransactionModel earlier = new InappTransactionModel();
		earlier.productId = "earlier_pack";
		// Google Play is not installed yet, so the sweep replays this stored row to the game
		// without opening a communicator.
		InappDatabaseHelper.getInstance().addTransaction(earlier);
		InAppHelper.consumePendingItems();
		runSweep();
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
		assertEquals("earlier_pack", awarded());
		InAppHelper.removeBuyPending();
		assertEquals(0, storedRows());

		installGooglePlay();
		// "unowned_pack" is configured but not owned, so only the two owned products are consumed.
		InAppHelper.configureProducts(new String[] { "gem_pack", "coin_pack", "unowned_pack" });
		IabHelper.addOwnedItem("gem_pack");
		IabHelper.addOwnedItem("coin_pack");
		InAppHelper.consumePendingItems();
		runSweep();
		// One communicator consumes both owned items and stores both, but only gem_pack is handed
		// over before the game removes it.
		runCommunicatorOver(controller);
		assertFalse(IabHelper.isOwned("gem_pack") || IabHelper.isOwned("coin_pack"));
		assertEquals(2, storedRows());
		assertEquals("earlier_pack gem_pack", awarded());

		// Once the game removes one, its next resume hands it the next one, starting no sweep.
		InAppHelper.removeBuyPending();
		// Pausing and resuming the activity hands over the next stored row, coin_pack.
		controller.pause().resume();
		runSweep();
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
		assertEquals("earlier_pack gem_pack coin_pack", awarded());
		InAppHelper.removeBuyPending();
		assertEquals(0, storedRows());
	}

	@Test
	public void communicatorEndsOnBadParamsAndFailedSetup() {
		// With no extras at all, or with only a productId, the communicator ends at once with
		// INVALID_PARAMS.
		Activity noExtras = Robolectric.buildActivity(InAppCommunicator.class).setup().get();
		Intent noKey = new Intent(noExtras, InAppCommunicator.class).putExtra("productId", "gem_pack");
		Activity withoutKey = Robolectric.buildActivity(InAppCommunicator.class, noKey).setup().get();
		assertEquals(ResultCodes.INVALID_PARAMS.getValue(), shadowOf(noExtras).getResultCode());
		assertEquals(ResultCodes.INVALID_PARAMS.getValue(), shadowOf(withoutKey).getResultCode());
		assertTrue(noExtras.isFinishing() && withoutKey.isFinishing());

		ScareCrow game = Robolectric.buildActivity(ScareCrow.class).setup().get();
		installGooglePlay();
		ShadowInAppHelperNatives.calls.clear();
		// The store's next setup fails, and the communicator reports SETUP_FAILED through onResult
		// rather than as a consume failure.
		IabHelper.failNextSetup();
		InAppHelper.buyProduct("gem_pack");
		Activity communicator = runCommunicator(game);
		assertEquals(ResultCodes.SETUP_FAILED.getValue(), shadowOf(communicator).getResultCode());
		assertEquals(Arrays.asList("started", "result " + ResultCodes.SETUP_FAILED.getValue()), ShadowInAppHelperNatives.calls);
	}

	@Test
	public void alreadyOwnedItemIsConsumedAndAFailedPurchaseReports2007() {
		ScareCrow game = Robolectric.buildActivity(ScareCrow.class).setup().get();
		installGooglePlay();
		// An item already owned before the buy is consumed and awarded as if it had just been
		// bought, leaving one stored row.
		IabHelper.addOwnedItem("coin_pack");
		InAppHelper.buyProduct("coin_pack");
		runCommunicator(game);
		assertFalse(IabHelper.isOwned("coin_pack"));
		assertEquals("coin_pack", awarded());
		assertEquals(1, storedRows());

		ShadowInAppHelperNatives.calls.clear();
		// A store error on purchase reaches the game as "failed 2007", unlike the 1008 sent when a
		// purchase gets no answer.
		IabHelper.answerNextPurchase(IabHelper.RESPONSE_ERROR);
		InAppHelper.buyProduct("gem_pack");
		runCommunicator(game);
		assertEquals(Arrays.asList("started", "failed 2007"), ShadowInAppHelperNatives.calls);
	}

	@Test
	public void databaseStoresEveryFieldEncryptingTheSecretOnes() {
		// init on the application gives getInstance a database without launching the game.
		InappDatabaseHelper.init(RuntimeEnvironment.getApplication());
		String[] fields = { "amount", "currency", "currencyType", "orderId", "requestId", "productId", "transactionId",
				"exceptionTrace", "paymentGateway", "transactionTimeStamp", "awardCurrencyType", "displayMsg", "security" };
		InappTransactionModel model = new InappTransactionModel();
		for (String field : fields) {
			// Each field gets its own name plus a non-ASCII character, so the round trip shows
			// both that every column is kept and that the text survives unchanged.
			ReflectionHelpers.setField(model, field, field + " \u00e9 value");
		}
		long id = InappDatabaseHelper.getInstance().addTransaction(model);

		InappTransactionModel read = InappDatabaseHelper.getInstance().getAllPendingTransactions().get(0);
		assertEquals(id, read.id);
		for (String field : fields) {
			assertEquals(field + " \u00e9 value", ReflectionHelpers.getField(read, field));
		}
		// Reading the raw columns bypasses the helper, and none of the seven listed may contain
		// the plain text; this shows those columns are stored encoded, while the round trip above
		// shows that reading them back restores the text.
		android.database.Cursor raw = InappDatabaseHelper.getInstance().getReadableDatabase().rawQuery(
				"SELECT _amount, _currency, _orderId, _requestId, _productId, _transactionId, _security FROM InappTransaction", null);
		assertTrue(raw.moveToFirst());
		for (int i = 0; i < raw.getColumnCount(); i++) {
			assertFalse(raw.getString(i).contains("value"));
		}
		raw.close();
	}

	/**
	 * Makes GameConfig report an Amazon build; it applies only to tests that name it in their
	 * Config.
	 */
	@Implements(GameConfig.class)
	public static class ShadowAmazonBuild {
		@Implementation
		public Boolean getIsAmazonBuild() {
			return true;
		}
	}

	@Test
	@Config(shadows = { ShadowInAppHelperNatives.class, ShadowAmazonBuild.class })
	public void amazonBuyGoesToAmazonAndStaysUnpaid() {
		ScareCrow game = Robolectric.buildActivity(ScareCrow.class).setup().get();
		// The requested-sku list is static, so it is cleared to let the assertion see only this
		// buy.
		PurchasingManager.getRequestedSkus().clear();
		ShadowInAppHelperNatives.calls.clear();
		InAppHelper.buyProduct("gem_pack");
		// On an Amazon build the sku goes to PurchasingManager, no communicator is started, the
		// game hears only "started", and nothing is stored.
		assertEquals(Arrays.asList("gem_pack"), PurchasingManager.getRequestedSkus());
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("started"), ShadowInAppHelperNatives.calls);
		assertEquals(0, storedRows());
	}
}
