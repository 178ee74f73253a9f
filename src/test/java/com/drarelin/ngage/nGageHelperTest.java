/*
 * Drives nGage through the static nGageHelper calls against a local EngageServer, then checks the
 * requests the server recorded and what reached the game. Before each test, setUp resets the nGage
 * singleton and nGageHelper's private started instance, then starts the server and a ScareCrow
 * activity. startSession then points a fresh client at the server and waits for login. Work
 * finishes off the main thread, so await polls a condition while idling the main looper. The
 * shadow collects native reward calls in a static list that every test shares, so setUp clears it.
 */
package com.drarelin.ngage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.draviren.analytics.nGageHelper;
import com.norvario.hayridearabic.ScareCrow;

import engage.server.EngageServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** nGage's jobs as the game calls them through nGageHelper, against the engagement server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = nGageHelperTest.ShadowNGageHelper.class)
public class nGageHelperTest {
	static final String KEY = "campaign-key";

	/** Records what nGageHelper hands to the game. */
	@Implements(nGageHelper.class)
	public static class ShadowNGageHelper {
		/**
		 * Static, so it outlives a single test and must be cleared in setUp; the copy-on-write
		 * list lets another thread add while the test thread reads.
		 */
		static final List<Integer> rewards = new CopyOnWriteArrayList<Integer>();

		@Implementation
		protected static void nGageRewardNative(int amount) {
			// Records each amount instead of passing it on, so tests can assert exactly what the
			// game was handed.
			rewards.add(amount);
		}
	}

	EngageServer server;
	/** How many of the next getpendingrewards calls the server fails. */
	int failedFetches;
	ScareCrow game;
	/**
	 * Collects every willDialogShow value, in order, across all the sessions a test starts.
	 */
	final List<Boolean> dialogHeard = new CopyOnWriteArrayList<Boolean>();

