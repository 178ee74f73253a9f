/*
 * Stand-in for MobileAppTracking's tracker (com.mobileapptracker.MobileAppTracker). Nothing is sent:
 * init makes the tracker for the advertiser's app, and it counts the sessions it measures.
 */
package com.mobileapptracker;

import android.content.Context;

public class MobileAppTracker {
	private static MobileAppTracker instance;
	private final Context context;
	private final String advertiserId;
	private final String conversionKey;
	private int sessionCount;

	private MobileAppTracker(Context context, String advertiserId, String conversionKey) {
		this.context = context;
		this.advertiserId = advertiserId;
		this.conversionKey = conversionKey;
	}

	public static void init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker(context.getApplicationContext(), advertiserId, conversionKey);
	}

	/** The tracker init made, or null before init. */
	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void measureSession() {
		sessionCount++;
	}

	public int getSessionCount() {
		return sessionCount;
	}
}
