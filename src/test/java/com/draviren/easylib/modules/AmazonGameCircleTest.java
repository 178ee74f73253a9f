/*
 * Robolectric tests that drive AmazonHelper and AmazonManager against the Amazon games client
 * after Host.launch has started ScareCrow and the services it asked for. One test posts and loads
 * cloud data, shows an achievement overlay and unlocks an achievement. The other checks that
 * incremented progress is recorded when no game account is stored, or when the stored
 * "userAmazonId" equals "gsAmazonId", and stays at 0 otherwise. Each test reads its results back
 * through the achievements client it fetched after launch.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.norvario.hayridearabic.Host;
import com.norvario.hayridearabic.ScareCrow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonGameCircleTest {

	@Test
	public void postLoadShowAndUnlock() {
		Host.launch();
		AchievementsClient achievements = AmazonGamesClient.getInstance().getAchievementsClient();

		AmazonHelper.postToAmazon("ignored", "ignored");
		assertTrue(AmazonHelper.loadFromAmazon().startsWith("JsonString  {\"265\""));
		// Two loads give the same string, and it equals the Whispersync cloud data held under
		// "cid".
		assertEquals(AmazonHelper.loadFromAmazon(), AmazonGamesClient.getWhispersyncClient().getCloudData().get("cid"));

		// Counting before and after keeps the check independent of any overlays shown during
		// launch.
		int shown = achievements.getOverlaysShown();
		AmazonHelper.showAchivement();
		assertEquals(shown + 1, achievements.getOverlaysShown());

		AmazonManager.getInstance().unlockAchievement("harvest");
		assertEquals(100f, achievements.getProgress("harvest"), 0);
	}

	@Test
	public void progressCountsOnlyForTheStoredAccount() {
		ScareCrow activity = Host.launch();
		AchievementsClient achievements = AmazonGamesClient.getInstance().getAchievementsClient();

		AmazonHelper.incrementAchievement("first", "20");
		assertEquals("no game account stored", 20f, achievements.getProgress("first"), 0);

		// Different ids mark the signed-in user as a different player from the one who owns the
		// stored game account.
		activity.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, 0).edit().putString("gsAmazonId", "amzn-1").putString("userAmazonId", "amzn-2").commit();
		AmazonHelper.incrementAchievement("second", "30");
		assertEquals("another player", 0f, achievements.getProgress("second"), 0);

		// Once the user id matches the game id, the same increment of 30 is recorded.
		activity.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, 0).edit().putString("userAmazonId", "amzn-1").commit();
		AmazonHelper.incrementAchievement("second", "30");
		assertEquals("the stored player", 30f, achievements.getProgress("second"), 0);
	}
}