	@Before
	public void setUp() throws Exception {
		// Clearing both the singleton and nGageHelper's private ngage field makes the next session
		// a new client instead of one left over from an earlier test.
		nGage.instance = null;
		Field started = nGageHelper.class.getDeclaredField("ngage");
		started.setAccessible(true);
		started.set(null, null);
		ShadowNGageHelper.rewards.clear();
		server = new EngageServer(KEY) {
			// Synchronized so that concurrent requests do not race on failedFetches.
			public synchronized String answer(String path) {
				// Thanks to the short-circuit, only getpendingrewards paths use up the counter.
				// With failedFetches at 1, the first fetch gets null and the counter drops to 0,
				// and the next fetch gets a real answer. Later calls push it below zero, which
				// never fails a fetch.
				return path.startsWith("/engage/getpendingrewards/") && failedFetches-- > 0 ? null : super.answer(path);
			}
		};
		server.start();
		// Kept as the activity whose preferences and started activities the tests inspect.
		game = Robolectric.buildActivity(ScareCrow.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 500 times with 20 ms sleeps, about 10 seconds, and idles the main looper each
	 * round so callbacks posted from other threads run. The final idle and assert fail the test if
	 * the condition never held.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** A new session as the game starts one, against the local server; waits for the login to end. */
	private nGage startSession(String key) throws Exception {
		// Nulling the instance makes getInstance build a new client, as a relaunch would.
		nGage.instance = null;
		final nGage ngage = nGage.getInstance();
		// Must be set before startSession so that the login requests reach the local server.
		ngage.apiClient.baseUrl = server.url();
		ngage.setDialogListener(new nGageDialogListener() {
			public void willDialogShow(boolean willShow) {
				dialogHeard.add(willShow);
			}
		});
		nGageHelper.startSession(key);
		// Waiting for ready lets the server's call list and the dialog callback settle before the
		// tests assert on them.
		await(() -> ngage.ready);
		return ngage;
	}

	/** Claims the bronze reward (ready after launch), as from the achievements screen of an app sharing the id. */
	private void claimBronze(nGage ngage) throws Exception {
		// The hash covers the key, the device id, reward id 101 and the salt, as the path below
		// expects. Calling server.answer directly, without HTTP, mirrors a claim made outside this
		// client.
		String hash = EngageApiClient.sha1Hex(KEY + ngage.openUdid + 101 + "AUTH_HASH_SALT");
		server.answer("/engage/claimreward/api_key/" + KEY + "/identifier/" + ngage.openUdid + "/reward_id/101/auth_hash/" + hash);
	}

	private static List<String> drawn(View view) {
		final List<String> texts = new ArrayList<String>();
		// Overrides only the String drawText overload, so text drawn through other overloads is
		// not collected.
		view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	private static void tap(View view, ImageSprite target) {
		// Sends a down and then an up at the sprite's centre to form a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, target.centerX(), target.centerY(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, target.centerX(), target.centerY(), 0));
	}

	@Test
	public void startSessionCreatesTheUserThenLaterRunsLogIn() throws Exception {
		nGage ngage = startSession(KEY);
		// A first launch creates the user, reports the launch action and loads achievements; the
		// saved DT_api_key value marks the user as created.
		assertEquals(Arrays.asList("create", "completeaction", "getachievements"), server.calls);
		assertEquals("usercreated", game.getPreferences(0).getString("DT_api_key", ""));
		assertEquals(Arrays.asList(true), dialogHeard);
		assertEquals(1, ngage.apiClient.apps[0].actions[0].completed);

		server.calls.clear();
		// A second session on the same preferences finds that marker.
		startSession(KEY);
		// The launch action is done, so it is not reported again.
		assertEquals(Arrays.asList("login"), server.calls);
		assertEquals(Arrays.asList(true, true), dialogHeard);
	}

	@Test
	public void promptsBecomeTheStatusMessageAndTheDialogWillNotShow() throws Exception {
		int[] codes = { 404, 400, 401, 405, 406, 999 };
		String[] messages = { "App/API key not found", "App found, but no campaign Actions", "Campaign is setup, but not on this testing device",
				"Publishing for your app is paused", "No apps available", "Unspecified error code 999." };
		for (int i = 0; i < codes.length; i++) {
			// A 404 comes from an unknown key with no prompt, and every other code from the server
			// prompt. Each code's message must begin statusMessage.
			server.prompt = codes[i] == 404 ? 0 : codes[i];
			nGage ngage = startSession(codes[i] == 404 ? "unknown-key" : KEY);
			assertTrue(ngage.apiClient.statusMessage, ngage.apiClient.statusMessage.startsWith(messages[i]));
		}
		// No session announces a dialog, and none saves the created marker.
		assertEquals(Collections.nCopies(codes.length, false), dialogHeard);
		assertEquals("", game.getPreferences(0).getString("DT_api_key", ""));
	}

	@Test
	public void completedActionsReachTheServerWithTheirValueAndFlagARefresh() throws Exception {
		nGage ngage = startSession(KEY);
		nGageHelper.completeAction("level_complete");
		// Resetting refreshData to false lets the second await wait for the second action instead
		// of passing at once.
		await(() -> ngage.refreshData);
		ngage.refreshData = false;
		nGageHelper.completeActionValue("score", "500");
		await(() -> ngage.refreshData);

		// Refetching pulls the server's counts: level_complete raised actions[1] to 1, and the
		// value 500 set actions[2] to 500 and completed it.
		ngage.apiClient.fetchAchievements();
		AppAction[] actions = ngage.apiClient.apps[0].actions;
		assertEquals(1, actions[1].countCurrent);
		assertEquals(500, actions[2].countCurrent);
		assertEquals(1, actions[2].completed);
	}

	@Test
	public void pendingRewardsAreAddedToTheSavedRewardAndHandedToTheGame() throws Exception {
		SharedPreferences prefs = game.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, 0);
		// Seeds 5 as an earlier saved reward. Bronze adds 10, so the game gets 15, and 15 stays
		// saved until removePendingReward sets it to 0.
		prefs.edit().putInt("ngage_pending_reward", 5).commit();
		nGage ngage = startSession(KEY);
		claimBronze(ngage);

		nGageHelper.getPendingRewards();
		await(() -> !ShadowNGageHelper.rewards.isEmpty());
		assertEquals(Arrays.asList(15), ShadowNGageHelper.rewards);
		assertEquals(15, prefs.getInt("ngage_pending_reward", 0));
		nGageHelper.removePendingReward();
		assertEquals(0, prefs.getInt("ngage_pending_reward", 0));
	}

	@Test
	public void pendingRewardsAreAskedAgainAfterAFailedAttempt() throws Exception {
		nGage ngage = startSession(KEY);
		claimBronze(ngage);
		// The first getpendingrewards request returns null, so the 10 coins arrive only if the
		// fetch is retried.
		failedFetches = 1;

		ngage.getPendingRewards(2, 1);
		await(() -> !ShadowNGageHelper.rewards.isEmpty());
		assertEquals(Arrays.asList(10), ShadowNGageHelper.rewards);
	}

	@Test
	public void achievementsScreenShowsTheCampaignClaimsAReadyRewardReloadsAndCloses() throws Exception {
		final nGage ngage = startSession(KEY);
		// The call starts nGageActivity through the game; building it from the captured intent
		// brings the Engagement view to life.
		nGageHelper.shownGageAnalyticsDialog();
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		ActivityController<nGageActivity> screen = Robolectric.buildActivity(nGageActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		final Engagement view = ngage.engagement;
		assertTrue(drawn(view).containsAll(Arrays.asList("This game", "Start the game", "1/1", "Finish 3 levels", "0/3",
				"Corn Maze", "Bronze  10 Coins", "Claim", "Silver  25 Coins", "Gold  50 Coins", "Locked")));

		// The first button claims the ready bronze reward; the test then waits for view.mode to
		// reach 3 before reading the texts.
		tap(view, view.buttons[0]);
		await(() -> view.mode == 3);
		List<String> texts = drawn(view);
		assertTrue(texts.toString(), texts.contains("Claim successful.") && texts.contains("Claimed") && !texts.contains("Claim"));
		// A second tap on the same button clears the success message.
		tap(view, view.buttons[0]);
		assertFalse(drawn(view).contains("Claim successful."));

		nGageHelper.completeAction("level_complete");
		await(() -> ngage.refreshData);
		// Pausing and resuming after the action reloads the campaign, so the level count moves
		// from 0/3 to 1/3.
		screen.pause().resume();
		await(() -> drawn(view).contains("1/3"));

		tap(view, view.close);
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void interstitialOpensTheAdFollowsATapToTheStoreAndCloses() throws Exception {
		startSession(KEY).showIntersticial();
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content holds a frame: its first child is the ad WebView and its second is
		// the close control used below.
		ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		WebView ad = (WebView) frame.getChildAt(0);
		assertEquals(server.url() + "/ad/2", shadowOf(ad).getLastLoadedUrl());

		// An ACTION_UP alone counts as a tap on the ad: it loads the tap URL and opens the store
		// page.
		ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(server.url() + "/ad/2/tap", shadowOf(ad).getLastLoadedUrl());
		assertEquals("market://details?id=com.example.cornmaze", shadowOf(game).getNextStartedActivity().getDataString());
		frame.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void interstitialWithAPromptOpensNothing() throws Exception {
		nGage ngage = startSession(KEY);
		server.prompt = 405;
		ngage.showIntersticial();
		// Waiting for the recorded request, then sleeping and idling, gives a late dialog time to
		// appear before asserting that none did.
		await(() -> server.calls.contains("getinterstitial"));
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
