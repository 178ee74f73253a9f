// Stand-in for Amazon GameCircle's progress update result.
package com.amazon.ags.api.achievements;

/**
 * The only error this stub client reports is progress outside 0 to 100.
 */
public class UpdateProgressResponse {
	private final String achievementId;
	private final boolean error;
	private final boolean unlocked;

	public UpdateProgressResponse(String achievementId, boolean error, boolean unlocked) {
		this.achievementId = achievementId;
		this.error = error;
		this.unlocked = unlocked;
	}

	public boolean isError() {
		return error;
	}

	@Override
	public String toString() {
		return achievementId + (error ? " rejected" : unlocked ? " unlocked" : " updated");
	}
}
