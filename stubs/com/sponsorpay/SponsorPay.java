/*
 * Stand-in for the SponsorPay SDK's start (com.sponsorpay.SponsorPay): it keeps the credentials the
 * app starts it with (app id, user id, security token), which the publisher calls need.
 */
package com.sponsorpay;

import android.app.Activity;

public final class SponsorPay {
	private static String appId;
	private static String userId;
	private static String securityToken;

	private SponsorPay() {
	}

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		if (appId == null || appId.length() == 0) {
			throw new IllegalArgumentException("SponsorPay needs an app id");
		}
		SponsorPay.appId = appId;
		SponsorPay.userId = userId;
		SponsorPay.securityToken = securityToken;
	}

	public static boolean isStarted() {
		return appId != null;
	}

	public static String getSecurityToken() {
		return securityToken;
	}
}
