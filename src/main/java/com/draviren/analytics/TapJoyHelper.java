package com.draviren.analytics;

import android.content.Context;

import com.draviren.easylib.modules.GameConfig;
import com.tapjoy.TapjoyConnect;

/**
 * Starts the Tapjoy session by connecting with the app id and secret from GameConfig, for the
 * context kept by init.
 */
public class TapJoyHelper {
	private static TapJoyHelper instance_;
	private static Context context_;

	public static TapJoyHelper getInstance() {
		if (instance_ == null) {
			instance_ = new TapJoyHelper();
		}
		return instance_;
	}

	public void init(Context context) {
		context_ = context;
	}

	public void startSession() {
		TapjoyConnect.requestTapjoyConnect(context_, GameConfig.getInstance().getTapJoyAppId(),
				GameConfig.getInstance().getTapJoyAppSecret());
	}
}
