/*
 * Stand-in for the GrowMobile install and session tracking SDK (com.growmobile.sdk.GrowMobile).
 * Nothing is sent: it keeps the app it was initialized for, marks the install as reported once per
 * install (in its own preferences) and counts the sessions it is told of since initialize.
 */
package com.growmobile.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class GrowMobile {
	private static final String PREFS_NAME = "growmobile_sdk";
	private static final String INSTALL_REPORTED = "install_reported";
	private static Context context;
	private static String appId;
	private static String secret;
	private static int sessionCount;

	private GrowMobile() {
	}

	public static void initialize(Context context, String appId, String secret) {
		GrowMobile.context = context.getApplicationContext();
		GrowMobile.appId = appId;
		GrowMobile.secret = secret;
		sessionCount = 0;
	}

	/** Reports the install the first time it is called on this install. */
	public static void reportInstall() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		if (!prefs.getBoolean(INSTALL_REPORTED, false)) {
			prefs.edit().putBoolean(INSTALL_REPORTED, true).commit();
		}
	}

	public static void startSession() {
		sessionCount++;
	}

	public static boolean isInstallReported() {
		return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(INSTALL_REPORTED, false);
	}

	public static int getSessionCount() {
		return sessionCount;
	}
}
