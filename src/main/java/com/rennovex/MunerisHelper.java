package com.rennovex;

import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;

/**
 * Gives the social helpers the game's name and texts.
 */
public class MunerisHelper {

	public static String gameConfig_getGameName() {
		return GameConfig.getInstance().getGameName();
	}

	public static String localeManger_getValueForKey(String key) {
		return LocaleManager.getInstance().getValueForKey(key);
	}
}
