/*
 * Checks that ScareCrow's lifecycle reaches each analytics and ad SDK that GameConfig enables, and
 * none when every flag is off. The first two tests use the real config. The last one swaps in
 * ShadowGameConfigSdksOff and compares SDK singletons taken before launch with those after.
 */
package com.draviren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.draviren.easylib.modules.GameConfig;
import com.flurry.android.FlurryAgent;
import com.growmobile.sdk.GrowMobile;
import com.mobileapptracker.MobileAppTracker;
import com.noqoush.adfalcon.android.sdk.ADFView;
import com.norvario.hayridearabic.ScareCrow;
import com.tapjoy.TapjoyConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

	/**
	 * Scans only the direct children of the content view, and returns null when no ADFView was
	 * attached.
	 */
	private static ADFView banner(ScareCrow activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ADFView) {
				return (ADFView) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void lifecycleReachesEverySdkAndTheBannerTheScreen() {
		ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
		ScareCrow activity = controller.get();

		// After setup, Flurry is in session, GrowMobile has reported the install and one session,
		// and Tapjoy uses the configured app id.
		assertTrue(FlurryAgent.isSessionActive(activity));
		assertTrue(GrowMobile.isInstallReported());
		assertEquals(1, GrowMobile.getSessionCount());
		// one session started with init, one measured on resume
		assertEquals(2, MobileAppTracker.getInstance().getSessionCount());
		assertEquals(GameConfig.getInstance().getTapJoyAppId(), TapjoyConnect.getTapjoyConnectInstance().getAppID());
		// The banner holds its loaded ad as its single child.
		assertEquals(1, banner(activity).getChildCount());

		controller.pause().stop();
		// Pausing and stopping the activity ends the Flurry session.
		assertFalse(FlurryAgent.isSessionActive(activity));
	}

	@Test
	public void backPressTakenByChartboostKeepsTheGame() {
		ScareCrow activity = Robolectric.buildActivity(ScareCrow.class).setup().get();

		// The first back press is consumed and leaves the game running; the second one finishes
		// it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Implements(GameConfig.class)
	public static class ShadowGameConfigSdksOff {
		@Implementation protected Boolean getIsSponsorpayIntegrated() { return false; }
		@Implementation protected Boolean getIsNGageIntegrated() { return false; }
		@Implementation protected Boolean getIsGrowMobileIntegrated() { return false; }
		@Implementation protected Boolean getIsTapJoyIntegrated() { return false; }
		@Implementation protected Boolean getIsFlurryIntegrated() { return false; }
		@Implementation protected Boolean getIsApsalarIntegrated() { return false; }
		@Implementation protected Boolean getIsMatIntegrated() { return false; }
		@Implementation protected Boolean getIsChartBoostIntegrated() { return false; }
		@Implementation protected Boolean getIsAdFalconIntegrated() { return false; }
		/**
		 * Ads are turned off too, so no banner should be attached.
		 */
		@Implementation protected boolean shouldShowAds() { return false; }
	}

	@Test
	@Config(shadows = ShadowGameConfigSdksOff.class)
	public void flagsOffReachNoHelper() {
		// the sandbox's GameConfig may predate the shadow, and must not outlive it
		ReflectionHelpers.setStaticField(GameConfig.class, "instance_", null);
		try {
			checkFlagsOffReachNoHelper();
		} finally {
			ReflectionHelpers.setStaticField(GameConfig.class, "instance_", null);
		}
	}

	private void checkFlagsOffReachNoHelper() {
		// Captured before launch; assertSame below requires launch to leave these instances in
		// place.
		MobileAppTracker tracker = MobileAppTracker.getInstance();
		TapjoyConnect connection = TapjoyConnect.getTapjoyConnectInstance();
		ScareCrow activity = Robolectric.buildActivity(ScareCrow.class).setup().get();

		assertFalse(FlurryAgent.isSessionActive(activity));
		assertSame(tracker, MobileAppTracker.getInstance());
		assertSame(connection, TapjoyConnect.getTapjoyConnectInstance());
		// With ads off no ADFView is attached, and with every SDK off the first back press already
		// finishes the activity.
		assertNull(banner(activity));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
