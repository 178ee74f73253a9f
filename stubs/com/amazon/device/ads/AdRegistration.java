/*
 * Stand-in for Amazon Mobile Ads' registration (com.amazon.device.ads.AdRegistration): the app key ads
 * are requested with, and the logging and test switches.
 */
package com.amazon.device.ads;

public final class AdRegistration {
	private static String appKey;
	private static boolean logging;
	private static boolean testing;

	private AdRegistration() {
	}

	public static void setAppKey(String appKey) {
		if (appKey == null || appKey.length() == 0) {
			throw new IllegalArgumentException("The app key must not be empty");
		}
		AdRegistration.appKey = appKey;
	}

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void enableTesting(boolean enable) {
		testing = enable;
	}

	static String getAppKey() {
		return appKey;
	}

	static boolean isLogging() {
		return logging;
	}
}
