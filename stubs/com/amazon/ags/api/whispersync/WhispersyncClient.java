// Stand-in for Amazon GameCircle's Whispersync client: synchronize() copies the local game data
// to the stand-in's cloud copy.
package com.amazon.ags.api.whispersync;

import java.util.Map;

public class WhispersyncClient {
	private final GameDataMap gameData = new GameDataMap();
	private Map<String, String> cloud;

	public GameDataMap getGameData() {
		return gameData;
	}

	public void synchronize() {
		cloud = gameData.values();
	}

	public Map<String, String> getCloudData() {
		return cloud;
	}
}
