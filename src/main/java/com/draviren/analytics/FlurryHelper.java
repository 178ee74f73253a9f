package com.draviren.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * Hands the game's start and stop on to Flurry as the opening and closing of a session for the
 * context kept by init.
 */
public class FlurryHelper {
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	private static FlurryHelper instance_;
	private static Context context_;

	public static FlurryHelper getInstance() {
		if (instance_ == null) {
			instance_ = new FlurryHelper();
		}
		return instance_;
	}

	public void init(Context context) {
		context_ = context;
	}

	public void onStart() {
		FlurryAgent.onStartSession(context_, FLURRY_API_KEY);
	}

	public void onStop() {
		FlurryAgent.onEndSession(context_);
	}
}
