// Stand-in for Amazon GameCircle's achievement lookup result.
package com.amazon.ags.api.achievements;

/**
 * isError is always false here, unlike GameCircle, which reports failed requests.
 */
public class GetAchievementResponse {
	private final String achievementId;
	private final float progress;

	public GetAchievementResponse(String achievementId, float progress) {
		this.achievementId = achievementId;
		this.progress = progress;
	}

	public boolean isError() {
		return false;
	}

	@Override
	public String toString() {
		return achievementId + " progress " + progress;
	}
}
