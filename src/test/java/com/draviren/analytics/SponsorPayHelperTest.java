/*
 * Checks SponsorPayHelper's three flows: offer wall, rewarded video and interstitial. Each starts
 * with requestSponsorPayForActivity, and AnalyticsHelper forwards its activity results. The shadow
 * turns the three native callbacks into strings in one list, so each test compares the whole
 * sequence the game would get. Coin awards are settled on resume from the currency server and the
 * should_check_reward preference.
 */
package com.draviren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.norvario.hayridearabic.ScareCrow;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.currency.SPCurrencyServer;
import com.sponsorpay.publisher.interstitial.SPInterstitialAdCloseReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SponsorPayHelperTest.ShadowSponsorPayNatives.class)
public class SponsorPayHelperTest {

	@Implements(SponsorPayHelper.class)
	public static class ShadowSponsorPayNatives {
		/**
		 * Static and shared by all tests, so startGame clears it after setup.
		 */
		static final List<String> toGame = new ArrayList<String>();

		@Implementation
		protected static void onSponsorPayActivityResponse(String activityName, int result) {
			toGame.add(activityName + " " + result);
		}

		@Implementation
		protected static void onSponsorPayActivityAvailability(String activityName, int result) {
			toGame.add(activityName + " available " + result);
		}

		@Implementation
		protected static void awardFreeCurrency(int delta) {
			toGame.add("award " + delta);
		}
	}

	private ActivityController<ScareCrow> controller;
	private ScareCrow game;

	@Before
	public void startGame() {
		// Both intents are static and would otherwise carry a fetched offer or video into the next
		// test.
		SponsorPayHelper.mIntent = null;
		SponsorPayHelper.videoIntent = null;
		controller = Robolectric.buildActivity(ScareCrow.class).setup();
		game = controller.get();
		ShadowSponsorPayNatives.toGame.clear();
	}

	private boolean checksReward() {
		// Set when the offer wall starts and cleared once the reward check has run on resume.
		return game.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, 0).getBoolean("should_check_reward", false);
	}

	@Test
	public void offerWallCoinsEarnedAreAwardedTruncatedOnResume() {
		SponsorPayHelper.requestSponsorPayForActivity(SponsorPayHelper.offerwallRequest);
		IntentForResult wall = shadowOf(game).getNextStartedActivityForResult();
		// Request codes used here: 0 for the offer wall, 1 for video, 2 for the interstitial.
		assertEquals(0, wall.requestCode);
		assertTrue(checksReward());

		controller.pause();
		// The credit arrives while paused; on resume, 2.7 coins are truncated to an award of 2,
		// reported after the wall's own response.
		SPCurrencyServer.credit(2.7);
		shadowOf(game).receiveResult(wall.intent, Activity.RESULT_OK, null);
		controller.resume();

		assertEquals("[offer_wall_request 300, award 2]", ShadowSponsorPayNatives.toGame.toString());
		assertFalse(checksReward());
	}

	@Test
	public void noCoinsAwardedForZeroOrLess() {
		for (double coins : new double[] { 0, -3 }) {
			SponsorPayHelper.requestSponsorPayForActivity(SponsorPayHelper.offerwallRequest);
			// Zero or negative credit clears the flag without an award; with no wall result
			// delivered, the game hears nothing at all.
			SPCurrencyServer.credit(coins);
			controller.pause().resume();
			assertFalse(checksReward());
		}
		assertTrue(ShadowSponsorPayNatives.toGame.isEmpty());
	}

	private static Intent engagement(String status) {
		// Builds the result extra that tells the helper how the video ended.
		return new Intent().putExtra("ENGAGEMENT_STATUS", status);
	}

	@Test
	public void rewardedVideoIsFetchedShownOnceAndReported() {
		SponsorPayHelper.requestSponsorPayForActivity(SponsorPayHelper.rewarderVideoRequest);
		// This check starts a fetch, and idling lets the availability callback arrive.
		SponsorPayHelper.checkSponsorPayForActivity(SponsorPayHelper.rewarderVideoRequest);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SponsorPayHelper.isSponsorPayVideoAvailable());
		SponsorPayHelper.checkSponsorPayForActivity(SponsorPayHelper.rewarderVideoRequest);
		// Showing the fetched video uses it up, so it is no longer available.
		SponsorPayHelper.requestSponsorPayForActivity(SponsorPayHelper.rewarderVideoRequest);
		IntentForResult video = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(1, video.requestCode);
		assertFalse(SponsorPayHelper.isSponsorPayVideoAvailable());

		// The first result comes back through the activity; the others go straight to
		// AnalyticsHelper under request code 1.
		shadowOf(game).receiveResult(video.intent, Activity.RESULT_OK, engagement("CLOSE_FINISHED"));
		AnalyticsHelper.onActivityResult(1, Activity.RESULT_OK, engagement("CLOSE_ABORTED"));
		AnalyticsHelper.onActivityResult(1, Activity.RESULT_OK, engagement("ERROR"));
		AnalyticsHelper.onActivityResult(1, Activity.RESULT_CANCELED, null);
		SponsorPayHelper.requestSponsorPayForActivity(SponsorPayHelper.rewarderVideoRequest);

		assertEquals("[rewarded_video_request 100, rewarded_video_request available 1, rewarded_video_request 101, "
				+ "rewarded_video_request 102, rewarded_video_request 103, rewarded_video_request 100]",
				ShadowSponsorPayNatives.toGame.toString());

		// A fetch that throws before the session started reconnects, and the next fetch goes through.
		ReflectionHelpers.setStaticField(SponsorPay.class, "appId", null);
		SponsorPayHelper.getSponsorPayVideo();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SponsorPayHelper.isSponsorPayVideoAvailable());
		SponsorPayHelper.getSponsorPayVideo();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SponsorPayHelper.isSponsorPayVideoAvailable());
	}

	@Test
	public void interstitialWaitsShowsAndReportsHowItClosed() {
		SponsorPayHelper.requestSponsorPayForActivity(SponsorPayHelper.interstitialRequest);
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the latest dialog is a ProgressDialog that is no longer showing, and the
		// interstitial activity has started.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog);
		assertFalse(wait.isShowing());
		IntentForResult interstitial = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(2, interstitial.requestCode);

		for (SPInterstitialAdCloseReason reason : SPInterstitialAdCloseReason.values()) {
			// Reports every close reason through AnalyticsHelper under request code 2.
			AnalyticsHelper.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("AD_STATUS", reason));
		}
		SponsorPayHelper.getInstance().onSPInterstitialAdNotAvailable();
		SponsorPayHelper.getInstance().onSPInterstitialAdError("no fill");
		shadowOf(Looper.getMainLooper()).idle();
		// With the app id cleared, as in the video test, the request must still leave no wait
		// dialog showing.
		ReflectionHelpers.setStaticField(SponsorPay.class, "appId", null);
		SponsorPayHelper.requestSponsorPayForActivity(SponsorPayHelper.interstitialRequest);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		assertEquals("[interstitial_request 201, interstitial_request 202, interstitial_request 203, "
				+ "interstitial_request 204, interstitial_request 200, interstitial_request 203, interstitial_request 203]",
				ShadowSponsorPayNatives.toGame.toString());
	}
}
