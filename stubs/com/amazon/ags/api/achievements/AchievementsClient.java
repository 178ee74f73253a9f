// Stand-in for Amazon GameCircle's achievements client: keeps each achievement's progress
// (0 to 100; 100 unlocks it) and whether the overlay was shown.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponseHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress lives only in this in-process map and requests finish at once, unlike GameCircle, which
 * goes through its service.
 */
public class AchievementsClient {
	private final Map<String, Float> progress = new HashMap<String, Float>();
	private int overlaysShown = 0;

	public void showAchievementsOverlay() {
		overlaysShown++;
	}

	public int getOverlaysShown() {
		return overlaysShown;
	}

	public AGResponseHandle<GetAchievementResponse> getAchievement(String achievementId) {
		return new AGResponseHandle<GetAchievementResponse>(new GetAchievementResponse(achievementId, getProgress(achievementId)));
	}

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete) {
		boolean error = percentComplete < 0 || percentComplete > 100;
		if (!error && percentComplete > getProgress(achievementId)) {
			progress.put(achievementId, percentComplete);
		}
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(achievementId, error, getProgress(achievementId) >= 100));
	}

	public float getProgress(String achievementId) {
		Float value = progress.get(achievementId);
		return value == null ? 0 : value;
	}
}
