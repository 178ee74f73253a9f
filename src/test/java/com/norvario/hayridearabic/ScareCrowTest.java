/*
 * Robolectric tests of ScareCrow's own lifecycle. A full launch starts the third-party SDKs and
 * stores a push registration id. Destroying the activity starts GamePostService, which asks the
 * game to save exactly once. ELHelper.sendEmail opens a chooser, or shows a toast when no app can
 * take the mail. Host runs the services started by launch or destroy so their effects can be
 * checked.
 */
package com.norvario.hayridearabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.ags.api.AmazonGamesClient;
import com.draviren.analytics.nGageHelper;
import com.draviren.easylib.ELHelper;
import com.draviren.easylib.modules.PushNotificationsHelper;
import com.sponsorpay.SponsorPay;

import muneris.android.Muneris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScareCrowTest {

	@Test
	public void launchStartsEverySdkAndStoresThePushId() {
		ScareCrow activity = Host.launch();

		assertTrue(activity.isResumed());
		String regId = activity.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, 0).getString("gcm_registration_id", "");
		assertFalse(regId.isEmpty());
		assertEquals(regId, PushNotificationsHelper.getGCMToken());
		// The analytics SDKs' start is AnalyticsJobsTest's.
		assertTrue(SponsorPay.isStarted());
		assertTrue(Muneris.isStarted(activity));
		assertTrue(AmazonGamesClient.isInitialized());
	}

	@Implements(GamePostService.class)
	public static class ShadowGamePostService extends ShadowService {
		/**
		 * Static count of save requests, which the test resets before use.
		 */
		static int saves;

		@Implementation
		protected static void forceSaveGameStateOnDestroy() {
			saves++;
		}
	}

	@Test
	@Config(shadows = ShadowGamePostService.class)
	public void destroyAsksTheGameToSaveOncePerStart() {
		ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
		// Clears the services the launch started, so only what destroy starts is run below.
		shadowOf(controller.get().getApplication()).clearStartedServices();
		ShadowGamePostService.saves = 0;
		// A started nGage would end the process on destroy (System.exit).
		ReflectionHelpers.setStaticField(nGageHelper.class, "ngage", null);

		controller.pause().stop().destroy();
		Host.runStartedServices(controller.get().getApplication());

		// One start followed by one destroy gives exactly one save request.
		assertEquals(1, ShadowGamePostService.saves);
	}

	@Test
	public void emailOpensTheChooserOrToastsWithoutOne() {
		ScareCrow activity = Host.launch();

		ELHelper.sendEmail("friend@example.com", "Hi", "Come play");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// checkActivities(true) makes starting an activity that nothing resolves fail, so
		// sendEmail shows the sign-in toast and starts nothing.
		shadowOf(activity.getApplication()).checkActivities(true);
		ELHelper.sendEmail("friend@example.com", "Hi", "Come play");
		assertEquals("Please sign in to an e-mail account first.", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(activity).getNextStartedActivity() == null);
	}
}
