/*
 * Checks which banner AmazonAdsHelper shows for a country. An empty or "us" country attaches the
 * Amazon AdLayout, while another country shows the AdMob container. The shadow counts
 * onProcessStarted calls, so the test can see which pauses reach the game.
 */
package com.draviren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.norvario.hayridearabic.R;
import com.norvario.hayridearabic.ScareCrow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AmazonAdsHelperTest.ShadowAmazonAdsNatives.class)
public class AmazonAdsHelperTest {

	@Implements(AmazonAdsHelper.class)
	public static class ShadowAmazonAdsNatives {
		static int processStarts;

		@Implementation
		protected static void onProcessStarted() {
			processStarts++;
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void emptyOrUsCountryShowsAndRemovesTheAmazonBanner() {
		ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
		View decor = controller.get().getWindow().getDecorView();
		// The count is static and is zeroed after setup, so only calls made inside the loop are
		// counted.
		ShadowAmazonAdsNatives.processStarts = 0;

		for (String country : new String[] { "", "us" }) {
			AmazonAdsHelper.loadAdViewForCountry(country);
			AmazonAdsHelper.loadAmazonAds();
			idle();
			// Looked up again each round, because removeAmazonAds takes the view out of the
			// hierarchy.
			AdLayout banner = decor.findViewById(R.id.ad_view);
			assertEquals(View.VISIBLE, banner.getVisibility());
			assertEquals(1, banner.getChildCount());
			controller.pause().resume();

			AmazonAdsHelper.removeAmazonAds();
			idle();
			assertNull(decor.findViewById(R.id.ad_view));
			controller.pause().resume();
		}
		// a pause tells the game only while an Amazon ad is loaded
		assertEquals(2, ShadowAmazonAdsNatives.processStarts);
	}

	@Test
	public void otherCountryShowsAndHidesTheAdMobBanner() {
		ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
		View decor = controller.get().getWindow().getDecorView();

		// For another country the AdMob banner is built at once, but its container stays hidden
		// until loadAmazonAds.
		AmazonAdsHelper.loadAdViewForCountry("DE");
		View adMobView = decor.findViewById(R.id.adMobView);
		AdView adMob = (AdView) ((android.view.ViewGroup) adMobView).getChildAt(0);
		assertEquals(View.GONE, adMobView.getVisibility());
		assertEquals(1, adMob.getChildCount());

		AmazonAdsHelper.loadAmazonAds();
		idle();
		assertEquals(View.VISIBLE, adMobView.getVisibility());
		AmazonAdsHelper.removeAmazonAds();
		idle();
		assertEquals(View.GONE, adMobView.getVisibility());
		// Removing only hides the container: the AdView keeps its child until onDestroy empties
		// it.
		assertEquals(1, adMob.getChildCount());

		controller.pause().resume();
		AmazonAdsHelper.getInstance().onDestroy();
		assertEquals(0, adMob.getChildCount());
	}
}
