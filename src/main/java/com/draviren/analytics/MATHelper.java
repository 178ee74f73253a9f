package com.draviren.analytics;

import android.content.Context;

import com.mobileapptracker.MobileAppTracker;

/**
 * Hands the game on to MobileAppTracking: init makes the tracker, and a session is measured when it
 * starts and on each resume.
 */
public class MATHelper {
	private static final String MAT_ADVERTISER_ID = "YOUR_MAT_ADVERTISER_ID";
	private static final String MAT_CONVERSION_KEY = "YOUR_MAT_CONVERSION_KEY";
	private static MATHelper instance_;

	public static MATHelper getInstance() {
		if (instance_ == null) {
			instance_ = new MATHelper();
		}
		return instance_;
	}

	public void init(Context context) {
		MobileAppTracker.init(context, MAT_ADVERTISER_ID, MAT_CONVERSION_KEY);
	}

	public void startSeesion() {
		MobileAppTracker.getInstance().measureSession();
	}

	public void onResume() {
		MobileAppTracker.getInstance().measureSession();
	}
}
