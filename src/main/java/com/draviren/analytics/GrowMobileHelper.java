package com.draviren.analytics;

import android.content.Context;

import com.growmobile.sdk.GrowMobile;

/**
 * Hands the game on to GrowMobile: init starts the SDK, onCreate reports the install (once per
 * install), and each onStart a session.
 */
public class GrowMobileHelper {
	private static final String GROWMOBILE_APP_ID = "YOUR_GROWMOBILE_APP_ID";
	private static final String GROWMOBILE_SECRET = "YOUR_GROWMOBILE_SECRET";
	private static GrowMobileHelper instance_;

	public static GrowMobileHelper getInstance() {
		if (instance_ == null) {
			instance_ = new GrowMobileHelper();
		}
		return instance_;
	}

	public void init(Context context) {
		GrowMobile.initialize(context, GROWMOBILE_APP_ID, GROWMOBILE_SECRET);
	}

	public void onCreate() {
		GrowMobile.reportInstall();
	}

	public void onStart() {
		GrowMobile.startSession();
	}
}
