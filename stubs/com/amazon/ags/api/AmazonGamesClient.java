// Stand-in for Amazon GameCircle's client (the SDK is not served): a signed-in player whose
// achievements and Whispersync data live in this process.
package com.amazon.ags.api;

import android.content.Context;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.whispersync.WhispersyncClient;

public class AmazonGamesClient {
	private static AmazonGamesClient instance;
	private static final WhispersyncClient whispersync = new WhispersyncClient();
	private final AchievementsClient achievements = new AchievementsClient();

	public static void initialize(Context context) {
		if (instance == null) {
			instance = new AmazonGamesClient();
		}
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public static AmazonGamesClient getInstance() {
		return instance;
	}

	public AchievementsClient getAchievementsClient() {
		return achievements;
	}

	public static WhispersyncClient getWhispersyncClient() {
		return whispersync;
	}
}
